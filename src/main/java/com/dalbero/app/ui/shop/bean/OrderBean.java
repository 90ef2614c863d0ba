/*
 * Basic facts of a placed order, all stored as strings: approval status, order status, pay
 * gateway, timeout in minutes, payable amount and order number.
 */
package com.dalbero.app.ui.shop.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

/**
 * 订单的基本信息
 */
public class OrderBean extends BaseNet {

    /**
     * 审核状态
     */
    @SerializedName("approveStatus")
    public String approveStatus;
    /**
     * 订单状态
     */
    @SerializedName("orderStatus")
    public String orderStatus;
    /**
     * 交易通道
     */
    @SerializedName("payGateway")
    public String payGateway;
    /**
     * 未支付订单自动过期的超时时间（分钟）
     */
    @SerializedName("timeoutMinutes")
    public String timeoutMinutes;
    /**
     * 应付金额
     */
    @SerializedName("payableAmount")
    public String payableAmount;
    /**
     * 订单号
     */
    @SerializedName("orderNo")
    public String orderNo;


    /**
     * Runs dealEmpty over all six string fields. timeoutMinutes is a string, so it must be parsed
     * before it can be used as a count of minutes; for example, "30" gives 30.
     */
    @Override
    public void dealNull() {
        dealEmpty(approveStatus);
        dealEmpty(orderStatus);
        dealEmpty(payGateway);
        dealEmpty(timeoutMinutes);
        dealEmpty(payableAmount);
        dealEmpty(orderNo);
    }

    /**
     * Copies approveStatus, payableAmount, orderStatus, timeoutMinutes and orderNo from another
     * OrderBean. If o is not an OrderBean, the cast throws.
     */
    @Override
    public void set(Object o) {
        OrderBean b = (OrderBean) o;
        this.approveStatus = b.approveStatus;
        this.payableAmount = b.payableAmount;
        this.orderStatus = b.orderStatus;
        this.timeoutMinutes = b.timeoutMinutes;
        this.orderNo = b.orderNo;
    }
}
