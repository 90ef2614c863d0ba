/*
 * Maps a third-party user profile response, with field names kept exactly as the JSON keys. There
 * is no null handling, so absent strings stay null and absent numbers stay 0.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

public class AuthTencentUserInfo {

    @SerializedName(value = "msg")
    public String msg;
    @SerializedName(value = "is_lost")
    public int is_lost;
    @SerializedName(value = "nickname")
    public String nickname;
    @SerializedName(value = "yellow_vip_level")
    public int yellow_vip_level;
    /**
     * is_yellow_vip is a String, while yellow_vip_level and is_yellow_year_vip are ints, so code
     * reading these flags compares text for this one and numbers for the others.
     */
    @SerializedName(value = "is_yellow_vip")
    public String is_yellow_vip;
    @SerializedName(value = "figureurl_1")
    public String figureurl_1;
    @SerializedName(value = "vip")
    public int vip;
    @SerializedName(value = "level")
    public int level;
    @SerializedName(value = "figureurl_2")
    public String figureurl_2;
    @SerializedName(value = "ret")
    public int ret;
    @SerializedName(value = "city")
    public String city;
    @SerializedName(value = "figureurl_qq_1")
    public String figureurl_qq_1;
    @SerializedName(value = "figureurl_qq_2")
    public String figureurl_qq_2;
    @SerializedName(value = "gender")
    public String gender;
    @SerializedName(value = "is_yellow_year_vip")
    public int is_yellow_year_vip;
    @SerializedName(value = "province")
    public String province;
    @SerializedName(value = "figureurl")
    public String figureurl;

}
