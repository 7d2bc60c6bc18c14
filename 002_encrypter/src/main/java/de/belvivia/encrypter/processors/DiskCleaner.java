/*
 * Overwrites free space on a drive by filling a temporary folder on it with files of one repeated
 * byte until free space is nearly gone, then deletes them. run sizes the buffer from the drive's
 * total space and writes one buffer-sized file per step. After each step it reports total space,
 * starting free space, current free space and write speed to the model. At the end it removes the
 * files and the folder, then tells the model the cleaner stopped.
 */
package de.belvivia.encrypter.processors;

import Common.mvc.Observer;

import de.belvivia.encrypter.body.Pool;
import de.belvivia.encrypter.model.NotifyEvent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class DiskCleaner extends Thread implements Observer {
	private File					drive;
	private byte[]					buffer;
	private final String			TEMP_FOLDER = "CleanerStorage";
	private final String			TEMP_FILE = "Clean_File_";
	private volatile boolean		broken = false;
	private BufferedOutputStream	out;
	
	public DiskCleaner(File drive) {
		this.drive = drive;
		init();
	}
	
	private void init() {
		Pool.model.addObserver(this);
	}
	
	@Override
	public void run() {
		long total = drive.getTotalSpace();
		setupBuffer(total);
		ArrayList<String> files = new ArrayList<>();
		File folder = new File(drive.getAbsolutePath() + File.separator + TEMP_FOLDER);
		if (!folder.exists())
			folder.mkdirs();
		long t0 = System.currentTimeMillis();
		long initialFree = drive.getFreeSpace();
		long size = initialFree;
		int count = 0;
		try {
			// Stops once free space is no larger than one buffer or when the observer flag is set;
			// a write error ends filling, but the cleanup below still runs.
			while (size > buffer.length && !broken) {
				String fileName = drive.getAbsolutePath() + File.separator + TEMP_FOLDER +
										File.separator + TEMP_FILE + Integer.toString(count++);
				files.add(fileName);
				out = new BufferedOutputStream(new FileOutputStream(fileName));
				try {
					out.write(buffer);
				} finally {
					out.close();
				}

				drive = new File(drive.getAbsolutePath());
				size = drive.getFreeSpace();
				// Bytes per second: for example, 5 files of 10 MiB (52,428,800 bytes) in 2000 ms
				// give 26,214 bytes per ms, times 1000. The max avoids division by zero in the
				// first millisecond.
				long speed = ((long)count * buffer.length)/ Math.max(1, System.currentTimeMillis()-t0) * 1000L;
				Pool.model.setCleanerState(total, initialFree, size, speed);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (String name : files) {
			File f = new File(name);
			f.delete();
		}
		folder.delete();
		Pool.model.deleteObserver(this);
		Pool.model.setCleanerState(false);
	}
	
	/**
	 * Buffer size in MiB is 10 below 8,000,000,000 bytes and 100 above 80,000,000,000, otherwise
	 * size/800,000,000; for example, 40,000,000,000 gives 50 MiB.
	 */
	private void setupBuffer(long size) {
		int n;
		if (size < 8000000000L)
			n = 10;
		else if (size > 80000000000L)
			n = 100;
		else
			n = (int) (size/800000000L);
			
		buffer = new byte[1024*1024 * n];
		byte b = (byte)-27;
		for (int i=0;i<buffer.length;i++)
			buffer[i] = b;
	}
	
	@Override
	public void update(Object o, Object arg) {
		// Stops only when flag 8192 arrives and the model no longer reports the cleaner as
		// working.
		NotifyEvent ne = (NotifyEvent) arg;
		if (ne.isAlso(8192L) && !Pool.model.isCleanerWorking())
			broken = true;
	}
}
