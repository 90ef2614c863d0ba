/*
 * Maps a praise list response through Gson into status, message, lastTime and the "data" array as
 * PersonPriseBean items. dealNull and set are empty, so no item is visited.
 */
package com.dalbero.app.ui.me.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PriseListBean extends BaseNet {
    @SerializedName("status")
     public int status;
    @SerializedName("message")
     public String message;
    @SerializedName("data")
     public List<PersonPriseBean> prises;
    @SerializedName("lastTime")
     public long lastTime;
    @Override
    public void dealNull() {
    }

    @Override
    public void set(Object t) {

    }
}
