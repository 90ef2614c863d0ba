/*
 * Pairs a uid with its videos and a NetUserInfo; NetVideoOrderRSSList holds a list of these as
 * recommend.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NetVideoOrderRSS extends BaseNet {

    @SerializedName("uid")
    public String uid;
    @SerializedName("videos")
    public List<NetVideo> videos;
    @SerializedName("userInfo")
    public NetUserInfo userInfo;

    @Override
    public void set(Object o) {
        // Any other type throws ClassCastException, and a null argument fails on the first field
        // read; only uid and videos are copied, so userInfo keeps its current value and the videos
        // list is shared by reference.
        NetVideoOrderRSS netVideoOrderRSS = (NetVideoOrderRSS) o;
        this.uid = netVideoOrderRSS.uid;
        this.videos = netVideoOrderRSS.videos;
    }

    @Override
    public void dealNull() {

    }
}
