/*
 * Holds topicList of NetQuestion with picIp. set and dealNull do nothing, so the entries are used
 * exactly as parsed.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NetUserCollectionQuestion extends BaseNet {

    @SerializedName(value = "picIp")
    public String picIp;//图片站点
    @SerializedName(value = "topicList")
    public List<NetQuestion> topicList;

    @Override
    public void set(Object o) {

    }

    @Override
    public void dealNull() {

    }
}
