package com.dalbero.app.net.entry;

import com.google.gson.a.c_2;

import java.util.List;

/**
 * Holds a notice list with picIp. set and dealNull do nothing.
 */
public class NetFootList extends BaseNet{
    @c_2(a="noticeList")public List<NetFoot> noticeList;
    @c_2(a="picIp")public String picIp;


    @Override
    public void set(Object object) {

    }

    @Override
    public void dealNull() {

    }
}
