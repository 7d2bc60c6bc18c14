package de.belvivia.encrypter.processors;

import de.belvivia.encrypter.model.KeyFile;

/**
 * Collects the received blocks of an encrypted key file and decrypts it with the key its header
 * names.
 */
public class Assembler {
	private final byte[] data;
	private int received;
	private final ProgressListener progressListener;
	private byte[] key;

	public Assembler(int totalEncryptedSize, ProgressListener pl) throws Exception {
		data = new byte[totalEncryptedSize];
		progressListener = pl;
	}

	/**
	 * appends a copy of the block
	 */
	public void setData(byte[] block) {
		int n = Math.min(block.length, data.length - received);
		System.arraycopy(block, 0, data, received, n);
		received += n;
		progressListener.setCurrentAmount(received);
	}

	/**
	 * @return true when all bytes have come, they decrypt with a known key and the result is a key
	 * file
	 */
	public boolean isValidKey() {
		try {
			EncoderDecoder ed = new EncoderDecoder();
			if (received != data.length || !ed.isEncrypted(data)) {
				return false;
			}
			byte[] k = ed.decrypt(data);
			if (!KeyFile.startsWithHeader(k)) {
				return false;
			}
			key = k;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * @return the decrypted key file, once isValidKey has returned true
	 */
	public byte[] getKey() {
		return key;
	}
}
