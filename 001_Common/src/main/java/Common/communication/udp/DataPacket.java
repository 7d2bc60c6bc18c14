/*
 * Serializable holder for one datagram's payload: the constructor stores the ip argument as name
 * and the port as id, alongside the raw bytes and a direction flag.
 */
package Common.communication.udp;

import java.io.Serializable;

public class DataPacket implements Serializable
{
	
	static final long serialVersionUID = -7803429658261098094L;
	private String name;
	private int id;
	private int direction;
	private byte[] msg;
	
	public DataPacket(String ip,int port, byte[] msg, int dir)
	{
		name=ip;
		id=port;
		direction=dir;
		this.msg=msg;
	}	
	public String getName() {
		return name;
	}
	
	public int getId() {
		return id;
	}

	public byte[] getMsg() {
		return msg;
	}
	public int getDirection() {
		return direction;
	}


}
