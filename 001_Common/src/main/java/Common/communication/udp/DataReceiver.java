/*
 * Contract for sources that let MessageHandler instances register and unregister for incoming
 * data.
 */
package Common.communication.udp;

public interface DataReceiver 
{
	public void addMessageHandler(MessageHandler mh);
	public void removeMessageHandler(MessageHandler mh);
}
