// Stand-in for Tencent QQ open SDK: com.tencent.tauth.UiError (error handed to IUiListener.onError).
package com.tencent.tauth;

public class UiError {
    public final int errorCode;
    public final String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
