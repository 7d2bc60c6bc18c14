/*
 * Shows an integer as a row of digits in a panel, optionally followed by a unit icon to its right
 * in the same grid-bag row. The panel passes opacity, mouse listeners and enabled state on to the
 * digits component. It keeps its own digit color, so disabling paints the digits gray and enabling
 * again restores that color.
 */
package Common.GUITools;

import java.awt.Color;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

public class IntegerDigitDisplay extends JPanel {
  private DisplayDigits digits;
  private JLabel lbUnit;
  private ImageIcon unitIcon;
  /**
   * Color used by setValue while the panel is enabled and restored by setEnabled(true);
   * setValue(int, Color) replaces it.
   */
  private Color digitColor;

  public IntegerDigitDisplay(int w,int h,int digitCount, double dispPart, Color b,Color digitColor) {
    this(w,h,digitCount,dispPart,b,digitColor,false,null);
  }

  public IntegerDigitDisplay(int w,int h,int digitCount, double dispPart, Color b,Color digitColor,boolean suppressLeadingZeros,ImageIcon unitIcon) {
    digits=new DisplayDigits(w,h,digitCount,dispPart,b,digitColor,suppressLeadingZeros,unitIcon);
    this.digitColor=digitColor;
    setBackground(b);
    this.unitIcon=unitIcon;
    init();
  }

  
  private void init() {
    setLayout(new GridBagLayout());
    add(digits,GBA.getLocationCeNone(0,0,new Insets(0,2,0,0)));
    // Without a unit icon no label is created, so lbUnit stays null and the null checks in
    // setOpaque and setValue skip it.
    if (unitIcon!=null) {
      lbUnit=new JLabel(unitIcon);
      add(lbUnit,GBA.getLocationWeNone(1,0,new Insets(0,0,0,2)));
    }
  }
  
  public void setOpaque(boolean b) {
    super.setOpaque(b);
    if (digits!=null) digits.setOpaque(b);
    if (lbUnit!=null) lbUnit.setOpaque(b);
  }
  
  public void setValue(int v,Color col) {
    digitColor=col;
    setValue(v);
  }

  public void setValue(int v) {
    // The unit icon is hidden for negative values, e.g. -1 shows digits without a unit while 0
    // shows the unit.
    if (lbUnit!=null) lbUnit.setVisible(v>=0);
    digits.setValue(v,(isEnabled()?digitColor:Color.GRAY));
  }
  
  public int getValue() { 
    return digits.getValue(); 
  }

  public void useBorder() {
    setBorder(BorderFactory.createEtchedBorder(BevelBorder.LOWERED));
  }
  
  /**
   * Registered on both the digits and the panel, because Swing delivers mouse events over the
   * digits to the digits component rather than to the panel.
   */
  public void addMouseListener(MouseListener ml) {
    digits.addMouseListener(ml);
    super.addMouseListener(ml);
  }
  
  public DisplayDigits getDigits() {
    return digits;
  }
  
	public void setDigitColor(Color c) {
		digits.setDigitColor(c);
		digits.repaint();
	}

  @Override
  public void setEnabled(boolean b) {
    super.setEnabled(b);
    // Gray goes straight to the digits and digitColor is left unchanged, so enabling again brings
    // back the last color that was set.
    if (b) setDigitColor(digitColor);
    else setDigitColor(Color.GRAY);
  }
}
