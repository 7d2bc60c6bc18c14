package Common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The Logger logs messages as parameter of the method <code>appendLogMessage()</code> into
 * a logfile and prepends also the current date and time.
 * The log-files are named after the current date and created in the current log-dir.
 * The Logger uses an internal queue for the appended messages and runs in an individual
 * thread.<br>To switch on the logger call <code>enableLoggin(true)</code>
 * and to switch off the logging call <code>enableLoggin(false)</code></p>
 * To change the current path of the logfiles call setLogDir(<String>).<br>
 * To change the speed (priority) of the Logger-Thread, please call <code>setPriority(n)</code>
 * or increase the sleeptime of the run-loop in setSleepTime().
 * @see Common.Logger#setLogDir(java.lang.String)
 * @see Common.Logger#enableLoggin(boolean)
 *
 */

public class Logger extends Thread {
	
	/**
	 * <code>killed</code> == true says, the thread should be abitited
	 */
	private boolean killed 			= false;
	
	/**
	 * <code>sleepTime</code> the time the Logger will sleep after each run-loop.
	 * Default is 100 ms.
	 */
	private long 	sleepTime 		= 100;
		
	private long	m_lAppStart 	= 0;
	
	private long	m_lLastTime 	= 0;
	
	private long 	m_lThisTime 	= 0;
	
	/** 
	 * <code>m_bFlushed</code> value change after the log-history
	 * has been saved.
	 */
	private boolean m_bFlushed 		= false; 
	
	/**
	 * <code>loggingEnabled</code> must switch on to append messages >
	 * to the internal queue.
	 */
	private boolean loggingEnabled 			= true;
	
	/**
	 * <code>m_bTriggerEnabled</code> must switch on if the outside world
	 * wants to use the trigger functionality.
	 */
	private boolean m_bTriggerEnabled 		= false;
	
	/**
	 * To see if the Logger-thread should be run, the <code>messageQueue</code> will be
	 * checked on emptyness.
	 */
	private ArrayList<String>			messageQueue;
	
	/**
	 * <code>currentLogDir</code> default is an empty string for the current dir.
	 */
	private String 					currentLogDir 	= "";
	
	/**
	 * <code>m_strCurrentLogFileName</code> will hold the name of the current log file.
	 */
	private String 					m_strCurrentLogFileName = "";
	
	/**
	 * Incase of a message was appended, the Logger can send an event to the parent.
	 */
	private ActionListener			trigger;
	
	/**
	 * <code>logOut</code> holds the link to the current log-file.
	 * Only valid if logging is enabled.
	 */
	private PrintWriter logOut;
	
	/**
	 * Constructor.
	 *
	 * @param  appStartTime  is the Systemtime on start-time of the application
	 *
	 * @see  java.lang.System#currentTimeMillis
	 */
	private Logger(long appStartTime) {
		// Logging starts enabled, so messages queue as soon as the object exists, even before the
		// thread is started.
		messageQueue = new ArrayList<String>();
		m_lAppStart = appStartTime;
	}
	
	/**
	 * Constructor.
	 */
	public Logger() {
		this(System.currentTimeMillis());
	}

	/**
	 * Method <code>createLogFile()</code> opens a file descriptor for the
	 * current log-file.
	 * 
	 * @throws IOException if there are no write permission.
	 */
	private void createLogFile() throws IOException {

		String	strName = currentLogDir;
		String	strFn = new Date(System.currentTimeMillis()).toLocaleString();

		// Splits the locale date text at its first two dots and the following space and joins the
		// parts with "-". For example, "23.01.2007 14:05:00" gives "23-01-2007.log". A date format
		// without these separators falls back to the same day-month-year form.
		try {
			strName += strFn.substring(0, strFn.indexOf(".") );
			strFn = strFn.substring(strFn.indexOf(".")+1, strFn.length() );
			strName += "-";
			strName += strFn.substring(0, strFn.indexOf(".") );
			strFn = strFn.substring(strFn.indexOf(".")+1, strFn.length() );
			strName += "-";
			strName += strFn.substring(0, strFn.indexOf(" ") );
		} catch ( StringIndexOutOfBoundsException sx ) {
			strName = currentLogDir + new SimpleDateFormat( "dd-MM-yyyy" ).format( new Date() );
		}
		strName += ".log";

		// The file is reopened only when the name changes, i.e. when the date changes. It is
		// opened in append mode, so a restart on the same day continues the same file.
		if ( strName.compareTo( m_strCurrentLogFileName ) != 0 ) {
			if ( logOut != null ) {
				logOut.close();
				logOut = null;
			}
			File f = new File( strName );
			boolean newFile = !f.exists();
			FileOutputStream fos = new FileOutputStream( strName, true );
			m_strCurrentLogFileName = strName;
			logOut = new PrintWriter( fos );
			// A newly created file gets its creation time in milliseconds as the first line.
			if ( newFile ) {
				logOut.println( Long.toString( System.currentTimeMillis() ) );
			}
		}
	}
 
	/**
	 * <code>run()</code> implements the Thread::run().
	 * The thread runs in an endless, sleeping loop, controlled by the value <code>killed</code>.
	 * 
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run() {
		
		String priorityPrefix = "";
		while ( !killed ) {
			// Each pass writes at most one message and then sleeps. At the default 100 ms this is
			// about ten messages per second.
			synchronized ( this ) {
				if ( ! messageQueue.isEmpty() ) {
				
					// Flush the whole queue if it grows too long
					if (messageQueue.size() > 100) {
					
						// With more than 100 pending, every message is written at once with an "F "
						// prefix and the queue is emptied.
						flushQueue();
					}
					else {
				
						// Priority bands: more than 60 pending gives NORM+1, 21 to 60 gives NORM, 5 or
						// fewer gives NORM-1, and 6 to 20 leaves the priority unchanged.
						if (messageQueue.size() > 60) this.setPriority(NORM_PRIORITY + 1);
						else if (messageQueue.size() > 20) this.setPriority(NORM_PRIORITY);
						if (messageQueue.size() <= 5) this.setPriority(NORM_PRIORITY - 1);
					
						// Each written line starts with the thread priority in use at that moment.
						priorityPrefix = Integer.toString(this.getPriority()) + " ";
	
						try {
							createLogFile();
							if ( logOut != null ) {
								logOut.println( priorityPrefix + messageQueue.get(0) );
			 					logOut.flush();
								// A message is removed only after it has been written. While logOut is
								// null it stays at the head of the queue.
								messageQueue.remove(0);
							}
					   } catch ( IOException iox ) {	 
						  iox.printStackTrace();		 
					   }
					}
				}
			}
			try {
				sleep( sleepTime );
			}
			catch (InterruptedException e) { }
			
		}
		// After kill, the remaining messages are written, the file is closed and flushed() turns
		// true.
		flushQueue();
		if (logOut != null) logOut.close();
		m_bFlushed = true;
	}

	/**
	 * <code>appendLogMessage()</code> appends the input string to the message queue.
	 * If logging is not enabled or the message queue is not valid, the message will not appended.
	 *
	 * @param  message  is the text, which should appended to the log file.
	 *
	 * @see Common.Logger#setLogDir(java.lang.String)
	 */
	public synchronized void appendLogMessage(String message) {
		
		if ( m_bTriggerEnabled && trigger != null ) {
			// The trigger fires on every call, even when logging is disabled.
			trigger.actionPerformed( new ActionEvent( this, 5, "" ) );
		}
		
		if (loggingEnabled) {
			synchronized ( this ) {
				// The message is prefixed with "[locale date.mmm] " from getDateString.
				if (messageQueue != null) messageQueue.add( new String(getDateString(System.currentTimeMillis()) + message));
			}
		}
	}

	/**
	 * <code>appendLogTimestamp()</code> appends the input string and a timestamp to the message queue.
	 * If logging is not enabled or the message queue is not valid, the message will not appended.
	 *
	 * @param  str  is the text, which should appended to the log file.
	 *
	 * @see Common.Logger#setLogDir(java.lang.String)
	 */
	public synchronized void appendLogTimestamp(String str) {
		
		if ( m_bTriggerEnabled && trigger != null ) {
			trigger.actionPerformed( new ActionEvent( this, 5, "" ) );
		}
		
		if (loggingEnabled) {
			synchronized ( this ) {
				if (messageQueue != null) {
					// Queued as "<ms since start> <ms since previous timestamp> text". m_lLastTime
					// starts at 0, so the first delta equals the elapsed time, e.g. "1500 1500 a"
					// and then "1800 300 b".
					m_lThisTime = (System.currentTimeMillis()-m_lAppStart);
					messageQueue.add( new String(Long.toString(m_lThisTime)+" "+Long.toString(m_lThisTime-m_lLastTime)+" "+str));
					m_lLastTime = m_lThisTime;
				}
			}
		}
	}

	/**
	 * <code>isLoggingEnabled()</code> returns a boolean flag, whom only
	 * can be set by <code>enableLoggin()</code>.
	 * 
	 * @return	a boolean value, which informs about the logging state (ON & OFF).
	 * 
	 * @see Common.Logger#enableLoggin(boolean)
	 */	
	public boolean isLoggingEnabled() {
		return loggingEnabled;
	}

	/**
	 * <code>enableLoggin()</code> enable/disable the mode.
	 * 
	 * @see 	Common.Logger
	 * @param	b = <code>true</code> > Logger is opened (Default)
	 * 					= <code>false</code> > Logger is closed
	 */	
	public void enableLoggin( boolean b ) {
		loggingEnabled = b;
	}

	/**
	 *  <code>setLogDir()</code> assigns a new dir-template for the
	 *  log-files.
	 *  
	 * 	@param		str is a public dir with the structure '\name\'
	 *********************************************************************/
	public void setLogDir( String str ) {
		currentLogDir = str;
	}

	public boolean hasStillPendingMessages() {
		return (messageQueue.size() > 0);
	}

	public void setSleepTime(long st) {
		// Values outside 5 to 5000 ms are ignored.
		if ((st >= 5) && (st <= 5000)) sleepTime = st;
	}
	
	public void kill() {
		// Raises the priority by one before stopping. interrupt cuts the current sleep short, so
		// the loop sees killed at once.
		if((this != null) && (this.getThreadGroup() != null)) this.setPriority(this.getPriority()+1);
		killed = true;
		if (this != null) interrupt();
	}

	private synchronized void flushQueue() {
		
		try {
			createLogFile();
			
			Iterator<String> e	= messageQueue.iterator();
			boolean breakIt		= false;
			try {
				// Writing stops at the first null entry. The queue is cleared in every case,
				// including after an IOException, so unwritten entries are dropped.
				while (e.hasNext() && !breakIt) { 
					String str = e.next();
					if (str != null) {
						if (logOut != null) {
							logOut.println("F " + str);
							logOut.flush();
						} else System.out.println(str);
					} else breakIt = true;
				}
			}
			catch (NoSuchElementException nsex) { breakIt = true; }
		}
		catch (IOException iox) { System.out.println("Logfile creation error on flush queue."); }
		
		// Clear the queue
		messageQueue.clear();
		
	}
	
	public boolean flushed() 
	{
		return m_bFlushed;
	}

	private String getDateString(long t) {
		// For t = 1234567, t_full is 1234000 and t_frac is 567. A fraction of 7 is padded to
		// "007".
		long				t_full 	= (t / 1000) * 1000;
		long				t_frac 	= t - t_full;
		String				strFraction = Long.toString(t_frac);
		while (strFraction.length() < 3) strFraction = 
			"0" + strFraction;
		Date 				d		= new java.util.Date( t_full );
		return new String("[" + d.toLocaleString() + "." + strFraction + "] ");
	}
}
