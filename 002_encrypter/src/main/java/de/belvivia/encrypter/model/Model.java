/*
 * Holds the application's shared state and tells observers about every change. Most setters store
 * their value, then call a fire method, and all of these except fireTerminationRequest go through
 * forceUpdate. There a NotifyEvent is built from the reason bit plus STATE_CHANGED. Settings that
 * must outlive a session, such as language, last key id, vaults and used entry points, are
 * delegated to PersistantData. setBundleFolders starts a key search flag that
 * synchronizeKeyFilesList clears after merging found keys. Vault checks walk the file system, and
 * a file counts as encrypted when its header passes EncoderDecoder and names a loaded key.
 */
package de.belvivia.encrypter.model;

import Common.Tools.Tools;
import Common.functions.ReadyListener;
import Common.language.tools.LanguageChangeListener;
import Common.mvc.Observable;

import de.belvivia.encrypter.processors.EncoderDecoder;
import de.belvivia.encrypter.processors.RandomFactorReceiver;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

@SuppressWarnings("hiding")
public class Model extends Observable implements Serializable, LanguageChangeListener, RandomFactorReceiver, KeyFilesSearchReceiver, EntryPointSupplier {

	static final long serialVersionUID = -4546298078989100923L;

	private static final boolean WITH_STATE_CHANGED = true;
	private static final boolean WITHOUT_STATE_CHANGED = false;

	/**
	 * 24 * 3600 * 1000 = 86,400,000 milliseconds, so ONE_WEEK is 604,800,000.
	 */
	public static final long ONE_DAY = (long)24 * 3600 * 1000;
	public static final long ONE_WEEK = ONE_DAY * 7;

	/**
	 * Transient, so it is null after deserialization until setReadyListener is called.
	 */
	private transient ReadyListener readyListener;
	private String loadPath;
	private PersistantData persistantData = new PersistantData();
	private transient boolean anyDataChanged = false;
	private KeyFiles keyFiles;
	private KeyFile selectedKey = null;
	private ArrayList<File> bundleFolders = new ArrayList<File>();
	private boolean ready = false;
	private double randomFactor;
	private float progress = 0F;
	private long cleanerRestSize;
	private long cleanerCurrentSpeed;
	private boolean cleanerWorking;
	private long cleanerTotalSize;
	private long cleanerInitialFree;
	private String cleanerDriveName;
	private String selectedFilePath;
	private boolean searchDialogOpen;
	private String archivePath;
	private long archivePointer;
	private boolean searchingForKeys;
	private ArrayList<KeyFileLocation> keyFileLocations = new ArrayList<KeyFileLocation>();
	private boolean docuActive = false;
	/**
	 * Used only to inspect file headers in isEncrypted.
	 */
	private final EncoderDecoder ed = new EncoderDecoder();
	private boolean keyFileSearching;
	private boolean vaultTransferActive;
	private boolean backgroundCleanerActive;
	private boolean searchingLock;
	private boolean patternAnalysisOpen;
	private boolean vaultOpenRequest;
	private boolean vaultOpenAllowed;


	public Model(ReadyListener rl) {
		readyListener = rl;
		init();
	}

	private void init() {
		resetAnyDataChanged();
	}

	public void resetAnyDataChanged() {
		anyDataChanged = false;
	}

	public boolean anyDataChanged() {
		return anyDataChanged;
	}

	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public void setLoadPath(String path) {
		loadPath = path;
	}

	public String getLoadPath() {
		return loadPath;
	}

	public void setReadyListener(ReadyListener rl) {
		readyListener = rl;
	}

	public ReadyListener getReadyListener() {
		return readyListener;
	}

	public void setSystemReady() {
		forceUpdate(NotifyEvent.RELOADED);
	}

	public void setSystemShutDown() {
		forceUpdate(NotifyEvent.TERMINATE);
	}

	private void fireStep() {
		forceUpdate(NotifyEvent.STEP);
	}

	public void fireDone() {
		forceUpdate(NotifyEvent.DONE);
	}

	private void fireCleanerStateChanged() {
		forceUpdate(NotifyEvent.CLEANER_STATE_CHANGED);
	}

	private void fireCleanerUsageChanged() {
		forceUpdate(NotifyEvent.CLEANER_USAGE_CHANGED);
	}

	private void fireKeySelectionChanged() {
		forceUpdate(NotifyEvent.KEY_SELECTION_CHANGED);
	}

	public void fireKeySearchingChanged() {
		forceUpdate(NotifyEvent.KEY_SEARCHING_CHANGED);
	}

	public void fireKeyFilesListChanged() {
		forceUpdate(NotifyEvent.KEY_FILES_LIST_CHANGED);
	}

	private void fireBreakProcess() {
		forceUpdate(NotifyEvent.BREAK_PROCESS);
	}

	private void fireFileSelected() {
		forceUpdate(NotifyEvent.FILE_SELECTED);
	}

	private void fireArchiveFileSelected() {
		forceUpdate(NotifyEvent.ARCHIVE_FILE_SELECTED);
	}

	private void fireVaultsChanged() {
		forceUpdate(NotifyEvent.VAULTS_CHANGED);
	}

	private void fireVaultChanged() {
		forceUpdate(NotifyEvent.VAULT_CHANGED);
	}

	public void fireStateChanged() {
		forceUpdate(NotifyEvent.STATE_CHANGED);
	}

	/**
	 * Every private and public fire method routes here, so observers also see STATE_CHANGED with
	 * each specific reason.
	 */
	private void forceUpdate(long e) {
		forceUpdate(e, WITH_STATE_CHANGED);
	}

	/**
	 * Synchronized so event creation and notification from different threads do not interleave.
	 * Example: setProgress sends STEP (512) | STATE_CHANGED (2) = 514.
	 */
	private synchronized void forceUpdate(long e, boolean withStateChanged) {
		NotifyEvent ne = new NotifyEvent(e);
		if (withStateChanged) {
			ne.addReason(NotifyEvent.STATE_CHANGED);
		}
		setChanged();
		notifyObservers(ne);
	}

	/**
	 * Persists the language code before notifying, so observers reading getLastSelectedLanguage
	 * see the new value.
	 */
	public void languageChanged(String code) {
		persistantData.setLastSelectedLanguage(code);
		forceUpdate(NotifyEvent.LANGUAGE_CHANGED);
	}

	public String getLastSelectedLanguage() {
		return persistantData.getLastSelectedLanguage();
	}

	/**
	 * Bypasses forceUpdate, so this event carries only TERMINATION_REQUEST without STATE_CHANGED.
	 */
	public void fireTerminationRequest() {
		setChanged();
		notifyObservers(new NotifyEvent(NotifyEvent.TERMINATION_REQUEST));
	}

	/**
	 * Created lazily so callers never receive null.
	 */
	public KeyFiles getKeyFiles() {
		if (keyFiles == null) {
			keyFiles = new KeyFiles();
		}
		return keyFiles;
	}

	/**
	 * Merges the found keys into the held map, overwriting entries with the same id, and never
	 * removes existing ones. If nothing is selected, it tries the persisted last key id, looked up
	 * in the incoming map. A selection that is not in the merged map is dropped, and the first key
	 * in iteration order is used as a fallback. Example: last id 0 with no key 0 gives null, so
	 * with keys present the first one is selected. Clearing searchingForKeys here releases
	 * waitForSearcherPause.
	 */
	public void synchronizeKeyFilesList(KeyFiles files) {
		Iterator it = files.keySet().iterator();
		while (it.hasNext()) {
			Long id = (Long) it.next();
			getKeyFiles().put(id, files.get(id));
		}
		fireKeyFilesListChanged();
		if (getSelectedKey() == null) {
			long lSelId = getPersistantData().getLastSelectedKeyId();
			KeyFile kf = files.get(lSelId);
			setSelectedKey(kf);
		}
		if (!getKeyFiles().values().contains(selectedKey)) {
			setSelectedKey(null);
		}
		setReady(true);
		searchingForKeys = false;
		if (getSelectedKey() == null && !getKeyFiles().isEmpty()) {
			Long keyId = getKeyFiles().keySet().iterator().next();
			setSelectedKey(getKeyFiles().get(keyId));
		}
		fireKeySearchingChanged();
	}

	public boolean isSearchingForKeys() {
		return searchingForKeys;
	}

	public boolean hasKeyFiles() {
		return !getKeyFiles().isEmpty();
	}

	public KeyFile getSelectedKey() {
		return selectedKey;
	}

	/**
	 * Writes the id through to PersistantData, using 0 for no selection, so the choice survives a
	 * restart.
	 */
	public void setSelectedKey(KeyFile selectedKey) {
		this.selectedKey = selectedKey;
		persistantData.setLastSelectedKeyId(this.selectedKey == null ? 0L : selectedKey.getId());
		fireKeySelectionChanged();
	}

	public PersistantData getPersistantData() {
		return persistantData;
	}

	/**
	 * Replaces the persisted data, then reselects its last key only if that id is among the loaded
	 * key files; otherwise the current selection stays.
	 */
	public void setPersistantData(PersistantData persistantData) {
		this.persistantData = persistantData;
		if (getKeyFiles().keySet().contains(persistantData.getLastSelectedKeyId())) {
			setSelectedKey(getKeyFiles().get(persistantData.getLastSelectedKeyId()));
		}
	}

	/**
	 * Marks a key search as running; synchronizeKeyFilesList ends it.
	 */
	public void setBundleFolders(ArrayList<File> bundleFolders) {
		this.bundleFolders = bundleFolders;
		searchingForKeys = true;
		fireKeySearchingChanged();
	}

	public ArrayList<File> getBundleFolders() {
		return this.bundleFolders;
	}

	public boolean isKeyAvailable(long keyId) {
		return getKeyFiles().keySet().contains(keyId);
	}

	public double getRandomFactor() {
		return randomFactor;
	}

	public void setRandomFactor(double randomFactor) {
		this.randomFactor = randomFactor;
	}

	public void setProgress(float progress) {
		this.progress = progress;
		fireStep();
	}

	public float getProgress() {
		return progress;
	}

	public void breakProcess() {
		fireBreakProcess();
	}

	/**
	 * Parameters arrive as total, initial, rest size and speed; observers get
	 * CLEANER_STATE_CHANGED, while the boolean overload below sends CLEANER_USAGE_CHANGED.
	 */
	public void setCleanerState(long total, long initial, long size, long speed) {
		this.cleanerInitialFree = initial;
		this.cleanerTotalSize = total;
		this.cleanerRestSize = size;
		this.cleanerCurrentSpeed = speed;
		fireCleanerStateChanged();
	}

	public long getCleanerCurrentSpeed() {
		return cleanerCurrentSpeed;
	}

	public long getCleanerRestSize() {
		return cleanerRestSize;
	}

	public long getCleanerTotalSize() {
		return cleanerTotalSize;
	}

	public long getCleanerInitialFree() {
		return cleanerInitialFree;
	}

	public void setCleanerState(boolean b) {
		this.cleanerWorking = b;
		fireCleanerUsageChanged();
	}

	public boolean isCleanerWorking() {
		return cleanerWorking;
	}

	public String getCleanerDriveName() {
		return cleanerDriveName;
	}

	public void setCleanerDriveName(String cleanerDriveName) {
		this.cleanerDriveName = cleanerDriveName;
	}

	public void setSelectedFile(String path) {
		this.selectedFilePath = path;
		fireFileSelected();
	}

	public String getSelectedFilePath() {
		return this.selectedFilePath;
	}

	public void searchDialogOpen(boolean b) {
		this.searchDialogOpen = b;
		fireStateChanged();
	}

	public boolean isSearchDialogOpen() {
		return this.searchDialogOpen;
	}

	/**
	 * Stores path and pointer together before notifying, so observers read a matching pair.
	 */
	public void selectArchiveFile(String archivePath, long pointer) {
		this.archivePath = archivePath;
		this.archivePointer = pointer;
		fireArchiveFileSelected();
	}

	public String getArchivePath() {
		return this.archivePath;
	}

	public long getArchivePointer() {
		return this.archivePointer;
	}

	public void setKeyFileLocations(ArrayList<KeyFileLocation> keyFileLocations) {
		this.keyFileLocations = keyFileLocations;
	}

	public ArrayList<KeyFileLocation> getKeyFileLocations() {
		return this.keyFileLocations;
	}

	public void setDocuActive(boolean b) {
		this.docuActive = b;
		fireStateChanged();
	}

	public boolean isDocuActive() {
		return this.docuActive;
	}

	/**
	 * True only when a current vault has a vault location and at least one working location, and
	 * every working location exists on disk.
	 */
	public boolean isVaultDefinedAndAvailable() {
		boolean vaultOk = (getCurrentVault() != null && getCurrentVault().getVaultLocation() != null);
		boolean workOk = (getCurrentVault() != null && !getCurrentVault().getWorkingLocations().isEmpty() && doExistAll(getCurrentVault().getWorkingLocations()));
		return vaultOk && workOk;
	}

	/**
	 * Returns true for an empty list; the caller checks for emptiness separately.
	 */
	private boolean doExistAll(ArrayList<String> folders) {
		boolean all = true;
		for (String s:folders) {
			all = all && new File(s).exists(); 
		}
		return all;
	}

	public Vault getCurrentVault() {
		return getPersistantData().getCurrentVault();
	}

	/**
	 * Needs a current vault. Replaces its working locations wholesale and rebuilds the common root
	 * before notifying.
	 */
	public void setVaultDefs(ArrayList<String> workspace, String vaultFolder, String name) {
		getCurrentVault().setName(name);
		getCurrentVault().setVaultLocation(vaultFolder);
		getCurrentVault().getWorkingLocations().clear();
		getCurrentVault().getWorkingLocations().addAll(workspace);
		getCurrentVault().buildCommonWorkspaceRoot();
		fireVaultsChanged();
	}

	public boolean hasVaultValidContent() {
		return (getCurrentVault() != null && (getCurrentVault().getVaultLocation() != null && hasVaultValidContent(getCurrentVault().getVaultLocation())));
	}

	public boolean hasWorkingAnyContentOutside() {
		return hasVaultAnyContentOutside(getCurrentVault());
	}

	/**
	 * A vault counts as having outside content if any of its working locations holds a regular
	 * file at any depth; a null vault gives false.
	 */
	private boolean hasVaultAnyContentOutside(Vault vault) {
		boolean anyContent = false;
		if (vault != null) {
			for (String root:vault.getWorkingLocations()) {
				anyContent = anyContent || hasContent(new File(root));
			}
		}
		return anyContent;
	}

	/**
	 * First looks among the top-level entries of the root for the marker file name. When it is
	 * found, the zipped map stored there must be non-empty. After that check, at least one
	 * encrypted file must also exist somewhere below the root. A path that cannot be listed yields
	 * false.
	 */
	private boolean hasVaultValidContent(String rootPath) {
		boolean valid = false;
		File root = new File(rootPath);
		File [] list = root.listFiles();
		if (list != null) {
			for (File f:list) {
				valid = valid || f.getName().equals("1b0c3870163c7803b22bc5ca68189322");
				if (valid) {
					@SuppressWarnings("unchecked")
					HashMap<String, ArrayList<Long>> hm = (HashMap<String, ArrayList<Long>>)Tools.readZippedObjectStream(getCurrentVault().getVaultLocation() + "1b0c3870163c7803b22bc5ca68189322");
					valid = !hm.isEmpty();
					break;
				}
			}
		}
		valid = valid && hasVaultValidContent(root);
		return valid;
	}

	/**
	 * Depth-first search that stops at the first file isEncrypted accepts, looking inside
	 * subdirectories before moving on to later siblings.
	 */
	private boolean hasVaultValidContent(File root) {
		boolean has = false;
		File [] files = root.listFiles();
		if (files != null) {
			for (File f:files) {
				if (f.isDirectory()) {
					has = hasVaultValidContent(f);
					if (has) {
						break;
					}
				}
				else if (isEncrypted(f)) {
					has = true;
					break;
				}
			}
		}
		return has;
	}

	/**
	 * Empty directory trees count as no content; only a regular file at any depth makes this true.
	 */
	private boolean hasContent(File root) {
		boolean has = false;
		File [] files = root.listFiles();
		if (files != null) {
			for (File f:files) {
				if (!f.isDirectory()) {
					has = true;
					break;
				}
				has = hasContent(f);
				if (has) {
					break;
				}
			}
		}
		return has;
	}

	/**
	 * Reads up to the first 40 bytes as the header. The file counts only if the header is
	 * recognised as encrypted and its key id is among the loaded key files. Any exception, such as
	 * an unreadable file, leaves the result false.
	 */
	private boolean isEncrypted(File f) {
		boolean encrypted = false;
		try {
			byte [] header = new byte[40]; 
			try (FileInputStream in = new FileInputStream(f)) {
				in.read(header);
				encrypted = ed.isEncrypted(header);
				encrypted = encrypted && isKeyAvailable(ed.getKeyId(header));
			}
		}
		catch (Exception e) {
		}
		return encrypted;
	}

	public void setKeyFileSearching(boolean b) {
		this.keyFileSearching = b;
		fireStateChanged();
	}

	public boolean isKeyFileSearching() {
		return this.keyFileSearching;
	}

	public boolean isVaultTransferActive() {
		return this.vaultTransferActive;
	}

	public void setVaultTransferActive(boolean b) {
		this.vaultTransferActive = b;
		fireVaultChanged();
	}

	public boolean isBackgroundCleanerActive() {
		return backgroundCleanerActive;
	}

	public void setBackgroundCleanerActive(boolean b) {
		backgroundCleanerActive = b;
		fireStateChanged();
	}

	public void changeCurrentVault(Vault vault) {
		getPersistantData().setCurrentVault(vault);
		fireVaultsChanged();
	}

	public void addVault(Vault vault) {
		vault.buildCommonWorkspaceRoot();
		getPersistantData().getVaults().add(vault);
		fireVaultsChanged();
	}

	/**
	 * Also clears the current vault when it equals the removed one, so getCurrentVault can become
	 * null.
	 */
	public void removeVault(Vault vault) {
		getPersistantData().getVaults().remove(vault);
		if (vault.equals(getPersistantData().getCurrentVault())) {
			getPersistantData().setCurrentVault(null);
		}
		fireVaultsChanged();
	}

	/**
	 * A vault is treated as open while its working locations contain any file.
	 */
	public boolean isVaultOpen() {
		return hasWorkingAnyContentOutside();
	}

	public boolean isAnyVaultOpen() {
		return hasAnyVaultAnyContentOutside();
	}

	public void setSearchingLock(boolean b) {
		searchingLock = b;
	}

	/**
	 * Searching is blocked during a vault transfer or while the explicit lock is set.
	 */
	public boolean isSearchingAllowed() {
		return !isVaultTransferActive() && !searchingLock;
	}

	/**
	 * Checks every vault except the current one, compared by equals.
	 */
	private boolean hasAnyVaultAnyContentOutside() {
		boolean any = false;
		Vaults vaults = getPersistantData().getVaults();
		for (Vault v:vaults) {
			if (!v.equals(getCurrentVault())) {
				any = any || hasVaultAnyContentOutside(v);
			}
		}
		return any;
	}

	/**
	 * Appends the entry point to the list for that key id, creating the list on first use;
	 * duplicates are not filtered.
	 */
	@SuppressWarnings("unchecked")
	public void registerEntryPoint(Long keyId, int entryPoint) {
		ArrayList<Integer> usedEps = getPersistantData().getUsedEntryPoints().get(keyId);
		if (usedEps == null) {
			usedEps = new ArrayList<Integer>();
			getPersistantData().getUsedEntryPoints().put(keyId, usedEps);
		}
		usedEps.add(entryPoint);
	}

	/**
	 * When nothing is registered this returns a new empty list that is not stored, so adding to it
	 * registers nothing.
	 */
	public ArrayList<Integer> getRegisteredEntryPoints(Long id) {
		ArrayList<Integer> regs = getPersistantData().getUsedEntryPoints().get(id);
		if (regs == null) {
			regs = new ArrayList<Integer>();
		}
		return regs;
	}

	/**
	 * Polls every 100 ms until synchronizeKeyFilesList clears searchingForKeys; exceptions from
	 * sleep are ignored and polling continues.
	 */
	public void waitForSearcherPause() {
		while (isSearchingForKeys()) {
			try {
				Thread.sleep(100);
			}
			catch (Exception e) {
			}
		}
	}

	/**
	 * Asks KeyFile for one entry point from the random factor and key, passing the points already
	 * registered for this id. It returns null when none comes back. The result is not registered
	 * here; registerEntryPoint does that.
	 */
	public Integer getEntryPoint(long id, byte [] key) throws Exception {
		@SuppressWarnings("unchecked")
		ArrayList<Integer> eps = KeyFile.getDifferentEntryPoints(randomFactor, key, 1, getRegisteredEntryPoints(id));
		return eps.isEmpty() ? null : eps.get(0);
	}

	public void setPatternAnalysisOpen(boolean b) {
		this.patternAnalysisOpen = b;
		fireStateChanged();
	}

	public boolean isPatternAnalysisOpen() {
		return this.patternAnalysisOpen;
	}

	/**
	 * First half of a handshake: it clears permission and marks a pending request.
	 */
	public void vaultOpenRequest() {
		vaultOpenAllowed = false;
		vaultOpenRequest = true;
	}

	public boolean isVaultOpenAllowed() {
		return this.vaultOpenAllowed;
	}

	/**
	 * Grants a pending open request and notifies; without a pending request nothing changes and no
	 * event is sent.
	 */
	public void setVaultsMonitored() {
		if (vaultOpenRequest) {
			vaultOpenRequest = false;
			vaultOpenAllowed = true;
			fireStateChanged();
		}
	}
}
