package Common.Tools.math;

/**
 * Static utility methods.<p>
 */
public class XMath {
	
	/** Calculate the modulo
	 * @param i
	 * @param base
	 * @return the rest of i / base <br>
	 */
	public static int modulo(int i, int base) {
		// Integer division truncates toward zero, so the result takes the sign of i. Example:
		// modulo(-7, 3) = -1. A base of 0 throws ArithmeticException.
		return i - (i / base) * base;
	}
	
	/**
	 * Get the distance in 2dim between two point
	 * @param x0
	 * @param y0
	 * @param x1
	 * @param y1
	 * @return the distance
	 */
	public static double distance2d(double x0, double y0, double x1, double y1) {
		return Math.sqrt(((x1 - x0) * (x1 - x0)) + ((y1 - y0) * (y1 - y0)));
	}
	
	/**
	 * Check if x2y2 is in the same direction as x1y1 from x0y0
	 * @param x0
	 * @param y0
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @return true if in same direction
	 */
	public static boolean sameDirection(double x0, double y0, double x1, double y1, double x2, double y2) {
		// Compares only the sign on each axis, so this is a quadrant test, not a collinearity
		// test. A zero offset matches only another zero offset.
		boolean same = Math.signum(x1 - x0) == Math.signum(x2 - x0) 
			&& Math.signum(y1 - y0) == Math.signum(y2 - y0);
		return same;
	}
	
	/**
	 * Check if x1y1 is not greater than x2y2 with respect to x0y0
	 * @param x0
	 * @param y0
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @return true if both offsets of x1y1 are not greater than those of x2y2
	 */
	public static boolean isValidRatio(double x0, double y0, double x1, double y1, double x2, double y2) {
		// Compares signed offsets, not their magnitudes.
		boolean valid = (x1 - x0) <=  (x2 - x0) 
			&& (y1 - y0) <=  (y2 - y0);
		return valid;
	}
	
	/**
	 * Check if the rounded point xy lies within the rectangle spanned by x0y0 and x1y1
	 * @param x
	 * @param y
	 * @param x0
	 * @param y0
	 * @param x1
	 * @param y1
	 * @return true if inside the rectangle, borders included
	 */
	public static boolean isInValidRange(double x, double y, double x0, double y0, double x1, double y1) {
		// Only the point is rounded, to 7 decimals, so tiny float errors at a border still count
		// as inside. Corners may be given in any order.
		x = round(x);
		y = round(y);
		boolean valid = (x >= Math.min(x0, x1) && x <= Math.max(x0, x1)) 
			&& (y >= Math.min(y0, y1) && y <= Math.max(y0, y1));
		return valid;
	}
	
	/**
	 * Circle radius - vector in 3-dimensional atmosphere.<br>
	 * @param x
	 * @param y
	 * @param z
	 * @return the radius in the anticlockwise sphere coordinate system.<br>
	 */
	public static final double r3d(final double x, final double y, final double z) {
		return (Math.sqrt((x * x) + (y * y) + (z * z)));
	}

	/**
	 * Circle radius - vector phi in 3-dimensional atmosphere.<br>
	 * @param x
	 * @param y
	 * @param z
	 * @return the angle phi in the anticlockwise sphere coordinate system.<br>
	 */
	public static final double fi3d(final double x, final double y, final double z) {
		// Azimuth in [0, 2*pi), measured counterclockwise from +x. z is ignored. On the z axis (x
		// = y = 0) the result is NaN.
		if (y >= 0) {
			return Math.acos(x / Math.sqrt((x * x) + (y * y)));
		}
		return (2 * Math.PI) - Math.acos(x / Math.sqrt((x * x) + (y * y)));
	}

	/**
	 * Circle radius - vector theta in 3-dimensional atmosphere.<br>
	 * @param x
	 * @param y
	 * @param z
	 * @return the angle theta in the anticlockwise sphere coordinate system.<br>
	 */
	public static final double theta3d(final double x, final double y, final double z) {
		// Polar angle from +z, in [0, pi]. Example: (0, 0, 1) gives 0.
		return (Math.PI / 2) - Math.atan2(z, Math.sqrt((x * x) + (y * y)));
	}

	private static double round(double x) {
		// Half-up for non-negative x. Example: 2.00000004 becomes 20000000.9, which truncates to
		// 2.0.
		long a = (long)(x * 10000000 + 0.5) ;
		return (double)a / 10000000;
	}
	
	/**
	 * n < 2 returns 1. Only n <= 12 fits an int: 13! = 6227020800, and the cast keeps just the low
	 * 32 bits.
	 */
	public static int factorial(final int n) {
		long result = 1;
		for (int i = 2; i <= n; i++) {
			result *= i;
		}
		return (int) result;
	}
}
