/*
 * Local order model that groups an order id, its GoodsData list, the receiver's name and mobile, a
 * total amount, a status and a remark. It has no Gson annotations and is filled only through its
 * setters.
 */
package com.dalbero.app.ui.shop.bean;

import java.util.List;

/**
 * 订单的基本数据
 */
public class OrderData {

    //订单id
    private String orderId;
    //订单商品
    private List<GoodsData> goodsList;
    //收货人
    private String receiverName;
    //收货人电话
    private String receiverMobile;
    //综合商品价格
    private String totalAmount;
    //状态
    private String status;
    //备注信息
    private String remark;


    /**
     * Returns the stored list reference itself, so changes a caller makes to it show up in this
     * OrderData.
     */
    public List<GoodsData> getGoodsList() {
        return goodsList;
    }

    /**
     * Keeps the list that is passed in, not a copy; null is accepted and is later returned by
     * getGoodsList.
     */
    public void setGoodsList(List<GoodsData> goodsList) {
        this.goodsList = goodsList;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * totalAmount is a string set on its own through setTotalAmount; nothing in this class
     * computes it from goodsList.
     */
    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getReceiverMobile() {
        return receiverMobile;
    }

    public void setReceiverMobile(String receiverMobile) {
        this.receiverMobile = receiverMobile;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
