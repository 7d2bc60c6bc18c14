package Common.GUITools;

import java.awt.Graphics;

/**
 * Mix external form elements to scaled panel
 */
public interface ExternalPainter {
	/**
	 * mix painting, e.g. of animated objects to panel currently painted
	 */
	public void prePaint(Graphics g,ScaledPanel p);
	
	/**
	 * finalize repainting out common scaled structures
	 */
	public void postPaint(Graphics g,ScaledPanel p);
    /**
     * paint operation on constructed elements before first paint
     */
    public void firstPaint(Graphics g, ScaledPanel p);
}
