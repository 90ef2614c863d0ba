/*
 * Holds only the name of one attribute value, read from "name". The hooks are empty, so a missing
 * name stays null.
 */
package com.dalbero.app.ui.shop.bean.goodsdetail;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SkuConfAttrValue extends BaseNet implements Serializable
{
    //SKU 属性值名称
    @SerializedName(value = "name")
    public String name;

    @Override
    public void set(Object obj)
    {

    }

    @Override
    public void dealNull()
    {

    }
}
