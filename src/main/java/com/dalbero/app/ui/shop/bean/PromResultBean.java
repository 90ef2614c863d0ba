/*
 * Discount outcome of a promotion: price type, a fixed reduction in fen with a matching yuan
 * string, a rate, a creation time, a favorable type and display text. At 100 fen to the yuan, a
 * fixedAmount of 1500 corresponds to 15 yuan; the two values arrive separately and are not
 * converted here.
 */
package com.dalbero.app.ui.shop.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

public class PromResultBean extends BaseNet {
    /**
     * id
     */
    @SerializedName("id")
    public int id;
    /**
     * 优惠券规则id
     */
    @SerializedName("promId")
    public int promId;
    /**
     * 价格类型
     */
    @SerializedName("priceType")
    public String priceType;
    /**
     * 固定减免金额 单位：分
     */
    @SerializedName("fixedAmount")
    public int fixedAmount;
    /**
     * 固定减免金额 单位：元
     */
    @SerializedName("fixedAmountYuan")
    public String fixedAmountYuan;
    /**
     * 减免折扣比例
     */
    @SerializedName("rateAmount")
    public int rateAmount;
    /**
     * 创建时间
     */
    @SerializedName("createTime")
    public long createTime;
    /**
     * 优惠类型
     */
    @SerializedName("favorableType")
    public String favorableType;
    /**
     * 价格描述
     */
    @SerializedName("resultShow")
    public String resultShow;

    /**
     * Passes the four string fields through BaseNet's dealNull and stores each result back; the
     * int and long fields need no such step.
     */
    @Override
    public void dealNull() {
        priceType = dealNull(priceType);
        favorableType = dealNull(favorableType);
        fixedAmountYuan = dealNull(fixedAmountYuan);
        resultShow = dealNull(resultShow);
    }

    @Override
    public void set(Object o) {

    }
}
