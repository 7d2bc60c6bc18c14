/*
 * Colors list cells holding PortInfo by port band. Ports up to 1023 get one color. Higher ports
 * are split by band and by whether the description contains "Unassigned".
 */
package Common.communication.tcpip;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class PortSelectorListCellRenderer extends DefaultListCellRenderer{
    private Color
            IANA_MANAGED_PORTS_COLOR=Color.getHSBColor(.16f, .6f, 1),
            UNASSIGNED_PORTS_COLOR=Color.getHSBColor(.3f, .6f, 1),
            ASSIGNED_PORTS_COLOR=Color.getHSBColor(.25f, .3f, 1),
            REGISTERED_PORTS_COLOR=Color.getHSBColor(.6f, .4f, 1),
            UNASSIGNED_REGISTERED_PORTS_COLOR=Color.getHSBColor(.45f, .4f, 1);


    public PortSelectorListCellRenderer() {
    }

    /**
     * Every list value must be a PortInfo. The background is set after the default rendering, so a
     * selected row also shows its band color.
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        PortInfo pi = (PortInfo)value;
        if (pi.getPortNumber()<=PortInfo.MAX_IANA_MANAGED_PORT) c.setBackground(IANA_MANAGED_PORTS_COLOR);
        else if (pi.getPortNumber()<=PortInfo.MAX_REGISTERED_PORT){
            // Example: port 30000 described as "Unassigned" gets the unassigned registered color.
            if (pi.getDescription().contains("Unassigned")) c.setBackground(UNASSIGNED_REGISTERED_PORTS_COLOR);
            else c.setBackground(REGISTERED_PORTS_COLOR);
        } else {
            if (pi.getDescription().contains("Unassigned")) c.setBackground(UNASSIGNED_PORTS_COLOR);
            else c.setBackground(ASSIGNED_PORTS_COLOR);
        }
        return c;
    }
}
