// Stand-in for Hyphenate (EaseMob) chat SDK: com.hyphenate.EMCallBack (result of an async call).
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
