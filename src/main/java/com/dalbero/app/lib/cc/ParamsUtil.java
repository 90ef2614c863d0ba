/*
 * Small static helpers for parsing numbers leniently, formatting byte sizes and durations as text,
 * and converting dp to pixels.
 */
package com.dalbero.app.lib.cc;

import android.content.Context;

public class ParamsUtil {
  public static final int INVALID = -1;

  public static int getInt(String str) {
    // Falls back to -1, the same value as INVALID, when the text is not a valid int; null lands
    // here too, since parseInt throws NumberFormatException for it.
    int re = -1;
    try {
      re = Integer.parseInt(str);
    } catch (NumberFormatException e) {
    }
    return re;
  }

  public static long getLong(String str) {
    // Unlike getInt, a parse failure here yields 0.
    long re = 0;
    try {
      re = Long.parseLong(str);
    } catch (NumberFormatException e) {
    }
    return re;
  }

  public static String byteToM(long b) {
    // For example 1572864 bytes is 1.5 after dividing by 1024 twice and prints as 1.50; the
    // decimal mark follows the default locale.
    double m = (double) b / 1024 / 1024;
    return String.format("%.2f", m);
  }

  public static String millsecondsToStr(int millseconds) {
    String result = "";
    int seconds = millseconds / 1000;
    int hour;
    int min;
    int sec;
    // For 3725000 ms the whole seconds are 3725, giving hour 1, min 2, sec 5 and the text
    // 01:02:05. Hours of 100 or more simply print with more digits.
    hour = seconds / 3600;
    min = (seconds - hour * 3600) / 60;
    sec = seconds - hour * 3600 - min * 60;
    if (hour < 10)
      result += "0" + hour + ":";
    else
      result += "" + hour + ":";

    if (min < 10)
      result += "0" + min + ":";
    else
      result += "" + min + ":";

    if (sec < 10)
      result += "0" + sec;
    else
      result += "" + sec;
    return result;
  }

  public static int dpToPx(Context context, int dp) {
    // Adding 0.5 before truncating rounds to the nearest pixel: density 1.5 and 3 dp give 4.5 +
    // 0.5 = 5.
    return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
  }
}
