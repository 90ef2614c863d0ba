/*
 * Carries one featured item: an image, a link and a description string. ShopData reaches a list of
 * these through ShopChosenNew.chosenList.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

/**
 * 精选推荐实体
 */
@SuppressWarnings("unused")
public class ShopChosen extends BaseNet {
    @SerializedName("img")
    public String img;
    @SerializedName("url")
    public String url;
    @SerializedName("desc")
    public String desc;


    @Override
    public void set(Object bean) {
        // Copies all three strings; a bean that is not a ShopChosen throws a ClassCastException.
        ShopChosen shopChosen = (ShopChosen) bean;
        img = shopChosen.img;
        url = shopChosen.url;
        desc = shopChosen.desc;
    }

    @Override
    public void dealNull() {
        dealEmpty(img);
        dealEmpty(url);
        dealEmpty(desc);
    }
}
