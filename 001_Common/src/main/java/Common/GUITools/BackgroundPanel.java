/*
 * Stretches an optional image over the whole panel, then lets normal JPanel painting draw borders
 * and children on top.
 */
package Common.GUITools;

import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class BackgroundPanel extends JPanel {

	private ImageIcon bkgnd;

	public BackgroundPanel(LayoutManager layout) {
		super(layout);
	}

	public void setImage(ImageIcon icon) {
		this.bkgnd = icon;
	}

	public void paint(Graphics g) {
		if (bkgnd != null) {
			g.drawImage(bkgnd.getImage(), 0, 0, this.getWidth(), this.getHeight(), 0, 0, bkgnd.getIconWidth(),
					bkgnd.getIconHeight(), this);
		}
		super.paint(g);
	}

}
