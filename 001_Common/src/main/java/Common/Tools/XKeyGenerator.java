package Common.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Generates a list of locks dependent on the mac-address of a client (machine).
 * Generates the appropriate keys to unlock these locks.
 */
public class XKeyGenerator {

  private static byte[] BASE = {'1', '0', 'A', 'C', '3', '3', 'G', 'K', 'J', '0',
    '0', 'C'};

  private static byte[][] MAGIC = {{1, 2, 2, 1, 2, 2, 1, 3, 1, 2, 2, 1},
    {3, 3, 1, 1, 1, 3, 2, 1, 1, 1, 2, 3},
    {2, 2, 1, 3, 2, 1, 1, 2, 2, 1, 1, 2}, {4, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1},
    {2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2}, {1, 1, 1, 1, 1, 3, 3, 3, 1, 1, 1, 1},};

  private static String[] TRIAL_LEVELS = {"Full version", "1 month",
    "2 months", "3 months", "6 months", "1 year"};

  private static long[] TRIAL_PERIODE = {3155760000000L, 2635200000L,
    5270400000L, 7905600000L, 15811200000L, 31622400000L};

  private static String HIDDEN_FILE_NAME = "a00bffe77820d6f3ac4f";

  private static String hiddenFilePath = "";

  /**
   * Sets a new base for the key generation.
   * 
   * @param b
   *          the new base
   * @throws RuntimeException
   *           if the base is invalid (use only [0-9] and [A-L])
   */
  public static void setBase(byte[] b) throws RuntimeException {
    if (b.length == BASE.length) {
      for (byte element : b) {
        if (element < '0' || element > '9' && element < 'A'
            || element > 'L') {
          throw new RuntimeException("Invalid base.");
        }
      }
    } else {
      throw new RuntimeException("Invalid base.");
    }
    BASE = b;
  }

  public static String[] generateLock() {
    ArrayList<String> lockCodes = new ArrayList<String>();
    ArrayList<byte[]> macs = MacProtection.getMacAddresses();
    if (macs != null && macs.size() > 0) {
      Iterator<byte[]> it = macs.iterator();
      while (it.hasNext()) {
        lockCodes.add(generateLock(it.next()));
      }
    }
    return lockCodes.toArray(new String[0]);
  }

  /**
   * Generates all potential locks for this client on basis of the
   * mac-address.
   * 
   * @return a list of locks for this client
   */
  public static String[] generateLocks() {
    String[] codes = null;
    ArrayList<byte[]> macs = MacProtection.getMacAddresses();
    if (macs != null && macs.size() > 0) {
      codes = new String[macs.size()];
      for (int i = 0; i < macs.size(); i++) {
        codes[i] = generateLock(macs.get(i));
      }
    }
    return codes;
  }

  private static String generateLock(byte[] mac) {
    String lockCode = "";
    int i;
    if (mac != null && mac.length > 0) {
      byte[] lock = new byte[mac.length * 2];
      for (i = 0; i < mac.length; i++) {
        lock[i * 2] = avoidGap((mac[i] & 0x0F) + BASE[i * 2]);
        lock[i * 2 + 1] = avoidGap(((mac[i] & 0xF0) >> 4) + BASE[i * 2 + 1]);
      }
      lockCode = new String(lock);
    }
    return lockCode;
  }

  /**
   * Returns a char-value in the intervall [65..90] or [48..57]
   * 
   * @param b
   *          the char-value
   * @return the allowed char-value
   */
  private static byte avoidGap(int b) {
    if (b < '0') {
      int n = '0' - b;
      b = 'Z' - n + 1;
    } else if (b > '9' && b < 'A') {
      b += 7; // fill hole between '9' and 'A' with +7
    } else if (b > 'Z') {
      int n = b - 'Z';
      if (n > 10) {
        b = 'A' + n - 11;
      } else {
        b = '/' + n;
      }
    }
    return (byte) b;
  }

  /**
   * Generates a key for each of the specified locks using the magic row j.
   * 
   * @param lockCodes
   *          the locks
   * @param j
   *          index of the magic row
   * @return the keys for the locks
   */
  public static String[] generateKeys(String[] lockCodes, int j) {
    ArrayList<String> keys = new ArrayList<String>();
    for (String lockCode : lockCodes) {
      keys.add(generateKey(lockCode, j));
    }
    return keys.toArray(new String[0]);
  }

  public static String[] generateKeys(String lockCode) {
    String[] keys = new String[TRIAL_LEVELS.length];
    for (int i = 0; i < TRIAL_LEVELS.length; i++) {
    }
    return keys;
  }

  public static String[][] generateKeys() {
    String[] codes = generateLocks();
    String[][] allKeys = new String[codes.length][0];
    for (int j = 0; j < codes.length; j++) {
      allKeys[j] = generateKeys(codes[j]);
    }
    return allKeys;
  }

  /**
   * Checks if a key is syntactically correct.
   * 
   * @param key
   *          a key
   * @return true, if the key is syntactically correct
   */
  public static boolean checkSyntax(String key) {
    boolean ok = true;
    ok = ok && key.length() == 12;
    for (int i = 0; i < key.length(); i++) {
      char c = key.charAt(i);
      ok = ok && (c >= '0' && c <= '9' || c >= 'A' && c <= 'Z');
    }
    return ok;
  }

  public static String[] getTrialLevels() {
    return TRIAL_LEVELS;
  }

  public static long getTrialPeriode(int i) {
    return TRIAL_PERIODE[i];
  }

  public static ArrayList<String> getHiddenFilePathes() {
    ArrayList<String> list = new ArrayList<String>();
    byte[] hiddenFile = createBaseDependentHiddenFileName(HIDDEN_FILE_NAME);
    String hiddenFileName = new String(hiddenFile);
    String path = System.getProperty("user.home") + File.separator + ".winAdmin";
    hiddenFilePath = path + File.separator + hiddenFileName;
    File f = new File(path);
    if (!f.exists()) {
      f.mkdirs();
    }
    File subDir = new File(System.getProperty("user.home"));
    subDir = subDir.getParentFile();
    File[] users = subDir.listFiles();
    for (File ff : users) {
      if (ff.isDirectory()) {
        path = ff.getAbsolutePath() + File.separator + ".winAdmin"
            + File.separator + hiddenFileName;
        list.add(path);
      }
    }
    return list;
  }

  public static String getHiddenFilePath() {
    return hiddenFilePath;
  }

  private static byte[] createBaseDependentHiddenFileName(String hfn) {
    byte[] hiddenFileBytes = hfn.getBytes();
    int[] baseDistances = new int[BASE.length];
    for (int i = 0; i < baseDistances.length; i++) {
      if (BASE[i] < 'A') { // if byte is a number then subtract '0' from
                           // it
        baseDistances[i] = BASE[i] - '0';
      } else { // if byte is an upper-case character then subtract 'A'
               // from it
        baseDistances[i] = (BASE[i] - 'A');
      }
    }
    // now, we got an array with 12 hex-number-like values
    // transform the file name base on it
    int[] hiddenFile = new int[hiddenFileBytes.length];
    for (int i = 0; i < hiddenFileBytes.length; i++) {
      hiddenFile[i] = hiddenFileBytes[i];
    }
    for (int i = 0; i < hiddenFile.length; i++) {
      if (i < BASE.length) {
        hiddenFile[i] = (byte) (hiddenFile[i] + baseDistances[i] + 1);
      } else {
        hiddenFile[i] = (byte) (hiddenFile[i]
            + baseDistances[(i - baseDistances.length)] + 1);
      }
      if (hiddenFile[i] > 'Z') {
        if (hiddenFile[i] < 'a') {
          hiddenFile[i] = (byte) (hiddenFile[i] - 'Z' + 'a');
        } else if (hiddenFile[i] > 'z') {
          hiddenFile[i] = (byte) (hiddenFile[i] - 'z' + 'a');
        }
      }
      if (hiddenFile[i] > '9' && hiddenFile[i] < 'A') {
        hiddenFile[i] = (byte) (hiddenFile[i] - ':' + 'a');
      }
    }
    for (int i = 0; i < hiddenFileBytes.length; i++) {
      hiddenFileBytes[i] = (byte) hiddenFile[i];
    }
    return hiddenFileBytes;
  }

  public static String generateKey(String lockCode, int j) {
    byte[] lock = lockCode.getBytes();
    byte[] key = new byte[lock.length];
    for (int i = 0; i < lock.length; i++) {
      if (lock[i] >= '0' && lock[i] <= '4') {
        key[i] = (byte) (lock[i] + MAGIC[j][i]);
      } else if (lock[i] >= '5' && lock[i] <= '9') {
        key[i] = (byte) (lock[i] - MAGIC[j][i]);
      } else if (lock[i] >= 'A' && lock[i] <= 'K') {
        key[i] = (byte) (lock[i] + 2 * MAGIC[j][i]);
      } else if (lock[i] >= 'L' && lock[i] <= 'Z') {
        key[i] = (byte) (lock[i] - 2 * MAGIC[j][i]);
      }
      key[i] = avoidGap(key[i]);
    }
    return new String(key);
  }

}
