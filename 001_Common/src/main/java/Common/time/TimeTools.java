/*
 * Static helpers that format epoch milliseconds as date and time strings, move times to day, week
 * and month boundaries, and parse a dd.mm.yy date back to milliseconds. Most methods go through
 * one shared GregorianCalendar in the default time zone. Each call overwrites that calendar's
 * state, and the results depend on the zone. ONE_HOUR, ONE_DAY and SEVEN_DAYS are milliseconds.
 */
package Common.time;

import java.util.Date;
import java.util.GregorianCalendar;

public class TimeTools
{
  /**
   * Shared by all the calendar-based methods. Each one resets it with setTime or setTimeInMillis
   * before reading fields, except getUtc, which sets only the date fields.
   */
  private static final GregorianCalendar gc = (GregorianCalendar)GregorianCalendar.getInstance();
  
  public static final long ONE_HOUR = 1000 * 60 * 60;
  public static final long ONE_DAY = ONE_HOUR * 24;
  /**
   * THREE_WEEKS and TWO_MONTH count days, not milliseconds: 21 and 61.
   */
  public static final long THREE_WEEKS = 7 * 3;
  public static final long TWO_MONTH = 31 + 30;
  public static final long SEVEN_DAYS = ONE_DAY * 7;

  /**
   * t0 must be a System.nanoTime value. The method prints the time elapsed since then in
   * microseconds and returns the new nanoTime, which can be passed as the next t0 to time steps
   * one after another.
   */
  public static long printMicros(String str, long t0)
  {
    long t1 = System.nanoTime();
    System.out.println(str + " " + (t1 - t0) / 1000.0 + "µs");
    return t1;
  }

  /**
   * Returns day.month.year in the default zone, with day and month padded to two digits. Day 5 of
   * the third month gives 05.03 followed by the four-digit year.
   */
  public static String getDateString(long utc)
  {
    String dateString = "";

    Date date = new Date(utc);
    gc.setTime(date);

    // year
    int year = gc.get(gc.YEAR);

    // day
    int day = gc.get(gc.DAY_OF_MONTH);
    String v = Integer.toString(day);
    if (v.length() == 1)
      v = "0" + v;
    dateString = v + ".";

    // month
    int month = gc.get(gc.MONTH) + 1;
    v = Integer.toString(month);
    if (v.length() == 1)
      v = "0" + v;

    dateString += v + "." + Integer.toString(year);
    return dateString;
  }

  /**
   * t is a duration in milliseconds. It is cut to whole seconds, then split into hours, minutes
   * and seconds, each padded to two digits. For example, 3725000 ms is 3725 s, which is 1 h, 2 min
   * and 5 s, so 01:02:05. Hours above 99 print in full.
   */
  public static String getRelativeTimeString(long t)
  {
    t = t / 1000;
    
    String timeString = "";
    
    // hours
    int hours = (int)(t / 3600);
    
    // minutes
    int minutes = (int)((t - hours * 3600) / 60);
    
    // seconds
    int seconds = (int)(t - hours * 3600 - minutes * 60);
    
    String v = Integer.toString(hours);
    if (v.length() == 1)
      v = "0" + v;
    timeString = v + ":";
    v = Integer.toString(minutes);
    if (v.length() == 1)
      v = "0" + v;
    timeString += v + ":";

    v = Integer.toString(seconds);
    if (v.length() == 1)
      v = "0" + v;
    timeString += v;

    return timeString;
  }


  /**
   * Local time of day as HH:mm:ss, using the 24-hour field.
   */
  public static String getTimeString(long utc)
  {
    String timeString = "";

    Date date = new Date(utc);
    gc.setTime(date);

    // seconds
    int seconds = gc.get(gc.SECOND);

    // minutes
    int minutes = gc.get(gc.MINUTE);

    // hours
    int hours = gc.get(gc.HOUR_OF_DAY);
    
    
    String v = Integer.toString(hours);
    if (v.length() == 1)
      v = "0" + v;
    timeString = v + ":";
    v = Integer.toString(minutes);
    if (v.length() == 1)
      v = "0" + v;
    timeString += v + ":";

    v = Integer.toString(seconds);
    if (v.length() == 1)
      v = "0" + v;
    timeString += v;

    return timeString;
  }

  /**
   * Adds an hour before cutting the time back to the day start. Times from 23:00 of one day up to
   * just before 23:00 of the next map to the second day's midnight, so 23:30 gives the following
   * 00:00.
   */
  public static long midnight(long t)
  {
    gc.setTimeInMillis(t + ONE_HOUR);

    int dd = gc.get(gc.DAY_OF_MONTH);
    int mm = gc.get(gc.MONTH);
    int yy = gc.get(gc.YEAR);
    int hh = gc.get(gc.HOUR_OF_DAY);
    int min = gc.get(gc.MINUTE);
    int sek = gc.get(gc.SECOND);

    gc.set(yy, mm, dd, 0, 0, 0);
    // The six-argument set leaves MILLISECOND alone, so it is cleared here.
    gc.set(gc.MILLISECOND, 0);

    dd = gc.get(gc.DAY_OF_MONTH);
    mm = gc.get(gc.MONTH);
    yy = gc.get(gc.YEAR);
    hh = gc.get(gc.HOUR_OF_DAY);
    min = gc.get(gc.MINUTE);
    sek = gc.get(gc.SECOND);

    return gc.getTimeInMillis();
  }
  
  /**
   * Same cut as midnight but without the hour shift: returns the start of the local day that
   * contains t.
   */
  public static long dayStart(long t)
  {
    gc.setTimeInMillis(t);
    gc.set(gc.get(gc.YEAR),gc.get(gc.MONTH),gc.get(gc.DAY_OF_MONTH),0,0,0);
    gc.set(gc.MILLISECOND,0);
    return gc.getTimeInMillis();
  }

  /**
   * Month/day without padding. Month 3, day 7 gives 3/7.
   */
  public static String getMonthDayString(long utc)
  {
    String dateString = "";

    Date date = new Date(utc);
    gc.setTime(date);

    // day
    int day = gc.get(gc.DAY_OF_MONTH);

    // month
    int month = gc.get(gc.MONTH) + 1;

    dateString = Integer.toString(month) + "/" + Integer.toString(day);
    return dateString;
  }

  public static String getYearMonthString(long utc)
  {
    String dateString = "";

    Date date = new Date(utc);
    gc.setTime(date);

    // year
    int year = gc.get(gc.YEAR);
    // Keeps the last two digits of the year without padding, so year 2005 prints as 5.
    year = year - (year/100)*100;

    // month
    int month = gc.get(gc.MONTH) + 1;

    dateString = Integer.toString(year) + "/" + Integer.toString(month);
    return dateString;
  }

  public static String getYearMonthDayString(long utc)
  {
    String dateString = "";

    Date date = new Date(utc);
    gc.setTime(date);

    // year
    int year = gc.get(gc.YEAR);
    year = year - (year/100)*100;

    // month
    int month = gc.get(gc.MONTH) + 1;

    // day
    int day = gc.get(gc.DAY_OF_MONTH);

    dateString = Integer.toString(year) + 
                 "/" + 
                 Integer.toString(month) +
                 "/" +
                 Integer.toString(day);
    return dateString;
  }

  public static String getMonthDayYearString(long utc)
  {
    String dateString = "";

    Date date = new Date(utc);
    gc.setTime(date);

    // year
    int year = gc.get(gc.YEAR);
    year = year - (year/100)*100;

    // month
    int month = gc.get(gc.MONTH) + 1;

    // day
    int day = gc.get(gc.DAY_OF_MONTH);

    dateString = Integer.toString(month) +
                 "/" + 
                 Integer.toString(day) + 
                 "/" +
                 Integer.toString(year);
    return dateString;
  }


  /**
   * Steps forward a fixed 24 hours at a time until the local weekday is Monday. A t0 already on a
   * Monday comes back unchanged. Any other t0 gives the next Monday, at most six steps later, with
   * the time of day kept rather than reset to midnight.
   */
  public static long weekStart(long t0)
  {
    Date date = new Date(t0);
    gc.setTime(date);

    int day = gc.get(gc.DAY_OF_WEEK);
    while (day != gc.MONDAY)
    {
      t0 += ONE_DAY;
      gc.setTime(new Date(t0));
      day = gc.get(gc.DAY_OF_WEEK);
    }

    return t0;
  }
  
  /**
   * Same stepping as weekStart, but it stops on Saturday.
   */
  public static long weekendStart(long t0)
  {
    Date date = new Date(t0);
    gc.setTime(date);
    
    int day = gc.get(gc.DAY_OF_WEEK);
    while (day != gc.SATURDAY)
    {
      t0 += ONE_DAY;
      gc.setTime(new Date(t0));
      day = gc.get(gc.DAY_OF_WEEK);
    }

    return t0;
  }


  /**
   * Steps a day at a time until the day of the month is 1. A t0 on the 1st comes back unchanged,
   * and the time of day is kept.
   */
  public static long monthStart(long t0)
  {
    Date date = new Date(t0);
    gc.setTime(date);

    int day = gc.get(gc.DAY_OF_MONTH);
    while (day != 1)
    {
      t0 += ONE_DAY;
      gc.setTime(new Date(t0));
      day = gc.get(gc.DAY_OF_MONTH);
    }
    return t0;
  }


  public static int getWeekOfYear(long t)
  {
    Date date = new Date(t);
    gc.setTime(date);
    // The week number follows the default locale's first day of the week and minimal days rules.
    return gc.get(gc.WEEK_OF_YEAR);
  }

  public static int getDayOfMonth(long t)
  {
    Date date = new Date(t);
    gc.setTime(date);
    return gc.get(gc.DAY_OF_MONTH);
  }

  /**
   * Parses day.month.year, with 2000 added to the year, so 7.3.21 gives the seventh of March 2021.
   * Any parse failure, including a missing dot, returns -1. Only the date fields are set, so hour,
   * minute, second and millisecond keep the calendar's last values. In lenient mode an
   * out-of-range day rolls over into the next month.
   */
  public static long getUtc(String dateString)
  {
    long utc = -1;
    try
    {

      int dd = Integer.parseInt(dateString.substring(0, dateString.indexOf(".")));
      dateString = dateString.substring(dateString.indexOf(".") + 1);

      int mm = Integer.parseInt(dateString.substring(0, dateString.indexOf("."))) - 1;
      dateString = dateString.substring(dateString.indexOf(".") + 1);

      int yy = Integer.parseInt(dateString) + 2000;
      gc.set(yy, mm, dd);
      utc = gc.getTimeInMillis();
    }
    catch (Exception e)
    {
    }

    return utc;
  }
  
  public static int getMonthOfYear(long utc)
  {
    Date date = new Date(utc);
    gc.setTime(date);
    // Zero-based month: 0 is January and 11 is December.
    return gc.get(gc.MONTH);
  }
}
