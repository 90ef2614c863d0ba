/*
 * Builds parameter maps for post listing, following, likes, publishing, search, and channel or
 * version requests, each extending getBaseParams(context). Most add uid from
 * KLApplication.getAdminUser() at call time, and the paged builders fix pageSize at "3". Some
 * values come from Ex.Device(context): the channel metadata value, the device id and the version
 * name.
 */
package com.dalbero.app.net;

import android.content.Context;

import com.dalbero.app.base.KLBaseNet;
import com.dalbero.app.core.KLApplication;
import com.torsano.lib.core.utils.Ex;

import java.util.HashMap;

/**
 * 帖子接口返回参数封装——
 */
public class TopicNet extends KLBaseNet {

    public static final String TAG = TopicNet.class.getSimpleName();

    /**
     * TYPE_DEFAULT and TYPE_ONE share the value 1.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;

    /**
     * 帖子按照最近发布时间和热度排序
     */
    public HashMap<String, String> buildOrderedPageParams(Context context, int pageNum, int orderBy) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("uid", KLApplication.getAdminUser().uid); /* 游客账号 */
        params.put("pageNum", "" + pageNum); /* 当前页 */
        params.put("pageSize", "3"); /* 每页显示的记录数 */
        // orderBy is sent as its decimal text; which ordering each number selects is not decided
        // in this method.
        params.put("orderBy", "" + orderBy); /* 排序方式 */
        return params;
    }

    /**
     * 关注指定用户的发帖信息
     */
    public HashMap<String, String> buildFollowParams(Context context, String id) {
        // buildFollowParams and buildUnfollowParams differ only in isAdd, "1" versus "0", and
        // neither adds uid.
        HashMap<String, String> params = getBaseParams(context);
        params.put("id", id); /* 达人ID */
        params.put("isAdd", "1"); /* 是否加关注，1为加关注，0为取消关注 */
        return params;
    }

    /**
     * 取消关注指定用户的发帖信息
     */
    public HashMap<String, String> buildUnfollowParams(Context context, String id) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("id", id); /* 达人ID */
        params.put("isAdd", "0"); /* 是否加关注，1为加关注，0为取消关注 */
        return params;
    }

    /**
     * 点赞(评论/帖子)
     */
    public HashMap<String, String> buildTopicLikeParams(Context context, String topicId) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("uid", KLApplication.getAdminUser().uid); /* 游客账号 */
        params.put("topicId", topicId); /* 动态id */
        // type is fixed at "3", whereas CommunityNet.buildTopicTypeOneParams sends "1" with the
        // same uid and topicId keys.
        params.put("type", "3"); /* 赞-3 */
        return params;
    }

    /**
     * 分页查询已订阅的帖子
     */
    public HashMap<String, String> buildSubscribedPageParams(Context context, int pageNum, boolean isSub) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("uid", KLApplication.getAdminUser().uid); /* 游客账号 */
        params.put("pageNum", "" + pageNum); /* 当前页 */
        params.put("pageSize", "3"); /* 每页显示的记录数 */
        // When isSub is true the isSubscribe key is left out entirely rather than sent as "1";
        // only the false case writes "0".
        if (!isSub) {
            params.put("isSubscribe", "0"); /* 非订阅时传0 */
        }
        return params;
    }

    public HashMap<String, String> buildPageNumParams(Context context, int pageNum) {
        HashMap<String, String> params = getBaseParams(context);
        // Uses the lowercase key "pagenum", unlike the "pageNum" key the other page builders
        // write, and sends no pageSize.
        params.put("pagenum", "" + pageNum); /* pagenum当前页 */
        return params;
    }

    public HashMap<String, String> buildChannelParams(Context context) {
        HashMap<String, String> params = getBaseParams(context);
        // The channel value comes from Ex.Device(context).getMetaValue with the fixed key shown.
        // buildVersionParams sends the same value plus uid, deviceid and version.
        params.put("channelcode", Ex.Device(context).getMetaValue("UMENG_CHANNEL")); /* 渠道号 */
        return params;
    }

    public HashMap<String, String> buildVersionParams(Context context) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("channelcode", Ex.Device(context).getMetaValue("UMENG_CHANNEL")); /* 渠道号 */
        params.put("uid", KLApplication.getAdminUser().uid); /* 必传uid */
        params.put("deviceid", Ex.Device(context).getDeviceId()); /* 必传deviceid */
        // version is the version name string, whereas DeviceNet sends the numeric version code as
        // app_version_no.
        params.put("version", Ex.Device(context).getVersionName()); /* 当前版本号 */
        return params;
    }

    public HashMap<String, String> buildUserParams(Context context) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("uid", KLApplication.getAdminUser().uid); /* 访客uid */
        return params;
    }


    /**
     * No uid is added here, and values go in as given, so a null noTopicId is stored as null.
     */
    public HashMap<String, String> buildMasterTopicParams(Context context, String masterUid, String noTopicId, String tags) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("masterUid", masterUid); /* 达人UId */
        params.put("noTopicId", noTopicId); /* 过滤的帖子Id */
        params.put("tags", tags); /* 标签 */
        return params;
    }

    public HashMap<String, String> buildPublishParams(Context context, String title, String content,
                                                      String location, String picNames, String tags) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("uid", KLApplication.getAdminUser().uid); /* 游客账号 */
        params.put("title", title); /*动态标题*/
        params.put("content", content); /* 动态内容 */
        params.put("location", location); /* 所在地区 */
        params.put("picNames", picNames); /* 图片 */
        params.put("tags", tags); /* 标签(用;隔开) */
        return params;
    }

    public HashMap<String, String> buildKeywordSearchParams(
            Context context, String keyword, int pageNum) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("uid", KLApplication.getAdminUser().uid); /* 游客账号 */
        params.put("pageNum", "" + pageNum); /* 当前页 */
        params.put("pageSize", "3"); /* 每页显示的记录数 */
        // The keyword passes through encodeParam, which makes this map identical to the one
        // CommunityNet.buildKeywordPageParams builds.
        params.put("keyWord", encodeParam(keyword)); /* 搜索关键字 */
        return params;
    }
}
