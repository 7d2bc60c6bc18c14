/*
 * Renders list items that are already JLabels by returning each one with a 2-pixel empty border.
 */
package Common.language.tools;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class CountryListRenderer extends DefaultListCellRenderer {

    /**
     * Selection and focus are ignored, and any value that is not a JLabel fails the cast.
     */
    public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
        final JLabel lb = (JLabel) value;
        lb.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        return lb;
    }
}
