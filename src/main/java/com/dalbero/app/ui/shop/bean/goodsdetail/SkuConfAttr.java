/*
 * Attribute definition within a SKU attribute pair: a display name and an int sort key. The sort
 * key defaults to 0 when the JSON omits it.
 */
package com.dalbero.app.ui.shop.bean.goodsdetail;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SkuConfAttr extends BaseNet implements Serializable
{
    //SKU 属性名称
    @SerializedName(value = "name")
    public String name;

    //SKU 属性排序
    @SerializedName(value = "sort")
    public int sort;

    @Override
    public void set(Object obj)
    {

    }

    @Override
    public void dealNull()
    {

    }
}
