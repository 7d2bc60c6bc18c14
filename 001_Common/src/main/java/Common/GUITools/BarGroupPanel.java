/*
 * Draws a grouped bar chart on a ScaledPanel from a matrix values[group][bar]. setValues widens
 * the x range to fit all groups, scales the heights so the largest is 1 and resets the scaling
 * with frame margins. paintContents then draws the title, the group labels and the bars, handing
 * each bar to one shared BarRenderer in a colour chosen by its index within the group. Mouse
 * movement maps the pointer back to a group and bar to show that bar's tooltip.
 */
package Common.GUITools;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;

/**
 * Painting a bar diagramm
 */
@SuppressWarnings("serial")
public class BarGroupPanel extends ScaledPanel implements Scalable,
		MouseMotionListener {

	/**
	 * Any mode other than COMMON makes normalizeValues scale each group by its own maximum.
	 */
	public static final int COMMON = 0;
	public static final int SINGLE = 1;
	/**
	 * Only BACKGROUND makes paintBackground fill the data area.
	 */
	public static final int NO_BACKGROUND = 0;
	public static final int BACKGROUND = 1;

	/**
	 * Die Hintergrundfarbe für das Chart ist grau, NICHT weiß.
	 */
	private int backgroundMode = BACKGROUND;
	private int normalizeMode = COMMON;

	private BarRenderer renderer = new BarRenderer(this);
	/**
	 * World x units: each bar takes a slot of barDistance, and groupDistance separates groups and
	 * precedes the first one.
	 */
	private float barWidth = 0.35f;
	private float groupDistance = 0.3f;
	private float barDistance = 0.4f;

	private float[][] values = null;
	private String[][] barTooltips = null;

	/**
	 * Indexed by bar position within a group, so bar i of every group shares a colour and the 24
	 * entries limit a group to 24 bars. Consecutive hues sit half a turn apart; the second dozen
	 * uses half saturation.
	 */
	private Color[] barColors = { Color.getHSBColor(0.0f, 1.0f, 1.0f),
			Color.getHSBColor(0.5f, 1.0f, 1.0f),
			Color.getHSBColor(1.0f / 12.0f, 1.0f, 1.0f),
			Color.getHSBColor(7.0f / 12.0f, 1.0f, 1.0f),
			Color.getHSBColor(2.0f / 12.0f, 1.0f, 1.0f),
			Color.getHSBColor(8.0f / 12.0f, 1.0f, 1.0f),
			Color.getHSBColor(3.0f / 12.0f, 1.0f, 1.0f),
			Color.getHSBColor(9.0f / 12.0f, 1.0f, 1.0f),
			Color.getHSBColor(4.0f / 12.0f, 1.0f, 1.0f),
			Color.getHSBColor(10.0f / 12.0f, 1.0f, 1.0f),
			Color.getHSBColor(5.0f / 12.0f, 1.0f, 1.0f),
			Color.getHSBColor(11.0f / 12.0f, 1.0f, 1.0f),
			Color.getHSBColor(0.0f, 0.5f, 1.0f),
			Color.getHSBColor(0.5f, 0.5f, 1.0f),
			Color.getHSBColor(1.0f / 12.0f, 0.5f, 1.0f),
			Color.getHSBColor(7.0f / 12.0f, 0.5f, 1.0f),
			Color.getHSBColor(2.0f / 12.0f, 0.5f, 1.0f),
			Color.getHSBColor(8.0f / 12.0f, 0.5f, 1.0f),
			Color.getHSBColor(3.0f / 12.0f, 0.5f, 1.0f),
			Color.getHSBColor(9.0f / 12.0f, 0.5f, 1.0f),
			Color.getHSBColor(4.0f / 12.0f, 0.5f, 1.0f),
			Color.getHSBColor(10.0f / 12.0f, 0.5f, 1.0f),
			Color.getHSBColor(5.0f / 12.0f, 0.5f, 1.0f),
			Color.getHSBColor(11.0f / 12.0f, 0.5f, 1.0f) };
	private Color[] barShadeColors = { new Color(0, 96, 0),
			new Color(0, 96, 0), new Color(0, 96, 0), new Color(0, 96, 0),
			new Color(0, 96, 0), new Color(0, 96, 0), new Color(0, 96, 0),
			new Color(0, 96, 0), new Color(0, 96, 0), new Color(0, 96, 0),
			new Color(0, 96, 0), new Color(0, 96, 0), new Color(0, 96, 0),
			new Color(0, 96, 0), new Color(0, 96, 0), new Color(0, 96, 0),
			new Color(0, 96, 0), new Color(0, 96, 0), new Color(0, 96, 0),
			new Color(0, 96, 0), new Color(0, 96, 0), new Color(0, 96, 0),
			new Color(0, 96, 0), new Color(0, 96, 0) };
	
	String[] xLables;
	
	/**
	 * Margins added around the data range, as fractions of its span; the vertical one also sets
	 * the band used for title and labels.
	 */
	private final float FRAME_X_PART = 0.05f;
	private final float FRAME_Y_PART = 0.20f;

	private String chartTitle = "";
	private Color titleColor = Color.BLACK;
	private float titleFontSize = 12.0f;

	private Color xLablesColor = Color.BLACK;
	
	private float xMin = 0.0f;
	private float yMin = 0.0f;
	private float xMax = 10.0f;
	private float yMax = 1.0f;

	// Muss man sich merken, weil sich bei xMax dann auf die Anzahl der Balken beziehen
	private float xMax0 = 10.0f;

	/**
	 * Both modes are stored after init has already run with the defaults.
	 */
	public BarGroupPanel(int normalizeMode, int backgroundMode) {
		this(backgroundMode);
		this.normalizeMode = normalizeMode;
	}

	public BarGroupPanel(int backgroundMode) {
		this();
		this.backgroundMode = backgroundMode;
	}

	
	public BarGroupPanel() {
		super("");
		init();
	}

	public void paint(Graphics g) {
		super.paint(g);
	}

	/**
	 * setScaling(xMin, yMin, xMax, yMax) must be called
	 */
	private void init() {
		// With the defaults x 0..10 and y 0..1 this gives -0.5..10.5 and -0.2..1.2.
		setScaling(xMin - (xMax - xMin) * FRAME_X_PART, yMin - (yMax - yMin)
				* FRAME_Y_PART, xMax + (xMax - xMin) * FRAME_X_PART, yMax
				+ (yMax - yMin) * FRAME_Y_PART);

		renderer.setBarWidth(barWidth);
		addMouseMotionListener(this);
	}
	
	/**
	 * Divides in place, so the caller's array changes too. COMMON uses one maximum over all
	 * groups: {{2,4},{1,8}} becomes {{0.25,0.5},{0.125,1}}; otherwise each group uses its own,
	 * giving {{0.5,1},{0.125,1}}. The maximum starts at 0, so only positive values raise it.
	 */
	private float[][] normalizeValues(float[][] v){
		float max = 0.0f;
		if (normalizeMode == COMMON){
			for(int i=0;i<v.length;i++)
				for(int j=0;j<v[i].length;j++)
					if (v[i][j] > max)max = v[i][j];
			for(int i=0;i<v.length;i++)
				for(int j=0;j<v[i].length;j++)
					v[i][j] = v[i][j] / max;
		} else {
			for(int i=0;i<v.length;i++){
				max = 0.0f;
				for(int j=0;j<v[i].length;j++)
					if (v[i][j] > max)max = v[i][j];
				for(int j=0;j<v[i].length;j++)
					v[i][j] = v[i][j] / max;
			}
		}
		return v;
	}

	public void paintBackground(Graphics g) {
		if (backgroundMode == BACKGROUND) {
			g.setColor(Color.GRAY);
			// Covers only the data range, not the frame margins.
			g.fillRect(ix(xMin), iy(yMax), ix(xMax) - ix(xMin), iy(yMin)
					- iy(yMax));
		}
	}

	/**
	 * Setzt die Werte in Bezug auf das Maximum.
	 */
	public void setValues(float[][] v) {
		this.values = v;
		// relative Auslegung der Skala in Bezug auf die Anzahl der Balken
		float m = values[0].length;
		float n = values.length;
		// Bar count comes from the first group only. Example: 3 groups of 4 bars need
		// 3*(1.6+0.3)+0.3 = 6.0, below xMax0, so xMax stays 10; 6 groups of 5 bars need 14.1,
		// which becomes xMax.
		float xmax = n * (m * barDistance + groupDistance) + groupDistance;
		if (xmax > xMax0)
			xMax = xmax;
		else
			xMax = xMax0;
		this.values = normalizeValues(this.values);
		// Recomputes the scaling for the new xMax.
		init();
	}

	public void setChartTitle(String chartTitle) {
		this.chartTitle = chartTitle;
	}

	public void setTitleColor(Color titleColor) {
		this.titleColor = titleColor;
	}

	public void setBarTooltips(String[][] barTooltips) {
		this.barTooltips = barTooltips;
	}

	public void setXLables(String[] xLables) {
		this.xLables = xLables;
	}
	public void setXLablesColor(Color xLablesColor) {
		this.xLablesColor = xLablesColor;
	}

	public void setBarColor(int i, Color barColor) {
		this.barColors[i] = barColor;
	}

	private void paintBarGroups(Graphics g) {
		for (int j = 0; j < values.length; j++) {
			// Group j starts after j full groups plus the leading gap. With 4 bars, group 1 starts
			// at 1*(1.6+0.3)+0.3 = 2.2, its bars at 2.2, 2.6, 3.0 and 3.4.
			float x0 = j * (values[j].length * barDistance + groupDistance)
					+ groupDistance;
			paintBars(g, x0, values[j]);
		}
	}

	private void paintBars(Graphics g, float x0, float[] values) {
		for (int i = 0; i < values.length; i++) {
			// Colours are set before every render because all bars share one renderer.
			renderer.setColors(barColors[i], barShadeColors[i]);
			renderer.render(g, x0 + i * barDistance, values[i]);
		}
	}

	/**
	 * Painting the chart title.
	 */
	private void paintTitle(Graphics g) {
		if (chartTitle != null && chartTitle.length() > 0) {
			Font oldFont = g.getFont();
			g.setColor(titleColor);
			g.setFont(g.getFont().deriveFont(Font.BOLD));
			FontMetrics fm = g.getFontMetrics();
			// titleFontSize starts at 12, so this explicit size applies unless it is 0.
			if (titleFontSize != 0.0f){
				// explizite Schriftart ist vorgegeben
				g.setFont(g.getFont().deriveFont(titleFontSize));
			} else {
				// in der Hoehe "h" soll sie liegen
				float h = 1.0f * getHeight() * FRAME_Y_PART;
				// Aktuelle Hoehe der Schrift
				float hls = fm.getHeight();
				// zu testende Fontgroesse
				float size = h / hls * fm.getFont().getSize() / 5f;
				g.setFont(g.getFont().deriveFont(size));
			}
			// 1. Teil: auf Mitte setzen (Breite)
			fm = g.getFontMetrics();
			// Metrics are fetched again so centring uses the resized font.
			int x = (getWidth() - fm.stringWidth(chartTitle)) / 2;
			// 2. Teil: entsprechend oberem Rand
			int y = (int) (getHeight() * FRAME_Y_PART / 2.0f - fm.getHeight() / 2);
			g.drawString(chartTitle, x, y);
			// Only the font is restored; the colour stays at titleColor.
			g.setFont(oldFont);
		}
	}
	
	private void paintXLables(Graphics g) {
		if (xLables != null) {
			Graphics2D g2 = (Graphics2D)g; // Wird benoetigt fuer RotationTransformation
			AffineTransform oldTrans = g2.getTransform(); // for cleaning up
			AffineTransform trans = new AffineTransform(); // Translation auf x-Achse
			AffineTransform transBack = new AffineTransform(); // Rueck-Translation
			AffineTransform rot = new AffineTransform(); // Rotation
			// Rotationswinkel: -36 Grad
			double alpha = -0.6283185307179586;
			rot.rotate(alpha);
			Font oldFont = g.getFont();
			g.setColor(xLablesColor);
			g.setFont(g.getFont().deriveFont(Font.BOLD));
			FontMetrics fm = g.getFontMetrics();
			// Label i reads values[i], so there must be no more labels than groups; each label is
			// centred on its group's bar slots.
			for (int i=0;i<xLables.length;i++){
				// Position des Labels
				float x = (float)i*(values[i].length * barDistance + groupDistance)+groupDistance + (float)values[i].length*(barDistance)/2.0f;
				trans = new AffineTransform();
				double l = fm.stringWidth(xLables[i]);
				double xv = ix(x) - l;
				double yv = iy(yMin)+ (int) (getHeight() * FRAME_Y_PART  / 2.0f);
				// The start moves left by about 0.81 and down by about 0.59 of the text width,
				// plus a third of the frame band below yMin.
				g.drawString(xLables[i],ix(x)-(int)(l*Math.cos(alpha)),iy(yMin)-(int)(l*Math.sin(alpha))+ (int) (getHeight() * FRAME_Y_PART  / 3.0f));
			}
			g.setFont(oldFont);
			// Restores the transform saved at the start.
			g2.setTransform(oldTrans); 
		}
	}
	
	public void paintGrid(Graphics2D g) {
	}

	public void mouseDragged(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
		if (barTooltips != null) {
			float realBarWidth = renderer.getBarWidth();
			// bar related
			float x = rx(e.getX() - 1) + realBarWidth / 2;
			if (values.length > 0) {
				// The first group's bar count is used for every group. With 4 bars, x = 2.5 gives
				// j = (2.5-0.3)/1.9 = 1.16, truncated to 1.
				int numberOfBars = values[0].length;
				// group related
				int j = (int) ((x - groupDistance) / (numberOfBars
						* barDistance + groupDistance));
				if (j >= values.length || j < 0) {
					setToolTipText("");
					return;
				}
				// bar related
				float x0 = j * (values[j].length * barDistance + groupDistance)
						+ groupDistance;
				// Continuing, x0 = 2.2 and i = (2.5-2.2)/0.4 = 0.75, truncated to bar 0.
				int i = (int) ((x - x0) / barDistance);
				if (barTooltips.length > 0 && j < barTooltips.length
						&& barTooltips[j].length > i && i >= 0) {
					// The group label is prefixed, so xLables must be set whenever tooltips are.
					setToolTipText(xLables[j] + " " + barTooltips[j][i]);
				} else {
					setToolTipText("");
				}
			}
		}
	}

	/**
	 * Draws nothing until setValues has run; bars are drawn last, over the labels.
	 */
	public void paintContents(Graphics g) {
		if (values != null) {
			paintTitle(g);
			paintXLables(g);
			paintBarGroups(g);
		}
	}

	/**
	 * Takes effect at the next setValues, where normalization happens.
	 */
	public void setNormalizeMode(int normalizeMode) {
		this.normalizeMode = normalizeMode;
	}

}
