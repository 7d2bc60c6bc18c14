/*
 * Mutable holder for the settings of a new key: name, size, location, an optional key data file
 * path that starts as null, a seed, and pseudo and balanced flags that both default to false.
 */
package de.belvivia.encrypter.model;

import java.io.File;

public class NewKeyParameter {

	private String keyName;

	private int keySize;

	private File keyLocation;

	private String keyFile = null;
	
	private long seed;

	private boolean pseudo = false;
	
	private boolean balanced = false;

	public File getKeyLocation() {
		return this.keyLocation;
	}
	
	public String getKeyName() {
		return this.keyName;
	}
	
	public int getKeySize() {
		return this.keySize;
	}

	public void setKeySize(int keySize) {
		this.keySize = keySize;
	}

	public void setKeyLocation(File keyLocation) {
		this.keyLocation = keyLocation;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}

	/**
	 * Returns the value stored by setKeyFile.
	 */
	public String getKeyDataFile() {
		return this.keyFile;
	}

	public void setKeyFile(String s) {
		this.keyFile = s;
	}

	public boolean isPseudo() {
		return this.pseudo;
	}

	public void setPseudo(boolean pseudo) {
		this.pseudo = pseudo;
	}

	public void setSeed(long seed) {
		this.seed = seed;
	}

	public long getSeed() {
		return this.seed;
	}

	public void setBalanced(boolean b) {
		this.balanced = b;
	}
	
	public boolean isBalanced() {
		return this.balanced;
	}
}
