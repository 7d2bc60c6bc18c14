/*
 * Opens a window that holds a port selector panel, with the panel's data directory picked from the
 * first command-line argument. main sets the static dataDir before it builds the frame, because
 * init passes dataDir to the panel. The frame registers itself as the panel's listener but does
 * nothing with the callbacks. Closing the window ends the process.
 */
package Common.tests;

import Common.GUITools.GBA;
import Common.communication.tcpip.PortInfoListener;
import Common.communication.tcpip.PortSelectorPanel;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

public class PortInfosTest extends JFrame implements PortInfoListener
{
    private Dimension applicationSize =  new Dimension(420, 700);

    private static String dataDir;
   
    public static void main(String[] args)
    {
        // The argument userHome puts the data under the user's home folder. Any other argument, or
        // none, uses a Data folder relative to the working directory. Both paths use Windows
        // backslash separators.
        if(args.length > 0 && args[0].equals("userHome"))
            dataDir = System.getProperty("user.home")+"\\PortInfos\\Data";
        else
            dataDir = ".\\Data";
    	new PortInfosTest().setVisible(true);
    }

    public PortInfosTest()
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
            // The closing event is handed on first, so the frame does its normal close handling
            // before the JVM exits.
            super.processWindowEvent(e);
            System.exit(0);
        }
        else
            super.processWindowEvent(e);
    }
    

    private void init()
    {
        setTitle("Port Infos");
        setPreferredSize(applicationSize);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        getContentPane().setLayout(new GridBagLayout());
        
        PortSelectorPanel portSelectorPanel = new PortSelectorPanel(dataDir,this);
        getContentPane().add(portSelectorPanel, GBA.getLocationCeBoth(0,0));
        
        pack();
        // Centres the frame using the size from the first pack. For example, a 1920x1080 screen
        // and the preferred 420x700 size give location (750, 190).
        setLocation((int)screenSize.getWidth()/2-this.getWidth()/2,(int)screenSize.getHeight()/2-this.getHeight()/2);
        pack();
    }

	/**
	 * The listener callback is empty, so port selections made in the panel have no effect here.
	 */
	public void setPortInfo(int usedPort, String description, String directroy)
	{
	}
}
