/*
 * Runs ByteArrayWavEncloser and ByteArrayImgEncloser against small carriers generated in a
 * temporary folder: a PCM wave built byte by byte and a PNG of seeded random pixels. Each test
 * compares the carrier's bytes or pixels before and after a job. The progress list records every
 * value an encloser reports through its callback, so a test can check the last one after a failed
 * job.
 */
package de.belvivia.encrypter.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules the hiding jobs rest on: capacity, lossless embedding, clearing, progress and break.
 */
public class EncloserRulesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final List<Integer> progress = new ArrayList<Integer>();

	/**
	 * Seeding with the length makes the same size give the same bytes in every run.
	 */
	private static byte[] data(int n) {
		byte[] d = new byte[n];
		new Random(n).nextBytes(d);
		return d;
	}

	/** 16-bit stereo PCM wave of the given frames, with a LIST chunk before the format chunk. */
	static File wav(File f, int frames) throws Exception {
		byte[] list = "LIST\4\0\0\0INFO".getBytes("US-ASCII");
		// The size is 12 for the RIFF header, 12 for the LIST chunk, 24 for fmt, 8 for the data
		// header and 4 bytes per stereo 16-bit frame; 2000 frames give 12+12+24+8+8000 = 8056.
		ByteBuffer b = ByteBuffer.allocate(12 + list.length + 24 + 8 + frames * 4).order(ByteOrder.LITTLE_ENDIAN);
		// The RIFF size excludes the 8 bytes of the tag and of the size field itself.
		b.put("RIFF".getBytes("US-ASCII")).putInt(b.capacity() - 8).put("WAVE".getBytes("US-ASCII")).put(list);
		b.put("fmt ".getBytes("US-ASCII")).putInt(16).putShort((short) 1).putShort((short) 2).putInt(44100).putInt(44100 * 4).putShort((short) 4).putShort((short) 16);
		b.put("data".getBytes("US-ASCII")).putInt(frames * 4);
		// Two samples per frame; the amplitude of 10000 stays inside the short range.
		for (int i = 0; i < frames * 2; i++)
			b.putShort((short) (Math.sin(i / 20.0) * 10000));
		Files.write(f.toPath(), b.array());
		return f;
	}

	/** An RGB image of random pixels. */
	static File png(File f, int w, int h) throws Exception {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Random r = new Random(7);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				img.setRGB(x, y, r.nextInt());
		// PNG is lossless, so the pixels read back are exactly the ones written.
		ImageIO.write(img, "PNG", f);
		return f;
	}

	@Test
	public void tooSmallCarrierIsRefusedAndLeftUnchanged() throws Exception {
		File wav = wav(tmp.newFile("short.wav"), 2000);
		byte[] before = Files.readAllBytes(wav.toPath());
		ByteArrayWavEncloser bawe = new ByteArrayWavEncloser(progress::add);
		// 2000 frames give 8000 sample bytes, which the encloser and the file filter both judge
		// too small for 1000 bytes.
		assertFalse(bawe.canHold(1000, wav));
		assertFalse(new WavFileFilter(1000).accept(wav));
		try {
			bawe.hideData(data(1000), wav);
			fail();
		}
		catch (Exception e) {
		}
		// The refused job must not have written anything to the carrier.
		assertArrayEquals(before, Files.readAllBytes(wav.toPath()));
		// Progress completes on failure as well, or the progress dialog would stay open.
		assertEquals(1000, (int) progress.get(progress.size() - 1));
	}

	@Test
	public void regainWithoutHiddenDataStillCompletesProgress() throws Exception {
		File png = png(tmp.newFile("empty.png"), 50, 50);
		try {
			new ByteArrayImgEncloser(progress::add).regainData(png);
			fail();
		}
		catch (Exception e) {
		}
		assertEquals(Integer.MAX_VALUE, (int) progress.get(progress.size() - 1));
	}

	@Test
	public void onlyTheLowestBitsOfRgbChange() throws Exception {
		File png = png(tmp.newFile("photo.png"), 100, 100);
		BufferedImage before = ImageIO.read(png);
		byte[] d = data(3000);
		new ByteArrayImgEncloser().hideData(d, png);
		BufferedImage after = ImageIO.read(png);
		for (int y = 0; y < 100; y++)
			for (int x = 0; x < 100; x++)
				assertEquals(before.getRGB(x, y) & 0xFFFEFEFE, after.getRGB(x, y) & 0xFFFEFEFE);
		assertArrayEquals(d, new ByteArrayImgEncloser().regainData(after));
	}

	@Test
	public void indexedAndGrayImagesAreRefused() throws Exception {
		for (int type : new int[] {BufferedImage.TYPE_BYTE_INDEXED, BufferedImage.TYPE_BYTE_GRAY}) {
			File f = tmp.newFile("img" + type + ".png");
			ImageIO.write(new BufferedImage(200, 200, type), "PNG", f);
			// Even 10 bytes in 200 by 200 pixels are refused for these types.
			assertFalse(new ByteArrayImgEncloser().canHold(10, f));
			assertFalse(new PngFileFilter(10).accept(f));
		}
	}

	@Test
	public void clearRemovesTheHiddenData() throws Exception {
		File wav = wav(tmp.newFile("song.wav"), 20000);
		ByteArrayWavEncloser bawe = new ByteArrayWavEncloser();
		bawe.hideData(data(2000), wav);
		assertTrue(bawe.containsHiddenData(wav));
		bawe.clear(wav);
		assertFalse(bawe.containsHiddenData(wav));
		// Once cleared, the 20000-frame wave counts as an empty container able to take 1000 bytes.
		assertTrue(new ContainerFileFilter(1000).accept(wav));
	}

	@Test
	public void breakLeavesTheCarrierUnchanged() throws Exception {
		File wav = wav(tmp.newFile("song.wav"), 200000);
		byte[] before = Files.readAllBytes(wav.toPath());
		ByteArrayWavEncloser[] bawe = new ByteArrayWavEncloser[1];
		// The callback stops the job at its first progress report; the one-element array lets the
		// lambda reach the very object it is passed to.
		bawe[0] = new ByteArrayWavEncloser(m -> bawe[0].breakIt());
		try {
			bawe[0].hideData(data(20000), wav);
			fail();
		}
		catch (InterruptedException e) {
		}
		assertArrayEquals(before, Files.readAllBytes(wav.toPath()));
	}
}
