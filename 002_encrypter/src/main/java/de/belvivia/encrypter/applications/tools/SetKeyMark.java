/*
 * Writes a fixed marker string into a file with a fixed name in the root of one drive, then marks
 * that file as hidden.
 */
package de.belvivia.encrypter.applications.tools;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Creates the key mark file in a new mounted media.
 */
public class SetKeyMark
{
    private final String DRIVE             = "J:\\";

    public static void main(final String[] args)
    {
        try
        {
            new SetKeyMark().execute();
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
        final File f = new File(this.DRIVE+"a45f210b4cd22af");
        final BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(f));
        out.write("($%%$)31#909#".getBytes());
        out.close();

        final Path path = Paths.get(this.DRIVE+"a45f210b4cd22af");
        // The file has to exist before the attribute can be set, so the write comes first;
        // dos:hidden needs a file system with DOS attributes, otherwise Files.setAttribute throws.
        Files.setAttribute(path, "dos:hidden", true, LinkOption.NOFOLLOW_LINKS);
    }
}
