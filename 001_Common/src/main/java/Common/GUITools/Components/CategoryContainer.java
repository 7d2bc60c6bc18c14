/*
 * A GridBagLayout panel that, after normal painting of itself and its children, draws an optional
 * bold caption centered near its bottom edge and a three-pixel vertical divider down its right
 * edge. The divider fades from transparent at the top to nearly opaque at the bottom, because each
 * row's alpha is that row's fraction of the height times 255.
 */
package Common.GUITools.Components;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

public class CategoryContainer extends JPanel {

  public static final float  FONT_SIZE             = 10f;

  private Color              textColor             = Color.DARK_GRAY;
  private Color              CENTER_BOTTOM_START_COLOR = new Color(130, 130, 130);
  private Color              SIDE_BOTTOM_START_COLOR = new Color(230, 230, 230);

  private String             categoryItem         = null;
  private final int           HIGH_LIGHT_MARGIN = 5;

  /**
   * Constructor
   * 
   */
  public CategoryContainer() {
    this(null);
  }

  /**
   * Constructor.
   * 
   * @param categoryItem
   */
  public CategoryContainer(String categoryItem){
    this.categoryItem = categoryItem;
    init();
  }
  
  private void init(){
    this.setLayout(new GridBagLayout());
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.JComponent#paint(java.awt.Graphics)
   */
  public void paint(Graphics g) {
    // Overriding paint rather than paintComponent draws the caption and divider after the
    // children, so they appear on top of them.
    super.paint(g);
    this.paintCategoryItem(g);
    this.paintDivider(g);
  }
  
  private void paintCategoryItem(Graphics g){
    if (this.categoryItem != null) {
      Font oldFont = g.getFont();
      g.setFont(oldFont.deriveFont(Font.BOLD, FONT_SIZE));
      g.setColor(this.textColor);
      FontMetrics fm = g.getFontMetrics();
      // The baseline sits half an ascent above the descent line, lifting the caption slightly off
      // the bottom edge.
      g.drawString(this.categoryItem, (getWidth() - fm.stringWidth(this.categoryItem)) / 2, getHeight() - fm.getDescent()
          - fm.getAscent() / 2);
      g.setFont(oldFont);
    }
  }
  
  /**
   * The two outer columns use the light color and the middle column the dark one, giving a grooved
   * line.
   */
  private void paintDivider(Graphics g){
    for (int i = 0; i < this.getHeight(); i++) {
      g.setColor(this.getColor(i / (float) this.getHeight(), SIDE_BOTTOM_START_COLOR));
      g.drawLine(getWidth()-1, i, getWidth()-1, i);
      g.drawLine(this.getWidth()-3, i, this.getWidth()-3, i);
      
      g.setColor(this.getColor(i / (float) this.getHeight(), CENTER_BOTTOM_START_COLOR));
      g.drawLine(this.getWidth()-2, i, this.getWidth()-2, i);
    }
  }
  
  private Color getColor(float fraction, Color base){
    // Example: at row 50 of a 100-pixel panel the fraction is 0.5, so alpha = (int) 127.5 = 127.
    int alpha = (int) (255f * fraction);
    return new Color(base.getRed(), base.getGreen(), base.getBlue(), alpha); 
  }
}
