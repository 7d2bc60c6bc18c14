/*
 * Runs DiskCleaner as a thread on a temporary folder, shows its CleanerProgressDisplay, and stops
 * it with the display's break button once its storage folder has entries. The model's cleaner
 * state ties the parts together: setting it true must show the display, and the break must end the
 * thread, remove CleanerStorage and reset the state.
 */
package de.belvivia.encrypter.processors;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Common.language.tools.LanguageFactory;

import de.belvivia.encrypter.body.Pool;
import de.belvivia.encrypter.model.Model;
import de.belvivia.encrypter.views.CleanerProgressDisplay;

import java.awt.Component;
import java.awt.Container;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The drive cleaner as Options > Clean drive starts it, broken by the progress display's button
 * after its first block (a folder under /tmp stands for the drive; the cleaner never fills it).
 */
public class DiskCleanerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private DiskCleaner dc;

	/**
	 * After a test that failed before the break, this clears the cleaner state and gives a still
	 * running thread up to a minute to end before the next test.
	 */
	@After
	public void stopCleaner() throws Exception {
		if (dc != null && dc.isAlive()) {
			Pool.model.setCleanerState(false);
			dc.join(60000);
		}
	}

	/**
	 * Depth-first search by component name that returns the first match, including c itself.
	 */
	private static Component named(Component c, String name) {
		if (name.equals(c.getName())) return c;
		if (c instanceof Container) {
			for (Component k : ((Container) c).getComponents()) {
				Component f = named(k, name);
				if (f != null) return f;
			}
		}
		return null;
	}

	@Test(timeout = 60000)
	public void breakButtonStopsCleanerAndRemovesItsFiles() throws Exception {
		Pool.model = new Model(null);
		Pool.languageFactory = new LanguageFactory("encrypterx_", "/de/belvivia/encrypter/languages/", "en_us");
		CleanerProgressDisplay cpd = new CleanerProgressDisplay();
		File drive = tmp.newFolder("drive");
		File storage = new File(drive, "CleanerStorage");

		Pool.model.setCleanerDriveName("drive");
		dc = new DiskCleaner(drive);
		dc.start();
		// The state is set after start, and the display must already be visible when the call
		// returns, with no waiting.
		Pool.model.setCleanerState(true);
		assertTrue(cpd.isVisible());
		while (storage.list() == null || storage.list().length < 2) Thread.sleep(20);

		AbstractButton brk = (AbstractButton) named(cpd, "CLEANER_BREAK_BUTTON");
		assertNotNull(brk);
		// The click runs on the event thread and is waited for; the cleaner then has 30 seconds to
		// end before the checks.
		SwingUtilities.invokeAndWait(brk::doClick);
		dc.join(30000);
		assertFalse(dc.isAlive());
		assertFalse(storage.exists());
		assertFalse(Pool.model.isCleanerWorking());
		assertFalse(cpd.isVisible());
	}
}
