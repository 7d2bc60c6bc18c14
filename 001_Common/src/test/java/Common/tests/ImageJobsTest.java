/*
 * Checks GUITools' text-line splitting, its image strip-and-rebuild round trip and its
 * transparency helper, each on input the test makes itself. The images are drawn in memory and
 * written as PNG files into a temporary folder. Each result is then compared pixel by pixel or
 * read back from disk.
 */
package Common.tests;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Common.GUITools.GUITools;
import Common.GUITools.NakedImage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JTextArea;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * GetVirtualLinesTest, NakedImagePackTest and MakeTransparent, done as their mains do it.
 */
public class ImageJobsTest {

	/**
	 * The rule gives each test a fresh folder and removes it afterwards, so the fixed file names
	 * cannot clash between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void getVirtualLinesTestSplitsTheText() {
		JTextArea area = new JTextArea();
		// The expected result assumes that at this width neither line wraps, so the only split is
		// at the newline.
		area.setSize(new Dimension(112, 96));
		area.setText("MustermannMax\nTo Erika 123");
		assertEquals(Arrays.asList("MustermannMax", "To Erika 123"), GUITools.getVirtualLinesFor(area));
	}

	@Test
	public void nakedImagePackTestRebuildsTheImage() throws Exception {
		File file = tmp.newFile("B2C FWD-30.png");
		BufferedImage src = new BufferedImage(300, 200, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = src.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 300, 200);
		g.setColor(Color.GREEN);
		// A green square on white makes the pixel comparison below test position as well as
		// colour.
		g.fillRect(50, 50, 100, 100);
		g.dispose();
		ImageIO.write(src, "PNG", file);

		NakedImage img = GUITools.getNakedImage(new ImageIcon(file.getPath()));
		// 300 × 200 = 60000, so the size is expected to count pixels.
		assertEquals(60000, img.getSize());
		// The clone, not the original, is dressed, so the copy must carry the full pixel data.
		NakedImage img2 = (NakedImage) img.clone();
		BufferedImage img3 = GUITools.dressImage(img2);
		// Both arrays hold ARGB ints row by row with a scan width of 300, so every pixel must
		// match exactly.
		assertArrayEquals(src.getRGB(0, 0, 300, 200, null, 0, 300), img3.getRGB(0, 0, 300, 200, null, 0, 300));
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// ImageIO.write returns false when no writer accepts the image, so true shows the rebuilt
		// image can be encoded as PNG.
		assertTrue(ImageIO.write(img3, "PNG", bos));
	}

	@Test
	public void makeTransparentWritesAPngWithTenthAlpha() throws Exception {
		File source = tmp.newFile("color-stream.png");
		// The image has no alpha channel and is black except for one red pixel at (3, 4).
		BufferedImage src = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
		src.setRGB(3, 4, 0xff0000);
		ImageIO.write(src, "PNG", source);
		File target = new File(tmp.getRoot(), "color-stream-t.png");

		// 0.1 of full alpha 255 is 25.5, which the check below accepts as 26 ± 1.
		ImageIcon tIcon = GUITools.setTransparency(new ImageIcon(source.getPath()), (float) 0.1);
		ImageIO.write((RenderedImage) tIcon.getImage(), "PNG", target);

		BufferedImage out = ImageIO.read(target);
		assertEquals(20, out.getWidth());
		int argb = out.getRGB(3, 4);
		// The unsigned shift leaves the alpha byte as 0 to 255.
		assertEquals(26, (argb >>> 24), 1);
		// The colour channels must pass through the transparency step unchanged.
		assertEquals(0xff0000, argb & 0xffffff);
	}
}
