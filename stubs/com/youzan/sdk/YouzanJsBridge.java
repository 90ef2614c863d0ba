// Stand-in for Youzan web shop SDK: com.youzan.sdk.YouzanJsBridge, the JavaScript interface the
// Youzan shop pages call. Those pages can't be loaded here, so nothing calls it.
package com.youzan.sdk;

public class YouzanJsBridge {
    private final YouzanJsHandler handler;

    public YouzanJsBridge(YouzanJsHandler handler) {
        this.handler = handler;
    }
}
