/*
 * Writes 20 test keys of 256 KiB each and counts, for every pair of them, how often a 4-byte
 * fragment of the first key reappears in the second. All 20 keys are created with the same seed,
 * read once from the clock when the instance is built. Pairs are visited with i < j, which gives
 * 190 comparisons, each printed as one line with its match count.
 */
package de.belvivia.encrypter.applications.tools;

import de.belvivia.encrypter.model.KeyFile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

/**
 * Creates different key files and determines the number of identical byte sequences through comparison.
 */
public class KeyCompare
{
    private final String filePrefix      = "F:\\NB_Projects_Actual\\SSE\\EncrypterX\\Tests\\Reproductions\\TestKey_";
    private final int    length          = 1024*256;
    private final long   seed            = System.currentTimeMillis();
    private final int    FRAGMENT_LENGTH = 4;


    public static void main(final String[] args)
    {
        try
        {
            new KeyCompare().execute();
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
        createTestKeys();

        final byte[] ref      = new byte[this.FRAGMENT_LENGTH];
        final byte[] test     = new byte[this.FRAGMENT_LENGTH];
        final byte[] key1     = new byte[length];
        final byte[] key2     = new byte[length];

        for (int i = 0; i < 20; i++)
        {
            BufferedInputStream bis   = new BufferedInputStream(new FileInputStream(this.filePrefix + Integer.toString(i)));
            bis.read(key1);
            bis.close();

            for (int j = i+1; j < 20; j++)
            {
                bis = new BufferedInputStream(new FileInputStream(this.filePrefix + Integer.toString(j)));
                bis.read(key2);
                bis.close();

                System.out.print("Compare " + i + " against " + j + ": ");
                int matches = 0;

                // Each offset of key1 is compared only with offsets of key2 that lie at least one
                // further on, so equal fragments at the same or an earlier offset are not counted;
                // with 262144 bytes this is roughly 3.4e10 comparisons per pair.
                for (int inx = 0; inx < key1.length-this.FRAGMENT_LENGTH; inx++)
                {
                    System.arraycopy(key1, inx, ref, 0, this.FRAGMENT_LENGTH);

                    for (int jnx = inx+1; jnx < key2.length-this.FRAGMENT_LENGTH; jnx++)
                    {
                        System.arraycopy(key2, jnx, test, 0, this.FRAGMENT_LENGTH);
                        matches += Arrays.equals(ref, test) ? 1 : 0;
                    }
                }

                System.out.println(matches);
            }
        }
    }

    private void createTestKeys()
    throws Exception
    {
        // Each file name is the prefix followed by the key's index, 0 to 19, which is how execute
        // finds the keys again.
        for (int i = 0; i < 20; i++)
            KeyFile.create(new File(this.filePrefix + Integer.toString(i)), length, this.seed, true);
    }
}
