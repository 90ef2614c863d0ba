/*
 * Maps a comment list response through Gson into status, message, lastTime and the "data" array as
 * PersonCommentBean items. Its dealNull and set do nothing, so neither touches the items.
 */
package com.dalbero.app.ui.me.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentListBean extends BaseNet {
    @SerializedName("status")
   public int status;
    @SerializedName("message")
   public String message;
    @SerializedName("data")
   public List<PersonCommentBean> comments;
    @SerializedName("lastTime")
   public long lastTime;
    @Override
    public void dealNull() {

    }

    @Override
    public void set(Object t) {

    }
}
