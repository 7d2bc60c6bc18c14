package Common.GUITools;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;

/**
 * Class to represent a chart with a equidistant bar presentation
 * The user is able to touch the label of each bar to invoke a
 * BarPanelSelectionListener
 */
public class BarPanel extends ScaledPanel  implements Scalable, MouseMotionListener{
    
    
    //rendering
    private BarRenderer renderer=new BarRenderer(this);
    /**
     * With the default bar distance of 0.4 this leaves a gap of 0.05 chart units between
     * neighbouring bars.
     */
    private float barWidth=0.35f;
    
    //layout
    float groupDistance=0.3f;
    float barDistance=0.4f;
    float[] values={0.27f,0.63f,0.55f};
    private String[] xLables;
    private String[] tooltips;
    
    //coordinates and bounds
    private final float FRAME_X_PART=0.05f;
    private final float FRAME_Y_PART=0.2f;
    /**
     * Margin around the chart area as a fraction of the x range (here) and the y range (below). It
     * is applied only when init() recomputes the scaling.
     */
    private float frameXpart=FRAME_X_PART;
    private float frameYpart=FRAME_Y_PART;
    private String chartTitle="";
    private Color titleColor=Color.BLACK;
    private Color xLablesColor=Color.BLACK;
    private Color xLablesSelectedColor=new Color(0,0,192,128);
    private Color xLablesTouchedColor=new Color(0,192,0,128);
    private Color barColor=Color.GREEN;
    private float xMin=0f;
    private float yMin=0f;
    private float xMax=10f;
    private float yMax=1f;
    /**
     * Lower limit for xMax. setValues() widens the x axis beyond it but never narrows it below it.
     */
    private float xMax0=10f;
    private double labelRotationAngel=0.0d;
    private boolean useLabelRotation =true;
    private int titleFontStyle =Font.BOLD;
    private float titleFontSize=12f;
    private ExternalPainter xpaint=null;
    
    
    //selection
    private int selectedBar=-1;
    private int touchedBar=-1;
    private BarPanelSelectionListener barSelectionListener=null;
    private final int SEL_DIAMETER=24; //diameter of selection-marker
    /**
     * Index of the last bar that reacts to the mouse, not a count. The default 1 lets bars 0 and 1
     * be touched.
     */
    private int maxSelectableBar=1; 
    
    //special style
    private Color[] barColors=null; //alternative individual color

    /**
     * constructor
     */
    public BarPanel() {
      super(""); //no formatter is necessary
      init();
     }

     
   /**
    * constructor with an optional ExternalPainter and BarPanelSelectionListener;
    * either or all of them can be given as null
    * @param xp
    * @param bsl
    */
     public BarPanel(ExternalPainter xp,BarPanelSelectionListener bsl) {
       // this() runs init() first, so scaling and the mouse listener exist before the painter and
       // listener are stored.
       this();
       barSelectionListener=bsl;
       xpaint=xp;
     }
     
     
     @Override
   public void paint(Graphics g){
       super.paint(g);
     // postPaint runs after the whole panel is painted, so it draws on top of bars and labels.
     if (xpaint !=null){xpaint.postPaint(g,this);}
     }
    
   /**
    * init the default layout-structures and add the mouse-listener
    */
    private void init(){
      addMouseMotionListener(this); 
      // Extends the data range by the frame parts on each side. With the defaults x runs from -0.5
      // to 10.5 and y from -0.2 to 1.2. setYmax, setFrameXpart and setFrameYpart only take effect
      // here, at the next setValues().
      setScaling(xMin-(xMax-xMin)* frameXpart, yMin-(yMax-yMin)*frameYpart, xMax+(xMax-xMin)* frameXpart, yMax+(yMax-yMin)*frameYpart);
       renderer.setBarWidth(barWidth);
      renderer.setColors(barColor,new Color(0,96,0));
  }

    @Override
    public void paintBackground(Graphics g) {
        // Hook order: firstPaint, then the chart-area fill, then prePaint. Only the area from
        // xMin..xMax and yMin..yMax is filled, not the frame margins.
        if (xpaint !=null){xpaint.firstPaint(g,this);}
        g.setColor(getBackground());
        g.fillRect(ix(xMin),iy(yMax),ix(xMax)-ix(xMin),iy(yMin)-iy(yMax));    
        if (xpaint !=null){xpaint.prePaint(g,this);}
    }

      /**
     * renders the bars of one group
     * @param g the Graphics
     * @param x0 the position of the first bar
     * @param values the values of the bars in this group
     */
    private void paintBars(Graphics g,float x0,float[] values){
        for(int i=0;i<values.length;i++){
            // barColors must hold at least as many entries as values. The last colour set stays in
            // the renderer until setBarColor(Color) is called.
            if (barColors !=null){
                //set individual color for each bar
                renderer.setColors(barColors[i],new Color(0,96,0));
            }
            // Bar i is centred at x0+i*barDistance. With x0=0.4 the centres are 0.4, 0.8, 1.2,
            // matching the label positions.
            renderer.render(g,x0+i*barDistance,values[i]);
        }
        
    } 


    /**
     * set maximal vertical coordinate
     * @param y the maximal vertical coordinate
     */
    public void setYmax(float y) {
        yMax=y;
    }

    /**
     * set the common values for all bars
     * @param v the values
     */
    public void setValues(float[] v) {
       this.values=v;
      float n=values.length;
      // The x range must reach one bar distance past the last bar. For example, 3 values at 0.4
      // give 1.6, so xMax stays 10, while 30 values give 12.4.
      float xmax=n*barDistance+barDistance;
      if (xmax >xMax0){xMax=xmax;} 
      else{xMax=xMax0;}
      // Recomputes the scaling from the new xMax.
      init();   
    }

    /**
     * set the chart title
     * @param chartTitle
     */
    public void setChartTitle(String chartTitle) {
        this.chartTitle = chartTitle;
    }
    
    /**
     * set the XLables and the rotation angel
     * @param xLables 
     * @param angel
     */
    public void setXLables(String[] xLables,double angel) {
        // The angle is in radians and is used only when label rotation is on.
        labelRotationAngel=angel;
        this.xLables = xLables;
    }

    /**
     * paints the title centered horizontal  in the upper area
     * @param g
     */
    private void paintTitle(Graphics g) {
        if (chartTitle !=null){
            // An empty title paints nothing, leaving colour and font untouched.
            if (chartTitle.length()>0){
            Font oldFont=g.getFont();
            g.setColor(titleColor);
            g.setFont(g.getFont().deriveFont(titleFontStyle,titleFontSize)); 
            FontMetrics fm=g.getFontMetrics();
            fm=g.getFontMetrics();
            int x=(getWidth()-fm.stringWidth(chartTitle)) / 2;
            // The baseline is placed half a font height above the middle of the top frame margin.
            int y=(int)(getHeight() *frameYpart/2-fm.getHeight()/2);
            g.drawString(chartTitle, x, y);
            g.setFont(oldFont);
            } 
        }
    }


    /**
     * paints all lables centered verical in the lower area, the labels and
     * its position are given by the x-position of the centre of the lowest
     * bars of all groups
     * @param g
     */
    private void paintXLables(Graphics g) {
        String subLabel=null;
        if (xLables!=null){
            Graphics2D g2=(Graphics2D) g;
            Font oldFont=g.getFont();
            g.setColor(xLablesColor);
            g.setFont(g.getFont().deriveFont(Font.BOLD));
            FontMetrics fm=g.getFontMetrics(); 
            if (useLabelRotation){
                AffineTransform oldTrans=g2.getTransform();
                AffineTransform toOrigin = new AffineTransform();
                AffineTransform fromOrigin = new AffineTransform();
                AffineTransform rot=new AffineTransform();
                rot.rotate(labelRotationAngel); // radiant, not degree
                for(int i=0;i<xLables.length;i++){
                    // Same x as the centre of bar i in paintBars.
                    float x=i*barDistance+barDistance;
                    AffineTransform trans=new AffineTransform(oldTrans);
                    double l=fm.stringWidth(xLables[i]); //length of the label
                    double xv=ix(x)-l;
                    double yv=iy(yMin)+(int)(getHeight() *frameYpart/2);
                    fromOrigin =new AffineTransform();
                    toOrigin=new AffineTransform();
                  
                    // translate, rotate, translate back rotates the label around the pivot (xv,yv)
                    // instead of around the panel origin.
                    toOrigin.translate(xv, yv); 
                    fromOrigin.translate(-xv, -yv);

                    trans.concatenate(toOrigin);
                    trans.concatenate(rot);
                    trans.concatenate(fromOrigin);

                    g2.setTransform(trans);
                    if ( i==touchedBar){g.setColor(xLablesTouchedColor);}
                    else if (i==selectedBar){g.setColor(xLablesSelectedColor);}
                    else{g.setColor(xLablesColor);}
                    // At angle 0 the text starts one label width left of the bar centre, so it
                    // ends at the bar.
                    g2.drawString(xLables[i],
                            ix(x)-(int) (l*Math.cos(labelRotationAngel)),
                            iy(yMin)-(int) (l*Math.sin(labelRotationAngel))+(int) (getHeight() *frameYpart/3));
                }
                // Restored after all labels so the bars are drawn without rotation.
                g2.setTransform(oldTrans);   
            }
            else{
                for(int i=0;i<xLables.length;i++){
                   String label=null;
                   // Only the first "\n" splits the label. Everything after it becomes one
                   // sub-label drawn a font height lower.
                   if (xLables[i].contains("\n")){
                       label=xLables[i].substring(0,xLables[i].indexOf("\n"));
                       subLabel=xLables[i].substring(xLables[i].indexOf("\n")+1);
                   }
                   else{
                       label=xLables[i];
                       subLabel=null;
                   }
                    float x=i*barDistance+barDistance;
                    double l=fm.stringWidth(label); //length of the label
                    double yv=iy(yMin)+(int)(getHeight() *frameYpart/2);
                    // Centres the label text on the bar.
                    int ix=(int) (ix(x)-l/2);
                    int iy=iy(yMin)+(int) (getHeight() *frameYpart/3);
                    if ( i==touchedBar){g.setColor(xLablesTouchedColor);}
                    else if (i==selectedBar){g.setColor(xLablesSelectedColor);}
                    else{g.setColor(xLablesColor);}
                    if ((i==touchedBar) || (i==selectedBar)){
                        // The marker circle is centred horizontally on the label text.
                        int ix1=ix-(SEL_DIAMETER/2-fm.stringWidth(label)/2);
                        int iy1=iy-(SEL_DIAMETER-fm.getAscent()/2);
                        g.fillArc(ix1,iy1,SEL_DIAMETER, SEL_DIAMETER,0,360);  
                        // White text on the coloured marker.
                        g.setColor(Color.WHITE);
                    }
                    g2.drawString(label, ix, iy);
                    if (subLabel!=null){
                        double sl=fm.stringWidth(subLabel);
                        g2.drawString(subLabel,(int) (ix(x)-sl/2),
                          iy(yMin)+(int) (getHeight() *frameYpart/3)+fm.getHeight());
                    }
                
                }
            }
            g.setFont(oldFont);
        }
    }

   
    /**
     * empty routine, no grid is painted
     * @param g
     */
    public void paintGrid(Graphics2D g) {
       
    }

    /**
     * paints the title, the lables and the bars
     * @param g
     */
    public void paintContents(Graphics g) {
       paintTitle(g);
       paintXLables(g);
       // The first bar sits at barDistance, the same origin used by the labels, getXcenterOfBar
       // and mouseMoved.
       paintBars(g,barDistance,values); 
    }
    
    /**
     * sets the distance between to bars in one group
     * @param barDistance 
     */
    public void setBarDistance(float barDistance) {
        this.barDistance = barDistance;
    }    

    /**
     * determines, if the labels should be rotated or not
     * @param useLabelRotation
     */
    public void setUseLabelRotation(boolean useLabelRotation) {
        this.useLabelRotation = useLabelRotation;
    }

    /**
     * max value for x
     * @return
     */
    public float getMaxX() {
        return xMax;
    }

    /**
     * max value for y
     * @return
     */
    public float getMaxY() {
        return yMax;
    }

    /**
     * relative frame space between chart area and frame for left and right side
     * @param frameXpart
     */
    public void setFrameXpart(float frameXpart) {
        this.frameXpart = frameXpart;
    }

    /**
     * relative frame space for upper and lower side
     * @param frameYpart
     */
    public void setFrameYpart(float frameYpart) {
        this.frameYpart = frameYpart;
    }

    /**
     * set the barcolor (one color for all bars only)
     * @param barColor
     */
    public void setBarColor(Color barColor) {
        this.barColor = barColor;
        renderer.setColors(barColor,new Color(0,96,0));
    }

    /**
     * set individual colors for each bar in one group
     * @param colors
     */
    public void setBarColor(Color[] colors) {
        barColors=colors;
    }

    /**
     * sets the barwidth only, not the distance between the bars
     * @param w
     */
    public void setBarWidth(float w) {
        this.barWidth=w;
        renderer.setBarWidth(barWidth);
    }

    /**
     * sets the color for the label of the x-axis
     * @param xLablesColor
     */
    public void setxLablesColor(Color xLablesColor) {
        this.xLablesColor = xLablesColor;
    }

    /**
     * color for the title
     * @param titleColor
     */
    public void setTitleColor(Color titleColor) {
        this.titleColor = titleColor;
    }
    /**
     * returns the x-position of the given bar reduced by half the bar width
     * @param i the bar located in one group
     * @return
     */
    public float getXcenterOfBar(int i) {
        // Returns the left edge of bar i. For example, i=0 with the defaults gives
        // 0.4-0.175=0.225.
        return i*barDistance+barDistance-barWidth/2f;
    }
    
    /**
     * set the font-parameter for the title
     * @param style
     * @param size
     */
    public void setTitleFontParameter(int style,float size){
        titleFontSize=size;
        titleFontStyle=style;
    }
    
    /**
     * sets the selected bar, only one bar in one group could be set;
     * -1 means nothing is selected
     * @param i
     */
    public void setSelectedBar(int i){
        // No range check, so any index is stored. -1 clears the selection.
        selectedBar=i;
        repaint();
    }
    /**
     * return the actual selected bar, -1 means nothing is selected
     * @return
     */
    public int getSelectedBar(){
        return selectedBar;
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        
    }

    @Override
    public void mouseMoved(MouseEvent e) {
       // Maps the mouse x to a bar index. With the defaults, bar 0 covers x from -0.15 to 0.65,
       // because (x-0.25)/0.4 is truncated toward zero.
       int i=(int) ((rx(e.getX())-frameXpart-barDistance/2)/barDistance);
       float y=ry(e.getY());
       int j=iy(yMin)+(int) (getHeight() *frameYpart/3);
       
       if ((y>=0) && (y<=1)){ //only react inside the vertical range 0..1
           // A negative index passes this test and then counts as "no bar".
           if (i<=maxSelectableBar){touchedBar=i;}
           else{touchedBar=-1;}      
           setTooltip(e.getPoint(),touchedBar);
       }
       else{
           touchedBar=-1;
       }

       repaint();
    }
    
    /**
     * react a selection depending on the last "touched bar"
     * if selection occured, invoke the callback of BarPanelSelectionListener
     * @param e
     */
    public void mouseReleased(MouseEvent e){
    // Releasing over no bar clears the selection. The listener then receives 0, and otherwise the
    // 1-based bar number.
    selectedBar=touchedBar;
    if (barSelectionListener!=null){barSelectionListener.setSelected(selectedBar+1);}     
    repaint();
    }

    /**
     * sets the number of selectable bars in one group
     * @param maxSel
     */
    public void setMaxSelectableX(int maxSel){
      // For example, maxSel=3 allows indexes 0..2. maxSel=0 makes no bar touchable.
      maxSelectableBar=maxSel-1; //number of bars converted to the last index
    }
    
    /**
     * set the tooltips for the xLables
     * @param tooltips
     */
    public void setTooltips(String[] tooltips){
        this.tooltips=tooltips;
    }

    
    /**
     * sets the tooltip for the given bar
     * @param p the new position
     * @param i the number of bar
     */
    private void setTooltip(Point p,int i){
        // A null tooltip text removes the tooltip.
        if ((i<0) || (tooltips ==null)){setToolTipText(null);}
        else if ((i>=tooltips.length) || (tooltips[i]==null)){setToolTipText(null);}
        else{
            setToolTipText(tooltips[i]);
        }
    }

}
