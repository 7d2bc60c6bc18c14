/*
 * Loads a fixed JPEG into an ImageIcon, makes it transparent through GUITools.setTransparency with
 * a factor of 0.1, and writes the result as a PNG to a fixed target file; main prints the stack
 * trace of any failure.
 */
package Common.Tools;

import Common.GUITools.GUITools;

import java.awt.image.RenderedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class MakeTransparent {

  private final String SOURCE = "H:\\Transfer\\color-stream.jpg";

  private final String TARGET = "H:\\Transfer\\color-stream-t.png";

  public static void main(String args[]) {
    try {
      MakeTransparent m = new MakeTransparent();
      m.execute();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void execute() throws Exception {
    ImageIcon icon = new ImageIcon(SOURCE);
    ImageIcon tIcon = GUITools.setTransparency(icon, (float) 0.1);
    // ImageIO needs a RenderedImage, so the returned icon must hold one, or the cast fails.
    ImageIO.write((RenderedImage) tIcon.getImage(), "PNG", new File(
        TARGET));
  }

}
