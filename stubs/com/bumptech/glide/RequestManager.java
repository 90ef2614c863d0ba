// Stand-in for Glide's RequestManager: starts an image request for a URL (a(String) is load(String) obfuscated).
package com.bumptech.glide;

public class RequestManager {
    static final RequestManager INSTANCE = new RequestManager();

    public DrawableRequestBuilder a(String url) {
        return new DrawableRequestBuilder(url);
    }

    public DrawableRequestBuilder load(String url) {
        return a(url);
    }
}
