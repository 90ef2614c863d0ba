package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Holds a page of comments under "commentList" together with picIp; neither set nor dealNull
 * touches the list or its items.
 */
public class NetCommentList extends BaseNet {
    @SerializedName("commentList")public List<NetComment> commentList ;//  JsonArray 	对象列表
    @SerializedName("picIp")public String picIp;// 	string  图片路径


    @Override
    public void set(Object object) {

    }

    @Override
    public void dealNull() {

    }
}
