/*
 * Leaner variant of DefaultMessage that holds a raw buffer, an extracted data array and the sender
 * IP, with abstract CRC, validity and parse hooks; data stays null until setData is called.
 */
package Common.communication.udp;

public abstract class Message
{
	 private byte[] msgBuffer;
	 private byte[] data;
	 private String ip;
	
	 public  Message(String ip,byte[] msgBuffer)
	 {
		 this.ip=ip;
		 this.msgBuffer=msgBuffer;
	 
	 }
	
	 public String getIp() {
			return ip;
	}
	
	public byte[] getMessageBuffer() {
		return msgBuffer;
	}
	
	public byte[] getData() {
		return data;
	}
	
	public abstract boolean isCrcOk();
	public abstract boolean isMessageValid();
	public abstract boolean parseMessage(byte address);

	public void setData(byte[] data) {
		this.data = data;
	}
	public void setMessageBuffer(byte[] msgBuffer) {
		this.msgBuffer = msgBuffer;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
}
