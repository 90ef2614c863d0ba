package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Ranking list reply with NetPeople items under "rankList" and picIp; neither override touches the
 * list.
 */
public class NetPeopleList extends BaseNet{
    @SerializedName("rankList")public List<NetPeople> rankList;
    @SerializedName("picIp")public String picIp;


    @Override
    public void set(Object object) {

    }

    @Override
    public void dealNull() {

    }
}
