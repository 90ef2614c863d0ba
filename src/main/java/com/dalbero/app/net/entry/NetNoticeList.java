package com.dalbero.app.net.entry;

import com.google.gson.a.c_2;

import java.util.List;

/**
 * Holds pushList with picIp. set and dealNull do nothing.
 */
public class NetNoticeList extends BaseNet{
    @c_2(a="pushList")public List<NetNotice>pushList;// JsonArray  	消息对象列表
    @c_2(a="picIp")public String picIp;// string  	图片路径

    @Override
    public void set(Object object) {

    }

    @Override
    public void dealNull() {

    }
}
