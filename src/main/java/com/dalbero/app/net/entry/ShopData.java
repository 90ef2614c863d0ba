/*
 * Models a shop page response: search settings, side and shopping links, picIp, server time, and
 * nested navigation, banner, activity, featured, effect-product and countdown parts. set copies
 * only the top-level scalars. dealNull passes the strings to dealEmpty, replaces activity and
 * chosenNew when isEmpty flags them, and then descends into both.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class ShopData extends BaseNet {
    @SerializedName("searchurl")
    public String searchurl;
    @SerializedName("searchcontent")
    public String searchcontent;
    @SerializedName("navigation")
    public ArrayList<ShopNavigation> navigationsList;
    @SerializedName("banners")
    public ArrayList<ShopBanners> bannersList;
    @SerializedName("left_url")
    public String left_url;
    @SerializedName("right_url")
    public String right_url;
    @SerializedName("activity")
    public ShopActivity activity;
    @SerializedName("picIp")
    public String picIp;
    @SerializedName("chosen")
    public ShopChosenNew chosenNew;
    @SerializedName("effectproducts")
    public ArrayList<ShopEffectproducts> effectproductsList;
    @SerializedName("shopping_url")
    public String shopping_url;
    /**
     * servertime is a long here, while ShopListData holds the same JSON key as a String.
     */
    @SerializedName("servertime")
    public long servertime;
    @SerializedName("countdown")
    public CountDown countdown;


    @Override
    public void set(Object bean) {
        // The lists, activity, chosenNew and countdown are not copied; they keep whatever this
        // object already held.
        ShopData data = (ShopData) bean;
        searchurl = data.searchurl;
        searchcontent = data.searchcontent;
        left_url = data.left_url;
        right_url = data.right_url;
        picIp = data.picIp;
        servertime = data.servertime;
        shopping_url = data.shopping_url;
    }

    @Override
    public void dealNull() {
        dealEmpty(searchurl);
        dealEmpty(searchcontent);
        dealEmpty(left_url);
        dealEmpty(right_url);
        dealEmpty(picIp);
        dealEmpty(shopping_url);
        // The replacements come before the two dealNull calls below, so those calls act on a fresh
        // object whenever isEmpty flagged the original.
        if (isEmpty(activity))
            activity = new ShopActivity();
        if (isEmpty(chosenNew))
            chosenNew = new ShopChosenNew();
        activity.dealNull();
        chosenNew.dealNull();
    }
}
