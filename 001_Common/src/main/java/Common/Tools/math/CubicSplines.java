/*
 * Builds a natural cubic spline through the given points and evaluates it. The constructor
 * computes per-interval coefficients a, b, c, d once by solving a tridiagonal system. getY finds
 * the interval containing x and evaluates a + b·dx + c·dx² + d·dx³ there.
 */
package Common.Tools.math;

/**
 * Create cubic splines to get y value for an x value.<p>
 */
public class CubicSplines {
	private double xValues[];
	private double yValues[];

	private double a[];
	private double b[];
	private double c[];
	private double d[];

	/**
	 * x must be strictly increasing and as long as y, since the interval widths are divisors; the
	 * arrays are stored by reference.
	 */
	public CubicSplines(double x[], double y[]) {
		xValues = x;
		yValues = y;
		createSplines();
	}

	private void createSplines() {
		int n = xValues.length;
		int m = xValues.length - 1;

		a = new double[n];
		b = new double[n];
		c = new double[n];
		d = new double[n];

		for (int i = 0; i < n; i++) {
			a[i] = yValues[i];
		}

		double t[] = new double[m];
		for (int i = 0; i < m; i++) {
			t[i] = xValues[i + 1] - xValues[i];
		}

		double ta[] = new double[m];
		for (int i = 1; i < m; i++) {
			ta[i] = 3 * (a[i + 1] * t[i - 1] - a[i] * (xValues[i + 1] - xValues[i - 1]) + a[i - 1] * t[i]) / (t[i] * t[i - 1]);
		}

		double tl[] = new double[n];
		double tu[] = new double[n];
		double tz[] = new double[n];
		tl[0] = 1;
		tu[0] = 0;
		tz[0] = 0;

		for (int i = 1; i < m; i++) {
			tl[i] = 2 * (xValues[i + 1] - xValues[i - 1]) - t[i - 1] * tu[i - 1];
			tu[i] = t[i] / tl[i];
			tz[i] = (ta[i] - t[i - 1] * tz[i - 1]) / tl[i];
		}

		tl[n-1] = 1;
		tz[n-1] = 0;
		// With tz[0] = 0 and tu[0] = 0 the back-substitution also gives c[0] = 0, so curvature is
		// zero at both ends.
		c[n-1] = 0;

		int j;
		for(int i = 0; i < m; i++) {
			j = m-1-i;
			c[j] = tz[j] - tu[j] * c[j+1];
			b[j] = (a[j+1]-a[j]) / t[j] - t[j]*(c[j+1] + 2*c[j]) / 3;
			d[j] = (c[j+1] - c[j])/(3*t[j]);
		}
	}

	public double getY(double x) {
		if (x < xValues[0] || x > xValues[xValues.length - 1]) {
			return Double.NaN;
		}
		// Defaults to the last interval so that x equal to the last knot, which the half-open test
		// below never matches, still evaluates.
		int j = Math.max(xValues.length - 2, 0);
		for (int i = 0; i < xValues.length - 1; i++) {
			if (x >= xValues[i] && x < xValues[i + 1]) {
				j = i;
				break;
			}
		}
		double dx = x - xValues[j];
		return ((d[j] * dx + c[j]) * dx + b[j]) * dx + a[j];
	}
}
