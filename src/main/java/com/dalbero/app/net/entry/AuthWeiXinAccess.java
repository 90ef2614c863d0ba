/*
 * Maps a login access-token response; expiresIn keeps the raw int from the JSON, and absent keys
 * leave their fields null or 0.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

public class AuthWeiXinAccess {

    @SerializedName(value = "access_token")
    public String accessToken;
    @SerializedName(value = "expires_in")
    public int expiresIn;
    @SerializedName(value = "refresh_token")
    public String refreshToken;
    @SerializedName(value = "openid")
    public String openId;
    @SerializedName(value = "scope")
    public String scope;
}
