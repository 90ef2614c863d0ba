package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Holds the subscription feed reply: recommended users as NetLogRSS items, a lecture list, picIp
 * and a follow flag. Both overrides are empty, so items keep whatever Gson gave them.
 */
public class NetLogRSSList extends BaseNet {
    @SerializedName("recommend")public List<NetLogRSS> recommend;
    @SerializedName("lectures")public List<NetQuestion> lectures;
    @SerializedName("picIp")public String picIp;
    @SerializedName("hasConcern")public int hasConcern;//	int  	是否已经关注，已关注关注10，未关注关注11

    @Override
    public void set(Object object) {

    }

    @Override
    public void dealNull() {

    }
}
