/*
 * Runs a thread that passes a fresh SecureRandom double in [0, 1) to the receiver at start and
 * then about once a second, until the thread is interrupted.
 */
package de.belvivia.encrypter.processors;

import java.security.SecureRandom;

/**
 * Hands a new random factor to the receiver at once and then periodically.
 */
public class RandomFactorGenerator extends Thread {

	private static final long INTERVAL = 1000;

	private final RandomFactorReceiver receiver;
	private final SecureRandom random = new SecureRandom();

	private RandomFactorGenerator(RandomFactorReceiver receiver) {
		this.receiver = receiver;
		setName("Random factor generator");
		// Daemon, so this endless loop does not keep the JVM running on its own.
		setDaemon(true);
	}

	public static void createInstance(RandomFactorReceiver receiver) {
		new RandomFactorGenerator(receiver).start();
	}

	@Override
	public void run() {
		while (true) {
			receiver.setRandomFactor(random.nextDouble());
			try {
				sleep(INTERVAL);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
