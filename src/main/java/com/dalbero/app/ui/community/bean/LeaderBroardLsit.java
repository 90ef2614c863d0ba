/*
 * Wraps a leaderboard response made of status, message and a LeaderBroardBean list from the "data"
 * key. Its dealNull and set do nothing.
 */
package com.dalbero.app.ui.community.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 排行榜列表
 */
public class LeaderBroardLsit extends BaseNet {

    @SerializedName(value = "status")
    public int status;
    @SerializedName(value = "message")
    public String message;

    @SerializedName(value = "data")
    public List<LeaderBroardBean> data;

    @Override
    public void dealNull() {

    }

    @Override
    public void set(Object t) {

    }

}
