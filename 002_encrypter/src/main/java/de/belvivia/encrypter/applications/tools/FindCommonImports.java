/*
 * Walks the source tree below a fixed root and prints, for each .java file, the file name and the
 * 1-based line number of every line that mentions one of the listed classes.
 */
package de.belvivia.encrypter.applications.tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 *
 * To find tossed imports from the utilities related to the Common libary.
 */
public class FindCommonImports {

    private final String ROOT = "F:\\NB_Projects_Actual\\SSE\\EncrypterX\\src";

    public static void main(String[] args) {
        try {
            new FindCommonImports().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.exit(0);
    }

    private void execute() throws Exception {
        search(new File(ROOT));
    }

    private void search(File root) throws Exception {
        File[] files = root.listFiles();
        for (File f : files) {
            if (f.isDirectory()) {
                // No folder is skipped, so every subfolder is searched.
                search(f);
            } else if (f.getName().endsWith(".java")) {
                check(f);
            }
        }
    }

    private void check(File f) throws Exception {
        try (BufferedReader in = new BufferedReader(new FileReader(f))) {
            int row = 1;
            while (in.ready()) {
                String line = in.readLine();
                // Matching is by substring anywhere in the line, so comments and fully qualified
                // uses in code are reported as well as imports; only the file name is printed, so
                // equal names in different packages look alike.
                if (line.contains("Common.Tools.ByteArray")
                        || line.contains("Common.Tools.CRC")
                        || line.contains("Common.Tools.HexTool")
                        || line.contains("Common.BaseThread")
                        || line.contains("Common.Tools.math.XMath")
                        || line.contains("java.util.Observable")
                        || line.contains("java.util.Observer")) {
                    System.out.println(f.getName() + ": " + Integer.toString(row));
                }
                row++;
            }
        }
    }

}
