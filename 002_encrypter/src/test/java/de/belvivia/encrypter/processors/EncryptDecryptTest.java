/*
 * Runs Encrypter and Decrypter on files and folder trees in a temporary work folder, with the
 * static Pool model, language factory and EncoderDecoder set up fresh before each test. setUp and
 * useNewKey create a 4096-byte balanced key, register it under its id and select it, so encryption
 * uses that key and decryption finds it by id. The tests check that names are hidden on disk and
 * that a round trip restores every path and byte. They also check that files whose key is missing
 * stay untouched and are reported.
 */
package de.belvivia.encrypter.processors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Common.language.tools.LanguageFactory;

import de.belvivia.encrypter.body.Pool;
import de.belvivia.encrypter.model.KeyFile;
import de.belvivia.encrypter.model.Model;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EncryptDecryptTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File work;

	@Before
	public void setUp() throws Exception {
		Pool.model = new Model(null);
		Pool.languageFactory = new LanguageFactory("encrypterx_", "/de/belvivia/encrypter/languages/", "en_us");
		EncoderDecoder.setup("NO KEY", Pool.model.getKeyFiles());
		useNewKey("key");
		work = tmp.newFolder("work");
	}

	/**
	 * Calling this again adds a second key and selects it, so one work folder can hold files under
	 * two different keys.
	 */
	private void useNewKey(String name) throws Exception {
		File k = tmp.newFile(name);
		KeyFile.create(k, 4096, true);
		KeyFile kf = KeyFile.takeAsKey(k);
		Pool.model.getKeyFiles().put(kf.getId(), kf);
		Pool.model.setSelectedKey(kf);
	}

	private static File write(File f, String content) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), content.getBytes());
		return f;
	}

	/**
	 * Lists names recursively, with each subfolder's contents in brackets, giving one string that
	 * can be searched for an original name at any depth.
	 */
	private static String listing(File root) {
		StringBuilder sb = new StringBuilder();
		for (File f : root.listFiles()) {
			sb.append(f.getName()).append(f.isDirectory() ? "[" + listing(f) + "]" : "").append(' ');
		}
		return sb.toString();
	}

	@Test
	public void filesAndFolderTreeRoundTrip() throws Exception {
		File a = write(new File(work, "a.txt"), "first file");
		byte[] big = new byte[10000];
		new java.util.Random(3).nextBytes(big);
		File b = new File(work, "b.bin");
		Files.write(b.toPath(), big);
		File tree = new File(work, "tree");
		write(new File(tree, "c.txt"), "in the tree");
		write(new File(tree, "sub/d.txt"), "deeper");

		Encrypter enc = new Encrypter(new File[] {a, b, tree}, false);
		enc.run();
		assertTrue(enc.getErrors().toString(), enc.getErrors().isEmpty());
		String hidden = listing(work);
		// No original file or folder name may remain anywhere after encryption.
		for (String name : new String[] {"a.txt", "b.bin", "tree", "c.txt", "sub", "d.txt"}) {
			assertFalse(hidden, hidden.contains(name));
		}
		// Four entry points are expected for this key, one for each regular file (a.txt, b.bin,
		// c.txt, d.txt); the folders tree and sub add none.
		assertEquals(4, Pool.model.getRegisteredEntryPoints(Pool.model.getSelectedKey().getId()).size());

		new Decrypter(work.listFiles()).run();
		assertEquals("first file", new String(Files.readAllBytes(a.toPath())));
		assertArrayEquals(big, Files.readAllBytes(b.toPath()));
		assertEquals("in the tree", new String(Files.readAllBytes(new File(tree, "c.txt").toPath())));
		assertEquals("deeper", new String(Files.readAllBytes(new File(tree, "sub/d.txt").toPath())));
		// Three entries in work and two in tree (c.txt and sub) mean that no encrypted leftovers
		// remain beside the restored files.
		assertEquals(3, work.listFiles().length);
		assertEquals(2, tree.listFiles().length);
	}

	@Test
	public void fileWithMissingKeyIsReportedNotLost() throws Exception {
		new Encrypter(new File[] {write(new File(work, "x.txt"), "keep me")}, false).run();
		File encrypted = work.listFiles()[0];
		byte[] before = Files.readAllBytes(encrypted.toPath());
		// The fresh model and key map hold no keys, so the file's key id can no longer be
		// resolved.
		Pool.model = new Model(null);
		EncoderDecoder.setup("NO KEY", Pool.model.getKeyFiles());

		Decrypter dec = new Decrypter(new File[] {encrypted});
		dec.run();
		// Nothing counts as decrypted, the bytes on disk are unchanged, and the name resolves only
		// to the placeholder.
		assertEquals(0, dec.getFilesCount());
		assertArrayEquals(before, Files.readAllBytes(encrypted.toPath()));
		assertEquals("NO KEY", EncoderDecoder.getFileName(encrypted.getAbsolutePath()));
	}

	@Test
	public void folderWithMissingKeyIsReported() throws Exception {
		new Encrypter(new File[] {write(new File(work, "tree/c.txt"), "in the tree").getParentFile()}, false).run();
		File encrypted = work.listFiles()[0];
		// Removing all keys and then adding key2 leaves the folder encrypted under a key the model
		// no longer knows.
		Pool.model.getKeyFiles().clear();
		useNewKey("key2");
		File other = write(new File(work, "a.txt"), "other key");
		new Encrypter(new File[] {other}, false).run();

		Decrypter dec = new Decrypter(work.listFiles());
		dec.run();
		// Exactly one error is expected, prefixed with the encrypted folder's name on disk, while
		// the file under key2 is still decrypted.
		assertEquals(dec.getErrors().toString(), 1, dec.getErrors().size());
		assertTrue(dec.getErrors().get(0), dec.getErrors().get(0).startsWith(encrypted.getName() + ": "));
		assertEquals("other key", new String(Files.readAllBytes(other.toPath())));
	}
}
