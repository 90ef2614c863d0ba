/*
 * Wraps a list of QukanMaster users with picIp and a servertime kept as a String, unlike the long
 * servertime in NetVideoLiveList. toString prints all three fields, and the list prints each user
 * through QukanMaster.toString, or the word null if users is unset.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QukanLiveMasters extends BaseNet {

    @SerializedName("picIp")
    public String picIp;
    @SerializedName("servertime")
    public String servertime;
    @SerializedName("users")
    public List<QukanMaster> users;


    @Override
    public void set(Object o) {

    }

    @Override
    public void dealNull() {

    }

    @Override
    public String toString() {
        return "QukanLiveMasters{" +
                "picIp='" + picIp + '\'' +
                ", servertime='" + servertime + '\'' +
                ", users=" + users +
                '}';
    }
}
