package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

/**
 * Holds the two operation flags for the current user, follow and collect, as ints straight from
 * JSON; both overrides are empty.
 */
public class NetOperMgr extends BaseNet {
    @SerializedName("isConcern")public int isConcern;// int  	是否已经关注
    @SerializedName("isCollected")public int isCollected;// 	int  	   是否已经收藏


    @Override
    public void set(Object object) {

    }

    @Override
    public void dealNull() {

    }
}
