/*
 * Compares test keys 0 to 19 pairwise and records every byte sequence of the first key that also
 * occurs in the second. main calls execute on one shared instance for each pair i0 < i1, 190 calls
 * in all. For a pair, execute reads both files whole and then works through pattern sizes from 3
 * upward. At each size it collects every shared sequence with all its offset pairs and writes them
 * to one text file for that size. It stops at the first size that has no shared sequence.
 */
package de.belvivia.encrypter.applications.tools;

import de.belvivia.encrypter.model.KeyFile;
import de.belvivia.encrypter.tools.HexTool;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Compares two different key-files regarding identical byte sequences in them, indicating correlations.
 */
public class PatternCompare
{
    private final String   SOURCE                       = ".\\Tests\\PatternCompare\\TestKey_";
    private final int      START_PATTERN_SIZE            = 3;

    private int            patternSize;


    public static void main(final String[] args)
    {
        try
        {
            final PatternCompare pc = new PatternCompare();

            for (int i0 = 0; i0 < 20; i0++)
               for (int i1 = i0+1; i1 < 20; i1++)
                   pc.execute(i0, i1);
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }

        System.exit(0);
    }

    private void execute(final int i0, final int i1)
    throws Exception
    {
        // The field keeps its value from the previous pair, so it has to be reset to the start
        // size on each call.
        this.patternSize = this.START_PATTERN_SIZE;
        final HashMap<String, ArrayList<String>> results = new HashMap<>();

        final File fSource = new File(this.SOURCE + Integer.toString(i0));
        // Each key is read into one array of the file's length, which therefore has to fit an int.
        final byte[] key   = new byte[(int)fSource.length()];

        try (final BufferedInputStream bis = new BufferedInputStream(new FileInputStream(fSource)))
        {
            bis.read(key);
        }

        final File f  = new File(this.SOURCE + Integer.toString(i1));
        final byte[] keyComp  = new byte[(int)f.length()];

        try (final BufferedInputStream bis = new BufferedInputStream(new FileInputStream(f)))
        {
            bis.read(keyComp);
        }

        // Both keys are scanned from their starting points.
        final int startKey   = KeyFile.getKeyStartingPoint(key);
        final int startComp  = KeyFile.getKeyStartingPoint(keyComp);

        do
        {
            results.clear();

            final byte[] pattern  = new byte[this.patternSize];
            final byte[] check    = new byte[this.patternSize];

            for (int i = startKey; i <= key.length-this.patternSize; i++)
            {
                System.arraycopy(key, i, pattern, 0, this.patternSize);
                final String patternString = HexTool.byteArrayToString(pattern);

                // A sequence that repeats inside the first key is compared only once, at its first
                // offset.
                if (results.containsKey(patternString))
                    continue;

                final ArrayList<String> references = new ArrayList<>();

                // All offsets of keyComp's key data are compared.
                for (int j = startComp; j <= keyComp.length-this.patternSize; j++)
                {
                    System.arraycopy(keyComp, j, check, 0, this.patternSize);

                    // Each reference is the first key's offset followed by the second key's
                    // offset, so 12-4087 means key from 12 equals keyComp from 4087 for
                    // patternSize bytes.
                    if (Arrays.equals(pattern, check))
                        references.add(Integer.toString(i) + "-" + Integer.toString(j));
                }

                if (!references.isEmpty())
                    results.put(patternString, references);
            }

            if (!results.isEmpty())
            {
                // The name joins the second key's path and the first key's name, for example
                // TestKey_5-TestKey_2-PatternCompare-3.txt for i0 2, i1 5 and size 3.
                try (final BufferedWriter out = new BufferedWriter(new FileWriter(f.getAbsolutePath() + "-" + fSource.getName() + "-PatternCompare-" + Integer.toString(this.patternSize)+".txt")))
                {
                    for (final String p : results.keySet())
                    {
                        final ArrayList<String> refs = results.get(p);
                        out.write(p + ": " + HexTool.fillLeadingPositions(Integer.toString(refs.size()), 3, ' '));
                        out.write("  ");

                        for (final String s : refs)
                            out.write(s + "; ");

                        out.write("\r\n");
                    }
                }
            }

            // Once no sequence of the current size is shared, no longer one can be shared either,
            // because its first bytes would already form a shared shorter sequence.
            this.patternSize++;
        }
        while (!results.isEmpty());
    }
}
