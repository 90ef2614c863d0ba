// Stand-in for Tencent QQ open SDK: com.tencent.tauth.Tencent. QQ and its login page can't be
// reached here, so login never opens them: it ends in the listener's onCancel.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    private final QQToken token;

    private Tencent(String appId) {
        this.token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        listener.onCancel();
    }

    public void handleLoginData(Intent data, IUiListener listener) {
        listener.onCancel();
    }

    public void logout(Context context) {
    }

    public QQToken getQQToken() {
        return token;
    }
}
