/*
 * One attribute entry on a SKU. It links an attribute definition (SkuConfAttr, with name and sort
 * order) to its value (SkuConfAttrValue). Both come from nested JSON objects and stay null if
 * absent.
 */
package com.dalbero.app.ui.shop.bean.goodsdetail;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SkuAttrBean extends BaseNet implements Serializable
{
    //SKU 属性
    @SerializedName(value = "confAttr")
    public SkuConfAttr confAttr;

    //SKU 属性值
    @SerializedName(value = "confAttrValue")
    public SkuConfAttrValue confAttrValue;

    @Override
    public void set(Object obj)
    {

    }

    @Override
    public void dealNull()
    {

    }
}
