package com.dalbero.app.ui.live.jsutil;

/**
 * Play times for the players' time texts.
 */
public class Strings {

    /** millis as m:ss, or h:mm:ss from an hour on; 0 gives "0:00". */
    public static String millisToString(long millis) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatTime(long millis) {
        return millisToString(millis);
    }

    public static String formatDuration(long millis) {
        return millisToString(millis);
    }

    public static String formatPosition(long millis) {
        return millisToString(millis);
    }

    public static String formatMillis(long millis) {
        return millisToString(millis);
    }
}
