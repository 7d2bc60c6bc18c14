package de.belvivia.encrypter.monitor;

import javax.swing.JFrame;

/**
 * This is the wrapper to the monitor dialog. It serves as the entry for the view
 * of the decrypted values of files and archives.
 */
public class Monitor {
    /**
     * A single shared view. createMonitor must run before any other method, and calling it again
     * replaces the reference.
     */
    private static MonitorView monitor;
    
    /**
     * This method creates a new instance of the monitor view.
     * @param parent The parent JFrame, or AppFrame.
     * @param title The title of the monitor window.
     */
    public static void createMonitor(JFrame parent, String title){
        monitor=new MonitorView(parent, title);
    }
    
    /**
     * Sets visible/hidden the monitor, depending on the given state.
     * @param b If TRUE, the monitor is set visible, if FALSE it is set hidden.
     */
    public static void setVisible(boolean b){
        monitor.setVisible(b);
    }
    
    /**
     * The monitor view is toggled by this command: the current visible state will
     * be reversed (visible->invisible / invisible->visible).
     */
    public static void toggle(){
        monitor.setVisible(!monitor.isVisible());
    }
    
    /**
     * Returns the current state of the monitor view.
     * @return TRUE, if the view is vissible, FALSE otherwise.
     */
    public static boolean isVisible(){
        return monitor.isVisible();
    }
}
