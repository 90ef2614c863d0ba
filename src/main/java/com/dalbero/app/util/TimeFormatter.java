package com.dalbero.app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.torsano.lib.core.utils.Ex;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * The app's small helpers (times, counts, the fast-click guard, list checks), handing on to
 * KLExtUtil, which does the work.
 */
public class TimeFormatter {

    private static final TimeFormatter INSTANCE = new TimeFormatter();

    public static TimeFormatter getInstance() {
        return INSTANCE;
    }

    private KLExtUtil ext() {
        return KLExtUtil.getInstance();
    }

    /** millis in the given SimpleDateFormat pattern. */
    public String format(long millis, String pattern) {
        return ext().formatTime(millis, pattern);
    }

    public String formatTime(long millis, String pattern) {
        return format(millis, pattern);
    }

    public String formatDate(long millis, String pattern) {
        return format(millis, pattern);
    }

    /** millis as a friendly time: minutes or hours ago, 昨天, 前天, or MM-dd HH:mm. */
    public String formatTime(long millis) {
        return ext().getFriendlyTime(millis);
    }

    public String formatDate(long millis) {
        return formatTime(millis);
    }

    public String formatPublishTime(long millis) {
        return formatTime(millis);
    }

    public String formatRelativeTime(long millis) {
        return formatTime(millis);
    }

    /** A "yyyy-MM-dd HH:mm:ss" time in milliseconds, 0 when it does not parse. */
    public long parseTime(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public long toMillis(String time) {
        return parseTime(time);
    }

    /** The refresh time stored under key, as MM-dd HH:mm. */
    public String getRefreshTime(String key, Context context) {
        return format(Ex.Perference(context).getLong(key), "MM-dd HH:mm");
    }

    /** True for a click within 500 ms of the last accepted one. */
    public boolean isFastClick() {
        return ext().isFastDoubleClick();
    }

    public boolean isTooFast() {
        return isFastClick();
    }

    public boolean isFastOperation() {
        return isFastClick();
    }

    public boolean isFast() {
        return isFastClick();
    }

    public boolean isEmpty(List list) {
        return ext().isEmpty(list);
    }

    public boolean isEmptyList(List list) {
        return isEmpty(list);
    }

    public void recycleBitmaps(List<Bitmap> bitmaps) {
        ext().releaseBitmap(bitmaps);
    }

    public void recycle(List<Bitmap> bitmaps) {
        recycleBitmaps(bitmaps);
    }

    public boolean containsEmoji(String text) {
        return ext().containsEmoji(text);
    }

    /** Shows the environment, channel and mac address. */
    public void handleLongClick(Activity activity) {
        ext().getAppInfo(activity);
    }

    /** A count as is below 10000, else in 万 with one decimal, e.g. 12345 gives "1.2万". */
    public static String formatCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return String.format("%.1f万", count / 10000f);
    }

    /** A duration in seconds as mm:ss. */
    public static String formatDuration(long seconds) {
        return KLExtUtil.getInstance().formatTime(seconds);
    }

    /** A duration in seconds as HH:mm:ss. */
    public static String formatHourDuration(long seconds) {
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    public static String formatDurationAlt(long seconds) {
        return formatDuration(seconds);
    }

    /** The player needs Android 4.1 (API 16) or later. */
    public static boolean isApi16OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isPlaySupported() {
        return isApi16OrLater();
    }

    public static boolean isPlaybackSupported() {
        return isApi16OrLater();
    }

    public static boolean canPlayVideo() {
        return isApi16OrLater();
    }
}
