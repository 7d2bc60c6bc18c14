package de.belvivia.encrypter.tools;

import de.belvivia.encrypter.model.KeyFile;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Directories pass; files only when they start with the key file mark "KEYFILE_".
 */
public class KeyFileFileFilter extends FileFilter
{
	private final String description;

	public KeyFileFileFilter(String description)
	{
		this.description=description;
	}

	@Override
	public boolean accept(File f)
	{
		boolean accept=f.isDirectory();
		if (!accept)
		{
			try
			{
				accept=KeyFile.startsWithHeader(f);
			}
			catch (Exception ex){}
		}
		return(accept);
	}

	@Override
	public String getDescription()
	{
		return(description);
	}
}
