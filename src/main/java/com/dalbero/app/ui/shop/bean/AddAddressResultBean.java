/*
 * Holds the server reply to adding a delivery address; Gson fills the int result from the "result"
 * key, and both BaseNet hooks have empty bodies.
 */
package com.dalbero.app.ui.shop.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

/**
 * 添加收货地址返回结果类
 */
public class AddAddressResultBean extends BaseNet {
    /**
     * 结果
     */
    @SerializedName("result")
    public int result;

    @Override
    public void dealNull() {

    }

    @Override
    public void set(Object o) {

    }
}
