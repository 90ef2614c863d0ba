/*
 * Asks the Weibo short_url/shorten endpoint for a short link. The long URL is encoded in UTF-8 and
 * placed in the parameters with a source key, then passed with the endpoint and the caller's
 * callback to org.kymjs.kjframe.b_2.a().a, and the result comes back through the callback.
 */
package com.dalbero.app.util;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 微博短链接功能
 */
public class ShortUrlUtil {

    /**
     * 请求微博接口生成短链接，结果由callBack返回
     *
     * @param context  context
     * @param url      url_long
     * @param callBack callBack
     */
    public static void shortenUrl(Context context, String url,
                                  org.kymjs.kjframe.c.p callBack) {
        org.kymjs.kjframe.c.t params = new org.kymjs.kjframe.c.t();
        String encodedUrl = null;
        try {
            // Every Java platform must support UTF-8, so the empty catch is not expected to run.
            // If it did, encodedUrl would stay null.
            encodedUrl = URLEncoder.encode(url, "utf-8").toString();
        } catch (UnsupportedEncodingException e) {
        }
        params.b("url_long", encodedUrl);
        params.b("source", "YOUR_WEIBO_APP_KEY");
        org.kymjs.kjframe.b_2.a().a("https://api.weibo.com/2/short_url/shorten.json", params, callBack);
    }
}
