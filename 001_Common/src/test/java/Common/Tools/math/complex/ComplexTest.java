/*
 * Performs one Mandelbrot step z*z+c: (1+2i)^2 = -3+4i, and adding -1.5 gives -4.5+4i.
 */
package Common.Tools.math.complex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ComplexTest {

	@Test
	public void mandelStepGivesNewValues() {
		Complex z = new Complex(1, 2);
		Complex c = new Complex(-1.5, 0);
		Complex next = z.multiply(z).add(c);
		assertEquals(-4.5, next.getRe(), 1e-12);
		assertEquals(4, next.getIm(), 1e-12);
		// z keeps its real part 1, so multiply returns a new value rather than changing z.
		assertEquals(1, z.getRe(), 0);
		// The modulus of 3+4i is sqrt(9+16) = 5.
		assertEquals(5, new Complex(3, 4).absolute(), 1e-12);
	}
}
