package com.dalbero.app.net.entry;

import com.google.gson.a.c_2;

import java.util.List;

/**
 * Holds lectureList with picIp. set and dealNull do nothing.
 */
public class NetLogList extends BaseNet {
    @c_2(a="lectureList")public List<NetQuestion> lectureList;
    @c_2(a="picIp")public String picIp;


    @Override
    public void set(Object object) {

    }

    @Override
    public void dealNull() {

    }
}
