/*
 * Gson target for a count reply: "num" maps to count and "stockNum" to stock. The set and dealNull
 * hooks are empty, so absent keys leave both at zero.
 */
package com.dalbero.app.ui.shop.bean.car;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CarGoodsCountBean extends BaseNet implements Serializable
{
    //总数
    @SerializedName(value = "num")
    public int count;

    //库存
    @SerializedName(value = "stockNum")
    public int stock;


    @Override
    public void set(Object obj)
    {

    }

    @Override
    public void dealNull()
    {

    }


}
