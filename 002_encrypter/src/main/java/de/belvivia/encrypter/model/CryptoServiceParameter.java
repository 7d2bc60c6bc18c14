/*
 * Serializable settings for the crypto service: a port that defaults to 44444 and an optional key
 * id that stays null until set.
 */
package de.belvivia.encrypter.model;

import java.io.Serializable;

public class CryptoServiceParameter implements Serializable {
	static final long serialVersionUID = -7090767129991222764L;
	
	private int port = 44444;
	private Long cryptoKeyId = null;

	/**
	 * Copies both fields from the given instance, including a null key id, which the long-typed
	 * setter cannot restore.
	 */
	public void setParams(CryptoServiceParameter csp) {
		port = csp.getPort();
		cryptoKeyId = csp.getCryptoKeyId();
	}

	public int getPort() {
		return port;
	}
	
	public void setPort(int port) {
		this.port = port;
	}

	public Long getCryptoKeyId() {
		return cryptoKeyId;
	}

	public void setCryptoKeyId(long keyId) {
		this.cryptoKeyId = keyId;
	}

	/**
	 * Builds a new instance with the same port and key id, leaving the key id null when it is
	 * unset here.
	 */
	public Object clone() {
		CryptoServiceParameter csp = new CryptoServiceParameter();
		if (getCryptoKeyId() != null) {
			csp.setCryptoKeyId(getCryptoKeyId());
		}
		csp.setPort(getPort());
		return csp;
	}
}
