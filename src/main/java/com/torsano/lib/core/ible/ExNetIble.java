package com.torsano.lib.core.ible;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * What a screen hands to its base class for its requests: the parameters of each request, and
 * where the answer goes.
 */
public interface ExNetIble {

    /** The request parameters (or null) of the request with this code. */
    Map<String, String> onStart(int code);

    /** Extra options of the request with this code (cache key, upload object, cookie string). */
    Map<String, Object> onStartNetParam(int code);

    void onSuccess(int code, String result, boolean isCache);

    void onSuccess(int code, InputStream stream, HashMap<String, String> cookies, boolean isCache);

    void onError(int code, int errorCode, String message);
}
