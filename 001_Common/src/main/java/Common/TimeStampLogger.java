package Common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.swing.text.JTextComponent;

/**
 * The TimeStampLogger logs messages as parameter of the method <code>appendLogMessage()</code> into
 * a logfile and prepends also the current date and time.
 * The log-files will be created along the file-name in the following structure:
 * 		"aDir\\M-d-yy".log
 * The Logger uses an internal queue for the appended messages and runs in an individual
 * thread called 'Timestamp-Logger'.<br>
 * To switch on the logger call <code>enableLoggin(true)</code> and to switch off the logging call
 * <code>enableLoggin(false)</code></p>
 * To change the current path of the logfiles call setLogDir(<String>).<br>
 * To change the speed (priority) of the Logger-Thread, please call <code>setPriority(n)</code>
 * or increase the sleeptime of the run-loop in <code>setSleepTime()</code>.
 * 
 * @see Common.Logger
 * 
 * 
 */

public class TimeStampLogger extends Thread
{
	/**
	 * A counter shared by all instances, used only to number the thread names.
	 */
	private static int uid = 0;
	
	/**
	 * <code>killed</code> == true says, the thread should be abitited
	 */
	private boolean killed = false;

	/**
	 * <code>sleepTime</code> the time the Logger will sleep after each run-loop. Default is 100 ms.
	 */
	private long sleepTime = 100;

	private long m_lAppStart = 0;

	private long m_lLastTime = 0;

	private long m_lThisTime = 0;

	/**
	 * <code>m_bFlushed</code> value change after the log-history has been saved.
	 */
	private boolean m_bFlushed = false;

	private boolean m_bTextOutputEnabled = false;
	
	/**
	 * <code>m_bLoggingEnabled</code> must switch on to append messages > to the internal queue.
	 */
	private boolean m_bLoggingEnabled = true;

	/**
	 * <code>m_bTriggerEnabled</code> must switch on if the outside world wants to use the trigger functionality.
	 */
	private boolean m_bTriggerEnabled = false;

	/**
	 * To see if the Logger-thread should be run, the <code>messageQueue</code> will be checked on emptyness.
	 */
	private Vector m_oMessageQueue;

	/**
	 * <code>m_strCurrentLogDir</code> default is an empty string for the current dir.
	 */
	private String m_strCurrentLogDir = "";

	/**
	 * <code>m_strCurrentLogFileName</code> will hold the name of the current log file.
	 */
	private String m_strCurrentLogFileName = "";

	/**
	 * <code>logOut</code> holds the link to the current log-file. Only valid if logging is enabled.
	 */
	private PrintWriter logOut = null;

	/**
	 * <code>textOut</code> holds a text-component to output all messages also on components.
	 */
	private JTextComponent textOut = null;

	/**
	 * Incase of a message was appended, the Logger can send an event to the parent.
	 */
	private ActionListener trigger;

	private Hashtable testFilter = null;

	private Hashtable testFilterTmp = null;

	private boolean useTemp = false;

	private Vector currentTestCase = new Vector();

	private long startTime = System.currentTimeMillis();

	private long startNanos = System.nanoTime();
	
	private String currentLogFilePath;

	/**
	 * Only the Integer keys of the filter are checked; its values are never read.
	 */
	public TimeStampLogger( Hashtable testFilter )
	{
		this();
		this.testFilter = testFilter;
	}

	/**
	 * Constructor.
	 * 
	 * @param appStartTime
	 *            is the Systemtime on start-time of the application
	 * 
	 * @see java.lang.System#currentTimeMillis
	 */
	public TimeStampLogger( long appStartTime )
	{
		m_oMessageQueue = new Vector();
		m_lAppStart = appStartTime;
		
		this.setName("Timestamp-Logger: " + Integer.toString(uid++));
	}

	/**
	 * Constructor.
	 */
	public TimeStampLogger()
	{
		this( System.currentTimeMillis() );
	}

	/**
	 * 
	 * @param filter
	 */
	public void setTestFilter( Hashtable filter )
	{
		// While a temporary filter is active, the new filter replaces the saved one, which
		// releaseTemporarlyTestFilter will restore.
		if ( useTemp )
		{
			testFilterTmp = filter;
		}
		else
		{
			testFilter = filter;
		}
	}

	public void useTemporarlyTestFilter( Hashtable filter )
	{
		// Only the first call saves the original filter. Nested calls replace just the active one,
		// so a release restores the filter from before the first call.
		if ( !useTemp )
		{
			testFilterTmp = testFilter;
		}

		testFilter = filter;
		useTemp = true;
	}

	public void releaseTemporarlyTestFilter()
	{
		// Without a preceding useTemporarlyTestFilter, testFilterTmp is null here, so the filter
		// is cleared.
		testFilter = testFilterTmp;

		testFilterTmp = null;
		useTemp = false;
	}

	/**
	 * 
	 * @param testcaseId
	 */
	public void useTestCase( int testcaseId )
	{
		// currentTestCase is a stack. appendLogMessage(String) tags messages with the id pushed
		// last.
		currentTestCase.add( Integer.valueOf( testcaseId ) );
	}

	public void endTestCase()
	{
		if ( currentTestCase.size() > 0 )
		{
			// Popping an empty stack is ignored.
			currentTestCase.removeElementAt( currentTestCase.size() - 1 );
		}
	}

	public void endAllTestCases()
	{
		currentTestCase.clear();
	}

	/**
	 * Method <code>createLogFile()</code> opens a file descriptor for the current log-file.
	 * 
	 * @throws IOException
	 *             if there are no write permission.
	 */
	private void createLogFile() throws IOException
	{

		String strName = m_strCurrentLogDir;
		
		SimpleDateFormat sdf = (SimpleDateFormat)SimpleDateFormat.getDateInstance(DateFormat.SHORT, Locale.US);
		
		// The US short date is M/d/yy; "/" is replaced because it would split the path into
		// folders.
		String strFn = sdf.format(new Date(System.currentTimeMillis())).replace("/", "-");
		
		strName += strFn;
		strName += ".log";

		if ( strName.compareTo( m_strCurrentLogFileName ) != 0 )
		{
			if ( logOut != null )
			{
				logOut.close();
			}
			File f = new File( strName );
			boolean newFile = !f.exists();
			
			FileOutputStream fos = new FileOutputStream( strName, true );
			// Stays null until the first file is opened.
			currentLogFilePath  = strName;
			m_strCurrentLogFileName = strName;
			logOut = new PrintWriter( fos );
			if ( newFile )
			{
				logOut.println( Long.toString( System.currentTimeMillis() ) );
			}
		}
	}

	/**
	 * <code>run()</code> implements the Thread::run(). The thread runs in an endless, sleeping loop, controlled by the value <code>killed</code>.
	 * 
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run()
	{
		String priorityPrefix = "";
		while ( !killed )
		{
			if ( !m_oMessageQueue.isEmpty() )
			{

				// Flush the whole queue if it grows too long
				if ( m_oMessageQueue.size() > 100 )
				{

					flushQueue();
				}
				else
				{

					if ( m_oMessageQueue.size() > 60 )
						setPriority( Thread.NORM_PRIORITY + 1 );
					else if ( m_oMessageQueue.size() > 20 )
						setPriority( Thread.NORM_PRIORITY );
					if ( m_oMessageQueue.size() <= 5 )
						setPriority( Thread.NORM_PRIORITY - 1 );

					priorityPrefix = Integer.toString( this.getPriority() ) + " ";

					try
					{
						createLogFile();
						
						if (textOut != null && m_bTextOutputEnabled)
						{
							if (textOut instanceof JTextComponent)
							{
								// Before appending, the text is cut to its last lines so the
								// component does not grow without limit.
								textOut.setText(textLimiter(textOut.getText()) + m_oMessageQueue.firstElement() + "\n");
							}
						}
						
						if ( logOut != null )
						{
							logOut.println( priorityPrefix + (String) m_oMessageQueue.firstElement() );
							logOut.flush();
							// A message is removed only after it has been written, so it stays
							// queued while logOut is null.
							m_oMessageQueue.removeElementAt( 0 );							
						}
					}
					catch ( IOException iox )
					{
						iox.printStackTrace();
					}
				}
			}
			try
			{
				sleep( sleepTime );
			}
			catch ( InterruptedException e )
			{
			}

		}
		// After kill, the remaining messages are written with an "F " prefix, the file is closed
		// and flushed() turns true.
		flushQueue();
		if ( logOut != null )
		{
			logOut.close();
		}
		m_bFlushed = true;
	}
	
	/**
	 * <code>appendLogMessage()</code> appends the input string to the message queue. If logging is not enabled or the message queue is not valid, the message
	 * will not appended.
	 * 
	 * @param message
	 *            is the text, which should appended to the log file.
	 * 
	 * @see Common.TimeStampLogger#setLogDir(java.lang.String)
	 */
	public synchronized void appendLogMessage( String message )
	{

		// Grab a testcase
		int tc = 0;
		// With no test case active, the id is 0 and the message is always kept.
		if ( currentTestCase.size() > 0 )
		{
			tc = ( (Integer)currentTestCase.get( currentTestCase.size() - 1 ) ).intValue();
		}

		appendLogMessage( message, tc );
	}

	/**
	 * 
	 * @param message
	 * @param testId
	 */
	public synchronized void appendLogMessage( String message, int testId )
	{

		if ( m_bTriggerEnabled && trigger != null )
		{
			// The trigger fires on every call, even when logging is off or the message is then
			// filtered out.
			trigger.actionPerformed( new ActionEvent( this, 5, "" ) );
		}

		if ( m_bLoggingEnabled )
		{
			synchronized ( this )
			{

				if ( m_oMessageQueue != null )
				{
					// The wall-clock start plus monotonic nanoTime elapsed time, so timestamps
					// keep their order even if the system clock is changed.
					long tMillis = startTime + ( System.nanoTime() - startNanos ) / 1000000;

					if ( testId == 0 )
					{
						// Always append System-Information
						m_oMessageQueue.add( new String( getDateString( tMillis ) + message ) );
					}
					else
					{
						// Message of other Test-Cases will be appended
						int use = getPossibleWantedTestId();
						// A stacked test case found in the filter wins and is written as "#[id]".
						// Otherwise the message's own id must be in the filter and is written as
						// "#(id)". If neither is found, the message is dropped.
						if ( use > 0 )
						{
							m_oMessageQueue.add( new String( getDateString( tMillis ) + "#[" + use + "] " + message ) );
						}
						else if ( testFilter != null && testFilter.containsKey( Integer.valueOf( testId ) ) )
						{
							m_oMessageQueue.add( new String( getDateString( tMillis ) + "#(" + testId + ") " + message ) );
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the first current testcase contained in the test filter, or 0.
	 */
	private int getPossibleWantedTestId()
	{
		if ( testFilter == null )
		{
			return 0;
		}

		// Grab all possible testcases
		int i;
		Integer use;
		// Scans from the bottom of the stack, so the earliest pushed matching id is returned.
		for ( i = 0; i < currentTestCase.size(); i++ )
		{
			use = (Integer)currentTestCase.get( i );
			// Okay, test-id found: log message
			if ( testFilter.containsKey( use ) )
			{
				return use.intValue();
			}
		}
		return 0;
	}

	/**
	 * <code>appendLogTimestamp()</code> appends the input string and a timestamp to the message queue. If logging is not enabled or the message queue is not
	 * valid, the message will not appended.
	 * 
	 * @param str
	 *            is the text, which should appended to the log file.
	 * 
	 * @see Common.TimeStampLogger#setLogDir(java.lang.String)
	 */
	public synchronized void appendLogTimestamp( String str )
	{

		if ( m_bTriggerEnabled && trigger != null )
		{
			trigger.actionPerformed( new ActionEvent( this, 5, "" ) );
		}

		if ( m_bLoggingEnabled )
		{
			synchronized ( this )
			{
				if ( m_oMessageQueue != null )
				{
					m_lThisTime = ( System.currentTimeMillis() - m_lAppStart );
					m_oMessageQueue.add( new String( Long.toString( m_lThisTime ) + " " + Long.toString( m_lThisTime - m_lLastTime ) + " " + str ) );
					m_lLastTime = m_lThisTime;
				}
			}
		}
	}

	/**
	 * 
	 * @param ex
	 */
	public synchronized void appendLogMessage( Exception ex )
	{

		if ( m_bTriggerEnabled && trigger != null )
		{
			trigger.actionPerformed( new ActionEvent( this, 5, "" ) );
		}

		if ( m_bLoggingEnabled )
		{
			synchronized ( this )
			{
				if ( m_oMessageQueue != null )
				{
					StackTraceElement[] stack = ex.getStackTrace();

					// One line for the exception and one per stack frame. These use
					// currentTimeMillis, unlike appendLogMessage(String, int).
					m_oMessageQueue.add( getDateString( System.currentTimeMillis() ) + ex.toString() );

					for ( int i = 0; i < stack.length; i++ )
					{
						m_oMessageQueue.add(
							new String(
								getDateString( System.currentTimeMillis() ) + "File: " + stack[i].getFileName() + " Line: " + stack[i].getLineNumber() + ", Class: "
									+ stack[i].getClassName() + ", Method: " + stack[i].getMethodName() ) );
					}
				}
			}
		}
	}

	public void setTrigger( ActionListener t )
	{
		trigger = t;
	}

	public void enableTrigger( boolean b )
	{
		m_bTriggerEnabled = b;
	}

	public void enableTextOutput( boolean b )
	{
		m_bTextOutputEnabled = b;
	}
	
	/**
	 * <code>isEnabled()</code> returns a boolean flag, whom only can be set by <code>enableLoggin()</code>.
	 * 
	 * @return a boolean value, which informs about the logging state (ON & OFF).
	 * 
	 * @see Common.TimeStampLogger#enableLoggin(boolean)
	 */
	public boolean isEnabled()
	{
		return m_bLoggingEnabled;
	}

	/**
	 * <code>enableLoggin()</code> enable/disable the mode.
	 * 
	 * @see Common.Logger
	 * @param b
	 *            = <code>true</code> > Logger is opened (Default) = <code>false</code> > Logger is closed
	 */
	public void enableLoggin( boolean b )
	{
		m_bLoggingEnabled = b;
	}

	/**
	 * <code>setLogDir()</code> assigns a new dir-template for the log-files.
	 * 
	 * @param str
	 *            is a public dir with the structure '\name\'
	 *********************************************************************/
	public void setLogDir( String str )
	{
		m_strCurrentLogDir = str;
	}

	/**
	 * Sets a text component for output of messages
	 * 
	 * @param tc
	 */
	public void setTextComponent( JTextComponent tc )
	{
		textOut = tc;
	}

	public boolean hasStillPendingMessages()
	{
		return ( m_oMessageQueue.size() > 0 );
	}

	public void setSleepTime( long st )
	{
		// Values outside 5 to 5000 ms are ignored.
		if ( ( st >= 5 ) && ( st <= 5000 ) )
			sleepTime = st;
	}

	public void kill()
	{
		// Raises the priority by one before stopping. interrupt cuts the current sleep short, so
		// the loop sees killed at once.
		if ( ( this != null ) && ( this.getThreadGroup() != null ) )
			this.setPriority( this.getPriority() + 1 );
		killed = true;
		if ( this != null )
			interrupt();
	}

	private synchronized void flushQueue()
	{

		try
		{
			createLogFile();

			Enumeration e = m_oMessageQueue.elements();
			boolean breakIt = false;
			try
			{
				// Writing stops at the first null entry. The queue is cleared afterwards in every
				// case, even after an IOException.
				while ( e.hasMoreElements() && !breakIt )
				{
					String str = (String)e.nextElement();
					if ( str != null )
					{
						if ( logOut != null )
						{
							logOut.println( "F " + str );
							logOut.flush();
						}
						else
						{
							System.out.println( str );
						}
					}
					else
					{
						breakIt = true;
					}
				}
			}
			catch ( NoSuchElementException nsex )
			{
				breakIt = true;
			}
		}
		catch ( IOException iox )
		{
			System.out.println( "Logfile creation error on flush queue." );
		}

		// Clear the queue
		m_oMessageQueue.clear();
	}

	public boolean flushed()
	{
		return m_bFlushed;
	}

	// keeps only the last 50 lines of the text
	private String textLimiter( String text )
	{
		int e = text.length();
		int p = e;
		int lc = 0;
		int n = 50;

		// Walks back from the end until 50 newlines are counted. For "a\nb\nc\n" with n = 2, p
		// stops at the newline after "b" and the result is "c\n". Appended text ends with "\n", so
		// 49 lines are kept and the new one makes 50.
		while ( p > 0 && lc < n )
		{
			p--;
			if ( text.charAt( p ) == '\n' )
				lc++;
		}

		// Skips the newline p stopped on. If fewer than 50 newlines exist, p reaches 0 and the
		// whole text is kept.
		if ( p > 0 && p < e )
			p++;

		String newText = text.substring( p, e );

		if ( newText == null )
			newText = new String( "" );

		return newText;
	}

	private String getDateString( long t )
	{
		// For t = 1234567, t_full is 1234000 and t_frac is 567. A fraction of 7 is padded to
		// "007".
		long t_full = ( t / 1000 ) * 1000;
		long t_frac = t - t_full;
		String strFraction = Long.toString( t_frac );
		while ( strFraction.length() < 3 )
			strFraction = "0" + strFraction;
		Date d = new java.util.Date( t_full );
		return new String( "[" + d.toLocaleString() + "." + strFraction + "] " );
	}

	public String getCurrentLogFilePath()
	{
		return currentLogFilePath;
	}

	
}
