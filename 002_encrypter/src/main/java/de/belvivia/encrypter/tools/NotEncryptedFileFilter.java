/*
 * Shows directories and files whose first 40 bytes EncoderDecoder does not recognise as encrypted
 * and whose name does not start with the fixed prefix that RealNameFileView also treats as
 * encrypted.
 */
package de.belvivia.encrypter.tools;

import de.belvivia.encrypter.body.Pool;
import de.belvivia.encrypter.processors.EncoderDecoder;

import java.io.File;
import java.io.FileInputStream;

import javax.swing.filechooser.FileFilter;

public class NotEncryptedFileFilter extends FileFilter
{
	private EncoderDecoder ed=new EncoderDecoder();

	@Override
	public boolean accept(File f)
	{
		boolean accept=f.isDirectory();
		if (!accept && f.isFile())
		{
			try 
			{
				byte[] smalBuffer=new byte[40];
				FileInputStream in=new FileInputStream(f);
				try
				{
					in.read(smalBuffer);
				}
				finally
				{
					in.close();
				}

				accept=!ed.isEncrypted(smalBuffer) && !f.getName().startsWith("abd4fccg32");
			}
			catch (Exception ex)
			{
				accept=true;
			}
		}
		return(accept);
	}

	@Override
	public String getDescription()
	{
		return(Pool.languageFactory.getProperty("DECRYPTION_FILE_FILTER_DECRIPTION"));
	}
}
