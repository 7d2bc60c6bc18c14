/*
 * Builds the display name for entries in a chooser. A .wav or .png holding a hidden file gets a
 * leading marker character and the hidden file's name in parentheses. If that name is 30 lowercase
 * hex characters, it is replaced by an encrypted label plus the name
 * EncoderDecoder.getDecryptedFileName reads from the contained bytes. Other files have path
 * prefixes trimmed, and directories show the system display name.
 */
package de.belvivia.encrypter.tools;

import de.belvivia.encrypter.body.Pool;
import de.belvivia.encrypter.processors.EncoderDecoder;

import java.io.File;

import javax.swing.filechooser.FileSystemView;
import javax.swing.filechooser.FileView;

public class HiddenFilesFileView extends FileView
{
	private final ByteArrayWavEncloser bawe=new ByteArrayWavEncloser();
	private final ByteArrayImgEncloser baie=new ByteArrayImgEncloser();

	@Override
	public String getName(File f)
	{
		FileSystemView fsv=FileSystemView.getFileSystemView();

		String name=f.getName();
		String fileType=fsv.getSystemDisplayName(f);

		if (f.isFile())
		{
			if (f.getName().toLowerCase().endsWith(".wav"))
			{
				try
				{
					if (bawe.containsHiddenFile(f))
					{
						String hiddenName=bawe.getHiddenFileName(f);
						if (isCrypticName(hiddenName))
						{
							// This takes two reads. The first 42 bytes give a little-endian 16-bit
							// length at offset 40, and the second read fetches those bytes plus
							// that many more; a length of 20 means 62 bytes.
							byte[] prefix=bawe.getContainedBytes(f,40+2);
							int nameLength=HexTool.byteToShortIntLittleEndian(40,prefix);
							byte[] fullPrefix=bawe.getContainedBytes(f,40+2+nameLength);
							hiddenName=Pool.languageFactory.getProperty("FILE_VIEW_ENCRYPTED")+" "+EncoderDecoder.getDecryptedFileName(fullPrefix);
						}

						name="\ue16c "+name+" ("+hiddenName+")";
					}
				}
				catch (Exception ex){}
			}
			else if (f.getName().toLowerCase().endsWith(".png"))
			{
				try
				{
					if (baie.containsHiddenFile(f))
					{
						String hiddenName=baie.getHiddenFileName(f);
						if (isCrypticName(hiddenName))
						{
							byte[] prefix=baie.getContainedBytes(f,40+2);
							int nameLength=HexTool.byteToShortIntLittleEndian(40,prefix);
							byte[] fullPrefix=baie.getContainedBytes(f,40+2+nameLength);
							hiddenName=Pool.languageFactory.getProperty("FILE_VIEW_ENCRYPTED")+" "+EncoderDecoder.getDecryptedFileName(fullPrefix);
						}

						name="\ue16c "+name+" ("+hiddenName+")";
					}
				}
				catch (Exception ex){}
			}
			else if (name.length()>3)
			{
				if (name.substring(3).contains(File.separator))
					name=name.substring(name.lastIndexOf(File.separator)+1);
				else if (name.substring(1,3).equals(":\\"))
					name=name.substring(3);
			}
		}
		else
		{
			name=fileType;
		}

		return(name);
	}

	/**
	 * True only for a name of exactly 30 characters, each a digit or a lowercase a–f; the loop
	 * stops at the first other character. An empty name already fails the length test.
	 */
	private boolean isCrypticName(String hiddenName)
	{
		boolean cryptic=hiddenName.length()==30;

		for (char c : hiddenName.toCharArray())
		{
			cryptic&=(c>='0' && c<='9') || (c>='a' && c<='f');
			if (!cryptic)
				break;
		}

		return(cryptic);
	}
}
