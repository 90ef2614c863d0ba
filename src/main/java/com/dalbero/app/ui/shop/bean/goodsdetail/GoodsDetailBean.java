/*
 * Product detail reply as Gson maps it. "id" becomes goodsId, alongside name, images, original
 * price as a yuan string, sale status, an int sales volume, content text and the SkuBean variant
 * list. FragmentGoodsDetailUp reads imageList, name, originalPriceYuan and salesVolume from it.
 * The set and dealNull overrides are empty, so a missing imageList stays null.
 */
package com.dalbero.app.ui.shop.bean.goodsdetail;

import com.dalbero.app.net.entry.BaseNet;
import com.dalbero.app.ui.shop.bean.GoodsImageBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GoodsDetailBean extends BaseNet implements Serializable
{
    //商品 ID
    @SerializedName(value = "id")
    public int goodsId;

    //商品名称
    @SerializedName(value = "name")
    public String name;

    //商品图片
    @SerializedName(value = "imageList")
    public List<GoodsImageBean> imageList;

    //商品原价
    @SerializedName(value = "originalPriceYuan")
    public String originalPriceYuan;

    //商品销售状态
    @SerializedName(value = "saleStatus")
    public String saleStatus;

    //商品销量
    @SerializedName(value = "salesVolume")
    public int salesVolume;

    //商品介绍
    @SerializedName(value = "content")
    public String content;

    //商品 SKU 集合
    @SerializedName(value = "skuList")
    public List<SkuBean> skuList;

    @Override
    public void set(Object obj)
    {

    }

    @Override
    public void dealNull()
    {

    }
}
