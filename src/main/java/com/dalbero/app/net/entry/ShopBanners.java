/*
 * Holds one shop banner's image and link, read from the JSON keys img and url.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class ShopBanners extends BaseNet {
    @SerializedName("img")
    public String img;
    @SerializedName("url")
    public String url;

    @Override
    public void set(Object bean) {
        // A bean of any other type fails here with a ClassCastException.
        ShopBanners ru = (ShopBanners) bean;
        img = ru.img;
        url = ru.url;
    }

    @Override
    public void dealNull() {
        dealEmpty(img);
        dealEmpty(url);
    }
}
