package Common.Tools;

import java.util.ArrayList;

public class MacProtection {

	/** The 6-byte hardware addresses of this machine. */
	public static ArrayList<byte[]> getMacAddresses() {
		return Tools.getMacAddresses();
	}
}
