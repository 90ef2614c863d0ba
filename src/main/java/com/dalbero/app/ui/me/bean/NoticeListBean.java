/*
 * Maps a notice list response through Gson into status, message, lastTime and the "data" array as
 * PersonNoticeBean items. Its dealNull and set are empty.
 */
package com.dalbero.app.ui.me.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NoticeListBean extends BaseNet {
    @SerializedName("status")
   public int status;
    @SerializedName("message")
   public String message;
    @SerializedName("data")
   public List<PersonNoticeBean> notices;
    @SerializedName("lastTime")
   public long lastTime;
    @Override
    public void dealNull() {

    }

    @Override
    public void set(Object t) {

    }
}
