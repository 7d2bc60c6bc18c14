/*
 * Shows a demo frame with a split bar chart built from fixed sample data. There are three rows of
 * two values, each named by the label at the same index in lables, and the bars use the colors in
 * barColors. Closing the window exits the process.
 */
package Common.tests;

import Common.GUITools.GBA;
import Common.GUITools.SplitBarPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

public class SplitBarTest extends JFrame
{
  private Dimension applicationSize =  new Dimension(900, 700);

  /**
   * Each row lines up by index with one entry of lables. All values stay below the y maximum of
   * 1.5 set in init.
   */
  float[][] values = {
    {0.27f,0.12f},
    {0.63f,0.40f},
    {0.55f,0.61f}
    
  };
  
  String[]lables = {"8P","8Q","8R"};
  
  public static void main(String[] args)
  {
    new SplitBarTest().setVisible(true);
  }

  private Color[] barColors =
  {
      Color.BLUE,
      Color.PINK,
      Color.ORANGE,
      Color.GREEN,
      Color.CYAN
  };
 
  
  
  public SplitBarTest()
  {
      init();
  }
  
  //**********************************************************************************************
  //WINDOWS
  //**********************************************************************************************
  protected void processWindowEvent(WindowEvent e)
  {
      // normales Schließen beim Windows
      if( e.getID() == WindowEvent.WINDOW_CLOSING)
      {
          super.processWindowEvent(e);
          System.exit(0);
      }
      else
      {
          super.processWindowEvent(e);
      }
  
  }
  
  private void init()
  {
    setTitle("Bar test");
    // The panel gets all its settings, including the data, before it is added to the content pane
    // and the frame is packed.
    SplitBarPanel barPanel = new SplitBarPanel(null);
    barPanel.setYmax(1.5f);
    barPanel.setBarColors(barColors);
    barPanel.setValues(values);
    barPanel.setChartTitle("Bar Chart");
    // Labels pair by index with the rows of values. The second argument, -0.8, is passed to the
    // panel unchanged.
    barPanel.setXLables(lables,-0.8);
    setPreferredSize(applicationSize);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    getContentPane().setLayout(new GridBagLayout());
    getContentPane().add(barPanel, GBA.getLocationCeBoth(0,0));

    pack();
    // Centres on the packed size. A 900x700 frame on a 1920x1080 screen lands at (510, 190).
    setLocation((int)screenSize.getWidth()/2-this.getWidth()/2,(int)screenSize.getHeight()/2-this.getHeight()/2);
    pack();
  }
}
