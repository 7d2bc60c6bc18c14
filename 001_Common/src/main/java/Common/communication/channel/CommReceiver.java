/*
 * Called on CommChannel's receive thread with each datagram's sender IP and payload.
 */
package Common.communication.channel;

public interface CommReceiver {
    public void setMessage(String ip, byte[] data);

}
