/*
 * One delivery address record: id, member id, receiver name, mobile, ID card number, area code,
 * province, city, zone, detail address and a selection value. Gson fills it from the reply, and it
 * is Serializable for Java serialization. The selected field reads the JSON key isSelect and is an
 * int, not a boolean, so code must test its numeric value.
 */
package com.dalbero.app.ui.shop.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 收货地址功能数据类
 */
public class ShopAddressBean extends BaseNet implements Serializable {
    @SerializedName("id")
    public int id;
    /**
     * 用户id
     */
    @SerializedName("memberId")
    public String memberId;
    /**
     * 收货人名称
     */
    @SerializedName("name")
    public String name;
    /**
     * 电话
     */
    @SerializedName("mobile")
    public String mobile;
    /**
     * 身份证号码
     */
    @SerializedName("idcard")
    public String idcard;
    /**
     * 区域编码
     */
    @SerializedName("comAreaCode")
    public String comAreaCode;
    /**
     * 省份信息
     */
    @SerializedName("province")
    public String province;
    /**
     * 城市信息
     */
    @SerializedName("city")
    public String city;
    /**
     * 城市区域
     */
    @SerializedName("zone")
    public String zone;
    /**
     * 详细地址
     */
    @SerializedName("address")
    public String address;
    /**
     * 是否选中
     */
    @SerializedName("isSelect")
    public int selected;

    /**
     * Runs dealEmpty on the nine string fields; id and selected are ints and are left as they are.
     */
    @Override
    public void dealNull() {
        dealEmpty(memberId);
        dealEmpty(name);
        dealEmpty(mobile);
        dealEmpty(idcard);
        dealEmpty(comAreaCode);
        dealEmpty(province);
        dealEmpty(city);
        dealEmpty(zone);
        dealEmpty(address);
    }

    /**
     * Copies all eleven fields from another ShopAddressBean, so afterwards this bean holds the
     * same address. If o is not a ShopAddressBean, the cast throws.
     */
    @Override
    public void set(Object o) {
        ShopAddressBean b = (ShopAddressBean) o;
        this.id = b.id;
        this.memberId = b.memberId;
        this.name = b.name;
        this.mobile = b.mobile;
        this.idcard = b.idcard;
        this.comAreaCode = b.comAreaCode;
        this.province = b.province;
        this.city = b.city;
        this.zone = b.zone;
        this.address = b.address;
        this.selected = b.selected;
    }
}
