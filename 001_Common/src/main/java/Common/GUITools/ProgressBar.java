/*
 * Swing panel 18 pixels high that draws progress as value over max. Nothing extra is drawn while
 * value is zero or below; otherwise it draws a black box with a white border, filled from the left
 * with repeated strip images. Only setValue repaints; setMax takes effect on the next paint.
 */
package Common.GUITools;

import Common.skin.Loader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class ProgressBar extends JPanel {
    private final ImageIcon iconPbStrip = Loader.loadIcon("/Common/GUITools/Icons/", "bps.png", null);
    private final ImageIcon iconPbLeft = Loader.loadIcon("/Common/GUITools/Icons/", "pl.png", null);
    private final ImageIcon iconPbRight = Loader.loadIcon("/Common/GUITools/Icons/", "pr.png", null);
    private final int BAR_HEIGHT = 18;
    private final Dimension size = new Dimension(1, BAR_HEIGHT);
    public static final int TRANSPARENT = 0;
    public static final int OPAQUE = 1;
    private final int transparency;
    private float value = 0;
    private float max = 0;

    public ProgressBar(int transparency) {
        this.transparency = transparency;
        init();
    }

    private void init() {
        setPreferredSize(size);
        // Any transparency other than OPAQUE leaves the panel non-opaque.
        setOpaque(transparency == OPAQUE);
    }

    public void setValue(float newValue) {
        value = newValue;
        repaint();
    }

    public float getValue() {
        return value;
    }

    public void setMax(float max) {
        this.max = max;
    }

    @Override
    public void paintComponent(Graphics g) {
        int endPosition;
        super.paintComponent(g);
        if (value > 0) {
            g.setColor(Color.BLACK);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(Color.WHITE);
            g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
            // e.g. width 103, value 50, max 100: (100 * 0.5) - 1 = 49, so strips are drawn at x 1
            // to 49.
            endPosition = (int) ((getWidth() - 3) * value / max) - 1;
            for (int x = 1; x <= endPosition; x++) {
                g.drawImage(iconPbStrip.getImage(), x, 1, null);
            }
        }
    }
}
