/*
 * Walks a fixed source tree recursively and prints the path of each .java file that holds at least
 * one zero byte. The scan of a file stops at the first such byte.
 */
package Common.tests;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

public class SearchForNullBytes
{
  private final String ROOT="F:\\Illumination-Suite-SVN\\ISE-(HiRes)\\src";
  
  public static void main(String[] args)
  {
    try
    {
      new SearchForNullBytes().execute();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void execute() throws Exception
  {
    search(new File(ROOT));    
  }

  private void search(File r) throws Exception
  {
    File[] files = r.listFiles();
    for(File f : files)
    {
      if(f.isDirectory())
      {
        search(f);
      }
      else if(f.getName().endsWith(".java"))
        checkForNullBytes(f);
    }
  }

  private void checkForNullBytes(File f) throws Exception
  {
    // The buffer is sized to the whole file from File.length cast to int, and the file is read in
    // one call.
    byte[] buffer = new byte[(int)f.length()];
    BufferedInputStream in = new BufferedInputStream(new FileInputStream(f));
    in.read(buffer);
    for(byte b: buffer)
    {
      if(b == 0)
      {
        System.out.println(f.getAbsolutePath());
        break;
      }
    }
    in.close();
  }
}
