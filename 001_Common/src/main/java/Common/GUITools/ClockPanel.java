package Common.GUITools;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * compose instances of class DisplayDigits to panel with digits
 * which can show hours, minutes and seconds
 * 
 * clock shows hh:mm:ss.ff and is reduced to hh:mm:ss, if 
 * construction parameter res=LOW_RES is set
 * 
 */
public class ClockPanel extends JPanel implements MouseListener{
  
  private DisplayDigits frames,seconds, minutes, hours;
  private Color digitColor=Color.GREEN;
  private int currentTime=0;
  private int currentFrames;
  /**
   * Upper limit in seconds used for wrap-around when stepping.
   */
  private float tMax=86000;
  /**
   * By default one step is a single frame at 25 frames per second.
   */
  private float frameStepLength=(float)1/25;
  private ClockTimeReceiver ctr;
  private boolean resolution=HIGH_RES;
  public static final boolean HIGH_RES=true, LOW_RES=!HIGH_RES;
  
  /**
   * separate digit dots
   */
  class DividerPanel extends JPanel {
    public static final int COLON=0,DOT=1;
    private int dotSize=3;
    private int mode;

    public DividerPanel(Color bkgnd, int dotSize, int mode){     
      this.mode=mode;
      this.dotSize=dotSize;
      setBackground(bkgnd);
      if(bkgnd==null) setOpaque(false);
    }

    public void paint(Graphics g){
      super.paint(g);
      g.setColor(digitColor);
      // d is the vertical gap between the two colon dots. A DOT is drawn near the bottom edge
      // instead.
      int d=6;
      int x=(getWidth()-dotSize)/2,
      y1=(getHeight()-dotSize)/2-d/2,
      y2=(getHeight()-dotSize)/2+d/2,
      y3=getHeight()-2*d-dotSize;

      if(mode==COLON){
	g.fillRect(x,y1,dotSize,dotSize);
	g.fillRect(x,y2,dotSize,dotSize);
      } else 
	g.fillRect(x,y3,dotSize,dotSize);
    }
  
  }

  /**
   * Konstruktor
   * 
   * @param digitColor color of digits
   * @param bkgnd Hintergrund
   * @param clockSize size of each digit display
   * 
   * use maximium resolution per default
   */
  public ClockPanel(Color digitColor,Color bkgnd,int clockSize){
    this(digitColor,bkgnd,clockSize,HIGH_RES);
  }

  /**
   * @param res LOW_RES=hh:mm:ss / HIGH_RES=hh:mm:ss.ff
   */
  public ClockPanel(Color digitColor,Color bkgnd,int clockSize, boolean res){
    this.digitColor=digitColor;
    resolution=res;
    setBackground(bkgnd);
    if(bkgnd==null) setOpaque(false);
    init(bkgnd,clockSize);
  }
  
  public void useBorder(){
    setBorder(BorderFactory.createLoweredBevelBorder());
  }
  
  /**
   * Initialisierung
   */
  private void init(Color bkgnd,int clockSize){
    int dotSize=4;
    
    // Small clocks use thinner divider dots.
    if(clockSize<20) dotSize=2;
    // dispPart 60 is a percentage: each digit takes 60% of the panel height.
    frames = new DisplayDigits(clockSize, clockSize,2,60, bkgnd,digitColor);
    seconds=new DisplayDigits(clockSize, clockSize,2,60, bkgnd,digitColor);
    minutes = new DisplayDigits(clockSize, clockSize,2,60, bkgnd,digitColor);
    hours = new DisplayDigits(clockSize, clockSize,2,60, bkgnd,digitColor);

    // Every sub-display forwards clicks here, so step() can tell them apart by event source.
    seconds.addMouseListener(this);
    minutes.addMouseListener(this);
    hours.addMouseListener(this);
    frames.addMouseListener(this);
    
    setLayout(new GridBagLayout());

    // The grid columns run hours, colon, minutes, colon, seconds, then dot and frames. Fill 3 is
    // VERTICAL, so dividers stretch to the row height.
    add(hours,getConstraints(0,0,5,0));
    
    add(new DividerPanel(bkgnd,dotSize,DividerPanel.COLON),getConstraints(1,3,0,0));

    add(minutes,getConstraints(2,0,0,0));
    
    add(new DividerPanel(bkgnd,dotSize,DividerPanel.COLON),getConstraints(3,3,0,0));      
    add(seconds,getConstraints(4,0,0,5));
    
    // The frames display is always built but is placed only in HIGH_RES.
    if(resolution) {
      add(new DividerPanel(bkgnd,dotSize,DividerPanel.DOT),getConstraints(5,3,0,0));
      add(frames,getConstraints(6,0,0,5));

    }
  }

  /**
   * @param x x position in gridbaglayout
   * @param fill fill mode
   * @return constraints for hbl
   */
  private GridBagConstraints getConstraints(int x,int fill, int left, int right){
    return new GridBagConstraints(x, 0, 1, 1, 0, 0,
				  GridBagConstraints.CENTER, fill, new Insets(0,left,0,right), 0, 0);
  }

  /**
   * show time t given in seconds and fractions
   */
  public void setTime(double t){
    // Adds 1 ms before truncating so a value stored just below a frame boundary (e.g. 1.0399999
    // for 1.04) still counts as that frame.
    t=t+0.001;
    // Frames are 40 ms long, so 25 per second. Example: t=3.52 becomes 3.521, leaving 521 ms, and
    // 521/40 gives frame 13.
    int framesPart=((int)((t-((int)t))*1000))/40;
    frames.setValue(framesPart);
    // Kept so that step() can rebuild the full time from the frames digits.
    currentFrames=framesPart;
    setTime((int)t);
  }
  
  /**
   * set current time in frames
   */
  public void setTimeCode(int t) {
    // This is t modulo 25 for non-negative t. Example: 130 gives frame 5 and 5 seconds. A negative
    // t gives a negative frame part, which DisplayDigits does not draw.
    int framesPart=t-(t/25)*25;
    frames.setValue(framesPart);
    currentFrames=framesPart;
    setTime(t/25);
  }

  /**
   * show time t given in seconds
   */
  public void setTime(int t) {
    // Negative times are shown as 0. Example: 3725 gives 1 h, 2 m, 5 s.
    t=t<0?0:t;
    currentTime=t;
    int hh=t/3600;
    int mm=((t-hh*3600)/60);
    int ss=(t-hh*3600-mm*60);
  
    seconds.setValue(ss);
    minutes.setValue(mm);
    hours.setValue(hh);
  
  }
  
  /**
   * (not supported) -1=infinite
   */
  public int getEndTime(){
    // Always returns -1.
    return -1;
  }

  public void mouseClicked(MouseEvent e){}
  public void mousePressed(MouseEvent e){}
  public void mouseReleased(MouseEvent e){ // part of clock touched: step
    step(e);
  }
  /**
   * touch on given clock position encountered: step into RL or FF
   */
  public void step(MouseEvent e) { // interpret touch event 
    float t=0;
    // The right button steps backwards. Every other button steps forwards.
    int digit=0, dir=e.getButton()==MouseEvent.BUTTON3?-1:1; // right or left mouse button
    if (e.getSource().equals(frames)) {//get touched clock part
      // The digit was recorded by the display's own mousePressed before this release arrived.
      // Digit 0 is the rightmost one.
      digit = frames.getTouchedDigit();
      // The rightmost frame digit steps by frameStepLength and the left one by 0.4 s. The time
      // sent on includes the current frame part.
      t = currentTime+currentFrames*0.04f+dir*(digit==0?frameStepLength:0.4f);
    }
    if (e.getSource().equals(seconds)) {//get touched clock part
      digit = seconds.getTouchedDigit();
      t = currentTime+dir*(digit==0?1:10);
    } 
    if (e.getSource().equals(minutes)) {//get touched part of clock
      digit = minutes.getTouchedDigit();
      t = currentTime+dir*60*(digit==0?1:10);
    } 
    if (e.getSource().equals(hours)) {//get touched part of clock
      digit = hours.getTouchedDigit();
      t = currentTime+dir*3600*(digit==0?1:10);
    }
    // Stepping past either end wraps around: below 0 jumps to tMax, and above tMax jumps to 0.
    if (t<0) t=tMax;
    else if (t>tMax) t=0;
    // A float widens to double here, so setTime(double) runs and the frames digits are updated
    // too.
    setTime(t);//update clock
    // The receiver is optional and is told only after the display shows the new time.
    if (ctr != null) ctr.setClockTime(t);//update timestep
  }
   
  public void mouseEntered(MouseEvent e){}
  public void mouseExited(MouseEvent e){}
  
  /**
   * change Foreground color
   */
  public void setDigitColor(Color c) {
    digitColor=c;
    frames.setDigitColor(c);
    hours.setDigitColor(c);
    minutes.setDigitColor(c);
    seconds.setDigitColor(c);
  }
  
  public void settMax(float tMax) {
    this.tMax=tMax;
  }
  
  public void setFrameStepLength(float frameStepLength) {
    this.frameStepLength=frameStepLength;
  }
  
  public void setClockTimeReceiver(ClockTimeReceiver ctr) {
    this.ctr=ctr;
  }

  public void setName(String key) {
    super.setName(key);
    // handle clock components as single elements
    hours.setName(key);
    minutes.setName(key);
    seconds.setName(key);
    frames.setName(key);
  }
}
