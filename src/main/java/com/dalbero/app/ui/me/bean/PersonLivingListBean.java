/*
 * Maps a living list response through Gson into status, message, lastTime and the "data" array as
 * PersonLivingBean items.
 */
package com.dalbero.app.ui.me.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PersonLivingListBean extends BaseNet {
    @SerializedName("status")
  public   int  status;
    @SerializedName("message")
  public  String  message;
    @SerializedName("lastTime")
  public  long  lastTime;
    @SerializedName("data")
  public List<PersonLivingBean> livings;

    @Override
    public void dealNull() {
        dealEmpty(message);
    }

    @Override
    public void set(Object t) {
        // Copies only the three scalar fields. livings is not assigned, so this object keeps its
        // own list.
        PersonLivingListBean bean= (PersonLivingListBean) t;
        this.status=bean.status;
        this.message=bean.message;
        this.lastTime=bean.lastTime;
    }
}
