// Stand-in for Weibo SDK: com.sina.weibo.sdk.auth.AuthInfo (the app's Weibo key, redirect and scope).
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    private final String appKey;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
