/*
 * Shows directories and .png files. With a negative length every .png passes; otherwise the image
 * must hold no hidden data and have room for length. Probing errors reject the file, and the outer
 * catch returns false for anything else, such as a null file.
 */
package de.belvivia.encrypter.tools;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class PngFileFilter extends FileFilter
{
	private final int length;
	private final ByteArrayImgEncloser baw=new ByteArrayImgEncloser();

	public PngFileFilter(int length)
	{
		this.length=length;
	}

	@Override
	public boolean accept(File f)
	{
		try
		{
			boolean accept=f.isDirectory();
			if (!accept)
			{
				try
				{
					accept=f.getName().toLowerCase().endsWith(".png") && (length<0 || !baw.containsHiddenData(f) && baw.canHold(length,f));
				}
				catch (Exception ex){}
			}
			return(accept);
		}
		catch (Exception ex)
		{
			return(false);
		}
	}

	@Override
	public String getDescription()
	{
		return("Image file in PNG format");
	}
}
