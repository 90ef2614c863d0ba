/*
 * Maps the authorization response returned after a third-party login, with each SerializedName
 * binding a snake_case JSON key to a camelCase field. It does not extend BaseNet, so it has no
 * dealNull or set, and keys missing from the JSON leave their fields null or 0.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

/**
 * 腾讯登陆成功后返回的授权信息
 */
public class AuthTencentAccess {

    @SerializedName(value = "access_token")
    public String accessToken;
    @SerializedName(value = "authority_cost")
    public int authorityCost;
    @SerializedName(value = "msg")
    public String msg;
    @SerializedName(value = "openid")
    public String openId;
    @SerializedName(value = "pf")
    public String pf;
    @SerializedName(value = "pay_token")
    public String payToken;
    @SerializedName(value = "login_cost")
    public int loginCost;
    @SerializedName(value = "query_authority_cost")
    public int queryAuthorityCost;
    @SerializedName(value = "expires_in")
    public int expiresIn;
    @SerializedName(value = "ret")
    public int ret;
    @SerializedName(value = "pfkey")
    public String pfKey;

}
