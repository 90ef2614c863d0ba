package com.torsano.lib.core.callback;

/**
 * Told whether clearing the cache worked.
 */
public interface ExCacheCallback {

    void onSuccess();

    void onFail();
}
