/*
 * One goods-detail image entry read by Gson, made of an image URL and an int sort value. It is
 * Serializable, and both BaseNet hooks have empty bodies.
 */
package com.dalbero.app.ui.shop.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 商品详情图片路径
 */
public class GoodsImageBean extends BaseNet implements Serializable {
    /**
     * 图片地址
     */
    @SerializedName("imgUrl")
    public String imgUrl;
    /**
     * 排序
     */
    @SerializedName("sort")
    public int sort;

    @Override
    public void dealNull() {

    }

    @Override
    public void set(Object o) {

    }
}
