/*
 * Loads one language properties file, walks the Java sources below a root folder and reports each
 * languageFactory.getProperty call whose key is not in the properties. Keys that are found are
 * removed from the shared list, so whatever remains after the walk is printed as unused. execute
 * sets props and keys before search runs, and findString reads and shrinks them.
 */
package de.belvivia.encrypter.applications.tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Just to clean up properties file. Prints every key requested from the
 * language factory in the source but missing in the properties, and finally
 * every key of the properties not requested anywhere in the source.
 */
public class CheckPropertiesUsage {

    private final String SOURCE = "F:\\NB_Projects_Actual\\SSE\\EncrypterX\\src";
    private Properties props;
    private ArrayList<String> keys;

    public static void main(String[] args) {
        try {
            new CheckPropertiesUsage().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.exit(0);
    }

    private void execute() throws Exception {
        props = new Properties();
        FileInputStream propsIn = new FileInputStream(SOURCE + "\\de\\belvivia\\encrypter\\languages\\encrypterx_de_de.properties");
        try {
            props.load(propsIn);
        } finally {
            propsIn.close();
        }
        keys = new ArrayList(props.keySet());
        search(new File(SOURCE));
        for (String s : keys) {
            System.out.println(s);
        }
    }

    private void search(File root) throws Exception {
        File[] files = root.listFiles();
        for (File f : files) {
            if (f.isDirectory()) {
                // Folders named tools are skipped at any depth, so calls inside them neither
                // report missing keys nor mark keys as used.
                if (f.getName().equals("tools")) {
                    continue;
                }
                search(f);
            } else if (f.getName().endsWith(".java")) {
                findString(f);
            }
        }
    }

    private void findString(File f) throws Exception {
        String searchKey = "languageFactory.getProperty(";
        String key = "";
        // count holds the 1-based number of the current line and is raised once more when the key
        // sits on the following line.
        int count = 1;
        BufferedReader in = new BufferedReader(new FileReader(f));
        try {
            while (in.ready()) {
                String line = in.readLine();
                if (line.contains(searchKey)) {
                    try {
                        // Takes the text after the opening parenthesis and drops its first
                        // character, the opening quote; if the call ends the line, the next line
                        // is read, trimmed and stripped of its first character instead. Example:
                        // getProperty("LBL_OK"); yields LBL_OK"); here and LBL_OK after the cut
                        // below.
                        key = line.substring(line.indexOf(searchKey) + searchKey.length());
                        if (key.isEmpty()) {
                            line = in.readLine().trim();
                            count++;
                            key = line.substring(1);
                        } else {
                            key = key.substring(1);
                        }
                    } catch (StringIndexOutOfBoundsException ioobe) {
                        System.out.println("+++" + count + "+++: " + f.getName() + " = " + key);
                    }

                    try {
                        // Keeps the text up to the closing quote; a key with no quote, such as the
                        // empty key left after a failed read above, throws here and is reported
                        // with !!! marks.
                        key = key.substring(0, key.indexOf("\""));
                        if (!props.keySet().contains(key)) {
                            System.out.println(count + ": " + f.getName() + " = " + key);
                        } else {
                            keys.remove(key);
                        }
                    } catch (StringIndexOutOfBoundsException bioobe) {
                        System.out.println("!!!" + count + "!!!!: " + f.getName() + " = " + key);
                    }
                }
                count++;
            }
        } finally {
            in.close();
        }
    }
}
