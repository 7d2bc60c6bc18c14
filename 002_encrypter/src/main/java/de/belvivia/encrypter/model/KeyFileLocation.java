package de.belvivia.encrypter.model;

/**
 * One key file found on disk: its id, name and path.
 */
public class KeyFileLocation {
	private final long keyId;
	private final String keyName;
	private final String keyLocation;

	public KeyFileLocation(long keyId, String keyName, String keyLocation) {
		this.keyId = keyId;
		this.keyName = keyName;
		this.keyLocation = keyLocation;
	}

	public long getKeyId() {
		return keyId;
	}

	public String getKeyName() {
		return keyName;
	}

	public String getKeyLocation() {
		return keyLocation;
	}
}
