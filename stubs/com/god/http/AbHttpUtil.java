// Stand-in for the renamed andbase AbHttpUtil: asynchronous POST with a text answer. Requests go out through
// kjframe's c.HttpConnector (the backend setting).
package com.god.http;

import android.content.Context;

import org.kymjs.kjframe.c.HttpTasks;

import java.io.IOException;

/**
 * Each post calls onStart at once, sends in the background, then gives success or failure and
 * onFinish through HttpTasks.main.
 */
public class AbHttpUtil {
    private static final AbHttpUtil INSTANCE = new AbHttpUtil();

    public static AbHttpUtil getInstance(Context context) {
        return INSTANCE;
    }

    public void post(String url, int what, AbRequestParams params, AbStringHttpResponseListener listener) {
        listener.onStart(what);
        HttpTasks.background(() -> {
            HttpTasks.Result result = HttpTasks.send("POST", url, params == null ? null : params.params);
            HttpTasks.main(() -> {
                if (result.ok()) {
                    listener.onSuccess(result.code, what, result.text());
                } else {
                    listener.onFailure(result.code, what, result.text(),
                            result.error != null ? result.error : new IOException("HTTP " + result.code));
                }
                listener.onFinish(what);
            });
        });
    }
}
