/*
 * Shows a browsable 16x16 table of 256 consecutive UTF-16 code units starting at startAddress,
 * with hex row labels down a 40-pixel left strip. The start address can be set by typing hex, the
 * scroll bar, the category combo or the roadmap dialog. Every route except typing goes through
 * changeAddress, which keeps the text field and scroll bar in step. Clicking a cell sends the
 * character to the CharacterReceiver, and hovering shows its description as a tooltip.
 */
package Common.language.tools;

import Common.Environment;
import Common.GUITools.AttractivePanel;
import Common.GUITools.GBA;
import Common.Tools.HexTool;
import Common.skin.Loader;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;

public class UnicodeSelector extends AttractivePanel implements KeyListener,
		ActionListener, AdjustmentListener {

	private final JFrame owner;

	private final int charMode;

	public void keyTyped(KeyEvent e) {
	}

	public void keyPressed(KeyEvent e) {
	}

	/**
	 * Typed text is parsed on every key release. Unparseable text is ignored and keeps the old
	 * start. A parsed value is used as is, without block alignment, and the scroll bar is not
	 * moved.
	 */
	public void keyReleased(KeyEvent e) {
		if (e.getSource().equals(tfStartAdress)) {
			try {
				long adr = HexTool.parseQuadHex(tfStartAdress.getText());
				startAddress = adr;
				characterPanel.repaint();
			} catch (Exception ex) {
			}
		}
	}

	private void setupCathegorieths() {
		cbCathegories.removeAllItems();
		HashMap caths = Environment.getUtf().getCathegoryMap();
		Object[] ss = order(((String[]) caths.keySet().toArray(new String[0])));
		for (Object category : ss) {
			cbCathegories.addItem(category);
		}
	}

	/**
	 * Sorts in place into ascending String order. For each position it swaps in the first later
	 * smaller element and rescans, and it advances only once no smaller element remains.
	 */
	private String[] order(String[] list) {
		int i = 0, j = 0;
		boolean smallerFound = false;
		while (i < list.length) {
			for (j = i + 1; j < list.length && !smallerFound; j++) {
				if (list[j].compareTo(list[i]) < 0) {
					smallerFound = true;
					String tmp = list[j];
					list[j] = list[i];
					list[i] = tmp;
				}
			}
			if (!smallerFound) {
				i++;
			}
			smallerFound = false;
		}

		return list;
	}

	class CharacterPanel extends JPanel implements MouseListener,
			MouseMotionListener {

		private int CHARS_PER_ROW = 16;
		private int CHAR_ROWS = 16;
		private int fieldWidth;

		private int X_OFFSET = 40;

		public CharacterPanel() {
			super(new GridBagLayout());
			setOpaque(false);
		}

		@Override
		public void paint(Graphics g) {
			super.paint(g);
			// Mouse handlers reuse the fieldWidth set here, so their cell math follows the last
			// painted size.
			fieldWidth = getWidth() - X_OFFSET;
			paintGrid(g);
			paintCharacters(g);
			paintAddresses(g);
		}

		private void paintGrid(Graphics g) {
			g.drawLine(0, 0, 0, getHeight());

			for (int i = 0; i <= CHARS_PER_ROW; i++) {
				// Each line is pulled one pixel left except the first, so a 440-pixel panel
				// (fieldWidth 400) puts the line after column 0 at 25-1+40 = 64.
				int x = (i * fieldWidth / CHARS_PER_ROW);
				x = x == 0 ? x : x - 1;
				x += X_OFFSET;
				g.drawLine(x, 0, x, getHeight());
			}

			for (int i = 0; i <= CHAR_ROWS; i++) {
				int y = (i * getHeight() / CHAR_ROWS);
				y = y == 0 ? y : y - 1;
				g.drawLine(0, y, getWidth(), y);
			}
		}

		private void paintCharacters(Graphics g) {
			Font oldFont = g.getFont();
			g.setFont(g.getFont().deriveFont(Font.BOLD, 16));
			FontMetrics fm = g.getFontMetrics();
			int charHeight = fm.getMaxAscent() + fm.getMaxDescent();

			for (int i = 0; i < CHAR_ROWS; i++) {
				int y0 = (i + 1) * getHeight() / CHAR_ROWS;
				for (int j = 0; j < CHARS_PER_ROW; j++) {
					int x = (j * fieldWidth / CHARS_PER_ROW);
					// The char cast keeps the low 16 bits, so only addresses up to 0xFFFF show
					// distinct characters.
					long index = startAddress + i * CHARS_PER_ROW + j;
					char[] chars = new char[1];
					chars[0] = (char) index;
					String characterString = new String(chars);
					x += (fieldWidth / CHARS_PER_ROW - fm
							.stringWidth(characterString))
							/ 2 + X_OFFSET;
					// Centres the glyph vertically in the row and horizontally in its cell,
					// measured with the bold 16-point font.
					int y = y0 - (getHeight() / CHAR_ROWS - charHeight) / 2;
					g.drawString(characterString, x, y);
				}
			}
			g.setFont(oldFont);
		}

		private void paintAddresses(Graphics g) {
			Font oldFont = g.getFont();
			g.setFont(g.getFont().deriveFont(Font.BOLD));
			FontMetrics fm = g.getFontMetrics();

			for (int i = 0; i < CHAR_ROWS; i++) {
				String address = HexTool
						.toHexQuad((short) (startAddress + i * CHARS_PER_ROW));
				int y0 = (i + 1) * getHeight() / CHAR_ROWS
						- (getHeight() / CHAR_ROWS - fm.getHeight()) / 2;
				g.drawString(address, 5, y0);
			}
			g.setFont(oldFont);
		}

		public void mouseClicked(MouseEvent e) {
		}

		public void mousePressed(MouseEvent e) {
		}

		public void mouseReleased(MouseEvent e) {
			int x = e.getX();
			int y = e.getY();
			if (x >= X_OFFSET) {
				int i = (int) (((float) (x - X_OFFSET)) / fieldWidth * CHARS_PER_ROW);
				int j = (int) (((float) y) / getHeight() * CHAR_ROWS);
				long charCode = startAddress + j * CHARS_PER_ROW + i;
				if (characterReceiver != null) {
					// mode 0 emits a Java unicode escape, otherwise an HTML entity
					if (charMode == 0) {
						characterReceiver.setCharacter("\\u"
								+ HexTool.toHexQuad((short) charCode));
					} else {
						characterReceiver.setCharacter("&#" + charCode + ";");
					}
				}
			}
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}

		public void mouseDragged(MouseEvent e) {
		}

		public void mouseMoved(MouseEvent e) {
			int x = e.getX();
			int y = e.getY();
			if (x >= X_OFFSET) {
				int i = (int) (((float) (x - X_OFFSET)) / fieldWidth * CHARS_PER_ROW);
				int j = (int) (((float) y) / getHeight() * CHAR_ROWS);
				long charCode = startAddress + j * CHARS_PER_ROW + i;
				Utf utf = Environment.getUtf();
				if (utf != null) {
					String description = utf.getCharDescription(charCode);
					String desc = "\\u" + HexTool.toHexQuad((short) charCode)
							+ (description != null && description.length() > 0 ? ": "
									+ description
									: "");
					setToolTipText(desc);
				}
			}
		}

	};

	private final CharacterPanel characterPanel = new CharacterPanel();

	private final JTextField tfStartAdress = new JTextField();

	private JButton btnRoadmap;

	private final JComboBox cbCathegories = new JComboBox();

	private JScrollBar sbAddress;

	private long startAddress = 0;

	private final CharacterReceiver characterReceiver;

	private final String BASE_CATHEGORY = "Basic Latin";

	public UnicodeSelector(JFrame owner, CharacterReceiver recv, int charMode) {
		super(Loader.loadIcon(Environment.getDefaultResourcesPath(),
				Environment.getProperty("UNICODE_SELECTOR_BACKGROUND"), null));
		this.owner = owner;
		this.charMode = charMode;
		characterReceiver = recv;
		init();
	}

	private void init() {
		btnRoadmap = new JButton("Roadmap ...");
		btnRoadmap.addActionListener(this);

		// The range 0..65535 covers the 16-bit plane. A unit step is one 256-entry page and a
		// block step is 16 pages.
		sbAddress = new JScrollBar(JScrollBar.VERTICAL, 0, 255, 0, 65535);
		sbAddress.setOpaque(false);
		sbAddress.addAdjustmentListener(this);
		sbAddress.setUnitIncrement(256);
		sbAddress.setBlockIncrement(4096);
		characterPanel.addMouseListener(characterPanel);
		characterPanel.addMouseMotionListener(characterPanel);

		tfStartAdress.setText("0000");
		tfStartAdress.setOpaque(false);
		tfStartAdress.addKeyListener(this);

		// The listener is attached before the categories are filled and Basic Latin is selected,
		// so that selection moves the view through actionPerformed.
		cbCathegories.addActionListener(this);
		cbCathegories.setOpaque(false);

		setupCathegorieths();

		cbCathegories.setSelectedItem(BASE_CATHEGORY);

		JPanel inputPanel = GBA.getTransparentPanel();

		add(characterPanel, GBA.getLocationCeBoth(0, 0, GBA.INS_10_10_10_10));
		inputPanel.add(tfStartAdress, GBA.getLocationWeHori(0, 0, 0, 0,
				GBA.INS_0_0_0_0));
		inputPanel.add(GBA.getTransparentPanel(), GBA.getLocationCeHori(1, 0,
				1, 0, GBA.INS_0_0_0_0));
		inputPanel.add(btnRoadmap, GBA.getLocationCeHori(2, 0, 1, 0,
				GBA.INS_0_0_0_0));
		add(inputPanel, GBA.getLocationCeHori(0, 1, 1, 0, GBA.INS_10_10_10_10));
		add(cbCathegories, GBA.getLocationCeHori(0, 2, 1, 0,
				GBA.INS_10_10_10_10));
		add(sbAddress, GBA.getLocationCeVerti(1, 0, 1, 3, 0, 1,
				GBA.INS_10_10_10_10));
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(cbCathegories)) {
			HashMap<String, Long> cathMap = Environment.getUtf()
					.getCathegoryMap();
			Long longAddress = cathMap.get(cbCathegories.getSelectedItem());
			// A category name missing from the map yields null here and unboxing throws.
			changeAddress((int) longAddress.longValue());
		}
		if (e.getSource().equals(btnRoadmap)) {
			UnicodeRoadmapDialog ucrd = UnicodeRoadmapDialog
					.createSelector(owner);
			changeAddress(ucrd.getSelectedAdress());
		}
	}

	public void adjustmentValueChanged(AdjustmentEvent e) {
		if (e.getSource().equals(sbAddress)) {
			if (!internalSet) {
				// Masking with 0xFF00 snaps to a page start, so 0x12AB becomes 0x1200.
				changeAddress(e.getValue() & 0xFF00);
			}
		}
	}

	/**
	 * Set while changeAddress moves the scroll bar, so the adjustment event that
	 * sbAddress.setValue fires is not fed back into changeAddress.
	 */
	boolean internalSet = false;

	/**
	 * Negative addresses, such as -1 from a roadmap dialog closed without a choice, leave the view
	 * unchanged.
	 */
	private void changeAddress(int selectedAddress) {
		if (selectedAddress >= 0) {
			internalSet = true;
			startAddress = selectedAddress;
			tfStartAdress.setText(HexTool.toHexQuad((short) startAddress));
			sbAddress.setValue((int) startAddress);
			internalSet = false;
			characterPanel.repaint();
		}
	}

}
