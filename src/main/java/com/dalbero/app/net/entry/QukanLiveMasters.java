package com.dalbero.app.net.entry;

import com.google.gson.a.c_2;

import java.util.List;

public class QukanLiveMasters extends BaseNet {

    @c_2(a = "picIp")
    public String picIp;
    /**
     * servertime is kept as a String here, unlike the long in NetVideoLiveList.
     */
    @c_2(a = "servertime")
    public String servertime;
    @c_2(a = "users")
    public List<QukanMaster> users;


    @Override
    public void set(Object o) {

    }

    @Override
    public void dealNull() {

    }

    /**
     * Quotes picIp and servertime; users is printed through the list's toString and so through
     * QukanMaster.toString.
     */
    @Override
    public String toString() {
        return "QukanLiveMasters{" +
                "picIp='" + picIp + '\'' +
                ", servertime='" + servertime + '\'' +
                ", users=" + users +
                '}';
    }
}
