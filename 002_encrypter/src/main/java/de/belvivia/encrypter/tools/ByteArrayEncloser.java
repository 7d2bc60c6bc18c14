package de.belvivia.encrypter.tools;

import de.belvivia.encrypter.processors.ProgressListener;

import java.io.File;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Hides a byte array in the lowest bits of a carrier, one bit per slot (most significant bit of
 * each byte first). The bit stream is MARKER, the payload length (4 bytes big endian), the payload.
 * A hidden file payload starts with HIDDEN_FILE_ID, a 2-byte little-endian name length and the name.
 */
public abstract class ByteArrayEncloser
{
	public static final byte[] HIDDEN_FILE_ID={'H','I','D','N','F','I','L','E'};

	private static final byte[] MARKER={'#','B','A','E'};
	private static final int HEADER_LENGTH=MARKER.length+4;
	// canHold gets the bare file length; the payload adds ID, name length and a name of up to 255 bytes.
	private static final int NAME_SLACK=HIDDEN_FILE_ID.length+2+255;
	private static final int REPORT_STEP=4096;

	private final ProgressListener pl;
	private volatile boolean broken;

	/**
	 * The slots of a carrier. slots() counts all of them, getBit/setBit only reach the loaded ones.
	 */
	protected interface Carrier
	{
		int slots();
		int getBit(int i);
		void setBit(int i,int bit);
	}

	protected ByteArrayEncloser(ProgressListener pl)
	{
		this.pl=pl;
	}

	/**
	 * Loads f with the slots of at least the first n stream bytes (all slots when n<0); null when f
	 * can carry nothing.
	 */
	protected abstract Carrier load(File f,int n) throws Exception;

	/**
	 * Writes a completely loaded carrier back to f.
	 */
	protected abstract void save(Carrier c,File f) throws Exception;

	public void breakIt()
	{
		broken=true;
	}

	public void hideData(byte[] data,File f) throws Exception
	{
		broken=false;
		try
		{
			Carrier c=load(f,-1);
			if (c==null)
				throw new Exception("No carrier: "+f);
			embed(data,c);
			save(c,f);
		}
		finally
		{
			progress(data.length);
		}
	}

	public byte[] regainData(File f) throws Exception
	{
		broken=false;
		Carrier c;
		try
		{
			c=load(f,-1);
		}
		catch (Exception ex)
		{
			progress(Integer.MAX_VALUE);
			throw ex;
		}
		return(extract(c));
	}

	public int getHiddenArraySize(File f) throws Exception
	{
		int length=length(load(f,HEADER_LENGTH));
		if (length<0)
			throw new Exception("No hidden data: "+f);
		return(length);
	}

	public boolean containsHiddenData(File f) throws Exception
	{
		return(length(load(f,HEADER_LENGTH))>=0);
	}

	public boolean containsHiddenFile(File f) throws Exception
	{
		Carrier c=load(f,HEADER_LENGTH+HIDDEN_FILE_ID.length);
		return(length(c)>=HIDDEN_FILE_ID.length+2 && Arrays.equals(read(c,HEADER_LENGTH,HIDDEN_FILE_ID.length),HIDDEN_FILE_ID));
	}

	/**
	 * The name of the hidden file, "" when the payload is no hidden file.
	 */
	public String getHiddenFileName(File f) throws Exception
	{
		int start=contentStart(f);
		String name="";
		if (start>=0)
		{
			byte[] head=assemble(f,start);
			name=new String(head,HIDDEN_FILE_ID.length+2,head.length-HIDDEN_FILE_ID.length-2);
		}
		return(name);
	}

	/**
	 * The first n bytes (fewer if there are less) of the hidden file's content.
	 */
	public byte[] getContainedBytes(File f,int n) throws Exception
	{
		int start=contentStart(f);
		if (start<0)
			throw new Exception("No hidden file: "+f);
		byte[] head=assemble(f,start+n);
		return(Arrays.copyOfRange(head,Math.min(start,head.length),head.length));
	}

	/**
	 * The first n bytes (fewer if there are less) of the hidden payload.
	 */
	public byte[] assemble(File f,int n) throws Exception
	{
		Carrier c=load(f,HEADER_LENGTH+Math.max(n,0));
		int length=length(c);
		if (length<0)
			throw new Exception("No hidden data: "+f);
		return(read(c,HEADER_LENGTH,Math.min(n,length)));
	}

	public boolean canHold(int size,File f) throws Exception
	{
		Carrier c=load(f,0);
		return(c!=null && (HEADER_LENGTH+(long)size+NAME_SLACK)*8<=c.slots());
	}

	/**
	 * Overwrites marker, length and payload with random bits; a carrier without hidden data stays
	 * untouched.
	 */
	public void clear(File f) throws Exception
	{
		Carrier c=load(f,-1);
		int length=length(c);
		if (length>=0)
		{
			byte[] noise=new byte[HEADER_LENGTH+length];
			new SecureRandom().nextBytes(noise);
			noise[0]=(byte)~MARKER[0];
			write(c,0,noise);
			save(c,f);
		}
	}

	protected void embed(byte[] data,Carrier c) throws Exception
	{
		if ((HEADER_LENGTH+(long)data.length)*8>c.slots())
			throw new Exception("Carrier too small for "+data.length+" bytes");
		byte[] header=Arrays.copyOf(MARKER,HEADER_LENGTH);
		for (int i=0;i<4;i++)
			header[MARKER.length+i]=(byte)(data.length>>>(24-8*i));
		write(c,0,header);

		// Progress counts the content: the header of a hidden file is not part of the length the
		// caller expects.
		int skip=0;
		if (data.length>=HIDDEN_FILE_ID.length+2 && Arrays.equals(Arrays.copyOf(data,HIDDEN_FILE_ID.length),HIDDEN_FILE_ID))
			skip=HIDDEN_FILE_ID.length+2+(HexTool.byteToShortIntLittleEndian(HIDDEN_FILE_ID.length,data) & 0xFFFF);

		for (int i=0;i<data.length;i+=REPORT_STEP)
		{
			checkBroken();
			write(c,HEADER_LENGTH+i,Arrays.copyOfRange(data,i,Math.min(i+REPORT_STEP,data.length)));
			progress(Math.max(0,i-skip));
		}
		checkBroken();
	}

	/**
	 * Reports completion in any case: the payload length, or Integer.MAX_VALUE if it is unknown.
	 */
	protected byte[] extract(Carrier c) throws Exception
	{
		int total=Integer.MAX_VALUE;
		try
		{
			int length=length(c);
			if (length<0)
				throw new Exception("No hidden data");
			total=length;
			byte[] data=new byte[length];
			for (int i=0;i<length;i+=REPORT_STEP)
			{
				checkBroken();
				byte[] part=read(c,HEADER_LENGTH+i,Math.min(REPORT_STEP,length-i));
				System.arraycopy(part,0,data,i,part.length);
				progress(i);
			}
			checkBroken();
			return(data);
		}
		finally
		{
			progress(total);
		}
	}

	protected void resetBreak()
	{
		broken=false;
	}

	protected void progress(int amount)
	{
		if (pl!=null)
			pl.setCurrentAmount(amount);
	}

	/**
	 * Offset of the content in a hidden file payload, -1 if the payload is no hidden file.
	 */
	private int contentStart(File f) throws Exception
	{
		byte[] head=assemble(f,HIDDEN_FILE_ID.length+2);
		int start=-1;
		if (head.length==HIDDEN_FILE_ID.length+2 && Arrays.equals(Arrays.copyOf(head,HIDDEN_FILE_ID.length),HIDDEN_FILE_ID))
			start=HIDDEN_FILE_ID.length+2+(HexTool.byteToShortIntLittleEndian(HIDDEN_FILE_ID.length,head) & 0xFFFF);
		return(start);
	}

	private void checkBroken() throws InterruptedException
	{
		if (broken)
			throw new InterruptedException("Broken");
	}

	/**
	 * Payload length, -1 if there is no marker or the length does not fit into the carrier.
	 */
	private int length(Carrier c)
	{
		int length=-1;
		if (c!=null && c.slots()>=HEADER_LENGTH*8)
		{
			byte[] header=read(c,0,HEADER_LENGTH);
			if (Arrays.equals(Arrays.copyOf(header,MARKER.length),MARKER))
			{
				long l=((header[4] & 0xFFL)<<24)|((header[5] & 0xFF)<<16)|((header[6] & 0xFF)<<8)|(header[7] & 0xFF);
				if ((HEADER_LENGTH+l)*8<=c.slots())
					length=(int)l;
			}
		}
		return(length);
	}

	private static byte[] read(Carrier c,int from,int n)
	{
		byte[] b=new byte[n];
		for (int i=0;i<n;i++)
		{
			int slot=(from+i)*8;
			int v=0;
			for (int j=0;j<8;j++)
				v=(v<<1)|c.getBit(slot+j);
			b[i]=(byte)v;
		}
		return(b);
	}

	private static void write(Carrier c,int from,byte[] b)
	{
		for (int i=0;i<b.length;i++)
		{
			int slot=(from+i)*8;
			for (int j=0;j<8;j++)
				c.setBit(slot+j,(b[i]>>(7-j)) & 1);
		}
	}
}
