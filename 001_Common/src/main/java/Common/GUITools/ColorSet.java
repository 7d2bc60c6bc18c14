package Common.GUITools;

import java.awt.Color;

/**
 * Interface for color tables used by Swing classes \n
 * 
 * Class instances implementing this interface can be attached to
 * several swing components as a color resource  
 * 
 */
public interface ColorSet {
  // color ids
  public static final int unspecifiedColor=0;
  public static final int headerLabelColor=1;
  public static final int panelBackgroundColor=2;
  public static final int etchedBorderRaiseColor=3;
  public static final int checkBoxBkgndColor=4;
  public static final int radioBtnBkgndColor=5;
  public static final int btnBkgndColor=6;
  public static final int labelBkgndColor=7;
  public static final int navigatorBkgndColor=8;
  public static final int toolbarBkgndColor=9;
  
  
  /**
   * Returns the color for one of the ids above. How an unknown id is treated is up to the
   * implementation.
   */
  public Color getColor(int id);
}
