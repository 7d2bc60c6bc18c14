/*
 * Sizes a text area to 112 by 96 pixels without showing it, fills it with two lines of text,
 * passes it to GUITools.getVirtualLinesFor, and exits.
 */
package Common.tests;

import Common.GUITools.GUITools;

import java.awt.Dimension;

import javax.swing.JTextArea;

public class GetVirtualLinesTest {
    public static void main(String[] args) {
        String str = "MustermannMax\nTo Erika 123";
        JTextArea area = new JTextArea();
        // The size is set explicitly because the area is never laid out in a window.
        area.setSize(new Dimension(112, 96));
        area.setText(str);
        
        GUITools.getVirtualLinesFor(area);
        
        System.exit(0);
    }
}
