/*
 * Check box bound to one TargetIp. It shows the ip text, starts in the object's active state, and
 * writes each user toggle back through its own ActionListener. A null color keeps the
 * look-and-feel default.
 */
package Common.communication.tcpip;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

public class TargetIpSelector extends JCheckBox implements ActionListener{
    private final TargetIp tip;
    public TargetIpSelector(TargetIp tip) {
        this(tip, null, null);
    }

    public TargetIpSelector(TargetIp tip, Color bkgnd, Color fgnd) {
        this.tip=tip;
        setText(tip.getIp());
        // setSelected fires no ActionEvent, so setting the initial state does not write back to
        // tip.
        setSelected(tip.isActive());
        if (bkgnd!=null) setBackground(bkgnd);
        if (fgnd!=null) setForeground(fgnd);
        init();
    }

    public void actionPerformed(ActionEvent e) {
        // Runs on each user click and copies the new check state into the shared TargetIp.
        tip.setActive(isSelected());
    }

    private void init(){
        addActionListener(this);
    }
}
