package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Push message list reply holding NetNotice items under "pushList" with picIp; set and dealNull do
 * nothing.
 */
public class NetNoticeList extends BaseNet{
    @SerializedName("pushList")public List<NetNotice>pushList;// JsonArray  	消息对象列表
    @SerializedName("picIp")public String picIp;// string  	图片路径

    @Override
    public void set(Object object) {

    }

    @Override
    public void dealNull() {

    }
}
