package Common.GUITools;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Panel to display an icon only, the user is able to mark this icon by
 * mousing over or to press the icon
 */
public class BigButton extends JPanel  implements MouseListener,MouseMotionListener {

    private ImageIcon inactiveIcon;
    private ImageIcon activeIcon;
    private ImageIcon pressedIcon;
    private ImageIcon icon;
    private FunctionInvoker functionInvoker;
    private int functionId;

    /**
     * constructor
     * @param inactive icon shown when the mouse is outside
     * @param active icon shown when the mouse is over the button
     * @param pressed icon shown while the button is pressed
     * @param functionId id passed to the invoker on release
     * @param invoker receiver of the function call
     */
    public BigButton(ImageIcon inactive,ImageIcon active,ImageIcon pressed,int functionId,FunctionInvoker invoker){
      super();
     
      inactiveIcon=inactive;
      activeIcon=active;
      pressedIcon=pressed;
      functionInvoker=invoker;
      this.functionId=functionId;
      addMouseListener(this);
      addMouseMotionListener(this);
      // activeIcon must not be null. Its size sets the preferred size of the button.
      setPreferredSize(new Dimension( activeIcon.getIconWidth(),activeIcon.getIconHeight()));
      icon=inactiveIcon;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        
    }

    @Override
    public void mousePressed(MouseEvent e) {
       if (isEnabled()){
        icon=pressedIcon;
        repaint();
       }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
       if (isEnabled()){
        icon=activeIcon;
        repaint();
        // functionInvoker must not be null. The icon is reset to active before the call.
        functionInvoker.invokeFunction(functionId);
       }
        
    }

    @Override
    public void mouseEntered(MouseEvent e) {
      if (isEnabled()){
        icon=activeIcon;
        repaint();
      }
      
    }

    @Override
    public void mouseExited(MouseEvent e) {
        // Reset even when disabled, so a disabled button always falls back to the inactive icon.
        icon=inactiveIcon;
        repaint();
        
    }

    @Override
    public void mouseDragged(MouseEvent e) {
       
    }

    @Override
    public void mouseMoved(MouseEvent e) {
       
    }

  public void paint(Graphics g){
    super.paint(g);
    if (icon!=null){
        // Centres the icon. An icon larger than the panel gets negative offsets and is cropped
        // evenly.
        int x=(getWidth()-icon.getIconWidth())/2;
        int y=(getHeight()-icon.getIconHeight())/2;
        g.drawImage(icon.getImage(), x, y, null);
    }
  }
  
 @Override
  public void setEnabled(boolean b) {
      // Only enabling resets the icon. Disabling keeps whatever icon is currently shown.
      if (b){icon=inactiveIcon;
      repaint();}
      super.setEnabled(b);
  }
    
    
}
