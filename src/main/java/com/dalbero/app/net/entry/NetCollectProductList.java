package com.dalbero.app.net.entry;

import com.google.gson.a.c_2;

import java.util.List;

public class NetCollectProductList extends BaseNet {
    /**
     * The annotation names itemList, though the field is called products.
     */
    @c_2(a="itemList")
    public List<NetProduct> products;

    @c_2(a="picIp")
    public String picIp;
    /**
     * set and dealNull do nothing here.
     */
    @Override
    public void set(Object object) {

    }
    @Override
    public void dealNull() {
    }
}
