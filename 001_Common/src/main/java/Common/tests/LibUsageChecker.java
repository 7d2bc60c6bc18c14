/*
 * Lists, for each jar in one library folder, every place under a search root where a jar file of
 * the same name appears. execute first fills a map keyed by jar file name with empty lists, then
 * walks the search tree adding matching absolute paths, then writes a text report. The library
 * folder itself is skipped during the walk, so its own jars do not count as usages.
 */
package Common.tests;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;

public class LibUsageChecker {
    //CONSTANTS
    private final String LIB_FOLDER_PATH = "F:\\Acme\\2022-07-07 777X-Additional-Features\\777X CLS LDG 1.0.0 Source Code\\Libraries-(LDG related)\\libs";
    private final String RESULT_FILE_PATH = "F:\\Acme\\2022-07-07 777X-Additional-Features\\777X CLS LDG 1.0.0 Source Code\\Libraries-(LDG related)\\Usages.txt";
    private final String SEARCH_ROOT = "F:\\Acme\\2022-07-07 777X-Additional-Features";
    
    
    public static void main(String[] args) {
        try{
            new LibUsageChecker().execute();
        }catch(Exception e){
            e.printStackTrace();
        }
        System.exit(0);
    }
    
    private void execute() throws Exception {
        HashMap<String, ArrayList<String>> results = new HashMap<String, ArrayList<String>>();
        // The map must be filled before the search, because matches are added only for names
        // already present as keys.
        setupHashMap(results);
        search(new File(SEARCH_ROOT), results);
        save(results);
    }
    
    private void setupHashMap(HashMap<String, ArrayList<String>> results) throws Exception {
        File[] files = new File(LIB_FOLDER_PATH).listFiles();
        
        for(File f : files){
            if (f.isFile() && f.getName().endsWith(".jar")){
                results.put(f.getName(), new ArrayList<String>());
            }
        }
    }

    private void search(File root, HashMap<String, ArrayList<String>> results) throws Exception {
        File[] files = root.listFiles();
        
        for(File f : files){
            // The library folder is skipped only when its absolute path is exactly equal to the
            // constant string, including letter case.
            if (f.isDirectory() && !f.getAbsolutePath().equals(LIB_FOLDER_PATH)){
                search(f, results);
            }else if (f.getName().endsWith(".jar")){
                search(results, f);
            }
        }
    }

    /**
     * Matching is by file name only and is case-sensitive; a jar with the same name in another
     * folder counts even if its content differs.
     */
    private void search(HashMap<String, ArrayList<String>> results, File f) throws Exception {
        if (results.containsKey(f.getName()))
            results.get(f.getName()).add(f.getAbsolutePath());
    }

    private void save(HashMap<String, ArrayList<String>> results) throws Exception {
        String lineBreak = "============================================================\r\n";
        BufferedWriter out = new BufferedWriter(new FileWriter(RESULT_FILE_PATH));
        
        //HEAD
        out.write("This list was created by the application \"LibUsageChecker.java\" at \"F:\\Common-Libraries\\Common\\src\\Common\\test\\\".\r\n");
        out.write(lineBreak);
        
        //WRITE RESULTS
        for(String s : results.keySet()){
            out.write(s+"\r\n");
            out.write(lineBreak);
            ArrayList<String> usages = results.get(s);
            // Each block holds the jar name, a separator, then either its paths one per line or
            // "Not used.", and a closing separator.
            if (usages.isEmpty())
                out.write("Not used.\r\n");
            else
                for(String loc : usages)
                    out.write(loc+"\r\n");
            out.write(lineBreak);
        }
        
        out.close();
    }
}
