/*
 * Maps a login user profile response with no null handling, so keys missing from the JSON leave
 * their fields null or 0.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AuthWeiXinUserInfo {

    @SerializedName(value = "openid")
    public String openid;
    @SerializedName(value = "nickname")
    public String nickname;
    @SerializedName(value = "sex")
    public int sex;
    @SerializedName(value = "language")
    public String language;
    @SerializedName(value = "city")
    public String city;
    @SerializedName(value = "province")
    public String province;
    @SerializedName(value = "country")
    public String country;
    @SerializedName(value = "headimgurl")
    public String headimgurl;
    @SerializedName(value = "unionid")
    public String unionid;
    /**
     * Arrives as a JSON array of strings; when the key is missing the list is null rather than
     * empty, so check it before iterating.
     */
    @SerializedName(value = "privilege")
    public List<String> privilege;

}
