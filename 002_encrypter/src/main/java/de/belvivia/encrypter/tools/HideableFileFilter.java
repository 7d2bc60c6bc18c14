/*
 * Shows directories and every file whose name does not end in .wav or .png, ignoring case, so
 * those carrier formats cannot be picked here.
 */
package de.belvivia.encrypter.tools;

import de.belvivia.encrypter.body.Pool;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class HideableFileFilter extends FileFilter
{
	@Override
	public boolean accept(File f)
	{
		boolean accept=f.isDirectory();
		if (!accept)
			accept=!f.getName().toLowerCase().endsWith(".wav") && !f.getName().toLowerCase().endsWith(".png");
		return(accept);
	}

	@Override
	public String getDescription()
	{
		return(Pool.languageFactory.getProperty("HIDEABLE_FILES_DESCRIPTION"));
	}
}
