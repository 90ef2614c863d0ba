/*
 * Wraps the "result" array of a coupon list reply as MyCouponBean items. Its own dealNull does not
 * visit those items.
 */
package com.dalbero.app.ui.shop.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 我的优惠券结果类
 */
public class MyCouponResult extends BaseNet {


    @SerializedName("result")
    public List<MyCouponBean> result;

    @Override
    public void dealNull() {

    }

    @Override
    public void set(Object o) {

    }
}
