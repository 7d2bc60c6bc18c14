/*
 * Callback that receives one DefaultMessage at a time.
 */
package Common.communication.udp;

public interface MessageReceiver {
    public void setMessage(DefaultMessage data);
}
