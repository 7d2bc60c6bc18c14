package Common.GUITools;

import java.awt.Color;
import java.util.Hashtable;

/**
 * A raw Hashtable whose keys are autoboxed Integer ids.
 */
public class ColorSetTable extends Hashtable implements ColorSet{
  
  public ColorSetTable(){
    put(unspecifiedColor,Color.white);
  }

  /**
   * Farbe mit Id key
   */
  public void registerColor(int key,Color c){
    // Hashtable throws NullPointerException for a null color.
    put(key,c);
  }

  /**
   * get table color for given id key
   */
  public Color getColor(int key){
    Object o=get(key);
    if(o!=null) return (Color) o; // return: element found
    // Unknown ids fall back to the color stored under unspecifiedColor, which is white unless
    // re-registered.
    return (Color) get(unspecifiedColor); // return default color
   
  }

}
