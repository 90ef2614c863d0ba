/*
 * Carries a response with status, message, a lastTime value and a ComComment list from the "data"
 * key. Its dealNull and set do nothing, so no null handling happens at this level.
 */
package com.dalbero.app.ui.community.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.dalbero.app.net.entry.ComComment;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 带评论的精选列表
 */
public class ComCommentList extends BaseNet {

    @SerializedName(value = "status")
    public int status;
    @SerializedName(value = "message")
    public String message;
    @SerializedName(value = "lastTime")
    public long lastTime;

    @SerializedName(value = "data")
    public List<ComComment> data;

    @Override
    public void dealNull() {

    }

    @Override
    public void set(Object t) {

    }

}
