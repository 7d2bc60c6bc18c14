/*
 * Collects the language keys the main source tree asks for and asserts that each one exists in
 * both the en_us and de_de property files. The keys come from three regular expressions over the
 * raw source text, plus a few names that the code builds at run time. The test also checks that
 * every numbered content page exists and that both files hold the same key set.
 */
package de.belvivia.encrypter.applications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * Every language key the code reads exists in both shipped language files.
 */
public class LanguageFilesTest {

    private static final String[] CODES = {"en_us", "de_de"};

    /**
     * A missing resource gives a null stream, and Properties.load then throws a
     * NullPointerException.
     */
    private static Properties load(String code) throws Exception {
        Properties p = new Properties();
        try (InputStream in = LanguageFilesTest.class.getResourceAsStream(
                "/de/belvivia/encrypter/languages/encrypterx_" + code + ".properties")) {
            p.load(in);
        }
        return p;
    }

    private static List<String> keysReadByCode() throws Exception {
        List<String> keys = new ArrayList<>();
        // Matches literal keys such as factory.getProperty("MENU_X") or Factory.getProperty(
        // "MENU_X", and captures MENU_X. Keys built by concatenation are not found, hence the keys
        // added by hand below.
        Pattern literal = Pattern.compile("[fF]actory\\s*\\.getProperty\\s*\\(\\s*\"([A-Za-z0-9_]+)\"\\s*[,)]");
        // Example: addAction(menu, this, "SAVE") yields ACTION_SAVE, ACTION_TT_SAVE and
        // ACTION_ICON_SAVE. The second argument must contain no comma or quote to match.
        Pattern action = Pattern.compile("addAction\\s*\\(\\s*\\w+\\s*,[^,\"]+,\\s*\"([A-Z_]+)\"");
        // Matches pairs such as {null, "OK"} or {"ICON", "OK"}, and the loop below adds OK and
        // TT_OK.
        Pattern button = Pattern.compile("\\{\\s*(?:null|\"[A-Z_]*\")\\s*,\\s*\"([A-Z_]+)\"\\s*\\}");
        List<Path> sources;
        // The path is resolved against the working directory, which must be the module root.
        try (Stream<Path> s = Files.walk(Paths.get("src/main/java/de/belvivia/encrypter"))) {
            // Sources under applications/tools are left out of the scan.
            sources = s.filter(f -> f.toString().endsWith(".java") && !f.toString().contains("applications" + File.separator + "tools"))
                    .collect(Collectors.toList());
        }
        for (Path f : sources) {
            String src = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
            Matcher m = literal.matcher(src);
            while (m.find()) keys.add(m.group(1));
            m = action.matcher(src);
            while (m.find()) {
                keys.add("ACTION_" + m.group(1));
                keys.add("ACTION_TT_" + m.group(1));
                keys.add("ACTION_ICON_" + m.group(1));
            }
            m = button.matcher(src);
            while (m.find()) {
                keys.add(m.group(1));
                keys.add("TT_" + m.group(1));
            }
        }
        // These keys are built at run time and escape the patterns.
        for (String page : new String[] {"INFO", "WARN", "RECOM"}) keys.add("CONTENT_" + page + "_PAGE_LENGTH");
        for (String code : CODES) keys.add("TT_encrypterx_" + code);
        keys.add("DISCLAIMER_TEXTS_0");
        return keys;
    }

    @Test
    public void everyKeyReadByTheCodeIsInBothLanguages() throws Exception {
        List<String> keys = keysReadByCode();
        // The lower bound makes the test fail if the patterns stop matching, instead of passing on
        // a near-empty list.
        assertTrue(keys.size() > 400);
        for (String code : CODES) {
            Properties p = load(code);
            for (String key : keys) {
                assertTrue(code + " lacks " + key, p.containsKey(key));
            }
            for (String page : new String[] {"INFO", "WARN", "RECOM"}) {
                // This key was already asserted present in the loop above. Example: a value of 3
                // demands pages 0, 1 and 2.
                int n = Integer.parseInt(p.getProperty("CONTENT_" + page + "_PAGE_LENGTH").trim());
                for (int i = 0; i < n; i++) {
                    assertTrue(code + " lacks page " + page + " " + i, p.containsKey("CONTENT_" + page + "_PAGE_" + i));
                }
            }
        }
        // Identical key sets mean neither file holds a key the other lacks.
        assertEquals(load("en_us").keySet(), load("de_de").keySet());
    }
}
