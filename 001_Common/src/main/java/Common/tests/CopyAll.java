/*
 * Copies every file below a source folder to the same relative position under a target folder,
 * creating directories as they are met. The walk is recursive, and the elapsed time in seconds is
 * printed at the end.
 */
package Common.tests;

import Common.Tools.Tools;

import java.io.File;

/**
 * Copyies a complete tree structure from one to another location.
 */
public class CopyAll {
    //CONSTANTS
    private final String SOURCE = "F:\\Mockups";
    /**
     * Ends with a separator because relative paths are appended to it directly.
     */
    private final String TARGET = "G:\\2022-06-29-Mockups" + File.separator;

    public static void main(String[] args) {
        try{
            new CopyAll().execute();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void execute() throws Exception{
        long t0 = System.currentTimeMillis();
        copy(new File(SOURCE), TARGET);
        long t1 = System.currentTimeMillis();
        System.out.println((t1-t0)/1000f+"sec");
    }

    private void copy(File root, String target) throws Exception{
        File[] files = root.listFiles();
        for(File f : files){
            if (f.isDirectory()){
                // The relative part is the path after the source prefix and its following
                // separator. For source S and child S\a\b, the suffix is a\b.
                String dir = target+f.getPath().substring(SOURCE.length()+1);
                File fdir = new File(dir);
                if (!fdir.exists())
                    fdir.mkdirs();
                // The same target root is passed on, since every path is rebuilt from the source
                // prefix rather than from the parent.
                copy(f, target);
            }else{
                copyFile(f, target);
            }
        }
    }

    private void copyFile(File f, String target) throws Exception{
        String targetPath = target+f.getPath().substring(SOURCE.length()+1);
        Tools.copyFile(f.getAbsolutePath(), targetPath);
    }
}
