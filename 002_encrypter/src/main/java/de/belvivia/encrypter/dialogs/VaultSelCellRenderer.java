package de.belvivia.encrypter.dialogs;

import de.belvivia.encrypter.body.Pool;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/*
 * Description: Shows the vault list; the current vault is written bold
 */
public class VaultSelCellRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        // The leading String entry (deselect) stays plain; a vault is bold when it is the current one.
        boolean current = !(value instanceof String) && value != null
                && value.equals(Pool.model.getCurrentVault());
        setFont(getFont().deriveFont(current ? Font.BOLD : Font.PLAIN));

        return this;
    }
}
