package Common.GUITools;

import java.io.Serializable;
import java.util.Arrays;

/** Class for storing and packing images in compact way for transport/storing
 *
 * 
 */
public class NakedImage implements Serializable
  {
    static final long serialVersionUID = 999333765509127652L;

    /**
     * data holds either width*height pixels or, once packed, run-length pairs (count, value);
     * packed tells which.
     */
    private final int width;
    private final int height;
    private int[] data;
    private boolean packed=false;
    private boolean packable=false;
    /**
     * An even size keeps a pair from straddling a flush; 4096 ints hold 2048 runs.
     */
    private final int BUFFER_LENGHT=1024*4;
    private int[] packedData=new int[0];
    private int bufferPointer=0;

    /** constructor
     *
     * @param width width of image
     * @param height height of image
     * @param data submit one-dimensional array of pixels
     */
    public NakedImage(int width, int height, int[] data)
      {
        this.width=width;
        this.height=height;
        this.data=data;
        checkPackable();
      }
    /**
     * Used only by clone, which copies the flags itself, so packability is not recounted.
     */
    private NakedImage(int[] data,int width, int height)
      {
        this.width=width;
        this.height=height;
        this.data=data;
      }
    /** get width of image
     *
     * @return width
     */
    public int getWidth()
      {
        return width;
      }
    /** get height of image
     *
     * @return height
     */
    public int getHeight()
      {
        return height;
      }
    /** get one-dimensional array of pixels - compressed on -unpacked on access
     * 
     * @return pixels
     */
    public int[] getData()
      {
        // Unpacking replaces the pairs, so the image stays unpacked afterwards.
        if (this.packed)
            {
              unpack();
            }
        return data;
      }
    /** clone; packs this image first if it is packable
     * 
     * @return copy of this image
     */
    @Override
    public Object clone()
      {
        // Packs this object as a side effect. The copy gets the same form and flags and shares the
        // packedData reference.
        if (this.packable && !this.packed)
            {
              this.pack();
            }
        NakedImage ni=new NakedImage(Arrays.copyOf(this.data, this.data.length), width, height);

        ni.packedData=this.packedData;
        ni.packed=this.packed;
        ni.packable=this.packable;
        return ni;
      }
    /** compares size and pixel data
     *
     * @param obj object to compare
     * @return true if equal
     */
    @Override
    public boolean equals(Object obj)
      {
        boolean equ= (obj!=null)&&(obj instanceof NakedImage);
        if (equ)
          {
            NakedImage img=(NakedImage)obj;
            equ=equ&&(img.height==this.height);
            equ=equ&&(img.width==this.width);
            int i=0;
            int[] mine=this.getData();
            int[] theirs=img.getData();
            while (equ&&(i<mine.length))
              {
                equ=equ&&(theirs[i]==mine[i]);
                i++;
              }
          }
        return equ;
      }

    @Override
    public int hashCode()
      {
        int hash = 3;
        hash = 71 * hash + this.width;
        hash = 71 * hash + this.height;
        hash = 71 * hash + Arrays.hashCode(this.getData());
        return hash;
      }
    /** pack committed image into
     *  an array of next type:
     *  - first is repetition
     *  - second value (repeated)
     *
     *
     */
    private void pack()
      {
        // Example: {5,5,5,7} becomes {3,5,1,7}. Afterwards data holds the pairs and packedData is
        // null.
        this.packedData=new int[0]; //output
        int[] buffer=new int[BUFFER_LENGHT];
        this.bufferPointer=0;

        int lastD=0;
        int equalCount=1;
        boolean first=true;
        for (int d:this.data)
        {
          if (first)
            {
              lastD=d;
              first=false;
            }
            else
            {
              if (lastD==d)
                {
                  equalCount++;
                }
               else
                {
                  buffer=toBuffer(buffer, equalCount, lastD);
                  equalCount=1;
                }
              lastD=d;
              }
          }

        // The last run is never closed inside the loop. Empty data would still write (1,0), but
        // empty data is never packable, so clone never packs it.
        buffer=toBuffer(buffer, equalCount, lastD); //last value

        // Only the first bufferPointer entries of the last buffer are valid.
        if (this.bufferPointer>0)
          {
            int[] newPackedData=new int[this.packedData.length+this.bufferPointer];
            System.arraycopy(this.packedData, 0, newPackedData, 0, this.packedData.length);
            System.arraycopy(buffer, 0, newPackedData, this.packedData.length, this.bufferPointer);
            this.packedData=newPackedData;
          }

          this.data=this.packedData;
          this.packedData=null;

          this.packed=true;
      }
    /** size of image=size of data
     * 
     * @return width*height
     */
    public int getSize()
      {
        return width*height;
      }
    /**compressed image or null
     *
     * @return packed data
     */
    public int[] getPackedData()
      {
        // While packed, pack has moved the pairs into data; otherwise packedData is empty before any
        // pack and null after one.
        return this.packed ? this.data : this.packedData;
      }
    private int[] toBuffer(int[] buffer, int count, int data)
      {
        // bufferPointer is always even, so this flushes only at 4096, when the buffer is full, and
        // appends all of it.
        if (this.bufferPointer>=BUFFER_LENGHT-1)
          {
            int[] newPackedData=new int[this.packedData.length+BUFFER_LENGHT];
            System.arraycopy(this.packedData, 0, newPackedData, 0, this.packedData.length);
            System.arraycopy(buffer, 0, newPackedData, this.packedData.length, BUFFER_LENGHT);
            buffer=new int[BUFFER_LENGHT];
            this.bufferPointer=0;
            this.packedData=newPackedData;
          }

        buffer[this.bufferPointer]=count;
        buffer[this.bufferPointer+1]=data;
        this.bufferPointer++;
        this.bufferPointer++;
        return buffer;
      }
    private void unpack()
      {
        int oPointer=0;
        int[] originalData=new int[this.width*this.height];
        // The counts must add up to width*height; a larger sum runs past the array.
        for (int i=0; i<this.data.length;i=i+2)
          {
            int i1=i+1;
            for (int j=0; j<this.data[i]; j++)
              {
                originalData[oPointer++]=this.data[i1];
              }
          }
         this.data=originalData;
         this.packed=false;
      }
    /**
     * Packable when completed runs times two (ints per pair) is less than the pixel count.
     * {1,1,1,1,2,2,2,2} has one completed run, and 2<8. Empty data gives 0<0, so it is never
     * packable.
     */
    private void checkPackable()
      {
        int pixelInFields=0;
        int numberOfSingle=0;
        int lastD=0;
        int equalCount=1;
        boolean first=true;
        for (int d:this.data)
          {
            if (first)
              {
                lastD=d;
                first=false;
              }
            else
              {
                if (d==lastD)
                  {
                    equalCount++;
                  }
                else
                  {
                    //one sequence finished
                    if (equalCount==1)
                      {
                        numberOfSingle++;
                      }
                    else
                      {
                        // This counts runs longer than one, not pixels; the final run is never
                        // counted.
                        pixelInFields++;
                      }
                    equalCount=1;
                  }
                lastD=d;
              }
          }
        //if more than 50% repeatable
        this.packable=(pixelInFields+numberOfSingle)*2<this.data.length;
      }

    public boolean isPackable()
      {
        return this.packable;
      }
  }
