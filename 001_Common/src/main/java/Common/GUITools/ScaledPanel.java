package Common.GUITools;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Panel with a cartesian world coordinate system (y upward), mapped onto the current panel size.
 * paint() calls paintBackground, paintGrid and paintContents in this order.
 */
public abstract class ScaledPanel extends InteractionPanel implements Scalable {

	private float xMin = 0f;
	private float yMin = 0f;
	private float xMax = 1f;
	private float yMax = 1f;

	/**
	 * @param numberFormat format of grid labels (callers pass "" if no formatter is necessary)
	 */
	public ScaledPanel(String numberFormat) {
		addMouseListener(this);
	}

	/**
	 * sets the world coordinates shown at the left, lower, right and upper panel edge
	 */
	public void setScaling(float xMin, float yMin, float xMax, float yMax) {
		this.xMin = xMin;
		this.yMin = yMin;
		this.xMax = xMax;
		this.yMax = yMax;
	}

	@Override
	public int ix(float x) {
		return Math.round((x - xMin) * getSx());
	}

	@Override
	public int iy(float y) {
		return Math.round(getHeight() - (y - yMin) * getSy());
	}

	@Override
	public float rx(int px) {
		return xMin + px / getSx();
	}

	@Override
	public float ry(int py) {
		return yMin + (getHeight() - py) / getSy();
	}

	@Override
	public float getSx() {
		return getWidth() / (xMax - xMin);
	}

	@Override
	public float getSy() {
		return getHeight() / (yMax - yMin);
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		paintBackground(g);
		paintGrid((Graphics2D) g);
		paintContents(g);
		// the hooks may paint over the whole panel, the border stays on top
		paintBorder(g);
	}

	public abstract void paintBackground(Graphics g);

	public abstract void paintGrid(Graphics2D g);

	public abstract void paintContents(Graphics g);
}
