/*
 * Holds a duration as whole seconds, plus a millisecond part that only the long constructor sets.
 * It formats the duration as zero-padded "HH:MM:SS" or "HH:MM:SS.mmm". Every setter ignores a call
 * with a negative argument and keeps the previous value.
 */
package Common.Tools;

public class Time {

  private int tSeconds = 0;

  private int msPart = 0;

  public Time() {
  };

  public Time(long ms) {
    setTime((int) (ms / 1000));
    // Example: 3723456 ms sets 3723 seconds and msPart 456, which getHHMMSSMS shows as
    // "01:02:03.456".
    msPart = (int) (ms - tSeconds * 1000L);
  }

  public Time(int seconds) {
    setTime(seconds);
  }

  public Time(int hours, int minutes, int seconds) {
    setTime(hours, minutes, seconds);
  }

  public void setTime(int hours, int minutes, int seconds) {
    if (hours < 0 || minutes < 0 || seconds < 0) {
      return;
    }
    tSeconds = hours * 3600;
    tSeconds += minutes * 60;
    tSeconds += seconds;
  }

  public void setTime(int minutes, int seconds) {
    if (minutes < 0 || seconds < 0) {
      return;
    }
    tSeconds = minutes * 60;
    tSeconds += seconds;
  }

  public void setTime(int seconds) {
    if (seconds < 0) {
      return;
    }
    this.tSeconds = seconds;
  }

  public int getHoursPartOfTime() {
    return tSeconds / 3600;
  }

  public int getMinutesPartOfTime() {
    // Minutes left after the whole hours: 3723 % 3600 = 123, and 123 / 60 = 2.
    return (tSeconds % 3600) / 60;
  }

  public int getSecondsPartOfTime() {
    return tSeconds % 60;
  }

  public String getHHMMSS() {
    int h = getHoursPartOfTime();
    int m = getMinutesPartOfTime();
    int s = getSecondsPartOfTime();
    String hours, mins, sec;
    // Hours are not capped at 24 and are padded only below 10, so 100 hours print as "100".
    hours = h < 10 ? "0" + Integer.toString(h) : Integer.toString(h);
    mins = m < 10 ? "0" + Integer.toString(m) : Integer.toString(m);
    sec = s < 10 ? "0" + Integer.toString(s) : Integer.toString(s);
    return hours + ":" + mins + ":" + sec;
  }

  public String getHHMMSSMS() {
    String msStr = Integer.toString(msPart);
    while (msStr.length() < 3) {
      msStr = "0" + msStr;
    }
    return getHHMMSS() + "." + msStr;
  }

  public int getTotalSeconds() {
    return tSeconds;
  }

}
