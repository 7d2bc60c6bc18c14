package Common.GUITools;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;

/**
 * Gleiche Funktionalt wie das PartitialBorderPanel, aber mit einem Label zur
 * Darstellung von Text.
 */
public class PartitialBorderLabel extends PartitialBorderPanel {
    JLabel internalLabel;

    /**
     * Generiert ein PartitialBorderPanel mit den Standard-Einstellungen.
     * @param text Der darzustellende Text.
     */
    public PartitialBorderLabel(GridBagConstraints gbc, String text) {
        this(gbc,text,INS_0_0_0_0);
    }

    /**
     * Generiert ein PartitialBorderPanel mit den vorgegebenen Einstellungen.
     * @param text Der darzustellende Text.
     * @param activeBorderParts Die Parameter des Insets-Objekts geben an, welche Rahmen
     *                          sichtbar sein sollen.
     */
    public PartitialBorderLabel(GridBagConstraints gbc, String text, Insets activeBorderParts) {
        this(gbc,text,activeBorderParts,Color.BLACK);
    }
    
    /**
     * Generiert ein PartitialBorderPanel mit den vorgegebenen Einstellungen.
     * @param text Der darzustellende Text.
     * @param activeBorderParts Die Parameter des Insets-Objekts geben an, welche Rahmen
     *                          sichtbar sein sollen.
     */
    public PartitialBorderLabel(GridBagConstraints gbc, String text, Insets activeBorderParts, Color borderColor) {
        super(activeBorderParts,borderColor);
        internalLabel = new JLabel(text);
        setLayout(new GridBagLayout());
        add(internalLabel,gbc);
    }
    
    public void setText(String txt) {
        internalLabel.setText(txt);
    }
}
