package Common.GUITools;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * PartitialBorderPanel erlaubt es am Rand einer Komponente vier einzelne Rahmen um die Komponente zu setzen.
 */
public class PartitialBorderPanel extends JPanel implements FixedInsets {

    private Insets activeBorderParts;
    private Color borderColor;

    /**
     * Generiert ein PartitialBorderPanel mit den vorgegebenen Einstellungen.
     * @param activeBorderParts Die Parameter des Insets-Objekts geben an, welche Rahmen
     *                          sichtbar sein sollen.
     */
    public PartitialBorderPanel(Insets activeBorderParts, Color borderColor) {
        this.activeBorderParts = activeBorderParts;
        this.borderColor = borderColor;
    }

    public void paint(Graphics g) {
        super.paint(g);
        g.setColor(borderColor);
        if (activeBorderParts.left != 0) {
            g.drawLine(0,0,0,getHeight()-1);
        }
        if (activeBorderParts.right != 0) {
            g.drawLine(getWidth()-1,0,getWidth()-1,getHeight()-1);
        }
        if (activeBorderParts.top != 0) {
            g.drawLine(0,0,getWidth()-1,0);
        }
        if (activeBorderParts.bottom != 0) {
            g.drawLine(0,getHeight()-1,getWidth()-1,getHeight()-1);
        }
    }
}
