/*
 * Checks the byte layout of EncoderDecoder output with a 600-byte pseudo-random key registered in
 * the static key map. The layout is a 40-byte part recognised by isEncrypted, a two-byte
 * little-endian name length at bytes 40 and 41, the UTF-8 name, and then the content XORed with
 * the key stream. Decryption is checked both with an explicit key and by key id lookup. A foreign
 * key and changed data must both be rejected.
 */
package de.belvivia.encrypter.processors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.belvivia.encrypter.model.KeyFile;
import de.belvivia.encrypter.model.KeyFiles;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EncoderDecoderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final EncoderDecoder ed = new EncoderDecoder();
	private final KeyFiles keys = new KeyFiles();
	private KeyFile keyFile;
	private byte[] key;

	@Before
	public void setUp() throws Exception {
		File f = tmp.newFile("short");
		KeyFile.createPseudoRandomKey(f, 600, 99L, false);
		keyFile = KeyFile.takeAsKey(f);
		key = keyFile.getKey();
		keys.put(keyFile.getId(), keyFile);
		EncoderDecoder.setup("NO KEY", keys);
	}

	@Test
	public void headerHasFortyBytesAndTheNameLengthAtForty() throws Exception {
		// "ä" takes two bytes in UTF-8, so n is 14, and the whole output is 42 + 14 + 7 = 63 bytes
		// for the seven bytes of "content".
		byte[] enc = ed.encrypt(17, key, "content".getBytes(), "Bericht ä.txt");
		int n = "Bericht ä.txt".getBytes(StandardCharsets.UTF_8).length;
		assertTrue(ed.isEncrypted(Arrays.copyOf(enc, 40)));
		assertEquals(keyFile.getId(), EncoderDecoder.getKeyId(enc));
		assertEquals(n, (enc[40] & 0xFF) | (enc[41] << 8));
		assertEquals("Bericht ä.txt", EncoderDecoder.getDecryptedFileName(Arrays.copyOf(enc, 42 + n)));
		assertEquals(42 + n + 7, enc.length);
		assertTrue(!ed.isEncrypted(new byte[40]));
		assertTrue(!ed.isEncrypted(Arrays.copyOf(key, 40)));
		// Once the key map is emptied, the name cannot be recovered, and the placeholder passed to
		// setup is returned instead.
		keys.clear();
		assertEquals("NO KEY", EncoderDecoder.getDecryptedFileName(enc));
	}

	@Test
	public void keyStreamWrapsAroundForContentLongerThanTheKey() throws Exception {
		byte[] content = new byte[5000];
		Arrays.fill(content, (byte) 'x');
		byte[] enc = ed.encrypt(599, key, content, "big");
		assertArrayEquals(content, ed.decrypt(key, enc));
		assertArrayEquals(content, ed.decrypt(enc));
		byte[] pure = KeyFile.getPureKeyData(key);
		// Content byte 600 lies at 42 + 3 (the name "big") + 600 = 645. It must equal 'x' XOR the
		// pure key byte at (599 + 3 + 600) % 600 = 2, which shows that the key index wraps past
		// the end of the 600 bytes.
		assertEquals((byte) ('x' ^ pure[(599 + 3 + 600) % 600]), enc[42 + 3 + 600]);
	}

	@Test
	public void wrongKeyOrChangedDataIsRejected() throws Exception {
		File other = tmp.newFile("other");
		KeyFile.createPseudoRandomKey(other, 600, 100L, false);
		byte[] enc = ed.encrypt(5, key, "secret".getBytes(), "s.txt");
		try {
			ed.decrypt(Files.readAllBytes(other.toPath()), enc);
			fail("a foreign key must be rejected");
		} catch (Exception e) {
		}
		// Flipping the lowest bit of the last content byte must make decryption fail.
		enc[enc.length - 1] ^= 1;
		try {
			ed.decrypt(key, enc);
			fail("changed data must be rejected");
		} catch (Exception e) {
		}
	}
}
