/*
 * Static helpers that build GridBagConstraints and GridBagLayout-ready Swing components without
 * keeping any state, so calls may come in any order. Each constraints method fixes the anchor and
 * fill named by its letters, for example NORTHWEST with HORIZONTAL, and takes grid position, span,
 * weights, insets and internal padding from its arguments. The short overloads fill in what is
 * left out with a 1x1 span, weights of 1, the INS_0_0_0_0 constant inherited from FixedInsets and
 * zero padding, usually by delegating to the longest overload of the same family. Every call
 * creates a new object, which the caller may change freely.
 */
package Common.GUITools;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Factory methods for GridBagConstraints.
 */

public class GBA implements FixedInsets {
	//
	// north west horizontal
	//
	public static GridBagConstraints getLocationNwHori(int col, int row, int colSpan, int rowSpan,
			double weightx, double weighty, Insets ins){
		// Arguments follow the full GridBagConstraints constructor order: gridx, gridy, gridwidth,
		// gridheight, weightx, weighty, anchor, fill, insets, ipadx, ipady. HORIZONTAL stretches
		// the component to the cell width, and NORTHWEST pins it to the top edge when the cell is
		// taller; internal padding is fixed at 0.
		return new GridBagConstraints(col, row, colSpan, rowSpan,
							weightx, weighty,
							GridBagConstraints.NORTHWEST,
							GridBagConstraints.HORIZONTAL, ins,
							0, 0);
	}
	//
	// north none
	//
	public static GridBagConstraints getLocationNNone(int col, int row, int colSpan, int rowSpan,
			double weightx, double weighty, Insets ins, int xpad, int ypad){
		// NONE keeps the component at its preferred size, and NORTH centres it along the top of
		// its cell. xpad and ypad become ipadx and ipady, which enlarge the component itself; the
		// gap around it comes from the insets.
		return new GridBagConstraints(col, row, colSpan, rowSpan,
							weightx, weighty,
							GridBagConstraints.NORTH,
							GridBagConstraints.NONE, ins,
							xpad, ypad);
	}
	/**
	 * Called with four int arguments, Java picks this span overload over the (double, double)
	 * weight overload below. For example, getLocationNNone(2, 0, 3, 1) spans three columns from
	 * column 2 with both weights 1; use literals such as 1.0 to reach the weights version.
	 */
	public static GridBagConstraints getLocationNNone(int col, int row, int colSpan, int rowSpan){
		return getLocationNNone(col, row, colSpan, rowSpan, 1., 1., INS_0_0_0_0, 0, 0);
	}
	/**
	 * Single-cell form where only the weights vary; a weight of 0 lets this cell claim none of the
	 * container's spare space.
	 */
	public static GridBagConstraints getLocationNNone(int col, int row, double weightx, double weighty){
		return getLocationNNone(col, row, 1, 1, weightx, weighty, INS_0_0_0_0, 0, 0);
	}
	/**
	 * Shortest form: one cell, both weights 1, INS_0_0_0_0 and no padding, so the cell shares
	 * spare space with any other weight-1 cells.
	 */
	public static GridBagConstraints getLocationNNone(int col, int row){
		return getLocationNNone(col, row, 1, 1, 1., 1., INS_0_0_0_0, 0, 0);
	}
	//
	// north vertical
	//
	public static GridBagConstraints getLocationNVerti(int col, int row, int colSpan, int rowSpan,
			double weightx, double weighty, Insets ins){
		// Delegates with zero internal padding, so both north-vertical overloads give the same
		// constraints when ipadx and ipady are 0.
		return getLocationNVerti(col, row, colSpan, rowSpan, weightx, weighty, ins, 0, 0);
	}
	
	public static GridBagConstraints getLocationNVerti(int col, int row, int colSpan, int rowSpan,
			double weightx, double weighty, Insets ins, int ipadx, int ipady){
		// VERTICAL fill stretches the component to the cell height while keeping its preferred
		// width, centred horizontally by the NORTH anchor.
		return new GridBagConstraints(col, row, colSpan, rowSpan,
							weightx, weighty,
							GridBagConstraints.NORTH,
							GridBagConstraints.VERTICAL, ins,
							ipadx, ipady);
	}
	//
	// north horizontal
	//
	public static GridBagConstraints getLocationNHori(int col, int row, int colSpan, int rowSpan,
			double weightx, double weighty, Insets ins){
		// Gives the same anchor, fill and zero padding as getLocationNoHori.
		return new GridBagConstraints(col, row, colSpan, rowSpan,
							weightx, weighty,
							GridBagConstraints.NORTH,
							GridBagConstraints.HORIZONTAL, ins,
							0, 0);
	}
	public static GridBagConstraints getLocationNHori(int col, int row, Insets ins){
		// Single cell with both weights 1, keeping the caller's insets.
		return getLocationNHori(col, row, 1, 1, 1., 1. , ins);
	}	
	//
	// north east horizontal
	//
	public static GridBagConstraints getLocationNeHori(int col, int row, int colSpan, int rowSpan,
			double weightx, double weighty, Insets ins, int xp, int yp){
		// xp and yp pass straight through as ipadx and ipady; the shorter north-east horizontal
		// overloads delegate here with 0 for both.
		return new GridBagConstraints(col, row, colSpan, rowSpan,
							weightx, weighty,
							GridBagConstraints.NORTHEAST,
							GridBagConstraints.HORIZONTAL, ins, xp, yp);
	}
	public static GridBagConstraints getLocationNeHori(int col, int row){
		return getLocationNeHori(col, row, 1, 1, 1., 1., INS_0_0_0_0, 0, 0);
	}
	public static GridBagConstraints getLocationNeHori(int col, int row, double weightx, double weighty, Insets ins){
		return getLocationNeHori(col, row, 1, 1, weightx, weighty, ins, 0, 0);
	}
	
	//
	// north east both
	//
	public static GridBagConstraints getLocationNeBoth(int col, int row, int colSpan, int rowSpan,
			double weightx, double weighty, Insets ins, int xp, int yp){
		// With BOTH fill the component is sized to the whole cell area inside the insets, which
		// leaves the NORTHEAST anchor no free space to act on.
		return new GridBagConstraints(col, row, colSpan, rowSpan,
							weightx, weighty,
							GridBagConstraints.NORTHEAST,
							GridBagConstraints.BOTH, ins, xp, yp);
	}
	public static GridBagConstraints getLocationNeBoth(int col, int row){
		// Both weights are 1 here, so a grid built only from this form splits extra space evenly
		// among its columns and rows.
		return getLocationNeBoth(col, row, 1, 1, 1., 1., INS_0_0_0_0, 0, 0);
	}
	public static GridBagConstraints getLocationNeBoth(int col, int row
			, double weightx, double weighty, Insets ins){
		return getLocationNeBoth(col, row, 1, 1, weightx, weighty, ins, 0, 0);
	}
	
	
	//
	// north west none
	//
	public static GridBagConstraints getLocationNwNone(int col, int row, int colSpan, int rowSpan,
			double weightx, double weighty, Insets ins, int xp, int yp){
		// NONE with NORTHWEST keeps the preferred size and pins the component to the top-left
		// corner of its cell.
		return new GridBagConstraints(col, row, colSpan, rowSpan,
				weightx, weighty,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, ins, xp, yp);
	}
	public static GridBagConstraints getLocationNwNone(int col, int row, int colSpan, int rowSpan,
			double weightx, double weighty, Insets ins){
		return getLocationNwNone(col, row, colSpan, rowSpan, weightx, weighty, ins, 0, 0);
	}
	public static GridBagConstraints getLocationNwNone(int col, int row, double weightx, double weighty, Insets ins){
		return getLocationNwNone(col, row, 1, 1, weightx, weighty, ins, 0, 0);
	}
	public static GridBagConstraints getLocationNwNone(int col, int row){
		// Calls the 9-argument overload with a 1x1 span, weights 1, INS_0_0_0_0 and zero padding.
		return getLocationNwNone(col, row, 1, 1, 1., 1., INS_0_0_0_0, 0, 0);
	}

	//
	// north west both
	//
	public static GridBagConstraints getLocationNwBoth(int col, int row, int colSpan, int rowSpan,
			double weightx, double weighty, Insets ins, int xp, int yp){
		return new GridBagConstraints(col, row, colSpan, rowSpan,
				weightx, weighty,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, ins, xp, yp);
	}
	public static GridBagConstraints getLocationNwBoth(int col, int row, int colSpan, int rowSpan,
			double weightx, double weighty, Insets ins){
		return getLocationNwBoth(col, row, colSpan, rowSpan, weightx, weighty, ins, 0, 0);
	}
	//
	// south horizontal
	//
	public static GridBagConstraints getLocationSHori(int col, int row, int colSpan, int rowSpan,
			double weightx, double weighty, Insets ins){
		// Builds the same constraints as getLocationSoHori: SOUTH anchor, HORIZONTAL fill and no
		// padding.
		return new GridBagConstraints(col, row, colSpan, rowSpan,
							weightx, weighty,
							GridBagConstraints.SOUTH,
							GridBagConstraints.HORIZONTAL, ins,
							0, 0);
	}
	//
	// south both
	//
	public static GridBagConstraints getLocationSBoth(int col, int row, int colSpan, int rowSpan,
			double weightx, double weighty, Insets ins){
		// As in the other BOTH variants, the SOUTH anchor has no room to act once the component
		// fills the cell.
		return new GridBagConstraints(col, row, colSpan, rowSpan,
							weightx, weighty,
							GridBagConstraints.SOUTH,
							GridBagConstraints.BOTH, ins,
							0, 0);
	}
	//
	// south west none
	//
	public static GridBagConstraints getLocationSwNone(int col, int row, int colSpan, int rowSpan,
			double weightx, double weighty, Insets ins){
		// SOUTHWEST with NONE places a preferred-size component in the bottom-left corner of its
		// cell; this family takes no padding parameters.
		return new GridBagConstraints(col, row, colSpan, rowSpan,
							weightx, weighty,
							GridBagConstraints.SOUTHWEST,
							GridBagConstraints.NONE, ins,
							0, 0);
	}
	public static GridBagConstraints getLocationSwNone(int col, int row){
		return getLocationSwNone(col, row, 1, 1, 1., 1., INS_0_0_0_0);
	}
	//
	// south east none
	//
	public static GridBagConstraints getLocationSeNone(int col, int row, int colSpan, int rowSpan,
			double weightx, double weighty, Insets ins){
		// Places a preferred-size component in the bottom-right corner of the cell, with no
		// padding.
		return new GridBagConstraints(col, row, colSpan, rowSpan,
				weightx, weighty,
				GridBagConstraints.SOUTHEAST,
				GridBagConstraints.NONE, ins,
				0, 0);
	}
	public static GridBagConstraints getLocationSeNone(int col, int row){
		return getLocationSeNone(col, row, 1, 1, 1., 1., INS_0_0_0_0);
	}
	//
	// south none
	//
	public static GridBagConstraints getLocationSoNone(int col, int row, int colSpan, int rowSpan,
			double weightx, double weighty, Insets ins){
		// Places a preferred-size component at the bottom centre of its cell; padding is always 0
		// in this family.
		return new GridBagConstraints(col, row, colSpan, rowSpan,
							weightx, weighty,
							GridBagConstraints.SOUTH,
							GridBagConstraints.NONE, ins,
							0, 0);
	}
	public static GridBagConstraints getLocationSoNone(int col, int row){
		return getLocationSoNone(col, row, 1, 1, 1., 1., INS_0_0_0_0);
	}
	//
	// south horizontal
	//
	public static GridBagConstraints getLocationSoHori(int col, int row, int colSpan, int rowSpan,
			double weightx, double weighty, Insets ins){
		return new GridBagConstraints(col, row, colSpan, rowSpan,
							weightx, weighty,
							GridBagConstraints.SOUTH,
							GridBagConstraints.HORIZONTAL, ins,
							0, 0);
	}
	//
	// north horizontal
	//
	public static GridBagConstraints getLocationNoHori(int col, int row, int colSpan, int rowSpan,
			double weightx, double weighty, Insets ins){
		// Builds the same constraints as getLocationNHori.
		return new GridBagConstraints(col, row, colSpan, rowSpan,
				weightx, weighty,
				GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, ins,
					0, 0);
	}
	//
	// east none
	//
	public static GridBagConstraints getLocationEaNone(int col, int row, int colSpan, int rowSpan,
			double weightx, double weighty, Insets ins){
		// EAST with NONE right-aligns a preferred-size component and centres it vertically in its
		// cell.
		return new GridBagConstraints(col, row, colSpan, rowSpan,
					weightx, weighty,
					GridBagConstraints.EAST,
					GridBagConstraints.NONE, ins,
					0, 0);
	}
	/**
	 * Takes only weighty and fixes weightx at 1. This overload has four parameters and the next
	 * one five, so getLocationEaNone(0, 0, 0., ins) lands here and yields weightx 1 and weighty 0.
	 */
	public static GridBagConstraints getLocationEaNone(int col, int row, double weighty, Insets ins){
		return getLocationEaNone(col, row, 1, 1, 1., weighty, ins);
	}
	public static GridBagConstraints getLocationEaNone(int col, int row, double weightx, double weighty, Insets ins){
		return getLocationEaNone(col, row, 1, 1, weightx, weighty, ins);
	}
	public static GridBagConstraints getLocationEaNone(int col, int row, Insets ins){
		return getLocationEaNone(col, row, 1, 1, 1., 1. , ins);
	}
	public static GridBagConstraints getLocationEaNone(int col, int row){
		return getLocationEaNone(col, row, 1, 1, 1., 1., INS_0_0_0_0);
	}
	
	//
	// east both
	//
	public static GridBagConstraints getLocationEaBoth(int col, int row, int colSpan, int rowSpan,
			double weightx, double weighty, Insets ins, int xp, int yp){
		return new GridBagConstraints(col, row, colSpan, rowSpan,
				weightx, weighty,
				GridBagConstraints.EAST,
				GridBagConstraints.BOTH, ins,
				xp, yp);
	}
	public static GridBagConstraints getLocationEaBoth(int col, int row, Insets ins){
		return getLocationEaBoth(col, row, 1, 1, 1., 1. , ins, 0, 0);
	}
	public static GridBagConstraints getLocationEaBoth(int col, int row){
		return getLocationEaBoth(col, row, 1, 1, 1., 1., INS_0_0_0_0, 0, 0);
	}
	//
	// east horizontal
	//
	public static GridBagConstraints getLocationEaHori(int col, int row, int colSpan, int rowSpan,
			double weightx, double weighty, Insets ins){
		return new GridBagConstraints(col, row, colSpan, rowSpan,
					weightx, weighty,
					GridBagConstraints.EAST,
					GridBagConstraints.HORIZONTAL, ins,
					0, 0);
	}
	public static GridBagConstraints getLocationEaHori(int col, int row, Insets ins){
		// Unlike most short overloads here, weighty is 0. A row holding only such cells therefore
		// takes no extra vertical space, while the column still gets weightx 1.
		return getLocationEaHori(col, row, 1, 1, 1., 0., ins);
	}
	
	public static GridBagConstraints getLocationEaHori(int col, int row){
		// Routes through the insets overload above, so it also ends with weighty 0.
		return getLocationEaHori(col, row, INS_0_0_0_0);
	}
	
	//
	// center none
	//
	public static GridBagConstraints getLocationCeNone(int col, int row, int colSpan, int rowSpan,
			double weightx, double weighty, Insets ins){
		// CENTER with NONE matches the default anchor and fill of GridBagConstraints; only the
		// spans, weights and insets are chosen here.
		return new GridBagConstraints(col, row, colSpan, rowSpan,
					weightx, weighty,
					GridBagConstraints.CENTER,
					GridBagConstraints.NONE, ins,
					0, 0);
	}
	public static GridBagConstraints getLocationCeNone(int col, int row, Insets ins){
		return getLocationCeNone(col, row, 1, 1, 1., 1., ins);
	}
	public static GridBagConstraints getLocationCeNone(int col, int row, double weightx, double weighty, Insets ins){
		return getLocationCeNone(col, row, 1, 1, weightx, weighty, ins);
	}
	/**
	 * Two doubles select this overload; getLocationCeNone(0, 0, 2, 1) with int literals reaches
	 * the span overload further down instead.
	 */
	public static GridBagConstraints getLocationCeNone(int col, int row, double weightx, double weighty){
		return getLocationCeNone(col, row, 1, 1, weightx, weighty, INS_0_0_0_0);
	}
	
	public static GridBagConstraints getLocationCeNone(int col, int row, int colSpan, int rowSpan,
			double weightx, double weighty, Insets ins, int xp, int yp){
		// Padded form; the 7-argument overload above builds the same constraints with ipadx and
		// ipady of 0.
		return new GridBagConstraints(col, row, colSpan, rowSpan,
				weightx, weighty,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE, ins,
				xp, yp);
	}
			
	/**
	 * Spans with weights 1 and INS_0_0_0_0. For example, (0, 3, 4, 1) centres a preferred-size
	 * component across four columns of row 3.
	 */
	public static GridBagConstraints getLocationCeNone(int col, int row, int colSpan, int rowSpan){
		return getLocationCeNone(col, row, colSpan, rowSpan, 1., 1., INS_0_0_0_0);
	}
	
	public static GridBagConstraints getLocationCeNone(int col, int row){
		return getLocationCeNone(col, row, 1, 1, 1., 1., INS_0_0_0_0);
	}
	
	
	//
	// center horizontal
	//
	public static GridBagConstraints getLocationCeHori(int col, int row, int colSpan, int rowSpan,
			double weightx, double weighty, Insets ins){
		// HORIZONTAL with CENTER gives the full cell width at the preferred height, centred
		// vertically.
		return new GridBagConstraints(col, row, colSpan, rowSpan,
					weightx, weighty,
					GridBagConstraints.CENTER,
					GridBagConstraints.HORIZONTAL, ins,
					0, 0);
	}
	
	public static GridBagConstraints getLocationCeHori(int col, int row, double weightx, double weighty, Insets ins){
		return getLocationCeHori(col, row, 1, 1, weightx, weighty,ins);
	}
	
	/**
	 * Int spans select this overload; the weights become 1 and the insets INS_0_0_0_0.
	 */
	public static GridBagConstraints getLocationCeHori(int col, int row, int colSpan, int rowSpan){
		return getLocationCeHori(col, row, colSpan, rowSpan, 1., 1., INS_0_0_0_0);
	}
	
	public static GridBagConstraints getLocationCeHori(int col, int row, double weightx, double weighty, Insets ins, int xp, int yp){
		// The span is fixed at 1x1 in this padded form, so no centre-horizontal overload takes
		// both spans and padding.
		return new GridBagConstraints(col, row, 1, 1,
				weightx, weighty,
				GridBagConstraints.CENTER,
					GridBagConstraints.HORIZONTAL, ins,
					xp, yp);
	}
	
	public static GridBagConstraints getLocationCeHori(int col, int row){
		// Routes through the single-cell weighted overload, ending with a 1x1 span, weights 1 and
		// zero padding.
		return getLocationCeHori(col, row, 1., 1., INS_0_0_0_0);
	}
	
	//
	// center both
	//
	public static GridBagConstraints getLocationCeBoth(int col, int row, int colSpan, int rowSpan,
			double weightx, double weighty, Insets ins, int xp, int yp){
		// Full form that every centre-both overload ends in; BOTH sizes the component to the full
		// cell area inside the insets.
		return new GridBagConstraints(col, row, colSpan, rowSpan,
				weightx, weighty,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, ins,
				xp, yp);
	}
	public static GridBagConstraints getLocationCeBoth(int col, int row, double weightx, double weighty, Insets ins, int xp, int yp){
			return getLocationCeBoth(col, row, 1, 1, weightx, weighty, ins, xp, yp);
	}
	public static GridBagConstraints getLocationCeBoth(int col, int row, double weightx, double weighty, Insets ins){
		return getLocationCeBoth(col, row, 1, 1, weightx, weighty, ins, 0, 0);
	}
	/**
	 * The two trailing ints are padding, not weights: getLocationCeBoth(0, 0, 2, 2, 5, 5) spans
	 * 2x2 with weights 1 and 5 pixels each of ipadx and ipady.
	 */
	public static GridBagConstraints getLocationCeBoth(int col, int row, int colSpan, int rowSpan, int xp, int yp){
		return getLocationCeBoth(col, row, colSpan, rowSpan, 1., 1., INS_0_0_0_0, xp, yp);
	}
	
	public static GridBagConstraints getLocationCeBoth(int col, int row, int colSpan, int rowSpan){
		return getLocationCeBoth(col, row, colSpan, rowSpan, 1., 1., INS_0_0_0_0, 0, 0);
	}
	public static GridBagConstraints getLocationCeBoth(int col, int row, int colSpan, int rowSpan
			, double weightx, double weighty, Insets ins){
		return getLocationCeBoth(col, row, colSpan, rowSpan, weightx, weighty, ins, 0, 0);
	}
	
	public static GridBagConstraints getLocationCeBoth(int col, int row){
		// Goes through the 7-argument span overload, which adds zero padding before reaching the
		// full form.
		return getLocationCeBoth(col, row, 1, 1, 1., 1., INS_0_0_0_0);
	}
	public static GridBagConstraints getLocationCeBoth(int col, int row, Insets ins, int xp, int yp){
		return getLocationCeBoth(col, row, 1, 1, 1., 1., ins, xp, yp);
	}
	public static GridBagConstraints getLocationCeBoth(int col, int row, Insets ins){
		return getLocationCeBoth(col, row, 1, 1, 1., 1., ins, 0, 0);
	}
	
	//
	// center vertical
	//
	public static GridBagConstraints getLocationCeVerti(int col, int row, int colSpan, int rowSpan,
			double weightx, double weighty, Insets ins, int xp, int yp){
		return new GridBagConstraints(col, row, colSpan, rowSpan,
					weightx, weighty,
					GridBagConstraints.CENTER,
					GridBagConstraints.VERTICAL, ins,
					xp, yp);
	}
	
	public static GridBagConstraints getLocationCeVerti(int col, int row, int colSpan, int rowSpan,
			double weightx, double weighty, Insets ins){
		// Same result as the padded form above with ipadx and ipady of 0, but builds the object
		// directly instead of delegating.
		return new GridBagConstraints(col, row, colSpan, rowSpan,
					weightx, weighty,
					GridBagConstraints.CENTER,
					GridBagConstraints.VERTICAL, ins,
					0, 0);
	}
	public static GridBagConstraints getLocationCeVerti(int col, int row, double weightx, double weighty){
		// This is the only two-double overload of the family. Int arguments widen to double here,
		// so getLocationCeVerti(0, 0, 1, 1) means weights 1 and 1, not spans.
		return new GridBagConstraints(col, row, 1, 1,
					weightx, weighty,
					GridBagConstraints.CENTER,
					GridBagConstraints.VERTICAL, INS_0_0_0_0,
					0, 0);
	}
	
	//
	// west both
	//
	public static GridBagConstraints getLocationWeBoth(int col, int row, int colSpan, int rowSpan,
			double weightx, double weighty, Insets ins, int xp, int yp){
		return new GridBagConstraints(col, row, colSpan, rowSpan,
				weightx, weighty,
				GridBagConstraints.WEST,
				GridBagConstraints.BOTH, ins,
				xp, yp);
	}
	public static GridBagConstraints getLocationWeBoth(int col, int row, double weightx, double weighty, Insets ins, int xp, int yp){
		return getLocationWeBoth(col, row, 1, 1, weightx, weighty, ins, xp, yp);
	}
	public static GridBagConstraints getLocationWeBoth(int col, int row, Insets ins){
		// Passes weights 1 and zero padding to the single-cell padded overload, which adds the 1x1
		// span.
		return getLocationWeBoth(col, row, 1.,1., ins, 0, 0);
	}
	
	
	//
	// west horizontal
	//
	public static GridBagConstraints getLocationWeHori(int col, int row, int colSpan, int rowSpan,
			double weightx, double weighty, Insets ins){
		return new GridBagConstraints(col, row, colSpan, rowSpan,
					weightx, weighty,
					GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, ins,
					0, 0);
	}
	public static GridBagConstraints getLocationWeHori(int col, int row, int colSpan, int rowSpan,	double weightx, double weighty, Insets ins, int xp, int yp){
		// Padded full form. The overload above equals it with zero padding, and the single-cell
		// forms below delegate here.
		return new GridBagConstraints(col, row, colSpan, rowSpan,
					weightx, weighty,
					GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, ins,
					xp, yp);
	}
	public static GridBagConstraints getLocationWeHori(int col, int row, double weightx, double weighty, Insets ins, int xp, int yp){
		return getLocationWeHori(col, row, 1, 1, weightx, weighty, ins, xp, yp);
	}
	public static GridBagConstraints getLocationWeHori(int col, int row, double weightx, double weighty, Insets ins){
		return getLocationWeHori(col, row, 1, 1, weightx, weighty, ins);
	}
	public static GridBagConstraints getLocationWeHori(int col, int row){
		// Calls the padded form directly, so the result matches getLocationWeHori(col, row,
		// INS_0_0_0_0).
		return getLocationWeHori(col, row, 1, 1, 1.,1., INS_0_0_0_0, 0, 0);
	}
	public static GridBagConstraints getLocationWeHori(int col, int row, Insets ins){
		return getLocationWeHori(col, row, 1, 1, 1.,1., ins,  0, 0);
	}
	public static GridBagConstraints getLocationWeHori(int col, int row, Insets ins, int xp, int yp){
		return getLocationWeHori(col, row, 1, 1, 1.,1., ins,  xp, yp);
	}
	
	//
	// west none
	//
	public static GridBagConstraints getLocationWeNone(int col, int row, int colSpan, int rowSpan,
			double weightx, double weighty, Insets ins){
		// WEST with NONE left-aligns a preferred-size component and centres it vertically.
		return new GridBagConstraints(col, row, colSpan, rowSpan,
					weightx, weighty,
					GridBagConstraints.WEST,
					GridBagConstraints.NONE, ins,
					0, 0);
	}
	public static GridBagConstraints getLocationWeNone(int col, int row, double weighty, Insets ins){
		// Four parameters with a single double select this overload, which fixes weightx at 1 and
		// uses the given weighty.
		return getLocationWeNone(col, row, 1, 1, 1., weighty, ins);
	}
	
	public static GridBagConstraints getLocationWeNone(int col, int row, double weightx, double weighty, Insets ins, int xp, int yp){
		// Builds directly with a 1x1 span, because the 7-argument overload above has no padding
		// parameters.
		return new GridBagConstraints(col, row, 1, 1, weightx, weighty,
					GridBagConstraints.WEST,
					GridBagConstraints.NONE, ins,
					xp, yp);
	}
	
	public static GridBagConstraints getLocationWeNone(int col, int row, double weightx, double weighty, Insets ins){
		return getLocationWeNone(col, row, 1, 1, weightx, weighty, ins);
	}
	public static GridBagConstraints getLocationWeNone(int col, int row, Insets ins){
		return getLocationWeNone(col, row, 1, 1, 1., 1., ins);
	}
	public static GridBagConstraints getLocationWeNone(int col, int row){
		return getLocationWeNone(col, row, 1, 1, 1., 1., INS_0_0_0_0);
	}
	
	//
	// west vertical
	//
	public static GridBagConstraints getLocationWeVerti(int col, int row, int colSpan, int rowSpan,
			double weightx, double weighty, Insets ins, int xp, int yp){
		// VERTICAL with WEST gives the full cell height at the preferred width, left-aligned.
		return new GridBagConstraints(col, row, colSpan, rowSpan,
					weightx, weighty,
					GridBagConstraints.WEST,
					GridBagConstraints.VERTICAL, ins,
					xp, yp);
	}
	
	public static GridBagConstraints getLocationWeVerti(int col, int row, double weightx, double weighty, Insets ins){
		return getLocationWeVerti(col, row, 1, 1, weightx, weighty, ins, 0, 0);
	}
	public static GridBagConstraints getLocationWeVerti(int col, int row, Insets ins){
		return getLocationWeVerti(col, row, 1, 1, 1., 1., ins, 0, 0);
	}

	public static JPanel getDefaultPanel(){
		// The panel gets a GridBagLayout so callers can add children with the constraints built by
		// this class.
		JPanel dummy = new JPanel(new GridBagLayout());
		// With a null background the panel reports its parent's background colour; it still paints
		// that colour because the panel stays opaque.
		dummy.setBackground(null);
		return dummy;
	}
	
	public static JPanel getTransparentPanel(){
		JPanel dummy = new JPanel(new GridBagLayout());
		dummy.setBackground(null);
		// Turning opacity off stops the panel painting any background, so whatever lies behind it
		// shows through.
		dummy.setOpaque(false);
		return dummy;
	}
	
	public static JLabel getTransparentLabel(String text){
		// The label gets no layout; only its background is cleared and its opacity turned off.
		JLabel dummy = new JLabel(text);
		dummy.setBackground(null);
		dummy.setOpaque(false);
		return dummy;
	}
	
	public static GridBagConstraints getLocationNeNone(int col, int row, int colSpan, int rowSpan,
			double weightx, double weighty, Insets ins){
		// NORTHEAST with NONE and no padding; the shorter overloads below supply a 1x1 span,
		// weights 1 and INS_0_0_0_0 as needed.
		return new GridBagConstraints(col, row, colSpan, rowSpan,
				weightx, weighty,
				GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE, ins, 0, 0);
	}
	public static GridBagConstraints getLocationNeNone(int col, int row
			, double weightx, double weighty, Insets ins){
		return getLocationNeNone(col, row, 1, 1, weightx, weighty, ins);
	}
	/**
	 * The int pair here is the span, and both weights are fixed at 1. For example, (0, 0, 2, 1,
	 * ins) covers two columns of row 0.
	 */
	public static GridBagConstraints getLocationNeNone(int col, int row
			, int colSpan, int rowSpan, Insets ins){
		return getLocationNeNone(col, row, colSpan, rowSpan, 1., 1., ins);
	}
	public static GridBagConstraints getLocationNeNone(int col, int row
			, Insets ins){
		return getLocationNeNone(col, row, 1, 1, 1., 1., ins);
	}
	public static GridBagConstraints getLocationNeNone(int col, int row){
		return getLocationNeNone(col, row, 1, 1, 1., 1., INS_0_0_0_0);
	}
}
