/*
 * Contract for sending a DefaultMessage to an IP, reporting the sender's own IP and closing it.
 */
package Common.communication.udp;

public interface DataSender 
{

	public void send(String ant,DefaultMessage m) throws Exception;
	public void send(DefaultMessage m ,String sendIp) throws Exception;
	
	public String getIp();
	
	public void close();

}
