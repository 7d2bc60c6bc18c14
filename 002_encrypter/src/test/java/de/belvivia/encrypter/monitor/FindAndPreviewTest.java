/*
 * Drives the search dialog and the monitor window against real encrypted files. start builds the
 * static Pool state, registers and selects a new 20000-byte key, and opens the monitor owned by
 * the test frame. Each test then encrypts files with Encrypter, opens a SearchDialog on the folder
 * and inspects the SearchResultTree it fills. Nodes are matched by their user object, the readable
 * name, so a hit shows that a file was recognised as encrypted and its name was decrypted.
 * Selecting a node in the tree decides which preview the monitor shows.
 */
package de.belvivia.encrypter.monitor;

import static de.belvivia.encrypter.processors.KeyJobsTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Common.functions.FunctionManager;
import Common.language.tools.LanguageFactory;

import de.belvivia.encrypter.body.Environment;
import de.belvivia.encrypter.body.Pool;
import de.belvivia.encrypter.dialogs.SearchDialog;
import de.belvivia.encrypter.model.KeyFile;
import de.belvivia.encrypter.model.Model;
import de.belvivia.encrypter.processors.EncoderDecoder;
import de.belvivia.encrypter.processors.Encrypter;
import de.belvivia.encrypter.views.ResultNode;
import de.belvivia.encrypter.views.SearchResultTree;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FindAndPreviewTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private JFrame start() throws Exception {
		JFrame frame = new JFrame();
		Environment.setRootFrame(frame);
		Pool.model = new Model(null);
		Pool.languageFactory = new LanguageFactory("encrypterx_", "/de/belvivia/encrypter/languages/", "en_us");
		Pool.functionManager = new FunctionManager(frame);
		EncoderDecoder.setup("NO KEY", Pool.model.getKeyFiles());
		File k = tmp.newFile("key");
		KeyFile.create(k, 20000, false);
		KeyFile kf = KeyFile.takeAsKey(k);
		Pool.model.getKeyFiles().put(kf.getId(), kf);
		Pool.model.setSelectedKey(kf);
		Monitor.createMonitor(frame, "monitor");
		return frame;
	}

	/**
	 * Polls every 100 ms, for at most about 10 seconds, until the root has children, since results
	 * may arrive after the dialog constructor returns. On timeout it returns quietly and leaves
	 * the failure to the assertions.
	 */
	private static void waitForTree(SearchResultTree tree) throws Exception {
		for (int i = 0; i < 100 && ((TreeNode) tree.getModel().getRoot()).getChildCount() == 0; i++) {
			Thread.sleep(100);
		}
	}

	@Test
	public void encryptedFilesAreFoundAndPreviewed() throws Exception {
		JFrame frame = start();
		File root = tmp.newFolder("root");
		File note = new File(root, "note.txt");
		Files.write(note.toPath(), "Hello monitor".getBytes());
		File pic = new File(root, "pic.png");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "PNG", pic);
		new Encrypter(new File[] {note, pic}, false).run();
		// This file is written after encryption, so it stays plain and must not appear among the
		// results.
		Files.write(new File(root, "plain.txt").toPath(), "not encrypted".getBytes());

		// The monitor is looked up before the SearchDialog exists, so index 0 cannot be the search
		// dialog.
		MonitorView monitor = find(frame.getOwnedWindows()[0], MonitorView.class);
		SearchDialog sd = new SearchDialog(root);
		SearchResultTree tree = find(sd, SearchResultTree.class);
		waitForTree(tree);
		ResultNode noteNode = node(tree, "note.txt");
		ResultNode picNode = node(tree, "pic.png");
		assertNotNull(noteNode);
		assertNotNull(picNode);
		assertEquals(null, node(tree, "plain.txt"));

		// A text result must show the text view and hide the image view, and the PNG result must
		// do the reverse.
		tree.setSelectionPath(new TreePath(noteNode.getPath()));
		assertTrue(find(monitor, TextView.class).isVisible());
		assertFalse(find(monitor, ImageView.class).isVisible());
		tree.setSelectionPath(new TreePath(picNode.getPath()));
		assertTrue(find(monitor, ImageView.class).isVisible());
		assertFalse(find(monitor, TextView.class).isVisible());
		sd.dispose();
		monitor.dispose();
		frame.dispose();
	}

	/** Sibling folders docs and docsx, selected after a cancelled search, are both decrypted; the rest is found again. */
	@Test(timeout = 60000)
	public void siblingFoldersAreDecryptedAfterACancelledSearch() throws Exception {
		JFrame frame = start();
		File root = tmp.newFolder("root");
		File a = new File(root, "docs/a.txt");
		File b = new File(root, "docsx/b.txt");
		File rest = new File(root, "rest.txt");
		for (File f : new File[] {a, b, rest}) {
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), f.getName().getBytes());
		}
		new Encrypter(new File[] {a, b, rest}, false).run();
		SearchDialog sd = new SearchDialog(root);
		SearchResultTree tree = find(sd, SearchResultTree.class);
		waitForTree(tree);
		// The root is selected and the search cancelled before the two sibling folders are
		// selected, so the decryption starts from that cancelled state.
		tree.setSelectionPath(new TreePath(tree.getModel().getRoot()));
		sd.onCancel();
		tree.setSelectionPaths(new TreePath[] {new TreePath(node(tree, "docs").getPath()), new TreePath(node(tree, "docsx").getPath())});
		Object searched = tree.getModel().getRoot();
		// onHelp runs on the event thread and is waited for. Afterwards both files must hold their
		// original text, so neither folder may be missed because "docs" is a prefix of "docsx".
		SwingUtilities.invokeAndWait(sd::onHelp);
		assertEquals("a.txt", new String(Files.readAllBytes(a.toPath())));
		assertEquals("b.txt", new String(Files.readAllBytes(b.toPath())));
		// Waits, at most about 10 seconds, for the tree model to get a different root object than
		// before onHelp. Only then is the new result checked: rest.txt, still encrypted, is found,
		// and the decrypted a.txt is not.
		for (int i = 0; i < 100 && tree.getModel().getRoot() == searched; i++) {
			Thread.sleep(100);
		}
		assertNotNull(node(tree, "rest.txt"));
		assertEquals(null, node(tree, "a.txt"));
		sd.dispose();
		frame.dispose();
	}

	/**
	 * Walks the tree depth first and returns the first node whose user object equals the name, or
	 * null if there is none; with duplicate names, only the first in that order is returned.
	 */
	private static ResultNode node(SearchResultTree tree, String name) {
		Enumeration<?> e = ((ResultNode) tree.getModel().getRoot()).depthFirstEnumeration();
		while (e.hasMoreElements()) {
			ResultNode n = (ResultNode) e.nextElement();
			if (name.equals(n.getUserObject())) {
				return n;
			}
		}
		return null;
	}
}
