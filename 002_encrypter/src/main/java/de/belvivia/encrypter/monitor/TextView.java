/*
 * Shows UTF-8 text in a transparent, word-wrapping area that scrolls vertically. Content over the
 * length limit is cut and ends with a localized note on how much was dropped. After each new text,
 * a Swing timer scrolls back to the top once the layout has settled.
 */
package de.belvivia.encrypter.monitor;

import Common.GUITools.GBA;

import de.belvivia.encrypter.body.Pool;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.Timer;

public class TextView extends JPanel implements ActionListener {
    private final int MAX_LENGTH = 8000;// longer content is cut off
    private JScrollPane scroller;
    private final JTextArea taContent = new JTextArea();
    private Timer delay;
    private final int DELAY = 100;
    String text;
    
    public TextView(){
        init();
    }

    private void init() {
        setLayout(new GridBagLayout());
        setOpaque(false);
        setupComponents();
        arrangeComponents();
        // to scroll to top of text
        delay=new Timer(DELAY, this);
        delay.start();
    }

    private void arrangeComponents() {
        scroller =new JScrollPane(taContent, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scroller.setOpaque(false);
        scroller.setBorder(null);
        scroller.getViewport().setOpaque(false);
        taContent.setOpaque(false);
        taContent.setMaximumSize(new Dimension(scroller.getWidth(), Integer.MAX_VALUE));
        add(scroller, GBA.getLocationCeBoth(0,0, GBA.INS_10_10_10_10));
    }

    private void setupComponents() {
        taContent.setLineWrap(true);
        taContent.setWrapStyleWord(true);
        taContent.setFont(taContent.getFont().deriveFont(Font.BOLD));
    }
    
    void display(byte[] content) throws Exception {
        if (content.length > MAX_LENGTH) {
            // The count is in bytes. For example, 10000 bytes give more=2000: the first 8000 bytes
            // are kept, and the note "(2000" plus the localized text overwrites their tail.
            int more = content.length - MAX_LENGTH;
            String info = "(" + Integer.toString(more) + Pool.languageFactory.getProperty("MORE_CHARACTERS");
            byte[] maxChars = new byte[MAX_LENGTH];
            // Encoded as UTF-8, matching the decoding below.
            byte[] infoBytes = info.getBytes("UTF-8");
            System.arraycopy(content, 0, maxChars, 0, maxChars.length);
            System.arraycopy(infoBytes, 0, maxChars, maxChars.length - infoBytes.length, infoBytes.length);
            content=maxChars;
        }
        // A cut in the middle of a multi-byte sequence decodes to replacement characters instead
        // of throwing.
        text=new String(content,"UTF-8");
        taContent.setText(text);
        // start delay to top of text
        delay.start();
        repaint();
    }
    
    @Override
    public void actionPerformed(ActionEvent e){
        // A Swing timer repeats until stopped, so stopping it on its first tick makes it fire once
        // per start.
        if(e.getSource().equals(delay)){
            delay.stop();
            // scroll to top
            scroller.getVerticalScrollBar().setValue(0);
        }
    }

    /**
     * Fits the text area to the width of the scroller's viewport.
     */
    public void readjust() {
        // Meant to run after the dialog is packed, when the viewport has a real width;
        // arrangeComponents read the scroller's width before any layout had happened.
        taContent.setMaximumSize(new Dimension(scroller.getViewport().getWidth(), Integer.MAX_VALUE));
        taContent.setSize(new Dimension(scroller.getViewport().getWidth(), Integer.MAX_VALUE));
    }
}
