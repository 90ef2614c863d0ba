/*
 * Wraps a comment-list response with status, message and a ShowImgComComment list. Its dealNull
 * and set do nothing.
 */
package com.dalbero.app.ui.community.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 精选评论列表
 */
public class ShowImgComCommentList extends BaseNet {

    @SerializedName(value = "status")
    public int status;
    @SerializedName(value = "message")
    public String message;
    /**
     * A boxed Long, so it stays null when the key is absent, and unboxing it then throws
     * NullPointerException.
     */
    @SerializedName(value = "lastTime")
    public Long lastTime;
    @SerializedName(value = "data")
    public List<ShowImgComComment> data;

    @Override
    public void dealNull() {

    }

    @Override
    public void set(Object t) {

    }
}
