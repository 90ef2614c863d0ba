/*
 * Groups featured ShopChosen items under a title and a link, read from the JSON keys title, url
 * and list.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 精选推荐实体
 */
@SuppressWarnings("unused")
public class ShopChosenNew extends BaseNet {
    @SerializedName("title")
    public String title;
    @SerializedName("url")
    public String url;
    @SerializedName("list")
    public ArrayList<ShopChosen> chosenList;

    @Override
    public void set(Object bean) {
        // Copies only title and url; chosenList keeps whatever this object already held.
        ShopChosenNew shopChosen = (ShopChosenNew) bean;
        title = shopChosen.title;
        url = shopChosen.url;
    }

    @Override
    public void dealNull() {
        // Only title goes to dealEmpty; url and chosenList are not touched.
        dealEmpty(title);
    }
}
