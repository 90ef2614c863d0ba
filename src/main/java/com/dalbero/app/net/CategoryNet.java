/*
 * Builds string-to-string parameter maps for category paging and keyword suggestion requests. Each
 * method starts from the map that getBaseParams returns for the given Context and puts its own
 * keys into it.
 */
package com.dalbero.app.net;

import android.content.Context;

import com.dalbero.app.base.KLBaseNet;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 分类接口返回参数封装——
 */
public class CategoryNet extends KLBaseNet {

    public static final String TAG = CategoryNet.class.getSimpleName();

    /* 分类信息 */
    public static final int CODE_ZERO = 0;
    public static final int CODE_ONE = 1;
    public static final int CODE_TWO = 2;
    public static final int CODE_THREE = 3;

    /**
     * Numbers become decimal text by concatenation, so category 3, page 2 and size 20 are sent as
     * "3", "2" and "20".
     */
    public HashMap<String, String> buildCategoryPageParams(
            Context context, int category, int pageNum, int pageSize) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("category", "" + category); /* 分类编号 */
        params.put("pageNum", "" + pageNum); /* 当前页 */
        params.put("pageSize", "" + pageSize); /* 每页显示的记录数 */
        return params;
    }

    public HashMap<String, String> buildCommonParams(Context context) {
        return getBaseParams(context);
    }

    /**
     * 搜索
     */
    public HashMap<String, String> buildSuggestParams(
            Context context, String suggestStr) {
        HashMap<String, String> params = getBaseParams(context);
        String str = "";
        try {
            // A null suggestStr throws NullPointerException here, while an empty one skips
            // encoding and is sent as "".
            if (!suggestStr.equals("")) {
                // Form-encodes the text in UTF-8, so "a b" becomes "a+b"; if encoding threw, str
                // would stay "".
                str = URLEncoder.encode(suggestStr, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("suggestStr", str); /* 搜索关键字 */
        return params;
    }
}
