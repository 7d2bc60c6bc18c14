/*
 * Draws three vertical bars side by side, a centered label under them and the first two values as
 * text at the top right. Setters only store state; paint recomputes the whole layout from the
 * current size and font on every call. In absolute mode, the default, all bars are scaled against
 * the largest of the three values; otherwise each bar uses its own entry from maxValues.
 */
package Common.GUITools;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.math.BigDecimal;

import javax.swing.JPanel;

public class BarTripel extends JPanel {
   private double[] values=new double[3];
   private double[] maxValues=new double[3];
   private String strUnit="";
   private int iNK=3;
   private Color[] colors=new Color[3];
   private String label="";
   private int labelSpace=0;
   private int gap=2;
   private int labelGap=4;
   private int barWidth=0;
   private int valueSpace=0;
   boolean absolutModus=true;
   boolean withFrame=true;
   
   
  
   
  public BarTripel(String label,int labelGap) {
      this.label=label;
      this.labelGap=labelGap;
      init();
      
  }
  
  public BarTripel(String label,String unit,int nk,int valueSpace,Font fnt) {
      this.strUnit=unit;
      this.label=label;
      this.setFont(fnt);
      this.iNK=nk;
      this.valueSpace=valueSpace;
     init();
  }
  
  
  
  private void init(){
     
      //set colors
      colors[0] = Color.getHSBColor(0.2f, 0.5f, 1f);
      colors[1] = Color.getHSBColor(0f, 0.5f, 1f);
      colors[2] = Color.getHSBColor(0.6f, 0.2f, 1f);
      maxValues[0]=1;
      maxValues[1]=1;
      maxValues[2]=1;
      values[0]=0;
      values[1]=0;
      values[2]=0;     
  }
  
  /**
   * Index i must be 0, 1 or 2, matching the three-element arrays.
   */
  public void setValue(int i,double v){
      values[i]=v;
      repaint();
  }
  
  public void setColor(int i,Color c){
      colors[i]=c;
      repaint();
      
  }
    
  public void setGap(int g){
      this.gap=g;
  }
  
  /**
   * Only used when absolutModus is false, and takes effect at the next paint because no repaint is
   * requested here.
   */
  public void setMaxValues(double v0,double v1,double v2){
      maxValues[0]=v0;
      maxValues[1]=v1;
      maxValues[2]=v2;
      
      
      
  }

  public void paint(Graphics g){
      super.paint(g);
      // Reserves room below the bars for one text line, measured with ascender and descender
      // glyphs, plus labelGap.
      Rectangle2D rect = g.getFontMetrics().getStringBounds("gd", g);
      labelSpace=(int) (rect.getHeight()+labelGap)+1;
      int x0=0;
      int y0=0;
      int y=0;
      int y00=0;
      double dy=0;
      double maxValue=values[0];
      if (absolutModus){
        if (values[1]>maxValue){maxValue=values[1];}
        if (values[2]>maxValue){maxValue=values[2];}
        // With all three values zero this avoids a division by zero and draws empty bars.
        if (maxValue==0){maxValue=1;}
      }
      // Integer division: a width of 100 with gap 2 gives bars of 32 pixels, and leftover pixels
      // stay empty on the right.
      barWidth = (getWidth()-2*gap ) / 3;
    //left bar
      x0 = 0;
      y00=getHeight() - labelSpace;
      y0=y00-valueSpace;
      if (!absolutModus){maxValue=maxValues[0];}
      // dy is the empty fraction above the bar. With y0 80, valueSpace 20 and half the maximum, y
      // is 60 and the height is 40, so every bar ends at y00 and a full bar starts at valueSpace.
      dy = (1-values[0]/maxValue);
      y=(int) (y0*dy)+valueSpace;
      g.setColor(colors[0]);
      g.fillRect(x0, y, barWidth, y0-y+valueSpace);
      if (withFrame){g.setColor(Color.black); 
      g.drawRect(x0, y, barWidth, y0-y+valueSpace); }
      
      //middle bar
      x0 = barWidth+gap;
      if (!absolutModus){maxValue=maxValues[1];}
      dy = (1-values[1]/maxValue);
      y=(int) (y0*dy)+valueSpace;
      g.setColor(colors[1]);
      g.fillRect(x0, y, barWidth, y0-y+valueSpace);
      if (withFrame){g.setColor(Color.black); 
      g.drawRect(x0, y, barWidth, y0-y+valueSpace); }
      
    //right bar
      x0 = 2*(barWidth+gap);
      if (!absolutModus){maxValue=maxValues[2];}
      dy = (1-values[2]/maxValue);
      y=(int) (y0*dy)+valueSpace;
      g.setColor(colors[2]);
      g.fillRect(x0, y, barWidth, y0-y+valueSpace);
      if (withFrame){g.setColor(Color.black); 
      g.drawRect(x0, y, barWidth, y0-y+valueSpace); }
 
    //label
      int desc=g.getFontMetrics().getDescent();
      rect=g.getFontMetrics().getStringBounds(label, g);
      x0=(getWidth() - (int) rect.getWidth()) / 2;
     
      g.drawString(label, x0, y00+labelSpace-2*desc);
    //labels with values  
      int stringHeight=g.getFontMetrics().getHeight();
      String val=getFormattedDouble(values[0], this.iNK);
      g.setColor(darken(0.5f,colors[0]));
      rect=g.getFontMetrics().getStringBounds(val, g);
      g.drawString(val,getWidth() - (int) rect.getWidth(),stringHeight);
      val=getFormattedDouble(values[1], this.iNK);
      g.setColor(darken(0.5f,colors[1]));
      rect=g.getFontMetrics().getStringBounds(val, g);
      g.drawString(val,getWidth() - (int) rect.getWidth(),2*stringHeight);
      
  }
  
  private String getFormattedDouble(double d,int nk){
    // NaN and infinity are kept as text; other values become plain decimals with at least one
    // fractional digit, so the dot searched below is present.
    String val = (Double.isNaN(d) || Double.isInfinite(d)) ? Double.toString(d)
        : BigDecimal.valueOf(d).setScale(Math.max(BigDecimal.valueOf(d).scale(), 1)).toPlainString();
    // nk of 0 rounds to a whole number; otherwise decimals are cut, not rounded, to iNK digits and
    // padded with zeros, so 1.23456 with 2 gives "1.23" and 2.5 with 3 gives "2.500".
    if (nk==0){val=Long.toString(Math.round(d));}
    else{
    int j=val.indexOf(".")+1+iNK;
    if (j>val.length()){j=val.length();}
         val=val.substring(0,j);
    while ((val.length()- (val.indexOf(".")+1))<iNK){val=val+"0";}
    
    }
    val=val+" "+strUnit;
    return val;
    
  }
  
  private Color darken(float f,Color c){
      //split color in 3 parameter
      float hsb[]={0f,0f,0f};
      Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), hsb);
      // Maps brightness from the range 0.2..1 down toward 0.2, so with f 0.5 a brightness of 1
      // becomes 0.6, giving value text a darker shade of its bar color.
      return Color.getHSBColor(hsb[0], hsb[1] , (hsb[2]-0.2f)*f+0.2f);
             
  }
      
}
