/*
 * Reads each entry of one jar, computes a CRC-32 for each file entry, and records the entry names
 * in order together with their four-byte checksums. The per-file checksums are concatenated into
 * one array, whose own CRC-32 serves as a summary. The names, the array and the summary go into a
 * JarZipInfo, which Tools.writeZippedObjectStream writes next to the jar with .jar replaced by
 * .jzi. Directory entries are created under a temporary folder and get no checksum.
 */
package Common.tests;

import Common.Tools.CRC;
import Common.Tools.HexTool;
import Common.Tools.JarZipInfo;
import Common.Tools.Tools;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class CrcConfigTest{
    //CONSTANTS
    private final String TEMPORARY_FOLDER = "D:\\Illumination-Suite-SVN\\ISE-(HiRes)\\Jar-Compare\\Tmp\\";
    private final String ARCHIVE_PATH = "D:\\Illumination-Suite-SVN\\ISE-(HiRes)\\Jar-Compare\\ColorTools-03.jar";
    
    //INSTANCE ATTRIBUTES
    private ArrayList<byte[]> crcs = new ArrayList<byte[]>();
    /**
     * Created fresh at the start of each unzip run.
     */
    private ArrayList<String> classPaths;
    
    //STATIC METHODS
    public static void main(String[] args) {
        new CrcConfigTest().execute();
        System.exit(0);
    }
    
    //EXECUTION
    private void execute(){        
        unzip();
    }
    
    private void unzip(){
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(ARCHIVE_PATH);
            Enumeration entries = zipFile.entries();
            classPaths = new ArrayList<String>();
            
            while (entries.hasMoreElements()){
                ZipEntry entry = (ZipEntry) entries.nextElement();
                
                if (entry.isDirectory()){
                    // Only directories are created on disk; file entries are read into memory, and
                    // only their checksum and name are kept.
                    System.out.println("Extracting directory: " + TEMPORARY_FOLDER+entry.getName());
                    (new File(TEMPORARY_FOLDER+entry.getName())).mkdirs();
                    continue;
                }else{
                    System.out.print("Extracting file: " + TEMPORARY_FOLDER+entry.getName());
                    
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // copyInputStream closes the BufferedOutputStream, which flushes it into baos
                    // before toByteArray is called. Without that close, the last buffered bytes
                    // would be missing from the checksum.
                    copyInputStream(zipFile.getInputStream(entry), new BufferedOutputStream(baos));
                    byte[] buffer = baos.toByteArray();
                    int crc = (int)CRC.getCRC_32(buffer);
                    
                    System.out.println(" "+HexTool.toTwoHexQuad(crc));
                    
                    byte[] crcBytes = new byte[4];
                    HexTool.insertIntAt(crc, 0, crcBytes);
                    classPaths.add(entry.getName());
                    crcs.add(crcBytes);
                }
            }
            
            // Closed here and again in finally; exceptions from the second close are ignored.
            zipFile.close();
            
            // The checksum of entry k lands at offset 4k. With three files, the array is 12 bytes
            // long, filled at 0 to 3, 4 to 7 and 8 to 11.
            byte[] crcSummary = new byte[4*crcs.size()];
            int count = 0;
            for(byte[] oneCrc : crcs)
                System.arraycopy(oneCrc, 0, crcSummary, count++*4, 4);
            
            int crc = (int)CRC.getCRC_32(crcSummary);
            
            JarZipInfo jzi = new JarZipInfo(ARCHIVE_PATH, crcSummary, crc, classPaths);
            // String.replace swaps every occurrence of .jar in the path, not just the suffix.
            Tools.writeZippedObjectStream(ARCHIVE_PATH.replace(".jar", ".jzi"), jzi);
            
            System.out.println("Sum CRC: "+HexTool.toTwoHexQuad(crc));
            
        }catch (IOException ioe){
            System.err.println("Unhandled exception:");
            ioe.printStackTrace();
            return;
        }finally{
            if (zipFile != null){
                try { zipFile.close(); } catch (IOException e) { }
            }
        }
    }
    
    /**
     * Copies until read returns -1 at end of stream, then closes both streams; a read of 0 bytes
     * keeps the loop going.
     */
    private void copyInputStream(InputStream in, OutputStream out) throws IOException{
        byte[] buffer = new byte[1024];
	int len;
        while((len = in.read(buffer)) >= 0)
	    out.write(buffer, 0, len);
        
        in.close();
        out.close();
    }

}
