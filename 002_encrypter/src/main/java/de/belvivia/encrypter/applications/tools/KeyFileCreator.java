package de.belvivia.encrypter.applications.tools;

import de.belvivia.encrypter.tools.HexTool;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.security.SecureRandom;

/**
 * Creates a key file.
 */
public class KeyFileCreator
{
    private final String TARGET                       = "F:\\Illumination-Suite-SVN\\Encrypter\\Keys\\1MB.key";
    private final SecureRandom random                 = new SecureRandom();

    public static void main(final String[] args)
    {
        try
        {
            new KeyFileCreator().execute();
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }

        System.exit(0);
    }

    private void execute()
    throws Exception
    {
        final byte[] key  = new byte[1048576];
        long seed = System.currentTimeMillis();
        // Header "KEYFILE_" followed by the start seed in hex, high 32 bits first, then low 32
        // bits.
        final String header = "KEYFILE_" + HexTool.toTwoHexQuad((int)((seed>>32)&0xffff_ffff))+HexTool.toTwoHexQuad((int)(seed&0xffff_ffff));
        // The header is plain ASCII, so its byte count equals header.length().
        System.arraycopy(header.getBytes(), 0, key, 0, header.length());

        for (int inx = header.length(); inx < key.length; inx++)
            seed = develope(inx, seed, key);

        final BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(this.TARGET));
        bos.write(key);
        bos.close();
    }

    /**
     * Stores a byte from a secure random source as the key byte, then mixes the seed with a
     * shifted copy of itself and System.nanoTime(). The key bytes cannot be reproduced from the
     * header seed.
     */
    private long develope(final int inx, long seed, final byte[] key)
    {
        key[inx] = (byte)this.random.nextInt(256);
        seed ^= (seed>>1)+1;

        return seed ^= System.nanoTime();
    }
}
