/*
 * Holds one product entry: image, description, old and current price, link, and the int
 * p_is_global. Prices arrive as strings, so any comparison or sum needs parsing first.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class ShopListProducts extends BaseNet {
    @SerializedName("p_img")
    public String p_img;
    @SerializedName("p_desc")
    public String p_desc;
    @SerializedName("p_old_price")
    public String p_old_price;
    /**
     * The Java name says new, but the JSON key is p_now_price; renaming the key in the annotation
     * breaks the mapping.
     */
    @SerializedName("p_now_price")
    public String p_new_price;
    @SerializedName("p_url")
    public String p_url;
    @SerializedName("p_is_global")
    public int p_is_global;

    @Override
    public void set(Object bean) {
        ShopListProducts products = (ShopListProducts) bean;
        p_img = products.p_img;
        p_desc = products.p_desc;
        p_old_price = products.p_old_price;
        p_new_price = products.p_new_price;
        p_url = products.p_url;
        p_is_global = products.p_is_global;
    }

    @Override
    public void dealNull() {
        // p_is_global is an int, so it has no null case and is left out here.
        dealEmpty(p_img);
        dealEmpty(p_desc);
        dealEmpty(p_old_price);
        dealEmpty(p_new_price);
        dealEmpty(p_url);
    }
}
