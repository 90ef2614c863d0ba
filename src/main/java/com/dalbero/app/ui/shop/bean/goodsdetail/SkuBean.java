/*
 * One purchasable variant of a product. "id" maps to skuId, and prices come as the ints price and
 * originalPrice plus the string priceYuan. stockNum and a SkuAttrBean list describe the variant.
 * set and dealNull do nothing, so missing keys stay zero or null.
 */
package com.dalbero.app.ui.shop.bean.goodsdetail;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SkuBean extends BaseNet implements Serializable
{
    //商品 SKU ID
    @SerializedName(value = "id")
    public int skuId;

    //商品售价
    @SerializedName(value = "price")
    public int price;

    //商品原价
    @SerializedName(value = "originalPrice")
    public int originalPrice;

    //商品售价
    @SerializedName(value = "priceYuan")
    public String priceYuan;

    //商品 SKU 库存
    @SerializedName(value = "stockNum")
    public int stockNum;

    //商品 SKU 属性集合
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
