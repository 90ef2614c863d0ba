/*
 * One limit rule of a coupon promotion, linked to it by promId. It has a rule type, a value, a
 * value string and display text, all stored as strings.
 */
package com.dalbero.app.ui.shop.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

public class PromLimitRuleBean extends BaseNet {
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
     * 规则类型
     */
    @SerializedName("ruleType")
    public String ruleType;
    /**
     * 规则值
     */
    @SerializedName("ruleValue")
    public String ruleValue;
    /**
     * 规则值字符串
     */
    @SerializedName("ruleValueString")
    public String ruleValueString;
    /**
     * 活动规则描述
     */
    @SerializedName("ruleValueShow")
    public String ruleValueShow;

    /**
     * Assigns each string field the value BaseNet's dealNull returns for it. PromPromotionBean
     * calls this whenever it holds a rule.
     */
    @Override
    public void dealNull() {
        ruleType = dealNull(ruleType);
        ruleValue = dealNull(ruleValue);
        ruleValueString = dealNull(ruleValueString);
        ruleValueShow = dealNull(ruleValueShow);
    }

    @Override
    public void set(Object o) {

    }


}
