/*
 * Converts between seconds, frame counts at a fixed 25 frames per second, four-byte
 * hour/minute/second/frame arrays indexed by the POS_ constants, and "HH:MM:SS.FF" strings.
 */
package Common.mtc;

import Common.Tools.HexTool;

public class TimeCodeTool {

	static public final int POS_HH = 0;
	static public final int POS_MM = 1;
	static public final int POS_SS = 2;
	static public final int POS_FF = 3;

	static public final int TIME_CODE_LENGTH = 4;

	public String getTimeString(long t) {
		// t is in milliseconds: 3725500 ms becomes 3725.5 s and then 01:02:05.13.
		return getTimeString(getTimeCode(t / 1000.0F));
	}

	private final int DIV_HH = 25 * 60 * 60;
	private int DIV_MM_SS = 25 * 60;

	public int getFrameCount(float t) {
		int n = (int) t;
		// The fractional second is truncated to whole frames, so 2.5 s gives 50 + 12 = 62.
		return n * 25 + (int) ((t - n) * 25);
	}

	public int getFrameCount(int hh, int mm, int ss, int ff) {
		return ((hh * 60 + mm) * 60 + ss) * 25 + ff;
	}

	public float getTime(int frameCount) {
		int sec = frameCount / 25;
		int fraction = frameCount - (sec * 25);
		return sec + fraction / 25f;
	}

	public byte[] getTimeCode(int fc) {
		// Splits off hours, minutes, seconds and frames by successive division. For example, 91530
		// frames gives 1 h (90000), 1 min (1500), 1 s (25) and 5 frames.
		int hh = fc / DIV_HH;
		int mm = (fc - hh * DIV_HH) / DIV_MM_SS;
		int ss = (fc - hh * DIV_HH - mm * DIV_MM_SS) / 25;
		int ff = (fc - hh * DIV_HH - mm * DIV_MM_SS - ss * 25);

		byte[] mtc = new byte[TIME_CODE_LENGTH];

		mtc[POS_HH] = (byte) hh;
		mtc[POS_MM] = (byte) mm;
		mtc[POS_SS] = (byte) ss;
		mtc[POS_FF] = (byte) ff;

		return mtc;
	}

	public byte[] getTimeCode(float f) {
		int hh = (int) (f / (60 * 60));
		int mm = (int) ((f - hh * 60 * 60) / 60);
		int ss = (int) ((f - (hh * 60 + mm) * 60));
		// Frames are rounded, not truncated, and capped at 24, so a fraction close to one second
		// never yields frame 25.
		int ff = Math.min(24, Math.round((f - (int)f)*25f));

		byte[] mtc = new byte[TIME_CODE_LENGTH];

		mtc[POS_HH] = (byte) hh;
		mtc[POS_MM] = (byte) mm;
		mtc[POS_SS] = (byte) ss;
		mtc[POS_FF] = (byte) ff;

		return mtc;
	}

	public int getFrameCount(byte[] mtc) {
		return getFrameCount(mtc[POS_HH], mtc[POS_MM], mtc[POS_SS], mtc[POS_FF]);
	}

	public float getTime(byte[] mtc) {
		return getTime(getFrameCount(mtc));
	}

	public String getTimeString(byte[] mtc) {
		return twoDigits(HexTool.byteToInt(mtc[POS_HH])) + ":" + twoDigits(HexTool.byteToInt(mtc[POS_MM])) + ":" + twoDigits(HexTool.byteToInt(mtc[POS_SS])) + "." + twoDigits(HexTool.byteToInt(mtc[POS_FF]));
	}

	private String twoDigits(int d) {
		String s = Integer.toString(d);
		if (s.length() == 1) {
			s = "0" + s;
		}
		return s;
	}

}
