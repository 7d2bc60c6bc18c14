/*
 * Times encrypt and decrypt on zero-filled byte arrays from 250 bytes to 50 million bytes, and
 * prints both durations in milliseconds for each size.
 */
package Common.security;

public class EncryptionTimingTests {

	public static void main(String[] args) {
		new EncryptionTimingTests();
	}

	private int[] sizes = { 250, 250, 500, 1000, 5000, 10000, 50000, 100000, 500000, 1000000, 5000000, 10000000, 50000000 };
	private byte[][] buffers = new byte[sizes.length][0];

	public EncryptionTimingTests() {
		byte[] eData = null;

		// A nonzero authentication is needed because each encrypt below passes a seed, which
		// regenerates the key stream.
		EncryptionFactory.setAuthentication(System.nanoTime());

		for (int i = 0; i < sizes.length; i++) {
			buffers[i] = new byte[sizes[i]];
		}

		long t0;
		long t1;
		long t2;
		long t3;
		for (byte[] data : buffers) {
			t0 = System.nanoTime();
			try {
				eData = EncryptionFactory.encrypt(data, System.nanoTime());
			} catch (Exception e) {

			}
			t1 = System.nanoTime();

			t2 = System.nanoTime();
			try {
				// When the stored seed reads back positive, decrypt regenerates the key stream as
				// well, and that time is counted.
				EncryptionFactory.decrypt(eData);
			} catch (Exception e) {

			}
			t3 = System.nanoTime();

			System.out.println("Size: " + data.length + " en: " + (t1 - t0) / 1000000.0 + "ms" + "  de: " + (t3 - t2) / 1000000.0 + "ms");
		}

	}

}
