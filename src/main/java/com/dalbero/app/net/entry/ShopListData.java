/*
 * Holds a product listing response: picIp, server time, an out_url link and one ShopProducts
 * block.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class ShopListData extends BaseNet {
    @SerializedName("picIp")
    public String picIp;
    /**
     * servertime is a String here, unlike the long in ShopData, so any numeric use needs parsing
     * first.
     */
    @SerializedName("servertime")
    public String servertime;
    @SerializedName("products")
    public ShopProducts shopProducts;
    @SerializedName("out_url")
    public String out_url;

    @Override
    public void set(Object bean) {
        ShopListData data = (ShopListData) bean;
        picIp = data.picIp;
        servertime = data.servertime;
        out_url = data.out_url;
    }

    @Override
    public void dealNull() {
        dealEmpty(picIp);
        dealEmpty(servertime);
        dealEmpty(out_url);
        // As in ShopEffectproducts, shopProducts is replaced when isEmpty flags it and is then
        // asked to handle its own nulls.
        if (isEmpty(shopProducts))
            shopProducts = new ShopProducts();
        shopProducts.dealNull();
    }
}
