/*
 * Shows directories and any file of at least 128 bytes, whatever its type; smaller files are left
 * out of the chooser.
 */
package de.belvivia.encrypter.tools;

import de.belvivia.encrypter.body.Pool;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class FileForKeyFilter extends FileFilter
{
	@Override
	public boolean accept(File f)
	{
		boolean accept=f.isDirectory();
		if (!accept)
			accept=f.length()>=128;
		return(accept);
	}

	@Override
	public String getDescription()
	{
		return(Pool.languageFactory.getProperty("FILE_FOR_KEY_FILES_DESCRIPTION"));
	}
}
