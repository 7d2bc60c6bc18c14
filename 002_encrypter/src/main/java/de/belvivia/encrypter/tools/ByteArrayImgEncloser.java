/*
 * Hides bytes in the lowest bit of the first three raster bands of PNG images and reads them back,
 * as a ByteArrayEncloser whose ImgCarrier maps bit slot i to pixel i/3 and band i%3, row by row.
 * load decodes the whole image when n is negative, no pixels when n is 0, and otherwise only as
 * many top rows as the request needs. Those partial images are kept in a 64-entry
 * least-recently-used map keyed by path, length and modification time. save drops every cached
 * entry of the target path before writing the carrier's image as PNG. The overloads of hideData
 * and regainData that take a BufferedImage work on an image held in memory.
 */
package de.belvivia.encrypter.tools;

import de.belvivia.encrypter.processors.ProgressListener;

import java.awt.Rectangle;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.stream.ImageInputStream;

/**
 * Hides data in the lowest bit of the red, green and blue samples of a PNG image (pixel by pixel,
 * row by row). The samples are changed in the raster, so nothing is converted or re-quantised;
 * indexed and gray images are refused.
 */
public class ByteArrayImgEncloser extends ByteArrayEncloser
{
	/**
	 * Any partial decode covers at least this many bytes' worth of rows, so several small requests
	 * for the same file can be served by one cached prefix.
	 */
	private static final int PREFIX_BYTES=1024;
	private static final int PREFIX_CACHE_SIZE=64;

	/**
	 * Access order true moves each entry read to the end, and removeEldestEntry drops the least
	 * recently used entry once a 65th is added. Because get reorders an access-ordered
	 * LinkedHashMap, even lookups go through the synchronized wrapper.
	 */
	private final Map<String,BufferedImage> prefixes=Collections.synchronizedMap(new LinkedHashMap<String,BufferedImage>(16,0.75f,true)
	{
		@Override
		protected boolean removeEldestEntry(Map.Entry<String,BufferedImage> eldest)
		{
			return(size()>PREFIX_CACHE_SIZE);
		}
	});

	public ByteArrayImgEncloser()
	{
		super(null);
	}

	public ByteArrayImgEncloser(ProgressListener pl)
	{
		super(pl);
	}

	/**
	 * Hides data in img itself; the caller writes the image.
	 */
	public void hideData(byte[] data,BufferedImage img) throws Exception
	{
		resetBreak();
		try
		{
			if (!isUsable(img.getColorModel(),img.getRaster().getNumBands()))
				throw new Exception("Image type not usable");
			// 3L keeps the product in long arithmetic: a 30000 by 30000 image gives 2.7 billion
			// slots, which ImgCarrier then caps at Integer.MAX_VALUE.
			embed(data,new ImgCarrier(img,3L*img.getWidth()*img.getHeight()));
		}
		finally
		{
			// Runs with data.length both when embedding succeeds and when it throws.
			progress(data.length);
		}
	}

	public byte[] regainData(BufferedImage img) throws Exception
	{
		resetBreak();
		// For an unusable image, extract receives null instead of a carrier.
		return(extract(isUsable(img.getColorModel(),img.getRaster().getNumBands()) ? new ImgCarrier(img,3L*img.getWidth()*img.getHeight()) : null));
	}

	@Override
	protected Carrier load(File f,int n) throws Exception
	{
		if (!f.isFile())
			return(null);
		try (ImageInputStream in=ImageIO.createImageInputStream(f))
		{
			Iterator<ImageReader> readers=in==null ? null : ImageIO.getImageReaders(in);
			if (readers==null || !readers.hasNext())
				return(null);
			ImageReader reader=readers.next();
			try
			{
				if (!reader.getFormatName().equalsIgnoreCase("png"))
					return(null);
				reader.setInput(in);
				ImageTypeSpecifier type=reader.getRawImageType(0);
				// The raw image type lets the colour model and band count be checked before any
				// pixels are decoded.
				if (type==null || !isUsable(type.getColorModel(),type.getSampleModel().getNumBands()))
					return(null);
				int w=reader.getWidth(0);
				int h=reader.getHeight(0);
				long slots=3L*w*h;
				// A negative n decodes every pixel.
				if (n<0)
					return(new ImgCarrier(reader.read(0),slots));
				// Only the slot count is needed here, so no pixels are decoded.
				if (n==0)
					return(new ImgCarrier(null,slots));

				// Decoding costs as much as the whole image, so the first rows are kept for the
				// file choosers, which ask again and again.
				int rows=(int)Math.min(h,(Math.max(n,PREFIX_BYTES)*8L+3L*w-1)/(3L*w));
				// A changed length or modification time gives a new key, so a stale prefix of a
				// rewritten file is not reused.
				String key=f.getAbsolutePath()+"|"+f.length()+"|"+f.lastModified();
				BufferedImage prefix=prefixes.get(key);
				// A cached prefix is reused only if it is tall enough; a shorter one is decoded
				// again and replaced.
				if (prefix==null || prefix.getHeight()<rows)
				{
					ImageReadParam param=reader.getDefaultReadParam();
					param.setSourceRegion(new Rectangle(0,0,w,rows));
					prefix=reader.read(0,param);
					prefixes.put(key,prefix);
				}
				return(new ImgCarrier(prefix,slots));
			}
			finally
			{
				reader.dispose();
			}
		}
	}

	@Override
	protected void save(Carrier c,File f) throws Exception
	{
		// Removes the cached prefixes of this path, because the rewritten file could keep the same
		// length and modification time.
		prefixes.keySet().removeIf(key -> key.startsWith(f.getAbsolutePath()+"|"));
		if (!ImageIO.write(((ImgCarrier)c).img,"PNG",f))
			throw new Exception("PNG not written: "+f);
	}

	/**
	 * Palette and gray images fail these checks. A fourth band such as alpha is accepted, but no
	 * slot ever reaches it.
	 */
	private static boolean isUsable(ColorModel cm,int bands)
	{
		return(!(cm instanceof IndexColorModel) && cm.getColorSpace().getType()==ColorSpace.TYPE_RGB && bands>=3);
	}

	private static class ImgCarrier implements Carrier
	{
		private final BufferedImage img;
		private final WritableRaster raster;
		private final int width;
		private final int slots;

		/**
		 * With a null image only slots() can be answered; getBit and setBit need the raster.
		 */
		ImgCarrier(BufferedImage img,long slots)
		{
			this.img=img;
			raster=img==null ? null : img.getRaster();
			width=img==null ? 0 : img.getWidth();
			this.slots=(int)Math.min(slots,Integer.MAX_VALUE);
		}

		@Override
		public int slots()
		{
			return(slots);
		}

		@Override
		public int getBit(int i)
		{
			// Example: width 4 and i=14 give pixel 4, that is x=0 and y=1, band 2.
			int p=i/3;
			return(raster.getSample(p%width,p/width,i%3) & 1);
		}

		@Override
		public void setBit(int i,int bit)
		{
			int p=i/3;
			// & binds tighter than |, so the lowest bit is cleared before bit is ORed in; bit must
			// be 0 or 1. Example: a sample of 197 with bit 0 becomes 196.
			raster.setSample(p%width,p/width,i%3,raster.getSample(p%width,p/width,i%3) & ~1 | bit);
		}
	}
}
