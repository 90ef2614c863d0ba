package com.dalbero.app.net.entry;

import com.google.gson.a.c_2;

import java.util.List;

/**
 * Holds recommended entries plus lectures. set and dealNull do nothing, so either list can stay
 * null.
 */
public class NetLogRSSList extends BaseNet {
    @c_2(a="recommend")public List<NetLogRSS> recommend;
    @c_2(a="lectures")public List<NetQuestion> lectures;
    @c_2(a="picIp")public String picIp;
    @c_2(a="hasConcern")public int hasConcern;//	int  	是否已经关注，已关注关注10，未关注关注11

    @Override
    public void set(Object object) {

    }

    @Override
    public void dealNull() {

    }
}
