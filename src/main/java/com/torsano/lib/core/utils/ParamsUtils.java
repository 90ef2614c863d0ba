/*
 * Copies each map entry into a new t with its a(key, value) method. convert and toHttpParams
 * return the same result, and a null map yields a t with nothing added.
 */
package com.torsano.lib.core.utils;

import org.kymjs.kjframe.c.t;

import java.util.Map;

/**
 * Request parameters from a map; a null map gives empty parameters.
 */
public class ParamsUtils {

    public static t toParams(Map<String, String> map) {
        t params = new t();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                params.a(entry.getKey(), entry.getValue());
            }
        }
        return params;
    }

    public static t convert(Map<String, String> map) {
        return toParams(map);
    }

    public static t toHttpParams(Map<String, String> map) {
        return toParams(map);
    }
}
