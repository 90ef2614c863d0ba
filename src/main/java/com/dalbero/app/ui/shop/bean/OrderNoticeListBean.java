/*
 * One order notice item: creation time, title, picture, order number, content, and an id read from
 * the "_id" key.
 */
package com.dalbero.app.ui.shop.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

/**
 * 订单通知实体类
 */
public class OrderNoticeListBean extends BaseNet {
    /**
     * 创建日期
     */
    @SerializedName("createTime")
    public long createTime;
    /**
     * 消息标题
     */
    @SerializedName("title")
    public String title;
    /**
     * 商品图片
     */
    @SerializedName("pic")
    public String pic;
    /**
     * 订单号
     */
    @SerializedName("orderNo")
    public String orderNo;
    /**
     * 消息内容
     */
    @SerializedName("content")
    public String content;
    /**
     * 消息id
     */
    @SerializedName("_id")
    public long id;

    /**
     * Runs dealEmpty on the four string fields. createTime and id are primitive longs and stay 0
     * when their keys are absent.
     */
    @Override
    public void dealNull() {
        dealEmpty(title);
        dealEmpty(pic);
        dealEmpty(orderNo);
        dealEmpty(content);
    }

    /**
     * Copies all six fields, the two longs included, from another OrderNoticeListBean.
     */
    @Override
    public void set(Object o) {
        OrderNoticeListBean b = (OrderNoticeListBean) o;
        this.createTime = b.createTime;
        this.title = b.title;
        this.pic = b.pic;
        this.orderNo = b.orderNo;
        this.content = b.content;
        this.id = b.id;
    }
}
