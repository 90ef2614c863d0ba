package com.dalbero.app.base;

import android.content.Context;

import com.dalbero.app.core.KLApplication;
import com.torsano.lib.core.utils.Ex;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Base of the request parameter builders: the parameters every request starts from, and the sign.
 */
public class KLBaseNet {

    /** The current user's uid and token; both are empty when logged out. */
    public static HashMap<String, String> getBaseParams(Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", KLApplication.getAdminUser().uid);
        params.put("token", KLApplication.getAdminUser().token);
        return params;
    }

    public static HashMap<String, String> generateParam(Context context) {
        return getBaseParams(context);
    }

    /** The shop API takes the same starting parameters. */
    public static HashMap<String, String> getShopBaseParams(Context context) {
        return getBaseParams(context);
    }

    /** MD5 of the parameters as key=value pairs in key order, joined with "&". */
    public static String getSign(HashMap<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return Ex.MD5().getMD5(text.toString());
    }

    public static String sign(HashMap<String, String> params) {
        return getSign(params);
    }

    public static String buildSignature(HashMap<String, String> params) {
        return getSign(params);
    }

    /** The value URL-encoded as UTF-8. */
    public static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public static String getEncodeUTF(String value) {
        return encodeParam(value);
    }
}
