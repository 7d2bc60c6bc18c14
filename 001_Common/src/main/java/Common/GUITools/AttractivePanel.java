/*
 * Paints a background image stretched to the panel size and an optional fixed icon beneath the
 * child components, which a GridBagLayout arranges. useTemporarely, slideBackground and
 * recoverBackground share three icon fields to swap the background, blend it and restore it. paint
 * draws the background, then the fixed icon, then the paintBeforeComponents hook, then the
 * children.
 */
package Common.GUITools;

import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.geom.Point2D;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class AttractivePanel extends JPanel {

	/**
	 * Minimal Point2D holding a position as fractions 0..1 of panel width and height; paint
	 * multiplies it by the current size.
	 */
	class RelPosition extends Point2D {
		private double x2d;
		private double y2d;

		public double getX() {
			return x2d;
		}

		public double getY() {
			return y2d;
		}

		public void setLocation(double x, double y) {
			x2d = x;
			y2d = y;
		}

	}

	private ImageIcon bkgndIcon = null;
	private ImageIcon tempBkgndIcon;
	private ImageIcon slideBkgndIcon;
	private ImageIcon fixIcon = null;
	private Point fixIconPosition = new Point(0, 0);
	private double fixIconScaling = 1.0;
	// 0-1 -> relative Position auf der Leinwand
	private RelPosition fixIconRelPosition = null;

	/**
	 * Copies only the background icon; the fixed icon, its position and the temporary background
	 * start empty.
	 */
	public AttractivePanel(AttractivePanel ap) {
		this(ap.bkgndIcon);
	}

	public AttractivePanel() {
		super(new GridBagLayout());
		// Non-opaque so the Swing delegate does not fill the area over the image that paint draws.
		setOpaque(false);
	}

	public AttractivePanel(ImageIcon icon) {
		this();
		bkgndIcon = icon;
	}

	public void setBackgroundIcon(ImageIcon icon) {
		this.bkgndIcon = icon;
	}

	/**
	 * Pixel position; paint ignores it once a relative position has been set, because it checks
	 * that one first. Scaling keeps its last value.
	 */
	public void setFixIcon(ImageIcon icon, int x, int y) {
		this.fixIcon = icon;
		this.fixIconPosition.x = x;
		this.fixIconPosition.y = y;
	}

	public void setFixIcon(ImageIcon icon, double x, double y) throws RuntimeException {
		setFixIcon(icon, x, y, 1.0);
	}

	/**
	 * x and y must each lie in 0..1, else a RuntimeException is thrown and nothing changes.
	 * Example: x 0.25 on a panel 400 pixels wide puts the icon's left edge at pixel 100.
	 */
	public void setFixIcon(ImageIcon icon, double x, double y, double scaling) throws RuntimeException {
		if (x < 0 || x > 1 || y < 0 || y > 1) {
			throw new RuntimeException("Position out of range.");
		} else {
			this.fixIcon = icon;
			this.fixIconRelPosition = new RelPosition();
			this.fixIconRelPosition.setLocation(x, y);
			this.fixIconScaling = scaling;
		}
	}

	public void paint(Graphics g) {
		if (bkgndIcon != null) {
			// Stretches the whole image to the panel, ignoring its aspect ratio.
			g.drawImage(bkgndIcon.getImage(), 0, 0, this.getWidth(), this.getHeight(), 0, 0, bkgndIcon.getIconWidth(),
					bkgndIcon.getIconHeight(), null);
		}
		if (fixIcon != null) {
			int x, y;
			if (fixIconRelPosition != null) {
				x = (int) (this.getWidth() * fixIconRelPosition.getX());
				y = (int) (this.getHeight() * fixIconRelPosition.getY());
			} else {
				x = fixIconPosition.x;
				y = fixIconPosition.y;
			}
			// Icon size is multiplied by the scaling and truncated, e.g. 50x30 at 1.5 gives 75x45.
			g.drawImage(fixIcon.getImage(), x, y, (int) (fixIcon.getIconWidth() * fixIconScaling),
					(int) (fixIcon.getIconHeight() * fixIconScaling), this);
		}
		this.paintBeforeComponents(g);
		// Runs last so children appear on top of everything drawn above.
		super.paint(g);
	}

	/**
	 * Implement this in order to paint some graphic contents before all the
	 * components are in place.
	 * 
	 * @param g
	 * 
	 */
	public void paintBeforeComponents(Graphics g) {

	}

	/**
	 * Saves the current background for recoverBackground and keeps the new icon as the fixed start
	 * image for slideBackground.
	 */
	public void useTemporarely(ImageIcon icon) {
		this.tempBkgndIcon = this.bkgndIcon;
		this.bkgndIcon = icon;
		this.slideBkgndIcon = bkgndIcon;
		this.repaint();
	}

	/**
	 * Each call works from the saved start and original images, not from the previous result;
	 * nothing happens while no original is saved.
	 */
	public void slideBackground(float t) {
		if (this.tempBkgndIcon != null) {
			this.bkgndIcon = GUITools.createSlidingImage(slideBkgndIcon, this.tempBkgndIcon, t);
			this.repaint();
		}
	}

	/**
	 * The saved icon stays stored, so later slides still use it.
	 */
	public void recoverBackground() {
		if (this.tempBkgndIcon != null) {
			this.bkgndIcon = this.tempBkgndIcon;
			this.repaint();
		}
	}

}
