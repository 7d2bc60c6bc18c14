/*
 * Holds shared java.awt.Insets constants for GUI layout code, each named after its four values so
 * the name alone shows the spacing. The constants are created once when the interface is
 * initialised and are then reused by every caller, so one instance may serve many components at
 * once. Because Insets exposes writable public fields, a caller that needs different spacing
 * should create its own Insets rather than change one of these.
 */
package Common.GUITools;

import java.awt.Insets;

/**
 * The interface FixedInsets contains all the Insets constants used throughout
 * our GUI's.
 */
public interface FixedInsets {
	/*--------------------------------------------------------*/
	// Insets: {top, left, bottom, right}
	public static final Insets INS_0_1_0_1 = new Insets(0, 1, 0, 1);
	/**
	 * The right inset is zero here, so a component placed with this gets no gap on its right edge;
	 * INS_1_0_1_1 below is its mirror, with no gap on the left.
	 */
	public static final Insets INS_1_1_1_0 = new Insets(1, 1, 1, 0);
	public static final Insets INS_1_0_1_1 = new Insets(1, 0, 1, 1);
	public static final Insets INS_1_0_1_0 = new Insets(1, 0, 1, 0);
	public static final Insets INS_1_1_2_1 = new Insets(1, 1, 2, 1);
	public static final Insets INS_0_2_0_0 = new Insets(0, 2, 0, 0);
	public static final Insets INS_0_2_0_2 = new Insets(0, 2, 0, 2);
	public static final Insets INS_2_2_0_2 = new Insets(2, 2, 0, 2);
	public static final Insets INS_0_2_2_2 = new Insets(0, 2, 2, 2);
	public static final Insets INS_0_2_5_2 = new Insets(0, 2, 5, 2);
	public static final Insets INS_2_2_5_2 = new Insets(2, 2, 5, 2);
	public static final Insets INS_0_5_0_0 = new Insets(0, 5, 0, 0);
	public static final Insets INS_5_0_0_0 = new Insets(5, 0, 0, 0);
	public static final Insets INS_5_0_5_0 = new Insets(5, 0, 5, 0);
	public static final Insets INS_5_2_5_2 = new Insets(5, 2, 5, 2);
	/**
	 * Worked reading of a name: INS_10_5_5_5 gives 10 pixels above and 5 on the left, bottom and
	 * right, a larger top margin than on the other sides.
	 */
	public static final Insets INS_10_5_5_5 = new Insets(10, 5, 5, 5);
	public static final Insets INS_2_2_2_2 = new Insets(2, 2, 2, 2);
	public static final Insets INS_2_2_2_10 = new Insets(2, 2, 2, 10);
	public static final Insets INS_2_5_2_5 = new Insets(2, 5, 2, 5);
	public static final Insets INS_2_5_5_5 = new Insets(2, 5, 5, 5);
	public static final Insets INS_2_0_2_0 = new Insets(2, 0, 2, 0);
	public static final Insets INS_2_1_1_1 = new Insets(2, 1, 1, 1);
	public static final Insets INS_5_2_2_2 = new Insets(5, 2, 2, 2);
	public static final Insets INS_15_2_2_2 = new Insets(15, 2, 2, 2);
	public static final Insets INS_10_2_2_2 = new Insets(10, 2, 2, 2);
	public static final Insets INS_10_0_2_0 = new Insets(10, 0, 2, 0);
	public static final Insets INS_0_5_5_5 = new Insets(0, 5, 5, 5);
	public static final Insets INS_0_5_0_5 = new Insets(0, 5, 0, 5);
	public static final Insets INS_5_5_5_5 = new Insets(5, 5, 5, 5);
	public static final Insets INS_5_5_0_5 = new Insets(5, 5, 0, 5);
	public static final Insets INS_5_0_5_5 = new Insets(5, 0, 5, 5);
	public static final Insets INS_5_5_5_0 = new Insets(5, 5, 5, 0);
	/**
	 * All-zero spacing, for components that should touch their neighbours directly.
	 */
	public static final Insets INS_0_0_0_0 = new Insets(0, 0, 0, 0);
	public static final Insets INS_10_10_0_10 = new Insets(10, 10, 0, 10);
	public static final Insets INS_10_0_0_0 = new Insets(10, 0, 0, 0);
	public static final Insets INS_10_2_0_2 = new Insets(10, 2, 0, 2);
	public static final Insets INS_10_2_0_5 = new Insets(10, 2, 0, 5);
	public static final Insets INS_10_2_5_5 = new Insets(10, 2, 5, 5);
	/**
	 * Only vertical spacing: 10 above and 10 below, none at the sides.
	 */
	public static final Insets INS_10_0_10_0 = new Insets(10, 0, 10, 0);
	public static final Insets INS_0_10_0_10 = new Insets(0, 10, 0, 10);
	public static final Insets INS_0_10_0_0 = new Insets(0, 10, 0, 0);
	public static final Insets INS_10_10_10_10 = new Insets(10, 10, 10, 10);
	public static final Insets INS_5_10_5_10 = new Insets(5, 10, 5, 10);
	public static final Insets INS_10_10_5_10 = new Insets(10, 10, 5, 10);
	public static final Insets INS_3_3_3_3 = new Insets(3, 3, 3, 3);
	/**
	 * Same 3-pixel spacing as INS_3_3_3_3 except on the right side, which gets 10.
	 */
	public static final Insets INS_3_3_3_10 = new Insets(3, 3, 3, 10);
	/*--------------------------------------------------------*/

} // end of interface FixedInsets
