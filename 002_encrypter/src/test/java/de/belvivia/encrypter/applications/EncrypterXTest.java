/*
 * Starts EncrypterX once for all tests on a separate thread, which keeps the test thread free to
 * find the disclaimer dialog among the open windows and click its DISCLAIMER_OK button. The frame
 * built by the constructor is then kept for the tests. They check the title, the number of menus
 * and that no menu or item text is empty or shows a missing-text mark, both in English and after
 * switching to German.
 */
package de.belvivia.encrypter.applications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.belvivia.encrypter.body.Environment;
import de.belvivia.encrypter.body.Pool;
import de.belvivia.encrypter.dialogs.DisclaimerDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the program as main does (disclaimer accepted) and checks the main window.
 */
public class EncrypterXTest {

    /**
     * Stays null if the constructor has not returned within the join timeout;
     * mainWindowShowsWithEveryMenuText asserts against that.
     */
    private static EncrypterX frame;

    @BeforeClass
    public static void start() throws Exception {
        Environment.setup(Files.createTempDirectory("encrypterx").toString());
        // A one-element array lets the lambda hand the frame out of its thread, since a lambda may
        // capture only effectively final locals.
        final EncrypterX[] started = new EncrypterX[1];
        Thread t = new Thread(() -> started[0] = new EncrypterX());
        t.start();
        DisclaimerDialog dd = null;
        // Polls for up to 150 times 200 ms, which is 30 s.
        for (int i = 0; i < 150 && dd == null; i++) {
            Thread.sleep(200);
            for (Window w : Window.getWindows()) {
                if (w instanceof DisclaimerDialog && w.isShowing()) dd = (DisclaimerDialog) w;
            }
        }
        assertNotNull("disclaimer shown", dd);
        // Finding the button by component name keeps the lookup independent of the language of its
        // label.
        final AbstractButton ok = (AbstractButton) find(dd, "DISCLAIMER_OK");
        SwingUtilities.invokeAndWait(ok::doClick);
        // Waits up to 20 s for the constructor to return after the click.
        t.join(20000);
        frame = started[0];
    }

    @AfterClass
    public static void stop() throws Exception {
        // The frame is disposed on the event thread; nothing is disposed if the frame never
        // arrived.
        if (frame != null) SwingUtilities.invokeAndWait(frame::dispose);
    }

    /**
     * Searches depth first by component name and returns the first match, or null.
     */
    private static Component find(Container c, String name) {
        for (Component k : c.getComponents()) {
            if (name.equals(k.getName())) return k;
            if (k instanceof Container) {
                Component f = find((Container) k, name);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Submenus are checked recursively. Separators are not AbstractButtons and are skipped, while
     * every other item needs a non-empty text without "???" or "Missing".
     */
    private static void checkTexts(JMenu menu) {
        assertTrue(menu.getText().length() > 0);
        assertFalse(menu.getText(), menu.getText().contains("???"));
        for (Component c : menu.getMenuComponents()) {
            if (c instanceof JMenu) checkTexts((JMenu) c);
            else if (c instanceof AbstractButton) {
                String s = ((AbstractButton) c).getText();
                assertTrue(s.length() > 0);
                assertFalse(s, s.contains("???") || s.contains("Missing"));
            }
        }
    }

    @Test
    public void mainWindowShowsWithEveryMenuText() {
        assertNotNull(frame);
        assertTrue(frame.isShowing());
        assertEquals("EncrypterX", frame.getTitle());
        JMenuBar bar = frame.getJMenuBar();
        // The menu bar must hold exactly four menus.
        assertEquals(4, bar.getMenuCount());
        for (int i = 0; i < bar.getMenuCount(); i++) checkTexts(bar.getMenu(i));
    }

    @Test
    public void languageSwitchChangesTheMenus() throws Exception {
        // The language is switched on the event thread. Menu 0 must then read "Optionen", and its
        // texts are checked in German.
        SwingUtilities.invokeAndWait(() -> Pool.languageFactory.setNewLanguage("de_de"));
        assertEquals("Optionen", frame.getJMenuBar().getMenu(0).getText());
        checkTexts(frame.getJMenuBar().getMenu(0));
        // Switches back to en_us, so tests that run after this one see the English texts.
        SwingUtilities.invokeAndWait(() -> Pool.languageFactory.setNewLanguage("en_us"));
        assertEquals("Options", frame.getJMenuBar().getMenu(0).getText());
    }
}
