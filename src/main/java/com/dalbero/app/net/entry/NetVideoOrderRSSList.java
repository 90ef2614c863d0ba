/*
 * Combines a list of videos, a recommend list of NetVideoOrderRSS entries, an int hasConcern flag
 * and picIp in one reply; both overrides are empty.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NetVideoOrderRSSList extends BaseNet {

    @SerializedName("videos")
    public List<NetVideo> videos;
    @SerializedName("recommend")
    public List<NetVideoOrderRSS> recommend;
    @SerializedName("hasConcern")
    public int hasConcern;
    @SerializedName("picIp")
    public String picIp;

    @Override
    public void dealNull() {

    }

    @Override
    public void set(Object o) {

    }
}
