/*
 * Product part of a cart entry as Gson maps it. "id" becomes productId, and the price arrives both
 * as the int originalPrice and as the string originalPriceYuan. Name, sale status, a nested
 * ConfSupplierBean and a GoodsImageBean list come with it. The empty set and dealNull overrides
 * leave missing keys at zero or null, so confSupplier and imageList can be null.
 */
package com.dalbero.app.ui.shop.bean.car;

import com.dalbero.app.net.entry.BaseNet;
import com.dalbero.app.ui.shop.bean.GoodsImageBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CarProductBean extends BaseNet implements Serializable
{
    //商品 id
    @SerializedName(value = "id")
    public int productId;

    //商品价格
    @SerializedName(value = "originalPrice")
    public int originalPrice;

    //商品价格
    @SerializedName(value = "originalPriceYuan")
    public String originalPriceYuan;

    //商品名称
    @SerializedName(value = "name")
    public String name;

    //商品销售状态
    @SerializedName(value = "saleStatus")
    public String saleStatus;

    //供货商
    @SerializedName(value = "confSupplier")
    public ConfSupplierBean confSupplier;

    //商品图片
    @SerializedName(value = "imageList")
    public List<GoodsImageBean> imageList;

    @Override
    public void set(Object obj)
    {

    }

    @Override
    public void dealNull()
    {

    }
}
