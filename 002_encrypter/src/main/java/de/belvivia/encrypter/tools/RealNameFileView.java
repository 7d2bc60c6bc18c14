/*
 * Shows encrypted entries under their real names. A name starting with the fixed prefix gets an
 * encrypted label and the folder name from EncoderDecoder. A file for which
 * EncoderDecoder.getFileName returns a non-null name gets that name instead.
 */
package de.belvivia.encrypter.tools;

import de.belvivia.encrypter.body.Pool;
import de.belvivia.encrypter.processors.EncoderDecoder;

import java.io.File;

import javax.swing.filechooser.FileView;

public class RealNameFileView extends FileView
{

	@Override
	public String getName(File f)
	{
		String name=f.getName();

		// Filesystem roots have an empty name, so they fall back to the absolute path.
		if (name.isEmpty())
			name=f.getAbsolutePath();

		if (f.getName().startsWith("abd4fccg32"))
		{
			name=Pool.languageFactory.getProperty("FILE_VIEW_ENCRYPTED")+" "+EncoderDecoder.getFolderName(f)+"";
		}
		else if (f.isFile())
		{
			String fileName=EncoderDecoder.getFileName(f.getAbsolutePath());
			if (fileName!=null)
			{
				name=Pool.languageFactory.getProperty("FILE_VIEW_ENCRYPTED")+" "+fileName+"";
			}
			else
				name=f.getName();
		}
		return(name);
	}
}
