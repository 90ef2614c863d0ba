/*
 * Builds request parameter maps for comment calls, each starting from getBaseParams(context) and
 * adding ids, the admin user's uid or paging fields as strings. The three paging builders share a
 * fixed page size of 3 and send the caller's page index as given, with no range check.
 */
package com.dalbero.app.net;

import android.content.Context;

import com.dalbero.app.base.KLBaseNet;
import com.dalbero.app.core.KLApplication;

import java.util.HashMap;

/**
 * api参数类
 */
public class CommentParams extends KLBaseNet {

    public static final String TAG = CommentParams.class.getSimpleName();

    /**
     * Plain int codes; buildCommentTypeParams does not check its type argument against them and
     * sends any int as decimal text.
     */
    public static final int TYPE_TWO = 2;

    public static final int TYPE_FOUR = 4;

    public static final int TYPE_FIVE = 5;

    /*************************************
     * id
     ************************************/
    public HashMap<String, String> buildIdParams(Context context, String id) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("id", id);
        return params;
    }

    /*************************************
     * 评论类型
     ************************************/
    public HashMap<String, String> buildCommentTypeParams(Context context, String commentId, int type) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("uid", KLApplication.getAdminUser().uid);
        params.put("commentId", commentId);
        params.put("type", "" + type);
        return params;
    }

    /***********************************************************
     * 分页获取
     *********************************************************/
    public HashMap<String, String> buildTopicPageParams(Context context, String topicId, int pageIndex, int sortType) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("topicId", topicId);
        params.put("pageNum", pageIndex + "");
        // pageSize is fixed at "3", so pageIndex 2 with sortType 1 yields pageNum "2", pageSize
        // "3" and sortType "1"; zero or negative indexes pass through unchanged.
        params.put("pageSize", "3");
        params.put("sortType", sortType + "");
        return params;
    }

    // 回复
    public HashMap<String, String> buildChildPageParams(Context context, String parentId, int pageIndex) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("parentId", parentId);
        params.put("pageNum", pageIndex + "");
        params.put("pageSize", "3");
        return params;
    }

    // 话题及子评论分页
    public HashMap<String, String> buildTopicChildPageParams(Context context, String topicId, int pageIndex, int childIndex) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("topicId", topicId);
        params.put("pageNum", pageIndex + "");
        params.put("pageSize", "3");
        // Child comments page on their own: childPageNum comes from childIndex and childPageSize
        // is also fixed at "3", independent of the outer page.
        params.put("childPageNum", childIndex + "");
        params.put("childPageSize", "3");
        return params;
    }

}
