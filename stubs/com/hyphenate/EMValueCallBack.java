// Stand-in for Hyphenate (EaseMob) chat SDK: com.hyphenate.EMValueCallBack (result of an async call that gives a value).
package com.hyphenate;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
