package Common.GUITools;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * Bar chart with one bar per group; the values of a group are stacked as coloured segments.
 */
public class SplitBarPanel extends ScaledPanel {

	private BarRenderer renderer = new BarRenderer(this);
	private final float BAR_DISTANCE = 1f;
	private final float BAR_WIDTH = 0.5f;
	private final float FRAME_X_PART = 0.05f;
	private final float FRAME_Y_PART = 0.2f;

	private float[][] values = new float[0][];
	private Color[] barColors = { Color.GREEN };
	private String[] xLables;
	private double labelRotationAngel = 0.0d;
	private String chartTitle = "";
	private float yMax = 1f;
	private float xMax = 1f;
	private ExternalPainter xpaint;

	/**
	 * @param xp optional ExternalPainter, may be null
	 */
	public SplitBarPanel(ExternalPainter xp) {
		super(""); //no formatter is necessary
		xpaint = xp;
		renderer.setBarWidth(BAR_WIDTH);
		init();
	}

	private void init() {
		setScaling(-xMax * FRAME_X_PART, -yMax * FRAME_Y_PART, xMax * (1 + FRAME_X_PART), yMax * (1 + FRAME_Y_PART));
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		if (xpaint != null) {xpaint.postPaint(g, this);}
	}

	public void setYmax(float y) {
		yMax = y;
		init();
	}

	public void setBarColors(Color[] colors) {
		barColors = colors;
	}

	/**
	 * @param v one array of values per group, stacked from bottom to top
	 */
	public void setValues(float[][] v) {
		values = v;
		xMax = (v.length + 1) * BAR_DISTANCE;
		init();
	}

	public void setChartTitle(String chartTitle) {
		this.chartTitle = chartTitle;
	}

	/**
	 * @param xLables one label per group
	 * @param angel rotation of the labels in radiant
	 */
	public void setXLables(String[] xLables, double angel) {
		this.xLables = xLables;
		labelRotationAngel = angel;
	}

	@Override
	public void paintBackground(Graphics g) {
		if (xpaint != null) {xpaint.firstPaint(g, this);}
		g.setColor(getBackground());
		g.fillRect(ix(0), iy(yMax), ix(xMax) - ix(0), iy(0) - iy(yMax));
		if (xpaint != null) {xpaint.prePaint(g, this);}
	}

	@Override
	public void paintGrid(Graphics2D g) {
	}

	@Override
	public void paintContents(Graphics g) {
		paintTitle(g);
		paintXLables((Graphics2D) g);
		for (int j = 0; j < values.length; j++) {
			float y0 = 0f;
			for (int i = 0; i < values[j].length; i++) {
				renderer.setColors(barColors[i % barColors.length], new Color(0, 96, 0));
				renderer.render(g, (j + 1) * BAR_DISTANCE, y0, y0 + values[j][i]);
				y0 += values[j][i];
			}
		}
	}

	private void paintTitle(Graphics g) {
		if (chartTitle != null && chartTitle.length() > 0) {
			Font oldFont = g.getFont();
			g.setColor(Color.BLACK);
			g.setFont(oldFont.deriveFont(Font.BOLD, 12f));
			FontMetrics fm = g.getFontMetrics();
			g.drawString(chartTitle, (getWidth() - fm.stringWidth(chartTitle)) / 2,
					(int) (getHeight() * FRAME_Y_PART / 2 - fm.getHeight() / 2));
			g.setFont(oldFont);
		}
	}

	/**
	 * the label ends below its bar and is rotated around its end
	 */
	private void paintXLables(Graphics2D g2) {
		if (xLables == null) {return;}
		Font oldFont = g2.getFont();
		AffineTransform oldTrans = g2.getTransform();
		g2.setColor(Color.BLACK);
		g2.setFont(oldFont.deriveFont(Font.BOLD));
		FontMetrics fm = g2.getFontMetrics();
		for (int i = 0; i < xLables.length; i++) {
			int xe = ix((i + 1) * BAR_DISTANCE);
			int ye = iy(0) + fm.getAscent() + 4;
			g2.setTransform(oldTrans);
			g2.rotate(labelRotationAngel, xe, ye);
			g2.drawString(xLables[i], xe - fm.stringWidth(xLables[i]), ye);
		}
		g2.setTransform(oldTrans);
		g2.setFont(oldFont);
	}
}
