/*
 * Static helpers with no shared state. Date strings in "yyyy-MM-dd HH:mm:ss" are parsed and
 * reformatted, building a new SimpleDateFormat on each call. Video, recording and storage-path
 * settings are read and written in the private "setting" preferences file. Free and total space
 * under a filesystem path is reported in megabytes. Smaller helpers scale numbers, pick colours
 * and escape regex text, and two motion events are classified into one of eight swipe codes
 * numbered clockwise from up.
 */
package com.dalbero.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.StatFs;
import android.view.MotionEvent;

import com.dalbero.app.R;
import com.torsano.lib.core.utils.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class CommonUtil {

    /**
     * 向上（自下向上滑）
     */
    public final static int SWIPE_UP = 1;
    /**
     * 向右上（自左下向右上滑）
     */
    public final static int SWIPE_UP_RIGHT = 2;
    /**
     * 向右（自左向右滑）
     */
    public final static int SWIPE_RIGHT = 3;

    /**
     * 向右下（自左上向右下滑）
     */
    public final static int SWIPE_DOWN_RIGHT = 4;
    /**
     * 向下（自上向下滑）
     */
    public final static int SWIPE_DOWN = 5;
    /**
     * 向左下（自右上向左下滑）
     */
    public final static int SWIPE_DOWN_LEFT = 6;
    /**
     * 向左（自右向左滑）
     */
    public final static int SWIPE_LEFT = 7;

    /**
     * 向左上（自右下向左上滑）
     */
    public final static int SWIPE_UP_LEFT = 8;
    public final static int KIND_9 = 9;
    public final static int KIND_10 = 10;
    public static final int KIND_11 = 11;


    /**
     * 判断滑动方向用的角度区间（度）。
     */
    public final static float SWIPE_THRESHOLD_ANGLE = 22.5F;

    /**
     * 延时.
     */
    public static void sleep(final int millis) {
        // An interrupt ends the wait early and is only logged. Thread.sleep has already cleared
        // the interrupted status when it throws, and nothing here sets it again.
        try {
            Thread.sleep(millis);
        } catch (final InterruptedException e) {
            LogUtils.log("" + e.getMessage());
        }
    }


    public static String formatMinute(long dateMillionSeconds) {
        // Output uses the device's default time zone and locale. A fresh formatter per call
        // matters because SimpleDateFormat instances carry mutable parsing state.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(dateMillionSeconds);
        return formatter.format(date);

    }


    public static String formatSecond(long dateMillionSeconds) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(dateMillionSeconds);
        return formatter.format(date);
    }

    /**
     * Input must match yyyy-MM-dd HH:mm:ss, and the result keeps only MM-dd HH:mm, dropping the
     * year and seconds. On a ParseException the trace is printed and the empty string is returned.
     */
    public static String formatShortDate(String datetime) {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat formatter2 = new SimpleDateFormat("MM-dd HH:mm");
        String date = "";
        try {
            date = formatter2.format(formatter.parse(datetime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }


    /**
     * Parses the same way as formatShortDate, but the output carries the Chinese month, day, hour
     * and minute markers. Unparseable input gives "".
     */
    public static String formatChineseDate(String datetime) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat formatter2 = new SimpleDateFormat("MM月dd日HH小时mm分");
        String date = "";
        try {
            date = formatter2.format(formatter.parse(datetime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Returns null rather than a Calendar when the text does not parse, so callers must check
     * before use.
     */
    public static Calendar parseCalendar(String datetime) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = null;
        try {
            Date date = formatter.parse(datetime);
            calendar = Calendar.getInstance();
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }


    public static String formatMonthDayTime(Date d) {
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
        return formatter.format(d);
    }

    /**
     * 按"月日"格式化日期,如"05月31日"
     */
    public static String formatChineseMonthDay(String datetime) {
        // As in formatShortDate, a parse failure yields the empty string instead of an exception.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat formatter2 = new SimpleDateFormat("MM月dd日");
        String date = "";
        try {
            date = formatter2.format(formatter.parse(datetime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Every setting shares the private "setting" preferences file. commit writes synchronously and
     * returns whether the write was stored.
     */
    public static boolean setVideoStreamType(Context context, int videoStreamType) {
        SharedPreferences.Editor editor = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE).edit();
        editor.putInt("video_stream_type", videoStreamType);
        return editor.commit();
    }

    /**
     * When a key has never been written, the defaults are 8 here, 600 for bitrate and 10 for frame
     * rate.
     */
    public static int getVideoCameraSize(Context context) {
        return context.getSharedPreferences("setting", Context.MODE_PRIVATE)
                .getInt("video_camera_size", 8);
    }

    public static int getVideoBitrate(Context context) {
        return context.getSharedPreferences("setting", Context.MODE_PRIVATE)
                .getInt("video_bitrate", 600);
    }

    public static int getVideoFramerate(Context context) {
        return context.getSharedPreferences("setting", Context.MODE_PRIVATE)
                .getInt("video_framerate", 10);
    }


    public static boolean setRecordSwitch(Context context,
                                          boolean recordSwitch) {
        SharedPreferences.Editor editor = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE).edit();
        editor.putBoolean("record_switch", recordSwitch);
        return editor.commit();
    }


    /**
     * Reads false until setRecordSwitch has stored a value.
     */
    public static boolean isRecordSwitchOn(Context context) {
        return context.getSharedPreferences("setting", Context.MODE_PRIVATE)
                .getBoolean("record_switch", false);
    }


    public static boolean setSdcardPath(Context context, String sdcardPath) {
        SharedPreferences.Editor editor = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE).edit();
        editor.putString("sdcard_path", sdcardPath);
        return editor.commit();
    }


    /**
     * Gives "" when no path has been saved with setSdcardPath.
     */
    public static String getSdcardPath(Context context) {
        return context.getSharedPreferences("setting", Context.MODE_PRIVATE)
                .getString("sdcard_path", "");
    }


    public static long getAvailableMegabytes(String path) {
        StatFs sdcardStatFs = new StatFs(path);

        // The sizes are held as long before multiplying, so the byte product cannot overflow int.
        // Both divisions truncate: 4096-byte blocks × 262144 available blocks = 1073741824 bytes →
        // 1024 MB.
        long blockSize = sdcardStatFs.getBlockSize();
        long availableBlocks = sdcardStatFs.getAvailableBlocks();

        return (blockSize * availableBlocks) / 1024L / 1024L;
    }


    public static long getTotalMegabytes(String path) {
        StatFs sdcardStatFs = new StatFs(path);

        long blockSize = sdcardStatFs.getBlockSize();
        long blockCount = sdcardStatFs.getBlockCount();

        // Uses the same arithmetic as getAvailableMegabytes, but counts every block, free or used.
        return (blockSize * blockCount) / 1024L / 1024L;
    }


    public static String formatCalendarDisplay(String datetime) {
        String date = "";
        // datetime must be in yyyy-MM-dd HH:mm:ss form, because parseCalendar hands back null for
        // anything else.
        Calendar c = parseCalendar(datetime);
        // Calendar.MONTH is zero-based, hence the +1. Fields are not zero-padded except minute 0,
        // so minute 0 prints "00" and minute 5 prints "5", as in 3-7 9:5.
        int month = c.get(Calendar.MONTH) + 1;
        date += month + "-";
        int day = c.get(Calendar.DAY_OF_MONTH);
        date += day + " ";
        int hours = c.get(Calendar.HOUR_OF_DAY);
        date += hours + ":";
        String minute = c.get(Calendar.MINUTE) + "";
        if ("0".equalsIgnoreCase(minute)) {
            minute = "00";
        }
        date += minute;
        return date;
    }

    public static String formatScaledNumber(int number) {
        // Treats the number as hundredths. 0 → "0", 300 → "3" through integer division, 250 →
        // "2.5" and 5 → "0.05" through float division.
        if (0 == number) {
            return "0";
        } else if (0 == number % 100) {
            return number / 100 + "";
        } else {
            return ((float) number / 100) + "";
        }
    }

    public static int randomColorRes() {
        final int[] array = new int[]{R.color.kl_7fcbae, R.color.kl_d2aeff,
                R.color.kl_6ec0ff, R.color.kl_fcbb76, R.color.kl_c3d825,
                R.color.kl_fc7cb9};
        // A new Random per call picks one of the six colour resource ids, each equally likely.
        return array[new Random().nextInt(array.length)];
    }


    public static String escapeRegex(String key) {
        String result = key;
        // Escaping runs only when this check on key returns false; otherwise key is returned as
        // given.
        if (!org.kymjs.kjframe.d.h.a(key)) {
            // 需要匹配正则的语句并需要在每个特殊字符之前加一条"\"
            final String[] array = {"\\", "$", "(", ")", "*", "+", ".", "[",
                    "]", "?", "^", "{", "}", "|"};
            for (final String s : array) {
                if (result.contains(s)) {
                    result = result.replace(s, "\\" + s);
                }
            }
        }
        return result;
    }


    /**
     * Returns -1 when both axes moved under 15 px, otherwise one of SWIPE_UP to SWIPE_UP_LEFT.
     */
    public static int getSwipeDirection(MotionEvent e1, MotionEvent e2) {
        final float x1 = e1.getX();
        final float y1 = e1.getY();

        final float x2 = e2.getX();
        final float y2 = e2.getY();

        // View y grows downward, so a positive dy means the finger moved down.
        final float dx = x2 - x1;
        final float dy = y2 - y1;

        // 水平和垂直滑动距离都小于15像素时不判断方向
        if (Math.abs(dx) < 15 && Math.abs(dy) < 15) {
            return -1;
        }

        // Float division by zero gives ±Infinity, so dy == 0 yields 90 (horizontal). After
        // shifting, the angle lies in 0..180. Moving right, 0 is straight down and 180 straight
        // up; moving left, 0 is up and 180 is down. Each 45-degree band between odd multiples of
        // 22.5 maps to one direction. Example: dx=30, dy=-30 gives -45+180=135, which is SWIPE_UP_RIGHT
        // (up-right).
        double angle = Math.toDegrees(Math.atan(dx / dy));
        // With dx=-30 and dy=30, atan gives -45 and the shift gives 135. Because the finger moved
        // left, that angle falls in the SWIPE_DOWN_LEFT band.
        if (angle < 0) {
            angle += 180;
        }

        // The horizontal sign is needed because the angle alone cannot tell a swipe from its
        // opposite: up-right and down-left both give 135.
        if (x2 > x1) {
            // 右方向滑动
            if (angle < SWIPE_THRESHOLD_ANGLE) {
                return SWIPE_DOWN;
            } else if (angle >= SWIPE_THRESHOLD_ANGLE
                    && angle < SWIPE_THRESHOLD_ANGLE * 3) {
                return SWIPE_DOWN_RIGHT;
            } else if (angle >= SWIPE_THRESHOLD_ANGLE * 3
                    && angle < SWIPE_THRESHOLD_ANGLE * 5) {
                return SWIPE_RIGHT;
            } else if (angle >= SWIPE_THRESHOLD_ANGLE * 5
                    && angle < SWIPE_THRESHOLD_ANGLE * 7) {
                return SWIPE_UP_RIGHT;
            } else if (angle >= SWIPE_THRESHOLD_ANGLE * 7) {
                return SWIPE_UP;
            }
        } else if (x2 < x1) {
            // 向左滑动
            if (angle < SWIPE_THRESHOLD_ANGLE) {
                return SWIPE_UP;
            } else if (angle >= SWIPE_THRESHOLD_ANGLE
                    && angle < SWIPE_THRESHOLD_ANGLE * 3) {
                return SWIPE_UP_LEFT;
            } else if (angle >= SWIPE_THRESHOLD_ANGLE * 3
                    && angle < SWIPE_THRESHOLD_ANGLE * 5) {
                return SWIPE_LEFT;
            } else if (angle >= SWIPE_THRESHOLD_ANGLE * 5
                    && angle < SWIPE_THRESHOLD_ANGLE * 7) {
                return SWIPE_DOWN_LEFT;
            } else if (angle >= SWIPE_THRESHOLD_ANGLE * 7) {
                return SWIPE_DOWN;
            }
        } else {
            // dx==0
            if (y2 > y1) {
                // 向下
                return SWIPE_DOWN;
            } else if (y2 < y1) {
                // 向上
                return SWIPE_UP;
            }
        }
        return -1;
    }
}
