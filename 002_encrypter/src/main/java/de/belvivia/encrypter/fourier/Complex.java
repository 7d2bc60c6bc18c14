package de.belvivia.encrypter.fourier;

/**
 * @project Encrypter_X
 * @package de.belvivia.encrypter.fourier
 *
 * Complex number with public parts, as read by the FFT displays.
 */
public class Complex {

  public double re;
  public double im;

  public Complex(double re, double im) {
    this.re = re;
    this.im = im;
  }

  public Complex plus(Complex c) {
    return new Complex(re + c.re, im + c.im);
  }

  public Complex minus(Complex c) {
    return new Complex(re - c.re, im - c.im);
  }

  public Complex times(Complex c) {
    return new Complex(re * c.re - im * c.im, re * c.im + im * c.re);
  }

  public double abs() {
    return Math.hypot(re, im);
  }
}
