/*
 * Hides bytes in the lowest bit of each sample of a PCM WAV file of 16 or more bits per sample.
 * load walks the RIFF chunks, takes the byte distance between samples from a fmt chunk and, at the
 * data chunk, reads the needed sample bytes into a WavCarrier. save writes exactly those bytes
 * back at the same offset, so the header and the rest of the file stay as they are. A fmt chunk is
 * only honoured when it comes before the data chunk.
 */
package de.belvivia.encrypter.tools;

import de.belvivia.encrypter.processors.ProgressListener;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Hides data in the lowest bit of each sample of a PCM wave file (16 bits or more per sample).
 * Only the sample bytes of the data chunk are read and written.
 */
public class ByteArrayWavEncloser extends ByteArrayEncloser
{
	public ByteArrayWavEncloser()
	{
		super(null);
	}

	public ByteArrayWavEncloser(ProgressListener pl)
	{
		super(pl);
	}

	@Override
	protected Carrier load(File f,int n) throws Exception
	{
		if (!f.isFile())
			return(null);
		try (RandomAccessFile raf=new RandomAccessFile(f,"r"))
		{
			byte[] riff=new byte[12];
			// A file shorter than the 12-byte RIFF header cannot hold a WAV.
			if (raf.length()<riff.length)
				return(null);
			raf.readFully(riff);
			if (!new String(riff,0,4,StandardCharsets.US_ASCII).equals("RIFF") || !new String(riff,8,4,StandardCharsets.US_ASCII).equals("WAVE"))
				return(null);

			int step=0;
			long pos=riff.length;
			byte[] chunk=new byte[8];
			// Chunks: id, size (little endian), content padded to an even length.
			while (pos+chunk.length<=raf.length())
			{
				raf.seek(pos);
				raf.readFully(chunk);
				String id=new String(chunk,0,4,StandardCharsets.US_ASCII);
				// The chunk size is read as an unsigned 32-bit value, so sizes above 2^31 do not
				// turn negative.
				long size=ByteBuffer.wrap(chunk).order(ByteOrder.LITTLE_ENDIAN).getInt(4) & 0xFFFFFFFFL;
				if (id.equals("fmt ") && size>=16)
				{
					ByteBuffer fmt=ByteBuffer.wrap(read(raf,pos+chunk.length,16)).order(ByteOrder.LITTLE_ENDIAN);
					int format=fmt.getShort(0) & 0xFFFF;
					int channels=fmt.getShort(2) & 0xFFFF;
					int blockAlign=fmt.getShort(12) & 0xFFFF;
					int bits=fmt.getShort(14) & 0xFFFF;
					// Format 1 is plain PCM and 0xFFFE the extensible format. Example: 16-bit
					// stereo has blockAlign 4, giving step 2; 24-bit mono gives step 3.
					if ((format==1 || format==0xFFFE) && bits>=16 && channels>0)
						step=blockAlign/channels;
				}
				else if (id.equals("data"))
				{
					// step is still 0 here when no usable fmt chunk came before the data chunk.
					if (step<2)
						return(null);
					long offset=pos+chunk.length;
					// Uses the declared size, but never more than the bytes actually in the file.
					// Example: 16384 bytes at step 2 give 8192 slots.
					int slots=(int)Math.min(Math.min(size,raf.length()-offset)/step,Integer.MAX_VALUE);
					// For n of 0 or more, only n*8 slots are read. Example: n=4 reads 32 slots,
					// which is 64 bytes at step 2.
					int loaded=n<0 ? slots : (int)Math.min(slots,n*8L);
					return(new WavCarrier(offset,step,slots,read(raf,offset,loaded*step)));
				}
				// A chunk of odd size is followed by one pad byte. Example: size 5 moves pos on by
				// 8+5+1.
				pos+=chunk.length+size+(size & 1);
			}
		}
		return(null);
	}

	@Override
	protected void save(Carrier c,File f) throws Exception
	{
		WavCarrier wc=(WavCarrier)c;
		try (RandomAccessFile raf=new RandomAccessFile(f,"rw"))
		{
			// The offset is only valid for the file layout that load read it from.
			raf.seek(wc.offset);
			raf.write(wc.samples);
		}
	}

	private static byte[] read(RandomAccessFile raf,long offset,int n) throws Exception
	{
		// readFully throws an EOFException if fewer than n bytes remain.
		byte[] b=new byte[n];
		raf.seek(offset);
		raf.readFully(b);
		return(b);
	}

	/**
	 * Samples are little endian, so slot i is the first byte of sample i.
	 */
	private static class WavCarrier implements Carrier
	{
		private final long offset;
		private final int step;
		private final int slots;
		private final byte[] samples;

		WavCarrier(long offset,int step,int slots,byte[] samples)
		{
			this.offset=offset;
			this.step=step;
			this.slots=slots;
			this.samples=samples;
		}

		@Override
		public int slots()
		{
			return(slots);
		}

		@Override
		public int getBit(int i)
		{
			// With little-endian samples, byte i*step is the least significant byte of sample i.
			return(samples[i*step] & 1);
		}

		@Override
		public void setBit(int i,int bit)
		{
			samples[i*step]=(byte)(samples[i*step] & 0xFE | bit);
		}
	}
}
