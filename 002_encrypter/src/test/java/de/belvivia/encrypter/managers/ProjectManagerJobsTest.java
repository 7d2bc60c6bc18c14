/*
 * Checks menu functions end to end. startManager sets up the Environment, root frame,
 * FunctionManager, Model, language, EncoderDecoder, ProjectManager and VaultsMonitor once. The
 * tests then invoke functions by numeric id on the event thread, as the menus do, and read the
 * results from what appears on screen. Helpers poll Window.getWindows for a dialog of a given type
 * or for any modal message, collect the texts of labels and text components, and find buttons by
 * their text. The tests share the static Pool state, so each vault test removes its vault at the
 * end and the drive test restores the marker it found.
 */
package de.belvivia.encrypter.managers;

import static de.belvivia.encrypter.processors.KeyJobsTest.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Common.functions.FunctionManager;
import Common.language.tools.LanguageFactory;

import de.belvivia.encrypter.body.Environment;
import de.belvivia.encrypter.body.Pool;
import de.belvivia.encrypter.dialogs.AboutDialog;
import de.belvivia.encrypter.dialogs.DocuDialog;
import de.belvivia.encrypter.dialogs.DriveSelectionDialog;
import de.belvivia.encrypter.dialogs.KeyTransferTest;
import de.belvivia.encrypter.dialogs.VaultSelDialog;
import de.belvivia.encrypter.model.KeyFile;
import de.belvivia.encrypter.model.KeyFiles;
import de.belvivia.encrypter.model.Model;
import de.belvivia.encrypter.model.Vault;
import de.belvivia.encrypter.processors.EncoderDecoder;
import de.belvivia.encrypter.processors.VaultsMonitor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Menu jobs run through ProjectManager as the program invokes them: help dialogs, vault close and
 * open, marking and unmarking a drive.
 */
public class ProjectManagerJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void startManager() throws Exception {
		// Uses a fresh temporary folder as the environment. The model is built on the function
		// manager, and EncoderDecoder on the model's key files, so these steps follow the order
		// shown.
		Environment.setup(Files.createTempDirectory("pmjobs").toString());
		JFrame frame = new JFrame();
		Environment.setRootFrame(frame);
		Pool.functionManager = new FunctionManager(frame);
		Pool.model = new Model(Pool.functionManager);
		Pool.languageFactory = new LanguageFactory("encrypterx_", "/de/belvivia/encrypter/languages/", "en_us");
		EncoderDecoder.setup("NO KEY", Pool.model.getKeyFiles());
		Pool.model.setSystemReady();
		ProjectManager.createInstance();
		VaultsMonitor.createInstance();
	}

	/**
	 * invokeLater returns at once, so a function that opens a modal dialog does not block the test
	 * thread.
	 */
	private static void invoke(int id) {
		SwingUtilities.invokeLater(() -> Pool.functionManager.invokeFunction(id));
	}

	private static <T extends Window> T waitFor(Class<T> type) throws Exception {
		// Polls for up to 100 x 100 ms, about 10 s, and returns null if no such window shows;
		// callers assert that the result is not null.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) return type.cast(w);
			}
			Thread.sleep(100);
		}
		return null;
	}

	/** The showing modal dialog other than the given one (the program's message boxes). */
	private static Dialog waitForMessage(Window not) throws Exception {
		// Passing null excludes no window; polls for up to 10 s like waitFor.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof Dialog && w != not && w.isShowing() && ((Dialog) w).isModal()) return (Dialog) w;
			}
			Thread.sleep(100);
		}
		return null;
	}

	private static void texts(Component c, StringBuilder sb) {
		// Walks the tree depth first and adds one line per JLabel or text component. Labels are
		// containers too, so their children are visited as well.
		if (c instanceof JLabel) sb.append(((JLabel) c).getText()).append('\n');
		if (c instanceof JTextComponent) sb.append(((JTextComponent) c).getText()).append('\n');
		if (c instanceof Container) for (Component k : ((Container) c).getComponents()) texts(k, sb);
	}

	private static String texts(Component c) {
		StringBuilder sb = new StringBuilder();
		texts(c, sb);
		return sb.toString();
	}

	private static AbstractButton button(Component c, String text) {
		// Searches depth first and returns the first button whose text equals text exactly, or
		// null.
		if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) return (AbstractButton) c;
		if (c instanceof Container) {
			for (Component k : ((Container) c).getComponents()) {
				AbstractButton b = button(k, text);
				if (b != null) return b;
			}
		}
		return null;
	}

	private static void close(Window w) throws Exception {
		// invokeAndWait makes the disposal finish before the next step.
		SwingUtilities.invokeAndWait(w::dispose);
	}

	@Test(timeout = 30000)
	public void aboutAndDocumentationOpenWithText() throws Exception {
		// Function 7 opens the about dialog and function 8 the documentation; neither dialog's
		// text may contain "???".
		invoke(7);
		AboutDialog about = waitFor(AboutDialog.class);
		assertNotNull(about);
		String s = texts(about);
		assertTrue(s, s.contains("EncrypterX") && s.contains(System.getProperty("java.version")));
		assertFalse(s, s.contains("???"));
		close(about);

		invoke(8);
		DocuDialog docu = waitFor(DocuDialog.class);
		assertNotNull(docu);
		s = texts(docu);
		assertTrue(s, s.contains("key"));
		assertFalse(s, s.contains("???"));
		close(docu);
	}

	private static void fill(File f, int size, int seed) throws Exception {
		byte[] b = new byte[size];
		// The seed makes the content repeatable from run to run; parent folders are created before
		// the write.
		new java.util.Random(seed).nextBytes(b);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), b);
	}

	@Test(timeout = 60000)
	public void vaultClosedByDoorAndOpenedAgain() throws Exception {
		closeAndOpenVault("ws", 1);
	}

	/** The working folders' name recurs in their parent's name; the second close backs up a filled vault. */
	@Test(timeout = 60000)
	public void vaultInFoldersNamedLikeTheirParentClosedTwice() throws Exception {
		// Runs two rounds, so the second close works on a vault filled by the first.
		File vaultDir = closeAndOpenVault("docsroot", 2);
		// Neither a folder named as the parent path followed by Backup-vault, nor a Backup-vault
		// folder inside the parent, may be left.
		assertFalse(new File(vaultDir.getParent() + "Backup-vault").exists());
		assertFalse(new File(vaultDir.getParentFile(), "Backup-vault").exists());
	}

	private File closeAndOpenVault(String wsName, int rounds) throws Exception {
		File key = tmp.newFile("vaultKey");
		KeyFile.create(key, 50000, false);
		KeyFile kf = KeyFile.takeAsKey(key);
		Pool.model.getKeyFiles().put(kf.getId(), kf);
		Pool.model.setSelectedKey(kf);

		File ws = tmp.newFolder(wsName);
		File vaultDir = tmp.newFolder("vault");
		fill(new File(ws, "docs/a.txt"), 3000, 1);
		fill(new File(ws, "docs/sub/b.bin"), 7000, 2);
		fill(new File(ws, "pics/c.png"), 5000, 3);
		byte[] a = Files.readAllBytes(new File(ws, "docs/a.txt").toPath());
		byte[] b = Files.readAllBytes(new File(ws, "docs/sub/b.bin").toPath());
		byte[] c = Files.readAllBytes(new File(ws, "pics/c.png").toPath());

		Vault v = new Vault("test");
		v.setVaultLocation(vaultDir.getAbsolutePath() + File.separator);
		v.getWorkingLocations().add(new File(ws, "docs").getAbsolutePath() + File.separator);
		v.getWorkingLocations().add(new File(ws, "pics").getAbsolutePath() + File.separator);
		Pool.model.addVault(v);
		Pool.model.changeCurrentVault(v);

		for (int round = 0; round < rounds; round++) {
			// Function 36 closes the current vault. The loop then waits until the background
			// cleaner is idle and no CleanerStorage folder is left.
			SwingUtilities.invokeAndWait(() -> Pool.functionManager.invokeFunction(36));
			Thread.sleep(300);
			while (Pool.model.isBackgroundCleanerActive() || new File(ws, "CleanerStorage").exists()) Thread.sleep(100);
			assertFalse(v.isOpen());
			// After the close, the vault holds its reference file and both working folders are
			// gone.
			assertTrue(new File(vaultDir, Vault.FOLDER_REFERENCE_FILE).exists());
			assertFalse(new File(ws, "docs").exists() || new File(ws, "pics").exists());
			assertFalse(Pool.model.isVaultOpen());

			// Function 35 reopens the vault and has run by the time invokeAndWait returns. The
			// files must match byte for byte, with only docs and pics left in the workspace.
			SwingUtilities.invokeAndWait(() -> Pool.functionManager.invokeFunction(35));
			assertTrue(v.isOpen());
			assertArrayEquals(a, Files.readAllBytes(new File(ws, "docs/a.txt").toPath()));
			assertArrayEquals(b, Files.readAllBytes(new File(ws, "docs/sub/b.bin").toPath()));
			assertArrayEquals(c, Files.readAllBytes(new File(ws, "pics/c.png").toPath()));
			assertEquals(2, ws.listFiles().length);
		}
		Pool.model.removeVault(v);
		return vaultDir;
	}

	/** Without a selected key nothing is encrypted: the close fails and the workspace stays as it was. */
	@Test(timeout = 60000)
	public void vaultCloseWithoutKeyKeepsTheWorkspace() throws Exception {
		// With no selected key, function 36 runs through invokeLater, because the error it raises
		// is shown in a modal dialog.
		Pool.model.setSelectedKey(null);
		File ws = tmp.newFolder("nokey");
		fill(new File(ws, "docs/a.txt"), 3000, 1);
		byte[] a = Files.readAllBytes(new File(ws, "docs/a.txt").toPath());
		Vault v = new Vault("nokey");
		v.setVaultLocation(tmp.newFolder("vault").getAbsolutePath() + File.separator);
		v.getWorkingLocations().add(new File(ws, "docs").getAbsolutePath() + File.separator);
		Pool.model.addVault(v);
		Pool.model.changeCurrentVault(v);
		invoke(36);
		String error = Pool.languageFactory.getProperty("ANY_CLOSING_ERROR");
		Dialog msg = null;
		// Other modal dialogs may show first, so the search repeats until one contains the closing
		// error text.
		for (int i = 0; i < 100 && msg == null; i++) {
			Dialog d = waitForMessage(null);
			if (d != null && texts(d).contains(error)) msg = d;
			else Thread.sleep(100);
		}
		assertNotNull(msg);
		close(msg);
		// The vault must still be open and the file unchanged.
		assertTrue(v.isOpen());
		assertArrayEquals(a, Files.readAllBytes(new File(ws, "docs/a.txt").toPath()));
		Pool.model.removeVault(v);
	}

	@Test
	public void vaultAddedWhileSelectionDialogIsOpenShowsItsState() throws Exception {
		// The dialog exists before the vault is added, so its list must pick up the addition; a
		// vault that was never closed is listed as open.
		VaultSelDialog vsd = new VaultSelDialog();
		Vault v = new Vault("listed");
		v.setVaultLocation(tmp.newFolder("v2").getAbsolutePath() + File.separator);
		v.getWorkingLocations().add(tmp.newFolder("w2", "x").getAbsolutePath() + File.separator);
		Pool.model.addVault(v);
		JList<?> list = find(vsd, JList.class);
		assertEquals("listed (open)", list.getModel().getElementAt(list.getModel().getSize() - 1).toString());
		close(vsd);
		Pool.model.removeVault(v);
	}

	/** Closing the removal question of a closed vault by its window's close control keeps the vault. */
	@Test(timeout = 30000)
	public void closedVaultStaysWhenItsRemovalQuestionIsClosed() throws Exception {
		VaultSelDialog vsd = new VaultSelDialog();
		Vault v = new Vault("kept");
		v.setVaultLocation(tmp.newFolder("v3").getAbsolutePath() + File.separator);
		v.getWorkingLocations().add(tmp.newFolder("w3", "x").getAbsolutePath() + File.separator);
		// The vault is marked closed, so removing it asks a question first.
		v.setOpen(false);
		Pool.model.addVault(v);
		JList<?> list = find(vsd, JList.class);
		SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(list.getModel().getSize() - 1));
		AbstractButton remove = KeyTransferTest.get(vsd, "btnRemoveVault");
		// invokeLater, because the click opens a modal question.
		SwingUtilities.invokeLater(remove::doClick);
		Dialog question = waitForMessage(vsd);
		assertNotNull(question);
		// Closes the question with the window control instead of a button. The empty invokeAndWait
		// then lets pending event-thread work finish before the check.
		SwingUtilities.invokeAndWait(() -> question.dispatchEvent(new WindowEvent(question, WindowEvent.WINDOW_CLOSING)));
		SwingUtilities.invokeAndWait(() -> {});
		assertTrue(Pool.model.getPersistantData().getVaults().contains(v));
		close(vsd);
		Pool.model.removeVault(v);
	}

	/**
	 * Invokes the function and confirms the drive selection with the OK button, found by its
	 * localized text. The result message must contain the localized text of resultKey.
	 */
	private static void markJob(int id, String resultKey) throws Exception {
		invoke(id);
		DriveSelectionDialog dsd = waitFor(DriveSelectionDialog.class);
		assertNotNull(dsd);
		AbstractButton ok = button(dsd, Pool.languageFactory.getProperty("DRIVE_SELECTION_DIALOG_OK_BUTTON"));
		assertTrue("the drive / is offered", ok.isEnabled());
		SwingUtilities.invokeAndWait(ok::doClick);
		Dialog msg = waitForMessage(dsd);
		assertNotNull(msg);
		String s = texts(msg);
		close(msg);
		assertTrue(s, s.contains(Pool.languageFactory.getProperty(resultKey)));
	}

	/** Works on "/" (the only root here) and leaves it marked or unmarked as it was found. */
	@Test(timeout = 30000)
	public void markAndUnmarkSecretDrive() throws Exception {
		File root = File.listRoots()[0];
		// Skips unless there is exactly one root and it is writable.
		Assume.assumeTrue(File.listRoots().length == 1 && root.canWrite());
		File marker = new File(root, "a45f210b4cd22af");
		boolean wasMarked = marker.exists();
		try {
			// An existing marker is removed first, so marking starts from an unmarked drive.
			if (wasMarked) {
				markJob(32, "MARK_REMOVE_SUCCESS");
				assertFalse(marker.exists());
			}
			markJob(31, "MARK_SUCCESS");
			// The marker must hold exactly this text, and searchForDrives must then find only the
			// root.
			assertEquals("($%%$)31#909#", new String(Files.readAllBytes(marker.toPath())));
			assertEquals(Collections.singletonList(root), KeyFiles.searchForDrives());
			if (!wasMarked) {
				markJob(32, "MARK_REMOVE_SUCCESS");
				assertFalse(marker.exists());
			}
		}
		finally {
			// Restores the marker if it existed before, and removes it if this test created it.
			if (wasMarked && !marker.exists()) Files.write(marker.toPath(), "($%%$)31#909#".getBytes());
			if (!wasMarked) marker.delete();
		}
	}
}
