package de.belvivia.encrypter.tools;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import de.belvivia.encrypter.model.KeyFile;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.EnumMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Finds keys in QR code images and keys hidden in WAV and PNG files.
 */
public class HiddenDataTool
{
	private final ByteArrayConverter bac=new ByteArrayConverter();
	private final ByteArrayWavEncloser bawe=new ByteArrayWavEncloser();
	private final ByteArrayImgEncloser baie=new ByteArrayImgEncloser();

	public boolean keyInQr(File f)
	{
		return(keyFromQr(f)!=null);
	}

	public boolean keyInWav(File f) throws Exception
	{
		return(bawe.containsHiddenData(f) && KeyFile.startsWithHeader(bawe.assemble(f,KeyFile.HEADER.length())));
	}

	public boolean keyInPng(File f) throws Exception
	{
		return(baie.containsHiddenData(f) && KeyFile.startsWithHeader(baie.assemble(f,KeyFile.HEADER.length())));
	}

	/**
	 * The key of a QR code image, null if there is none.
	 */
	public byte[] keyFromQr(File f)
	{
		try
		{
			BufferedImage img=ImageIO.read(f);
			int w=img.getWidth();
			int h=img.getHeight();
			Map<DecodeHintType,Object> hints=new EnumMap<DecodeHintType,Object>(DecodeHintType.class);
			hints.put(DecodeHintType.TRY_HARDER,Boolean.TRUE);
			hints.put(DecodeHintType.CHARACTER_SET,"UTF-8");
			BinaryBitmap bitmap=new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w,h,img.getRGB(0,0,w,h,null,0,w))));
			String text;
			try
			{
				text=new QRCodeReader().decode(bitmap,hints).getText();
			}
			catch (ReaderException ex)
			{
				// The finder pattern search misses some dense codes; an image as written by
				// "Key to QR" holds nothing but the code and is read without that search.
				hints.put(DecodeHintType.PURE_BARCODE,Boolean.TRUE);
				text=new QRCodeReader().decode(bitmap,hints).getText();
			}
			byte[] key=bac.stringToByteArray(text);
			return(KeyFile.startsWithHeader(key) ? key : null);
		}
		catch (Exception ex)
		{
			return(null);
		}
	}

	public String getKeyNameFromWav(File f) throws Exception
	{
		return(KeyFile.getKeyName(bawe.regainData(f)));
	}

	public String getKeyNameFromImg(File f) throws Exception
	{
		return(KeyFile.getKeyName(baie.regainData(f)));
	}
}
