/*
 * Base for received messages. It keeps the raw buffer, the sender IP and a timestamp string, while
 * subclasses supply the CRC and validity checks, the message code, the source address and parsing.
 */
package Common.communication.udp;

public abstract class DefaultMessage
{
	 private byte[] msgBuffer;
	 private byte[] data;
	 private String ip;
	 private String timeStamp;
	
	 public  DefaultMessage(String ip,byte[] msgBuffer)
	 {
		 this.ip=ip;
		 this.msgBuffer=msgBuffer;
	 
	 }
	
	 public String getIp() {
			return ip;
	}
	 
	 public void createDataBuffer(int length)
	 {
		 data=new byte[length];
	 }
	 /**
	  * Copies data.length bytes from msgBuffer starting at start, so createDataBuffer must run
	  * first; with length 4 and start 3, bytes 3 to 6 are copied.
	  */
	 public void copyDataPart(int start)
	 {
		 System.arraycopy(msgBuffer, start, data, 0, data.length);
	 }
	
	public byte[] getMessageBuffer() {
		return msgBuffer;
	}
	
	public byte[] getData() {
		return data;
	}
	
	public abstract boolean isCrcOk();
	public abstract boolean isMessageValid();
	public abstract int getMessageCode();
	public abstract byte getSourceAddress();
	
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
	public String getTimeStamp() {
		return timeStamp;
	}
	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}


}
