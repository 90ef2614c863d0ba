/*
 * Builds string-to-string request parameter maps for account calls: following, feedback, paging by
 * creation time, push registration, version checks and tokens. Each method starts from the map
 * getBaseParams(context) returns and puts its own keys on top, overwriting any base key of the
 * same name. Values that come from the user are read from KLApplication.getAdminUser() on every
 * call, so they reflect that object at call time. buildJsonParams instead copies every top-level
 * field of a JSON string into the map.
 */
package com.dalbero.app.net;

import android.content.Context;

import com.dalbero.app.base.KLBaseNet;
import com.dalbero.app.core.KLApplication;
import com.torsano.lib.core.utils.Ex;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * api参数类
 */
public class AccountParams extends KLBaseNet {

    /*************************************
     * 收藏关注
     ************************************/
    public HashMap<String, String> buildConcernCollectionParams(Context context, String account, String collectionId) {
        HashMap<String, String> params = getBaseParams(context);
        // account_id and uid both carry the admin user's uid, read twice, so the request names the
        // current user under both keys next to the followed account and the collection id.
        params.put("account_id", KLApplication.getAdminUser().uid);
        params.put("concerned_account_id", account);
        params.put("uid", KLApplication.getAdminUser().uid);
        params.put("collectionId", collectionId);
        return params;
    }

    /*************************************
     * 发送意见反馈
     ************************************/
    public HashMap<String, String> buildFeedbackParams(Context context, String description, String otherInfo) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("uid", KLApplication.getAdminUser().uid);
        params.put("description", description);
        params.put("otherInfo", otherInfo);
        return params;
    }

    /*************************************
     * 空参数
     ************************************/
    public HashMap<String, String> buildBareParams(Context context) {
        // Adds nothing, so the caller gets exactly the base parameters, the same as
        // buildPlainParams.
        return getBaseParams(context);
    }

    /*************************************
     * 创建时间
     ************************************/
    public HashMap<String, String> buildCreateTimeParams(Context context, int index) {
        HashMap<String, String> params = getBaseParams(context);
        // createTime comes from the admin user's userInfo.create_time and pageNum from index, both
        // turned into text by concatenation, so index 3 becomes "3"; a null userInfo throws
        // NullPointerException when create_time is read.
        params.put("uid", KLApplication.getAdminUser().uid);
        // 创建时间
        params.put("createTime", "" + KLApplication.getAdminUser().userInfo.create_time);
        // 页码
        params.put("pageNum", "" + index);
        return params;
    }

    /*************************************
     * id
     ************************************/
    public HashMap<String, String> buildIdParams(Context context, String id) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("id", id);
        return params;
    }

    /***********************************************************
     * 推送id
     ***********************************************************/
    public HashMap<String, String> buildPushParams(Context context, String cid) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("uid", KLApplication.getAdminUser().uid);
        params.put("pushId", cid);
        return params;
    }

    /***********************************************************
     * 获取版本号
     ***********************************************************/
    public HashMap<String, String> buildVersionParams(Context context) {
        HashMap<String, String> params = getBaseParams(context);
        // versionNum is the device helper's version code as decimal text, and type is always the
        // fixed string "1".
        params.put("versionNum", Ex.Device(context).getVersionCode() + "");
        params.put("type", "1");
        return params;
    }

    /***********************************************************
     * 空参数
     ***********************************************************/
    public HashMap<String, String> buildPlainParams(Context context) {
        return getBaseParams(context);
    }

    /*************************************
     * token
     ************************************/
    public HashMap<String, String> buildTokenParams(Context context) {
        HashMap<String, String> params = getBaseParams(context);
        // Sends the admin user's token rather than its uid.
        params.put("token", KLApplication.getAdminUser().token);
        return params;
    }

    /*************************************
     * json
     ************************************/
    public HashMap<String, String> buildJsonParams(Context context, String json) {
        HashMap<String, String> params = getBaseParams(context);
        try {
            // Malformed JSON makes this constructor throw; the catch below swallows it, so the
            // caller gets the base parameters with nothing added.
            JSONObject object = new JSONObject(json);
            Iterator<?> keys = object.keys();
            while (keys.hasNext()) {
                // 得到当前key
                String key = keys.next().toString();
                Object value = object.get(key);
                if (value == null)
                    value = "";
                // Values are stringified by concatenation, so {"page":2,"ok":true} adds "page" as
                // "2" and "ok" as "true", and a nested object or array is sent as its JSON text.
                params.put(key, "" + value);
            }
        } catch (Exception e) {
            // 解析失败时返回已有参数
        }
        return params;
    }

}
