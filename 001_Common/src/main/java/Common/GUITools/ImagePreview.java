/*
 * Shows one image file inside a scroll pane, through an inner panel placed in the viewport.
 * setFileInfo loads the file into the image field and repaints. The inner panel's paint reads that
 * field and draws the image at actual size if it fits, or scaled down with its aspect ratio kept,
 * centred above a caption giving its pixel size. When a positive ratio was given at construction,
 * the caption also shows the requested ratio and the image's own ratio.
 */
package Common.GUITools;

import Common.Tools.Tools;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * An image preview panel.
 *
 * @see Common.GUITools.Preview
 */


    public class ImagePreview extends JScrollPane implements Preview {
    /**
     * Width-to-height ratio reported in the caption; a value of 0 or below, such as the -1 from
     * the no-argument constructor, leaves the ratio part out.
     */
    private final float requestedRatio;
    private int reqW = 0;
    private int reqH = 0;

     class ImageContainer extends JPanel {
        int w = 0;
        int h = 0;
        public void paint(Graphics g) {
            super.paint(g);
            // nothing to draw until an image has been loaded
            if (image == null) {
                return;
            }
            FontMetrics fm = g.getFontMetrics();
            w = this.getWidth();                
            // One font line is taken off the height so the caption fits under the image.
            h = this.getHeight() - fm.getHeight();
    
            int wImg = image.getWidth();
            int hImg = image.getHeight();
            float imageRatio = (float)wImg/(float)hImg;
            String info = Integer.toString(wImg) + " x " + Integer.toString(hImg);
            
            if (requestedRatio > 0) {
                info += " (" + ((reqH > 0 && reqW > 0) 
                            ? Integer.toString(reqW) + " x " + Integer.toString(reqH) + " - "
                            : "") + Tools.getFormatted("%1$4.2f",requestedRatio) + " / " 
                    + Tools.getFormatted("%1$4.2f", imageRatio) + ")";
            }
            if (wImg <= w && hImg <= h) {
                int px = (w - wImg ) / 2;
                int py = (h - hImg) / 2;
                g.drawImage(image, px, py, null);
                g.drawString(info, (w-fm.stringWidth(info)) / 2, py + hImg + fm.getHeight());
            }
            else  {
                float rw = (float)wImg/(float)w;
                float rh = (float)hImg/(float)h;
                // The larger shrink factor wins so that both dimensions fit. For example, an
                // 800x400 image in a 400x300 area gives rw 2 and rh about 1.33, so s is 2 and the
                // image is drawn at 400x200 starting at (0, 50).
                float s = (rh>rw) ? rh:rw;
                int sw = (int)(wImg/s);
                int sh = (int)(hImg/s);
                int px = (w - sw ) / 2;
                int py = (h - sh) / 2;
    
                g.drawImage(image, px, py, px + sw, py+sh, 0, 0, wImg, hImg,null);
                g.drawString(info, (w-fm.stringWidth(info)) / 2, py + sh + fm.getHeight());
            }
        }
    }
    private ImageContainer container = new ImageContainer();
    private BufferedImage image = null;
    public ImagePreview() {
        this(-1f);
    }
    
    public ImagePreview(int w, int h) {
        // The float constructor computes the ratio first; the pixel sizes are then kept for the
        // caption, which prints them only when both are positive.
        this((float)w/(float)h);
        reqW = w;
        reqH = h;
    }
    
    public ImagePreview(float ratio) {
        super(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        requestedRatio = ratio;
        this.getViewport().add(container);
        init();
    }
    
    private void init() {
    }
    
    public boolean setObject(Object obj) {
        return false;
    }
	public boolean setFileInfo(File f) {
	     ImageIcon icon = new ImageIcon(f.getAbsolutePath());
        // When the file is not read as an image the icon width is not positive; the method then
        // returns false and any earlier image stays shown.
        if (icon != null && icon.getIconWidth() > 0) {
            // The icon is copied into an ARGB buffer, which paint draws with its transparency kept
            // and queries for the pixel size.
            image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
            image.getGraphics().drawImage(icon.getImage(),0, 0, null);
            repaint();
            return true;
        }
        return false;
	}
}
