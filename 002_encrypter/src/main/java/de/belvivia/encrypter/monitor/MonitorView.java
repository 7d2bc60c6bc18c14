package de.belvivia.encrypter.monitor;

import Common.GUITools.AttractivePanel;
import Common.GUITools.GBA;
import Common.mvc.Observer;
import Common.skin.Loader;

import de.belvivia.encrypter.body.DefaultValues;
import de.belvivia.encrypter.body.Environment;
import de.belvivia.encrypter.body.Pool;
import de.belvivia.encrypter.model.NotifyEvent;
import de.belvivia.encrypter.processors.EncoderDecoder;
import de.belvivia.encrypter.tools.HexTool;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Non-modal (false in super), so the parent frame stays usable while the monitor is shown. Content
 * arrives through model notifications.
 */
public class MonitorView extends JDialog implements Observer {
    private ImageView imageView;
    private TextView textView;
    private final JFrame parent;
    private final EncoderDecoder ed=new EncoderDecoder();
    
    MonitorView(JFrame parent, String title){
        super(parent, title, false);
        this.parent=parent;
        init();
    }

    /**
     * Order matters: pack fixes sizes before the dialog is placed and before the text view reads
     * its viewport width.
     */
    private void init() {
        setLayout(new GridBagLayout());
        setPreferredSize(DefaultValues.MONITOR_DIALOG_INITIAL_SIZE);
        // set up components
        setupComponents();
        // arrange content
        arrangeComponents();
        // packed look
        pack();
        // place left of center
        leftSideOfSceenCenter();
        // size view
        textView.readjust();
        // listen to work notifications
        Pool.model.addObserver(this);
    }

    /**
     * Each flag is tested on its own, so one event can trigger several of these actions.
     */
    @Override
    public void update(Object o, Object arg) {
        NotifyEvent ne=(NotifyEvent)arg;
        if(ne.isAlso(16384L)){
            updateView();
        }
        if(ne.isAlso(32768L)){
            updateArchiveView();
        }
        if(ne.isAlso(16L)){
            setTitle(Pool.languageFactory.getProperty("MONITOR_TITLE"));
        }
    }
    
    /**
     * Layout read here: 4 size bytes at the archive pointer, followed by that many bytes of
     * encrypted content. Any failure hides both views.
     */
    private void updateArchiveView() {
        RandomAccessFile in=null;
        try{
            byte[] sizeBytes=new byte[4];
            in=new RandomAccessFile(Pool.model.getArchivePath(),"r");
            in.seek(Pool.model.getArchivePointer());
            // get the size of the file to read
            in.read(sizeBytes);
            // set up the buffer to read the file content
            int size=HexTool.byteToInt(sizeBytes);
            byte[] buffer=new byte[size];
            // read the full file content
            in.read(buffer);
            in.close();
            // visualize it
            visualize(buffer);
        }catch(Exception e){
            try{ if(in!=null) in.close(); }catch(Exception ce){}
            // hide both
            textView.setVisible(false);
            imageView.setVisible(false);
        }
    }

    private void updateView() {
        String filePath=Pool.model.getSelectedFilePath();
        try {
            File f = new File(filePath);
            // The whole file is read into memory, and its length is cast to int.
            byte[] econtent = new byte[(int) f.length()];
            try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(f))) {
                bis.read(econtent);
            }
            visualize(econtent);
        } catch (Exception e) {
            // hide both
            textView.setVisible(false);
            imageView.setVisible(false);
        }
        // Runs on both the success and failure paths.
        this.textView.updateUI();
        imageView.updateUI();
    }

    /**
     * decrypt the given bytes 
     * and try to either show the image or the text
     * @param buffer the encrypted content
     */
    private void visualize(byte[] buffer) {
        try{
            byte[] decrypted=ed.decrypt(buffer);
            // decide witch view is able to show the decrypted bytes
            if(isImageFile(decrypted)){
                imageView.display(decrypted);
                textView.setVisible(false);
                imageView.setVisible(true);
            }else
            if(isVisualizableText(decrypted)){
                textView.display(decrypted);
                textView.setVisible(true);
                imageView.setVisible(false);
            }else
            {
                textView.setVisible(false);
                imageView.setVisible(false);
            }
        }catch(Exception e){
            // hide both
            textView.setVisible(false);
            imageView.setVisible(false);
        }
    }


    private void leftSideOfSceenCenter() {
        // set left-side half of screen
        Dimension screen=Toolkit.getDefaultToolkit().getScreenSize();
        // Puts the dialog's right edge at the screen centre and centres it vertically. A 1920x1080
        // screen and a 600x400 dialog give (360, 340).
        setLocation(screen.width/2 - getWidth(), screen.height/2 - getHeight()/2);
    }

    private void setupComponents() {
        textView=new TextView();
        imageView=new ImageView();
        // per default the imageview shouldn't be visible
        imageView.setVisible(false);
        }

    private void arrangeComponents() {
        AttractivePanel viewPane=new AttractivePanel(
                Loader.loadIcon(Environment.getDefaultResourcesPath(), Environment.getProperty("MONITOR_VIEW_BKGND"), null));
        // Both views share grid cell 0,0. Callers keep at most one of them visible.
        viewPane.add(textView, GBA.getLocationCeBoth(0, 0));
        viewPane.add(imageView, GBA.getLocationCeBoth(0, 0));
        getContentPane().setLayout(new GridBagLayout());
        getContentPane().add(viewPane, GBA.getLocationCeBoth(0, 0));
    }

    /**
     * Undecodable bytes give an icon without positive dimensions.
     */
    private boolean isImageFile(byte[] decrypted) {
        ImageIcon icon=new ImageIcon(decrypted);
        return icon.getIconHeight()>0 && icon.getIconWidth()>0;
    }

    /**
     * Accepts bytes below 128, lead bytes 195–197 or 208–209 followed by one byte of 128–255, and
     * lead bytes 224–239 followed by two such bytes. Any other byte at or above 128 rejects the
     * data.
     */
    private boolean isVisualizableText(byte[] data) {
        boolean ok=true;
        // check all characters if they are visualizable
        // this is done by considering the byte-values
        // the value of the first byte defines
        //  a.) if this byte is a single byte character
        //  b.) if there are 1 following stored bytes to the character
        //  c.) if there are 2 following stored bytes to the character
        int pointer=0;
        while(pointer<data.length && ok){
            int b0=HexTool.byteToInt(data[pointer]);
            // b0 is a single byte character (<128) 
            if(b0<128){
                pointer++;
                continue;
            }
            // there are 2 bytes: cyrillic, latin
            if((b0>=208 && b0<=209) || (b0>=195 && b0<=197)){
                // include the next byte to be a character byte to be clarified
                int b1=HexTool.byteToInt(data[pointer+1]);
                // If the follow-up byte is out of range, only the lead byte is skipped and the
                // data is not rejected.
                if(b1>=128 && b1<=255){
                    pointer=pointer+2;
                    continue;
                }else{
                    pointer++;
                    continue;
                }
            }
            // there are 3 bytes: CJK
            if(b0>=224 && b0<=239){
                // include the next byte to be a character byte to be clarified
                int b1=HexTool.byteToInt(data[pointer+1]);
                int b2=HexTool.byteToInt(data[pointer+2]);
                if(b1>=128 && b1<=255 && b2>=128 && b2<=255){
                    pointer=pointer+3;
                    continue;
                }else{
                    pointer++;
                    continue;
                }
            }
            ok=false;
        }
        return ok;
    }
}
