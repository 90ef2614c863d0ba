/*
 * One page of the user's delivery addresses: page size, total pages, current page, total count,
 * and the ShopAddressBean list read from "result". Both hooks have empty bodies.
 */
package com.dalbero.app.ui.shop.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 收货地址获取返回数据类
 */
public class UserAddressBean extends BaseNet {
    @SerializedName("pageSize")
    public int pageSize;
    /**
     * 页数
     */
    @SerializedName("totalPages")
    public int totalPages;
    /**
     * 当前页
     */
    @SerializedName("currentPage")
    public int currentPage;
    /**
     * 总数
     */
    @SerializedName("totalSize")
    public int totalSize;
    /**
     * 收货地址列表
     */
    @SerializedName("result")
    public List<ShopAddressBean> result;

    @Override
    public void dealNull() {

    }

    @Override
    public void set(Object o) {

    }
}
