/*
 * Holds the top block of the featured page: a list of ChoiceTopBanner plus left-banner,
 * right-banner and broadcast strings. Gson fills these from the "banners", "banner_left",
 * "banner_right" and "broadcast" keys. dealNull passes the three strings to BaseNet.dealEmpty.
 */
package com.dalbero.app.ui.community.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 精选top
 */
public class ChoiceTopData extends BaseNet {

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
        // Any argument that is not a ChoiceTopData throws ClassCastException, and the banners list
        // is shared with t rather than copied.
        ChoiceTopData data = (ChoiceTopData) t;
        this.bannerLeft = data.bannerLeft;
        this.bannerRight = data.bannerRight;
        this.broadcast = data.broadcast;
        this.banners = data.banners;
    }
}
