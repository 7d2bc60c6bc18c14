/*
 * Deletes a folder tree and then its root on a background thread. The constructor counts the files
 * below the root for progress and registers with the model. run deletes depth first, with each
 * file reporting progress and any failure going into the error list, and then deletes the root. A
 * model event with flag 1024 stops the deletion after the current entry.
 */
package de.belvivia.encrypter.processors;

import Common.mvc.Observer;

import de.belvivia.encrypter.body.Pool;
import de.belvivia.encrypter.model.NotifyEvent;

import java.io.File;
import java.util.ArrayList;

public class StructureRemover extends Thread implements Observer {
	private final ArrayList<String>	errors = new ArrayList<>();
	private File					root;
	private int						totalCount;
	private volatile boolean		breakIt = false;
	private int						currentCount;
	
	public StructureRemover(File root) throws Exception {
		this.root = root;
		init();
	}
	
	private void init() throws Exception {
		totalCount = 0;
		countFiles(root);
		Pool.model.addObserver(this);
	}
	
	/**
	 * Counts files only, so folders don't add to progress; folders that can't be listed give null
	 * and are skipped.
	 */
	private void countFiles(File root) {
		File[] files = root.listFiles();
		if (files != null) {			
			for (File f : files) {
				if (f.isDirectory())
					countFiles(f);
				else
					totalCount++;
			}
		}
	}
	
	@Override
	public void run() {
		currentCount = 0;
		try {
			removeStructure(root);
			// Deleting a folder succeeds only when it is empty, so after a cancel the root stays.
			root = new File(root.getAbsolutePath());
			root.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Pool.model.setProgress(0);
		Pool.model.deleteObserver(this);
		Pool.model.fireDone();
	}
	
	public void update(Object o, Object arg) {
		NotifyEvent ne = (NotifyEvent) arg;
		if (ne.isAlso(1024L))
			breakIt = true;
	}
	
	private void removeStructure(File root) {
		File[] files = root.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					removeStructure(f);
					// After a cancel a subfolder may still hold entries, so its failed delete
					// isn't reported.
					if (!f.delete() && !breakIt)
						errors.add(f.getAbsolutePath());
				} else {
					if (!f.delete())
						errors.add(f.getAbsolutePath());
					currentCount++;
					// For example, the 5th of 20 files sets 0.25.
					Pool.model.setProgress(currentCount/(float)totalCount);
				}
				if (breakIt)
					break;
			}
		}
	}
	
	public ArrayList<String> getErrors() {
		return errors;
	}
}
