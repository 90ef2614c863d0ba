package com.dalbero.app.net.entry;

import com.google.gson.a.c_2;

import java.util.List;

/**
 * Holds one page of comments with picIp. set and dealNull do nothing.
 */
public class NetCommentList extends BaseNet {
    @c_2(a="commentList")public List<NetComment> commentList ;//  JsonArray 	对象列表
    @c_2(a="picIp")public String picIp;// 	string  图片路径


    @Override
    public void set(Object object) {

    }

    @Override
    public void dealNull() {

    }
}
