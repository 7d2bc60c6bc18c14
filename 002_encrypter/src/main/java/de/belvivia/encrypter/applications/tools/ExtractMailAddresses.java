/*
 * Copies each line of a contact list that contains an @ sign into a target file, trimmed and
 * followed by a semicolon.
 */
package de.belvivia.encrypter.applications.tools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;

/**
 * To extract the mail addresses of a contact list into a semicolon separated
 * list for easy contatcts.
 */
public class ExtractMailAddresses {

    private final String SOURCE = "F:\\NB_Projects_Actual\\SSE\\EncrypterX\\Doc\\Publication\\KontaktAdressen.txt";
    private final String TARGET = "F:\\NB_Projects_Actual\\SSE\\EncrypterX\\Doc\\Publication\\MailAdressen.txt";

    public static void main(String[] args) {
        try {
            new ExtractMailAddresses().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.exit(0);
    }

    private void execute() throws Exception {
        try (BufferedReader in = new BufferedReader(new FileReader(SOURCE));
                BufferedWriter out = new BufferedWriter(new FileWriter(TARGET))) {
            while (in.ready()) {
                String line = in.readLine();
                if (line.contains("@")) {
                    // No line breaks are written, so the target is a single line of entries, each
                    // ending in a semicolon; the whole trimmed line is kept, including any text
                    // around the address, and the target is overwritten on each run.
                    out.write(line.trim() + ";");
                }
            }
        }
    }
}
