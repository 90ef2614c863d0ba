// Stand-in for Weibo SDK: com.sina.weibo.sdk.exception.WeiboException (error given to Weibo listeners).
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
