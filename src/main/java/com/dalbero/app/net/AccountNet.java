/*
 * Builds the request parameter maps for account operations. Each method starts from getBaseParams,
 * then adds its own fields. Last, it puts a sign computed from the map as filled so far. The sign
 * is therefore taken over every other parameter. A field put after it would not be covered, so any
 * new field must go in before the sign line.
 */
package com.dalbero.app.net;

import android.content.Context;

import com.dalbero.app.base.KLBaseNet;

import java.util.HashMap;

/**
 * Parameters of the account requests: registered check, SMS code, phone binding, logout, password
 * change, third-party binding.
 */
public class AccountNet extends KLBaseNet {

    /* 手机号是否已注册 */
    public HashMap<String, String> isRegParams(Context context, String account) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("account", account);
        // Signing comes after account is in, so the sign covers the base fields plus account.
        params.put("sign", getSign(params));
        return params;
    }

    /* 获取短信验证码, type 1 bind phone, 3 change password */
    public HashMap<String, String> getCodeParams(Context context, String account, int type) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("account", account);
        // The map holds only strings, so the int type is turned into text; for example, 3 becomes
        // "3".
        params.put("type", "" + type);
        params.put("sign", getSign(params));
        return params;
    }

    /* 登录: 手机号或账号 + 密码 */
    public HashMap<String, String> getLoginParams(Context context, String account, String password) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("account", account);
        params.put("password", password);
        params.put("sign", getSign(params));
        return params;
    }

    /* 注册: 手机号, 密码, 短信验证码, 国家区号 (如 "+86") */
    public HashMap<String, String> getRegisterParams(Context context, String account, String password, String code, String countryCode) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("account", account);
        params.put("password", password);
        params.put("code", code);
        // The sign here covers the base fields plus account, password, code and countryCode.
        params.put("countryCode", countryCode);
        params.put("sign", getSign(params));
        return params;
    }

    /* 绑定手机号 */
    public HashMap<String, String> bindMobileParams(Context context, String account, String countryCode, String code) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("account", account);
        params.put("countryCode", countryCode);
        // Same fields as registration minus password, so a phone can be bound with only the SMS
        // code.
        params.put("code", code);
        params.put("sign", getSign(params));
        return params;
    }

    /* 退出登录 */
    public HashMap<String, String> getLogoutParams(Context context) {
        HashMap<String, String> params = getBaseParams(context);
        // Logout carries only the base fields and their sign.
        params.put("sign", getSign(params));
        return params;
    }

    /* 用短信验证码修改密码 */
    public HashMap<String, String> updatePwdParams(Context context, String account, String password, String code) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("account", account);
        params.put("password", password);
        // Needs the SMS code from getCodeParams, requested there with type 3.
        params.put("code", code);
        params.put("sign", getSign(params));
        return params;
    }

    /* 绑定第三方账号, type 1 WeChat, 2 QQ, 3 Weibo */
    public HashMap<String, String> getBindThirdParams(Context context, String authUid, String accessToken, int type) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("auth_uid", authUid);
        params.put("access_token", accessToken);
        // The platform code uses the same int-to-string form as getCodeParams, for example 2
        // becomes "2".
        params.put("type", "" + type);
        params.put("sign", getSign(params));
        return params;
    }

    /* 解绑第三方账号 */
    public HashMap<String, String> getUpdateThirdBindStatusParams(Context context, String authUid) {
        HashMap<String, String> params = getBaseParams(context);
        // Unbinding needs only the third-party uid; no token is sent.
        params.put("auth_uid", authUid);
        params.put("sign", getSign(params));
        return params;
    }
}
