package de.belvivia.encrypter.tools;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

import javax.swing.filechooser.FileFilter;

/**
 * Directories pass; files only when they start with the key file mark "KEYFILE_".
 */
public class KeyFileFileFilter extends FileFilter
{
	private static final byte[] MARK="KEYFILE_".getBytes();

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
			byte[] head=new byte[MARK.length];
			try (FileInputStream in=new FileInputStream(f))
			{
				accept=in.readNBytes(head,0,head.length)==head.length && Arrays.equals(head,MARK);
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
