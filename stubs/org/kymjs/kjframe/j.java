// Stand-in for KJFrame's KJHttp (obfuscated name): asynchronous HTTP with params; the callback runs on the main
// thread. Requests go out through c.HttpConnector (the backend setting).
package org.kymjs.kjframe;

import org.kymjs.kjframe.c.HttpTasks;
import org.kymjs.kjframe.c.p;
import org.kymjs.kjframe.c.t;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class j {
    /** Running requests by URL, so that d(url) can drop the answer of one. */
    private static final Map<String, AtomicBoolean> RUNNING = new ConcurrentHashMap<>();

    /** POST */
    public void a(String url, t params, p callback) {
        send("POST", url, params, callback);
    }

    /** GET */
    public void b(String url, t params, p callback) {
        send("GET", url, params, callback);
    }

    /** GET (request type 102 of KLSBase*); the flag (use cache) is not acted on. */
    public void a(String url, t params, boolean useCache, p callback) {
        send("GET", url, params, callback);
    }

    /** POST (request type 103) */
    public void b(String url, t params, boolean useCache, p callback) {
        send("POST", url, params, callback);
    }

    /** DELETE (request type 106) */
    public void c(String url, t params, boolean useCache, p callback) {
        send("DELETE", url, params, callback);
    }

    /** PUT (request type 105) */
    public void d(String url, t params, boolean useCache, p callback) {
        send("PUT", url, params, callback);
    }

    /** GET of raw bytes (images): the answer comes in callback.onSuccess(byte[]). */
    public void a(String url, p callback) {
        send("GET", url, null, callback);
    }

    /** Cancels the running request to url: its callback is not called. */
    public void d(String url) {
        AtomicBoolean cancelled = RUNNING.remove(url);
        if (cancelled != null) {
            cancelled.set(true);
        }
    }

    private static void send(String method, String url, t params, p callback) {
        AtomicBoolean cancelled = new AtomicBoolean();
        RUNNING.put(url, cancelled);
        HttpTasks.background(() -> {
            HttpTasks.Result result = HttpTasks.send(method, url, params == null ? null : params.params);
            RUNNING.remove(url, cancelled);
            HttpTasks.main(() -> {
                if (cancelled.get() || callback == null) {
                    return;
                }
                if (result.ok()) {
                    callback.onSuccess(result.body);
                } else {
                    callback.onFailure(result.code, result.text());
                }
            });
        });
    }
}
