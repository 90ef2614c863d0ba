/*
 * Holds the black list and the concern list as lists of AttentionAndBlackBean entries, plus a
 * creation time.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommunityAttentionAndBlack extends BaseNet {


    @SerializedName(value = "blacklist")
    public List<AttentionAndBlackBean> blacklist;
    @SerializedName(value = "concernlist")
    public List<AttentionAndBlackBean> concernlist;
    @SerializedName(value = "createTime")
    public long createTime;

    @Override
    public void dealNull() {
    }

    /**
     * Copies by reference, so afterward both objects share the same two list instances; a bean of
     * another type throws ClassCastException.
     */
    @Override
    public void set(Object bean) {
        CommunityAttentionAndBlack count = (CommunityAttentionAndBlack) bean;
        this.blacklist = count.blacklist;
        this.concernlist = count.concernlist;
        this.createTime = count.createTime;
    }
}
