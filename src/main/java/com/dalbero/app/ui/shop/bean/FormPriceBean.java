/*
 * Carries the sku id and quantity used to price an order, both as strings. It is Serializable, so
 * it can be written with Java serialization.
 */
package com.dalbero.app.ui.shop.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 计算订单价格类
 */
public class FormPriceBean extends BaseNet implements Serializable {
    /**
     * 销售属性ID
     */
    @SerializedName("skuId")
    public String skuId;
    /**
     * 商品数量
     */
    @SerializedName("num")
    public String num;

    /**
     * Passes skuId and num to BaseNet's dealEmpty; set has an empty body.
     */
    @Override
    public void dealNull() {
        dealEmpty(skuId);
        dealEmpty(num);
    }

    @Override
    public void set(Object o) {

    }
}
