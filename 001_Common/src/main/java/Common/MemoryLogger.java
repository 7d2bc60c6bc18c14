/*
 * Thread that, every sleepTime milliseconds (5000 by default), writes one line of JVM memory
 * figures to its own TimeStampLogger. It starts that logger when run begins and kills it when run
 * ends. Each line holds seconds since construction (X), free (F), total (T) and max (M) heap
 * bytes, used bytes U = total - free, and the running average A of U. kill only sets a flag, so
 * the loop ends after its current sleep.
 */
package Common;

/**
 * The MemoryLogger periodically logs the memory usage.
 *
 */
public class MemoryLogger extends Thread
{
	private volatile boolean killed = false;

	private long sleepTime = 5000;

	private volatile TimeStampLogger memLog = new TimeStampLogger();

	private String m_strLogFileName = "";

	private long t0 = System.currentTimeMillis();

	private long t = t0;

	private long average = 0;

	private long avCount = 0;

	private long usedMem = 0;

	private String m_strMemInfo = "";

	/**
	 * Constructor
	 *
	 */
	public MemoryLogger( String logFileName )
	{
		m_strLogFileName = logFileName;
	}

	@Override
	public void run()
	{
		String str = "";
		initialize();
		while ( ! killed )
		{
			avCount++;
			t = System.currentTimeMillis() - t0;
			str = Long.toString( t / 1000 );
			m_strMemInfo = "X: " + str;
			str = Long.toString( Runtime.getRuntime().freeMemory() );
			m_strMemInfo += " F: " + str;
			str = Long.toString( Runtime.getRuntime().totalMemory() );
			m_strMemInfo += " T: " + str;
			str = Long.toString( Runtime.getRuntime().maxMemory() );
			m_strMemInfo += " M: " + str;
			usedMem = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
			str        = Long.toString( usedMem );
			m_strMemInfo += " U: " + str;
			// The running total of U samples is divided by the sample count; for example, samples
			// 100 and 300 give A = 400 / 2 = 200.
			average += usedMem;
			str = Long.toString( average / avCount );
			m_strMemInfo += " A: " + str;
			memLog.appendLogMessage( m_strMemInfo );
			try
			{
				sleep( sleepTime );
			}
			catch ( InterruptedException e )
			{
			}
		}
		finish();
	}

	public void kill()
	{
		killed = true;
	}

	public void setSleepTime( long s )
	{
		// Values outside 20..120000 ms are ignored and the previous sleep time stays.
		if ( ( s >= 20 ) && ( s <= 120000 ) )
		{
			sleepTime = s;
		}
	}

	/**
	 * <code>initialize()</code> inits the memLogger thread.
	 */
	private void initialize()
	{
		memLog.setLogDir( m_strLogFileName );
		memLog.start();
		memLog.appendLogMessage( "Memory-Logger Start" );
	}

	/**
	 * <code>finish()</code> finishes the logger thread.
	 */
	private void finish()
	{
		memLog.kill();
		memLog = null;
	}

	public void appendLogMessage( String str )
	{
		// The volatile field is read once into a local, so finish() setting it to null cannot land
		// between the check and the call. After finish these methods do nothing.
		TimeStampLogger log = memLog;
		if ( log != null )
		{
			log.appendLogMessage( str );
		}
	}

	public boolean isEnabled()
	{
		TimeStampLogger log = memLog;
		return ( log != null ) && log.isEnabled();
	}

	public void enableLoggin( boolean b )
	{
		TimeStampLogger log = memLog;
		if ( log != null )
		{
			log.enableLoggin( b );
		}
	}
}
