package Common.Tools;

import java.util.zip.CRC32;

/**
 * Standard CRC-32.
 */
public class CRC {

	public static long getCRC_32(byte[] data) {
		return getCRC_32(data, 0);
	}

	/** CRC-32 over data without its last tail bytes. */
	public static long getCRC_32(byte[] data, int tail) {
		CRC32 crc = new CRC32();
		crc.update(data, 0, data.length - tail);
		return crc.getValue();
	}
}
