package de.belvivia.encrypter.tools;

import de.belvivia.encrypter.model.KeyFile;

/**
 * Rates the byte distribution of the pure key data on the scale of the histogram normalised to
 * its highest count: [0] equal distribution = mean/max, [1] = min/max (scattering is 1-[1]).
 * A perfectly balanced key gives 1 for both.
 */
public class KeyQualityAssessor
{
	public Double[] determineQuality(byte[] wholeKeyFile)
	{
		int[] counts=new int[256];
		int start=KeyFile.getKeyStartingPoint(wholeKeyFile);
		for (int i=start;i<wholeKeyFile.length;i++)
			counts[wholeKeyFile[i]&0xff]++;
		int max=0;
		int min=Integer.MAX_VALUE;
		for (int c : counts)
		{
			max=Math.max(max,c);
			min=Math.min(min,c);
		}
		double mean=(wholeKeyFile.length-start)/256d;
		return(new Double[] {mean/max,(double)min/max});
	}
}
