/*
 * SKU part of a cart entry as Gson maps it. "id" becomes skuId, and price arrives as an int and as
 * the string priceYuan. valid is kept as a string, not a boolean, and "num" becomes quantity
 * beside stockNum. Attribute pairs come as a SkuAttrBean list; the empty hooks leave absent keys
 * at their defaults.
 */
package com.dalbero.app.ui.shop.bean.car;

import com.dalbero.app.net.entry.BaseNet;
import com.dalbero.app.ui.shop.bean.goodsdetail.SkuAttrBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CarSkuBean extends BaseNet implements Serializable
{
    //SKU ID
    @SerializedName(value = "id")
    public int skuId;

    //SKU 价格
    @SerializedName(value = "price")
    public int price;

    //SKU 价格
    @SerializedName(value = "priceYuan")
    public String priceYuan;

    //SKU 是否可用
    @SerializedName(value = "valid")
    public String valid;

    //SKU 库存
    @SerializedName(value = "stockNum")
    public int stockNum;

    //SKU 数量
    @SerializedName(value = "num")
    public int quantity;

    //SKU 属性对象
    @SerializedName(value = "attrValueList")
    public List<SkuAttrBean> attrValueList;

    @Override
    public void set(Object obj)
    {

    }

    @Override
    public void dealNull()
    {

    }
}
