package im.momo.mochat.ui;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormater {

  /** The day of a time given in seconds. */
  public static String GetDate(long seconds) {
    return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000L));
  }

  /** How long ago, for a duration given in seconds. */
  public static String GetDurationString(int seconds) {
    if (seconds < 60) return "刚刚";
    if (seconds < 3600) return (seconds / 60) + "分钟前";
    return (seconds / 3600) + "小时前";
  }

  /** The full time of a time given in milliseconds. */
  public static String GetFullTime(long millis) {
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
  }

}
