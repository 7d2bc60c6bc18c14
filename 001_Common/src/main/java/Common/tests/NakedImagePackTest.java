/*
 * Times four steps on one image and prints each duration in milliseconds: loading it as an
 * ImageIcon, converting it with GUITools.getNakedImage, cloning the result, and turning the clone
 * back into a BufferedImage with GUITools.dressImage. It also prints the image size and the byte
 * count of the final image encoded as PNG in memory.
 */
package Common.tests;

import Common.GUITools.GUITools;
import Common.GUITools.NakedImage;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class NakedImagePackTest {
    //CONSTANTS
    private String TEST_IMAGE_PATH = ".\\B2C FWD-30.jpg";
    private String TEST_U_IMAGE_PATH = ".\\U_FutureSample_01.png";
    
    //INSTANCE FIELDS
    private NakedImage img;
    
    public static void main(String[] args) {
        new NakedImagePackTest().execute();
        System.exit(0);
    }

    private void execute() {
        //LOAD IMAGE
        long t0 = System.nanoTime();
        ImageIcon icon = new ImageIcon(TEST_IMAGE_PATH);
        long t1 = System.nanoTime();
        // nanoTime differences divided by one million give milliseconds; 2,500,000 ns prints as
        // 2.5.
        System.out.println((t1-t0)/1000000.0);
        
        //CREATE NAKED IMAGE
        t0 = System.nanoTime();
        img = GUITools.getNakedImage(icon);
        t1 = System.nanoTime();
        System.out.println((t1-t0)/1000000.0);
        
        //CLONE TEST
        t0 = System.nanoTime();
        // The clone, not the original, is the one dressed and encoded below.
        NakedImage img2 = (NakedImage) img.clone();
        t1 = System.nanoTime();
        System.out.println((t1-t0)/1000000.0);
        
        System.out.println(img.getSize());
        
        t0 = System.nanoTime();
        BufferedImage img3 = GUITools.dressImage(img2);
        t1 = System.nanoTime();
        System.out.println((t1-t0)/1000000.0);
        
        
        //SAVE IMAGE
        try{
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Encoding goes to a byte array, so nothing is written to disk; only the length is
            // reported.
            ImageIO.write(img3, "PNG", bos);
            byte[] imgData = bos.toByteArray();
            System.out.println(imgData.length);
        }catch(Exception e){
            e.printStackTrace();
        }
            
        
            
    }
}
