/*
 * Top-level cart response. The "cart" array maps to a CarItemBean list and webPageUrl is a plain
 * string. With empty hooks, a reply without "cart" leaves the list null.
 */
package com.dalbero.app.ui.shop.bean.car;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GoodsCarListData extends BaseNet implements Serializable
{
    //购物车商品列表
    @SerializedName(value = "cart")
    public List<CarItemBean> cart;

    //h5浏览地址
    @SerializedName(value = "webPageUrl")
    public String webPageUrl;

    @Override
    public void set(Object obj)
    {

    }

    @Override
    public void dealNull()
    {

    }
}
