/*
 * FFT.fft must throw IllegalArgumentException for length 1000, not a power of two.
 */
package de.belvivia.encrypter.fourier;

import org.junit.Test;

public class FFTTest {

  @Test(expected = IllegalArgumentException.class)
  public void lengthMustBePowerOfTwo() {
    FFT.fft(new double[1000]);
  }
}
