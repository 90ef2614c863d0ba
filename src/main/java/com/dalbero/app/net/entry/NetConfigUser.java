package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

/**
 * Holds the user's two allow switches from JSON. The typed set overload copies both switches,
 * while the Object override does nothing.
 */
public class NetConfigUser extends BaseNet {

    /**
     * Gson creates the object through its no-arg constructor, so these initializers run, and a key
     * missing from the reply leaves the value at 1 instead of 0.
     */
    @SerializedName("allowMyCommunity")public int allowMyCommunity = 1;
    @SerializedName("allowMyLeature")public int allowMyLeature = 1;

    public void set(NetConfigUser netConfigUser) {
        this.allowMyCommunity = netConfigUser.allowMyCommunity;
        this.allowMyLeature = netConfigUser.allowMyLeature;
    }

    @Override
    public void set(Object object) {

    }

    @Override
    public void dealNull() {

    }
}
