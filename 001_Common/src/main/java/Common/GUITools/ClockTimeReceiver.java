package Common.GUITools;

/**
 * provide instance to receive selected time in a clock
 */
public interface ClockTimeReceiver {
	/**
	 * Receives the time in seconds, including any fraction, after each click step.
	 */
	public void setClockTime(float t);
}
