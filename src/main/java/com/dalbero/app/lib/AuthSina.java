/*
 * Wraps the Weibo SDK for login, logout and user lookup behind one instance shared by the whole
 * process. getInstance stores the given Activity in a static field that every later call uses, so
 * callers call getInstance, then init, before login, logout or getUserInfo. login hands control to
 * SsoHandler, and the Activity that started it must forward its onActivityResult here so the
 * handler can finish authorization and notify the listener. logout and getUserInfo build
 * short-lived helper objects that attach the access token to WeiboParameters and send the request
 * through AsyncWeiboRunner, which reports back through the RequestListener.
 */
package com.dalbero.app.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalbero.app.lib.util.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

public class AuthSina {

    /**
     * Overwritten by every getInstance call, so all methods act on the Activity that was passed
     * most recently.
     */
    private static Activity   mContext;
    public static  final      String          TAG          = AuthSina.class.getSimpleName();
    private        String     mAppKey;
    /**
     * Comma-separated permission list handed to AuthInfo in init; it sets what the login asks the
     * user to grant.
     */
    private static String     SCOPE        = "email,direct_messages_read," +
            "direct_messages_write," +
            "friendships_groups_read," +
            "friendships_groups_write," +
            "statuses_to_me_read," +
            "follow_app_official_microblog," +
            "invitation_write";

    private AuthInfo                 mAuthInfo;         // 授权信息
    private Oauth2AccessToken        mAccessToken;      // 授予代表,可用于获取用户资料等
    private SsoHandler               mSsoHandler;       // SSO 授权处理

    /**
     * The JVM initializes the holder class on the first getInstance call, which creates exactly
     * one AuthSina per process without explicit locking.
     */
    private static class SinaHolder {
        private static final AuthSina mgr = new AuthSina();
    }

    public static AuthSina getInstance(Activity context) {
        AuthSina.mContext = context;
        return SinaHolder.mgr;
    }

    /**
     * logout and getUserInfo call mAuthInfo.getAppKey(), so calling either before this method
     * throws NullPointerException.
     */
    public void init(String appKey, String redirect_url) {
        this.mAuthInfo = new AuthInfo(mContext, appKey, redirect_url, SCOPE);
        this.mAppKey = appKey;
    }

    public void login(WeiboAuthListener listener) {
        // A new handler replaces any earlier one, so onActivityResult passes results only to the
        // most recent login.
        mSsoHandler = new SsoHandler(mContext, mAuthInfo);
        mSsoHandler.authorize(listener);
    }

    public void logout(RequestListener listener) {
        // The token is read from AccessTokenKeeper storage rather than passed in, so this revokes
        // whatever token was last saved there.
        LogoutAPI logoutAPI = new LogoutAPI(mContext, mAuthInfo.getAppKey(), AccessTokenKeeper.readAccessToken(mContext));
        logoutAPI.logout(listener);
    }

    public void getUserInfo(Oauth2AccessToken accessToken, RequestListener listener) {
        UserAPI userAPI = new UserAPI(mContext,mAuthInfo.getAppKey(),accessToken);
        userAPI.getUserInfo(listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResults
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private class LogoutAPI {

        /** 撤销授权URL. */
        private static final String REVOKE_OAUTH_URL          = "https://api.weibo.com/oauth2/revokeoauth2";

        /** access_token key. */
        private static final String KEY_ACCESS_TOKEN          = "access_token";

        /** 请求的HTTP METHOD **/
        private static final String HTTP_METHOD               = "POST";

        private   Oauth2AccessToken mAccessToken;
        private   String            mAppKey;
        private   Context           mContext;

        public LogoutAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
            this.mContext = context;
            this.mAppKey = appKey;
            this.mAccessToken = accessToken;
        }

        public void logout(RequestListener listener) {
            // The parameters are created with the app key only; the access token is added later in
            // requestAsync, once the guard there passes.
            WeiboParameters params = new WeiboParameters(mAppKey);
            requestAsync(REVOKE_OAUTH_URL, params, HTTP_METHOD, listener);
        }

        /**
         * Returns without calling the listener when the token, URL, parameters, method or listener
         * is missing, so in that case the caller never gets a callback.
         */
        public void requestAsync(String url, WeiboParameters params, String httpMethod, RequestListener listener) {
            if (null == mAccessToken || TextUtils.isEmpty(url) || null == params
                    || TextUtils.isEmpty(httpMethod) || null == listener) {
                return;
            }
            params.put(KEY_ACCESS_TOKEN, mAccessToken.getToken());
            new AsyncWeiboRunner(mContext).requestAsync(url, params, httpMethod, listener);
        }
    }

    private class UserAPI{

        private static final String USERS_SHOW_URL = "https://api.weibo.com/2/users/show.json";
        private static final String KEY_ACCESS_TOKEN = "access_token";
        private static final String HTTP_METHOD = "GET";

        private Oauth2AccessToken mAccessToken;
        private String mAppKey;
        private Context mContext;

        public UserAPI(Context context,String appKey, Oauth2AccessToken accessToken) {
            this.mContext = context;
            this.mAppKey = appKey;
            this.mAccessToken = accessToken;
        }

        public void getUserInfo(RequestListener listener){
            WeiboParameters params = new WeiboParameters(mAppKey);
            // The uid must parse as a long, or NumberFormatException is thrown before any request
            // is made; the round trip also normalizes the value, so "0042" is sent as "42".
            params.put("uid",Long.parseLong(mAccessToken.getUid())+"");
            requestAsync(USERS_SHOW_URL,params,HTTP_METHOD,listener);
        }

        /**
         * Same guard as LogoutAPI.requestAsync: any missing input ends the call silently, and the
         * access_token parameter is added only after the guard passes.
         */
        public void requestAsync(String url, WeiboParameters params, String httpMethod, RequestListener listener) {
            if (null == mAccessToken || TextUtils.isEmpty(url) || null == params
                    || TextUtils.isEmpty(httpMethod) || null == listener) {
                return;
            }
            params.put(KEY_ACCESS_TOKEN, mAccessToken.getToken());
            new AsyncWeiboRunner(mContext).requestAsync(url, params, httpMethod, listener);
        }
    }
}
