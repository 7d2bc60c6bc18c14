/*
 * Checks the world to pixel mapping of ScaledPanel, its paint order, and two behaviours of
 * BarPanel: rotated labels and the mouse release.
 */
package Common.GUITools;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ScaledPanelTest {

	/**
	 * Filled by the hooks of panel(), in the order paint calls them.
	 */
	private final List<String> calls = new ArrayList<String>();

	private ScaledPanel panel() {
		return new ScaledPanel("") {
			public void paintBackground(Graphics g) {calls.add("background");}
			public void paintGrid(Graphics2D g) {calls.add("grid");}
			public void paintContents(Graphics g) {calls.add("contents");}
		};
	}

	@Test
	public void mapsWorldToPixelsWithYUpwardFromTheCurrentSize() {
		ScaledPanel p = panel();
		p.setScaling(-1f, 0f, 9f, 2f); // before the panel has a size, as the charts do
		p.setSize(200, 100);
		// The x range is 10 and the y range 2, so 200/10 = 20 and 100/2 = 50 pixels per unit.
		assertEquals(20f, p.getSx(), 1e-6f);
		assertEquals(50f, p.getSy(), 1e-6f);
		assertEquals(0, p.ix(-1f));
		assertEquals(200, p.ix(9f));
		assertEquals(100, p.iy(0f));
		assertEquals(0, p.iy(2f));
		// 100 - 0.5*50 = 75, counted down from the top edge.
		assertEquals(75, p.iy(0.5f));
		assertEquals(3.5f, p.rx(p.ix(3.5f)), 1e-6f);
		assertEquals(1.5f, p.ry(p.iy(1.5f)), 1e-6f);
		// The scale is read from the size at each call: 10*40 = 400 and 50 - 1*25 = 25.
		p.setSize(400, 50);
		assertEquals(400, p.ix(9f));
		assertEquals(25, p.iy(1f));
	}

	@Test
	public void paintsBackgroundThenGridThenContents() {
		ScaledPanel p = panel();
		p.setSize(10, 10);
		Graphics g = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).createGraphics();
		p.paint(g);
		// paintBorder, called after the hooks, is not recorded.
		assertEquals(List.of("background", "grid", "contents"), calls);
	}

	@Test
	public void rotatedBarLabelsFollowTheGraphicsTranslation() {
		BarPanel bar = new BarPanel();
		bar.setSize(200, 100);
		bar.setValues(new float[] {1f, 0.5f});
		bar.setXLables(new String[] {"first", "second"}, 0.5);
		bar.setxLablesColor(Color.WHITE);
		BufferedImage img = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.translate(0, 1000); // the panel lies below the image, so nothing of it may land there
		bar.paint(g);
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				// Every pixel must keep the black of a fresh RGB image; anything drawn into view
				// would break this.
				assertEquals(0, img.getRGB(x, y) & 0xffffff);
			}
		}
	}

	@Test
	public void releasingTheMouseReachesTheBarSelection() {
		// -5 shows whether the listener was called at all.
		int[] selected = {-5};
		BarPanel bar = new BarPanel(null, i -> selected[0] = i);
		bar.setSize(200, 100);
		bar.setSelectedBar(1);
		// Release at (10,10) with one click of the first button, sent through the panel's own
		// event dispatch.
		bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_RELEASED, 0, 0, 10, 10, 1, false, MouseEvent.BUTTON1));
		// released over no bar: selection cleared, listener told 0
		assertEquals(0, selected[0]);
		assertEquals(-1, bar.getSelectedBar());
	}
}
