/*
 * Reads a single "result" array of PromPromotionBean items. Unlike ObtainCouponBean it has no
 * second list, and both hooks have empty bodies.
 */
package com.dalbero.app.ui.shop.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 可以领取优惠券数据类
 */
public class ObtainCouponResult extends BaseNet {
    /**
     * 可领取优惠券列表
     */
    @SerializedName("result")
    public List<PromPromotionBean> result;

    @Override
    public void dealNull() {

    }

    @Override
    public void set(Object o) {

    }
}
