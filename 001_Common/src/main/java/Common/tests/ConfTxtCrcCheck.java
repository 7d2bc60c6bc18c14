/*
 * Computes the CRC-32 of two fixed files through CRC.getCRC_32 and prints each checksum as a
 * hexadecimal value prefixed with 0x.
 */
package Common.tests;

import Common.Tools.CRC;
import Common.Tools.HexTool;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

public class ConfTxtCrcCheck {
    //CONSTANTS
    private final String CONF_TXT_FILE_PATH = "D:\\Common-Libraries\\Common\\Data\\Neuer Ordner\\conf_ohne.txt";
    private final String LUP_1_FILE_PATH = "D:\\Common-Libraries\\Common\\Data\\Neuer Ordner\\572E0904.LUP";

    public static void main(String[] args) {
        new ConfTxtCrcCheck().execute();
        System.exit(0);
    }

    private void execute() {
        try{
            long crc32 = getCrc(CONF_TXT_FILE_PATH);
            // The long checksum is narrowed to int before formatting; a CRC-32 fits in the low 32
            // bits, so nothing of the checksum is lost.
            System.out.println("0x"+HexTool.toTwoHexQuad((int)crc32));
            crc32 = getCrc(LUP_1_FILE_PATH);
            System.out.println("0x"+HexTool.toTwoHexQuad((int)crc32));
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    private long getCrc(String path) throws Exception{
        File f = new File(path);
        // The buffer is sized from the file length and filled by one read call before the checksum
        // is taken.
        byte[] buffer = new byte[(int) f.length()]; 
        BufferedInputStream bi = new BufferedInputStream(new FileInputStream(f));
        bi.read(buffer);
        bi.close();

        return CRC.getCRC_32(buffer);
    }
    
}
