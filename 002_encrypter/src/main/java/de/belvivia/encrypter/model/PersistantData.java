/*
 * Serializable store for settings that outlive a session: language, last selected key id, vaults,
 * audio connection values, entry points used per key id and crypto service parameters. Most
 * getters fill a null or zero field with a default on first access, so objects where those fields
 * were never set still return usable values.
 */
package de.belvivia.encrypter.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class PersistantData implements Serializable {

	static final long serialVersionUID = -8987126543999172777L;

	private String lastSelectedLanguage = "en_us";
	/**
	 * 0 stands for no selection, as written by Model.setSelectedKey.
	 */
	private long lastSelectedKeyId = 0L;
	private Vault currentVault;
	private Vaults vaults = new Vaults();
	private String audioIp;
	private int audioMicPort;
	private int audioSpeakPort;
	private HashMap<Long, ArrayList<Integer>> usedEntryPoints;
	private CryptoServiceParameter csParams;

	public PersistantData() {
	}

	public void setLastSelectedLanguage(String lastSelectedLanguage) {
		this.lastSelectedLanguage = lastSelectedLanguage;
	}

	public String getLastSelectedLanguage() {
		return lastSelectedLanguage;
	}

	public long getLastSelectedKeyId() {
		return lastSelectedKeyId;
	}

	public void setLastSelectedKeyId(long lastSelectedKeyId) {
		this.lastSelectedKeyId = lastSelectedKeyId;
	}

	public Vault getCurrentVault() {
		return currentVault;
	}

	public Vaults getVaults() {
		if (vaults == null) {
			vaults = new Vaults();
		}
		return vaults;
	}

	public void setCurrentVault(Vault currentVault) {
		this.currentVault = currentVault;
	}

	public String getAudioIp() {
		if (audioIp == null) {
			audioIp = "127.0.0.1";
		}
		return audioIp;
	}

	public void setAudioIp(String audioIp) {
		this.audioIp = audioIp;
	}

	/**
	 * A stored 0 is treated as unset and replaced by 50005, so port 0 cannot be kept;
	 * getAudioSpeakPort does the same with 50006.
	 */
	public int getAudioMicPort() {
		if (audioMicPort == 0) {
			audioMicPort = 50005;
		}
		return audioMicPort;
	}

	public void setAudioMicPort(int audioPort) {
		this.audioMicPort = audioPort;
	}

	public int getAudioSpeakPort() {
		if (audioSpeakPort == 0) {
			audioSpeakPort = 50006;
		}
		return audioSpeakPort;
	}

	public void setAudioSpeakPort(int audioPort) {
		this.audioSpeakPort = audioPort;
	}

	/**
	 * Maps a key id to the entry points already used with that key; filled by
	 * Model.registerEntryPoint.
	 */
	public HashMap<Long, ArrayList<Integer>> getUsedEntryPoints() {
		if (usedEntryPoints == null) {
			usedEntryPoints = new HashMap<Long, ArrayList<Integer>>();
		}
		return this.usedEntryPoints;
	}

	public CryptoServiceParameter getCryptoServiceParams() {
		if (csParams == null) {
			csParams = new CryptoServiceParameter();
		}
		return this.csParams;
	}
}
