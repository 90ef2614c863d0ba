// Stand-in for Tencent QQ open SDK: the token type returned by Tencent.getQQToken(). No QQ login
// can complete here, so it only carries the app id.
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;

    public QQToken(String appId) {
        this.appId = appId;
    }
}
