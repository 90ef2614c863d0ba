/*
 * Holds an order price quote parsed by Gson. The goods total, payable total and postage come as
 * floats, each with a display string. There is also a payable-postage string that has no float
 * counterpart.
 */
package com.dalbero.app.ui.shop.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

/**
 * 计算订单价格数据结果类
 */
public class FormPriceDataBean extends BaseNet {
    /**
     * 商品价格
     */
    @SerializedName("totalAmount")
    public float totalAmount;
    /**
     * 应付总额
     */
    @SerializedName("payableAmount")
    public float payableAmount;
    /**
     * 邮费
     */
    @SerializedName("postage")
    public float postage;
    /**
     * 商品价格字符串
     */
    @SerializedName("totalAmountYuan")
    public String totalAmountYuan;
    /**
     * 应付总额字符串
     */
    @SerializedName("payableAmountYuan")
    public String payableAmountYuan;
    /**
     * 邮费字符串
     */
    @SerializedName("postageYuan")
    public String postageYuan;
    /**
     * 应付邮费字符串
     */
    @SerializedName("payablePostageYuan")
    public String payablePostageYuan;

    /**
     * Both BaseNet hooks have empty bodies, so a string missing from the reply stays null in this
     * bean.
     */
    @Override
    public void dealNull() {

    }

    @Override
    public void set(Object o) {

    }
}
