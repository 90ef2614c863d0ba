package com.dalbero.app.net.entry;

import com.google.gson.a.c_2;

import java.util.List;

/**
 * Holds the masters list with picIp. set and dealNull do nothing.
 */
public class NetLogDetailPeople extends BaseNet {
    @c_2(a="masters")public List<NetUserInfo> masters;
    @c_2(a="picIp")public String picIp;


    @Override
    public void set(Object object) {

    }

    @Override
    public void dealNull() {

    }
}
