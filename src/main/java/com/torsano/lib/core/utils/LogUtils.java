/*
 * Sends everything to Logcat. Every overload turns tag and message into text with String.valueOf,
 * so a null shows as "null". Each one ends in log (debug level), info (info level) or error (error
 * level), and calls without a tag use the fixed tag.
 */
package com.torsano.lib.core.utils;

import android.util.Log;

/**
 * Logcat output under one call form per habit of the screens; tags and messages may be any
 * object. Calls without a tag log under "Ex".
 */
public class LogUtils {

    private static final String TAG = "Ex";

    public static void log(Object message) {
        log(TAG, message);
    }

    public static void log(Object tag, Object message) {
        Log.d(String.valueOf(tag), String.valueOf(message));
    }

    public static void d(Object tag, Object message) {
        log(tag, message);
    }

    public static void debug(Object message) {
        log(message);
    }

    public static void debug(Object tag, Object message) {
        log(tag, message);
    }

    public static void debugMessage(Object message) {
        log(message);
    }

    public static void logMessage(Object message) {
        log(message);
    }

    public static void logTag(Object tag, Object message) {
        log(tag, message);
    }

    public static void logWithTag(Object tag, Object message) {
        log(tag, message);
    }

    public static void print(Object message) {
        log(message);
    }

    public static void print(Object tag, Object message) {
        log(tag, message);
    }

    /**
     * Info goes through info(tag, message) rather than log, so it is written at info level, not
     * debug.
     */
    public static void info(Object message) {
        info(TAG, message);
    }

    public static void info(Object tag, Object message) {
        Log.i(String.valueOf(tag), String.valueOf(message));
    }

    public static void error(Object message) {
        Log.e(TAG, String.valueOf(message));
    }

    /** Ex.Log().e(...) */
    public void e(String message) {
        error(message);
    }
}
