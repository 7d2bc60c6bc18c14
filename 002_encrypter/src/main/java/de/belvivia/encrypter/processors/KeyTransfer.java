package de.belvivia.encrypter.processors;

import java.nio.charset.StandardCharsets;

/**
 * Control messages of the key transfer. None of them is 4 bytes long (an acknowledgement) or 16
 * bytes or longer (a block).
 */
public final class KeyTransfer {
	public static final byte[] EOT = "<EOT>".getBytes(StandardCharsets.US_ASCII);
	public static final byte[] VALID = "<VALID>".getBytes(StandardCharsets.US_ASCII);
	public static final byte[] FAIL = "<FAIL>".getBytes(StandardCharsets.US_ASCII);

	private KeyTransfer() {
	}
}
