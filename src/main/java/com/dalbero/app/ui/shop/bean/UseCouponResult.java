/*
 * Splits the user's coupons into usableCouponList and disableCouponList, both of MyCouponBean. Its
 * empty dealNull does not reach the items, so their own dealNull is not run from here.
 */
package com.dalbero.app.ui.shop.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 可以使用优惠券数据类
 */
public class UseCouponResult extends BaseNet {
    /**
     * 可使用优惠券列表
     */
    @SerializedName("usableCouponList")
    public List<MyCouponBean> usableCouponList;
    /**
     * 不可使用优惠券列表
     */
    @SerializedName("disableCouponList")
    public List<MyCouponBean> disableCouponList;

    @Override
    public void dealNull() {

    }

    @Override
    public void set(Object o) {

    }
}
