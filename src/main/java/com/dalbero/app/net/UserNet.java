/*
 * Builds parameter maps for user relation, paging, password and level requests from
 * getBaseParams(context). Most methods finish by putting "sign", computed by getSign over the map
 * as it stands at that point. So getSign sees only keys put before that call, and a key added
 * after it is not part of its input. buildLastTimeParams is the only builder here without a sign.
 */
package com.dalbero.app.net;

import android.content.Context;

import com.dalbero.app.base.KLBaseNet;
import com.dalbero.app.core.KLApplication;

import java.util.HashMap;

/**
 * 用户接口返回参数封装——
 */
public class UserNet extends KLBaseNet {

    public HashMap<String, String> buildSignedUidParams(Context context) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("uid", KLApplication.getAdminUser().uid);
        // getSign receives the map after uid is put, so its input holds the base keys plus uid.
        params.put("sign", getSign(params));
        return params;
    }

    public HashMap<String, String> buildPageSignedParams(Context context, int pageNum) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("pageNum", "" + pageNum);
        params.put("sign", getSign(params));
        return params;
    }

    /**
     * 我的关注用户
     */
    public HashMap<String, String> buildLastTimeParams(Context context, long lastTime) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("uid", KLApplication.getAdminUser().uid); /* 用户账号 */
        params.put("lastTime", "" + lastTime); /* lastTime为分页加载时间 */
        return params;
    }

    /**
     * Takes uid from the caller instead of the current user. buildLastTimeUidParams puts the same
     * two keys in the other order, but a HashMap keeps no insertion order, so both yield the same
     * contents before signing.
     */
    public HashMap<String, String> buildUidLastTimeParams(
            Context context, String uid, long lastTime) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("uid", uid); /* 被关注的UID */
        params.put("lastTime", "" + lastTime); /* lastTime为分页加载时间 */
        params.put("sign", getSign(params));
        return params;
    }

    /**
     * 我的粉丝
     */
    public HashMap<String, String> buildSignedLastTimeParams(Context context, long lastTime) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("uid", KLApplication.getAdminUser().uid); /* 被关注的UID */
        params.put("lastTime", "" + lastTime); /* lastTime为分页加载时间 */
        params.put("sign", getSign(params));
        return params;
    }

    /**
     * 用户关系:TA的粉丝
     */
    public HashMap<String, String> buildLastTimeUidParams(
            Context context, long lastTime, String uid) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("lastTime", "" + lastTime); /* lastTime为分页加载时间 */
        params.put("uid", uid); /* 被关注的UID */
        params.put("sign", getSign(params));
        return params;
    }

    public HashMap<String, String> buildPasswordChangeParams(
            Context context, String account, String passwordOld, String password) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("account", account); /* 账号 */
        params.put("passwordOld", passwordOld); /* 旧密码 */
        params.put("password", password); /* 新密码 */
        // The sign is computed over a map that already holds the account, the old password and the
        // new password.
        params.put("sign", getSign(params));
        return params;
    }

    /* 对应各种层级 */
    public HashMap<String, String> buildLevelParams(Context context, int level) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("level", "" + level); /* 层级 */
        params.put("sign", getSign(params));
        return params;
    }
}
