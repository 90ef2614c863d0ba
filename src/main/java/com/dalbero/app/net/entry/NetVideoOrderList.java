package com.dalbero.app.net.entry;

import com.google.gson.a.c_2;

import java.util.List;

/**
 * A flat video list with picIp, unlike NetVideoLiveList, which nests its videos by day in
 * NetVideoMain.
 */
public class NetVideoOrderList extends BaseNet {

    @c_2(a = "videos")
    public List<NetVideo> videos;
    @c_2(a = "picIp")
    public String picIp;

    @Override
    public void set(Object o) {

    }

    @Override
    public void dealNull() {

    }
}
