package de.belvivia.encrypter.fourier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FFTTest {

  /** 1000 Hz sampled at 44.1 kHz lies in bin 1000*1024/44100 = 23.2; the plotted im part peaks there. */
  @Test
  public void sinePeaksAtItsOwnFrequency() {
    double[] x = new double[1024];
    for(int i=0; i<x.length; i++)
      x[i] = 10000*Math.sin(2*Math.PI*1000*i/44100d);
    double[] copy = x.clone();
    Complex[] c = FFT.fft(x);
    int peak = 0;
    for(int i=0; i<c.length/2; i++)
      if(Math.abs(c[i].im)>Math.abs(c[peak].im))
        peak = i;
    assertEquals(23, peak);
    assertArrayEquals("input must stay unchanged, the analyzer reuses it", copy, x, 0d);
  }

  @Test
  public void exactBinGivesMinusHalfLength() {
    double[] x = new double[16];
    for(int i=0; i<x.length; i++)
      x[i] = Math.sin(2*Math.PI*3*i/16d);
    Complex[] c = FFT.fft(x);
    assertEquals(-8d, c[3].im, 1e-9);
    assertEquals(8d, c[13].im, 1e-9);
    assertEquals(0d, c[0].re, 1e-9);
  }

  @Test(expected = IllegalArgumentException.class)
  public void lengthMustBePowerOfTwo() {
    FFT.fft(new double[1000]);
  }
}
