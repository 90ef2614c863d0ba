package com.dalbero.app.net.entry;

import com.google.gson.a.c_2;

/**
 * Holds the versionInfo object of an app update response.
 */
public class NetAppUpdate extends BaseNet {
    @c_2(a = "versionInfo")
    public NetApp versionInfo;

    @Override
    public void set(Object object) {
    }

    /**
     * Replaces versionInfo with a new NetApp whenever isEmpty reports it empty.
     */
    @Override
    public void dealNull() {
        if (isEmpty(versionInfo))
            versionInfo = new NetApp();
    }
}
