package de.belvivia.encrypter.fourier;

/**
 * @project Encrypter_X
 * @package de.belvivia.encrypter.fourier
 *
 * Radix-2 fast fourier transform of real values.
 */
public class FFT {

  /**
   * X[k] = sum x[n] * e^(-2*pi*i*k*n/N). A sine of k periods in the window gives im = -N/2 at bin k.
   * @param x real input, its length must be a power of two; it is not changed
   * @return the N complex bins
   */
  public static Complex[] fft(double[] x) {
    int n = x.length;
    if(n==0 || (n & (n-1))!=0)
      throw new IllegalArgumentException("Length is not a power of two: " + n);
    Complex[] c = new Complex[n];
    for(int i=0; i<n; i++)
      c[i] = new Complex(x[i], 0d);
    return fft(c);
  }

  private static Complex[] fft(Complex[] x) {
    int n = x.length;
    if(n==1)
      return new Complex[] {x[0]};
    Complex[] half = new Complex[n/2];
    for(int k=0; k<n/2; k++)
      half[k] = x[2*k];
    Complex[] even = fft(half);
    for(int k=0; k<n/2; k++)
      half[k] = x[2*k+1];
    Complex[] odd = fft(half);
    Complex[] y = new Complex[n];
    for(int k=0; k<n/2; k++) {
      double a = -2d*Math.PI*k/n;
      Complex t = new Complex(Math.cos(a), Math.sin(a)).times(odd[k]);
      y[k] = even[k].plus(t);
      y[k+n/2] = even[k].minus(t);
    }
    return y;
  }
}
