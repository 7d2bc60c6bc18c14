/*
 * Walks every directory below a drive root and prints, for each Java source that contains one, the
 * port value of a second-instance check. search recurses through the tree and hands each .java
 * file to searchForTwicePort. That method scans the file line by line and reports only the first
 * match.
 */
package de.belvivia.encrypter.applications.tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Searches the Java sources below a root folder for the port numbers used to detect a second running instance.
 */
public class SearchForTwicePorts
{
    private final String   ROOT                         = "F:\\";
    private final String   TWICE_LINE                   = "checkTwiceService";
    private final String   TWICE_LINE_2                 = "checkSocket";


    public static void main(final String[] args)
    {
        try
        {
            new SearchForTwicePorts().execute();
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
        search(new File(this.ROOT));
    }

    /**
     * Walks the tree recursively. listFiles returns null for a directory that cannot be read,
     * and such a directory is skipped.
     */
    private void search(final File root)
    throws Exception
    {
        final File[] files = root.listFiles();
        if (files == null)
            return;

        for (final File f : files)
        {
            if (f.isDirectory())
                search(f);
            else if (f.getName().endsWith(".java"))
                searchForTwicePort(f);
        }
    }

    private void searchForTwicePort(final File f)
    throws Exception
    {
        try (final BufferedReader in = new BufferedReader(new FileReader(f)))
        {
            // Any exception while scanning, for example substring throwing on a joined line that
            // never got its ; or ), ends the scan of this file without output.
            try
            {
                while (in.ready())
                {
                    String line = in.readLine().trim();

                    // Declarations are checked before calls; the value is the text between the
                    // first = and the first ;, so int checkTwicePort = 4711; prints 4711.
                    if (line.contains("int checkTwicePort =") || line.contains("int CHECK_TWICE_PORT ="))
                    {
                        // A declaration split across lines is joined until a ; appears or the
                        // input runs out.
                        while (!line.contains(";") && in.ready())
                            line += in.readLine().trim();
                        line = line.substring(line.indexOf("=") + 1).trim();
                        line = line.substring(0, line.indexOf(";"));
                        System.out.println(line + " - " + f.getName() + " - " + f.getAbsolutePath());
                        // Returning after the first hit limits each file to one printed line.
                        return;
                    }

                    // A call is read as the text between the first ( and the first ), so
                    // checkSocket(5000); prints 5000.
                    if (line.startsWith(this.TWICE_LINE) || line.startsWith(this.TWICE_LINE_2))
                    {
                        while (!line.contains(")") && in.ready())
                            line += in.readLine().trim();
                        line = line.substring(line.indexOf("(") + 1);
                        line = line.substring(0, line.indexOf(")"));
                        System.out.println(line + " - " + f.getName() + " - " + f.getAbsolutePath());
                        return;
                    }
                }
            }
            catch (final Exception e){}
        }
    }
}
