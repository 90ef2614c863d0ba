/*
 * Maps a list response through Gson into status, message, lastTime and the "data" array as
 * ToPersonBean items. Its dealNull and set are empty, so neither touches an item.
 */
package com.dalbero.app.ui.me.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ToPersonListBean extends BaseNet {
    @SerializedName("status")
    public  int  status;
    @SerializedName("data")
    public List<ToPersonBean> persons;
    @SerializedName("lastTime")
    public  long  lastTime;
    @SerializedName("message")
    public  String  message;
    @Override
    public void dealNull() {

    }

    @Override
    public void set(Object t) {

    }
}
