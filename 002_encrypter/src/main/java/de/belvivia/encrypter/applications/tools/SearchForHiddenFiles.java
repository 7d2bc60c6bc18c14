/*
 * Scans every entry of one image folder with ByteArrayImgEncloser and prints which images carry
 * hidden data, which carry a hidden file (with that file's name), and which are too small to take
 * a fixed document. The three checks are independent, so one image can produce up to three lines.
 */
package de.belvivia.encrypter.applications.tools;

import de.belvivia.encrypter.tools.ByteArrayImgEncloser;

import java.io.File;

/**
 * Tries to determine in a folder of images which of them contain hidden file.
 */
public class SearchForHiddenFiles
{
    private final String   FOLDER_PATH                  = "E:\\Images";
    private final String   TO_HIDE_PATH                 = "F:\\NB_Projects_Actual\\SSE\\EncrypterX\\Doc\\Encrypter-X.docx";


    public static void main(final String[] args)
    {
        try
        {
            new SearchForHiddenFiles().execute();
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
        final ByteArrayImgEncloser baie = new ByteArrayImgEncloser();
        final File[] files              = (new File(this.FOLDER_PATH)).listFiles();
        // Only the length of this file is used, as the size for the capacity check.
        final File toHide               = new File(this.TO_HIDE_PATH);

        for (final File f : files)
        {
            if (baie.containsHiddenData(f))
                System.out.println("Contains data  (" + f.getName() + ")");

            if (baie.containsHiddenFile(f))
                System.out.println("Contains: " + baie.getHiddenFileName(f) + " (" + f.getName() + ")");

            // The document's length is cast to int to be passed to canHold.
            if (!baie.canHold((int)toHide.length(), f))
                System.out.println("Cant hold:  (" + f.getName() + ")");
        }
    }
}
