package com.dalbero.app.lib.util;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.torsano.lib.core.utils.Ex;

/**
 * Keeps the Weibo access token of the last Weibo sign-in in the preferences.
 */
public class AccessTokenKeeper {

    private static final String KEY_TOKEN = "weibo_access_token";
    private static final String KEY_UID = "weibo_uid";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        Ex.Perference(context).putString(KEY_TOKEN, token.getToken());
        Ex.Perference(context).putString(KEY_UID, token.getUid());
    }

    /** The kept token; null when there is none. */
    public static Oauth2AccessToken readAccessToken(Context context) {
        String token = Ex.Perference(context).getString(KEY_TOKEN);
        return token == null ? null : new Oauth2AccessToken(token, Ex.Perference(context).getString(KEY_UID));
    }
}
