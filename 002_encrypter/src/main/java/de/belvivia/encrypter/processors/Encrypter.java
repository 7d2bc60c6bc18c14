/*
 * Encrypts files and folders with the model's selected key on a background thread. run counts the
 * work, checks that the key still has enough unused entry points for every counted item, and draws
 * that many distinct entry points. The walk replaces each file with an encrypted copy under a
 * random name. After a folder's contents are done, it writes a marker name file into the folder
 * and renames the folder to match. Each file takes the next entry point in turn, registered with
 * the model under the key id, while progress, cancellation by flag 1024 and the error list work as
 * in Decrypter.
 */
package de.belvivia.encrypter.processors;

import Common.mvc.Observer;

import de.belvivia.encrypter.body.Pool;
import de.belvivia.encrypter.model.KeyFile;
import de.belvivia.encrypter.model.NotifyEvent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

public class Encrypter extends Thread implements Observer {
	private final EncoderDecoder	ed = new EncoderDecoder();
	private int						totalCount;
	/**
	 * Folders counted by the top-level countToEncrypt call; added to totalCount when sizing the
	 * entry point request.
	 */
	private int						totalFolders;
	private int						currentCount;
	private final File[]			files;
	private volatile boolean		breakIt = false;
	private final ArrayList<String>	errors = new ArrayList<>();
	/**
	 * Selected key bytes, also used directly to XOR folder names and as the source of the key id
	 * written into marker files.
	 */
	private byte[]					key;
	private int						filesCount;
	/**
	 * Distinct entry points drawn once in run and handed out in order by getNextEntryPoint.
	 */
	private ArrayList<Integer>		entryPoints;
	private int						entryPointsPointer;
	private Long					currentKeyId;
	private boolean					notEnoughKeys;
	private final boolean			warn;

	public Encrypter(File[] files, boolean warn) {
		this.files = files;
		this.warn = warn;
		init();
	}

	private void init() {
		totalCount = 0;
		totalFolders = 0;
		notEnoughKeys = false;
		Pool.model.addObserver(this);
	}

	private void countToEncrypt(File[] files) {
		for (File f : files) {
			if (f.isFile())
				totalCount++;
			else {
				totalFolders++;
				countToEncrypt(f);
			}
		}
	}

	/**
	 * Inside folders, only files not yet encrypted are counted, and a file named like its folder
	 * is skipped, since that is the marker file encryptAndReplace writes.
	 */
	private void countToEncrypt(File root) {
		File[] fileList = root.listFiles();
		for (File f : fileList) {
			if (f.isDirectory())
				countToEncrypt(f);
			else {
				try {
					if (!ed.isEncrypted(f)  && !f.getName().equals(root.getName()))
						totalCount++;
				} catch (Exception e) {}
			}
		}
	}

	private void encrypt(File[] list) throws Exception {
		for (File f : list) {
			if (f.isFile())
				encrypt(f, null);
			else {
				encrypt(f);
				// Folders already carrying the marker prefix keep their name.
				if (!f.getName().startsWith("abd4fccg32"))
					encryptAndReplace(f);
			}
		}
	}

	private void encrypt(File root) throws Exception {
		File[] fileList = root.listFiles();
		for (File f : fileList) {
			if (breakIt || totalCount == 0)
				break;
			if (f.isDirectory()) {
				encrypt(f);
				if (!f.getName().startsWith("abd4fccg32"))
					encryptAndReplace(f);
			} else {
				encrypt(f, root.getName());
			}
		}
	}

	/** Encrypts regular files */
	private void encrypt(File f, String rootName) {
		try {
			// Skipping files named like the parent folder keeps marker files from being encrypted
			// on a later run.
			if (!ed.isEncrypted(f) && !f.getName().equals(rootName)) {
				String originalFilePath = f.getAbsolutePath();
				// The encrypted copy gets a random 30-character name in the same folder; the
				// original name travels inside the data for Decrypter to restore.
				String newFilePath = originalFilePath.substring(0, originalFilePath.lastIndexOf(File.separator) + 1) + KeyFile.randomFileName(30);
				byte[] fileContent = new byte[(int) f.length()];
				try (FileInputStream in = new FileInputStream(f)) {
					in.read(fileContent);
				}
				int entryPoint = getNextEntryPoint();
				Pool.model.registerEntryPoint(currentKeyId, entryPoint);
				
				// With warn set, files longer than the key are reported but still encrypted.
				if (warn && f.length() > key.length)
					errors.add(Pool.languageFactory.getProperty("WARNING_KEY_TOO_SHORT") + f.getAbsolutePath());
				byte[] encrypted = ed.encrypt(entryPoint, key, fileContent, f.getName());
				try (FileOutputStream out = new FileOutputStream(newFilePath)) {
					out.write(encrypted);
                    out.flush();
				}
				if (!f.delete())
					errors.add(f.getName() + Pool.languageFactory.getProperty("WARNING_NOT_DELETED_MESSAGE"));
				currentCount++;
				Pool.model.setProgress((float) currentCount/totalCount);
			}
		} catch (Exception e) {
			// A failure on one file is recorded, and the walk goes on with the next.
			errors.add(f.getName() + Pool.languageFactory.getProperty("WARNING_NOT_ENCRYPTED_MESSAGE"));
		}
	}

	@Override
	public void run() {
		countToEncrypt(files);
		filesCount = totalCount;
		KeyFile kf = Pool.model.getSelectedKey();
		try {
			key = kf.getKey();
		} catch (Exception e) {
			key = null;
		}
		if (key != null) {
			currentKeyId = Pool.model.getSelectedKey().getId();
			
			boolean skip = false;
			try {
				// Fails when unused entry points fall short. For example, a pure key length of
				// 1000 with 990 registered leaves 10, fewer than 12 items, so nothing is encrypted
				// and isNotEnoughKeys becomes true.
				if (Pool.model.getSelectedKey().getPureKeyDataLength()-Pool.model.getRegisteredEntryPoints(currentKeyId).size() < totalCount+totalFolders) {
					skip = true;
					notEnoughKeys = true;
				} else {
					entryPointsPointer = 0;
					entryPoints = KeyFile.getDifferentEntryPoints(Pool.model.getRandomFactor(), key, totalCount + totalFolders, Pool.model.getRegisteredEntryPoints(currentKeyId));
				}
			} catch (Exception e) {
				skip = true;
				errors.add(Pool.languageFactory.getProperty("KEY_SIZE_TOO_SMAL_ERROR"));
			}
			if (!skip) {
				try {
					encrypt(files);
				} catch (Exception e) {
					errors.add(Pool.languageFactory.getProperty("ENCRYPTION_UNEXPECTED_ERROR"));
				}
			}
		} else {
			errors.add(Pool.languageFactory.getProperty("ERROR_NO_KEY_AVAILABLE_MESSAGE"));
		}
		if (files.length == 1)
			try {
				Thread.sleep(500);
			} catch (Exception e) {}
		Pool.model.setProgress(0);
		Pool.model.deleteObserver(this);
		Pool.model.fireDone();
	}

	@Override
	public void update(Object o, Object arg) {
		NotifyEvent ne = (NotifyEvent) arg;
		if (ne.isAlso(1024L))
			breakIt = true;
	}

	public ArrayList<String> getErrors() {
		return errors;
	}

	public boolean isNotEnoughKeys() {
		return notEnoughKeys;
	}

	public int getFilesCount() {
		return filesCount;
	}

	/** Encrypts folder structure */
	private void encryptAndReplace(File f) throws Exception {
		// The folder gets a random 30-character name whose first 10 characters are replaced by the
		// marker. The marker file inside uses the same name, so Decrypter can find it by prefix.
		String folderName = KeyFile.randomFileName(30);
		folderName = "abd4fccg32" + folderName.substring("abd4fccg32".length());

		byte[] nameBytes = f.getName().getBytes();
		for (int i=0;i<nameBytes.length;i++)
			nameBytes[i] ^= key[i];
		byte[] folderFileContent = new byte[16+nameBytes.length];
		
		// The 16 key bytes after the KEYFILE_ prefix go first; Decrypter parses them as the
		// hexadecimal key id.
		System.arraycopy(key, "KEYFILE_".length(), folderFileContent, 0, 16);
		System.arraycopy(nameBytes, 0, folderFileContent, 16, nameBytes.length);
		BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(f.getAbsolutePath() + File.separator + folderName));
		out.write(folderFileContent);
		out.close();
		
		
		String newFolderPath = f.getAbsolutePath();
		newFolderPath = newFolderPath.substring(0, newFolderPath.lastIndexOf(File.separator) + 1) + folderName;
		File newFolder = new File(f.getAbsolutePath());

		// Up to 20 rename attempts, 100 ms apart; after the last failure the folder keeps its
		// name, now holding a marker file, and only the console reports it.
		int countDown = 20;
		boolean ok = false;
		String reason = "";
		while (!ok && countDown > 0) {
			try {
				Path source = Paths.get(newFolder.getAbsolutePath());
				Files.move(source, source.resolveSibling(newFolderPath));
				ok = true;
			} catch (Exception e) {
				reason = e.getMessage();
				Thread.sleep(100);
				ok = false;
			}
			countDown--;
		}
		if (!ok)
			System.out.println("Could not rename: " + newFolder.getAbsolutePath() + " to " + newFolderPath + " because " + reason);
	}

	/**
	 * Cycles through entryPoints: with three entries the pointer goes 0, 1, 2 and back to 0.
	 */
	private int getNextEntryPoint() {
		int ep = entryPoints.get(entryPointsPointer++);
		entryPointsPointer = entryPointsPointer == entryPoints.size() ? 0 : entryPointsPointer;
		return ep;
	}
}
