/*
 * Opens a fixed file for synchronous read-write access, reads its first byte and writes the same
 * byte back at offset zero, so the content is unchanged; if opening, reading or writing fails,
 * main prints the stack trace, which shows the file could not be written.
 */
package de.belvivia.encrypter.applications.tools;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * Determine if writing possible means no parallel use of file by another
 * process.
 */
public class CheckInUse {

    private final String PATH = "F:\\Workspace\\00368##AngelsWeep_Fallen.mp3";

    public static void main(String[] args) {
        try {
            new CheckInUse().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.exit(0);
    }

    private void execute() throws Exception {
        File f = new File(PATH);
        RandomAccessFile raf = new RandomAccessFile(f, "rws");
        try {
            byte b = raf.readByte();
            raf.seek(0);
            raf.writeByte(b);
        } finally {
            raf.close();
        }

    }
}
