/*
 * One page of search hits with paging counters; the JSON "result" array is exposed as resultList.
 * Both hooks have empty bodies, so neither the page nor its items pass through dealNull.
 */
package com.dalbero.app.ui.shop.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 搜索
 */
public class SearchResult extends BaseNet {
    /**
     * 当前页
     */
    @SerializedName("currentPage")
    public int currentPage;
    /**
     * 每页限制数量
     */
    @SerializedName("pageSize")
    public int pageSize;
    /**
     * 页数
     */
    @SerializedName("totalPages")
    public int totalPages;
    /**
     * 产品总数
     */
    @SerializedName("totalSize")
    public int totalSize;
    /**
     * 搜索列表
     */
    @SerializedName("result")
    public List<SearchGoodsResultBean> resultList;

    @Override
    public void dealNull() {

    }

    @Override
    public void set(Object o) {

    }

}
