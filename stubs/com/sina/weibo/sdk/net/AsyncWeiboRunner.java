// Stand-in for Weibo SDK: com.sina.weibo.sdk.net.AsyncWeiboRunner. api.weibo.com can't be
// reached here, so every request ends in the listener's onWeiboException.
package com.sina.weibo.sdk.net;

import android.content.Context;

import com.sina.weibo.sdk.exception.WeiboException;

public class AsyncWeiboRunner {
    public AsyncWeiboRunner(Context context) {
    }

    public void requestAsync(String url, WeiboParameters params, String httpMethod, RequestListener listener) {
        listener.onWeiboException(new WeiboException(httpMethod + " " + url + " is not available here"));
    }
}
