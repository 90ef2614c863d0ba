// Stand-in for Weibo SDK: com.sina.weibo.sdk.auth.Oauth2AccessToken (a Weibo access token and its user id).
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
    private String token;
    private String uid;

    public Oauth2AccessToken(String token, String uid) {
        this.token = token;
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }
}
