/*
 * Limits chooser entries to carriers holding a key, with the carrier kind fixed by the
 * constructor. QR and IMG both accept .png files but ask HiddenDataTool different questions
 * (keyInQr and keyInPng). WAV accepts .wav files that pass keyInWav. Directories always pass, and
 * exceptions while probing hide the file.
 */
package de.belvivia.encrypter.tools;

import de.belvivia.encrypter.body.Pool;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class HiddenKeyFileFilter extends FileFilter
{
	public static final int QR=0;
	public static final int WAV=1;
	public static final int IMG=2;
	
	/**
	 * The constructor always overwrites this default. A type other than the three constants
	 * matches no case, so only directories pass and getDescription returns an empty string.
	 */
	private int type=QR;

	private final HiddenDataTool hdt=new HiddenDataTool();

	public HiddenKeyFileFilter(int type)
	{
		this.type=type;
	}

	@Override
	public boolean accept(File f)
	{
		boolean accept=f.isDirectory();
		if (!accept)
		{
			try
			{
				switch (type)
				{
					case QR:
						accept=f.getName().toLowerCase().endsWith(".png") && hdt.keyInQr(f);
						break;
					case WAV:
						accept=f.getName().toLowerCase().endsWith(".wav") && hdt.keyInWav(f);
						break;
					case IMG:
						accept=f.getName().toLowerCase().endsWith(".png") && hdt.keyInPng(f);
						break;
				}
			}
			catch (Exception ex){}
		}
		return(accept);
	}

	@Override
	public String getDescription()
	{
		String desc="";
		
		switch (type)
		{
			case QR:
				desc=Pool.languageFactory.getProperty("HIDDEN_KEY_FILES_QR_DESCRIPTION");
				break;
			case WAV:
				desc=Pool.languageFactory.getProperty("HIDDEN_KEY_FILES_WAV_DESCRIPTION");
				break;
			case IMG:
				desc=Pool.languageFactory.getProperty("HIDDEN_KEY_FILES_IMG_DESCRIPTION");
				break;
		}
		
		return(desc);
	}
}
