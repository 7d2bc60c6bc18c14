/*
 * Tests the key file format through KeyFile's static helpers. Each test writes a key into a JUnit
 * temporary folder, reads the bytes back, and checks the header fields, the derived key name and
 * start of key data, entry point choice, and the reproducibility and byte balance of seeded keys.
 * Keys are written with create or createPseudoRandomKey and reread with takeAsKey, so writing and
 * parsing are checked on the same bytes.
 */
package de.belvivia.encrypter.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class KeyFileTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void keyFileHeaderHoldsIdAndName() throws Exception {
		File f = tmp.newFile("myKey");
		KeyFile.create(f, 1000);
		byte[] key = Files.readAllBytes(f.toPath());
		// The first 24 bytes are read as ASCII, and the pattern requires KEYFILE_ followed by 16
		// upper-case hex digits.
		String head = new String(key, 0, 24, StandardCharsets.US_ASCII);
		assertTrue(head.matches("KEYFILE_[0-9A-F]{16}"));
		assertEquals(Long.parseLong(head.substring(8), 16), KeyFile.getKeyFileIdentifier(key));
		assertEquals("myKey", KeyFile.getKeyName(key));
		// Key data is expected to start at 26 plus the 5 bytes of "myKey", that is at 31.
		// takeAsKey must then give exactly the 1000 bytes asked for.
		assertEquals(26 + 5, KeyFile.getKeyStartingPoint(key));
		KeyFile kf = KeyFile.takeAsKey(f);
		assertEquals(1000, kf.getPureKeyDataLength());
		assertEquals("myKey", kf.toString());
		assertEquals(KeyFile.getKeyFileIdentifier(key), kf.getId());
	}

	@Test
	public void windowsStyleNameKeepsOnlyTheLastPartAsKeyName() throws Exception {
		// On a file system where the backslash is not a separator, this is one file name, so the
		// key name must still be cut to the text after the last backslash.
		File f = new File(tmp.getRoot(), "F:\\Bundle\\winKey");
		KeyFile.create(f, 1000);
		byte[] key = Files.readAllBytes(f.toPath());
		assertEquals("winKey", KeyFile.getKeyName(key));
		assertEquals(1000, KeyFile.takeAsKey(f).getPureKeyDataLength());
	}

	@Test
	public void rawFileIsTakenAsPureKeyData() throws Exception {
		File f = tmp.newFile("raw.def");
		byte[] data = new byte[1024];
		for (int i = 0; i < data.length; i++) {
			// The values i * 7 wrap in the byte cast, and the file has no KEYFILE_ header. Such a
			// file gets starting point 0, and all 1024 bytes count as key data.
			data[i] = (byte) (i * 7);
		}
		Files.write(f.toPath(), data);
		KeyFile kf = KeyFile.takeAsKey(f);
		assertEquals(0, KeyFile.getKeyStartingPoint(data));
		assertArrayEquals(data, kf.getPureKeyData());
		assertEquals(kf.getId(), (long) KeyFile.getKeyFileIdentifier(f));
		assertTrue(kf.getId() > 0);
	}

	@Test
	public void pseudoRandomKeyIsReproducibleAndBalanced() throws Exception {
		File a = tmp.newFile("a");
		File b = tmp.newFile("b");
		KeyFile.createPseudoRandomKey(a, 2560, 4711L, true);
		KeyFile.createPseudoRandomKey(b, 2560, 4711L, true);
		KeyFile ka = KeyFile.takeAsKey(a);
		KeyFile kb = KeyFile.takeAsKey(b);
		assertEquals(ka, kb);
		assertArrayEquals(ka.getPureKeyData(), kb.getPureKeyData());
		int[] counts = new int[256];
		for (byte x : ka.getPureKeyData()) {
			counts[x & 0xFF]++;
		}
		// 2560 bytes spread over 256 values gives exactly 10 of each when the key is balanced.
		for (int c : counts) {
			assertEquals(10, c);
		}
		File c = tmp.newFile("c");
		KeyFile.createPseudoRandomKey(c, 2560, 4712L, true);
		assertNotEquals(ka, KeyFile.takeAsKey(c));
	}

	@Test
	public void entryPointsAreDistinctAndUnused() throws Exception {
		File f = tmp.newFile("k");
		KeyFile.create(f, 500);
		byte[] key = Files.readAllBytes(f.toPath());
		// The duplicate 3 leaves three distinct used positions, so 500 - 3 = 497 entry points are
		// free. Asking for 497 must succeed without repeats, and asking for 498 must throw.
		ArrayList<Integer> used = new ArrayList<Integer>(Arrays.asList(1, 2, 3, 3));
		ArrayList<Integer> eps = KeyFile.getDifferentEntryPoints(0.5, key, 497, used);
		HashSet<Integer> set = new HashSet<Integer>(eps);
		assertEquals(497, set.size());
		for (int ep : eps) {
			assertTrue(ep >= 0 && ep < 500 && !used.contains(ep));
		}
		assertEquals(10, new HashSet<Integer>(KeyFile.getDifferentEntryPoints(0.1, key, 10, used)).size());
		try {
			KeyFile.getDifferentEntryPoints(0.5, key, 498, used);
			fail("not enough entry points must be refused");
		} catch (Exception e) {
		}
	}
}
