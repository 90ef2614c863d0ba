/*
 * Wraps a featured-list response: status, message, a lastTime value and two ChoiceData lists
 * filled from the "data" and "list" keys. dealNull hands message to BaseNet.dealEmpty, and set
 * does nothing.
 */
package com.dalbero.app.ui.community.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 精选列表
 */
public class ChoiceDataList extends BaseNet {

    @SerializedName(value = "status")
    public int status;
    @SerializedName(value = "message")
    public String message;
    @SerializedName(value = "hasConcern")
    public int hasConcern;     //是都有关注的人最新发布的分享

    @SerializedName(value = "lastTime")
    public long lastTime;

    @SerializedName(value = "data")
    public List<ChoiceData> data;

    @SerializedName(value = "list")
    public List<ChoiceData> list;

    @Override
    public void dealNull() {
        dealEmpty(message);
    }

    @Override
    public void set(Object t) {

    }

}
