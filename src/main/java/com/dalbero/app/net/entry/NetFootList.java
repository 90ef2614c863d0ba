package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Notice list reply, with the JSON key "noticeList" holding NetFoot items next to picIp; both
 * overrides are empty.
 */
public class NetFootList extends BaseNet{
    @SerializedName("noticeList")public List<NetFoot> noticeList;
    @SerializedName("picIp")public String picIp;


    @Override
    public void set(Object object) {

    }

    @Override
    public void dealNull() {

    }
}
