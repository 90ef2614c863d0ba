/*
 * Supplier record nested in a cart product. Gson maps "id" to supplierId, plus a name and an
 * inlandType kept as a string. The set and dealNull overrides do nothing.
 */
package com.dalbero.app.ui.shop.bean.car;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConfSupplierBean extends BaseNet implements Serializable
{
    //供货商 id
    @SerializedName(value = "id")
    public int supplierId;

    //供货商名称
    @SerializedName(value = "name")
    public String name;

    //供货商类型
    @SerializedName(value = "inlandType")
    public String inlandType;

    @Override
    public void set(Object obj)
    {

    }

    @Override
    public void dealNull()
    {

    }
}
