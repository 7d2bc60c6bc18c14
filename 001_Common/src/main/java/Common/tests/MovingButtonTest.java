/*
 * Shows an empty frame of fixed preferred size, centred on the screen, that ends the program when
 * closed.
 */
package Common.tests;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

public class MovingButtonTest extends JFrame{
    private Dimension SIZE = new Dimension(1576, 1000);
    
    public static void main(String[] args) {
        new MovingButtonTest().execute();
    }
    
    private void execute(){
        //ATTRIBUTES
        setPreferredSize(SIZE);
        
        //CONTAINER
        pack();
        centerOnScreen();
        setVisible(true);
    }
    
    @Override
    protected void processWindowEvent(WindowEvent e) {
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            super.processWindowEvent(e);
            System.exit(0);
        }else
            super.processWindowEvent(e);
    }
    
    private void centerOnScreen(){
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centring uses the constant size, not the packed size. On a 1920 by 1080 screen the
        // corner lands at (172, 40); on a smaller screen the values go negative.
        setLocation((screenSize.width-SIZE.width)/2, (screenSize.height-SIZE.height)/2);
    }
    
}
