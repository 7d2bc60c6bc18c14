package Common.GUITools;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Class to render a bar-object. The dimensions of a bar are given relative to the
 * axes defined by the scaler, the parameter are horizontal position of the center,
 * the lower and the upper value for the y-axis and the width of the bar.
 * The distance between lower and upper determines the height.
 */
public class BarRenderer {
    private Scalable scaler; 
    private float barWidth;
    private Color shadedColor;
    private Color baseColor;
    /**
     * Fractions of the bar width. Saturation dips to zero at 0.2, and brightness reaches the shade
     * value at 0.7.
     */
    private float LEFT_POSITION=0.2f;
    private float RIGHT_POSITION=0.7f;
    
    /**
     * constructor
     * @param sc
     */
    public BarRenderer(Scalable sc){
       scaler=sc; 
    }

    /**
     * set the width(the step in x-direction) of the bar
     * @param f
     */
    public void setBarWidth(float f) {
        barWidth=f;
    }

    /**
     * get the width
     * @return
     */
    public float getBarWidth() {
        return barWidth;
    }

    /**
     * defines the colors to for the bar.
     * @param base base color
     * @param shade a less shaded color
     */
    public void setColors(Color base,Color shade){
        baseColor=base;
        shadedColor=shade;

    }
    
    /**
     * renders a framed bar with a heighly shaded color scheme
     * @param g
     * @param x
     * @param y1
     */
    public void render(Graphics g,float x,float y1){
        int i0, i1, j0, j1;
        
        // Bars with y1<=0 are not drawn at all. The bar grows from 0 up to y1.
        if (y1>0){
            g.setColor(Color.BLACK);
            g.drawRect(scaler.ix(x-barWidth/2), scaler.iy(y1), (int) (scaler.getSx()*barWidth),(int) (scaler.getSy()*y1));
            // The fill is inset one pixel on every side so the black frame stays visible.
            i0=scaler.ix(x-barWidth/2)+1; //left upper corner
            i1=i0+(int) (scaler.getSx()*barWidth)-2; //right lower corner, frame will not be painted
            j0=scaler.iy(y1)+1; //left upper corner
            j1=j0+(int) (scaler.getSy()*y1)-2; //  lower corner, frame will not be painted
            float[] baseHsb=Color.RGBtoHSB(baseColor.getRed(),baseColor.getGreen(),baseColor.getBlue(),null);
            float[] shadeHsb=Color.RGBtoHSB(shadedColor.getRed(),shadedColor.getGreen(),shadedColor.getBlue(),null);
            for(int i=i0;i<=i1;i++){
                // Only the brightness of the shade colour is used. Hue always comes from the base
                // colour.
                g.setColor(Color.getHSBColor(baseHsb[0], saturation(i,i0,baseHsb[1]),brightness(i,i0,baseHsb[2],shadeHsb[2])));
                g.drawLine(i,j0,i,j1);
            }
        }
    }

    /**
     * renders a framed bar with a heighly shaded color scheme
     * the bars bottom has the value y0
     * if y1==y0 nothing was painted
     * @param g
     * @param x
     * @param y0 values of lower end of the bar
     * @param y1 values of upper end of the bar
     */
    public void render(Graphics g,float x,float y0,float y1){
        int i0, i1, j0, j1;
        
        // Requires y1>0 even when y0 is negative, and skips zero-height bars.
        if ((y1>0) && (y0!=y1)){
            g.setColor(Color.BLACK);
            g.drawRect(scaler.ix(x-barWidth/2), scaler.iy(y1), (int) (scaler.getSx()*barWidth),(int) (scaler.getSy()*(y1-y0)));
            i0=scaler.ix(x-barWidth/2)+1; //left upper corner
            i1=i0+(int) (scaler.getSx()*barWidth)-2; //right lower corner, frame will not be painted
            j0=scaler.iy(y1)+1; //left upper corner
            // As in the other render method, the -2 keeps the fill off the
            // bottom frame line.
            j1=j0+(int) (scaler.getSy()*(y1-y0))-2; //  lower corner, frame will not be painted
            float[] baseHsb=Color.RGBtoHSB(baseColor.getRed(),baseColor.getGreen(),baseColor.getBlue(),null);
            float[] shadeHsb=Color.RGBtoHSB(shadedColor.getRed(),shadedColor.getGreen(),shadedColor.getBlue(),null);
            if (j1>=j0){
                for(int i=i0;i<=i1;i++){
                    g.setColor(Color.getHSBColor(baseHsb[0], saturation(i,i0,baseHsb[1]),brightness(i,i0,baseHsb[2],shadeHsb[2])));
                    g.drawLine(i,j0,i,j1);
                }
            }
        }
    }


    /**
     * saturation-function, the saturation drops toward 0 around 20% of the bar width
     * and reaches the standard value at the left border and from 40% on
     * @param i pixel-position
     * @param i0 left position
     * @param s0 standard saturation (0..1)
     * @return final saturation
     */
    private float saturation(int i,int i0,float s0){
        float sValue=1;
        float p;
        // p is the position across the bar as a fraction of its width.
        p=(scaler.rx(i)-scaler.rx(i0))/barWidth;
        if (p<2*LEFT_POSITION){
            // For p<0.4 this gives a V shape: p=0 yields s0, p=0.2 yields 0, and p=0.4 yields s0
            // again.
            p=(LEFT_POSITION-p)/LEFT_POSITION;
            sValue=Math.abs(p)*s0;
        }
        else{
            sValue=s0;
        }
        return sValue;
    }

    /**
     * brightness-function, in the right part of the bar the brightness
     * moves toward b1 at 70% of the bar width and back toward b0
     * @param i
     * @param i0
     * @param b0 standard brightness
     * @param b1 brightness at 70% of the bar width
     * @return 
     */
    private float brightness(int i,int i0,float b0,float b1){
        float bValue=b0;
        float p;
 
        p=(scaler.rx(i)-scaler.rx(i0))/barWidth;
        if (p>=1-2*(1-RIGHT_POSITION)){
            // For p>=0.4: p=0.4 yields b0, p=0.7 yields b1, and p=1.0 yields b0. This makes it
            // continuous with the unshaded part.
            p=(RIGHT_POSITION-p)/(1-RIGHT_POSITION);
            bValue=Math.abs(p)*(b0-b1)+b1;
        }
        else{
            bValue=b0;
        }
        return bValue;
    }
   
}
