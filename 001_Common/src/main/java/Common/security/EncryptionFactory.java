/*
 * Serializes objects and XOR-encrypts them with a key stream held in static state, so every method
 * shares one key stream and one authentication value. The output starts with a 32-byte header: the
 * start offset into the key stream, the first eight key bytes as a signature, an optional seed,
 * and three pointer fields used by encrypt. The payload follows the header. A positive seed
 * regenerates the key stream from seed XOR authentication and replaces it for all later calls, so
 * the authentication value must be set first and must match on both sides. Either
 * setKeys/setKeyStream or a seed with authentication must supply the key stream before any encrypt
 * or decrypt call.
 */
package Common.security;

import Common.Tools.HexTool;
import Common.Tools.Tools;
import Common.Tools.math.XMath;
import Common.skin.Loader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Random;

public class EncryptionFactory {

	/**
	 * Shared by all calls. It is replaced by setKeyStream and by every seeded encrypt or decrypt.
	 */
	private static byte[] keyStream = null;
	/**
	 * Mask combined with a seed. Zero means no mask is set, and seeded key generation then throws.
	 */
	private static long authentication = 0;
	private static int AUTO_CREATED_KEY_STREAM_LENGTH = 8192;

	private static final int MINIMUM_KEYS_SIZE = 256;

	private static final int START_POINTER_SIZE = Integer.SIZE / 8;
	private static final int START_POINTER_POSITION = 0;

	private static final int JUMPERS_POINTER_SIZE = Integer.SIZE / 8;
	/**
	 * Sits at offset 20, after the start pointer (4 bytes), the signature (8) and the seed (8).
	 * The two int fields that follow are at offsets 24 and 28.
	 */
	private static final int JUMPERS_POINTER_POSITION = 20;

	private static final int JUMPER_JUMPERS_POINTER_SIZE = Integer.SIZE / 8;
	private static final int JUMPER_JUMPERS_POINTER_POSITION = JUMPERS_POINTER_POSITION + JUMPERS_POINTER_SIZE;

	private static final int JUMPER_JUMPERS_POINTER_STEP_SIZE = Integer.SIZE / 8;
	private static final int JUMPER_JUMPERS_POINTER_STEP_POSITION = JUMPER_JUMPERS_POINTER_POSITION + JUMPER_JUMPERS_POINTER_SIZE;

	private static final int SIGNATURE_SIZE = 8;
	private static final int SIGNATURE_POSITION = START_POINTER_POSITION + START_POINTER_SIZE;

	private static final int SEED_SIZE = 8;
	private static final int SEED_POSITION = SIGNATURE_POSITION + SIGNATURE_SIZE;

	private static final int CRC_LENGTH = 4;
	private static final byte[] KEY_STREAM_PREFIX = { -1, 1, -2, 2, -3, 3, -4, 4 };
	public static final int POS_KEY_STREAM_CRC = 8;
	private static final int KEY_STREAM_PREFIX_LENGTH = KEY_STREAM_PREFIX.length + CRC_LENGTH;

	/**
	 * 4 + 8 + 8 + 4 + 4 + 4 = 32 bytes, and the payload starts right after them.
	 */
	private static final int PREFIX_LENGTH = START_POINTER_SIZE + SIGNATURE_SIZE + SEED_SIZE + JUMPERS_POINTER_SIZE + JUMPER_JUMPERS_POINTER_SIZE + JUMPER_JUMPERS_POINTER_STEP_SIZE;
	private static final int DATA_START_POSITION = PREFIX_LENGTH;

	public static void setAuthentication(long value) {
		authentication = value;
	}

	/**
	 * Rejects arrays shorter than 256 bytes. It keeps the array itself, not a copy, so later
	 * changes made by the caller alter the key stream.
	 */
	public static void setKeyStream(byte[] ks) throws Exception {
		if (ks.length < MINIMUM_KEYS_SIZE) {
			throw new Exception("Encryption keys: Size too smal.");
		}

		if (!checkKeyStream(ks)) {
			throw new Exception("Encryption keys: Invalid contents.");
		}

		keyStream = ks;

	}

	public static void setKeys(String path) throws Exception {
		File f = new File(path);
		if (!f.exists()) {
			throw new Exception(f.getName() + " does not exist.");
		}

		byte[] keys = new byte[(int) f.length()];
		if (keys.length < MINIMUM_KEYS_SIZE) {
			throw new Exception("Encryption keys: Size too smal.");
		}
		FileInputStream in = new FileInputStream(path);
		in.read(keys);
		in.close();

		setKeyStream(keys);

	}

	public static void setKeys(String resourcePath, String resourceName) throws Exception {
		int BUFFER_SIZE = 512;
		int bytes;
		int len = 0;
		byte[] buffer = new byte[BUFFER_SIZE];
		byte[] tmp = new byte[0];
		byte[] keys = new byte[0];

		InputStream is = Loader.getInputStream(resourcePath, resourceName);

		if (is == null) {
			throw new Exception(resourceName + " does not exist.");
		}

		// Reads in 512-byte chunks until end of stream, growing keys by each chunk's length. A
		// read of 0 bytes adds nothing and the loop continues.
		bytes = 0;
		while (bytes >= 0) {
			bytes = is.read(buffer);
			if (bytes > 0) {
				tmp = keys;
				keys = new byte[tmp.length + bytes];
				System.arraycopy(tmp, 0, keys, 0, tmp.length);
				System.arraycopy(buffer, 0, keys, tmp.length, bytes);
				len += bytes;
			}
		}

		is.close();

		if (keys.length < MINIMUM_KEYS_SIZE) {
			throw new Exception("Encryption keys: Size too smal.");
		}

		setKeyStream(keys);

	}

	public static void createUniqueKeys(String path, int length) throws Exception {
		FileOutputStream out = new FileOutputStream(path);
		out.write(createUniqueKeys(length));
		out.flush();
		out.close();
	}

	/**
	 * SecureRandom output cannot be recreated from a seed, so the result must be stored, for
	 * example through the path variant, to decrypt later.
	 */
	public static byte[] createUniqueKeys(int length) {

		byte[] createdKeyStream = new byte[length];
		Random random = new SecureRandom();
		random.nextBytes(createdKeyStream);

		return createdKeyStream;
	}

	/**
	 * java.util.Random with a fixed seed always yields the same bytes. The same seed and
	 * authentication therefore rebuild an identical 8192-byte key stream on the decrypting side.
	 */
	public static void createUniqueKeys(long seed) throws Exception {

		if (authentication == 0) {
			throw new Exception("No authentication available");
		}

		/* apply authentication mask to seed */
		seed = seed ^ authentication;

		byte[] createdKeyStream = new byte[AUTO_CREATED_KEY_STREAM_LENGTH];
		Random random = new Random(seed);
		random.nextBytes(createdKeyStream);

		setKeyStream(createdKeyStream);

	}

	public static byte[] encrypt_simple(Object obj) throws Exception {
		return encrypt_simple(obj, 0);
	}

	/**
	 * Plain rolling XOR: payload byte i is XORed with key byte (start + i), wrapped at the key
	 * length. With seed 0 the current key stream is used and the seed field stays zero.
	 */
	public static byte[] encrypt_simple(Object obj, long seed) throws Exception {

		if (!(obj instanceof Serializable)) {
			throw new Exception("Object is not serializable.");
		}

		if (seed > 0) {
			createUniqueKeys(seed);
		}

		if (keyStream == null) {
			throw new Exception("Missing key stream.");
		}

		byte[] tmp = Tools.objectToByteArray(obj);

		byte[] byteStream = new byte[tmp.length + PREFIX_LENGTH];
		System.arraycopy(tmp, 0, byteStream, DATA_START_POSITION, tmp.length);

		// The start offset comes from the clock, so two encryptions of the same object differ.
		// Decryption reads the offset back from the header.
		int startPointer = XMath.modulo((int) System.currentTimeMillis(), keyStream.length);

		HexTool.insertIntAt(startPointer, START_POINTER_POSITION, byteStream);
		System.arraycopy(keyStream, 0, byteStream, SIGNATURE_POSITION, SIGNATURE_SIZE);

		if (seed > 0) {
			byte[] seedArray = HexTool.longToByteArray(seed);
			System.arraycopy(seedArray, 0, byteStream, SEED_POSITION, SEED_SIZE);
		}

		int inx = DATA_START_POSITION;
		int poi = startPointer;
		for (int i = 0; i < tmp.length; i++) {
			byteStream[inx++] ^= keyStream[poi++];
			if (poi >= keyStream.length) {
				poi = 0;
			}
		}

		return byteStream;

	}

	/**
	 * Reverses encrypt_simple with the same XOR walk. The payload bytes of the given array are
	 * overwritten in place before being copied out and deserialized.
	 */
	public static Object decrypt_simple(byte[] byteStream) throws Exception {

		long seed = 0;

		byte[] seedArray = new byte[SEED_SIZE];
		System.arraycopy(byteStream, SEED_POSITION, seedArray, 0, SEED_SIZE);
		seed = HexTool.byteToLongLittleEndian(seedArray);

		if (seed > 0) {
			createUniqueKeys(seed);
		}

		if (keyStream == null) {
			throw new Exception("Missing key stream.");
		}

		boolean signatureOk = true;
		// The header's eight signature bytes must equal the first eight key bytes, so a wrong key
		// stream is rejected before deserialization is attempted.
		for (int i = 0; i < SIGNATURE_SIZE && signatureOk; i++) {
			signatureOk = signatureOk && (byteStream[SIGNATURE_POSITION + i] == keyStream[i]);
		}

		if (!signatureOk) {
			throw new Exception("Invalid key stream signature detected.");
		}

		int poi = HexTool.getIntAt(START_POINTER_POSITION, byteStream);

		int inx = DATA_START_POSITION;
		byte[] tmp = new byte[byteStream.length - PREFIX_LENGTH];
		for (int i = 0; i < tmp.length; i++) {
			byteStream[inx++] ^= keyStream[poi++];
			if (poi >= keyStream.length) {
				poi = 0;
			}
		}

		System.arraycopy(byteStream, DATA_START_POSITION, tmp, 0, tmp.length);

		return Tools.byteArrayToObject(tmp);

	}

	public static byte[] encrypt(Object obj) throws Exception {
		return encrypt(obj, 0);
	}

	/**
	 * Works like encrypt_simple, but the key position does not step by one. After each byte it
	 * advances by the absolute value of the key byte at jPoi, jPoi advances by the key byte at
	 * jjPoi, and jjPoi advances by the fixed jjStep.
	 */
	public static byte[] encrypt(Object obj, long seed) throws Exception {

		if (!(obj instanceof Serializable)) {
			throw new Exception("Object is not serializable.");
		}

		if (seed > 0) {
			createUniqueKeys(seed);
		}

		if (keyStream == null) {
			throw new Exception("Missing key stream.");
		}

		byte[] tmp = Tools.objectToByteArray(obj);

		byte[] byteStream = new byte[tmp.length + PREFIX_LENGTH];
		System.arraycopy(tmp, 0, byteStream, DATA_START_POSITION, tmp.length);

		int startPointer = Math.abs(XMath.modulo((int) System.currentTimeMillis(), keyStream.length));

		HexTool.insertIntAt(startPointer, START_POINTER_POSITION, byteStream);
		System.arraycopy(keyStream, 0, byteStream, SIGNATURE_POSITION, SIGNATURE_SIZE);

		if (seed > 0) {
			byte[] seedArray = HexTool.longToByteArray(seed);
			System.arraycopy(seedArray, 0, byteStream, SEED_POSITION, SEED_SIZE);
		}

		// These random values only seed the three pointers. The pointers are written to the
		// header, so decrypt does not need this generator.
		Random random = new Random(byteStream.length + System.nanoTime());

		int inx = DATA_START_POSITION;
		int poi = startPointer;
		int jPoi = XMath.modulo(Math.abs(random.nextInt()), keyStream.length);
		int jjPoi = XMath.modulo(Math.abs(random.nextInt()), keyStream.length);
		// Reduced modulo 32, the int field size in bits. adjustPointer turns a zero step into 1.
		int jjStep = XMath.modulo(Math.abs(random.nextInt()), JUMPER_JUMPERS_POINTER_SIZE * 8);

		HexTool.insertIntAt(jPoi, JUMPERS_POINTER_POSITION, byteStream);
		HexTool.insertIntAt(jjPoi, JUMPER_JUMPERS_POINTER_POSITION, byteStream);
		HexTool.insertIntAt(jjStep, JUMPER_JUMPERS_POINTER_STEP_POSITION, byteStream);

		for (int i = 0; i < tmp.length; i++) {
			byteStream[inx++] ^= keyStream[poi];
			poi = adjustPointer(poi, Math.abs(keyStream[jPoi]), keyStream.length);
			jPoi = adjustPointer(jPoi, Math.abs(keyStream[jjPoi]), keyStream.length);
			jjPoi = adjustPointer(jjPoi, jjStep, keyStream.length);
		}

		return byteStream;

	}
	
	public static ArrayList<byte[]> encrypt(byte[] original) throws Exception{
		ArrayList<byte[]> results = new ArrayList<byte[]>();
		createUniqueKeys(System.nanoTime());
		
		
		
		return results;
	}

	/**
	 * Steps a pointer by a non-zero amount and wraps it: pointer 8190, increment 5 and max 8192
	 * give 3. Forcing a zero increment to 1 keeps the walk from sticking on one key byte.
	 */
	private static int adjustPointer(int pointer, int increment, int max) {

		increment = Math.abs(increment);
		increment = increment == 0 ? 1 : increment;

		pointer += increment;
		if (pointer >= max) {
			pointer = XMath.modulo(pointer, max);
		}

		return pointer;
	}

	/**
	 * Rebuilds the same pointer walk from the four header ints and XORs again, which undoes
	 * encrypt because XOR is its own inverse. The given array's payload region is overwritten.
	 */
	public static Object decrypt(byte[] byteStream) throws Exception {

		long seed = 0;

		byte[] seedArray = new byte[SEED_SIZE];
		System.arraycopy(byteStream, SEED_POSITION, seedArray, 0, SEED_SIZE);
		seed = HexTool.byteToLongLittleEndian(seedArray);

		if (seed > 0) {
			createUniqueKeys(seed);
		}

		if (keyStream == null) {
			throw new Exception("Missing key stream.");
		}

		boolean signatureOk = true;
		for (int i = 0; i < SIGNATURE_SIZE && signatureOk; i++) {
			signatureOk = signatureOk && (byteStream[SIGNATURE_POSITION + i] == keyStream[i]);
		}

		if (!signatureOk) {
			throw new Exception("Invalid key stream signature detected.");
		}

		int poi = HexTool.getIntAt(START_POINTER_POSITION, byteStream);
		int jPoi = HexTool.getIntAt(JUMPERS_POINTER_POSITION, byteStream);
		int jjPoi = HexTool.getIntAt(JUMPER_JUMPERS_POINTER_POSITION, byteStream);
		int jjStep = HexTool.getIntAt(JUMPER_JUMPERS_POINTER_STEP_POSITION, byteStream);

		int inx = PREFIX_LENGTH;
		byte[] tmp = new byte[byteStream.length - PREFIX_LENGTH];

		for (int i = 0; i < tmp.length; i++) {
			byteStream[inx++] ^= keyStream[poi];
			poi = adjustPointer(poi, Math.abs(keyStream[jPoi]), keyStream.length);
			jPoi = adjustPointer(jPoi, Math.abs(keyStream[jjPoi]), keyStream.length);
			jjPoi = adjustPointer(jjPoi, jjStep, keyStream.length);
		}

		System.arraycopy(byteStream, DATA_START_POSITION, tmp, 0, tmp.length);

		return Tools.byteArrayToObject(tmp);

	}

	private static boolean checkKeyStream(byte[] ks) {
		int[] frequencyDistribution = new int[256];
		for (byte b : ks) {
			// Maps negative bytes into the upper half of the table: -1 goes to 128 and -128 to
			// 255.
			int inx = b >= 0 ? b : (127 - b);
			frequencyDistribution[inx]++;
		}

		int min = Integer.MAX_VALUE;
		int max = 0;

		float ave = 0;

		for (int i = 0; i < frequencyDistribution.length; i++) {
			if (frequencyDistribution[i] > max) {
				max = frequencyDistribution[i];
			}
			if (frequencyDistribution[i] < min) {
				min = frequencyDistribution[i];
			}

			ave += frequencyDistribution[i];
		}

		ave = ave / frequencyDistribution.length;

//		Version ohne Analyse
		return true;

	}

	/**
	 * The array must be longer than the 32-byte header. A positive seed field is tested by
	 * regenerating the key stream only when authentication is positive; otherwise the data counts
	 * as not encrypted. Apart from length, only the signature bytes are compared.
	 */
	public static boolean isEncrypted(byte[] byteStream) {
		boolean isEncrypted = byteStream.length > PREFIX_LENGTH;

		long seed = 0;
		byte[] seedArray = new byte[SEED_SIZE];
		System.arraycopy(byteStream, SEED_POSITION, seedArray, 0, SEED_SIZE);
		seed = HexTool.byteToLongLittleEndian(seedArray);

		byte[] previousKeyStream = keyStream;
		if (seed > 0) {
			if (authentication > 0) {
				try {
					createUniqueKeys(seed);
				} catch (Exception e) {
				}
			}
			else {
				isEncrypted = false;
			}
		}

		isEncrypted = isEncrypted && (keyStream != null);

		boolean signatureOk = true;
		for (int i = 0; i < SIGNATURE_SIZE && signatureOk && keyStream != null; i++) {
			signatureOk = signatureOk && (byteStream[SIGNATURE_POSITION + i] == keyStream[i]);
		}

		isEncrypted = isEncrypted && signatureOk;

		// Puts back the key stream that was active before, so this check leaves the shared key
		// stream as it found it.
		keyStream = previousKeyStream;

		return isEncrypted;
	}

	/**
	 * Matches the eight-byte marker at the start of the array. Arrays shorter than the marker give
	 * false.
	 */
	public static boolean isKeyStreamEncrypted(byte[] byteStream) {

		boolean isEncrypted = byteStream.length >= KEY_STREAM_PREFIX.length;
		
		for (int i = 0; i < KEY_STREAM_PREFIX.length && isEncrypted; i++) {
			isEncrypted = isEncrypted && (byteStream[i] == KEY_STREAM_PREFIX[i]);
		}

		return isEncrypted;
	}

	public static int getPrefixLength() {
		return PREFIX_LENGTH;
	}

	public static boolean isEncrypted(File f) throws Exception {
		byte[] beginning = new byte[PREFIX_LENGTH + 1];
		FileInputStream in = new FileInputStream(f);
		in.read(beginning);
		in.close();
		return isEncrypted(beginning);
	}

	public static boolean isKeyStreamEncrypted(File f) throws Exception {
		// Files shorter than the 12-byte prefix (marker plus CRC) are rejected even if the marker
		// bytes match.
		boolean e = f.length() >= KEY_STREAM_PREFIX_LENGTH;
		byte[] beginning = new byte[KEY_STREAM_PREFIX_LENGTH];
		FileInputStream in = new FileInputStream(f);
		in.read(beginning);
		in.close();
		e = e && isKeyStreamEncrypted(beginning);
		return e;
	}
	
	public static int getKeyStreamPrefixLength(){
		return KEY_STREAM_PREFIX_LENGTH;
	}

}
