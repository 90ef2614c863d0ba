package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

/**
 * Holds system settings, with only bannerRoundTime read from JSON.
 */
public class NetConfigSystem extends BaseNet {
    @SerializedName("bannerRoundTime")public int bannerRoundTime;

    /**
     * This overload runs only when the argument's static type is NetConfigSystem. A call through
     * Object picks the empty override below instead.
     */
    public void set(NetConfigSystem configSystem) {
        bannerRoundTime = configSystem.bannerRoundTime;
    }

    @Override
    public void set(Object object) {

    }

    @Override
    public void dealNull() {

    }
}
