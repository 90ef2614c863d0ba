package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Holds a page of lectures as NetQuestion items under "lectureList", next to picIp; neither
 * override changes any field.
 */
public class NetLogList extends BaseNet {
    @SerializedName("lectureList")public List<NetQuestion> lectureList;
    @SerializedName("picIp")public String picIp;


    @Override
    public void set(Object object) {

    }

    @Override
    public void dealNull() {

    }
}
