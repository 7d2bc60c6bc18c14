package Common.Tools;

/**
 * Byte and hex conversions. Hex text is upper case.
 */
public class HexTool {

	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

	/** Unsigned value 0..255 of a byte. */
	public static int byteToInt(byte b) {
		return b & 0xFF;
	}

	/** 16 bit value of two bytes, the first one high. */
	public static int byteToInt(byte hi, byte lo) {
		return (byteToInt(hi) << 8) | byteToInt(lo);
	}

	/** Int of the first 4 bytes, big-endian. */
	public static int byteToInt(byte[] b) {
		return byteToIntBigEndian(0, b);
	}

	/** Signed int of b[pos..pos+3], most significant byte first. */
	public static int byteToIntBigEndian(int pos, byte[] b) {
		return (b[pos] << 24) | (byteToInt(b[pos + 1]) << 16) | (byteToInt(b[pos + 2]) << 8) | byteToInt(b[pos + 3]);
	}

	/** Signed 16 bit value of b[pos] (low) and b[pos+1] (high). */
	public static int byteToShortIntLittleEndian(int pos, byte[] b) {
		return (short) (byteToInt(b[pos]) | (b[pos + 1] << 8));
	}

	public static void insertShortIntLittleEndianAt(int value, int pos, byte[] b) {
		b[pos] = (byte) value;
		b[pos + 1] = (byte) (value >> 8);
	}

	/** 4 bytes, big-endian. */
	public static byte[] intToByteArray(int v) {
		byte[] b = new byte[4];
		insertIntAt(v, 0, b);
		return b;
	}

	/** Writes value big-endian into buf[pos..pos+3]. */
	public static void insertIntAt(int value, int pos, byte[] buf) {
		for (int i = 3; i >= 0; i--) {
			buf[pos + i] = (byte) value;
			value >>= 8;
		}
	}

	/** Reads what insertIntAt wrote. */
	public static int getIntAt(int pos, byte[] buf) {
		return byteToIntBigEndian(pos, buf);
	}

	/** 8 bytes, least significant byte first. */
	public static byte[] longToByteArray(long v) {
		byte[] b = new byte[8];
		for (int i = 0; i < 8; i++) {
			b[i] = (byte) v;
			v >>= 8;
		}
		return b;
	}

	/** Reads the first 8 bytes, least significant byte first. */
	public static long byteToLongLittleEndian(byte[] b) {
		long v = 0;
		for (int i = 7; i >= 0; i--) v = (v << 8) | byteToInt(b[i]);
		return v;
	}

	public static String toHex(byte b) {
		return "" + DIGITS[(b >> 4) & 0xF] + DIGITS[b & 0xF];
	}

	public static String toHexQuad(short v) {
		return toHex((byte) (v >> 8)) + toHex((byte) v);
	}

	public static String toTwoHexQuad(int v) {
		return toHexQuad((short) (v >> 16)) + toHexQuad((short) v);
	}

	/** 4 hex digits to a short; values from 0x8000 come back negative. Throws NumberFormatException on bad text. */
	public static short parseQuadHex(String s) {
		if (s.length() != 4) throw new NumberFormatException(s);
		return (short) Integer.parseInt(s, 16);
	}

	public static String byteArrayToString(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) sb.append(toHex(x));
		return sb.toString();
	}

	/** Left-pads s with c up to width. */
	public static String fillLeadingPositions(String s, int width, char c) {
		StringBuilder sb = new StringBuilder();
		for (int i = s.length(); i < width; i++) sb.append(c);
		return sb.append(s).toString();
	}

	/** Hex dump to System.out, bytes separated by blanks. */
	public static void printBuffer(byte[] b) {
		for (byte x : b) System.out.print(toHex(x) + " ");
	}

	public static void printlnBuffer(byte[] b) {
		printBuffer(b);
		System.out.println();
	}
}
