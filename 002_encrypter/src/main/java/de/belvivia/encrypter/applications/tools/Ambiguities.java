/*
 * Generates a random key, xors the fixed text with it, then for each target text derives a key
 * that turns the same ciphertext into that target, and finally decrypts the ciphertext with each
 * derived key to print the targets again. The steps share the fields: originalEncrypted must be
 * set before the derived keys are built, and neededKeys is filled before the last loop reads it.
 */
package de.belvivia.encrypter.applications.tools;

import de.belvivia.encrypter.tools.HexTool;

import java.security.SecureRandom;

/**
 * Encrypts a text by xor with a key and then shows that other keys decrypt the
 * same encrypted bytes to completely different texts. Bytes of the text beyond
 * the length of the key stay zero.
 */
public class Ambiguities {

    // one key byte per character of originalString
    private final byte[] originalKey = new byte[21];
    private final String originalString = "Markus Joseph O'Brian";
    private byte[] originalEncrypted;
    private String[] targetResults = new String[]{"Thomas Baxter", "Lydia Peterson", "Ralph Hennings", "Rudolph Jayson"};
    private byte[][] neededKeys = new byte[targetResults.length][0];

    public static void main(String[] args) {
        try {
            new Ambiguities().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.exit(0);
    }

    private void execute() {
        // A fresh key is drawn on each run, so the printed key and ciphertext change between runs
        // while the decrypted targets stay the same.
        new SecureRandom().nextBytes(originalKey);
        originalEncrypted = map(originalString.getBytes(), originalKey);
        System.out.println("Original String, Original Bytes, Key, Encrypted");
        System.out.println(originalString);
        HexTool.printlnBuffer(originalString.getBytes());
        HexTool.printlnBuffer(originalKey);
        HexTool.printlnBuffer(originalEncrypted);
        System.out.println();

        System.out.println("Keys to achive other sensful texts from the original encrypted.");
        for (int i = 0; i < targetResults.length; i++) {
            // The derived key is target xor ciphertext, so ciphertext xor key gives back the
            // target; for one byte, ciphertext 0x5A and target 0x41 give key 0x1B, and 0x5A ^ 0x1B
            // = 0x41.
            neededKeys[i] = map(targetResults[i].getBytes(), originalEncrypted);
            HexTool.printBuffer(neededKeys[i]);
            System.out.println(" key for: " + targetResults[i]);
        }

        System.out.println();
        System.out.println("Original encrypted, decrypted by the respective and suitable keys.");
        for (int i = 0; i < neededKeys.length; i++) {
            System.out.println(new String(map(originalEncrypted, neededKeys[i])));
        }
    }

    /**
     * The result takes the length of first; any extra bytes of second are ignored.
     */
    private byte[] map(byte[] first, byte[] second) {
        byte[] result = new byte[first.length];
        for (int i = 0; i < Math.min(first.length, second.length); i++) {
            result[i] = (byte) (first[i] ^ second[i]);
        }
        return result;
    }
}
