/*
 * Walks an entire drive depth first and prints the absolute path of every file whose name contains
 * CScene.
 */
package Common.tests;

import java.io.File;

public class ListAllNbProjects {
    //CONSTANTS
    private final String ROOT = "F:\\";
    
    public static void main(String[] args) {
        try{
            new ListAllNbProjects().execute();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    private void execute() throws Exception{
        search(new File(ROOT));
    }
    
    private void search(File root){
        File[] files = root.listFiles();
        // listFiles returns null for folders that cannot be read, so those are skipped instead of
        // stopping the walk.
        if (files == null)
            return;
        for(File f : files){
            if (f.isDirectory()){
                search(f);
            }else
                if (f.getName().contains("CScene"))
                    System.out.println(f.getAbsolutePath());
        }
    }
}
