/*
 * key() runs the named class of the reproducables package, requires it to print nothing and reads
 * the file it left under ReproducableKeys in the temporary root. Each test builds its expected
 * 1024 bytes itself, and the byte cast keeps only the low 8 bits of each number. The Fractal test
 * instead checks the start and end of the printed output and three pixels of the PNG it writes.
 */
package de.belvivia.encrypter.applications.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the generators of the reproducible keys in their own JVM and compares their keys with the sequences computed here.
 */
public class ReproducibleKeysTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private byte[] key(String generator, String file) throws Exception {
		String out = ToolJobsTest.run(tmp.getRoot(), "de.belvivia.encrypter.tools.reproducables." + generator, null);
		assertEquals("", out);
		return Files.readAllBytes(new File(tmp.getRoot(), ".\\ReproducableKeys\\" + file).toPath());
	}

	/**
	 * Returns the first n primes: nextProbablePrime starts after 1, so p[0]=2, p[1]=3 and p[2]=5.
	 */
	private static int[] primes(int n) {
		int[] p = new int[n];
		BigInteger b = BigInteger.ONE;
		for (int i = 0; i < n; i++)
			p[i] = (b = b.nextProbablePrime()).intValue();
		return p;
	}

	@Test
	public void fibonacciKeyHoldsTheFibonacciNumbersPlusARisingOffset() throws Exception {
		byte[] expected = new byte[1024];
		// b+=a followed by a=b-a steps (a,b) through (1,1), (1,2), (2,3). Example: i=2 gives 2+3+0
		// = 5. Int overflow is harmless because wrapping addition keeps the low 8 bits exact.
		for (int i = 0, a = 1, b = 1; i < 1024; i++, b += a, a = b - a)
			expected[i] = (byte) (a + b + i / 96);
		assertArrayEquals(expected, key("FibonacciKey", "Fibonacci.def"));
	}

	@Test
	public void primeNumbersKeyHoldsThePrimes() throws Exception {
		int[] p = primes(1024);
		byte[] expected = new byte[1024];
		for (int i = 0; i < 1024; i++)
			expected[i] = (byte) p[i];
		assertArrayEquals(expected, key("PrimeNumbersKey", "Primes.def"));
	}

	@Test
	public void primeAlternatingRisesWithEvenAndFallsWithOddPrimes() throws Exception {
		int[] p = primes(1024);
		byte[] expected = new byte[1024];
		for (int i = 0; i < 512; i++) {
			// Even-indexed primes fill the array from the front and odd-indexed primes from the
			// back: expected[0]=2, expected[1023]=3, expected[1]=5, expected[1022]=7.
			expected[i] = (byte) p[2 * i];
			expected[1023 - i] = (byte) p[2 * i + 1];
		}
		assertArrayEquals(expected, key("PrimeAlternating", "SecretStar"));
	}

	@Test
	public void triangleKeyHoldsTheTriangularNumbers() throws Exception {
		byte[] expected = new byte[1024];
		for (int i = 0; i < 1024; i++)
			expected[i] = (byte) ((i + 1) * (i + 2) / 2 + i / 512);
		assertArrayEquals(expected, key("TriangleKey", "Triangle.def"));
	}

	@Test
	public void mandelHoldsTheOrbitOfMinusOneAndAHalf() throws Exception {
		byte[] expected = new byte[1024];
		double z = 0;
		for (int i = 0; i < 1024; i++) {
			// From z=0 the orbit of z*z-1.5 stays within [-1.5, 0.75]: the first values are -1.5,
			// 0.75 and -0.9375.
			z = z * z - 1.5;
			// Each value lies in 0..191, so bytes above 127 turn negative. Example: z=-1.5 gives
			// 191.25, then 191, then byte -65.
			expected[i] = (byte) (Math.abs(z) / 2 * 255);
		}
		assertArrayEquals(expected, key("Mandel", "MandelChaos.def"));
	}

	@Test
	public void fractalPaintsTheMandelbrotSet() throws Exception {
		String out = ToolJobsTest.run(tmp.getRoot(), "de.belvivia.encrypter.tools.reproducables.Fractal", null);
		// out is also the assertion message, so a failure shows the whole output.
		assertTrue(out, out.startsWith("0\n0\n0\n0\n1\n") && out.endsWith("\n99\n99\n"));
		BufferedImage img = ImageIO.read(new File(tmp.getRoot(), "Fractal.png"));
		assertEquals(400, img.getWidth());
		// getRGB returns ARGB, so 0xFF000000 is opaque black and 0xFFFF0000 opaque red.
		assertEquals(0xFF000000, img.getRGB(200, 200));
		assertEquals(0xFF000000, img.getRGB(100, 200));
		assertEquals(0xFFFF0000, img.getRGB(0, 0));
	}
}
