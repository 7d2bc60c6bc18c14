/*
 * Opens a test frame that lays out a memory monitor and two bordered placeholder panels in a grid
 * bag, and configures a one-value bar chart along the way. The constructor builds everything
 * through init, and main then makes the frame visible. Closing the window ends the JVM.
 */
package Common.tests;

import Common.GUITools.BarPanel;
import Common.GUITools.GBA;
import Common.GUITools.MemoryMonitor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class BarTest extends JFrame {
    //INSTANCE ATTRIBUTES
    private Dimension applicationSize = new Dimension(900, 700);
    /**
     * Data array handed to the bar chart in init.
     */
    float values[] = new float[]{0.99f};
    
    //MAIN METHOD
    public static void main(String[] args) {
        new BarTest().setVisible(true);
    }

    //CONSTRUCTOR
    public BarTest() {
                
        //GUI
        init();
    }
    
    @Override
    protected void processWindowEvent(WindowEvent e) {
        // The closing event is first passed to the frame so its normal handling runs, and only
        // then does the process exit.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            super.processWindowEvent(e);
            System.exit(0);
        }else
            super.processWindowEvent(e);
    }
    
    private void init(){
        setTitle("Bar test");
        
        //COMPONENTS
        JPanel rightPanel = GBA.getTransparentPanel();
        JPanel lowerPanel = GBA.getTransparentPanel();
        BarPanel barPanel = new BarPanel();
        barPanel.setValues(values);
        barPanel.setChartTitle("Mem");
        barPanel.setScaling(0, 0, 0.8f, 1.3f);
        barPanel.setFrameYpart(0.3f);
        barPanel.setPreferredSize(new Dimension(60, 200));
        barPanel.setMaximumSize(new Dimension(60, 200));
        
        //ATTRIBUTES
        setPreferredSize(applicationSize);
        // The screen size is read here and used after the first pack to centre the frame.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        rightPanel.setBorder(BorderFactory.createLineBorder(Color.red, 2));
        lowerPanel.setBorder(BorderFactory.createLineBorder(Color.blue, 2));
        
        //CONTAINER
        getContentPane().setLayout(new GridBagLayout());
        
        getContentPane().add(new MemoryMonitor(), 
                GBA.getLocationCeVerti(0, 0, 1, 1, 0, 0, GBA.INS_0_0_0_0));
        getContentPane().add(rightPanel,
                GBA.getLocationCeHori(1, 0, 1, 0, GBA.INS_0_0_0_0));
        getContentPane().add(lowerPanel,
                GBA.getLocationCeBoth(0, 1, 2, 1, 1, 1, GBA.INS_0_0_0_0));
        
        //FINISH
        pack();
        // Centring needs the packed width and height, so it runs after the first pack. On a 1920
        // by 1080 screen with a 900 by 700 frame, the corner lands at (510, 190).
        setLocation(screenSize.width/2-getWidth()/2, screenSize.height/2-getHeight()/2);
        pack();
    }
    
}
