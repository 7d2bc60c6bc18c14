/*
 * Static helpers with no shared state except the progress block size set by setBlockSize. They
 * cover Java serialization to byte arrays and files (optionally gzip-compressed), stream and file
 * copying, zip archive creation and extraction, image merging, text and size formatting, and
 * file-name checks. Objects written by writeObjectStream or writeZippedObjectStream are read back
 * by readObjectStream, which tries the gzip form first and then plain serialization. Both file
 * readers apply OBJECT_FILE_FILTER. Both extractors check every entry with isInsideFolder before
 * writing it.
 */
package Common.Tools;

import Common.skin.Loader;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Formatter;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.ImageIcon;

public class Tools {



	/**
	 * Chunk size of 100 KiB used by readBytesFromStream for each read.
	 */
	private final static int BUFFER_SIZE = 1024*100;

	/**
	 * Values to pass as the crcCheck argument of readZippedObjectStream.
	 */
	public static final boolean WITH_CRC_CHECK = true;
	public static final boolean WITHOUT_CRC_CHECK = false;

	/**
	 * Number of copied bytes between progress callbacks in copyFile; it must be nonzero, because
	 * copyFile divides by it.
	 */
	private static long BLOCK_SIZE = 1024;

	private static final long KB_FACTOR = 1024;
	private static final long MB_FACTOR = KB_FACTOR * 1024;
	private static final long GB_FACTOR = MB_FACTOR * 1024;

	/**
	 * Thresholds for getSizeString: a size must exceed ten of a unit before that unit is used.
	 */
	private static long GB_BOUNDARY = GB_FACTOR * 10;
	private static long MB_BOUNDARY = MB_FACTOR * 10;
	private static long KB_BOUNDARY = KB_FACTOR * 10;

	// Object files are read back only as JDK and Common classes, the types that are written to them.
	private static final ObjectInputFilter OBJECT_FILE_FILTER = ObjectInputFilter.Config.createFilter("java.**;Common.**;!*");



	/**
	 * Size of the object in Java serialized form; 0 for null or when serialization fails.
	 */
	public static long objectSize(Object obj){
		byte[] array=objectToByteArray(obj);
		return (array==null?0:array.length);
	}
	
	/**
	 * Returns null for null input or when writing throws IOException, for example
	 * NotSerializableException. Closing the ObjectOutputStream flushes it, so toByteArray then
	 * holds the complete stream.
	 */
	public static byte[] objectToByteArray(Object obj){
		if(obj==null)return null;
		try{
			ByteArrayOutputStream oBufOutStream=new ByteArrayOutputStream();
			ObjectOutputStream oOutStream=new ObjectOutputStream(oBufOutStream);
			oOutStream.writeObject(obj);
			oOutStream.close();
			return oBufOutStream.toByteArray();
		}catch(IOException ioex){
			return null;
		}
	}

	/**
	 * Any failure, including a missing class or corrupt data, yields null rather than an
	 * exception, so callers cannot tell a failure from a serialized null.
	 */
	public static Object byteArrayToObject(byte[] array){
		if(array==null)return null;
		Object oClonedObject=null;
		try{
			ByteArrayInputStream oBufInStream=new ByteArrayInputStream(array);
			ObjectInputStream oInStream=new ObjectInputStream(oBufInStream);
			oClonedObject=oInStream.readObject();
			oInStream.close();
		}catch(Exception ex){
			oClonedObject=null;
		}
		return oClonedObject;
	}

	/**
	 * Same as objectToByteArray but gzip-compressed. Closing the object stream also finishes the
	 * gzip trailer before the bytes are taken.
	 */
	public static byte[] objectToByteArrayZipped(Object obj){
		if(obj==null)return null;
		try{
			ByteArrayOutputStream oBufOutStream=new ByteArrayOutputStream();
			GZIPOutputStream gOutStream=new GZIPOutputStream(oBufOutStream);
			ObjectOutputStream oOutStream=new ObjectOutputStream(gOutStream);
			oOutStream.writeObject(obj);
			oOutStream.close();
			return oBufOutStream.toByteArray();
		}catch(IOException ioex){
			return null;
		}
	}

	/**
	 * Reverse of objectToByteArrayZipped; returns null on any failure.
	 */
	public static Object byteArrayZippedToObject(byte[] array){
		if(array==null)return null;
		Object oClonedObject=null;
		try{
			ByteArrayInputStream oBufInStream=new ByteArrayInputStream(array);
			GZIPInputStream gInStream=new GZIPInputStream(oBufInStream);
			ObjectInputStream oInStream=new ObjectInputStream(gInStream);
			oClonedObject=oInStream.readObject();
			oInStream.close();
		}catch(Exception ex){
			oClonedObject=null;
		}
		return oClonedObject;
	}

	/**
	 * Deep copy by a serialization round trip. It returns null when the object or anything it
	 * references is not serializable, because objectToByteArray then returns null.
	 */
	public static Object clone(Object oObject){
		return byteArrayToObject(objectToByteArray(oObject));
	}
	
	public static final void setBlockSize(long bs){
		BLOCK_SIZE = bs;
	}

	public static boolean copyFile(String source, String target){
		return copyFile(source, target, null);
	}

	/**
	 * The overload that takes streams closes both streams on success. Here only the input is
	 * closed on failure, and only when the output file could not be opened.
	 */
	public static boolean copyFile(String source, String target, ProgressListener pl){
		BufferedInputStream is = null;
		try {
			is = new BufferedInputStream(new FileInputStream(source));
			BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(target));
			return(copyFile(os, is, pl));
		} catch (Exception x) {
			if (is!=null) try{is.close();}catch(Exception xx){}
			return(false);
		}
	}

	public static boolean copyFile(BufferedOutputStream os, BufferedInputStream is){
		return copyFile(os, is, null);
	}

	/**
	 * Copies byte by byte, so the buffered streams are what keep this fast. The progress listener
	 * gets the running count each time it reaches a multiple of BLOCK_SIZE: with the default 1024
	 * bytes, that is at 1024, 2048 and so on. After the loop it gets one final call with the
	 * total. Returns false on IOException.
	 */
	public static boolean copyFile(BufferedOutputStream os, BufferedInputStream is, ProgressListener pl){
		try {
			int b; 
			long count = 0;
			while ((b = is.read()) != -1){
				os.write(b);
				count++;
				if ((count - (count/BLOCK_SIZE)*BLOCK_SIZE == 0) && (pl!=null)) pl.setSize(count);
			}
			if (pl!=null) pl.setSize(count);
			is.close();
			os.close();
		} catch (FileNotFoundException ex){ return(false);
		} catch (IOException ex) { return(false); }
		return(true);
	}

	/**
	 * Writes the whole stream into the file and closes both; used by installCommDriver to copy
	 * bundled resources.
	 */
	public static boolean copyFile(File file, InputStream instream){
		try {
			BufferedInputStream is = new BufferedInputStream(instream);
			BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(file));
			return(copyFile(os, is));
		} catch (Exception x) {
			return(false);
		}
	}
	
	/**
	 * Plain, uncompressed serialization; readObjectStream reads it back through its fallback path.
	 */
	public static boolean writeObjectStream(String path, Object obj){
		try{
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(path));
			oos.writeObject(obj);
			oos.close();
			return(true);
		}catch(Exception x){
			return(false);
		}
	}
	
	/**
	 * Gzip-compressed serialization, readable by readZippedObjectStream and readObjectStream.
	 */
	public static boolean writeZippedObjectStream(String path, Object obj){
		try{
			GZIPOutputStream zip = new GZIPOutputStream(new FileOutputStream(path));
			ObjectOutputStream oos = new ObjectOutputStream(zip);
			oos.writeObject(obj);
			oos.close();
			return(true);
		}catch(Exception x){
			return(false);
		}
	}

	/**
	 * Grows the result by allocating a new array and copying the old data for each chunk that
	 * arrives. Returns null if the stream is empty or the first read fails. The caller's stream is
	 * closed through the wrapping BufferedInputStream.
	 */
	public static byte[] readBytesFromStream(InputStream is){
		byte[] buffer = new byte[BUFFER_SIZE]; 
		byte[] data = null, newData = null; 
		int read = 0; 
		try {
			BufferedInputStream in = new BufferedInputStream(is);
			do{
				read = in.read(buffer);
				if (read>0){
					newData = new byte[(data==null?0:data.length)+read]; 
					if (data!=null) System.arraycopy(data, 0, newData, 0, data.length);
					System.arraycopy(buffer, 0, newData, (data==null?0:data.length), read); 
					data = newData; 
				}
			}while (read>0);
			in.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return(data);
	}


	
	/**
	 * First tries the gzip form with CRC check. Only if that yields null is the file reopened as a
	 * plain object stream, so a plain file gets read twice.
	 */
	public static Object readObjectStream(String path){
		Object o = readZippedObjectStream(path);
		if (o!=null) return(o);
		try{
			ObjectInputStream ois = new ObjectInputStream(new FileInputStream(path));
			ois.setObjectInputFilter(OBJECT_FILE_FILTER);
			o = ois.readObject();
			ois.close();
			return(o);
		}catch(Exception x){
			return(null);
		}
	}
	
	public static Object readZippedObjectStream(String path){
		return(readZippedObjectStream(path, null, true));
	}

	/**
	 * With crcCheck, the file is decompressed once in full, so a corrupt gzip checksum throws
	 * before deserialization starts. The file is then reopened to read the object. Errors print
	 * their message to out, if given, and return null. The finally block closes whatever is still
	 * open, so the second close calls in the try block do no harm.
	 */
	public static Object readZippedObjectStream(String path, PrintStream out, boolean crcCheck){
		Object o = null;
		GZIPInputStream zip = null;
		ObjectInputStream ois = null;
		try{
			if (crcCheck){
				// reading the whole stream once verifies the gzip checksum
				zip = new GZIPInputStream(new FileInputStream(path));
				byte[] buf = new byte[1024];
		        int len;
		        while ((len = zip.read(buf, 0, 1024)) > 0);
		        zip.close();
			}
			zip = new GZIPInputStream(new FileInputStream(path));
			ois = new ObjectInputStream(zip);
			ois.setObjectInputFilter(OBJECT_FILE_FILTER);
			o = ois.readObject();
			ois.close();
			zip.close();
			return(o);
		}catch(Exception x){
			if (out!=null) out.println(x.getMessage());
			return(null);
		}finally{
			if (ois!=null) try{ois.close();}catch(Exception xx){}
			if (zip!=null) try{zip.close();}catch(Exception xx){}
		}
	}

	/**
	 * The array must be non-empty, since element 0 is read without a check.
	 */
	public static int min(int[] array) {
		int min = array[0];
		for (int i = 1; i < array.length; i++)
			if (array[i] < min) min = array[i];
		return (min);
	}

	public static int max(int[] array) {
		int max = array[0];
		for (int i = 1; i < array.length; i++)
			if (array[i] > max) max = array[i];
		return (max);
	}

	/**
	 * Creation time in milliseconds since the epoch, or null on any error. NOFOLLOW_LINKS reads
	 * the attributes of a symbolic link itself, not of its target.
	 */
	public static  Long getFileCreationDate(String location){
		Path path=Paths.get(location);
		Long ct=null;
		try{
			BasicFileAttributes bfa=Files.readAttributes(path,BasicFileAttributes.class,LinkOption.NOFOLLOW_LINKS);
			ct=bfa.creationTime().toMillis();
		}catch(Exception e){
			ct=null;
		}
		return ct;
	}

	/**
	 * Formats with the default locale of the Formatter, so decimal separators follow the platform
	 * setting.
	 */
	public static String getFormatted(String format,double val){
		Formatter form = new Formatter();
		form.format(format, val);
		return form.toString();
	}

	/**
	 * Splits milliseconds into hours, minutes, seconds and milliseconds. For example, 3723456
	 * gives 3723 whole seconds, hh=1, mm=(3723-3600)/60=2, ss=3 and ttt=456, which yields
	 * "01:02:03.456". Hours are not wrapped at 24 and may exceed two digits.
	 */
	public static String getHHMMSSTTT(long t){
		Long fullTime = t / 1000;
		int hh = (int) (fullTime / 3600);
		int mm = (int) ((fullTime - (hh * 3600)) / 60);
		int ss = (int) (fullTime - (hh * 3600) - (mm * 60));
		int ttt = (int) (t - (fullTime * 1000));
		return (fillLeadingZeros(Integer.toString(hh), 2) + ":"
		+ fillLeadingZeros(Integer.toString(mm), 2) + ":"
		+ fillLeadingZeros(Integer.toString(ss), 2) + "."
		+ fillLeadingZeros(Integer.toString(ttt), 3));
	}

	/**
	 * Pads to at least i characters; longer strings are returned unchanged.
	 */
	public static String fillLeadingZeros(String string, int i){
		while (string.length()<i) string = "0"+string;
		return(string);
	}

	/**
	 * Places icon2 to the right of icon1. Width is the sum of the widths and height is the taller
	 * of the two, so the shorter icon leaves transparent ARGB pixels below it.
	 */
	public static ImageIcon appendIcons(ImageIcon icon1,ImageIcon icon2){
		BufferedImage bi = new BufferedImage(icon1.getIconWidth()+icon2.getIconWidth(), Math.max(icon1.getIconHeight(),icon2.getIconHeight()), BufferedImage.TYPE_INT_ARGB);
    	Graphics g = bi.getGraphics();
    	g.drawImage(icon1.getImage(), 0, 0, null);
    	g.drawImage(icon2.getImage(), icon1.getIconWidth(), 0, null);
    	return(new ImageIcon(bi));
	}

	/**
	 * Lays over onto under, both read at under's size. Fully opaque over pixels stay as they are.
	 * Fully transparent ones take the under pixel, forced opaque. Partly transparent ones are
	 * blended per channel by over's alpha. Returns null if either grab fails or is interrupted.
	 */
	public static Image composite(Component who, Image under, Image over){
		int w = under.getWidth(who);
		int h = under.getHeight(who);
		int[] underPix = new int[w * h];
		int[] overPix = new int[w * h];
		boolean gotUnder = false;
		boolean gotOver = false;
		try {
			gotUnder = new PixelGrabber(under, 0, 0, w, h, underPix, 0, w).grabPixels();
			gotOver = new PixelGrabber(over, 0, 0, w, h, overPix, 0, w).grabPixels();
		} catch (InterruptedException e) {}
		if (gotUnder && gotOver){
			for (int i = 0; i < w * h; i++){
				if ((overPix[i] & 0xff000000) != 0xff000000){
					if ((overPix[i] & 0xff000000) == 0x00000000){
						overPix[i] = underPix[i] | 0xff000000;
					}else{
						// The int shift keeps the sign, so alpha values of 128 or more come out
						// negative and are corrected by adding 256. For example, alpha 0x80 gives
						// -128, which becomes 128, so p is about 0.502 and the colour is an almost
						// even mix.
						int sub = ((overPix[i] & 0xff000000) >> 24);
						sub = (sub < 0 ? 256 + sub : sub);
						float p = sub / 255.0f;
						float pl = 1.0f - p;
						// The result alpha is always 0xff, so the composite image is fully opaque.
						overPix[i] =
							0xff000000 +
							((int)(((underPix[i] & 0x00ff0000) >> 16) * pl) + (int)(((overPix[i] & 0x00ff0000) >> 16) * p) << 16) +
							((int)(((underPix[i] & 0x0000ff00) >>  8) * pl) + (int)(((overPix[i] & 0x0000ff00) >>  8) * p) <<  8) +
							((int)((underPix[i] & 0x000000ff) * pl) + (int)((overPix[i] & 0x000000ff) * p));
					}
				}
			}
			return(who.createImage(new MemoryImageSource(w, h, overPix, 0, w)));
		}
		return(null);
	}

	/**
	 * Keeps maxChars/2 characters from each end around " ... ". For example, "abcdefghij" with 4
	 * gives "ab ... ij". An odd maxChars drops one character, and the result is longer than
	 * maxChars by the five-character marker.
	 */
	public static String limit(String str, int maxChars){
		if (str.length()>maxChars){
			str = str.substring(0,maxChars/2)+" ... "+str.substring(str.length()-(maxChars/2));
		}
		return(str);
	}

	/**
	 * Like limit(String, int), but with separate counts for the head and the tail; strings no
	 * longer than their sum are left unchanged.
	 */
	public static String limit(String str, int charsBefore, int charsBehinde){
		if (str.length()>charsBefore+charsBehinde){
			str = str.substring(0,charsBefore)+" ... "+str.substring(str.length()-charsBehinde);
		}
		return(str);
	}

	@SuppressWarnings("unchecked")
	public static ArrayList<byte[]> getMacAddresses(){
		ArrayList<byte[]> addresses = new ArrayList<byte[]>();
		try {
			Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces.hasMoreElements()) {
				NetworkInterface nif = (NetworkInterface)interfaces.nextElement();
				if (nif.getHardwareAddress()!=null){
					byte[] address = nif.getHardwareAddress();	
					if (address.length == 6){
						addresses.add(address);
					}
				}
			}
		} catch (Exception e) {}
		return(addresses);
	}
	
	/**
	 * Picks the largest unit the size exceeds ten times over and rounds half up. For example,
	 * 15000000 bytes exceeds 10 MiB, and 15000000/1048576 is about 14.3, which rounds to "14 MB".
	 * 5000 is below the 10 kB boundary and gives "5000 Byte".
	 */
	public static String getSizeString(long size){
		String sizeString = "";
		if (size>GB_BOUNDARY){
			sizeString = (int)((float)size/(float)(GB_FACTOR)+0.5f)+" GB";
		}else if (size>MB_BOUNDARY){
			sizeString = (int)((float)size/(float)(MB_FACTOR)+0.5f)+" MB";
		}else if (size>KB_BOUNDARY){
			sizeString = (int)((float)size/(float)(KB_FACTOR)+0.5f)+" kB";
		}else{
			sizeString = (size)+" Byte";
		}
		return(sizeString);
	}
	
	/**
	 * Encodes with the platform default charset; unzipString decodes with the same charset, so
	 * both ends must share it.
	 */
	public static byte[] zipString(String s){
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			GZIPOutputStream zs = new GZIPOutputStream(baos); 
			zs.write(s.getBytes());
			zs.close();
			return(baos.toByteArray());
		} catch (Exception e){
			return(null);
		}
	}
	
	/**
	 * Decompresses in 128-byte reads until the stream reports no more data; returns null on a bad
	 * gzip stream or null input.
	 */
	public static String unzipString(byte[] b){
		try {
			ByteArrayOutputStream unzipped = new ByteArrayOutputStream();
			int readBytes = 0;
			byte[] buffer = new byte[128];
			ByteArrayInputStream sis = new ByteArrayInputStream(b);
			GZIPInputStream gzis = new GZIPInputStream(sis);
			do {
				readBytes = gzis.read(buffer);
				if (readBytes > 0) {
					unzipped.write(buffer, 0, readBytes);
				}
			} while (readBytes>0);
			gzis.close();
			return(new String(unzipped.toByteArray()));
		} catch (Exception e){
			return(null);
		}
	}
	
	/**
	 * nameList and folderNames run in parallel: entry i is the path of file i relative to folder
	 * i, as zipFile computes it. Target folders of the archive are not created here.
	 */
	public static void createZipArchive(ArrayList<String> nameList, ArrayList<String> folderNames, String archiveFileName) throws Exception{
		ZipOutputStream zipOut=new ZipOutputStream(new FileOutputStream(archiveFileName));
		try{
			for(int i=0;i<nameList.size(); i++){
				zipFile(zipOut, nameList.get(i), folderNames.get(i));
			}
		}finally{
			zipOut.close();
		}
	}

	/**
	 * The archive is written into the parent folder of path, and entries are named relative to
	 * that parent, so they start with path's own folder name. For example, /home/u/data gives
	 * archiveDirName /home/u and entries such as data/x.txt.
	 */
	public static void createZipArchive(File path,String archiveName) throws Exception{
		if(!path.exists()){
			throw new Exception("No such path \""+path.getAbsolutePath());
		}else{
			String fileDir = path.toPath().toAbsolutePath().normalize().toString();
			String archiveDirName = fileDir.substring(0,fileDir.lastIndexOf(File.separator));
			//archive must not be put into root folder
			if(!archiveDirName.contains(File.separator)){
				throw new Exception("Zipping a root is not allowed.");
			}else{
				//make sure any target folders exist. Local function createZipArchive(Arraylist<String>...) doesn't do that!
				if(archiveName.contains(File.separator)){
					String folderPart=archiveName.substring(0,archiveName.lastIndexOf(File.separator));
					File f=new File(archiveDirName+File.separator+folderPart);
					if(!f.exists()){
						if(!f.mkdirs()){
							throw new Exception("Unable to create folder(s).");
						}
					}
				}
				//create the archive file
				File f=new File(archiveDirName+File.separator+archiveName);
				f.createNewFile();
				//fill recursively
				File dirStructure = new File(fileDir);
				ZipOutputStream zipOut=new ZipOutputStream(new FileOutputStream(archiveDirName+File.separator+archiveName));
				try{
					zipFiles(zipOut,dirStructure,archiveDirName,archiveName);
				}finally{
					zipOut.close();
				}
			}

		}
	}
	
	/**
	 * Recurses through every subfolder; listFiles returns null for an unreadable folder, so the
	 * loop needs a listable directory.
	 */
	private static void zipFiles(ZipOutputStream zipOut,File directory,String archiveDirName, String archiveName) throws Exception{
		File[] files = directory.listFiles();
		for(File f : files){
			if(f.isDirectory()){
				zipFiles(zipOut, f, archiveDirName, archiveName);
			}else if(f.isFile()){
				//add a file to the archive if it is not the archive file itself and no zip file at all
				if(!f.getAbsolutePath().endsWith(archiveName)&&!f.getAbsolutePath().toLowerCase().endsWith(".zip")){
					String fileName = f.getAbsolutePath();
					zipFile(zipOut, fileName, archiveDirName);
				}
			}
		}
	}
	
	/**
	 * Extracts every entry under targetFolder after isInsideFolder confirms that the resolved path
	 * stays inside it. Parent folders are created for each entry, so archives without directory
	 * entries still extract.
	 */
	public static void unzipArchive(File archiveFile, File targetFolder) throws Exception{
		//in order to avoid exceptions caused by target folder or archive file
		if(!archiveFile.exists()){
			throw new Exception("Archive doesn't exist");
		}else{
			//if targetFolder doesn't exist, create it
			 if(!targetFolder.exists()){ 
				if(!targetFolder.mkdirs()){
				throw new Exception("Unable to create folder(s).");
				}
			}
		}
		byte[] buf = new byte[1024];
		ZipFile zipFile = new ZipFile(archiveFile);
	    try {
		    for (Enumeration en = zipFile.entries(); en.hasMoreElements();) {
		        	ZipEntry entry = (ZipEntry)en.nextElement();
		        	String targetFilePathName = targetFolder.getAbsolutePath()+File.separator+entry.getName(); 
		        	if(!isInsideFolder(new File(targetFolder.getAbsolutePath()), new File(targetFilePathName))){
		        		throw new Exception("Archive entry \""+entry.getName()+"\" is outside of the target folder.");
		        	}
		        	String fullTargetFolderName = targetFilePathName.substring(0,targetFilePathName.lastIndexOf(File.separator));
		        	File newFolder = new File(fullTargetFolderName);
					if(!newFolder.exists()){ 
							if(!newFolder.mkdirs()){
								throw new Exception("Unable to create target folder(s) for the file \""+targetFilePathName+"\".");
							}
					}
		        	if(entry.isDirectory()){
		        		new File(targetFilePathName).mkdirs();
		        		continue;
		        	}
		        	BufferedInputStream in = new BufferedInputStream(zipFile.getInputStream(entry));
		        	BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(new File(targetFilePathName)));
		        	int len;
		        	while ((len = in.read(buf)) > 0) {
		        		out.write(buf, 0, len);
		        	}
		        	out.flush();
		        	out.close();
		        	in.close(); 
		    }
	    } finally {
	    	zipFile.close();
	    }
	}
	
	/**
	 * The entry name is the part of realFilePath after the first occurrence of archiveDirName and
	 * one separator character, so the file path must contain that folder name.
	 */
	private static void zipFile(ZipOutputStream zipOut, String realFilePath, String archiveDirName) throws Exception{
		String fileName =realFilePath.substring(realFilePath.indexOf(archiveDirName)+archiveDirName.length()+1);
			//Begin writing a new ZIP file entry and positions the stream to the start of the entry data.
			FileInputStream inFile = new FileInputStream(realFilePath);
			zipOut.putNextEntry(new ZipEntry(fileName));
			byte[] buf = new byte[1024];
			int len;
			while ((len = inFile.read(buf)) > 0) {
				zipOut.write(buf, 0, len);
			}
			inFile.close();			
	}

	/**
	 * Only on Windows, copies three bundled resources into the running JRE: the DLL into its
	 * binary folder, the jar into the first extension folder and the properties file into lib.
	 * Each copy happens only if the target folder exists and the file is missing.
	 */
	public static void installCommDriver(String fullResourcePath){
		String os = System.getProperty("os.name");
		String dllName = "win32com.dll";
		String commName = "comm.jar";
		String propertiesName = "javax.comm.properties";
		
		if (os.toLowerCase().contains("windows")){
			String binPath = System.getProperty("sun.boot.library.path")+File.separator;
			// lib is found by cutting the binary path at its first "bin" and appending lib, so the
			// JRE path must contain "bin" at that place.
			String libPath = binPath.substring(0,binPath.indexOf("bin"))+"lib"+File.separator;
			String libExtPath = System.getProperty("java.ext.dirs");
			// java.ext.dirs may list several folders separated by semicolons; only the first is
			// used. When the property is absent, the null check below skips the jar.
			if (libExtPath != null && libExtPath.contains(";")) libExtPath = libExtPath.substring(0,libExtPath.indexOf(";"));
			if (libExtPath != null) libExtPath += File.separator;
						
			String dllPath = binPath+dllName;
			String commPath = libExtPath+commName;
			String propertiesPath = libPath+propertiesName;

			File f = new File(binPath);
			if (f.exists()){
				f = new File(dllPath);
				if (!f.exists()){
					InputStream is = Loader.getInputStream(fullResourcePath, dllName);
					if (is != null){
						copyFile(new File(dllPath),is);
					}
				}
			}
			
			f = (libExtPath==null?null:new File(libExtPath));
			if (f!=null && f.exists()){
				f = new File(commPath);
				if (!f.exists()){
					InputStream is = Loader.getInputStream(fullResourcePath, commName);
					if (is != null){
						copyFile(new File(commPath),is);
					}
				}
			}
			
			f = new File(libPath);
			if (f.exists()){
				f = new File(propertiesPath);
				if (!f.exists()){
					InputStream is = Loader.getInputStream(fullResourcePath, propertiesName);
					if (is != null){
						copyFile(new File(propertiesPath),is);
					}
				}
			}
		}
	}

	/**
	 * Unlike createZipArchive, entry names here are relative to dir itself, so dir's own name is
	 * not part of them.
	 */
	public static void zipDirectory(File dir, String zipDirName) throws Exception {
		ArrayList<String> filesList = new ArrayList<String>();
		populateFilesList(dir, filesList);
		FileOutputStream fos = new FileOutputStream(zipDirName);
		ZipOutputStream zos = new ZipOutputStream(fos);
		try {
			for (String filePath : filesList) {
				ZipEntry ze = new ZipEntry(filePath.substring(dir.getAbsolutePath().length() + 1, filePath.length()));
				zos.putNextEntry(ze);
				FileInputStream fis = new FileInputStream(filePath);
				byte[] buffer = new byte[1024];
				int len;
				while ((len = fis.read(buffer)) > 0) {
					zos.write(buffer, 0, len);
				}
				zos.closeEntry();
				fis.close();
			}
		} finally {
			zos.close();
		}
		fos.close();
	}

	/**
	 * Adds absolute paths of all regular files, walking subfolders depth first; empty folders
	 * produce no entries.
	 */
	private static ArrayList<String> populateFilesList(File dir,ArrayList<String> filesListInDir) throws IOException {
		File[] files = dir.listFiles();
		for (File file : files) {
			if (file.isFile())
				filesListInDir.add(file.getAbsolutePath());
			else
				filesListInDir = populateFilesList(file, filesListInDir);
		}
		return filesListInDir;
	}

	/**
	 * Streams the archive entry by entry. Any entry whose resolved path leaves destDir closes both
	 * streams and throws before anything is written for it. Parent folders are created for each
	 * file entry.
	 */
	public static void unzip(String zipFilePath, String destDir) throws Exception {
		 File dir = new File(destDir);
		 if(!dir.exists()) dir.mkdirs();
		 byte[] buffer = new byte[1024];
		 FileInputStream fis = new FileInputStream(zipFilePath);
		 ZipInputStream zis = new ZipInputStream(fis);
		 ZipEntry ze = zis.getNextEntry();
		 while(ze!=null){
			   String fileName = ze.getName();
		       File newFile = new File(destDir + File.separator + fileName);
		       if (!isInsideFolder(new File(destDir + File.separator), newFile)) {
		    	   zis.close();
		    	   fis.close();
		    	   throw new Exception("Archive entry \""+fileName+"\" is outside of the target folder.");
		       }
		       if (ze.isDirectory()) {
		    	   newFile.mkdirs();
		    	   zis.closeEntry();
		    	   ze = zis.getNextEntry();
		    	   continue;
		       }
		       new File(newFile.getParent()).mkdirs();
		       FileOutputStream fos = new FileOutputStream(newFile);             
		       int len;
		       while ((len = zis.read(buffer)) > 0) {
		    	   	fos.write(buffer, 0, len);
		       }
		       fos.close();   
		       zis.closeEntry();
		       ze = zis.getNextEntry();
		 }
		 zis.closeEntry();
		 zis.close();
		 fis.close();
	 }

	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. The separator added to the
	 * prefix keeps a sibling such as /a/bc from matching folder /a/b.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath();
		String target = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}

	private static String[] illegalPathChars = new String[] {
		"\"","?","<",">",":","*","|"
	};
	
	/**
	 * A leading drive such as "C:" is kept so its colon survives, and each other listed character
	 * becomes "_". For example, "C:\a?b" becomes "C:\a_b". Slashes and backslashes are not listed,
	 * so separators stay.
	 */
	public static String legalizePath(String path){
		boolean hasDrive = path.length()>1 && path.charAt(1)==':';
		String s = path;
		if (hasDrive) s = s.substring(2);
		for (String c : illegalPathChars){
			s = s.replace(c, "_");
		}
		return(hasDrive?path.substring(0,2)+s:s);		
	}

	private static final String[] ILLEGAL_FILE_NAME_CHARS = {"\"","?","<",">",":","*","|","\\","/"};
	private static final String[] FORBIDDEN_FILE_NAME_STARTS = {"CON", "PRN", "AUX", "NUL", "COM1", "COM2", "COM3", "COM4", "COM5", "COM6", "COM7", "COM8", "COM9", "LPT1", "LPT2", "LPT3", "LPT4", "LPT5", "LPT6", "LPT7", "LPT8", "LPT9" };
	
	/**
	 * Also rejects control characters below 32, a trailing space or dot, and the reserved device
	 * names, alone or followed by "."; that match is case-sensitive. The name must be non-empty,
	 * because its last character is read without a check.
	 */
	public static boolean isLegalFileName(String name){
		boolean legal = true;
		for (int i=0; i<name.length(); i++){
			for (String s : ILLEGAL_FILE_NAME_CHARS) {
				legal = legal&&!name.substring(i,i+1).equals(s);
			}
			legal = legal&&(name.charAt(i)>31); 
		}
		legal = legal&&(name.charAt(name.length()-1)!=' ')&&(name.charAt(name.length()-1)!='.');
		for (String s : FORBIDDEN_FILE_NAME_STARTS){
			legal = legal&&!name.equals(s)&&!name.startsWith(s+".");
		}  
		return(legal);		
	}

	/**
	 * Empty paths are illegal. A drive prefix is skipped only for an uppercase letter A to Z
	 * followed by ":". The first illegal character ends the check.
	 */
	public static boolean isLegalPath(String path){
		ArrayList<String> illegals = new ArrayList<String>();
		illegals.addAll(Arrays.asList(illegalPathChars));
		boolean legal = !path.isEmpty();
		if (legal) {	
			char[] cs = new char[1];
			String checkPart = (path.length()>1&&path.charAt(1)==':'&&path.charAt(0)>='A'&&path.charAt(0)<='Z')?path.substring(2):path;
			for (char c : checkPart.toCharArray()){
				cs[0] = c;
				legal = legal&&!illegals.contains(new String(cs));
				if (!legal) {
					return(legal);
				}
			}
			return(legal);	
		}else{
			return(legal);
		}
	}
	
	/**
	 * Allows ASCII letters, ".", "-", apostrophe and space. A lead byte of 195 must be followed by
	 * a byte from 128 to 191. Any other byte, or a lead byte at the very end (the following index
	 * is then out of range and caught), makes the name invalid.
	 */
	public static boolean isValidHumanName(String s){
		
		boolean valid = s.length() > 0;
		byte[] cb = s.getBytes();
		try {
			for (int i=0; i<cb.length && valid; i++) {
				int c = HexTool.byteToInt(cb[i]);
				if (c >= 0 && c <= 127)
					valid = valid && ((c >= 65 && c <= 90) || (c >= 97 && c <= 122)
									   || (c == 46) || (c == 45)
			                           || c == 39 || c==32);
				else if (c == 195) {
					// two-byte UTF-8 sequence for Latin-1 letters
					c = HexTool.byteToInt(cb[i+1]);
					i++;
					valid = valid && (c >= 128 && c <= 191);
				} else
					valid = false;
			}
		} catch (Exception e) {
			valid = false;
		}
		return(valid);
	}

	/**
	 * True only if the gzip-serialized form of obj is byte-for-byte equal to the file content,
	 * matching what writeZippedObjectStream writes for the same object.
	 */
	public static boolean checkSaving(Object obj, String path) {
		boolean ok = true;
		try{
			byte[] objBytes = objectToByteArrayZipped(obj);
			File f = new File(path);
			byte[] fileBytes = new byte[(int)f.length()];
			BufferedInputStream in=new BufferedInputStream(new FileInputStream(f));
			in.read(fileBytes);
			in.close();
			ok = (Arrays.compare(objBytes, fileBytes) == 0);
		}catch(Exception e){
			ok = false;	
		}
		return(ok);
	}
}
