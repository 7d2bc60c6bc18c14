/*
 * Told the number, description and keyword of each port selected in PortSelectorPanel.
 */
package Common.communication.tcpip;

public interface PortInfoListener {
    public void setPortInfo(int portNumber, String description, String keyword);
}
