/*
 * Callbacks of one key search cycle: the allowed check, the searching flag set on, folders and
 * locations, then synchronizing the found map and setting the flag off.
 */
package de.belvivia.encrypter.model;

import java.io.File;
import java.util.ArrayList;

/**
 * Receives the results of the key files searcher.
 */
public interface KeyFilesSearchReceiver {
	void synchronizeKeyFilesList(KeyFiles files);
	void setBundleFolders(ArrayList<File> bundleFolders);
	void setKeyFileLocations(ArrayList<KeyFileLocation> keyFileLocations);
	boolean isSearchingAllowed();
	void setKeyFileSearching(boolean b);
	KeyFiles getKeyFiles();
}
