/*
 * Describes a coupon promotion: its validity as long times and as strings, title, code prefix,
 * store house, type, count, disable flag, and two nested beans for the limit rule and the discount
 * result. MyCouponBean, ObtainCouponBean and ObtainCouponResult all hold it. Its dealNull drives
 * the nested beans' dealNull, so one call handles the whole tree.
 */
package com.dalbero.app.ui.shop.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

public class PromPromotionBean extends BaseNet {
    /**
     * id
     */
    @SerializedName("id")
    public int id;
    /**
     * 优惠券活动开始时间
     */
    @SerializedName("begintime")
    public long begintime;
    /**
     * 优惠券活动结束时间
     */
    @SerializedName("endtime")
    public long endtime;
    /**
     * 开始时间
     */
    @SerializedName("begintimeStr")
    public String begintimeStr;
    /**
     * 结束时间
     */
    @SerializedName("endtimeStr")
    public String endtimeStr;
    /**
     * 优惠券活动开始结束时间段
     */
    @SerializedName("validTimeStr")
    public String validTimeStr;
    /**
     * 优惠券名字
     */
    @SerializedName("title")
    public String title;
    /**
     * 优惠券码前缀
     */
    @SerializedName("couponPrefix")
    public String couponPrefix;
    /**
     * 仓库名字
     */
    @SerializedName("storeHouseName")
    public String storeHouseName;
    /**
     * 优惠券类型
     */
    @SerializedName("promotionType")
    public String promotionType;
    /**
     * 优惠券数量
     */
    @SerializedName("counts")
    public int counts;
    /**
     * 禁用标记
     */
    @SerializedName("disableFlag")
    public String disableFlag;
    /**
     * 优惠券限制条件
     */
    @SerializedName("promLimitRule")
    public PromLimitRuleBean promLimitRule;
    /**
     * 优惠券规则
     */
    @SerializedName("promResult")
    public PromResultBean promResult;

    /**
     * Only title, couponPrefix, storeHouseName and validTimeStr are replaced through dealNull.
     * begintimeStr, endtimeStr, promotionType and disableFlag keep whatever Gson set.
     */
    @Override
    public void dealNull() {
        title = dealNull(title);
        couponPrefix = dealNull(couponPrefix);
        storeHouseName = dealNull(storeHouseName);
        validTimeStr = dealNull(validTimeStr);
        // Each nested bean is checked for null first, because Gson leaves the field null when its
        // key is missing, and calling dealNull on null would throw NullPointerException.
        if (promLimitRule != null) {
            promLimitRule.dealNull();
        }
        if (promResult != null) {
            promResult.dealNull();
        }
    }

    @Override
    public void set(Object o) {

    }


}
