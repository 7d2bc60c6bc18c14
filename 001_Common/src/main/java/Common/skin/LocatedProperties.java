package Common.skin;

import java.io.File;
import java.util.Enumeration;
import java.util.Properties;

public class LocatedProperties extends Properties {

  private String location = "";

  /**
   * Creates a copy of the given properties located at the given path
   * 
   * @param location
   *          path of the properties file
   * @param properties
   *          entries to copy
   */
  public LocatedProperties(String location, Properties properties) {
    this.location = location;

    Enumeration en = properties.keys();

    while (en.hasMoreElements()) {
      Object key = en.nextElement();

      this.put(key, properties.get(key));
    }
  }

  /**
   * Constructor for the LocatedProperties object
   * 
   * @param location
   *          path of the properties file
   */
  public LocatedProperties(String location) {
    this.location = location;
  }

  /**
   * Gets the location attribute of the LocatedProperties object
   * 
   * @return The location value
   */
  public String getLocation() {
    return (this.location);
  }

  /**
   * Gets the file name of the location without the ".properties" extension
   * 
   * @return The file base name
   */
  @Override
  public String toString() {
    return (this.location.substring(this.location.lastIndexOf(File.separator) + 1, this.location.indexOf(".properties")));
  }

  /**
   * True if the location starts with a drive letter
   * 
   * @return The translatable value
   */
  public boolean isTranslatable() {
    return (this.location.charAt(1) == ':');
  }

  @Override
  public Object clone() {
    return new LocatedProperties(this.getLocation(), this);
  }

}
