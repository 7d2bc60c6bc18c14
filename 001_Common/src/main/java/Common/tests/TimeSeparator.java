/*
 * Extracts packet timestamps from exported text captures and writes one number per line, with a
 * comma as the decimal separator. The constructor runs the whole job. It joins directory with each
 * input name and the output name at the same index, then hands them to separateTimes2.
 */
package Common.tests;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.StringTokenizer;

public class TimeSeparator
{
	private String direcory="C:\\Local-Development\\A350\\190ms\\";
	private String[] inputFileNames =
	{
		"WhiresharkExternMeasure_01.txt"
	};
	
	private String[] outputFileNames =
	{
		"WhiresharkExternTimes_01.txt"
	};
	
	public TimeSeparator()
	{
		// Both name arrays must have the same length. Index i reads inputFileNames[i] and writes
		// outputFileNames[i].
		for(int i=0;i<inputFileNames.length;i++)
		separateTimes2(direcory+inputFileNames[i],direcory+outputFileNames[i]);
	}
	
	
	private void separateTimes(String inName,String outName)
	{
		boolean useNextArrival = false;
		try
		{
			BufferedReader in = new BufferedReader(new FileReader(inName));
			BufferedWriter out = new BufferedWriter(new FileWriter(outName));
			while(in.ready())
			{
				String inLine = in.readLine();
				// A Frame line of the given size arms the flag, and only the next Arrival line is
				// written. Each matching frame therefore contributes one time at most.
				if(inLine.contains("Frame")&&inLine.contains("(122 bytes on wire"))
					useNextArrival = true;
				if(inLine.contains("Arrival") && useNextArrival)
				{
					// Keeps the text after the last colon and turns the decimal point into a
					// comma.
					String outLine = inLine.substring(inLine.lastIndexOf(":")+1).replace(".", ",");
					out.write(outLine+"\r\n");
					useNextArrival = false;
				}				
			}
			in.close();
			out.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	
	
	private void separateTimes2(String inName,String outName)
	{
		boolean first = true;
		int startMinutes = 0;
		try(BufferedReader in = new BufferedReader(new FileReader(inName));
			BufferedWriter out = new BufferedWriter(new FileWriter(outName)))
		{
			while(in.ready())
			{
				String inLine = in.readLine();
				int pos1 = inLine.indexOf("192.168.1.1");
				int pos2 = inLine.indexOf("192.168.1.40");
				// A line counts only when both search strings occur past index 0 and the second
				// one comes after the first.
				if(pos1 > 0 && pos2 > 0 && pos2 > pos1)
				{
					StringTokenizer tokens = new StringTokenizer(inLine," ");
					// The first token is skipped. The second must be a time in the form
					// hours:minutes:seconds, and lines whose second token starts with Proto are
					// passed over.
					tokens.nextToken();
					
					String timeString = tokens.nextToken();
					if(!timeString.startsWith("Proto"))
					{
						int hours = Integer.parseInt(timeString.substring(0,timeString.indexOf(":")));
						timeString = timeString.substring(timeString.indexOf(":")+1);
						// Example: for 10:05:12.5, hours is 10 and minutes is 605. If the first
						// written line set startMinutes to 603, the output is 12.5 + 2*60 = 132.5,
						// written as 132,5.
						int minutes = hours*60 + Integer.parseInt(timeString.substring(0,timeString.indexOf(":")));
						if(first)
						{
							startMinutes = minutes;
							first = false;
						}
						String outLine = timeString.substring(timeString.lastIndexOf(":")+1);
						float seconds = Float.parseFloat(outLine);
						seconds += (minutes-startMinutes)*60;
						outLine = Float.toString(seconds).replace(".", ",");
						out.write(outLine+"\r\n");
					}				
					
				}
			}
			in.close();
			out.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
}
