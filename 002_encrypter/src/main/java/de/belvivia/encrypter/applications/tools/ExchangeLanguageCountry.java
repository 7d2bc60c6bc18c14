/*
 * Rewrites each properties file that sits directly in a fixed languages folder, not in subfolders,
 * and replaces the wrong code pairs listed in exchanges within lines starting with TT_encrypterx.
 */
package de.belvivia.encrypter.applications.tools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

/**
 * Replaces wrong language codes by the proper ones within the TT_encrypterx
 * entries of the language properties files.
 */
public class ExchangeLanguageCountry {

    private final String ROOT = "F:\\NB_Projects_Actual\\SSE\\EncrypterX\\src\\de\\das\\encrypter\\languages";
    private String[][] exchanges = new String[][]{
        {"_cn_cn", "_zh_cn"}, {"_cz_cz", "_cs_cz"}, {"_dk_dk", "_da_dk"}, {"_ee_ee", "_et_ee"}, {"_gr_gr", "_el_gr"}, {"_se_se", "_sv_se"}};

    public static void main(String[] args) {
        try {
            new ExchangeLanguageCountry().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.exit(0);
    }

    private void execute() throws Exception {
        File[] files = new File(ROOT).listFiles();
        for (File f : files) {
            if (f.isFile() && f.getName().endsWith(".properties")) {
                exchange(f);
            }

        }
    }

    private void exchange(File f) throws Exception {
        // Output goes to a sibling file with ~~~ appended; the original is deleted and the copy
        // renamed only after try-with-resources has closed both streams, and if the delete fails
        // the copy stays beside the original.
        String tempPath = f.getAbsolutePath() + "~~~";
        File fo = new File(tempPath);
        try (BufferedReader in = new BufferedReader(new FileReader(f));
                BufferedWriter out = new BufferedWriter(new FileWriter(fo))) {
            while (in.ready()) {
                // Every line is trimmed and ends in CRLF in the copy, and replace swaps all
                // occurrences in the line, so TT_encrypterx_cn_cn=x becomes TT_encrypterx_zh_cn=x.
                String line = in.readLine().trim();
                if (line.startsWith("TT_encrypterx")) {
                    for (int i = 0; i < exchanges.length; i++) {
                        line = line.replace(exchanges[i][0], exchanges[i][1]);
                    }
                }
                out.write(line + "\r\n");
            }
        }

        if (f.delete()) {
            fo.renameTo(f);
        }

    }
}
