// Stand-in for Youzan web shop SDK: com.youzan.sdk.YouzanJsHandler (what the shop page asks of the app).
package com.youzan.sdk;

public interface YouzanJsHandler {
    void onCheckUserInfo();

    void onWebReady();

    void onGetShareData(YouzanShareData shareData);
}
