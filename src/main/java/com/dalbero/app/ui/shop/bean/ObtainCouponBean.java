/*
 * Holds one promotion list read from the getCouponList key and another from unGetCouponList. The
 * Java field for the first list is named couponList, not after its JSON key.
 */
package com.dalbero.app.ui.shop.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 可以领取优惠券数据类
 */
public class ObtainCouponBean extends BaseNet {
    /**
     * 可领取优惠券列表
     */
    @SerializedName("getCouponList")
    public List<PromPromotionBean> couponList;
    /**
     * 不可领取优惠券列表
     */
    @SerializedName("unGetCouponList")
    public List<PromPromotionBean> unGetCouponList;

    @Override
    public void dealNull() {

    }

    @Override
    public void set(Object o) {

    }
}
