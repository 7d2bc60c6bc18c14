/*
 * Adds a readable size to each file name shown in a chooser, so a 2048-byte file appears as "name
 * (2.00 kB)". Directories keep the default name.
 */
package de.belvivia.encrypter.tools;

import java.io.File;

import javax.swing.filechooser.FileView;

public class FileForKeyFileView extends FileView
{

	@Override
	public String getName(File f)
	{
		String name;
		if (f.isFile())
			name=f.getName()+" ("+getSize(f)+")";
		else
			name=super.getName(f);
		return(name);
	}
	
	private final int KB=1024;
	private final int MB=1024*KB;
	
	private String getSize(File f)
	{
		long size=f.length();
		String str;
		
		// The bounds are inclusive, so a file of exactly 1024 bytes shows as "1024 B" and one of
		// exactly 1048576 bytes shows as "1024.00 kB".
		if (size<=KB)
			str=Long.toString(size)+" B";
		else if (size<=MB)
		{
			float v=(float)size/(float)KB;
			str=Common.Tools.Tools.getFormatted("%1$4.2f",v)+" kB";
		}
		else
		{
			float v=(float)size/(float)MB;
			str=Common.Tools.Tools.getFormatted("%1$4.2f",v)+" MB";
		}
		return(str);
	}
}
