/*
 * Turns off ImageIO's disk cache so image streams are buffered in memory, then hands one fixed
 * image file to ByteArrayImgEncloser.clear.
 */
package de.belvivia.encrypter.applications.tools;

import de.belvivia.encrypter.tools.ByteArrayImgEncloser;

import java.io.File;

import javax.imageio.ImageIO;

/**
 * Clear file with data encloser.
 */
public class ClearFile {

    private final String FILE_PATH = "E:\\Images\\berge_2.png";

    public static void main(String[] args) {
        try {
            new ClearFile().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.exit(0);
    }

    private void execute() throws Exception {
        ImageIO.setUseCache(false);
        ByteArrayImgEncloser baie = new ByteArrayImgEncloser();
        baie.clear(new File(FILE_PATH));
    }
}
