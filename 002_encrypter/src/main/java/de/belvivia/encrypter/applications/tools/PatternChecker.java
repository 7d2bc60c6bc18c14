/*
 * Creates a 128000-byte key file, reads it back and lists every byte sequence that occurs more
 * than once in it, beginning with sequences of 3 bytes. For each size it writes one text file
 * named after the source and the size. It then grows the size by one and repeats until a size
 * yields no repeated sequence.
 */
package de.belvivia.encrypter.applications.tools;

import de.belvivia.encrypter.model.KeyFile;
import de.belvivia.encrypter.tools.HexTool;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Finds identical byte sequences within one key file.
 */
public class PatternChecker
{
    private final String   SOURCE                       = "F:\\NB_Projects_Actual\\SSE\\EncrypterX\\128.000-1";
    /**
     * Grows by one on each pass of the do loop and is also part of the output file name.
     */
    private int            patternSize                  = 3;


    public static void main(final String[] args)
    {
        try
        {
            new PatternChecker().execute();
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
        final HashMap<String, ArrayList<String>> results = new HashMap<>();

        final File f  = new File(this.SOURCE);
        KeyFile.create(f, 128000);
        final KeyFile kf = KeyFile.takeAsKey(f);
        final byte[] key = kf.getKey();
        final int start  = KeyFile.getKeyStartingPoint(key);

        do
        {
            results.clear();

            final byte[] pattern  = new byte[this.patternSize];
            final byte[] check    = new byte[this.patternSize];

            // The inclusive bound is the last offset at which a whole pattern still fits.
            for (int i = start; i <= key.length-this.patternSize; i++)
            {
                System.arraycopy(key, i, pattern, 0, this.patternSize);
                final String patternString = HexTool.byteArrayToString(pattern);

                // A pattern already recorded from an earlier offset is skipped, so each repeated
                // pattern is listed once, under its first occurrence.
                if (results.containsKey(patternString))
                    continue;

                final ArrayList<String> references = new ArrayList<>();
                int count = 0;

                // Only later offsets are searched; a pattern at 10, 500 and 900 yields the
                // references 10-500 and 10-900.
                for (int j = i+1; j <= key.length-this.patternSize; j++)
                {
                    System.arraycopy(key, j, check, 0, this.patternSize);

                    if (Arrays.equals(pattern, check))
                    {
                        references.add(Integer.toString(i) + "-" + Integer.toString(j));
                        count++;
                    }
                }

                // Only patterns with at least one later match are stored, so an empty map after a
                // pass ends the do loop.
                if (!references.isEmpty())
                    results.put(patternString, references);
            }

            if (!results.isEmpty())
            {
                try (final BufferedWriter out = new BufferedWriter(new FileWriter(this.SOURCE + "-PatternCheck-" + Integer.toString(this.patternSize)+".txt")))
                {
                    for (final String p : results.keySet())
                    {
                        final ArrayList<String> refs = results.get(p);
                        // Each line holds the pattern in hex, its number of references
                        // right-aligned to width 3, and then all offset pairs.
                        out.write(p + ": " + HexTool.fillLeadingPositions(Integer.toString(refs.size()), 3, ' '));
                        out.write("  ");

                        for (final String s : refs)
                            out.write(s + "; ");

                        out.write("\r\n");
                    }
                }
            }

            this.patternSize++;
        }
        while (!results.isEmpty());
    }
}
