/*
 * Decides which files a file chooser offers as carriers for toHideSize of data. Directories always
 * pass so the user can navigate. Other files pass only if they are a .wav or .png that the
 * matching encloser finds free of hidden data and able to hold toHideSize.
 */
package de.belvivia.encrypter.tools;

import de.belvivia.encrypter.body.Pool;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ContainerFileFilter extends FileFilter
{
	private final ByteArrayWavEncloser bawe=new ByteArrayWavEncloser();
	private final ByteArrayImgEncloser baie=new ByteArrayImgEncloser();
	
	private final int toHideSize;
	
	public ContainerFileFilter(int size)
	{
		toHideSize=size;
	}
	
	@Override
	public boolean accept(File f)
	{
		boolean accept=f.isDirectory();
		if (!accept)
		{
			try
			{
				// && binds tighter than ||, so each extension is checked only with its own
				// encloser. Any exception thrown while probing leaves accept false, so the file is
				// hidden.
				accept=f.getName().toLowerCase().endsWith(".wav") && !bawe.containsHiddenData(f) && bawe.canHold(toHideSize,f) || f.getName().toLowerCase().endsWith(".png") && !baie.containsHiddenData(f) && baie.canHold(toHideSize,f);
			}
			catch (Exception ex){}
		}
		return(accept);
	}

	@Override
	public String getDescription()
	{
		return(Pool.languageFactory.getProperty("CONTAINER_FILE_DESCRIPTION"));
	}
}
