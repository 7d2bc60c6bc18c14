/*
 * Starts each chart or frame demo through its main, waits with frame until a window of that class
 * shows, and finds the panel inside with find. It then paints the panel into an off-screen image
 * with paint and inspects pixels, or reads private fields by reflection. All frames are disposed
 * after each test. The three static helpers are also called from DialogJobsTest.
 */
package Common.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Common.GUITools.BarPanel;
import Common.GUITools.PiePanel;
import Common.GUITools.SplitBarPanel;
import Common.Tools.math.SplinesTest;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * The chart and frame jobs started from their mains (windows; run under xvfb-run).
 */
public class ChartJobsTest {

	@Before
	public void needsDisplay() {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
	}

	@After
	public void closeFrames() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// Disposes every frame, including those a main opened, so no window from one test is
			// still showing when the next test searches.
			for (Frame f : Frame.getFrames()) {
				f.dispose();
			}
		});
	}

	@Test
	public void splitBarTestStacksTheValuesOfEachGroup() throws Exception {
		SplitBarTest.main(new String[0]);
		SplitBarPanel p = find(frame(SplitBarTest.class), SplitBarPanel.class);
		BufferedImage img = paint(p);
		// group 0 holds 0.27 (blue) below 0.12 (pink), the bar stands at x=1
		Color lower = new Color(img.getRGB(p.ix(1f), p.iy(0.1f)));
		Color upper = new Color(img.getRGB(p.ix(1f), p.iy(0.33f)));
		assertTrue(lower.toString(), lower.getBlue() > lower.getRed());
		assertTrue(upper.toString(), upper.getRed() > upper.getBlue());
		// 0.45 is above the stack's top at 0.39, so only background may be drawn there.
		Color above = new Color(img.getRGB(p.ix(1f), p.iy(0.45f)));
		assertEquals(p.getBackground(), above);
	}

	@Test
	public void barTestShowsTheMemoryBar() throws Exception {
		BarTest.main(new String[0]);
		BarPanel bar = find(frame(BarTest.class), BarPanel.class);
		// the memory monitor's timer updates the bar after 500 ms
		long end = System.currentTimeMillis() + 5000;
		while (bar.getToolTipText() == null && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		// String.valueOf keeps the message readable if the tooltip is still null.
		assertTrue(String.valueOf(bar.getToolTipText()), bar.getToolTipText().contains(" MB"));
		assertTrue(bar.getWidth() > 0 && bar.getHeight() > 0);
		// The painted image is not inspected; the call only has to finish without throwing.
		paint(bar);
	}

	@Test
	public void pieTestPaintsTheSlices() throws Exception {
		PieTest.main(new String[0]);
		PiePanel p = find(frame(PieTest.class), PiePanel.class);
		BufferedImage img = paint(p);
		int coloured = 0;
		// Samples every 4th pixel in each direction; a saturation above 0.3 counts as slice
		// colour, so white, black and grey do not count.
		for (int y = 0; y < img.getHeight(); y += 4) {
			for (int x = 0; x < img.getWidth(); x += 4) {
				Color c = new Color(img.getRGB(x, y));
				float[] hsb = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
				if (hsb[1] > 0.3f) {
					coloured++;
				}
			}
		}
		assertTrue("coloured samples: " + coloured, coloured > 500);
		// a label box starts 5 px before its label, or before its sub-label where that sticks out
		Field used = PiePanel.class.getDeclaredField("usedSpaces");
		used.setAccessible(true);
		int plain = 0;
		for (Object r : (List<?>) used.get(p)) {
			Field tx = r.getClass().getDeclaredField("tx"), subLabel = r.getClass().getDeclaredField("subLabel");
			tx.setAccessible(true);
			subLabel.setAccessible(true);
			// Only boxes without a sub-label are checked, since a box with one may start further
			// left.
			if (subLabel.get(r) == null) {
				assertEquals(tx.getInt(r) - 5, ((Rectangle) r).x);
				plain++;
			}
		}
		// Exactly two labels in the demo have no sub-label.
		assertEquals(2, plain);
	}

	@Test
	public void splinesTestPrintsTheCurveBetweenTheKnots() throws Exception {
		// Captures System.out during construction and restores it in finally, even when
		// construction throws.
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			// Constructing SplinesTest prints the curve; dispose then closes its window.
			SwingUtilities.invokeAndWait(() -> new SplinesTest().dispose());
		} finally {
			System.setOut(old);
		}
		// \R splits on any line break, so the count does not depend on the platform's separator.
		String[] lines = out.toString().trim().split("\\R");
		assertEquals(40, lines.length);
		assertEquals("400.0-0.7", lines[0]);
		assertEquals(0.8, Double.parseDouble(lines[10].substring(lines[10].indexOf('-') + 1)), 1e-9);
	}

	@Test
	public void movingButtonTestShowsItsFrame() throws Exception {
		MovingButtonTest.main(new String[0]);
		Frame f = frame(MovingButtonTest.class);
		assertTrue(f.isVisible());
		// MovingButtonTest opens at a fixed 1576 x 1000.
		assertEquals(1576, f.getWidth());
		assertEquals(1000, f.getHeight());
	}

	/**
	 * Polls every 50 ms for up to 5 s for a showing frame of the given class, and before returning
	 * lets the event thread finish the work already queued. It throws AssertionError when no such
	 * frame appears.
	 */
	static Frame frame(Class<?> type) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			for (Frame f : Frame.getFrames()) {
				if (type.isInstance(f) && f.isShowing()) {
					SwingUtilities.invokeAndWait(() -> { });
					return f;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError(type.getSimpleName() + " not shown");
	}

	/**
	 * Searches the component tree depth first in child order and tests a child itself before its
	 * descendants; returns null when nothing matches.
	 */
	static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T t = find((Container) child, type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	static BufferedImage paint(JComponent c) throws Exception {
		// The image takes the component's current size, so the component must already be laid out
		// with a non-zero size; painting runs on the event thread.
		BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> {
			java.awt.Graphics2D g = img.createGraphics();
			c.paint(g);
			g.dispose();
		});
		return img;
	}
}
