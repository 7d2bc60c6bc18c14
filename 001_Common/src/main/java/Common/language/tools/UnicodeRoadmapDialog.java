/*
 * Shows a dialog with a roadmap image of the 16-bit Unicode range as a 16x16 grid of blocks. A
 * click inside the 500x500 image area stores the start address of the block under the pointer and
 * disposes the dialog. A click on the close rectangle outside that area stores -1 and disposes the
 * dialog. Callers read the result through getSelectedAdress.
 */
package Common.language.tools;

import Common.Environment;
import Common.GUITools.GBA;
import Common.GUITools.JAction;
import Common.GUITools.frameless.JFramelessDialog;
import Common.skin.Loader;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class UnicodeRoadmapDialog extends JFramelessDialog {

	/**
	 * The dialog is shown here, and the caller reads getSelectedAdress as soon as this returns.
	 */
	public static UnicodeRoadmapDialog createSelector(JFrame owner) {
		UnicodeRoadmapDialog ucrd = new UnicodeRoadmapDialog(owner);
		ucrd.setVisible(true);
		return ucrd;
	}

	class RoadMapPanel extends JPanel implements MouseListener {

		private final int ROADMAP_WIDTH = 500;
		private final int ROADMAP_HEIGHT = 500;
		/**
		 * Lies outside the 500x500 image area, so the mouseReleased code only tests it for clicks
		 * beyond the grid; other clicks there are ignored.
		 */
		private Rectangle closeRectangle = new Rectangle(605, 457, 40, 14);
		private ImageIcon roadmap = Loader.loadIcon(Environment
				.getDefaultResourcesPath(), Environment
				.getProperty("ROADMAP_IMAGE_NAME"), null);

		public RoadMapPanel() {
			super(new GridBagLayout());
			setOpaque(false);
			addMouseListener(this);
		}

		@Override
		public void paint(Graphics g) {
			g.drawImage(roadmap.getImage(), 0, 0, null);
		}

		public void mouseClicked(MouseEvent e) {
		}

		public void mousePressed(MouseEvent e) {
		}

		public void mouseReleased(MouseEvent e) {
			if (e.getX() > ROADMAP_WIDTH || e.getY() > ROADMAP_HEIGHT) {
				if (closeRectangle.contains(e.getPoint())) {
					selectedAdress = -1;
					dispose();
				}
			} else {
				// the roadmap is a 16x16 grid; each cell covers 256 code points
				int i = (int) (((float) e.getX()) / ((float) ROADMAP_WIDTH) * 16f);
				int j = (int) (((float) e.getY()) / ((float) ROADMAP_HEIGHT) * 16);
				// A column of x/500*16 and a row of y/500*16 give the address, so x=250, y=125
				// yields column 8 and row 4, that is (4<<12)|(8<<8) = 0x4800.
				selectedAdress = (j << 12) | (i << 8);
				dispose();
			}

		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}

	}

	private Dimension size = new Dimension(780, 530);

	/**
	 * -1 means nothing was chosen, and UnicodeSelector.changeAddress ignores negative values.
	 */
	private int selectedAdress = -1;

	public UnicodeRoadmapDialog(JFrame owner) {
		super(owner, Environment.languageFactory
				.getProperty("ROADMAP_SELECTOR_DIALOG_TITLE"), true);
		init();
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	private void init() {

		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		setCloseAction(new JAction());
		setPreferredSize(size);
		getContentPane().add(new RoadMapPanel(), GBA.getLocationCeBoth(0, 1));
		pack();
	}

	public int getSelectedAdress() {
		return selectedAdress;
	}
}
