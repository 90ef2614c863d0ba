/*
 * Titles a list of ShopListProducts read from the JSON key list. set copies only title, and
 * dealNull checks only title, leaving productsList as it is.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class ShopProducts extends BaseNet {
    @SerializedName("title")
    public String title;
    @SerializedName("list")
    public ArrayList<ShopListProducts> productsList;

    @Override
    public void set(Object bean) {
        ShopProducts products = (ShopProducts) bean;
        title = products.title;
    }

    @Override
    public void dealNull() {
        dealEmpty(title);
    }
}
