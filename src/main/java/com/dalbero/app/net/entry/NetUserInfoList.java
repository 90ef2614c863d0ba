/*
 * Holds picIp and a list of NetUserInfo read from the key netUserInfoList. set and dealNull leave
 * both as parsed.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NetUserInfoList extends BaseNet {

    @SerializedName(value = "picIp")
    public String picIp;
    @SerializedName(value = "netUserInfoList")
    public List<NetUserInfo> netUserInfoList;

    @Override
    public void set(Object o) {

    }

    @Override
    public void dealNull() {

    }

}
