package de.belvivia.encrypter.tools;

import java.util.Base64;

/**
 * Turns key bytes into QR code text and back (Base64: a 1060-byte key gives 1416 characters).
 */
public class ByteArrayConverter
{
	public String byteArrayToString(byte[] key)
	{
		return(Base64.getEncoder().encodeToString(key));
	}

	public byte[] stringToByteArray(String text)
	{
		return(Base64.getDecoder().decode(text));
	}
}
