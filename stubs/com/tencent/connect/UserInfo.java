// Stand-in for Tencent QQ open SDK: com.tencent.connect.UserInfo. The QQ user-info API can't be
// reached here (and no login completes), so the request ends in the listener's onError.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        listener.onError(new UiError(-1, "QQ user info is not available here"));
    }
}
