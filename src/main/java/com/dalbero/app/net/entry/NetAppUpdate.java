/*
 * Holds the app-update reply that Gson fills from the "versionInfo" key; dealNull puts a fresh
 * NetApp in place of a versionInfo that isEmpty reports as empty.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

/**
 * set is empty, so copying one update into another keeps nothing from the source.
 */
public class NetAppUpdate extends BaseNet {
    @SerializedName("versionInfo")
    public NetApp versionInfo;

    @Override
    public void set(Object object) {
    }

    @Override
    public void dealNull() {
        if (isEmpty(versionInfo))
            versionInfo = new NetApp();
    }
}
