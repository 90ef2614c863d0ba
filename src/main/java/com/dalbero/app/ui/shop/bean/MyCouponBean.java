/*
 * One coupon owned by a user, with its code, status, creation time and the nested promotion bean
 * it belongs to.
 */
package com.dalbero.app.ui.shop.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

public class MyCouponBean extends BaseNet {

    @SerializedName("id")
    public int id;
    /**
     * 优惠券活动id
     */
    @SerializedName("promId")
    public int promId;
    /**
     * 用户id
     */
    @SerializedName("memberId")
    public String memberId;
    /**
     * 券码
     */
    @SerializedName("codeValue")
    public String codeValue;
    /**
     * 状态
     */
    @SerializedName("status")
    public String status;
    /**
     * 创建时间
     */
    @SerializedName("createTime")
    public long createTime;
    /**
     * 优惠券规则
     */
    @SerializedName("promPromotion")
    public PromPromotionBean promPromotion;


    /**
     * Replaces each string field with what BaseNet's dealNull returns for it, then cascades into
     * promPromotion, which goes on into its own nested rule beans. The null check skips the
     * cascade when Gson found no promotion object.
     */
    @Override
    public void dealNull() {
        memberId = dealNull(memberId);
        codeValue = dealNull(codeValue);
        status = dealNull(status);
        if (promPromotion != null) {
            promPromotion.dealNull();
        }
    }

    @Override
    public void set(Object o) {

    }


}
