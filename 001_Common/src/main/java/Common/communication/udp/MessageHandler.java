/*
 * Handler fed each incoming DataPacket, returning a list of packets, with a per-IP timeout
 * callback.
 */
package Common.communication.udp;

import java.util.ArrayList;

public  abstract class MessageHandler
{
	public  abstract ArrayList<DataPacket>setMessage(DataPacket data) throws Exception;
	public abstract void setTimeout(String ip,int i);
}
