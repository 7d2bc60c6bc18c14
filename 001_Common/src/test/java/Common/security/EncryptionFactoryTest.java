/*
 * Sets the authentication value, encrypts 5000 patterned bytes with a second nanoTime seed, and
 * checks that the output's tail is not the plain data. It then checks that decrypt, working from
 * the encrypted bytes alone, returns the original array.
 */
package Common.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

/**
 * The join of EncryptionTimingTests: encrypt with a seed, decrypt from the stored seed.
 */
public class EncryptionFactoryTest {

	@Test
	public void encryptThenDecryptGivesTheDataBack() throws Exception {
		EncryptionFactory.setAuthentication(System.nanoTime());
		byte[] data = new byte[5000];
		// i*7 cut to a byte gives a repeating pattern of varied values.
		for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 7);
		byte[] encrypted = EncryptionFactory.encrypt(data, System.nanoTime());
		// Compares the last 5000 bytes of the output with the input; the output may be longer than
		// the input.
		assertFalse(Arrays.equals(data, Arrays.copyOfRange(encrypted, encrypted.length - data.length, encrypted.length)));
		// decrypt returns Object, so the result is cast back to byte[].
		assertArrayEquals(data, (byte[]) EncryptionFactory.decrypt(encrypted));
	}
}
