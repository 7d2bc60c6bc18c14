/*
 * Assigns a distinct int id to every function the user can trigger. Classes that implement the
 * interface use these ids as bare names: Menus binds each id to one action, and StateController
 * maps each id to an enabled state. The ids run without gaps from 1 to 44.
 */
package de.belvivia.encrypter.menus;

public interface Functions
{

    /**
     * Of ids 1 to 9, seven head menus or submenus in Menus, while ABOUT and DOCUS become plain
     * items under HELP.
     */
    public static final int OPTIONS = 1;
    public static final int VAULT = 2;
    public static final int ACCESSORIES = 3;
    public static final int AUDIO = 4;
    public static final int CRYPTO = 5;
    public static final int HELP = 6;
    public static final int ABOUT = 7;
    public static final int DOCUS = 8;
    public static final int ANALYSES = 9;

    public static final int FIND_ENCRYPTED = 10;
    public static final int CREATE_KEY = 11;
    public static final int SELECT_KEY = 12;
    public static final int SAVE_KEY = 13;
    public static final int SHOW_KEY = 14;
    public static final int CLEAN_DRIVE = 15;

    public static final int ENCRYPT = 16;
    public static final int DECRYPT = 17;

    public static final int KEY_TRANSFER = 18;
    public static final int KEY_RECEIVER = 19;

    public static final int KEY_HIDING = 20;
    public static final int KEY_REGAIN = 21;
    public static final int KEY_REMOVE = 22;

    public static final int KEY_TO_QR = 23;
    public static final int KEY_TO_WAV = 24;
    public static final int KEY_TO_IMG = 25;

    public static final int KEY_FROM_QR = 26;
    public static final int KEY_FROM_WAV = 27;
    public static final int KEY_FROM_IMG = 28;

    public static final int KEY_REMOVE_FROM_WAV = 29;
    public static final int KEY_REMOVE_FROM_IMG = 30;

    public static final int MARK_SECRET_DRIVE = 31;
    public static final int UNMARK_SECRET_DRIVE = 32;

    public static final int HIDE_FILE = 33;
    public static final int REGAIN_FILE = 34;

    public static final int VAULT_OPEN = 35;
    public static final int VAULT_CLOSE = 36;
    public static final int VAULT_DEF = 37;

    public static final int AUDIO_CONFIG = 38;
    public static final int CRYPTO_CONFIG = 39;

    public static final int EQUAL_DISTRIBUTION = 40;
    public static final int FFT_STUDY = 41;
    public static final int PATTERN_COMPARE = 42;
    
    /**
     * INVOKED and PERFORMED get no action in Menus, and StateController falls to its default case
     * for them, so they always report disabled.
     */
    public static final int INVOKED = 43;
    public static final int PERFORMED = 44;
    

    /**
     * Equals the highest id above, so a loop from 1 to this value visits every id. It has to be
     * raised whenever a new id is appended.
     */
    public static final int LAST_FUNCTION_ID = 44;

}
