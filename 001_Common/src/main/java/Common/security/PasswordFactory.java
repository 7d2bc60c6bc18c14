/*
 * Turns an account name and an expiry time (now plus a number of days, in epoch milliseconds) into
 * a password, and reads that time back from an account/password pair. generatePassword pads the
 * shorter of account and time string with '_' so both are the same length. pack then maps each
 * account character, together with the time digit at the same position, to a letter from
 * LETTER_TREE and appends a two-character hex XOR checksum. getExpireDate pads the account the
 * same way and unpack reverses the lookup, returning 0 when the checksum or the parse fails.
 */
package Common.security;

import Common.Tools.HexTool;

import java.util.HashMap;

/**
 * Generates a password for an account that encodes an
 * expiry time (current system time plus a number of days),
 * and reads that expiry time back from an account/password pair.
 */
public class PasswordFactory {
  /**
   * Keyed by the account character as a byte; each row is indexed by the time digit at the same
   * position (0-9), or by 10 for a '_' padding position.
   */
  private static HashMap<Byte, char[]> LETTER_TREE = new HashMap<Byte, char[]>();
  
  static {
    fillLetterTree();
  }
  
  /**
   * Combination table for ascii letters
   */
  private static void fillLetterTree(){
    // Every row holds 11 letters, so indices 0 through 10 from pack are always in range.
    char a[] = new char[]{'F','K','A','G','K','U','L','X','O','B','J'};
    char b[] = new char[]{'X','K','G','R','P','J','N','L','S','D','B'};
    char c[] = new char[]{'O','C','W','L','U','D','I','A','E','F','V'};
    char d[] = new char[]{'Q','J','T','F','A','W','L','V','D','H','N'};
    char e[] = new char[]{'T','Y','E','Q','O','L','X','J','H','V','G'};
    char f[] = new char[]{'V','H','I','N','A','U','L','O','K','B','J'};
    char g[] = new char[]{'I','M','G','C','B','K','E','A','D','S','U'};
    char h[] = new char[]{'H','J','G','U','D','Q','W','M','T','E','B'};
    char i[] = new char[]{'Y','N','P','K','I','Q','C','U','M','A','E'};
    char j[] = new char[]{'O','C','D','I','V','H','P','Z','K','G','Y'};
    char k[] = new char[]{'A','I','E','Q','J','M','R','F','B','T','C'};
    char l[] = new char[]{'D','W','P','J','A','N','Q','X','L','G','M'};
    char m[] = new char[]{'B','P','S','Q','V','K','I','D','O','U','W'};
    char n[] = new char[]{'R','U','G','L','V','X','K','M','W','N','I'};
    char o[] = new char[]{'I','F','P','T','Q','R','L','E','A','Y','B'};
    char p[] = new char[]{'J','D','V','E','R','X','W','S','O','A','I'};
    char q[] = new char[]{'K','C','B','P','G','Y','R','F','N','O','S'};
    char r[] = new char[]{'Q','J','A','W','H','L','T','S','G','K','D'};
    char s[] = new char[]{'W','L','B','N','J','H','G','E','X','Y','F'};
    char t[] = new char[]{'H','X','E','F','I','W','D','C','O','L','M'};
    char u[] = new char[]{'U','Q','E','L','I','M','A','N','B','T','W'};
    char v[] = new char[]{'I','L','Q','W','F','V','D','O','R','C','J'};
    char w[] = new char[]{'G','Z','B','K','P','T','F','N','A','M','R'};
    char x[] = new char[]{'I','E','C','Y','M','A','X','T','G','F','K'};
    char y[] = new char[]{'B','U','G','P','H','X','W','A','Y','S','N'};
    char z[] = new char[]{'E','G','A','J','W','V','I','G','T','U','K'};
    char space[] = new char[]{'K','V','A','R','E','H','Y','O','L','D','T'};
    char underscore[] = new char[]{'A','T','C','W','R','Q','B','I','N','Y','L'};
    
    // Only uppercase letters, space and underscore have rows, so an account may contain only these
    // characters; any other character makes pack fail and unpack return 0.
    LETTER_TREE.put((byte)'A',a);
    LETTER_TREE.put((byte)'B',b);
    LETTER_TREE.put((byte)'C',c);
    LETTER_TREE.put((byte)'D',d);
    LETTER_TREE.put((byte)'E',e);
    LETTER_TREE.put((byte)'F',f);
    LETTER_TREE.put((byte)'G',g);
    LETTER_TREE.put((byte)'H',h);
    LETTER_TREE.put((byte)'I',i);
    LETTER_TREE.put((byte)'J',j);
    LETTER_TREE.put((byte)'K',k);
    LETTER_TREE.put((byte)'L',l);
    LETTER_TREE.put((byte)'M',m);
    LETTER_TREE.put((byte)'N',n);
    LETTER_TREE.put((byte)'O',o);
    LETTER_TREE.put((byte)'P',p);
    LETTER_TREE.put((byte)'Q',q);
    LETTER_TREE.put((byte)'R',r);
    LETTER_TREE.put((byte)'S',s);
    LETTER_TREE.put((byte)'T',t);
    LETTER_TREE.put((byte)'U',u);
    LETTER_TREE.put((byte)'V',v);
    LETTER_TREE.put((byte)'W',w);
    LETTER_TREE.put((byte)'X',x);
    LETTER_TREE.put((byte)'Y',y);
    LETTER_TREE.put((byte)'Z',z);
    LETTER_TREE.put((byte)' ',space);
    LETTER_TREE.put((byte)'_',underscore);
  } 
  
  
    
  public String generatePassword(String account, int days){
    // calculate expire
    long addTime = days * 24 * 60 * 60 * 1000L;   
    // A current time of 13 digits yields a 13-digit genTime, which sets the width both strings are
    // padded to.
    String genTime = Long.toString(System.currentTimeMillis() + addTime);

    // adjust length
    if(genTime.length() > account.length()){
      int delta = genTime.length() - account.length();
      // The shorter string is centred with '_': account "BOB" against 13 digits gives delta 10,
      // offset 5, so the account becomes "_____BOB_____".
      int delta2 = delta/2;
      
      char unc[] = account.toCharArray();
      char nunc[] = new char[genTime.length()];
      
      for(int i=0; i < nunc.length; i++)
        nunc[i] = '_';
      System.arraycopy(unc, 0, nunc, delta2, unc.length);
      account = new String(nunc);
    } else if(genTime.length() < account.length()){
      int delta = account.length() - genTime.length();
      int delta2 = delta/2;
      
      char unc[] = genTime.toCharArray();
      char nunc[] = new char[account.length()];
      
      for(int i=0; i < nunc.length; i++)
        nunc[i] = '_';
      System.arraycopy(unc, 0, nunc, delta2, unc.length);
      genTime = new String(nunc);
    }
       
    // pack generated stuff using the account name
    char cGenTime[] = genTime.toCharArray();
    char cAccount[] = account.toCharArray();
    // Both arrays now have equal length, which pack relies on when it indexes cGenTime with the
    // account's indices.
    char cpw[] = pack(cGenTime, cAccount);
    
    return new String(cpw);
  }
  
  public long getExpireDate(String account, String password){
    // adjust account length
    if(account.length() < password.length()-2){
      int delta = password.length()-2 - account.length();
      int delta2 = delta/2;
      
      char unc[] = account.toCharArray();
      char nunc[] = new char[password.length()-2];
      
      for(int i=0; i < nunc.length; i++)
        nunc[i] = '_';
      System.arraycopy(unc, 0, nunc, delta2, unc.length);
      account = new String(nunc);
    } 
    
    return unpack(account.toCharArray(), password.toCharArray());
  }

  private char[] pack(char[] cGenTime, char[] cUser){
    // One output letter per padded account character, plus two trailing checksum characters.
    char pw[] = new char[cUser.length+2];
    char number[] = new char[1];
    int j;
    int checksum = 0;
    
    // Encode
    for(int i=0; i < cUser.length; i++){
      char letters[] = LETTER_TREE.get((byte)cUser[i]);
      
      // determine position
      if(cGenTime[i] == '_')
        j=10;
      else {
        number[0] = cGenTime[i];
        // Parses a single digit character, giving a column from 0 to 9.
        j=Integer.parseInt(new String(number));
      }
      
      pw[i] = letters[j];
      // The checksum is the XOR of the letters' char codes; unpack recomputes it over the same
      // positions.
      checksum = checksum ^ pw[i];
    }
      
    // add checksum
    char scs[] = HexTool.toHex((byte)checksum).toCharArray();
    // Only the first two characters of the hex string are stored; unpack parses them back in base
    // 16.
    pw[pw.length-2] = scs[0];    
    pw[pw.length-1] = scs[1];
    
    return pw;
  }
  
  /**
   * Any exception, such as an account character with no row or an empty password, leaves t at 0.
   */
  private long unpack(char[] cUser, char[] cpw){
    long t=0;
    try {
      String genTime = "";
      char scs[] = new char[2];
      scs[0] = cpw[cpw.length-2];
      scs[1] = cpw[cpw.length-1];
      int expectedChecksum = Integer.parseInt(new String(scs),16);
      int checksum = 0;
      
      for (int i = 0; i < cUser.length; i++) {
        checksum = checksum ^ cpw[i];
        char[] letters = LETTER_TREE.get((byte)cUser[i]);

        // getPosition returns -1 when the letter is absent from the row and 10 for a padding
        // column. The check below skips both, so only time digits are collected and the '_'
        // padding around the time drops out.
        int j = getPosition(letters, cpw[i]);
        if (j < 10)
          genTime = genTime + ((char)('0' + j));
      }
      
      // On a checksum mismatch the digits are discarded and 0 is returned.
      if(checksum == expectedChecksum){
        try {
          t = Long.parseLong(genTime);
        } catch(Exception ex){
        }
      }
    } catch(Exception ex){
    }
    
    return t;
  }
  
  /**
   * Linear search that returns the first index holding c, or -1.
   */
  private int getPosition(char[] letters, char c){
    int p = -1;
    for(int i=0; i < letters.length; i++){
      if(letters[i]==c){
        p = i;
        break;
      }
    }
    return p;
  }
}
