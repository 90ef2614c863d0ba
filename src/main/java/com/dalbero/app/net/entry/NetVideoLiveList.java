package com.dalbero.app.net.entry;

import com.google.gson.a.c_2;

public class NetVideoLiveList extends BaseNet {

    @c_2(a = "videos")
    public NetVideoMain videos;
    @c_2(a = "picIp")
    public  String picIp;
    /**
     * servertime is a long here but a String in QukanLiveMasters, so values from the two are not
     * directly comparable.
     */
    @c_2(a = "servertime")
    public long servertime;

    @Override
    public void set(Object o) {

    }

    @Override
    public void dealNull() {

    }
}
