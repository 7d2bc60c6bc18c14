/*
 * Shows HTML help pages in a non-modal dialog held in one static instance: createInstance builds
 * it and the static setVisible() shows it. The constructor sizes the dialog and loads the start
 * page from Loader.getUrl(resource, startPage) into a read-only HTML pane inside a scroll pane. It
 * then centres the dialog on screen. Clicking a link loads its URL into the same pane.
 */
package Common.Tools.help;

import Common.GUITools.GBA;
import Common.skin.Loader;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;

public class HelpWindow extends JDialog {
	
	private final Dimension INITIAL_SIZE = new Dimension(600, 400);
	/**
	 * Set only by createInstance; the static setVisible() dereferences it, so calling that first
	 * throws a NullPointerException.
	 */
	private static HelpWindow hw;

	private class BrowserView extends JEditorPane implements HyperlinkListener {
		public BrowserView() {
			init();
		}
	
		private void init() {
			addHyperlinkListener(this);
		}
	
		public void hyperlinkUpdate(HyperlinkEvent e) {
			if (e.getEventType() == HyperlinkEvent.EventType.ENTERED) {
			}
			if (e.getEventType() == HyperlinkEvent.EventType.EXITED) {
			}
			// Only activation, i.e. a click, navigates; a URL that fails to load leaves the
			// current page shown.
			if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
				try {
					URL url = e.getURL();
					setPage(url);
				} catch (Exception f) {
					// Ignore
				}
			}
		}
	}
	
	public static void createInstance(JFrame root, String title, String resource, String startPage) {
		hw = new HelpWindow(root, title, resource, startPage);
	}
	
	private BrowserView browser;
	private final String resource;
	private final String startPage;
	
	public HelpWindow(JFrame root, String title, String resource, String startPage) {
		super(root, title, false);
		this.resource = resource;
		this.startPage = startPage;
		init();
	}

	private void init() {
		setPreferredSize(INITIAL_SIZE);
		setup();
		pack();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the packed dialog: on a 1920 by 1080 screen a 600 by 400 dialog lands at (660,
		// 340).
		setLocation(screenSize.width / 2 - getWidth() / 2, screenSize.height / 2 - getHeight() / 2);
	}
	
	public static void setVisible() {
		hw.setVisible(true);
	}
	
	private void setup() {
		browser = new BrowserView();
		browser.setEditorKit(new HTMLEditorKit());
		browser.setEditable(false);
		try {
			browser.setPage(Loader.getUrl(resource, startPage));
		} catch (Exception e) {
			e.printStackTrace();
		}
		JScrollPane scroller = new JScrollPane(browser, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		getContentPane().setLayout(new GridBagLayout());
		getContentPane().add(scroller, GBA.getLocationCeBoth(0, 0));
	}
}
