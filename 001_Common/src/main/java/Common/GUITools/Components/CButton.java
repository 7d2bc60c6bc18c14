/*
 * A JPanel painted by hand to act as a button with an optional icon and text, each placed by its
 * own vertical and horizontal alignment codes. One mouse adapter registered in init tracks hover
 * for repainting and, on release, fires an ActionEvent to the JAction if there is one and then to
 * the push listener, flipping the pushed state first when the type is TOGGLE. paintComponent reads
 * the shared hover, state, alignment and color fields to draw the highlight, the icon (or its
 * disabled copy when the action is disabled) and the text. The alignment, text, type and icon
 * setters only store values and do not call repaint.
 */
package Common.GUITools.Components;

import Common.GUITools.GUITools;
import Common.GUITools.JAction;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Custom Button
 * 
 */

public class CButton extends JPanel{

  public static final boolean     UNPUSHED = false;
  public static final boolean     PUSHED = true;
  public static final int         SIMPLE = 0;
  public static final int         TOGGLE = 1;
  /**
   * Vertical codes are 0 to 2 and horizontal codes are 3 to 5; a value outside the matching set
   * leaves x or y unchanged in paintComponent, so the text then reuses the icon's coordinate.
   */
  public static final int         TOP = 0, MIDDLE = 1, BOTTOM = 2;
  public static final int         LEFT = 3, CENTER = 4, RIGHT = 5;
  private int               type = SIMPLE;
  private boolean           state = UNPUSHED;
  private float             fontSize = 10f;
  private String            text;
  private ImageIcon         icon;
  private ImageIcon         iconDisabled;
  private String            tooltipText;
  private boolean           over = false;
  /**
   * Alpha 32 makes the hover fill a faint tint laid over the background, not a solid color.
   */
  private final Color       overColor = new Color(255, 206, 30, 32);
  private Color             overColorFrame = new Color(150, 180, 215);
  private int               verticalTextAlign = BOTTOM;
  private int               horizontalTextAlign = CENTER;
  private int               verticalIconAlign = TOP;
  private int               horizontalIconAlign = CENTER;
  private Color             textColor = Color.GRAY;
  private Color             textColorOver = Color.DARK_GRAY;
  private Color             textColorDisabled = Color.LIGHT_GRAY;
  private JAction           action;
  private ActionListener    pushListener;
  private int               gap = 5;
  private int               margin = 0;

  public CButton(JAction action) {
    // The action must be non-null here, and the disabled icon is derived from its SmallIcon value;
    // the action field is assigned only after this chained call returns.
    this((String) action.getValue("Name"), (ImageIcon) action.getValue("SmallIcon"), (String) action.getValue("ShortDescription"));
    this.action = action;
  }

  /**
   * Constructor
   * 
   * @param text
   * @param icon
   * @param tooltipText
   */
  public CButton(String text, ImageIcon icon, String tooltipText) {
    this.text = text;
    this.icon = icon;
    this.tooltipText = tooltipText;
    // The disabled copy is computed once, so a later setIcon does not update it; setIconDisabled
    // must be called to keep the two in step.
    iconDisabled = GUITools.getUncolored(icon);
    init();
  }

  // Initialize.
  private void init() {
    // The same adapter is added as both a mouse listener and a motion listener, because mouseMoved
    // is delivered only to motion listeners.
    MouseAdapter ma = new MouseAdapter() {
      public void mouseEntered(MouseEvent e) {
        over = true;
        repaint();
      }

      public void mouseExited(MouseEvent e) {
        over = false;
        repaint();
      }

      @Override
      public void mouseMoved(MouseEvent e) {
        // The tooltip is re-read from the action on every move, so a changed ShortDescription
        // shows without rebuilding the button.
        CButton.this.setToolTipText(action != null ? (String)action.getValue("ShortDescription") : tooltipText);
        repaint();
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        if (isActionEnabled()) {
          // The event's source is the adapter, not the button, and its id is the action's function
          // id, or ACTION_PERFORMED when there is no action.
          ActionEvent ae = new ActionEvent(this, action != null ? action.getFunctionId() : ActionEvent.ACTION_PERFORMED, "");
          // The state flips before any listener runs, so isPushed already reports the new state
          // inside those callbacks.
          if (isToggleButton())
            state = !state;
          if (action != null)
            action.actionPerformed(ae);
          if (pushListener != null)
            pushListener.actionPerformed(ae);
        }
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

  // A button built without an action is drawn as enabled.
  private boolean isActionEnabled() {
    return action == null || action.isEnabled();
  }

  public void paintComponent(Graphics g) {
    int x = 0, y = 0;

    super.paintComponent(g);
    // The highlight is drawn only while enabled, either on hover or while a toggle button is
    // pushed, so a pushed toggle stays highlighted after the mouse leaves.
    if (isActionEnabled() && (over || (isToggleButton() && isPushed()))) {
      g.setColor(overColor);
      g.fillRect(0, 0, getWidth(), getHeight());
      g.setColor(overColorFrame);
      g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
    }

    // Draw icon.
    if (icon != null) {
      switch (horizontalIconAlign) {
      case LEFT:
        x = 0 + margin;
        break;
      case CENTER:
        // Centering example: a 60-pixel-wide button with a 24-pixel icon gives x = (60 - 24) / 2 =
        // 18.
        x = (getWidth() - icon.getIconWidth()) / 2;
        break;
      case RIGHT:
        x = getWidth() - icon.getIconWidth() - margin;
        break;
      }
      switch (verticalIconAlign) {
      case TOP:
        y = 0 + margin;
        break;
      case MIDDLE:
        y = (getHeight() - icon.getIconHeight()) / 2;
        break;
      case BOTTOM:
        y = getHeight() - icon.getIconHeight() - margin;
        break;
      }
      if (isActionEnabled()) {
        g.drawImage(icon.getImage(), x, y, null);
      } else {
        g.drawImage(iconDisabled.getImage(), x, y, null);
      }
    }
    // Draw text.
    if (text != null) {
      Font oldFont = g.getFont();
      g.setFont(oldFont.deriveFont(fontSize));
      FontMetrics fm = g.getFontMetrics();
      switch (horizontalTextAlign) {
      case LEFT:
        // Text beside an icon that is placed left and middle starts after it: a 24-pixel icon, gap
        // 5 and margin 0 give x = 29.
        if (horizontalIconAlign == LEFT && verticalIconAlign == MIDDLE) {
          x = icon.getIconWidth() + gap + margin;
        } else {
          x = 0 + margin;
        }
        break;
      case CENTER:
        x = (getWidth() - fm.stringWidth(text)) / 2;
        break;
      case RIGHT:
        x = getWidth() - fm.stringWidth(text) - margin;
        break;
      }
      // y is the text baseline. TOP adds the ascent so the glyphs hang below the margin; MIDDLE
      // with height 40 and ascent 10 gives 25; BOTTOM keeps the descenders inside the edge.
      switch (verticalTextAlign) {
      case TOP:
        y = fm.getAscent() + margin;
        break;
      case MIDDLE:
        y = (getHeight() + fm.getAscent()) / 2;
        break;
      case BOTTOM:
        y = getHeight() - fm.getDescent() - margin;
        break;
      }
      // A disabled action gets the light color regardless of hover; otherwise hover darkens the
      // text.
      if (isActionEnabled()) {
        if (over) {
          g.setColor(textColorOver);
        } else {
          g.setColor(textColor);
        }
      } else {
        g.setColor(textColorDisabled);
      }
      g.drawString(text, x, y);
      // The original font is restored so later painting on the same Graphics is not affected by
      // the derived size.
      g.setFont(oldFont);
    }
  }

  /**
   * Set vertical text align
   * 
   * @param verticalTextAlign
   */
  public void setVerticalTextAlign(int verticalTextAlign) {
    this.verticalTextAlign = verticalTextAlign;
  }

  /**
   * Set horizontal text align
   * 
   * @param horizontalTextAlign
   */
  public void setHorizontalTextAlign(int horizontalTextAlign) {
    this.horizontalTextAlign = horizontalTextAlign;
  }

  /**
   * Set vertical icon align
   * 
   * @param verticalIconAlign
   */
  public void setVerticalIconAlign(int verticalIconAlign) {
    this.verticalIconAlign = verticalIconAlign;
  }

  /**
   * Set icon alignments.
   * 
   * @param vertical
   * @param horizontal
   */
  public void setIconAlignment(int vertical, int horizontal) {
    this.verticalIconAlign = vertical;
    this.horizontalIconAlign = horizontal;
  }

  /**
   * Set horizontal icon align
   * 
   * @param horizontalIconAlign
   */
  public void setHorizontalIconAlign(int horizontalIconAlign) {
    this.horizontalIconAlign = horizontalIconAlign;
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
   * Checks whether is pushed.
   * 
   * @return true, if is pushed
   */
  public boolean isPushed() {
    return state;
  }

  /**
   * Only the normal icon changes here; the disabled copy keeps whatever was computed or set
   * before.
   */
  public void setIcon(ImageIcon icon) {
    this.icon = icon;
  }

  public void setIconDisabled(ImageIcon iconDisabled) {
    this.iconDisabled = iconDisabled;
  }
}
