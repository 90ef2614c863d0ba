/*
 * Top-level search reply whose "data" object Gson parses into a SearchResult; both hooks have
 * empty bodies.
 */
package com.dalbero.app.ui.shop.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

/**
 * 搜索结果类
 */
public class Search extends BaseNet {
    /**
     * 搜索返回结果类
     */
    @SerializedName("data")
    public SearchResult searchResult;

    @Override
    public void dealNull() {

    }

    @Override
    public void set(Object o) {

    }
}
