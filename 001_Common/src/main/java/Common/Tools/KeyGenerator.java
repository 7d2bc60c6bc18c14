package Common.Tools;

import java.util.ArrayList;

public class KeyGenerator {

  private static byte[] BASE = {'1', '0', 'A', 'C', '3', '3', 'G', 'K', 'J', '0', '0',
    'C'};

  private static byte[] MAGIC = {1, 2, 2, 1, 2, 2, 1, 3, 1, 2, 2, 1};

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

  /**
   * Generates the lock on basis of the mac-address.
   * 
   * @return the lock for this client
   */
  public static String generateLock() {
    String lockCode = "";
    ArrayList<byte[]> macs = MacProtection.getMacAddresses();
    if (macs != null && macs.size() > 0) {
      byte[] mac = macs.get(0);
      lockCode = generateLock(mac);
    }
    return lockCode;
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
  public static byte avoidGap(int b) {
    if (b > '9' && b < 'A') {
      b += 7;
    }
    if (b > 'Z') {
      b = 'W';
    }
    return (byte) b;
  }

  /**
   * Generates a key for a specified lock.
   * 
   * @param lockCode
   *          a lock
   * @return the key for the lock
   */
  public static String generateKey(String lockCode) {
    byte[] lock = lockCode.getBytes();
    byte[] key = new byte[lock.length];
    for (int i = 0; i < lock.length; i++) {
      if (lock[i] >= '0' && lock[i] <= '4') {
        key[i] = (byte) (lock[i] + MAGIC[i]);
      } else if (lock[i] >= '5' && lock[i] <= '9') {
        key[i] = (byte) (lock[i] - MAGIC[i]);
      } else if (lock[i] >= 'A' && lock[i] <= 'K') {
        key[i] = (byte) (lock[i] + 2 * MAGIC[i]);
      } else if (lock[i] >= 'L' && lock[i] <= 'Z') {
        key[i] = (byte) (lock[i] - 2 * MAGIC[i]);
      }
      key[i] = justify(key[i]);
    }
    return new String(key);
  }

  private static byte justify(byte b) {
    if (b < '0') {
      b = '3';
    } else if (b > '9' && b < 'A') {
      b += 7; // fill hole between '9' and 'A' with +7
    }
    if (b > 'Z') {
      b = 'W';
    }
    return b;
  }

  /**
   * Checks if a key is syntactically correct. However, it doesn't have to be
   * also semantically correct for an instance.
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

}
