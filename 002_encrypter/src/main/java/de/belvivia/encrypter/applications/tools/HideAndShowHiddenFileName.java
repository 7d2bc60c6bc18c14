/*
 * Reads one file fully into memory, clears a wave file with ByteArrayWavEncloser and hides the
 * bytes in it. It then reads data back through assemble with an argument of 20, prints the result
 * as hex and as text, and prints the stored file name if containsHiddenData reports hidden data.
 */
package de.belvivia.encrypter.applications.tools;

import de.belvivia.encrypter.tools.ByteArrayWavEncloser;
import de.belvivia.encrypter.tools.HexTool;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * To hide and show file name in wave.
 */
public class HideAndShowHiddenFileName {

    private final String FILE_TO_HIDE = "J:\\Little";
    private final String FILE_PATH = "J:\\Music\\Coldplay-Yellow.wav";
    private final ByteArrayWavEncloser bawe = new ByteArrayWavEncloser();

    public static void main(String[] args) {
        try {
            new HideAndShowHiddenFileName().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.exit(0);
    }

    private void execute() throws Exception {
        File h = new File(FILE_TO_HIDE);
        // The buffer is sized from the file length cast to int, and the file is read with a single
        // read call.
        byte[] data = new byte[(int) h.length()];
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(h));
        in.read(data);
        in.close();
        File f = new File(FILE_PATH);
        bawe.clear(f);
        bawe.hideData(data, f);
        byte[] d = bawe.assemble(f, 20);
        HexTool.printlnBuffer(d);
        // new String decodes the assembled bytes with the platform default charset.
        System.out.println(new String(d));
        if (bawe.containsHiddenData(f)) {
            System.out.println(f.getName());
            System.out.println(bawe.getHiddenFileName(f));
        }
    }
}
