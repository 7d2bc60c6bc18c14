/*
 * Describes a model notification as a bit set of reasons plus an optional user object. Model
 * combines a specific reason with STATE_CHANGED through addReason, and observers test single bits
 * with isAlso.
 */
package de.belvivia.encrypter.model;

public class NotifyEvent {

	/**
	 * All bits set, so getReason masks it down to 0x7FFFF, every defined reason.
	 */
	public static final long NO_NOTIFICATION = -1L;

	public static final long RELOADED = (1L << 0);
	public static final long STATE_CHANGED = (1L << 1);
	public static final long TERMINATE = (1L << 2);
	public static final long OPTIONS_CHANGED = (1L << 3);
	public static final long LANGUAGE_CHANGED = (1L << 4);
	public static final long TERMINATION_REQUEST = (1L << 5);
	public static final long PROJECT_CLOSED = (1L << 6);
	public static final long KEY_SELECTION_CHANGED = (1L << 7);
	public static final long KEY_FILES_LIST_CHANGED = (1L << 8);
	public static final long STEP = (1L << 9);
	public static final long BREAK_PROCESS = (1L << 10);
	public static final long DONE = (1L << 11);
	public static final long CLEANER_STATE_CHANGED = (1L << 12);
	public static final long CLEANER_USAGE_CHANGED = (1L << 13);
	public static final long FILE_SELECTED = (1L << 14);
	public static final long ARCHIVE_FILE_SELECTED = (1L << 15);
	public static final long KEY_SEARCHING_CHANGED = (1L << 16);
	public static final long VAULTS_CHANGED = (1L << 17);
	public static final long VAULT_CHANGED = (1L << 18);

	// mask covering all defined reason bits
	private static final long AVAILABLE_REASONS = (1L << 19) -1;

	/**
	 * Indexed by bit position, so order must match the constants above.
	 */
	private static final String [] reasons = {

			"Reloaded", 
			"State changed", 
			"Terminate", 
			"Options changed", 
			"Language changed", 
			"Termination request", 
			"Project closed", 
			"Key selection changed", 
			"Key files list changed", 
			"Step",
			"Break process",
			"Done",
			"Cleaner state changed",
			"Cleaner usage changed",
			"File selected",
			"Archive file selected",
			"Key searching changed",
			"Vaults changed",
			"Vault changed"
	};

	private long reason = -1;
	private Object userObject = null;
	
	public NotifyEvent(long reason) {
		this.reason = reason;
	}
	
	public NotifyEvent(long reason, Object userObject) {
		this.reason = reason;
		this.userObject = userObject;
	}
	
	/**
	 * Masks off undefined bits, for example -1 becomes (1 << 19) - 1.
	 */
	public long getReason() {
		return this.reason & AVAILABLE_REASONS;
	}
	
	public void addReason(long id) {
		this.reason |= id;
	}
	
	/**
	 * True only if every bit of id is set, so a combined id needs all its reasons present.
	 */
	public boolean isAlso(long id) {
		return (reason & id) == id;
	}
	
	public void setUserObject(Object obj) {
		this.userObject = obj;
	}
	
	/**
	 * Walks bits from lowest to highest, appending the name for each set bit. A comma is added
	 * unless the shifted value is exactly 1, meaning no higher bits remain. Example: 514 gives
	 * "[State changed, Step]".
	 */
	private String getReasons(long reasonId) {
		String reasonString = "[";
		if (reasonId == NO_NOTIFICATION) {
			reasonString += "No notification";
		}
		else { 
			for (int i=0; i < Long.SIZE; i++) {
				if ((reasonId & 1L) == 1L) {
					reasonString += reasons[i];
					if (reasonId != 1L) {
						reasonString += ", ";
					}
				}
				reasonId >>= 1;
			}
		}
		reasonString += "]";
		return reasonString;
	}

	public Object getUserObject() {
		return this.userObject;
	}

	/**
	 * Compares masked reasons, and user objects that are either both null or equal.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean equ = (obj != null) && (obj instanceof NotifyEvent); 
		if (equ) {
			NotifyEvent ne = (NotifyEvent)obj;
			equ = equ && (ne.getReason() == getReason());
			equ = equ && ((ne.getUserObject() != null && getUserObject() != null && ne.getUserObject().equals(getUserObject())) || (ne.getUserObject() == null && getUserObject() == null)); 
		}
		return equ;
	}

	/**
	 * Keeps NO_NOTIFICATION unmasked so it prints as "[No notification]" rather than every reason.
	 */
	@Override
	public String toString() {
		return getReasons(reason == NO_NOTIFICATION ? reason : getReason());
	}
}
