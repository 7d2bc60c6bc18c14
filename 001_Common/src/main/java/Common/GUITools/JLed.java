/*
 * Shows a labeled LED icon for one of four states, off, toggle, on and idle, using the red,
 * orange, green and blue icon files, plus a separate icon while disabled. The constructor loads
 * every icon once, in the small or the big variant chosen by kind. The current state icon is kept
 * in actualIcon, so enabling after a disable shows it again. changeOnLedColor recolors the on icon
 * from an unchanged copy of the green image.
 */
package Common.GUITools;

import Common.skin.Loader;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class JLed extends JLabel {

  /**
   * MINI loads the files with the "-s" suffix; any other kind loads the files without it.
   */
  public static final int MINI = 0, BIG = 1;

  public static int stateOFF = 0;
  public static int stateTOGGLE = 1;
  public static int stateON = 2;
  public static int stateIDLE = 3;
  
  private ImageIcon onIcon = null;
  private ImageIcon m_oOnIcon = null;
  private ImageIcon m_oOffIcon = null;
  private ImageIcon m_oToggleIcon = null;
  private ImageIcon m_oIdleIcon = null;
  private ImageIcon m_oDisabledIcon = null;
  /**
   * Last icon set through the private setIcon; setEnabled(false) goes around it, so this still
   * holds the state icon to restore.
   */
  private ImageIcon actualIcon = null;
  private int actualState = 0;
  private int kind=0;
  /**
   * Kept apart from the component's own enabled flag and starts false, so isEnabled reports false
   * until setEnabled(true) is called.
   */
  private boolean m_bEnabled = false;
  private String text;


  public JLed() {
    this("",MINI);
  }

  public JLed(String label) {
    this(label,MINI);
  }

  public JLed(int kind) {
    this("",kind);
  }

  public JLed(String label, int kind) {
    super(label);
    this.kind = kind;
    text=label;
    // Loads resolve against this path until recoverPath, so every icon load must stay between the
    // two calls.
    Loader.setResourcePath("/Common/GUITools/Icons/");
    // Green icon of this LED's kind, always used as the source for changeOnLedColor.
    onIcon = Loader.loadIcon("Led-Green"+(kind==MINI?"-s":"")+".png",null);
    m_oOnIcon = makeIcon("Led-Green"+(kind==MINI?"-s":"")+".png");
    m_oOffIcon = makeIcon("Led-Red"+(kind==MINI?"-s":"")+".png");
    m_oToggleIcon = makeIcon("Led-Orange"+(kind==MINI?"-s":"")+".png");
    m_oIdleIcon= makeIcon("Led-Blue"+(kind==MINI?"-s":"")+".png");
    m_oDisabledIcon = makeIcon("Led-Off"+(kind==MINI?"-s":"")+".png");
    Loader.recoverPath();

    // No icon is put on the label here, so nothing is shown until a state method or setEnabled is
    // called.
    actualIcon = m_oOffIcon;
    actualState = stateOFF;
  }

  private ImageIcon makeIcon(String iconName) {
    ImageIcon icon=Loader.loadIcon(iconName,null);
    // The description is the name up to the first dot, e.g. "Led-Green-s.png" gives "Led-Green-s".
    icon.setDescription(iconName.substring(0,iconName.indexOf(".")));
    return icon;
  }
  
  private void setIcon(ImageIcon img) {
    super.setIcon(img);
    actualIcon = img;
  }

  public void setEnabled(boolean e) {
    super.setEnabled(e);
    if (e) {
      m_bEnabled = true;
      setIcon(actualIcon);
    } else {
      m_bEnabled = false;
      super.setIcon(m_oDisabledIcon);
    }
  }

  /**
   * Like the other state methods, this also replaces the disabled icon on screen when called while
   * disabled.
   */
  public void toggle() {
    setIcon(m_oToggleIcon);
    actualState = stateTOGGLE;
  }
  
  public void idle() {
    setIcon(m_oIdleIcon);
    actualState = stateIDLE;
  }

  public void on() {
    setIcon(m_oOnIcon);
    actualState = stateON;
  }

  public void off() {
    setIcon(m_oOffIcon);
    actualIcon  = m_oOffIcon;
    actualState = stateOFF;
  }

  public boolean isEnabled() {
    return m_bEnabled;
  }

  public int getState(){
    return actualState;
  }
  
  /**
   * Each call starts from the unchanged green image, so repeated calls do not build on each other;
   * only hsb[0] and hsb[2] are used, and hsb[1] is ignored.
   */
  public void changeOnLedColor(float[] hsb) {
    BufferedImage img = new BufferedImage(onIcon.getIconWidth(),onIcon.getIconHeight(),BufferedImage.TYPE_INT_ARGB);
    img.getGraphics().drawImage(onIcon.getImage(),0,0,null);
    
    float[] hsbLed=new float[3];
    for (int x=0;x<img.getWidth();x++) 
      for (int y=0;y<img.getHeight();y++) {
        int rgb=img.getRGB(x,y);
        Color c=new Color(rgb);
        // Only fully opaque pixels that are not black are changed: each takes the new hue, keeps
        // its saturation and has its brightness scaled, e.g. brightness 0.8 with hsb[2]=0.5
        // becomes 0.4.
        if ((rgb&0xFF000000)==0xFF000000 && !c.equals(Color.BLACK)) {
          hsbLed=Color.RGBtoHSB(c.getRed(),c.getGreen(),c.getBlue(),hsbLed);
          hsbLed[0]=hsb[0];
          hsbLed[2]=hsbLed[2]*hsb[2];
          img.setRGB(x,y,Color.HSBtoRGB(hsbLed[0],hsbLed[1],hsbLed[2]));
        }
      }
    // The on icon's image is swapped in place, so a later on() shows the new color.
    m_oOnIcon.setImage(img);
  }
}
