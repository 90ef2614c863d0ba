/*
 * Has the same four fields and JSON keys as ChoiceTopData: a banner list plus left, right and
 * broadcast strings. Its dealNull passes the three strings to BaseNet.dealEmpty.
 */
package com.dalbero.app.ui.community.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 官方,轮播图等
 */
public class OfficalBannerData extends BaseNet {

    @SerializedName(value = "banners")
    public List<ChoiceTopBanner> banners;
    @SerializedName(value = "banner_left")
    public String bannerLeft;
    @SerializedName(value = "banner_right")
    public String bannerRight;
    @SerializedName(value = "broadcast")
    public String broadcast;

    @Override
    public void dealNull() {
        dealEmpty(bannerLeft);
        dealEmpty(bannerRight);
        dealEmpty(broadcast);
    }

    @Override
    public void set(Object t) {
        // Any argument that is not an OfficalBannerData throws ClassCastException, and the banners
        // list is shared with t rather than copied.
        OfficalBannerData data = (OfficalBannerData) t;
        this.bannerLeft = data.bannerLeft;
        this.bannerRight = data.bannerRight;
        this.broadcast = data.broadcast;
        this.banners = data.banners;
    }
}
