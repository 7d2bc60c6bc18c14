/*
 * Checks the field colouring, grey conversion and sliding helpers of GUITools on small images
 * built in memory.
 */
package Common.GUITools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JTextField;

import org.junit.Test;

public class GUIToolsTest {

	@Test
	public void fieldColorMarksAnErrorAndRestoresTheFieldsOwnBackground() {
		JTextField field = new JTextField();
		Color own = new Color(10, 20, 30);
		field.setBackground(own);
		GUITools.setFieldColor(field, true);
		Color error = field.getBackground();
		assertNotEquals(own, error);
		// A second error call must not store the error colour as the normal one, or the restore
		// below would fail.
		GUITools.setFieldColor(field, true);
		assertEquals(error, field.getBackground());
		GUITools.setFieldColor(field, false);
		assertEquals(own, field.getBackground());
	}

	@Test
	public void uncoloredIsGreyKeepsAlphaAndToleratesNull() {
		assertNull(GUITools.getUncolored(null));
		BufferedImage img = new BufferedImage(2, 1, BufferedImage.TYPE_INT_ARGB);
		// Half transparent red; only this pixel is checked, the other one stays transparent.
		img.setRGB(0, 0, 0x80ff0000);
		int grey = ((BufferedImage) GUITools.getUncolored(new ImageIcon(img)).getImage()).getRGB(0, 0);
		assertEquals(0x80, grey >>> 24);
		assertEquals((grey >> 16) & 0xff, grey & 0xff);
		assertEquals((grey >> 8) & 0xff, grey & 0xff);
	}

	@Test
	public void slidingImageGoesFromFirstToSecond() {
		ImageIcon red = icon(Color.RED);
		ImageIcon blue = icon(Color.BLUE);
		// The icons are 10 pixels wide; t=0 gives dx=0, so pixel 9 still shows the first image.
		assertEquals(Color.RED.getRGB(), pixel(GUITools.createSlidingImage(red, blue, 0f), 9));
		assertEquals(Color.BLUE.getRGB(), pixel(GUITools.createSlidingImage(red, blue, 1f), 0));
		// t=0.5 gives dx=5: the first image is drawn from x=-5 and covers 0..4, the second from
		// x=5 and covers 5..9.
		ImageIcon half = GUITools.createSlidingImage(red, blue, 0.5f);
		assertEquals(Color.RED.getRGB(), pixel(half, 4));
		assertEquals(Color.BLUE.getRGB(), pixel(half, 5));
	}

	private static ImageIcon icon(Color c) {
		BufferedImage img = new BufferedImage(10, 1, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(c);
		g.fillRect(0, 0, 10, 1);
		g.dispose();
		return new ImageIcon(img);
	}

	private static int pixel(ImageIcon icon, int x) {
		// The cast holds because createSlidingImage returns icons wrapping BufferedImages.
		return ((BufferedImage) icon.getImage()).getRGB(x, 0);
	}
}
