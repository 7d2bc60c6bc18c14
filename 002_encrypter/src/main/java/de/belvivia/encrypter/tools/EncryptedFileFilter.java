/*
 * Shows directories, plus files whose first 40 bytes EncoderDecoder recognises as encrypted and
 * whose key id, read from those same bytes, names a key available in Pool.model.
 */
package de.belvivia.encrypter.tools;

import de.belvivia.encrypter.body.Pool;
import de.belvivia.encrypter.processors.EncoderDecoder;

import java.io.File;
import java.io.FileInputStream;

import javax.swing.filechooser.FileFilter;

public class EncryptedFileFilter extends FileFilter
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

					// If isEncrypted is false, && skips the key lookup. Any read or lookup
					// exception leaves the file rejected.
					accept=ed.isEncrypted(smalBuffer);
					accept=accept && Pool.model.isKeyAvailable(EncoderDecoder.getKeyId(smalBuffer));
				}
				finally
				{
					in.close();
				}
			}
			catch (Exception ex){}
		}
		return(accept);
	}

	@Override
	public String getDescription()
	{
		return(Pool.languageFactory.getProperty("ENCRYPTION_FILE_FILTER_DECRIPTION"));
	}
}
