/*
 * Opens an undecorated dialog at 100,100 with size 300x200 on the event thread and takes its title
 * bar as the content pane's first child. Each test then sends that bar a synthetic press and drag,
 * with no release, and checks the window's resulting bounds. Every step waits in settle so that
 * the bounds the window system reports are current before asserting. The test is skipped when no
 * display is available, and the dialog is disposed after each test.
 */
package Common.GUITools.frameless;

import static org.junit.Assert.assertEquals;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * The title bar inside a JFramelessDialog: resizing at the top edge (moving and the action buttons: DialogJobsTest).
 */
public class SystemBarTest {

	private JFramelessDialog dialog;
	private SystemBar bar;

	@Before
	public void open() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		SwingUtilities.invokeAndWait(() -> {
			dialog = new JFramelessDialog(null, "Title", false);
			dialog.setBounds(100, 100, 300, 200);
			dialog.setVisible(true);
			// Relies on the bar being component 0 of the content pane; the cast fails if anything
			// else sits first.
			bar = (SystemBar) dialog.getContentPane().getComponent(0);
		});
		settle();
	}

	/** lets the X server's answers to earlier bounds changes arrive before the next step */
	public static void settle() throws Exception {
		// The sleep gives outside events time to be queued, and the empty invokeAndWait returns
		// only once the event thread has run everything queued before it.
		Thread.sleep(300);
		SwingUtilities.invokeAndWait(() -> { });
	}

	@After
	public void close() throws Exception {
		if (dialog != null) {
			SwingUtilities.invokeAndWait(dialog::dispose);
		}
	}

	private void drag(Point from, Point to) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// The press lands at y=1, inside the bar's top edge; the drag coordinates are relative
			// to the bar, so a negative y points above the window.
			bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, from.x, from.y, 1, false, MouseEvent.BUTTON1));
			bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK, to.x, to.y, 1, false, MouseEvent.BUTTON1));
		});
		settle();
	}

	@Test
	public void draggingTheTopEdgeResizesOnlyAResizableWindow() throws Exception {
		// Dragging 20 px up should move the top from y=100 to 81 and grow the height by the same
		// 19 to 219, which keeps the bottom at 300.
		drag(new Point(50, 1), new Point(50, -19));
		assertEquals(219, dialog.getHeight());
		assertEquals(81, dialog.getY());

		SwingUtilities.invokeAndWait(() -> dialog.setResizable(false));
		settle();
		// Once the dialog is not resizable, the same edge drag of 10 px moves the whole window
		// instead: height stays 219 and y goes from 81 to 71.
		drag(new Point(50, 1), new Point(50, -9));
		assertEquals(219, dialog.getHeight());
		assertEquals(71, dialog.getY());
	}
}
