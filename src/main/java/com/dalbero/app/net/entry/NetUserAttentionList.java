/*
 * Holds userList of NetUserInfo together with picIp. Nothing here normalizes the list or its
 * entries.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NetUserAttentionList extends BaseNet {

    @SerializedName(value = "picIp")
    public String picIp;//图片站点
    @SerializedName(value = "userList")
    public List<NetUserInfo> userList;

    @Override
    public void set(Object o) {

    }

    @Override
    public void dealNull() {

    }

}
