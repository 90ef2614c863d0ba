/*
 * Answers connectivity questions from the ConnectivityManager fetched once per instance.
 * getInstance builds a new instance on each call, and both checks read the currently active
 * network afresh.
 */
package com.torsano.lib.core.utils.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a connected network, and whether it is Wi-Fi.
 */
public class NetworkChecker {

    private final ConnectivityManager manager;

    protected NetworkChecker(Context context) {
        manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static NetworkChecker getInstance(Context context) {
        return new NetworkChecker(context);
    }

    public boolean isConnected() {
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True only for an active, connected network whose type is TYPE_WIFI; no active network gives
     * false.
     */
    public boolean isWifi() {
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
