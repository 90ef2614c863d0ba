/*
 * Maps a response whose "qukVideoList" array becomes NewQuKVideoBean items, with picIp beside
 * them. dealNull and set are empty, so neither walks the list.
 */
package com.dalbero.app.ui.me.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NetUserCollectionLiving extends BaseNet {
    @SerializedName("qukVideoList")
    public List<NewQuKVideoBean> videoList;
    @SerializedName("picIp")
    public String picIp;
    @Override
    public void dealNull() {

    }

    @Override
    public void set(Object t) {

    }
}
