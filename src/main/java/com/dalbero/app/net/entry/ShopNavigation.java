/*
 * Holds one navigation entry with a name, a link and an image. set copies all three, and dealNull
 * passes each string to dealEmpty.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class ShopNavigation extends BaseNet {
    @SerializedName("name")
    public String name;
    @SerializedName("url")
    public String url;
    @SerializedName("img")
    public String img;

    @Override
    public void set(Object bean) {
        // Throws a ClassCastException for any bean that is not a ShopNavigation.
        ShopNavigation navigation = (ShopNavigation) bean;
        name = navigation.name;
        url = navigation.url;
        img = navigation.img;
    }

    @Override
    public void dealNull() {
        dealEmpty(name);
        dealEmpty(img);
        dealEmpty(url);
    }
}
