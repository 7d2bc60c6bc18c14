package de.belvivia.encrypter.processors;

/**
 * Receives the amount processed so far.
 */
public interface ProgressListener {
	void setCurrentAmount(int amount);
}
