/*
 * Wraps a reply whose videos object groups listings in a NetVideoMain, next to a picIp string and
 * a server time kept as a long.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

public class NetVideoLiveList extends BaseNet {

    @SerializedName("videos")
    public NetVideoMain videos;
    @SerializedName("picIp")
    public  String picIp;
    @SerializedName("servertime")
    public long servertime;

    @Override
    public void set(Object o) {

    }

    @Override
    public void dealNull() {

    }
}
