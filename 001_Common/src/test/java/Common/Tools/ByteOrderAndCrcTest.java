/*
 * Pins the byte layouts HexTool uses: longs and shorts are little-endian and ints are big-endian,
 * each with sign preserved when read back. It also checks the zero padding of hex text, unsigned
 * two-byte joining and quad-hex parsing. Finally it checks CRC-32 over a whole array and over an
 * array minus its trailing 4 bytes.
 */
package Common.Tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class ByteOrderAndCrcTest {

	@Test
	public void longsAreLittleEndianAndReadBack() {
		byte[] b = HexTool.longToByteArray(0x0102030405060708L);
		// The least significant byte, 0x08, comes first.
		assertArrayEquals(new byte[] { 8, 7, 6, 5, 4, 3, 2, 1 }, b);
		// A round trip of -2 only succeeds if all 8 bytes, including the sign, are written and
		// read back.
		assertEquals(-2L, HexTool.byteToLongLittleEndian(HexTool.longToByteArray(-2L)));
	}

	@Test
	public void intsAreBigEndianAndSigned() {
		assertArrayEquals(new byte[] { 0x12, 0x34, 0x56, 0x78 }, HexTool.intToByteArray(0x12345678));
		byte[] buf = new byte[6];
		// Writes at offset 2 of a 6-byte buffer; both readers must find the same value there.
		HexTool.insertIntAt(-5, 2, buf);
		assertEquals(-5, HexTool.getIntAt(2, buf));
		assertEquals(-5, HexTool.byteToIntBigEndian(2, buf));
	}

	@Test
	public void shortsAreLittleEndianAndSignExtended() {
		byte[] buf = new byte[3];
		HexTool.insertShortIntLittleEndianAt(300, 1, buf);
		// 300 is 0x012C, so the low byte 0x2C (44) goes to index 1 and the high byte 1 goes to
		// index 2; index 0 stays 0.
		assertArrayEquals(new byte[] { 0, 44, 1 }, buf);
		assertEquals(300, HexTool.byteToShortIntLittleEndian(1, buf));
		// FE FF read little-endian is 0xFFFE, which is sign-extended to -2.
		assertEquals(-2, HexTool.byteToShortIntLittleEndian(0, new byte[] { (byte) 0xFE, (byte) 0xFF }));
	}

	@Test
	public void hexTextIsPaddedAndParsedBack() {
		// Pads to 8 uppercase hex digits.
		assertEquals("0000ABCD", HexTool.toTwoHexQuad(0xABCD));
		assertEquals("0F", HexTool.toHex((byte) 15));
		// Joins two bytes without sign extension, giving 65535 rather than -1.
		assertEquals(0xFFFF, HexTool.byteToInt((byte) 0xFF, (byte) 0xFF));
		assertEquals((short) 0xE000, HexTool.parseQuadHex(HexTool.toHexQuad((short) 0xE000)));
	}

	@Test(expected = NumberFormatException.class)
	public void badQuadHexThrows() {
		HexTool.parseQuadHex("12G4");
	}

	@Test
	public void crcLeavesOutTheTail() {
		byte[] data = "123456789".getBytes();
		// 0xCBF43926 is the standard CRC-32 check value for the ASCII string "123456789".
		assertEquals(0xCBF43926L, CRC.getCRC_32(data));
		byte[] block = Arrays.copyOf(data, data.length + 4);
		// Appends the CRC as 4 big-endian bytes after the data.
		System.arraycopy(HexTool.intToByteArray((int) CRC.getCRC_32(data)), 0, block, data.length, 4);
		// Passing 4 leaves those trailing bytes out, so the result must equal the CRC stored in
		// them.
		assertEquals(HexTool.byteToIntBigEndian(data.length, block), (int) CRC.getCRC_32(block, 4));
	}
}
