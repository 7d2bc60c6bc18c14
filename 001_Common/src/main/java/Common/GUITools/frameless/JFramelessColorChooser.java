package Common.GUITools.frameless;

import java.awt.Color;
import java.awt.Component;

/**
 * Holds no state, so every instance behaves the same.
 */
public class JFramelessColorChooser {

  /**
   * Not implemented; always returns null.
   * 
   * @param parent
   * @param title
   * @param initialColor
   */
  public Color showDialog(Component parent, String title, Color initialColor) {
    return null;
  }

}
