/*
 * Labels files with the name of the key they carry, using the lookup chosen by the type given to
 * the constructor. WAV and IMG ask HiddenDataTool for the name directly. Any exception leaves the
 * plain file name, and directories show the system display name.
 */
package de.belvivia.encrypter.tools;

import de.belvivia.encrypter.model.KeyFile;

import java.io.File;

import javax.swing.filechooser.FileSystemView;
import javax.swing.filechooser.FileView;

public class HiddenKeyFileView extends FileView
{
	public static final int QR=0;
	public static final int WAV=1;
	public static final int IMG=2;
	
	private int type=QR;

	private final HiddenDataTool hdt=new HiddenDataTool();

	public HiddenKeyFileView(int type)
	{
		this.type=type;
	}

	@Override
	public String getName(File f)
	{
		FileSystemView fsv=FileSystemView.getFileSystemView();

		String name=f.getName();

		if (!f.isDirectory())
		{
			try
			{
				switch (type)
				{
					case QR:
						// For QR the key bytes are read first and named with KeyFile.getKeyName; a
						// null key leaves the name unchanged.
						byte[] key=hdt.keyFromQr(f);
						if (key!=null)
							name=name+" ("+KeyFile.getKeyName(key)+")";
						break;
					case WAV:
						name=name+" ("+hdt.getKeyNameFromWav(f)+")";
						break;
					case IMG:
						name=name+" ("+hdt.getKeyNameFromImg(f)+")";
						break;
				}
			}
			catch (Exception ex){}
		}
		else
			name=fsv.getSystemDisplayName(f);

		return(name);
	}
}
