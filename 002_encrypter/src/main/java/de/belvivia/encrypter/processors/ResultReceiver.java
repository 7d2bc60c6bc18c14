package de.belvivia.encrypter.processors;

/**
 * Receives the result of a transfer step with its info text.
 */
public interface ResultReceiver {
	void setResult(int result, String info);
}
