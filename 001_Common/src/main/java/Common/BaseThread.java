package Common;

/**
 * A thread running doTask() in a sleeping loop until kill() is called.
 */
public abstract class BaseThread extends Thread {

	private volatile boolean killed = false;

	private long sleepTime = 100;

	public abstract void doTask();

	@Override
	public void run() {
		while (!killed) {
			// An exception of one task must not end the loop.
			try {
				doTask();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if (killed) break;
			try {
				sleep(sleepTime);
			} catch (InterruptedException e) { }
		}
	}

	public void setSleepTime(long ms) {
		sleepTime = ms;
	}

	/**
	 * Ends the loop; may be called from inside doTask().
	 */
	public void kill() {
		killed = true;
		interrupt();
	}
}
