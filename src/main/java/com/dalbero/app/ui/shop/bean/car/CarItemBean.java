/*
 * One cart entry as Gson maps it from JSON. The row id comes from "id" and the amount from "num",
 * and the nested "product" and "sku" objects parse into CarProductBean and CarSkuBean. The
 * inherited set and dealNull hooks do nothing, so absent keys leave ints at zero and objects null.
 */
package com.dalbero.app.ui.shop.bean.car;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CarItemBean extends BaseNet implements Serializable
{
    //购物车 id
    @SerializedName(value = "id")
    public int cartId;

    //会员 id
    @SerializedName(value = "memberId")
    public String memberId;

    //商品规格 id
    @SerializedName(value = "prodSkuId")
    public int prodSkuId;

    //商品数量
    @SerializedName(value = "num")
    public int quantity;

    //商品对象
    @SerializedName(value = "product")
    public CarProductBean product;

    //规格对象
    @SerializedName(value = "sku")
    public CarSkuBean sku;

    @Override
    public void set(Object obj)
    {

    }

    @Override
    public void dealNull()
    {

    }
}
