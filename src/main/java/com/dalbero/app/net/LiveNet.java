/*
 * Builds parameter maps for live and replay list requests and for simple id and account lookups,
 * each extending getBaseParams(context). The list builders pair a page key with a type key and add
 * the current uid from KLApplication.getAdminUser().
 */
package com.dalbero.app.net;

import android.content.Context;

import com.dalbero.app.base.KLBaseNet;
import com.dalbero.app.core.KLApplication;

import java.util.HashMap;

/**
 * 直播接口返回参数封装——
 */
public class LiveNet extends KLBaseNet {

    /**
     * 直播列表
     */
    public HashMap<String, String> buildLiveIndexParams(Context context) {
        HashMap<String, String> params = getBaseParams(context);
        // The index list sends livePage as an empty string next to liveType "index". Only the
        // replay list with playType "all" carries a real page number.
        params.put("livePage", "");
        params.put("liveType", "index");
        params.put("uid", KLApplication.getAdminUser().uid);
        return params;
    }

    /**
     * 回放列表
     */
    public HashMap<String, String> buildPlayIndexParams(Context context) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("playPage", "");
        params.put("playType", "index");
        params.put("uid", KLApplication.getAdminUser().uid);
        return params;
    }

    /**
     * Same keys as buildLiveIndexParams, but without livePage.
     */
    public HashMap<String, String> buildLiveTypeParams(Context context) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("liveType", "index");
        params.put("uid", KLApplication.getAdminUser().uid);
        return params;
    }

    public HashMap<String, String> buildAccountParams(Context context) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("uid", KLApplication.getAdminUser().uid); /* 游客账号 */
        return params;
    }

    public HashMap<String, String> buildIdOnlyParams(Context context, String id) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("id", id); /* 主键 */
        return params;
    }

    /**
     * 全部回放
     */
    public HashMap<String, String> buildPlayAllParams(Context context, int playPage) {
        HashMap<String, String> params = getBaseParams(context);
        // playPage becomes its decimal text, so 2 is sent as "2", paired with playType "all"
        // instead of "index".
        params.put("playPage", "" + playPage);
        params.put("playType", "all");
        params.put("uid", KLApplication.getAdminUser().uid);
        return params;
    }

    public HashMap<String, String> buildDefaultParams(Context context) {
        return getBaseParams(context);
    }
}
