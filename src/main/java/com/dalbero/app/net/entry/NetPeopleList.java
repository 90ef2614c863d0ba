package com.dalbero.app.net.entry;

import com.google.gson.a.c_2;

import java.util.List;

/**
 * Holds rankList with picIp. set and dealNull do nothing.
 */
public class NetPeopleList extends BaseNet{
    @c_2(a="rankList")public List<NetPeople> rankList;
    @c_2(a="picIp")public String picIp;


    @Override
    public void set(Object object) {

    }

    @Override
    public void dealNull() {

    }
}
