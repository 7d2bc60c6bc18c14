/*
 * Periodic task that, once enabled, deletes files ending in ".log" in any case, directly inside
 * one directory, when last modified more than two days ago.
 */
package Common;

import java.io.File;

public class LogFileEraser extends BaseThread {
	
	private String path;
	/**
	 * Two days in milliseconds: 2*24*60*60*1000 = 172,800,000.
	 */
	private long DELAY = 2 * 24 * 60 * 60 * 1000L;
	private boolean enabled = false;
	
	
	public LogFileEraser(long t, String path) {
		// t is multiplied by 1000 before being handed on.
		setSleepTime(t*1000L);
		this.path = path;
	}
	
	
	@Override
	public void doTask() {
		
		if (enabled) checkForFilesToErase();
	}
	
	public void setEnabled(boolean b) {enabled = b;}

	private void checkForFilesToErase() {
		
		File f = new File(path);
		File[] files = f.listFiles();
		if (files == null) return;
		
		for (File ff : files) {
			
			if (!ff.isDirectory()) {
				
				if (ff.getName().toUpperCase().endsWith(".LOG")) {
					
					if (System.currentTimeMillis() > ff.lastModified() + DELAY) ff.delete();
				}
			}
		}
		
	}
	

}
