/*
 * Covers three dialog jobs plus two chooser and object-file checks. FileChooserTest's private
 * execute blocks while its modal chooser is open, so it runs on a worker thread while the test
 * thread polls open windows for the chooser, checks its look and cancels it. The UnicodeViewer
 * part drags the selector dialog by its SystemBar and closes it with the bar's first button. The
 * PortInfosTest part redirects user.home, assigns a description to a port and reads the saved map
 * back.
 */
package Common.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Common.GUITools.ColoredFileChooser;
import Common.GUITools.frameless.SystemBar;
import Common.GUITools.frameless.SystemBarTest;
import Common.Tools.Tools;
import Common.communication.tcpip.PortInfosMap;
import Common.communication.tcpip.PortSelectorPanel;
import Common.language.tools.UnicodeSelectorDialog;
import Common.skin.Loader;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.File;
import java.awt.Window;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.plaf.metal.MetalFileChooserUI;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The dialog jobs: FileChooserTest, UnicodeViewer and PortInfosTest (windows; run under xvfb-run).
 */
public class DialogJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void needsDisplay() {
		// Every window test is skipped when no display is available.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
	}

	@Test
	public void fileChooserTestOpensTheColoredChooserUntilCancelled() throws Exception {
		FileChooserTest job = new FileChooserTest();
		// execute is private, so it is opened up by reflection.
		Method execute = FileChooserTest.class.getDeclaredMethod("execute");
		execute.setAccessible(true);
		AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
		Thread t = new Thread(() -> {
			try {
				execute.invoke(job); // blocks while the modal chooser is open
			} catch (Throwable e) {
				// Catches any throwable, including the InvocationTargetException that wraps an
				// exception from execute.
				failure.set(e);
			}
		});
		t.start();
		ColoredFileChooser fc = null;
		long end = System.currentTimeMillis() + 10000;
		// Polls every 50 ms for up to 10 s for a showing JDialog that contains a
		// ColoredFileChooser.
		while (fc == null && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			for (Window w : Window.getWindows()) {
				if (fc == null && w instanceof JDialog && w.isShowing()) {
					fc = ChartJobsTest.find(((JDialog) w).getContentPane(), ColoredFileChooser.class);
				}
			}
		}
		// Appends any failure from the worker so a startup error appears in the message.
		assertNotNull("chooser not shown " + failure.get(), fc);
		assertTrue(fc.getUI() instanceof MetalFileChooserUI);
		// The chooser is styled with a dark background of (32, 32, 48).
		assertEquals(new Color(32, 32, 48), fc.getBackground());
		assertNotNull(fc.getAccessory());
		ColoredFileChooser chooser = fc;
		Thread.sleep(300); // let the modal dialog settle before it is cancelled
		// Cancelling on the event thread closes the modal dialog and lets execute return on the
		// worker.
		SwingUtilities.invokeAndWait(chooser::cancelSelection);
		t.join(5000);
		// The worker must have finished within 5 s with nothing caught.
		assertTrue(!t.isAlive() && failure.get() == null);
		job.dispose();
	}

	@Test
	public void chooserWithAPresetNameShowsIt() {
		ColoredFileChooser fc = new ColoredFileChooser(tmp.getRoot().getPath(), "name.txt");
		// The preset name appears in the Metal UI's file name field.
		assertEquals("name.txt", ((MetalFileChooserUI) fc.getUI()).getFileName());
	}

	/** The chooser's preview reads a selected object file only as JDK and Common classes. */
	@Test
	public void objectFilesAreReadOnlyAsJdkAndCommonClasses() throws Exception {
		File point = tmp.newFile("point");
		File model = tmp.newFile("model");
		// The Point is written as a plain object stream and the list model as a zipped one.
		Tools.writeObjectStream(point.getPath(), new Point(1, 2));
		Tools.writeZippedObjectStream(model.getPath(), new DefaultListModel<String>());
		assertEquals(new Point(1, 2), Tools.readObjectStream(point.getPath()));
		// Reading the model file gives null rather than an object or an exception.
		assertNull(Tools.readObjectStream(model.getPath()));
	}

	@Test
	public void unicodeViewerSelectorMovesAndClosesByItsSystemBar() throws Exception {
		// UnicodeViewer.init without its System.exit
		JFrame owner = new JFrame();
		// Loads the window icon the way UnicodeViewer's init does.
		owner.setIconImage(Loader.loadIcon("/Common/resources/", "unicodeViewer.png", null).getImage());
		AtomicReference<UnicodeSelectorDialog> usd = new AtomicReference<UnicodeSelectorDialog>();
		SwingUtilities.invokeAndWait(() -> {
			owner.setVisible(true);
			// Selector with no second argument and 0 as its last value, created on the event
			// thread with the frame as owner.
			usd.set(UnicodeSelectorDialog.createSelector(owner, null, 0));
			usd.get().setVisible(true);
		});
		SystemBarTest.settle();
		UnicodeSelectorDialog dialog = usd.get();
		SystemBar bar = ChartJobsTest.find(dialog.getContentPane(), SystemBar.class);
		Point before = dialog.getLocation();
		SwingUtilities.invokeAndWait(() -> {
			// Pressing at (40,10) and dragging to (20,15) is a move of -20 in x and +5 in y.
			bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, 40, 10, 1, false, MouseEvent.BUTTON1));
			bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK, 20, 15, 1, false, MouseEvent.BUTTON1));
		});
		SystemBarTest.settle();
		// The dialog moves by exactly the drag distance.
		assertEquals(new Point(before.x - 20, before.y + 5), dialog.getLocation());
		assertTrue(dialog.isShowing());
		// find returns the bar's first JButton in depth-first order; clicking it must hide the
		// dialog.
		SwingUtilities.invokeAndWait(() -> ChartJobsTest.find(bar, JButton.class).doClick());
		assertTrue(!dialog.isShowing());
		SwingUtilities.invokeAndWait(owner::dispose);
	}

	@Test
	public void portInfosTestListsThePortRangesAndSavesTheMap() throws Exception {
		String home = System.getProperty("user.home");
		// Points user.home at a temporary folder while main runs and restores it in finally, so
		// the saved map does not go to the real home.
		System.setProperty("user.home", new File(tmp.getRoot(), "home").getPath());
		try {
			PortInfosTest.main(new String[] {"userHome"});
		} finally {
			System.setProperty("user.home", home);
		}
		Frame f = ChartJobsTest.frame(PortInfosTest.class);
		PortSelectorPanel panel = ChartJobsTest.find(f, PortSelectorPanel.class);
		JComboBox<?> ranges = ChartJobsTest.find(panel, JComboBox.class);
		JList<?> ports = ChartJobsTest.find(panel, JList.class);
		JTextField description = ChartJobsTest.find(panel, JTextField.class);
		// The range list starts at 0-9999 and ends at 60000-65535.
		assertEquals("0-9999", ranges.getItemAt(0));
		assertEquals("60000-65535", ranges.getItemAt(ranges.getItemCount() - 1));
		SwingUtilities.invokeAndWait(() -> {
			ranges.setSelectedItem("60000-65535");
			ports.setSelectedIndex(0);
			description.setText("my service");
			// postActionEvent fires the field's action listeners as Enter would, which stores the
			// description for the selected port.
			description.postActionEvent();
		});
		assertTrue(description.isEditable());
		// The list of assigned ports sits in the scroll pane at child index 3 of the panel.
		JList<?> assigned = (JList<?>) ((JScrollPane) panel.getComponent(3)).getViewport().getView();
		assertEquals(1, assigned.getModel().getSize());
		// The expected file path is the redirected home text followed by "\PortInfos\Data" as a
		// single name, then Assignments.ports.
		PortInfosMap saved = (PortInfosMap) Tools.readZippedObjectStream(new File(tmp.getRoot(), "home\\PortInfos\\Data/Assignments.ports").getPath());
		// The map is keyed by the range text; its first entry is port 60000, the first in that
		// range.
		assertEquals(60000, saved.get("60000-65535").get(0).getPortNumber());
		assertEquals("my service", saved.get("60000-65535").get(0).getDescription());
		SwingUtilities.invokeAndWait(f::dispose);
	}
}
