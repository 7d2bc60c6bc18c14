/*
 * Splits a millisecond count into whole seconds, kept by Time, and a remainder in tMillis, which
 * getStamp prints as "HH:MM:SS.mmm".
 */
package Common.Tools;

public class TimeStamp extends Time {

  private long tMillis;

  public TimeStamp(long t) {
    super((int) (t / 1000));
    tMillis = t - getTotalSeconds() * 1000L;
  }

  public String getStamp() {
    String millis = Long.toString(tMillis);
    while (millis.length() < 3) {
      millis = "0" + millis;
    }
    return getHHMMSS() + "." + millis;
  }
}
