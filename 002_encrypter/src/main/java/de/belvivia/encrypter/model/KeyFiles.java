package de.belvivia.encrypter.model;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The key files known to the application, mapped by key id.
 */
public class KeyFiles extends HashMap<Long, KeyFile> {

	private static final long serialVersionUID = 3466420123578906781L;

	/**
	 * Folder at the top of a marked drive that holds the key files.
	 */
	public static final String FOLDER_NAME = "Bundle";

	/**
	 * Name of the file that marks a drive as a secret drive.
	 */
	private static final String MARKER_FILE_NAME = "a45f210b4cd22af";

	/**
	 * The readable file-system roots that carry the marker file at their top level.
	 */
	public static ArrayList<File> searchForDrives() {
		ArrayList<File> drives = new ArrayList<File>();
		for (File root : File.listRoots()) {
			if (root.canRead() && new File(root, MARKER_FILE_NAME).exists()) {
				drives.add(root);
			}
		}
		return drives;
	}
}
