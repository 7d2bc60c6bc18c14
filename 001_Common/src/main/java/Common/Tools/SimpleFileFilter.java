/*
 * Filters files for a Swing file chooser by lower-case extension. Directories always pass, and
 * other files pass when the text after their last dot is in the extension list. addExtension keeps
 * an optional "(*.ext, ...)" description in step with that list.
 */
package Common.Tools;

import java.io.File;
import java.util.ArrayList;

import javax.swing.filechooser.FileFilter;

public class SimpleFileFilter extends FileFilter {

  private ArrayList<String> extension;

  private String description;

  private boolean ext_in_desc;

  public SimpleFileFilter(String extension, String description,
      boolean ext_in_desc) {
    this.extension = new ArrayList<String>();
    this.extension.add(extension);
    if (ext_in_desc) {
      this.description = description + " (*." + extension + ")";
    } else {
      this.description = description;
    }
    this.ext_in_desc = ext_in_desc;
  }

  public boolean accept(File f) {
    boolean retVal = f.isDirectory();
    if (!retVal) {
      String suffix = getSuffix(f);
      if (suffix != null) {
        retVal = extension.contains(suffix);
      }
    }
    return retVal;
  }

  public String getDescription() {
    return description;
  }

  public String getSuffix(File f) {
    // Lower-cases the path, so "IMG.JPG" gives "jpg"; with no dot the result is null and accept
    // rejects the file.
    String s = f.getPath().toLowerCase();
    int i = s.lastIndexOf('.');
    if (i > -1) {
      return s.substring(i + 1);
    }
    return null;
  }

  public static String getSuffix(String fileName) {
    String suffix = null;
    int i = fileName.lastIndexOf('.');
    // Unlike the instance method, a leading or trailing dot gives null: ".cfg" and "a." have no
    // suffix.
    if (i > 0 && i < fileName.length() - 1) {
      suffix = fileName.substring(i + 1).toLowerCase();
    }
    return suffix;
  }

  public String getMustSuffix() {
    return extension.get(0);
  }

  public void addExtension(String ext) {
    extension.add(ext);
    if (ext_in_desc) {
      // Replaces the closing parenthesis, so "Images (*.png)" becomes "Images (*.png, *.gif)".
      description = description.substring(0, description.length() - 1)
          + ", *." + ext + ")";
    }
  }
}
