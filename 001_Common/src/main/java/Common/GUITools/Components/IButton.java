/*
 * A text-only JPanel button identified by an int id, whose label can be split onto two centered
 * lines at the first newline. A mouse adapter tracks hover and, on release, toggles the state for
 * TOGGLE buttons and fires an ActionEvent to the JAction and then the push listener, repainting
 * after every release. paintComponent draws a saturation gradient for a pushed toggle or a tint on
 * hover, then bold text whose color follows the pushed and hover flags. equals and hashCode use
 * only the id and text, so two buttons with the same id and label compare equal.
 */
package Common.GUITools.Components;

import Common.GUITools.JAction;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Objects;

import javax.swing.JPanel;

/**
 * Custom Button
 * 
 */

public class IButton extends JPanel {

  public static final boolean UNPUSHED = false;
  public static final boolean PUSHED = true;
  public static final int     SIMPLE   = 0;
  public static final int     TOGGLE   = 1;
  private int                 type     = SIMPLE;
  private boolean             state    = UNPUSHED;
  private float               fontSize = 10f;
  private String              text;
  private String              tooltipText;
  private boolean             over     = false;
  private final Color         OVER_COLOR        = new Color(255, 206, 30, 32);
  private final Color         OVER_COLOR_FRAME  = new Color(150, 180, 215);
  private final Color         PUSHED_COLOR      = new Color(255, 206, 30);
  private final Color         PUSH_COLOR_FRAME  = new Color(225, 176, 0);
  private Color               textColor         = Color.GRAY;
  private Color               textColorOver     = Color.DARK_GRAY;
  private Color               textColorPushed   = Color.WHITE;
  private Color               textColorDisabled = Color.LIGHT_GRAY;
  private JAction             action;
  private ActionListener      pushListener;
  private int                 gap               = 5;
  private int                 margin            = 0;
  /**
   * The id is fixed at construction; it becomes the event id when there is no action and is one of
   * the two fields compared in equals.
   */
  private final int                  id;

  public IButton(JAction action) {
    // With an action the id is taken from its function id, so both event-id paths in mouseReleased
    // yield the same number.
    this((String) action.getValue("Name"), (String) action.getValue("ShortDescription"), action.getFunctionId());
    this.action = action;
  }

  /**
   * Constructor
   * 
   * @param text
   * @param tooltipText
   * @param id
   */
  public IButton(String text, String tooltipText, int id) {
    this.id = id;
    this.text = text;
    this.tooltipText = tooltipText;
    init();
  }

  // Initialize.
  private void init() {
    MouseAdapter ma = new MouseAdapter() {
      @Override
      public void mouseEntered(MouseEvent e) {
        over = true;
        repaint();
      }

      @Override
      public void mouseExited(MouseEvent e) {
        over = false;
        repaint();
      }

      @Override
      public void mouseMoved(MouseEvent e) {
        // The tooltip comes from the text stored at construction, not from the action.
        IButton.this.setToolTipText(tooltipText);
        repaint();
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        if (action == null || action.isEnabled()) {
          // The event's source is the adapter, not the button.
          ActionEvent ae = new ActionEvent(this, action != null? action.getFunctionId() : id, "");
          if (isToggleButton()) {
            state = !state;
          }
          if (action != null) {
            action.actionPerformed(ae);
          }
          if (pushListener != null) {
            pushListener.actionPerformed(ae);
          }
        }
        // The repaint runs after every release, even when the action is disabled, so a toggled
        // state shows at once.
        repaint();
      }
    };
    this.addMouseMotionListener(ma);
    this.addMouseListener(ma);
  }

  public void setPushListener(ActionListener pushListener) {
    this.pushListener = pushListener;
  }

  // Is this a toggle button.
  private boolean isToggleButton() {
    return type == TOGGLE;
  }

  @Override
  public void paintComponent(Graphics g) {
    int x = 0, y = 0;

    super.paintComponent(g);
    // A pushed toggle takes precedence over hover, and a disabled action gets no background at
    // all.
    if (action == null || action.isEnabled()) {
      if (isToggleButton() && isPushed()) {
        paintPushed(g);
        g.setColor(PUSH_COLOR_FRAME);
        g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
      } else if (over) {
        g.setColor(OVER_COLOR);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(OVER_COLOR_FRAME);
        g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
      }
    }

    // Draw text.
    if (text != null) {
      Font oldFont = g.getFont();
      g.setFont(oldFont.deriveFont(Font.BOLD, fontSize));
      FontMetrics fm = g.getFontMetrics();
      // The pushed check ignores the type and enabled state, so setState or toggleState can turn a
      // simple button's text white.
      if (isPushed()) {
        g.setColor(textColorPushed);
      } else if (over) {
        g.setColor(textColorOver);
      } else {
        g.setColor(textColor);
      }
      String firstLine = text;
      String secondLine = null;
      // Only the first newline splits the label; everything after it, including further newlines,
      // goes to the second line, as with "Open\nFile".
      if (text.contains("\n")) {
        secondLine = text.substring(text.indexOf("\n") + 1);
        firstLine = text.substring(0, text.indexOf("\n"));
      }
      // Example: height 40, ascent 10 and font height 13 put two-line baselines at 15 and 28; a
      // single line uses baseline 20, so it sits above the true center.
      y = (secondLine != null) ? (getHeight() / 2 - fm.getAscent() / 2) : (getHeight() / 2);
      g.drawString(firstLine, (getWidth() - fm.stringWidth(firstLine)) / 2, y);
      if (secondLine != null) {
        g.drawString(secondLine, (getWidth() - fm.stringWidth(secondLine)) / 2, y + fm.getHeight());
      }
      g.setFont(oldFont);
    }
  }


  /**
   * Set text
   * 
   * @param str
   */
  public void setText(String str) {
    this.text = str;
  }

  /**
   * Set type
   * 
   * @param type
   */
  public void setType(int type) {
    this.type = type;
  }

  /**
   * Sets the margin.
   * 
   * @param value
   *          the value to set
   */
  public void setMargin(int value) {
    margin = value;
  }

  /**
   * Sets the backgroundColor.
   * 
   * @param value
   *          the value to set
   */
  public void setBackgroundColor(Color value) {
    this.setBackground(value);
  }

  /**
   * Set font-size
   * 
   * @param value
   */
  public void setFontSize(float value) {
    fontSize = value;
  }

  /**
   * Puts / Removes state.
   * 
   */
  public void toggleState() {
    state = !state;
    repaint();
  }

  /**
   * Checks whether is pushed.
   * 
   * @return true, if is pushed
   */
  public boolean isPushed() {
    return state;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    // instanceof is already false for null, so the null test changes no result.
    boolean equ = (obj != null && obj instanceof IButton);
    if(equ){
      IButton btn = (IButton)obj;
      equ = equ && (btn.id == this.id);
      equ = equ && Objects.equals(btn.text, this.text);
    }
    return equ;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    // The hash mixes the same two fields as equals, so buttons that are equal hash equally.
    int hash = 7;
    hash = 19 * hash + Objects.hashCode(this.text);
    hash = 19 * hash + this.id;
    return hash;
  }

  public int getId() {
    return id;
  }

  /**
   * Unlike toggleState, this does not repaint.
   */
  public void setState(boolean b) {
      state = b;
  }
  
  /**
   * Each row lowers the saturation of the pushed color by up to 0.6 from top to bottom: in a
   * 50-pixel button, row 25 has pos 0.5 and loses 0.3.
   */
  private void paintPushed(Graphics g){
    float height = this.getHeight();
    float pos;
    float[] baseHsb = new float[3];
    baseHsb = Color.RGBtoHSB(PUSHED_COLOR.getRed(), PUSHED_COLOR.getGreen(), PUSHED_COLOR.getBlue(), baseHsb);
    
    for(int i = 0; i < this.getHeight(); i++){
      pos = i / height;
      // Cloning keeps every row's reduction relative to the base color instead of accumulating
      // across rows.
      float[] hsb = baseHsb.clone();
      hsb[1] -= (pos*0.6f);
      
      
      Color c = Color.getHSBColor(hsb[0], hsb[1], hsb[2]);
      g.setColor(c);
      g.drawLine(0, i, this.getWidth()-1, i);
    }
  }
}
