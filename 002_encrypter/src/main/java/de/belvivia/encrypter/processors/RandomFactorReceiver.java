package de.belvivia.encrypter.processors;

/**
 * Receives a new random factor from the RandomFactorGenerator.
 */
public interface RandomFactorReceiver {
	void setRandomFactor(double randomFactor);
}
