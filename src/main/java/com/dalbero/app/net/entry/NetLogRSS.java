package com.dalbero.app.net.entry;

import com.google.gson.a.c_2;

import java.util.List;

public class NetLogRSS extends BaseNet {

    @c_2(a="uid")public String uid;
    @c_2(a="userInfo")public NetUserInfo userInfo;
    @c_2(a="lectures")public List<NetQuestion> lectures;

    /**
     * Shares userInfo and the lectures list with the source object.
     */
    @Override
    public void set(Object object) {
        NetLogRSS netLogRss = (NetLogRSS) object;
        this.uid = netLogRss.uid;
        this.userInfo = netLogRss.userInfo;
        this.lectures = netLogRss.lectures;
    }

    /**
     * Only userInfo gets a default here. uid and lectures can stay null.
     */
    @Override
    public void dealNull() {
        if(isEmpty(this.userInfo)){
            this.userInfo = new NetUserInfo();
        }
        this.userInfo.dealNull();
    }
}
