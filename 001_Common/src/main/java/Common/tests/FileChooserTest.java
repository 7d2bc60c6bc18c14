/*
 * Shows a multi-select open dialog filtered to png, gif and jpg files, with a side panel built
 * from the same three extensions and an image preview. That panel is both the chooser's accessory
 * and a property change listener on it, so it is displayed and also hears the chooser's property
 * changes. After the dialog closes, the selection is read and the program exits.
 */
package Common.tests;

import Common.GUITools.ColoredFileChooser;
import Common.GUITools.ImagePreview;
import Common.GUITools.PathsProviderAndPreviewPanel;
import Common.Tools.SimpleFileFilter;

import java.awt.Dimension;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JFrame;

public class FileChooserTest extends JFrame{
    //MAIN
    public static void main(String[] args) {
        new FileChooserTest().execute();
        System.exit(0);
    }
    
    //EXECUTION
    private void execute(){
        //CREATE COLORED FILE CHOOSER
        ColoredFileChooser fc = new ColoredFileChooser();
        
        //ORDINARY CONFIGURATION
        fc.setMultiSelectionEnabled(true);
        
                // These extensions go to the accessory panel. The file filter below is built
                // separately from the same three names, so the two lists must be kept in step by
                // hand.
                String[] extensions = new String[3];
        extensions[0] = "png";
        extensions[1] = "gif";
        extensions[2] = "jpg";
        
        //CONFIGURE FILE FILTER
        SimpleFileFilter ff = new SimpleFileFilter("png", "Image", true);
        ff.addExtension("gif");
        ff.addExtension("jpg");
        
        //CREATE PREVIEW
        ImagePreview ip = new ImagePreview();
        
        //CREATE PATHS PROVIDER
        PathsProviderAndPreviewPanel ppp = 
                new PathsProviderAndPreviewPanel(fc, new ArrayList<String>(), 
                extensions, ip);
        
        //BUILD FILE CHOOSER
        fc.setAccessory(ppp);
        fc.setFileFilter(ff);
        // Removing the accept-all choice leaves the image filter as the active filter.
        fc.setAcceptAllFileFilterUsed(false);
        // Registering the panel as a listener is what lets it receive chooser property changes; as
        // an accessory alone it would only be displayed.
        fc.addPropertyChangeListener(ppp);
        
        //ADJUST SIZE
        fc.setPreferredSize(new Dimension(600, 450));
        
        //OPEN FILE CHOOSER
        fc.showOpenDialog(this);
        
        fc.getSelectedFiles();
    }
    
    //MAIN CONTAINER OVERRIDE
    @Override
    protected void processWindowEvent(WindowEvent e) {
        // This frame is never made visible; the dialog only uses it as its parent.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            super.processWindowEvent(e);
            System.exit(0);
        }else
            super.processWindowEvent(e);
    }
}
