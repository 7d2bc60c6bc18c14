package Common.Tools;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * CRCs of the entries of a jar archive, kept for a later comparison.
 */
public class JarZipInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String archivePath;
	private final byte[] crcSummary;
	private final int sumCrc;
	private final ArrayList<String> entryNames;

	public JarZipInfo(String archivePath, byte[] crcSummary, int sumCrc, ArrayList<String> entryNames) {
		this.archivePath = archivePath;
		this.crcSummary = crcSummary;
		this.sumCrc = sumCrc;
		this.entryNames = entryNames;
	}
}
