/*
 * Payment reply holding the order, a payment charge whose type T the caller chooses, and an int
 * result code.
 */
package com.dalbero.app.ui.shop.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

/**
 * 订单的支付信息
 */
public class OrderPayBean<T> extends BaseNet {
    /**
     * 订单基本信息
     */
    @SerializedName("order")
    public OrderBean order;
    /**
     * 支付凭证
     */
    @SerializedName("charge")
    public T charge;
    /**
     * 返回结果码
     */
    @SerializedName("code")
    public int code;

    @Override
    public void dealNull() {

    }

    /**
     * Casts to the raw OrderPayBean type and copies order and code. The order reference is shared,
     * not duplicated.
     */
    @Override
    public void set(Object o) {
        OrderPayBean b = (OrderPayBean) o;
        this.order = b.order;
        this.code = b.code;
    }
}
