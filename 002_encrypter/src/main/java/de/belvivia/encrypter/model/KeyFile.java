package de.belvivia.encrypter.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Random;

/**
 * A key file on disk. Layout: "KEYFILE_", the key id as 16 hex digits, the length n of the key
 * name as two bytes little endian, n bytes of the name (UTF-8), then the pure key data. Every
 * offset into the pure key data is one entry point. Files without this header are taken as pure
 * key data with an id from a hash of their content.
 */
public class KeyFile {

	public static final String HEADER = "KEYFILE_";
	private static final int ID_END = 24;
	private static final int NAME_START = 26;
	private static final int MAX_NAME_LENGTH = 255;

	private final File file;
	private final long id;
	private final String name;
	private final int length;
	private final int startingPoint;
	private int usedKeys;
	private SoftReference<byte[]> cache = new SoftReference<byte[]>(null);

	private KeyFile(File f) throws IOException {
		file = f;
		length = (int) f.length();
		byte[] head = new byte[Math.min(length, NAME_START + MAX_NAME_LENGTH + 1)];
		try (InputStream in = new FileInputStream(f)) {
			in.readNBytes(head, 0, head.length);
		}
		if (!hasHeader(head)) {
			head = readAll(f);
		}
		id = getKeyFileIdentifier(head);
		startingPoint = getKeyStartingPoint(head, length);
		name = getKeyName(head, length);
	}

	/** Random key of the given length. */
	public static void create(File dest, int len) throws Exception {
		create(dest, len, false);
	}

	/** Random key of the given length, balanced or not. */
	public static void create(File dest, int len, boolean balanced) throws Exception {
		write(dest, createData(new SecureRandom(), len, balanced));
	}

	/** Random key with a seed and the current time mixed in, so equal seeds give different keys. */
	public static void create(File dest, int len, long seed, boolean balanced) throws Exception {
		write(dest, createData(seededSecureRandom(seed ^ System.nanoTime()), len, balanced));
	}

	private static SecureRandom seededSecureRandom(long seed) {
		SecureRandom rnd = new SecureRandom();
		rnd.nextBytes(new byte[1]);
		rnd.setSeed(seed);
		return rnd;
	}

	/** Key whose data is the content of the given file. */
	public static void create(File dest, String keyDataFilePath) throws Exception {
		write(dest, Files.readAllBytes(Paths.get(keyDataFilePath)));
	}

	/** Key reproducible from the seed: equal parameters give the same key with the same id. */
	public static void createPseudoRandomKey(File dest, int len, long seed, boolean balanced) throws Exception {
		write(dest, createData(new Random(seed), len, balanced));
	}

	/** A key file, or any other file taken as pure key data. */
	public static KeyFile takeAsKey(File f) throws Exception {
		return new KeyFile(f);
	}

	/**
	 * Every byte value occurs equally often (±1) in balanced data.
	 */
	private static byte[] createData(Random rnd, int len, boolean balanced) {
		byte[] data = new byte[len];
		if (balanced) {
			for (int i = 0; i < len; i++) {
				data[i] = (byte) i;
			}
			for (int i = len - 1; i > 0; i--) {
				int j = rnd.nextInt(i + 1);
				byte b = data[i];
				data[i] = data[j];
				data[j] = b;
			}
		} else {
			rnd.nextBytes(data);
		}
		return data;
	}

	/**
	 * The id is taken from a hash of the pure data, so reproducible keys get reproducible ids.
	 */
	private static void write(File dest, byte[] data) throws Exception {
		byte[] nameBytes = dest.getName().substring(dest.getName().lastIndexOf('\\') + 1).getBytes(StandardCharsets.UTF_8);
		if (nameBytes.length > MAX_NAME_LENGTH) {
			nameBytes = new byte[0];
		}
		try (OutputStream out = new FileOutputStream(dest)) {
			out.write((HEADER + String.format("%016X", hashId(data))).getBytes(StandardCharsets.US_ASCII));
			out.write(new byte[] {(byte) nameBytes.length, 0});
			out.write(nameBytes);
			out.write(data);
		}
	}

	private static long hashId(byte[] data) {
		try {
			byte[] h = MessageDigest.getInstance("SHA-256").digest(data);
			long v = 0;
			for (int i = 0; i < 8; i++) {
				v = (v << 8) | (h[i] & 0xFF);
			}
			v &= Long.MAX_VALUE;
			return v == 0 ? 1 : v;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] readAll(File f) throws IOException {
		return Files.readAllBytes(f.toPath());
	}

	/** Whether the data begin with HEADER, as every key file does. */
	public static boolean startsWithHeader(byte[] data) {
		return data.length >= HEADER.length() && new String(data, 0, HEADER.length(), StandardCharsets.US_ASCII).equals(HEADER);
	}

	/** Whether the file begins with HEADER. */
	public static boolean startsWithHeader(File f) throws IOException {
		try (InputStream in = new FileInputStream(f)) {
			return startsWithHeader(in.readNBytes(HEADER.length()));
		}
	}

	private static boolean hasHeader(byte[] key) {
		if (key.length < ID_END || !startsWithHeader(key)) {
			return false;
		}
		for (int i = HEADER.length(); i < ID_END; i++) {
			if (Character.digit(key[i], 16) < 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Length of the name stored in the header, -1 if the key has no (valid) name.
	 */
	private static int nameLength(byte[] key, int total) {
		if (!hasHeader(key) || key.length < NAME_START) {
			return -1;
		}
		int n = (key[ID_END] & 0xFF) | ((key[ID_END + 1] & 0xFF) << 8);
		if (n > MAX_NAME_LENGTH || NAME_START + n >= total || NAME_START + n > key.length) {
			return -1;
		}
		for (int i = NAME_START; i < NAME_START + n; i++) {
			if ((key[i] & 0xFF) < 0x20 || key[i] == '/' || key[i] == '\\') {
				return -1;
			}
		}
		return n;
	}

	private static int getKeyStartingPoint(byte[] key, int total) {
		if (!hasHeader(key)) {
			return 0;
		}
		int n = nameLength(key, total);
		return n < 0 ? ID_END : NAME_START + n;
	}

	/** Offset of the pure key data in the whole key. */
	public static int getKeyStartingPoint(byte[] key) {
		return getKeyStartingPoint(key, key.length);
	}

	public static byte[] getPureKeyData(byte[] key) {
		return Arrays.copyOfRange(key, getKeyStartingPoint(key), key.length);
	}

	public static Long getKeyFileIdentifier(File f) throws IOException {
		return new KeyFile(f).getId();
	}

	public static long getKeyFileIdentifier(byte[] key) {
		return hasHeader(key) ? Long.parseUnsignedLong(new String(key, HEADER.length(), 16, StandardCharsets.US_ASCII), 16) : hashId(key);
	}

	/** The name stored in the key, else the id as 16 hex digits. */
	public static String getKeyName(byte[] key) {
		return getKeyName(key, key.length);
	}

	private static String getKeyName(byte[] key, int total) {
		int n = nameLength(key, total);
		return n > 0 ? new String(key, NAME_START, n, StandardCharsets.UTF_8) : String.format("%016X", getKeyFileIdentifier(key));
	}

	/**
	 * count different entry points of the pure key data that are not among the used ones.
	 */
	public static ArrayList<Integer> getDifferentEntryPoints(double randomFactor, byte[] key, int count, ArrayList<Integer> used) throws Exception {
		int pureLength = key.length - getKeyStartingPoint(key);
		HashSet<Integer> taken = new HashSet<Integer>();
		for (Integer i : used) {
			if (i != null && i >= 0 && i < pureLength) {
				taken.add(i);
			}
		}
		int free = pureLength - taken.size();
		if (count > free) {
			throw new Exception("Not enough entry points: " + free + " < " + count);
		}
		SecureRandom rnd = new SecureRandom();
		rnd.setSeed(Double.doubleToLongBits(randomFactor));
		ArrayList<Integer> eps = new ArrayList<Integer>(count);
		if (count > free / 2) {
			for (int i = 0; i < pureLength; i++) {
				if (!taken.contains(i)) {
					eps.add(i);
				}
			}
			Collections.shuffle(eps, rnd);
			return new ArrayList<Integer>(eps.subList(0, count));
		}
		while (eps.size() < count) {
			int ep = rnd.nextInt(pureLength);
			if (taken.add(ep)) {
				eps.add(ep);
			}
		}
		return eps;
	}

	/** n lowercase hex digits. */
	public static String randomFileName(int n) {
		SecureRandom rnd = new SecureRandom();
		StringBuilder sb = new StringBuilder(n);
		for (int i = 0; i < n; i++) {
			sb.append(Character.forDigit(rnd.nextInt(16), 16));
		}
		return sb.toString();
	}

	/** "1234567" becomes "1.234.567". */
	public static String insertThousandsSeparators(String digits) {
		StringBuilder sb = new StringBuilder(digits);
		for (int i = sb.length() - 3; i > (sb.charAt(0) == '-' ? 1 : 0); i -= 3) {
			sb.insert(i, '.');
		}
		return sb.toString();
	}

	/**
	 * [0] count of differing bytes, [1] their percentage, [2] the average distance of the byte
	 * values, over the common length.
	 */
	public static Double[] calculateDiversity(byte[] a, byte[] b) {
		int n = Math.min(a.length, b.length);
		long differing = 0;
		long distance = 0;
		for (int i = 0; i < n; i++) {
			int d = Math.abs((a[i] & 0xFF) - (b[i] & 0xFF));
			differing += d == 0 ? 0 : 1;
			distance += d;
		}
		return new Double[] {(double) differing, n == 0 ? 0d : 100d * differing / n, n == 0 ? 0d : (double) distance / n};
	}

	public long getId() {
		return id;
	}

	/** The whole key file. */
	public byte[] getKey() throws Exception {
		byte[] key = cache.get();
		if (key == null) {
			key = readAll(file);
			cache = new SoftReference<byte[]>(key);
		}
		return key;
	}

	public int getLength() {
		return length;
	}

	public int getPureKeyDataLength() throws Exception {
		return length - startingPoint;
	}

	public byte[] getPureKeyData() throws Exception {
		return Arrays.copyOfRange(getKey(), startingPoint, length);
	}

	public void setUsedKeys(int usedKeys) {
		this.usedKeys = usedKeys;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof KeyFile && ((KeyFile) o).id == id;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(id);
	}

	@Override
	public String toString() {
		return name;
	}
}
