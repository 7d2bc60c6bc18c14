/*
 * Walks a folder tree recursively and, in each file whose name ends in .jnlp, replaces one server
 * name with another. Each file is rewritten into a sibling copy whose name has a trailing tilde.
 * The original is then deleted and the copy renamed over it. The constructor starts the walk from
 * the root folder.
 */
package Common.tests;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class ChangeServerName {
    //CONSTANTS
    /** Root folder searched for JNLP files. */
    private String SOURCE = 
            "C:\\LocalDevelopment\\747-LDG\\Xitami-Web-Server\\xitami-24\\app\\webpages";
    
    
    
    //MAIN
    public static void main(String[] args) {
        new ChangeServerName();
    }
    
    //CONSTRUCTOR
    public ChangeServerName(){
        File root = new File(SOURCE);
        changeName(root);
    }
    
    /**
     * Lines are written back with CRLF endings whatever the source used, because readLine strips
     * the original terminators. The swap happens only if delete succeeds and rename then succeeds,
     * and the path is printed only when both do.
     */
    private void change(File f, String oldServerName, String newServerName) {
        File fn = new File(f.getAbsolutePath()+"~");
        try (BufferedReader in = new BufferedReader(new FileReader(f));
             BufferedWriter out = new BufferedWriter(new FileWriter(fn))){

            String line;
            while(in.ready()){
                line = in.readLine();
                if (line.contains(oldServerName))
                    line = line.replace(oldServerName, newServerName);
                out.write(line+"\r\n");
            }

            // The streams are closed explicitly because the delete and rename below run inside the
            // try block, before try-with-resources would close them.
            in.close();
            out.close();

            if (f.delete())
                if (fn.renameTo(f))
                    System.out.println(f.getAbsolutePath());

        }catch(Exception e){
            // On any failure the temporary copy is removed.
            fn.delete();
            e.printStackTrace();
        }
    }
    
    /**
     * Recurses into every subdirectory and hands each file with a .jnlp name suffix, matched
     * case-sensitively, to change.
     */
    private void changeName(File f){
        File[] files = f.listFiles();
        for(File ff : files)
            if (ff.isDirectory()){
                changeName(ff);
            }else{
                if (ff.getName().endsWith(".jnlp")){
                    change(ff, "server-old.example", "server-new.example");
                    }
            }
    }
}
