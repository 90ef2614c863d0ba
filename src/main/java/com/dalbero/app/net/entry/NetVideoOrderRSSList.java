package com.dalbero.app.net.entry;

import com.google.gson.a.c_2;

import java.util.List;

/**
 * recommend nests NetVideoOrderRSS entries, each with its own uid, videos and userInfo.
 */
public class NetVideoOrderRSSList extends BaseNet {

    @c_2(a = "videos")
    public List<NetVideo> videos;
    @c_2(a = "recommend")
    public List<NetVideoOrderRSS> recommend;
    @c_2(a = "hasConcern")
    public int hasConcern;
    @c_2(a = "picIp")
    public String picIp;

    @Override
    public void dealNull() {

    }

    @Override
    public void set(Object o) {

    }
}
