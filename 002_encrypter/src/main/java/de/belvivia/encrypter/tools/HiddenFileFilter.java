/*
 * Shows directories and .wav or .png files in which the matching encloser finds a hidden file. The
 * extension test runs first, so only files with those extensions are probed. Any exception while
 * probing hides the file.
 */
package de.belvivia.encrypter.tools;

import de.belvivia.encrypter.body.Pool;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class HiddenFileFilter extends FileFilter
{
	private final ByteArrayWavEncloser bawe=new ByteArrayWavEncloser();
	private final ByteArrayImgEncloser baie=new ByteArrayImgEncloser();
	
	@Override
	public boolean accept(File f)
	{
		boolean accept=f.isDirectory();
		if (!accept)
		{
			try
			{
				accept=f.getName().toLowerCase().endsWith(".wav") && bawe.containsHiddenFile(f) || f.getName().toLowerCase().endsWith(".png") && baie.containsHiddenFile(f);
			}
			catch (Exception ex){}
		}
		return(accept);
	}

	@Override
	public String getDescription()
	{
		return(Pool.languageFactory.getProperty("HIDDEN_FILES_DESCRIPTION"));
	}
}
