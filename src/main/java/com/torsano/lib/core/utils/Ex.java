package com.torsano.lib.core.utils;

import android.content.Context;

/**
 * Entry to the lib's helpers: each method hands out the helper for one concern.
 */
public final class Ex {

    private Ex() {
    }

    /** The stack of open activities, and starting, finishing and broadcasting from context. */
    public static ActivityStack Activity(Context context) {
        return new ActivityStack(context);
    }

    /** Views, resources and strings. */
    public static ExAndroid Android(Context context) {
        return new ExAndroid(context);
    }

    /** The loading dialog, shared by every screen. */
    public static ExDialog Dialog(Context context) {
        return new ExDialog(context);
    }

    /** HTTP GET, POST and upload. */
    public static ExNet Net(Context context) {
        return new ExNet(context);
    }

    public static ExString String() {
        return new ExString();
    }

    public static ExMD5 MD5() {
        return new ExMD5();
    }

    /** Type changes: JSON to beans, dp to px, bitmaps. */
    public static ExT T() {
        return new ExT();
    }

    /** Runs work off the main thread. */
    public static ExThread Thread() {
        return new ExThread();
    }

    /** Facts about the device, the network and this app. */
    public static ExDevice Device(Context context) {
        return new ExDevice(context);
    }

    /** The app's preferences. */
    public static ExPreference Perference(Context context) {
        return new ExPreference(context);
    }

    /** File sizes. */
    public static FileUtils File() {
        return new FileUtils();
    }

    public static LogUtils Log() {
        return new LogUtils();
    }

    /** QR codes. */
    public static ExQuer Quer() {
        return new ExQuer();
    }

    /** Downloads and installs a new version of the app. */
    public static ExUpdate Update(Context context) {
        return new ExUpdate(context);
    }

    /** The page-visit tracking of the whole app. */
    public static BuriedPointHandler BuriedPointHandler(Context context) {
        return com.torsano.lib.core.utils.BuriedPointHandler.INSTANCE;
    }
}
