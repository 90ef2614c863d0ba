package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Holds the "masters" list of NetUserInfo for a lecture detail page, with picIp beside it; both
 * overrides are left empty.
 */
public class NetLogDetailPeople extends BaseNet {
    @SerializedName("masters")public List<NetUserInfo> masters;
    @SerializedName("picIp")public String picIp;


    @Override
    public void set(Object object) {

    }

    @Override
    public void dealNull() {

    }
}
