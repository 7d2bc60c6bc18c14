package Common.GUITools;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.Utilities;

/**
 * static helpers for images and input fields
 */
public class GUITools {

	private static final Color ERROR_COLOR = new Color(255, 190, 190);
	private static final String NORMAL_BACKGROUND = "GUITools.normalBackground";

	/**
	 * marks an invalid input field by an error background, or restores its normal background
	 */
	public static void setFieldColor(JComponent field, boolean error) {
		Color normal = (Color) field.getClientProperty(NORMAL_BACKGROUND);
		if (normal == null) {
			normal = field.getBackground();
			field.putClientProperty(NORMAL_BACKGROUND, normal);
		}
		field.setBackground(error ? ERROR_COLOR : normal);
	}

	/**
	 * one step of sliding: the second image slides in from the right over the first one;
	 * t=0 shows the first image only, t=1 the second one only
	 */
	public static ImageIcon createSlidingImage(ImageIcon first, ImageIcon second, float t) {
		int w = Math.max(first.getIconWidth(), second.getIconWidth());
		int h = Math.max(first.getIconHeight(), second.getIconHeight());
		int dx = Math.round(w * Math.min(1f, Math.max(0f, t)));
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.drawImage(first.getImage(), -dx, 0, null);
		g.drawImage(second.getImage(), w - dx, 0, null);
		g.dispose();
		return new ImageIcon(img);
	}

	/**
	 * grey copy of an icon (e.g. for a disabled button), alpha is kept; null gives null
	 */
	public static ImageIcon getUncolored(ImageIcon icon) {
		if (icon == null) {
			return null;
		}
		BufferedImage img = toBufferedImage(icon.getImage(), 1f);
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				int argb = img.getRGB(x, y);
				int grey = (int) (0.299 * ((argb >> 16) & 0xff) + 0.587 * ((argb >> 8) & 0xff) + 0.114 * (argb & 0xff));
				img.setRGB(x, y, (argb & 0xff000000) | (grey << 16) | (grey << 8) | grey);
			}
		}
		return new ImageIcon(img);
	}

	/**
	 * copy of the icon as ARGB BufferedImage with every alpha multiplied by the given factor
	 */
	public static ImageIcon setTransparency(ImageIcon icon, float alpha) {
		return new ImageIcon(toBufferedImage(icon.getImage(), alpha));
	}

	/**
	 * the ARGB pixels of an icon
	 */
	public static NakedImage getNakedImage(ImageIcon icon) {
		BufferedImage img = toBufferedImage(icon.getImage(), 1f);
		int w = img.getWidth();
		int h = img.getHeight();
		return new NakedImage(w, h, img.getRGB(0, 0, w, h, null, 0, w));
	}

	/**
	 * the ARGB image of a NakedImage
	 */
	public static BufferedImage dressImage(NakedImage naked) {
		int w = naked.getWidth();
		int h = naked.getHeight();
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		img.setRGB(0, 0, w, h, naked.getData(), 0, w);
		return img;
	}

	/**
	 * the lines of a text area as they are shown at its current width (wrapped lines split)
	 */
	public static ArrayList<String> getVirtualLinesFor(JTextArea area) {
		ArrayList<String> lines = new ArrayList<String>();
		String text = area.getText();
		int pos = 0;
		try {
			while (pos < text.length()) {
				int end = Utilities.getRowEnd(area, pos);
				if (end < pos) {
					break;
				}
				// the row end is the offset of its last character (a line break included)
				String row = text.substring(pos, Math.min(end + 1, text.length()));
				lines.add(row.endsWith("\n") ? row.substring(0, row.length() - 1) : row);
				pos = end + 1;
			}
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		return lines;
	}

	private static BufferedImage toBufferedImage(Image image, float alpha) {
		ImageIcon loaded = new ImageIcon(image);
		BufferedImage img = new BufferedImage(Math.max(1, loaded.getIconWidth()), Math.max(1, loaded.getIconHeight()),
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
		g.drawImage(loaded.getImage(), 0, 0, null);
		g.dispose();
		return img;
	}
}
