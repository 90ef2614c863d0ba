/*
 * Wraps the Tencent SDK for QQ login as one shared instance. getInstance stores the Activity that
 * every later call uses, and init must create the Tencent object before login or logout have any
 * effect. login keeps its listener so that onActivityResult can pass the returned Intent to
 * handleLoginData, which happens only for request code 10100 with result code 10101.
 */
package com.dalbero.app.lib;

import android.app.Activity;
import android.content.Intent;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class AuthTencent {

    private static Activity            mContext;
    private        Tencent             mTencent;
    private        IUiListener         mListener;
    private        UserInfo            mUserInfo;
    public static  final String        TAG            = AuthTencent.class.getSimpleName();
    private static String              SCOPE          = "all";
    private static String              SCOPE_USER_INFO = "get_simple_userinfo";

    private static class TencentHolder {
        private static final AuthTencent mgr = new AuthTencent();
    }

    public static AuthTencent getInstance(Activity context) {
        AuthTencent.mContext = context;
        return TencentHolder.mgr;
    }

    public void init(String appId) {
        this.mTencent = Tencent.createInstance(appId, mContext);
    }

    /**
     * Returns silently if init was not called. Any exception thrown by the SDK login is printed
     * and swallowed, so the listener may never hear of it.
     */
    public void login(IUiListener listener){

        if (mTencent == null)
            return;

        mListener =listener;

        try {
            mTencent.login(mContext,SCOPE,this.mListener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void logout(){
        if (this.mTencent != null)
            mTencent.logout(mContext);
    }

    public void getUserInfo(IUiListener listener){
        // There is no null check on mTencent here, unlike in login and logout, so calling this
        // before init throws NullPointerException.
        this.mUserInfo = new UserInfo(mContext, mTencent.getQQToken());

        if (mUserInfo != null){
            mUserInfo.getUserInfo(listener);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 登录结果回调
        if(requestCode == 10100) {

            if (resultCode == 10101){

                if (mTencent != null && mListener != null)
                    mTencent.handleLoginData(data,mListener);
            }
        }
    }
}
