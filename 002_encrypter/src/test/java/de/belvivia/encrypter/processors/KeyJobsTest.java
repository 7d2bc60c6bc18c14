/*
 * Tests key discovery and the key dialogs against a temporary drive folder that holds a
 * KeyFiles.FOLDER_NAME subfolder. setUp resets the static Pool state, and the tests write keys
 * into that subfolder with the creation modes of KeyFile. KeyFilesSearcher.search then fills the
 * model with the found keys, their locations and the bundle folders. The dialogs are read through
 * find, which FindAndPreviewTest also imports to look up components by type.
 */
package de.belvivia.encrypter.processors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Common.language.tools.LanguageFactory;

import de.belvivia.encrypter.body.Environment;
import de.belvivia.encrypter.body.Pool;
import de.belvivia.encrypter.dialogs.KeyListDialog;
import de.belvivia.encrypter.dialogs.KeySelectionDialog;
import de.belvivia.encrypter.model.KeyFile;
import de.belvivia.encrypter.model.KeyFiles;
import de.belvivia.encrypter.model.Model;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextArea;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The key jobs as the program joins them; a folder under /tmp stands for a marked drive.
 */
public class KeyJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File drive;
	private File bundle;

	@Before
	public void setUp() throws Exception {
		Pool.model = new Model(null);
		Pool.languageFactory = new LanguageFactory("encrypterx_", "/de/belvivia/encrypter/languages/", "en_us");
		EncoderDecoder.setup("NO KEY", Pool.model.getKeyFiles());
		drive = tmp.newFolder("drive");
		bundle = new File(drive, KeyFiles.FOLDER_NAME);
		bundle.mkdirs();
	}

	private void search() {
		KeyFilesSearcher.search(Pool.model, new ArrayList<File>(Collections.singletonList(drive)));
	}

	@Test
	public void keysOfEveryModeAreFoundBySearcher() throws Exception {
		File data = tmp.newFile("data.def");
		// This 1024-byte file is the source for the key created from a file, and that key must end
		// up with exactly 1024 bytes of key data.
		Files.write(data.toPath(), new byte[1024]);
		KeyFile.create(new File(bundle, "random"), 700, false);
		KeyFile.create(new File(bundle, "balanced"), 700, true);
		KeyFile.createPseudoRandomKey(new File(bundle, "pseudo"), 700, 12345L, true);
		KeyFile.create(new File(bundle, "fromFile"), data.getAbsolutePath());
		// A plain text file in the bundle folder must not be counted, so four keys and four
		// locations are expected.
		Files.write(tmp.newFile("drive/Bundle/notAKey.txt").toPath(), "hello".getBytes());
		search();
		assertEquals(Collections.singletonList(bundle), Pool.model.getBundleFolders());
		assertEquals(4, Pool.model.getKeyFiles().size());
		assertEquals(4, Pool.model.getKeyFileLocations().size());
		// search must return only after the model is ready and no longer searching, with a key
		// already selected without any user choice.
		assertTrue(Pool.model.isReady() && !Pool.model.isSearchingForKeys() && !Pool.model.isKeyFileSearching());
		assertNotNull(Pool.model.getSelectedKey());
		assertEquals(1024, Pool.model.getKeyFiles().get(KeyFile.getKeyFileIdentifier(new File(bundle, "fromFile"))).getPureKeyDataLength());
	}

	@Test
	public void selectSaveAndShowKeys() throws Exception {
		KeyFile.create(new File(bundle, "first"), 600, false);
		KeyFile.create(new File(bundle, "second"), 600, false);
		search();
		Environment.setRootFrame(new JFrame());
		KeyFile second = KeyFile.takeAsKey(new File(bundle, "second"));

		KeySelectionDialog ksd = new KeySelectionDialog();
		find(ksd, JComboBox.class).setSelectedItem(second);
		// The dialog's selection is handed to the model, and the repeated search must keep this
		// selection rather than replace it.
		Pool.model.setSelectedKey(ksd.getSelection());
		ksd.dispose();
		search();
		assertEquals(second, Pool.model.getSelectedKey());

		// The full key bytes, header included, are saved under the key name stored in the key
		// itself, and reading that file back must give an equal key.
		byte[] key = Pool.model.getSelectedKey().getKey();
		File saved = new File(tmp.newFolder("saved"), KeyFile.getKeyName(key));
		Files.write(saved.toPath(), key);
		assertEquals("second", saved.getName());
		assertEquals(second, KeyFile.takeAsKey(saved));

		KeyListDialog kld = new KeyListDialog();
		String text = find(kld, JTextArea.class).getText();
		kld.dispose();
		// Each line of the key list must show the key name, an arrow and the absolute path where
		// the key was found.
		assertTrue(text.contains(" first  --->  " + new File(bundle, "first").getAbsolutePath()));
		assertTrue(text.contains(" second  --->  " + new File(bundle, "second").getAbsolutePath()));
	}

	/**
	 * Returns the first component of the given type in a depth-first walk that includes c itself,
	 * or null if none matches.
	 */
	public static <T> T find(Component c, Class<T> type) {
		if (type.isInstance(c)) {
			return type.cast(c);
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T t = find(child, type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
