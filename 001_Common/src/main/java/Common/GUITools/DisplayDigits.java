package Common.GUITools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.border.EtchedBorder;

/**
 * seven segment digits display
 * 
 * show one character or one digit given the coordinate size of a 
 * virtual cartesian coordinate system of height 1, width 0.5 in each segment
 * 
 */
public class DisplayDigits extends InteractionPanel{

  private double amount=1.0;	
  private int time=0;
  private int digits=1;
  private double dispPart=1.0;
  private int touchedDigit=0;
  private Color colorDigit=Color.getHSBColor(0.35f,0.99f,0.99f);
  private Color colorBkgnd;
  private Color disabledForegnd=Color.getHSBColor(0,0,0.6f);
  private BufferedImage img;
  private boolean suppressLeadingZeros=false;
  private ImageIcon unitIcon;
  private int lastValue=-1;

  /**
   * Constructor
   *
   * @param digitColor color of digit 
   * @param bkgnd background color
   */
  public DisplayDigits(int w, int h, int digits, double dispPart, Color bkgnd,Color digitColor){
    this(w,h,digits,dispPart,bkgnd,digitColor,false,null);
  }

  public DisplayDigits(int w, int h, int digits, double dispPart, Color bkgnd,Color digitColor,boolean suppress,ImageIcon unitIcon){
    // dispPart is given in percent. Example: 60 becomes 0.6 of the height.
    this.dispPart=dispPart/100;
    this.unitIcon=unitIcon;
    this.digits=digits;
    setSize(w, h);
    setPreferredSize(new Dimension(w,h));
    setMinimumSize(new Dimension(w,h));
    colorDigit=digitColor;
    colorBkgnd=bkgnd;
    suppressLeadingZeros=suppress;
    setBackground(bkgnd);
    if(bkgnd==null) setOpaque(false);
    addMouseListener(this);
  }

  public void useBorder(){
    setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
  }

 
  /**
   * display the given number, repaint only if it changed
   * @param value number to show
   */
  public void setValue(int value){
    // Repaints only when the value changes. lastValue starts at -1, so the first real value always
    // paints.
    if(lastValue!=value){
      // An amount of 1000 makes amount*time/1000 equal to the value itself.
      setAmount(1000,value);   	
      lastValue=value;
    }
  }
  
  /**
   * set factor and value; the number shown is amount*time/1000
   * @param amount factor
   * @param time value
   */
  public void setAmount(double amount,int time){
    this.amount=amount;
    this.time=time;
    repaint();
  }

  /**
   * paint digit
   */
  public void paint(Graphics g){

    super.paint(g); // paint background
    // Created on the first paint, and again whenever the panel size changes.
    if(img==null||img.getWidth()!=getWidth()||img.getHeight()!=getHeight())
      img=new BufferedImage(getWidth(),getHeight(),BufferedImage.TYPE_INT_ARGB);
  
    int number=(int)(amount*time/1000), digitCount=0, test=number;
    if(number==0)
      digitCount=1;
    else
      while(test>0){
	test/=10;
	digitCount++;
      }

    Graphics gi=img.getGraphics();
    // Transparent panels reset every pixel to fully transparent. Opaque ones fill with the
    // background.
    if(isOpaque()==false){
      for(int x=0;x<img.getWidth();x++)
	for(int y=0;y<img.getHeight();y++)
	  img.setRGB(x,y,(new Color(0,0,0,0)).getRGB());
    } else {
      gi.setColor(getBackground());
      gi.fillRect(0,0,img.getWidth(),img.getHeight());
    }
        
    // x is the right edge of the horizontally centred digit block. Digits are drawn leftwards from
    // it.
    int x=(getWidth()+getDisplayWidth())/2, y=(getHeight()-getDisplayHeight())/2; 
    
    // Negative numbers show only the background.
    if(number<0){
      gi.dispose();
      return;
    }
    // paint digits
    paintNumber(gi,x,y,number);
    gi.dispose();
    g.drawImage(img,0,0,img.getWidth(),img.getHeight(),null);
  }
    

  /**
   * show number v with digit color given
   * @param v number
   * @param digitColor color of digit
   */
  void setValue(int v,Color digitColor){
    colorDigit=digitColor;
    repaint();
    setValue(v);
  }
  
  /**
   * paint number digit by digit from right to left
   * @param number number
   */
  private void paintNumber(Graphics g0,int x,int y,int number){

    // The index of the most significant digit. Example: 345 gives 2. log10(0) is -infinity, which
    // the clamp turns into 0.
    int maxDigits=(int)Math.log10(number);
    maxDigits=maxDigits<0?0:maxDigits;
    int rest=-1, count=0, part;
  
    // rest==-1 marks the first pass. The loop draws every digit of the number and at least
    // `digits` places. Example: 5 with 2 digits shows "05".
    while(rest>0||rest==-1||count<digits){ // decompose digit
      if(rest==-1)
	rest=number;
      part=rest-(rest/10)*10;
      rest/=10;
      paintDigit(g0,x,y,part,count,maxDigits);
      count++;
    }
  }


  /**
   * define segment structure of all displayable characters in the context
   * of the input coordinate system
   */
  private int[][] segments={{1,1,1,1,1,1,0},{0,0,0,1,1,0,0},
    {1,0,1,1,0,1,1},{0,0,1,1,1,1,1},{0,1,0,1,1,0,1},
    {0,1,1,0,1,1,1},{1,1,1,0,1,1,1},{0,0,1,1,1,0,0},
    {1,1,1,1,1,1,1},{0,1,1,1,1,1,1}};

  // x0,y0,width,height

  private Rectangle[] segment={new Rectangle(0,1,0,1),new Rectangle(0,0,0,1),
    new Rectangle(0,0,1,0),new Rectangle(1,0,0,1),new Rectangle(1,1,0,1),
    new Rectangle(0,2,1,0),new Rectangle(0,1,1,0)};

  // parameters for loayouting of digits
  
  private int digitSize=50;
  /**
   * A digit is twice as high as it is wide.
   */
  private double digitRatio=2;
  private double digitInsets=0.03;
  /**
   * The gap between digits, as a fraction of the digit width.
   */
  private double stellenDist=0.7;
  /**
   * Each segment is drawn as 2*1+1 = 3 parallel lines.
   */
  private int segmThickness=1;
  
  private int getDisplayHeight(){
    digitSize=(int)(getHeight()*dispPart);
    return digitSize;
  }
  
  /**
   * accumulated width for placing digits in one ergion
   */
  private int getDisplayWidth(){
    digitSize=(int)(getHeight()*dispPart);
    int b=(int)(digitSize/digitRatio);
    int z=(int)(b*stellenDist);
    // Example: digitSize 24 gives b=12 and z=8, so two digits are 20*2-8 = 32 px wide.
    return (b+z)*digits-z;
  }
  
  /**
   * paint one character 
   * @param x0 pixel x position of digit
   * @param y0 pixel y position of digit
   * @param digit digit character (number between 0 and 9 )
   * @param stelle stelle in multi digit number
   * @param anz number of digits in number
   */
  private void paintDigit(Graphics g,int x0,int y0,int digit,int stelle,int anz){  	
    
    // Zeros left of the most significant digit are skipped when suppression is on. A single 0 is
    // still shown.
    if(stelle>anz && digit==0 && suppressLeadingZeros)
      return;
    digitSize=(int)(getHeight()*dispPart);
    int x,y,h=digitSize,b=(int)(digitSize/digitRatio);
    int d=(int)(stellenDist*b);
    int ins=(int)(digitInsets*digitSize);
    // Place 0 is the rightmost digit. Each place further left moves b+d pixels.
    x=x0-b-(b+d)*stelle;
    y=y0;
    // paint segments
    g.setColor(colorDigit);
    Rectangle r;
    for(int i=0;i<7;i++)
      if(segments[digit][i]==1){
		r=segment[i];
		for(int j=-segmThickness;j<=segmThickness;j++)
		  // paint single seven segment
		  paintOneSegment(g,x,y,r,b,h,ins,j);
      }
  }
    
  private void paintOneSegment(Graphics g,int x0,int y0,Rectangle r,int b, int h,int ins,int l){
    
    // lower left point
    int spx1=r.x*b+ins*r.width;
    // Segment coordinates are in units of digit width (x) and half digit height (y). The insets
    // shorten the segment ends.
    int spy1=r.y*h/2+ins*r.height;
    // upper right corner point
    int spx2=spx1+r.width*b-2*ins*r.width;
    int spy2=spy1+r.height*h/2-2*ins*r.height;

    // l shifts the line across the segment, and |l| shortens both ends, so the stacked lines form
    // a bevelled bar.
    int x1=x0+spx1+l*r.height+Math.abs(l)*r.width;
    int y1=y0+spy1+Math.abs(l)*r.height+l*r.width;
    int x2=x0+spx2+l*r.height-Math.abs(l)*r.width;
    int y2=y0+spy2-Math.abs(l)*r.height+l*r.width;
     
    g.drawLine(x1,y1,x2,y2);
  }
  
  /**
   * touch on given digit encountered: step into RL or FF
   */
  public void mousePressed(MouseEvent e) { // calculate touched digit
    int w=getDisplayWidth(), dw=w/digits;
    // Digits are counted from the right edge of the centred block. Example: a 32 px wide panel, w=32
    // and 2 digits give dw=16, so a click at x=10 gives rev=22, which is digit 1.
    int rev=(getWidth()+w)/2-e.getX();
    touchedDigit=rev/dw;
  }
  
  public int getTouchedDigit() {
    return touchedDigit;
  }
  
  void setDigitColor(Color c) {
    colorDigit=c;
    repaint();
  }
  
  /**
   * return last value set
   */
  int getValue() {
    // -1 until setValue has been called.
    return lastValue;
  }
}
