/*
 * Carries a flat list of NetVideo items under videos, together with the picIp string sent beside
 * them; set and dealNull leave every field unchanged.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NetVideoOrderList extends BaseNet {

    @SerializedName("videos")
    public List<NetVideo> videos;
    @SerializedName("picIp")
    public String picIp;

    @Override
    public void set(Object o) {

    }

    @Override
    public void dealNull() {

    }
}
