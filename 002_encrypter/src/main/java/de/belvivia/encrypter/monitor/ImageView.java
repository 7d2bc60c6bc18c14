/*
 * A transparent panel that paints an image built from raw bytes, centred and shrunk to fit with
 * its aspect ratio kept. display must run before the first paint.
 */
package de.belvivia.encrypter.monitor;

import java.awt.Graphics;
import java.awt.GridBagLayout;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class ImageView extends JPanel {
    
    private ImageIcon icon;
    
    public ImageView(){
        init();
    }

    private void init() {
        setLayout(new GridBagLayout());
        setOpaque(false);
    }

    void display(byte[] content) {
        icon=new ImageIcon(content);
        repaint();
    }
    
    @Override
    public void paintComponent(Graphics g){
        super.paintComponent(g);
        // set image size
        int h=icon.getIconHeight();
        int H=getHeight();
        int w=icon.getIconWidth();
        int W=getWidth();
        
        float s=1;
        float sh=(float)H/h;
        float sw=(float)W/w;
        // Only shrinks, never enlarges. A 400x200 image in a 200x300 panel fits its height but not
        // its width, so s=0.5 and it is drawn at 200x100 at x=0, y=100.
        if(h>H && w <= W) { s=sh;}
        else if(h<=H && w >W) { s=sw;}
        else if(w>W && h>H) { s=Math.min(sh, sw);}
        
        w=(int)(w*s);
        h=(int)(h*s);
        
        int x=(W-w)/2;
        int y=(H-h)/2;
        // paint
        g.drawImage(icon.getImage(), x , y , (int)(icon.getIconWidth()*s), (int)(icon.getIconHeight()*s), null);
    }
}
