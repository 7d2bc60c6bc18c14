/*
 * Opens a frame showing a three-slice pie chart with a title, labels and colours, beside an empty
 * transparent panel in a grid bag layout. The constructor builds the layout in init, main makes
 * the frame visible, and closing the window exits the JVM.
 */
package Common.tests;

import Common.GUITools.GBA;
import Common.GUITools.PiePanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

public class PieTest extends JFrame {
    //INSTANCE ATTRIBUTES
    private Dimension applicationSize = new Dimension(900, 700);
    float values[] = new float[]{0.27f, 0.63f, 0.55f};
    /**
     * Labels pair with values and colours by index; the first label contains a line break.
     */
    String lables[] = new String[]{"8P\nabc", "8Q", "8R"};
    
    //MAIN METHOD
    public static void main(String[] args) {
        new PieTest().setVisible(true);
    }

    //CONSTRUCTOR
    public PieTest() {
                
        //GUI
        init();
    }
    
    @Override
    protected void processWindowEvent(WindowEvent e) {
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            super.processWindowEvent(e);
            System.exit(0);
        }else
            super.processWindowEvent(e);
    }
    
    private void init(){
        setTitle("Pie test");
        
        // Hues 0.1, 0.3 and 0.5 at the same saturation and brightness give three distinct colours,
        // one per value.
        Color[] colors = new Color[]{Color.getHSBColor(0.1f, 0.8f, 1.0f),
                    Color.getHSBColor(0.3f, 0.8f, 1.0f),
                    Color.getHSBColor(0.5f, 0.8f, 1.0f)};
        
        //COMPONENTS
        PiePanel piePanel = new PiePanel();
        piePanel.setValues(values);
        piePanel.setChartTitle("Pie Chart");
        piePanel.setXLables(lables);
        piePanel.setColors(colors);
        piePanel.setPieDimension(5, 5, 4, 2, 0.3f);
        
        //ATTRIBUTES
        setPreferredSize(applicationSize);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        
        //CONTAINER
        getContentPane().setLayout(new GridBagLayout());
        
        getContentPane().add(piePanel, 
                GBA.getLocationCeBoth(0, 0));
        getContentPane().add(GBA.getTransparentPanel(),
                GBA.getLocationCeBoth(1, 0, 0, 1, GBA.INS_0_0_0_0));
        
        //FINISH
        pack();
        // Centred after the first pack, once the frame's width and height are known. On a 1920 by
        // 1080 screen with a 900 by 700 frame, the corner lands at (510, 190).
        setLocation(screenSize.width/2-getWidth()/2, screenSize.height/2-getHeight()/2);
        pack();
    }
    
}
