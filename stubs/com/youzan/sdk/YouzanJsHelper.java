// Stand-in for Youzan web shop SDK: com.youzan.sdk.YouzanJsHelper. The Youzan shop pages it talks
// to can't be loaded here, so passing user info and the ready signal reach no page, and no URL is
// taken over as a WeChat payment (the page loads it as usual; nothing gets paid).
package com.youzan.sdk;

import android.app.Activity;
import android.webkit.WebView;

public class YouzanJsHelper {
    public static void passUserInfoToJs(WebView webView, String userId, String loginId, String userName,
                                        int userType, String mobile, String avatar) {
    }

    public static void setWebReady(WebView webView) {
    }

    public static boolean handlerWapWeixinPay(Activity activity, String url) {
        return false;
    }
}
