package de.belvivia.encrypter.processors;

import de.belvivia.encrypter.model.KeyFile;
import de.belvivia.encrypter.model.KeyFileLocation;
import de.belvivia.encrypter.model.KeyFiles;
import de.belvivia.encrypter.model.KeyFilesSearchReceiver;

import java.io.File;
import java.util.ArrayList;

/**
 * Searches the key folder of every marked drive for key files in the background and hands the
 * result to the receiver.
 */
public class KeyFilesSearcher extends Thread {

	private static final long INTERVAL = 3000;

	private final KeyFilesSearchReceiver receiver;

	private KeyFilesSearcher(KeyFilesSearchReceiver receiver) {
		this.receiver = receiver;
		setName("Key files searcher");
	}

	public static void createInstance(KeyFilesSearchReceiver receiver) {
		new KeyFilesSearcher(receiver).start();
	}

	@Override
	public void run() {
		while (true) {
			search(receiver, KeyFiles.searchForDrives());
			try {
				sleep(INTERVAL);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * One search cycle over the key folders of the given drives. It always ends with
	 * synchronizeKeyFilesList, which ends the search state of the receiver.
	 */
	static void search(KeyFilesSearchReceiver r, ArrayList<File> drives) {
		if (!r.isSearchingAllowed()) {
			return;
		}
		r.setKeyFileSearching(true);
		KeyFiles found = new KeyFiles();
		try {
			ArrayList<File> bundleFolders = new ArrayList<File>();
			for (File drive : drives) {
				bundleFolders.add(new File(drive, KeyFiles.FOLDER_NAME));
			}
			r.setBundleFolders(bundleFolders);
			ArrayList<KeyFileLocation> locations = new ArrayList<KeyFileLocation>();
			for (File folder : bundleFolders) {
				File[] files = folder.listFiles();
				if (files == null) {
					continue;
				}
				for (File f : files) {
					try {
						if (f.isFile() && KeyFile.startsWithHeader(f)) {
							KeyFile kf = KeyFile.takeAsKey(f);
							KeyFile known = r.getKeyFiles().get(kf.getId());
							found.put(kf.getId(), known != null ? known : kf);
							locations.add(new KeyFileLocation(kf.getId(), kf.toString(), f.getAbsolutePath()));
						}
					} catch (Exception e) {
					}
				}
			}
			r.setKeyFileLocations(locations);
		} finally {
			r.synchronizeKeyFilesList(found);
			r.setKeyFileSearching(false);
		}
	}
}
