/*
 * Gson-mapped live-session data: a push url, int clarity, group and video ids, location, watch and
 * praise counters, a long creation time, an int hasproducts value and a list of NetProduct. It
 * implements Serializable, and Java serialization of a non-empty products list then also needs its
 * NetProduct elements to be serializable. dealNull covers the four string fields only.
 */
package com.dalbero.app.ui.live.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.dalbero.app.net.entry.NetProduct;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UnCloseLiveBean extends BaseNet implements Serializable {
    @SerializedName("pushurl")
    public String pushUrl;
    /**
     * Kept as an int here, while VideoLiveDetail maps the same "videoclarity" key to a String.
     */
    @SerializedName("videoclarity")
    public int videoClarity;

    @SerializedName("groupid")
    public String groupId;
    @SerializedName("videoid")
    public String videoId;
    @SerializedName("location")
    public String location;
    @SerializedName("watchcount")
    public int watchCount;
    @SerializedName("praise")
    public int praise;
    @SerializedName("createTime")
    public long createTime;
    @SerializedName("hasproducts")
    public int hasProducts;

    @SerializedName("products")
    public List<NetProduct> products;

    @Override
    public void dealNull() {
        // The products list and its NetProduct items are not passed through dealNull here.
        pushUrl = dealNull(pushUrl);
        groupId = dealNull(groupId);
        videoId = dealNull(videoId);
        location = dealNull(location);
    }

    @Override
    public void set(Object bean) {

    }
}
