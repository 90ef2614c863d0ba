package com.dalbero.app.net.entry;

import com.google.gson.a.c_2;

import java.util.List;

public class NetVideoOrderRSS extends BaseNet {

    @c_2(a = "uid")
    public String uid;
    @c_2(a = "videos")
    public List<NetVideo> videos;
    @c_2(a = "userInfo")
    public NetUserInfo userInfo;

    @Override
    public void set(Object o) {
        // o must be a NetVideoOrderRSS; the videos list is shared with o, not duplicated.
        NetVideoOrderRSS netVideoOrderRSS = (NetVideoOrderRSS) o;
        this.uid = netVideoOrderRSS.uid;
        this.videos = netVideoOrderRSS.videos;
    }

    @Override
    public void dealNull() {

    }
}
