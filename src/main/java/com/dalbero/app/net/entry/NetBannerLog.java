package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Banner list reply for the log screen: Gson fills the banners and the picIp string, and set and
 * dealNull do nothing.
 */
public class NetBannerLog extends BaseNet {
    @SerializedName("banners")public List<NetBanner> banners;
    @SerializedName("picIp")public String picIp;


    @Override
    public void set(Object object) {

    }

    @Override
    public void dealNull() {

    }
}
