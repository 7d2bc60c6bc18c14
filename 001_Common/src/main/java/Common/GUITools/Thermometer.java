/*
 * Draws a vertical thermometer in a ScaledPanel. paintContents first paints the tube, the top cap,
 * the bulb and a scale from -20 to 80. It then fills the column from the bottom up to currentValue
 * with grey that is shaded across its width. All geometry is in scaled units converted through ix
 * and iy. setCurrentValue stores a new reading and requests a repaint, and empty overrides
 * suppress the base class's background and grid.
 */
package Common.GUITools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class Thermometer extends ScaledPanel
{
	/**
	 * Reading in scale units. It is not clamped, so a value above COLUMN_UPPER_SIDE fills past the
	 * tube top.
	 */
	private float currentValue = 20;
	
	/**
	 * Every horizontal position adds this same offset, so the whole drawing shifts together.
	 */
	private float X_OFFS = -.2f;
	private float GRID_LEFT_SIDE = .6f + X_OFFS;
	private float MAIN_GRID_RIGHT_SIDE=.8f + X_OFFS;
	private float SUB_GRID_RIGHT_SIDE=.7f + X_OFFS;
	
	private float COLUMN_LEFT_SIDE=.45f + X_OFFS;
	private float COLUMN_RIGHT_SIDE=.55f + X_OFFS;
	
	private float COLUMN_UPPER_SIDE=85f;
	private float COLUMN_LOWER_SIDE=-20f;
	
	private float TILL_BOTTOM = 10f;
	
	/**
	 * The caller fixes the width, while the height of 1 leaves the vertical size to the
	 * surrounding layout.
	 */
	public Thermometer(int minWidth)
	{
		super("");
		
		setMinimumSize(new Dimension(minWidth,1));
		setPreferredSize(new Dimension(minWidth,1));
		init();
	}

	private void init()
	{
		 // The second argument is -20 - 10 = -30, ten units below the column's lower end, where
		 // the bulb hangs.
		 setScaling(0, COLUMN_LOWER_SIDE-TILL_BOTTOM, 1, 110);
	}

	@Override
	public void paint(Graphics g)
	{
		super.paint(g);
	}

	@Override
	public void paintBackground(Graphics g){}
	

	private void paintBody(Graphics g)
	{
		g.setColor(Color.BLACK);
		
		//the edges of the tube
		g.drawLine(ix(COLUMN_LEFT_SIDE)-1, iy(COLUMN_LOWER_SIDE), ix(COLUMN_LEFT_SIDE)-1, iy(COLUMN_UPPER_SIDE));
		// Each tube edge is drawn twice, one pixel apart, giving two-pixel walls.
		g.drawLine(ix(COLUMN_LEFT_SIDE), iy(COLUMN_LOWER_SIDE), ix(COLUMN_LEFT_SIDE), iy(COLUMN_UPPER_SIDE));
		g.drawLine(ix(COLUMN_RIGHT_SIDE), iy(COLUMN_LOWER_SIDE), ix(COLUMN_RIGHT_SIDE), iy(COLUMN_UPPER_SIDE));
		g.drawLine(ix(COLUMN_RIGHT_SIDE)+1, iy(COLUMN_LOWER_SIDE), ix(COLUMN_RIGHT_SIDE)+1, iy(COLUMN_UPPER_SIDE));
		
		//the upper side blobb
		int w = ix(COLUMN_RIGHT_SIDE)-ix(COLUMN_LEFT_SIDE);
		// A half circle of diameter w centred on the top end closes the tube, and the second arc
		// is one pixel larger to match the doubled walls.
		g.drawArc(ix(COLUMN_LEFT_SIDE), iy(COLUMN_UPPER_SIDE)-w/2, w, w, 0, 180);
		g.drawArc(ix(COLUMN_LEFT_SIDE)-1, iy(COLUMN_UPPER_SIDE)-w/2-1, w+2, w+2, 0, 180);
		
		g.setColor(Color.getHSBColor(0, 0,.85f));
		//the lower side blobb
		g.fillArc(ix(COLUMN_LEFT_SIDE)-w/2-1, iy(COLUMN_LOWER_SIDE)-1, 2*w+2, 2*w+2, 0, 360);
		
		g.setColor(Color.BLACK);
		g.drawArc(ix(COLUMN_LEFT_SIDE)-w/2-1, iy(COLUMN_LOWER_SIDE)-1, 2*w+2, 2*w+2, 0, 360);
		
		// Major ticks fall at -20, -10, ..., 80, and the loop stops before 85. The steps are whole
		// numbers, so float accumulation stays exact.
		for (float t = COLUMN_LOWER_SIDE; t < COLUMN_UPPER_SIDE; t+=10)
			g.drawLine(ix(GRID_LEFT_SIDE), iy(t), ix(MAIN_GRID_RIGHT_SIDE), iy(t));

		// Minor ticks are every 2 units from -20 to 84, shorter than the major ticks and
		// overlapping them.
		for (float t = COLUMN_LOWER_SIDE; t < COLUMN_UPPER_SIDE; t+=2)
			g.drawLine(ix(GRID_LEFT_SIDE), iy(t), ix(SUB_GRID_RIGHT_SIDE), iy(t));

		for (float t = COLUMN_LOWER_SIDE; t < COLUMN_UPPER_SIDE; t+=10)
			g.drawString(Integer.toString((int)t), ix(MAIN_GRID_RIGHT_SIDE), iy(t));
	}

	private void paintQuicksilver(Graphics g)
	{
		// The fill starts one pixel in from each wall so it does not cover the black tube edges.
		int iLeft = ix(COLUMN_LEFT_SIDE)+1;
		int iRight = ix(COLUMN_RIGHT_SIDE)-1;
		
		int iMiddle = (iLeft+iRight)/2;
		
		for (int i = iLeft; i <= iRight; i++)
		{
			float f;
			
			// f is 0 at the walls and 1 in the middle. For example, with iLeft 10, iRight 20 and
			// iMiddle 15, i=10 gives f=0 and brightness .6, and i=15 gives f=1 and brightness 1.0.
			if (i<iMiddle)
				f = 1 - (iMiddle-i)/(float)(iMiddle-iLeft);
			else
				f = 1 - (i-iMiddle)/(float)(iRight-iMiddle);
			
			g.setColor(Color.getHSBColor(0, 0, .6f + .4f*f));
			// Each pixel column runs from the lower end up to the reading.
			g.drawLine(i, iy(COLUMN_LOWER_SIDE), i, iy(currentValue));
		}
	}
	
	public void setCurrentValue(float currentValue)
	{
		this.currentValue = currentValue;
		repaint();
	}
	
	@Override
	public void paintGrid(Graphics2D g){}

	@Override
	public void paintContents(Graphics g)
	{
		// The quicksilver is painted after the body so it lies over the grey bulb fill.
		paintBody(g);
		
		paintQuicksilver(g);
	}

}
