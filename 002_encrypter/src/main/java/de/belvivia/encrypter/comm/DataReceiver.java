package de.belvivia.encrypter.comm;

/**
 * Receives the payload of a datagram, with or without the sender's host address.
 */
public interface DataReceiver {
	void setData(String host, byte[] data);

	void setData(byte[] data);
}
