package de.belvivia.encrypter.processors;

import de.belvivia.encrypter.model.KeyFile;
import de.belvivia.encrypter.model.KeyFiles;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.CRC32;

/**
 * Encrypts and decrypts files with a key file. Layout of an encrypted file: "CRYPTED_", the key id
 * as 16 hex digits, the entry point as 8 hex digits, the CRC-32 of name and content (masked with
 * the four key stream bytes after the content) as 8 hex digits, the name length n as two bytes
 * little endian, then the name (UTF-8) and the content, both combined with the key stream. The
 * key stream runs through the pure key data from the entry point on and wraps around at its end.
 */
public class EncoderDecoder {

	public static final int HEADER_LENGTH = 40;
	private static final String MAGIC = "CRYPTED_";
	private static final int NAME_LENGTH_SIZE = 2;
	private static final int MAX_NAME_PREFIX = HEADER_LENGTH + NAME_LENGTH_SIZE + 0xFFFF;

	private static String noKeyText;
	private static KeyFiles keyFiles;

	/**
	 * Sets the text shown for a name whose key is missing and the map the keys are looked up in.
	 */
	public static void setup(String noKey, KeyFiles liveKeyMap) {
		noKeyText = noKey;
		keyFiles = liveKeyMap;
	}

	/**
	 * True if the first 40 bytes are a header of an encrypted file.
	 */
	public boolean isEncrypted(byte[] head) {
		if (head == null || head.length < HEADER_LENGTH || !new String(head, 0, MAGIC.length(), StandardCharsets.US_ASCII).equals(MAGIC)) {
			return false;
		}
		for (int i = MAGIC.length(); i < HEADER_LENGTH; i++) {
			if (Character.digit(head[i], 16) < 0) {
				return false;
			}
		}
		return true;
	}

	public boolean isEncrypted(File f) throws IOException {
		return f.isFile() && isEncrypted(read(f, HEADER_LENGTH));
	}

	public static long getKeyId(byte[] head) {
		return Long.parseUnsignedLong(new String(head, MAGIC.length(), 16, StandardCharsets.US_ASCII), 16);
	}

	public long getKeyId(File f) throws IOException {
		return getKeyId(read(f, HEADER_LENGTH));
	}

	private static int getEntryPoint(byte[] head) {
		return Integer.parseUnsignedInt(new String(head, 24, 8, StandardCharsets.US_ASCII), 16);
	}

	private static int getNameLength(byte[] data) {
		return (data[HEADER_LENGTH] & 0xFF) | ((data[HEADER_LENGTH + 1] & 0xFF) << 8);
	}

	/**
	 * Encrypts name and content with the key stream starting at entryPoint of the pure key data.
	 */
	public byte[] encrypt(int entryPoint, byte[] key, byte[] content, String name) throws Exception {
		byte[] pure = KeyFile.getPureKeyData(key);
		byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
		if (pure.length == 0 || entryPoint < 0 || entryPoint >= pure.length || nameBytes.length > 0xFFFF) {
			throw new IllegalArgumentException("Entry point or name out of range");
		}
		int n = nameBytes.length;
		byte[] out = new byte[HEADER_LENGTH + NAME_LENGTH_SIZE + n + content.length];
		String head = MAGIC + String.format("%016X%08X%08X", KeyFile.getKeyFileIdentifier(key), entryPoint,
				crc(nameBytes, content) ^ mask(pure, entryPoint, n + content.length));
		System.arraycopy(head.getBytes(StandardCharsets.US_ASCII), 0, out, 0, HEADER_LENGTH);
		out[HEADER_LENGTH] = (byte) n;
		out[HEADER_LENGTH + 1] = (byte) (n >> 8);
		int start = HEADER_LENGTH + NAME_LENGTH_SIZE;
		System.arraycopy(nameBytes, 0, out, start, n);
		System.arraycopy(content, 0, out, start + n, content.length);
		combine(out, start, pure, entryPoint);
		return out;
	}

	/**
	 * Decrypts with the given key; throws if the key is not the one of the file or the check sum
	 * does not match.
	 */
	public byte[] decrypt(byte[] key, byte[] encrypted) throws Exception {
		if (!isEncrypted(encrypted) || getKeyId(encrypted) != KeyFile.getKeyFileIdentifier(key)) {
			throw new IllegalArgumentException("Not encrypted with this key");
		}
		byte[] pure = KeyFile.getPureKeyData(key);
		int entryPoint = getEntryPoint(encrypted);
		int start = HEADER_LENGTH + NAME_LENGTH_SIZE;
		int n = getNameLength(encrypted);
		if (entryPoint >= pure.length || start + n > encrypted.length) {
			throw new IllegalArgumentException("Invalid header");
		}
		byte[] plain = new byte[encrypted.length - start];
		System.arraycopy(encrypted, start, plain, 0, plain.length);
		combine(plain, 0, pure, entryPoint);
		byte[] nameBytes = new byte[n];
		System.arraycopy(plain, 0, nameBytes, 0, n);
		byte[] content = new byte[plain.length - n];
		System.arraycopy(plain, n, content, 0, content.length);
		int stored = Integer.parseUnsignedInt(new String(encrypted, 32, 8, StandardCharsets.US_ASCII), 16);
		if ((crc(nameBytes, content) ^ mask(pure, entryPoint, plain.length)) != stored) {
			throw new IllegalArgumentException("Check sum error");
		}
		return content;
	}

	/**
	 * Decrypts with the key of the header looked up in the map given to setup.
	 */
	public byte[] decrypt(byte[] encrypted) throws Exception {
		return decrypt(findKey(encrypted).getKey(), encrypted);
	}

	/**
	 * The original name from the header and the name bytes, the NO_KEY text if the key is
	 * unknown.
	 */
	public static String getDecryptedFileName(byte[] headAndName) throws Exception {
		KeyFile kf = keyFiles == null ? null : keyFiles.get(getKeyId(headAndName));
		if (kf == null) {
			return noKeyText;
		}
		byte[] pure = kf.getPureKeyData();
		byte[] name = new byte[getNameLength(headAndName)];
		System.arraycopy(headAndName, HEADER_LENGTH + NAME_LENGTH_SIZE, name, 0, name.length);
		combine(name, 0, pure, getEntryPoint(headAndName));
		return new String(name, StandardCharsets.UTF_8);
	}

	/**
	 * The original name of an encrypted file, null if the file is not encrypted.
	 */
	public static String getFileName(String path) {
		try {
			byte[] prefix = read(new File(path), MAX_NAME_PREFIX);
			return new EncoderDecoder().isEncrypted(prefix) ? getDecryptedFileName(prefix) : null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The original name of an encrypted folder, kept in the file inside it that has the folder's
	 * name: the key id as 16 hex digits, then the name combined with the whole key from its start.
	 */
	public static String getFolderName(File encFolder) {
		try {
			byte[] content = java.nio.file.Files.readAllBytes(new File(encFolder, encFolder.getName()).toPath());
			KeyFile kf = keyFiles == null ? null : keyFiles.get(Long.parseUnsignedLong(new String(content, 0, 16, StandardCharsets.US_ASCII), 16));
			if (kf == null) {
				return noKeyText;
			}
			byte[] key = kf.getKey();
			byte[] name = new byte[content.length - 16];
			for (int i = 0; i < name.length; i++) {
				name[i] = (byte) (content[16 + i] ^ key[i]);
			}
			return new String(name);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The original name of the encrypted folder part of the path.
	 */
	public static String getFolderName(String filePath, String part) {
		return getFolderName(new File(filePath.substring(0, filePath.indexOf(part) + part.length())));
	}

	private KeyFile findKey(byte[] encrypted) throws Exception {
		KeyFile kf = keyFiles == null || !isEncrypted(encrypted) ? null : keyFiles.get(getKeyId(encrypted));
		if (kf == null) {
			throw new IllegalArgumentException("No key");
		}
		return kf;
	}

	private static void combine(byte[] data, int from, byte[] pure, int entryPoint) {
		int k = entryPoint;
		for (int i = from; i < data.length; i++) {
			data[i] ^= pure[k];
			k = k + 1 == pure.length ? 0 : k + 1;
		}
	}

	/**
	 * The four key stream bytes that follow the ones used for name and content.
	 */
	private static int mask(byte[] pure, int entryPoint, int used) {
		int m = 0;
		for (int i = 0; i < 4; i++) {
			m = (m << 8) | (pure[(int) ((entryPoint + (long) used + i) % pure.length)] & 0xFF);
		}
		return m;
	}

	private static int crc(byte[] name, byte[] content) {
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(content);
		return (int) crc.getValue();
	}

	/**
	 * Up to max bytes from the start of the file, zero padded to 40 bytes.
	 */
	private static byte[] read(File f, int max) throws IOException {
		try (InputStream in = new FileInputStream(f)) {
			byte[] b = in.readNBytes(max);
			return b.length < HEADER_LENGTH ? Arrays.copyOf(b, HEADER_LENGTH) : b;
		}
	}
}
