/*
 * Decrypts a set of files and folders on a background thread, reversing what Encrypter writes. The
 * constructor counts the encrypted files whose key is available and registers with the shared
 * model as an observer. run then walks the tree depth first: it writes each decrypted file under
 * the name stored inside it, deletes the encrypted copy, and renames each folder back to the name
 * held in its marker file once the folder's contents are done. Progress goes to the model as a
 * fraction of the counted files, a model event with flag 1024 cancels the walk, and failures
 * collect in the error list that callers read after the thread ends.
 */
package de.belvivia.encrypter.processors;

import Common.mvc.Observer;

import de.belvivia.encrypter.body.Pool;
import de.belvivia.encrypter.model.KeyFile;
import de.belvivia.encrypter.model.NotifyEvent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

public class Decrypter extends Thread implements Observer {
	private final EncoderDecoder	ed = new EncoderDecoder();
	/**
	 * Number of encrypted files whose key the model reports as available, counted once at
	 * construction; it divides the progress, and a zero ends decrypt at once.
	 */
	private int						totalCount;
	private int						currentCount = 0;
	private final File[]			files;
	private volatile boolean		breakIt = false;
	private final ArrayList<String>	errors = new ArrayList<>();
	/**
	 * Copy of the constructor-time count, kept for callers after run.
	 */
	private int						filesCount;

	public Decrypter(File[] files) {
		this.files = files;
		init();
	}

	private void init() {
		totalCount = 0;
		countToDecrypt(files);
		filesCount = totalCount;
		Pool.model.addObserver(this);
	}

	/**
	 * Recursive count for totalCount; files that can't be read or checked are skipped silently and
	 * so are left out of the progress total.
	 */
	private void countToDecrypt(File[] files) {
		for (File f : files) {
			if (f.isDirectory()) {
				countToDecrypt(f.listFiles());
			} else {
				try {
					if (ed.isEncrypted(f))
						if (Pool.model.isKeyAvailable(ed.getKeyId(f)))
							totalCount++;
				} catch (Exception e) {}
			}
		}

	}

	public void run() {
		try {
			sleep(200);
		} catch (Exception e) {}
		decrypt(files);
		Pool.model.setProgress(0);
		Pool.model.deleteObserver(this);
		Pool.model.fireDone();
	}

	/**
	 * Called by the model on every notification; flag 1024 asks the walk to stop before the next
	 * entry.
	 */
	public void update(Object o, Object arg) {
		NotifyEvent ne = (NotifyEvent) arg;
		if (ne.isAlso(1024L))
			breakIt = true;
	}

	public ArrayList<String> getErrors() {
		return errors;
	}

	private void decrypt(File[] files) {
		for (File f : files) {
			if (breakIt || totalCount == 0)
				break;
			if (f.isDirectory()) {
				decrypt(f.listFiles());
				// The folder is renamed only after its contents are handled, so the children's
				// paths stay valid during the recursion.
				decryptAndReplace(f);
			} else {
				try {
					if (ed.isEncrypted(f)) {
						String originalFilePath = f.getAbsolutePath();
						byte[] fileContent = new byte[(int) f.length()];
						try (FileInputStream in = new FileInputStream(f)) {
							in.read(fileContent);
						}
						// The original file name is recovered from the encrypted bytes and checked
						// by resolveInFolder, so the output lands in the same folder as the
						// encrypted file.
						String originalFileName = EncoderDecoder.getDecryptedFileName(fileContent);
						String newFilePath = resolveInFolder(originalFilePath.substring(0, originalFilePath.lastIndexOf(File.separator) + 1), originalFileName);
										
                        long keyId = EncoderDecoder.getKeyId(fileContent);
            			KeyFile keyFile = Pool.model.getKeyFiles().get(keyId);
						// Files whose key id has no key file are left untouched, not counted and
						// not reported.
						if (keyFile != null) {
	                        byte[] key = keyFile.getKey();
	                        							
							byte[] decrypted = ed.decrypt(key, fileContent);
							
							//add entry point if needed
							int entryPoint = KeyFile.getKeyStartingPoint(key);
							// The entry point taken from the key is added once to the list the
							// model returns for this key id.
							ArrayList<Integer> usedEps = Pool.model.getRegisteredEntryPoints(keyId);
							if (!usedEps.contains(entryPoint))
								usedEps.add(entryPoint);
							
							try (FileOutputStream out = new FileOutputStream(newFilePath)) {
	                            out.write(decrypted);
	                            out.flush();
	                        }
							if (!f.delete())
								errors.add(f.getName() + Pool.languageFactory.getProperty("WARNING_NOT_DELETED_MESSAGE"));
							// Progress example: the 3rd of 12 counted files sets 3/12 = 0.25.
							currentCount ++;
							Pool.model.setProgress(currentCount/(float)totalCount);
						}
					}
				} catch (Exception e) {
					errors.add(f.getName() + ": " + e);
				}
			}
		}
	}

	public int getFilesCount() {
		return filesCount;
	}

	/** Decrypts folder structure */
	private void decryptAndReplace(File f) {
        // Each encrypted folder holds one marker file. Its first 16 bytes are the key id as
        // hexadecimal text, and the rest is the folder name XORed byte by byte with the key from
        // index 0.
        File nf = getHiddenNameFile(f);
		if (nf != null) {
			try {
	            byte[] folderFileContent = new byte[(int) nf.length()];
	            try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(nf))) {
		            in.read(folderFileContent);
	            }

	            byte[] buffer = new byte[16];
	            System.arraycopy(folderFileContent, 0, buffer, 0, buffer.length);
	            long keyId = Long.parseLong(new String(buffer), 16);
	        	byte[] key = Pool.model.getKeyFiles().get(keyId).getKey();

	            byte[] nameBytes = new byte[folderFileContent.length - 16];
	            System.arraycopy(folderFileContent, 16, nameBytes, 0, nameBytes.length);
				for (int i=0;i<nameBytes.length;i++)
					nameBytes[i] ^= key[i];

		        String newFolderPath = f.getAbsolutePath();
		        newFolderPath = resolveInFolder(newFolderPath.substring(0, newFolderPath.lastIndexOf(File.separator) + 1), new String(nameBytes));
	            // The marker file is deleted before the rename so it isn't left in the restored
	            // folder.
	            nf.delete();

		        File newFolder = new File(f.getAbsolutePath());

				int downCounter = 20;
				boolean ok = false;
				String reason = "";
				// The move is tried up to 20 times, 100 ms apart; when all attempts fail the
				// folder keeps its marker name and only a console line reports it.
				while (!ok && downCounter > 0) {
					try {
						Path source = Paths.get(newFolder.getAbsolutePath());
						Files.move(source, source.resolveSibling(newFolderPath));
						ok = true;
					} catch (Exception e) {
						reason = e.getMessage();
						Thread.sleep(100);
						downCounter--;
						ok = false;
					}
				}
				if (downCounter == 0)
					System.out.println("Not renamed: " + f.getAbsolutePath() + " to " + newFolderPath + " because " + reason);
			} catch (Exception e) {
				errors.add(f.getName() + ": " + e);
			}
        }
	}

	/**
	 * Builds the path for name inside folder and throws IOException unless the normalized result
	 * sits directly in that folder. For example, folder /data/ with name ../x gives /x, whose
	 * parent isn't /data, and name a/b gives parent /data/a, so both are rejected.
	 */
	private static String resolveInFolder(String folder, String name) throws IOException {
		Path base = Paths.get(folder).normalize();
		Path target = base.resolve(name).normalize();
		if (!base.equals(target.getParent()))
			throw new IOException("Invalid file name: " + name);
		return target.toString();
	}

	/**
	 * Returns the first plain file in fd whose name starts with the marker prefix Encrypter uses,
	 * or null when there is none or fd can't be listed.
	 */
	private File getHiddenNameFile(File fd) {
		File nf = null;
		File[] list = fd.listFiles();
		if (list != null) {
			for (File f : list)
				if (f.isFile() && f.getName().startsWith("abd4fccg32")) {
					nf = f;
					break;
				}
		}
		return nf;
	}
}
