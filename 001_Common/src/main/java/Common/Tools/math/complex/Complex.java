/*
 * Holds a complex number as two doubles; arithmetic leaves both operands unchanged and returns a
 * fresh object.
 */
package Common.Tools.math.complex;

/**
 * A complex number; multiply and add return new objects.
 */
public class Complex implements Cloneable {

	private double re;
	private double im;

	public Complex() {
	}

	public Complex(double re, double im) {
		set(re, im);
	}

	public void set(double re, double im) {
		this.re = re;
		this.im = im;
	}

	public double getRe() {
		return re;
	}

	public double getIm() {
		return im;
	}

	public Complex multiply(Complex c) {
		// (a+bi)(c+di) = (ac-bd)+(ad+bc)i, e.g. (1+2i)(3+4i) gives -5+10i.
		return new Complex(re * c.re - im * c.im, re * c.im + im * c.re);
	}

	public Complex add(Complex c) {
		return new Complex(re + c.re, im + c.im);
	}

	/** The modulus. */
	public double absolute() {
		return Math.hypot(re, im);
	}

	@Override
	public Object clone() {
		return new Complex(re, im);
	}
}
