/*
 * Shows directories and .wav files that ByteArrayWavEncloser finds free of hidden data and able to
 * hold length. Unlike PngFileFilter, a negative length does not bypass these checks. Probing
 * errors hide the file.
 */
package de.belvivia.encrypter.tools;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class WavFileFilter extends FileFilter
{
	private final int length;
	private final ByteArrayWavEncloser baw=new ByteArrayWavEncloser();

	public WavFileFilter(int length)
	{
		this.length=length;
	}

	@Override
	public boolean accept(File f)
	{
		boolean accept=f.isDirectory();
		if (!accept)
		{
			try
			{
				accept=f.getName().toLowerCase().endsWith(".wav") && !baw.containsHiddenData(f) && baw.canHold(length,f);
			}
			catch (Exception ex){}
		}
		return(accept);
	}

	@Override
	public String getDescription()
	{
		return("WAV file");
	}
}
