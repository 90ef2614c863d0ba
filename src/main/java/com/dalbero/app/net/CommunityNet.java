/*
 * Builds the parameter maps for community post, comment, tag and search requests. Each method
 * starts from getBaseParams(context) and puts its own keys into that map. Most also add "uid",
 * read from KLApplication.getAdminUser() at call time, so the map carries whichever user is
 * current when the method runs. Paged builders fix pageSize at "3" and send the page number as
 * decimal text.
 */
package com.dalbero.app.net;

import android.content.Context;

import com.dalbero.app.base.KLBaseNet;
import com.dalbero.app.core.KLApplication;

import java.util.HashMap;

/**
 * 社区接口返回参数封装——
 */
public class CommunityNet extends KLBaseNet {

    public static final String TAG = CommunityNet.class.getSimpleName();

    /**
     * MODE_ONE and MODE_ALT both hold 1, so the two names cannot be told apart by value.
     */
    public static final int MODE_ZERO = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_ALT = 1;

    /**
     * 社区的发帖
     */
    public HashMap<String, String> buildTagPageParams(
            Context context, String tag, int pageNum) {
        // Each put adds a key or replaces one. If the base map already holds "uid", "pageNum",
        // "pageSize" or "tag", the values put here win.
        HashMap<String, String> params = getBaseParams(context);
        params.put("uid", KLApplication.getAdminUser().uid); /* 用户账号 */
        params.put("pageNum", "" + pageNum); /* 当前页 */
        params.put("pageSize", "3"); /* 每页显示的记录数 */
        params.put("tag", tag); /* 标签 */
        return params;
    }

    /**
     * Cursor variant of buildTagPageParams. It adds lastTime as the decimal text of the long, so
     * 12345 becomes "12345", and it stores endId as given; a HashMap also accepts a null endId.
     */
    public HashMap<String, String> buildTagPageCursorParams(
            Context context, String tag, int pageNum, long lastTime, String endId) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("uid", KLApplication.getAdminUser().uid); /* 用户账号 */
        params.put("pageNum", "" + pageNum); /* 当前页 */
        params.put("pageSize", "3"); /* 每页显示的记录数 */
        params.put("tag", tag); /* 标签 */
        params.put("lastTime", "" + lastTime); /* 最后的记录时间的时间戳 */
        params.put("endId", endId); /* 最后的一条ID */
        return params;
    }

    /**
     * 指定tag下(如:穿衣搭配)的定制信息
     */
    public HashMap<String, String> buildTagParams(Context context, String tag) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("uid", KLApplication.getAdminUser().uid); /* 用户账号 */
        params.put("tag", tag); /* 标签 */
        return params;
    }

    public HashMap<String, String> buildUidOnlyParams(Context context) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("uid", KLApplication.getAdminUser().uid);
        return params;
    }

    /**
     * Values are stored exactly as given, with no encoding, and tags arrives as one string rather
     * than a list.
     */
    public HashMap<String, String> buildPostParams(
            Context context, String content, String location, String picNames, String tags) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("uid", KLApplication.getAdminUser().uid); /* 游客账号 */
        params.put("content", content); /* 动态内容 */
        params.put("location", location); /* 所在地区 */
        params.put("picNames", picNames); /* 图片 */
        params.put("tags", tags); /* 标签(用;隔开) */
        return params;
    }

    public HashMap<String, String> buildBaseParams(Context context) {
        return getBaseParams(context);
    }

    public HashMap<String, String> buildIdParams(Context context, String id) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("id", id); /* 动态id */
        return params;
    }

    /**
     * type is fixed at "1" here, while buildTopicOnlyParams sends the same uid and topicId without
     * any type key.
     */
    public HashMap<String, String> buildTopicTypeOneParams(Context context, String topicId) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("uid", KLApplication.getAdminUser().uid); /* 游客账号 */
        params.put("topicId", topicId); /* 动态id */
        params.put("type", "1"); /* 类型 */
        return params;
    }

    public HashMap<String, String> buildTopicUpdateParams(
            Context context, String topicId, String content, String picNames, String location) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("uid", KLApplication.getAdminUser().uid); /* 游客账号 */
        params.put("topicId", topicId); /* 帖子ID */
        params.put("content", content); /* 更新内容 */
        params.put("picNames", picNames); /* 大图 */
        params.put("location", location); /* 地理位置信息 */
        return params;
    }

    /**
     * parentId and parantUid are separate keys; keep the parantUid spelling, since it is the key
     * written into the map.
     */
    public HashMap<String, String> buildCommentParams(
            Context context, String topicId, String parentId,
            String parantUid, String content, String location) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("uid", KLApplication.getAdminUser().uid); /* 游客账号 */
        params.put("topicId", topicId); /* 帖子ID */
        params.put("parentId", parentId); /* 父一级评论ID */
        params.put("parantUid", parantUid); /* 被回复人ID */
        params.put("content", content); /* 评论内容 */
        params.put("location", location); /* 地理位置信息 */
        return params;
    }

    public HashMap<String, String> buildTopicOnlyParams(Context context, String topicId) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("uid", KLApplication.getAdminUser().uid); /* 游客账号 */
        params.put("topicId", topicId); /* 动态ID */
        return params;
    }

    public HashMap<String, String> buildMemberParams(Context context) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("uid", KLApplication.getAdminUser().uid); /* 游客账号 */
        return params;
    }

    public HashMap<String, String> buildPicNamesParams(Context context, String picNames) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("uid", KLApplication.getAdminUser().uid); /* 游客账号 */
        params.put("picNames", picNames); /* 图片路径 */
        return params;
    }

    /**
     * The keyword goes through the base class's encodeParam rather than URLEncoder directly, and
     * pageSize is again fixed at "3".
     */
    public HashMap<String, String> buildKeywordPageParams(Context context, String keyword, int pageNum) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("uid", KLApplication.getAdminUser().uid); /* 游客账号 */
        params.put("pageNum", "" + pageNum); /* 当前页 */
        params.put("pageSize", "3"); /* 每页显示的记录数 */
        params.put("keyWord", encodeParam(keyword)); /* 搜索关键字 */
        return params;
    }
}
