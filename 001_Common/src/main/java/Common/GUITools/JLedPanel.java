/*
 * Paints an LED icon and a text line directly on a panel, with the same four states and disabled
 * icon as JLed. The private setIcon only records the icon and repaints; paint centers the icon
 * vertically one icon width from the left and draws the text three icon widths from the left.
 * setEnabled(true) chooses the icon from actualState, so the state survives a disable.
 */
package Common.GUITools;

import Common.skin.Loader;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class JLedPanel extends JPanel {

  public static int stateOFF = 0;
  public static int stateTOGGLE = 1;
  public static int stateON = 2;
  public static int stateIDLE = 3;
  
  private ImageIcon m_oOnIcon = null;
  private ImageIcon m_oOffIcon = null;
  private ImageIcon m_oToggleIcon = null;
  private ImageIcon m_oIdleIcon = null;
  private ImageIcon m_oDisabledIcon = null;
  private ImageIcon actualIcon = null;
  private int actualState = 0;
  private boolean m_bEnabled = false;
  

  public JLedPanel() {
    this("");
  }

  public JLedPanel(String label) {
    super();
    
    text=label;
    Loader.setResourcePath("/Common/GUITools/Icons/");
    m_oOnIcon = Loader.loadIcon("Led-Green.png",null);
    m_oOffIcon = Loader.loadIcon("Led-Red.png",null);
    m_oToggleIcon = Loader.loadIcon("Led-Orange.png",null);
    m_oIdleIcon = Loader.loadIcon("Led-Blue.png",null);
    m_oDisabledIcon = Loader.loadIcon("Led-Off.png",null);
    Loader.recoverPath();
    
    // The next assignment overrides this one, so the off icon is what paint draws first, while
    // m_bEnabled stays false.
    setIcon(m_oDisabledIcon);
    actualIcon = m_oOffIcon;
    actualState = stateOFF;
    
    // Preferred height is twice the icon height; a width of 1 leaves the horizontal size to the
    // layout.
    setPreferredSize(new Dimension(1,2*actualIcon.getIconHeight()));
  }

  public void setEnabled(boolean e) {
    super.setEnabled(e);
    if (e) {
      m_bEnabled = true;
      // Chosen from actualState, because actualIcon was overwritten by the disabled icon.
      setIcon(actualState == stateON ? m_oOnIcon : actualState == stateTOGGLE ? m_oToggleIcon : actualState == stateIDLE ? m_oIdleIcon : m_oOffIcon);
    } else {
      m_bEnabled = false;
      setIcon(m_oDisabledIcon);
    }
  }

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
    actualState = stateOFF;
  }

  public boolean isEnabled() {
    return m_bEnabled;
  }

  public int getState(){
    return actualState;
  }
  
  private void setIcon(ImageIcon icon) {
    actualIcon=icon;
    repaint();
  }

  /**
   * Assigned once in the constructor and drawn on every paint.
   */
  private final String text;
  public void paint(Graphics g) {
    super.paint(g);
    // Text baseline at the bottom of the centered icon, e.g. panel height 40 and icon 16 give icon
    // top 12 and baseline 28.
    int ys=(getHeight()-actualIcon.getIconHeight())/2+actualIcon.getIconHeight();
    g.drawImage(actualIcon.getImage(),actualIcon.getIconWidth(), (getHeight()-actualIcon.getIconHeight())/2, null);
    g.drawString(text,actualIcon.getIconWidth()*3,ys);
  }


}
