package Common.GUITools;

import java.awt.Component;
import java.awt.Dimension;

public class ComponentSize {

  /**
   * adjst all size of the width and height of the components to the maxima of
   * any of the components set to the same preferred width and height
   */
  public static void adjustPreferredSize(Component c[]) {
    // Width and height are maximised separately. Example: 80x20 and 60x30 both become 80x30. An
    // empty array changes nothing.
    Dimension size = new Dimension(0, 0);
    int i;
    for (i = 0; i < c.length; i++) { // search widest and highest component
      size.width = Math.max(size.width, c[i].getPreferredSize().width);
      size.height = Math.max(size.height, c[i].getPreferredSize().height);
    }
    for (i = 0; i < c.length; i++) // set size for each component
      c[i].setPreferredSize(size);
  }
}
