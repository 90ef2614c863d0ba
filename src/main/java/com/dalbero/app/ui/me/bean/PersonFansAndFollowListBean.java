/*
 * Maps a fans or follow list response through Gson into status, message, lastTime and the "data"
 * array as PersonFansAndFollowBean items.
 */
package com.dalbero.app.ui.me.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PersonFansAndFollowListBean extends BaseNet {
     @SerializedName("status")
    public  int status;
     @SerializedName("message")
    public   String message;
     @SerializedName("lastTime")
    public   long lastTime;
     @SerializedName("data")
    public   List<PersonFansAndFollowBean> fans;

    @Override
    public void dealNull() {
        // Only message goes to dealEmpty; the items in fans are not visited.
        dealEmpty(message);
    }

    @Override
    public void set(Object t) {

    }
}
