package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Collected-product list reply: Gson maps the JSON key "itemList" onto the products field, picIp
 * sits next to it, and both overrides are empty.
 */
public class NetCollectProductList extends BaseNet {
    @SerializedName("itemList")
    public List<NetProduct> products;

    @SerializedName("picIp")
    public String picIp;
    @Override
    public void set(Object object) {

    }
    @Override
    public void dealNull() {
    }
}
