/*
 * Draws a bar gauge, vertical or horizontal, that fills from its low end up to the current value,
 * one pixel line at a time. The constructors set size and value range, init derives the
 * pixels-per-unit and value-per-hue scales, and paint maps each pixel index back to a value to
 * pick its color. Below the threshold the hue follows the value at full saturation; above it the
 * hue stays fixed and saturation fades toward the maximum. A brightness pattern that repeats every
 * six pixels gives the bar a ribbed look.
 */
package Common.GUITools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

public class JBarDisplay extends JPanel {

  
  /**
   * Orientation is passed as a boolean: true selects horizontal, false vertical.
   */
  public static boolean HORIZONTAL = true;
  public static boolean VERTICAL = false;
  
  /**
   * True mirrors the value within the range before coloring, so the hue runs the other way.
   */
  public static boolean INVERSE_COLOR = true;
  public static boolean NORMAL_COLOR  = false;
  
  
  private int m_iWidth = 20;
  private int m_iHeight = 200;
  private double m_xMin = 0.0;        
  private double m_xMax = 100.0;        // Max Wert für x-Achse
  private double m_xTh = 100.0;         // Threshold-Wert für x-Achse
  private double m_hueMin = 0.3;      // Min Farbton
  private double m_hueMax = 0.6;        // Max Farbton
  private double m_hueScale = 1.0;    
  
  private String m_strUnit = ""; 
  private boolean m_bOrientation = VERTICAL;
  private boolean inversColor = NORMAL_COLOR;
  
  private double m_dX = 0.0;        // Aktueller Wert für x-Achse
  /**
   * Pixels per value unit along the bar's length, set by init; e.g. height 200 over the range
   * 0..100 gives 2.
   */
  private double m_Scaling = 1.0; 

  /**
   * Brightness for each step of the six-pixel cycle; step 0 is a black line, and above the
   * threshold brightness moves from shadow toward lift as saturation falls.
   */
  private float[] shadow = {0,0.5F,0.6F,0.7F,0.8F,1};
  private float[] lift = {0,0.7F,0.8F,0.9F,0.95F,1};

  
  public  JBarDisplay() {
	  init();
  }
  
	public JBarDisplay(int w, int h, double x_min, double x_max, boolean orientation, String strUnit) {
	  this(w,h,x_min,x_max,orientation,strUnit,false);
	  
	}

	
	public JBarDisplay(int w, int h, double x_min, double x_max, boolean orientation, String strUnit, boolean colorDir) {
		m_iWidth = w;
		m_iHeight = h;
		m_xMin = x_min;
		m_xMax = x_max;
		m_xTh = x_max;
		m_bOrientation = orientation;
		m_strUnit = strUnit;
		inversColor=colorDir;
		
		init();
	}

	public JBarDisplay(int w, int h, double x_min, double x_max, double x_threshold, boolean orientation, String strUnit) {
	  this(w, h, x_min, x_max, x_threshold, orientation, strUnit, false);
  }

	public JBarDisplay(int w, int h, double x_min, double x_max, double x_threshold, boolean orientation, String strUnit,boolean colorDir) {
	  m_iWidth = w;
	  m_iHeight = h;
	  m_xMin = x_min;
	  m_xMax = x_max;
	  m_xTh = x_threshold;
	  m_bOrientation = orientation;
	  m_strUnit = strUnit;
	  inversColor=colorDir;
	  
	  init();
	}
	
  
  private void init(){
	  Dimension dim = new Dimension(m_iWidth,m_iHeight);
	  setPreferredSize(dim);
	  setMinimumSize(dim);
	  setMaximumSize(dim);
	  
	  m_dX = m_xMin;
	  if (m_bOrientation == VERTICAL){
		  // Vertical bars scale against the height, horizontal ones against the width.
		  m_Scaling = m_iHeight/(m_xMax-m_xMin);
	  }else{
		  m_Scaling = m_iWidth/(m_xMax-m_xMin);
	  }
	  
    // Value units per unit of hue. For example, min 0, threshold 100 and a hue span of 0.3 give
    // 333.3, so x=50 maps to a hue 0.15 above the min hue.
    m_hueScale = (m_xTh-m_xMin)/(m_hueMax-m_hueMin);
}
  
	private double getX(int i){
	  // Inverse of getXint: with scaling 2 and minimum 0, pixel 50 maps back to value 25.
	  return i/m_Scaling+m_xMin;
  }
  
  private int getXint(double x){
    return (int)((x-m_xMin)*m_Scaling);
  }

  
  /**
   * Cycle step of the previous line; paint resets it to 1 so the first line may use step 0.
   */
  int lastBIndex=1;
  private Color getColorFor(double xp) {
    double x=xp;
    // brightness pattern repeats every 6 pixels; two shadow lines in a row are avoided
    int bIndex=getXint(x);
    bIndex-=bIndex/6*6;
    // If two lines in a row fall on step 0, the second one is drawn at step 1 instead, and
    // lastBIndex stays 0.
    if (lastBIndex==0&bIndex==0) {
      lastBIndex=bIndex;
      bIndex=1;
    } else lastBIndex=bIndex;
    
    // In inverse mode the value is mirrored, e.g. with range 0..100 the value 30 is colored as 70.
    if (inversColor) x=m_xMax-x+m_xMin;
    
    float h;
    float s;
    float b;
    // Above the threshold the hue stays at the threshold's hue, and saturation is (1-f)^2 with f
    // the fraction from threshold to max; e.g. threshold 80, max 100, x=90 gives f=0.5 and s=0.25,
    // so brightness lies 75% of the way from shadow to lift.
    if (x>m_xTh) {
      h=(float)(m_hueMin+(m_xTh-m_xMin)/m_hueScale);
      s=(1-(float)((x-m_xTh)/(m_xMax -m_xTh)))*((1-(float)((x-m_xTh)/(m_xMax -m_xTh))));
      if (bIndex==0) b=shadow[bIndex];
      else b=shadow[bIndex]+(1-s)*(lift[bIndex]-shadow[bIndex]);
    } else {
      h=(float)(m_hueMin+(x-m_xMin)/m_hueScale);
      s=1;
      b=shadow[bIndex];
    }
    
    return Color.getHSBColor(h,s,b);
  }

  private double getNormalizedX(double x){
	return x/(m_xMax-m_xMin);
  }
  
  public void setValue(double v){
    // Values above the maximum are clamped to it; values below the minimum are stored as given.
    m_dX = v <= m_xMax?v:m_xMax;
    repaint();
  }

  public void paint(Graphics g){
    super.paint(g);
    // Resetting here gives every repaint the same line pattern.
    lastBIndex=1;
    
    int i_max = getXint(m_dX);
    for(int i=0;i<=i_max;i++){
      g.setColor(getColorFor(getX(i)));
      
    if (m_bOrientation == VERTICAL) {
        // Vertical bars grow upward from the bottom edge, so line i is drawn at height minus i.
        g.drawLine(0, m_iHeight-i, m_iWidth, m_iHeight-i); 
    } else {
        g.drawLine(i,0,i,m_iHeight); 
      }
    }
    
  }
}
