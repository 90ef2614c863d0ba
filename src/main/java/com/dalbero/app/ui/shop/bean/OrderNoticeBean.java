/*
 * One page of order notices: paging counters, a url, and the notice items read from the "result"
 * key.
 */
package com.dalbero.app.ui.shop.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 订单通知bean
 */
public class OrderNoticeBean extends BaseNet {
    /**
     * 当前页码
     */
    @SerializedName("currentPage")
    public int currentPage;
    /**
     * 一页大小
     */
    @SerializedName("pageSize")
    public int pageSize;
    /**
     * 页数
     */
    @SerializedName("totalPages")
    public int totalPages;
    /**
     * 总数
     */
    @SerializedName("totalSize")
    public int totalSize;
    /**
     * 通知地址
     */
    @SerializedName("url")
    public String url;
    /**
     * 通知列表
     */
    @SerializedName("result")
    public List<OrderNoticeListBean> result;

    /**
     * Only url goes through dealEmpty. The int counters cannot be null, and the result list is not
     * visited.
     */
    @Override
    public void dealNull() {
        dealEmpty(url);
    }

    /**
     * Copies all six fields. result is assigned by reference, so afterwards both beans share one
     * list.
     */
    @Override
    public void set(Object o) {
        OrderNoticeBean b = (OrderNoticeBean) o;
        this.currentPage = b.currentPage;
        this.pageSize = b.pageSize;
        this.totalPages = b.totalPages;
        this.totalSize = b.totalSize;
        this.url = b.url;
        this.result = b.result;
    }
}
