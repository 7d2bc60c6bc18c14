/*
 * Holds a program name, version, sub-version, build number and build date, and renders them in two
 * formats. toString gives "2.05.7 (date)", while getVersionString gives "V2.05.007". equals
 * compares the numbers and the date but not the name. createStamp renames the program's jar in a
 * relative dist folder so that its name includes the version tail.
 */
package Common.Tools;

import java.io.File;
import java.io.Serializable;

/*
 * Version information: name, version, sub version, build number and build date.
 */
public class Version implements Serializable {

  static final long serialVersionUID = 779806801059486471L;

  private String m_strName;

  private int m_iVersion;

  private int m_iSubVersion;

  private int s_iBuildNumber;

  private String s_strBuildDate = "";

  public Version(String name, int iVersion, int sub, int build, String at) {
    m_strName = name;
    m_iVersion = iVersion;
    m_iSubVersion = sub;
    s_iBuildNumber = build;
    s_strBuildDate = at;
  }

  public String getVersionName() {
    return m_strName;
  }

  public String toString() {
    // A version outside 0 to 9999 yields an empty string instead of the formatted text.
    if (m_iVersion < 0 || m_iVersion > 9999) {
      return "";
    }
    String strSubVersion = Integer.toString(m_iSubVersion);
    while (strSubVersion.length() < 2) {
      strSubVersion = "0" + strSubVersion;
    }
    return Integer.toString(m_iVersion) + "." + strSubVersion + "."
        + Integer.toString(s_iBuildNumber) + " (" + s_strBuildDate + ")";
  }

  public int getVersionNumber() {
    return m_iVersion;
  }

  public int getSubVersionNumber() {
    return m_iSubVersion;
  }

  public String getVersionString() {
    return "V" + getVersionTail();
  }

  /**
   * Pads the sub-version to two digits and the build to three digits: version 1, sub-version 2,
   * build 34 gives "1.02.034".
   */
  public String getVersionTail() {
    String strSub = Integer.toString(getSubVersionNumber());
    if (strSub.length() < 2) {
      strSub = "0" + strSub;
    }
    return getVersionNumber() + "." + strSub + "." + getBuildString();
  }

  public int getBuildNumber() {
    return s_iBuildNumber;
  }

  public String getBuildString() {
    String s = Integer.toString(getBuildNumber());
    while (s.length() < 3) {
      s = "0" + s;
    }
    return s;
  }

  public String getBuildDateString() {
    return s_strBuildDate;
  }

  public Object clone() {
    return new Version(getVersionName(), getVersionNumber(),
        getSubVersionNumber(), getBuildNumber(), getBuildDateString());
  }

  /**
   * The name is ignored, so versions of different programs with equal numbers and equal dates
   * count as equal.
   */
  public boolean equals(Object o) {
    if (o instanceof Version) {
      Version v = (Version) o;
      return getVersionNumber() == v.getVersionNumber()
          && getSubVersionNumber() == v.getSubVersionNumber()
          && getBuildNumber() == v.getBuildNumber()
          && getBuildDateString().compareTo(v.getBuildDateString()) == 0;
    } else {
      return false;
    }
  }

  public boolean createStamp() {
    // The path is relative to the working directory: name App with tail 1.02.034 renames App.jar
    // to App.1.02.034.jar. The method returns false if the jar is missing or the rename fails.
    File f = new File(".\\dist\\" + getVersionName() + ".jar");
    if (f.exists()) {
      return f.renameTo(new File(".\\dist\\" + getVersionName() + "."
          + getVersionTail() + ".jar"));
    } else {
      return false;
    }
  }

}
