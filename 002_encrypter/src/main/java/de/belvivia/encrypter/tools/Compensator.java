package de.belvivia.encrypter.tools;

/**
 * Moving average over the last n values, smoothing jumpy estimates; 0 while empty.
 */
public class Compensator
{
	private final long[] values;
	private int count=0;
	private int next=0;

	public Compensator(int n)
	{
		values=new long[n];
	}

	public void clear()
	{
		count=0;
		next=0;
	}

	public void setValue(long value)
	{
		values[next]=value;
		next=(next+1)%values.length;
		if (count<values.length)
			count++;
	}

	public long getAverage()
	{
		if (count==0)
			return(0);
		double sum=0;
		for (int i=0;i<count;i++)
			sum+=values[i];
		return((long)(sum/count));
	}
}
