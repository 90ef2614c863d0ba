/*
 * Builds the parameter maps for the video module's requests. Each builder starts from
 * getBaseParams(mContext), inherited from KLBaseNet, and adds request-specific keys. Some add the
 * logged-in user's id from KLApplication.getAdminUser(), under uid or appUserId depending on the
 * request, and two add the UMENG_CHANNEL value read through Ex.Device(mContext).getMetaValue. The
 * int constants supply fixed flags for isAdd, isMax and isSubscribe, written as decimal text. None
 * of these builders calls getSign, and only the keyword search passes a value through encodeParam.
 */
package com.dalbero.app.net;

import android.content.Context;

import com.dalbero.app.base.KLBaseNet;
import com.dalbero.app.core.KLApplication;
import com.torsano.lib.core.utils.Ex;

import java.util.HashMap;

/**
 * 视频模块请求参数
 */
public class VideoRequestBuilder  extends KLBaseNet {

    public static final String TAG = VideoRequestBuilder.class.getSimpleName();

    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;

    /**
     * STATE_FALSE and STATE_TRUE are sent as "0" and "1" for isSubscribe, isMax and the
     * like/unlike isAdd flag.
     */
    public static final int STATE_FALSE = 0;
    public static final int STATE_TRUE = 1;

    /**
     * FLAG_REMOVE and FLAG_ADD hold the same 0 and 1 as STATE_FALSE and STATE_TRUE; they are used
     * by the video add and remove builders.
     */
    public static final int FLAG_REMOVE = 0;
    public static final int FLAG_ADD = 1;

    public VideoRequestBuilder() {
    }

    /**
     * 视频首页
     */
    public HashMap<String, String> buildPageParams(Context mContext, int pageNum) {
        HashMap<String, String> params = getBaseParams(mContext);
        params.put("uid", KLApplication.getAdminUser().uid);
        // pageNum is sent as decimal text, with no pageSize key.
        params.put("pageNum", pageNum + "");
        return params;
    }

    /**
     * 视频通用参数，通道码 上传友盟的渠道号
     */
    public HashMap<String, String> buildChannelCodeParams(Context mContext) {
        HashMap<String, String> params = getBaseParams(mContext);
        // This builds the same map as buildChannelInfoParams; channelcode is whatever getMetaValue
        // returns for the UMENG_CHANNEL key.
        params.put("channelcode", Ex.Device(mContext).getMetaValue("UMENG_CHANNEL"));
        return params;
    }

    /**
     * 排序分页接口参数
     */
    public HashMap<String, String> buildOrderedPageParams(Context mContext, int pageNum, int orderType) {
        HashMap<String, String> params = getBaseParams(mContext);
        params.put("pageNum", pageNum + "");
        // orderType is passed through unchecked, and no user id is included.
        params.put("orderBy", orderType + "");
        return params;
    }

    /**
     * 通道码 上传友盟的渠道号
     */
    public HashMap<String, String> buildChannelInfoParams(Context mContext) {
        HashMap<String, String> params = getBaseParams(mContext);
        params.put("channelcode", Ex.Device(mContext).getMetaValue("UMENG_CHANNEL"));
        return params;
    }

    /**
     * 订阅接口参数
     */
    public HashMap<String, String> buildSubscribeParams(Context mContext, int pageNum, boolean isClear) {
        HashMap<String, String> params = getBaseParams(mContext);
        params.put("uid", KLApplication.getAdminUser().uid);
        params.put("pageNum", pageNum + "");

        // isSubscribe is added as "0" only when isClear is false. When isClear is true the key is
        // absent entirely rather than sent as "1".
        if (!isClear)
            params.put("isSubscribe", STATE_FALSE + "");

        return params;
    }

    /**
     * 视频添加接口参数
     */
    public HashMap<String, String> buildVideoAddParams(Context mContext, String videoId) {
        HashMap<String, String> params = this.getBaseParams(mContext);
        params.put("videoId", videoId);
        // This sends isAdd "1"; buildVideoRemoveParams builds the same map with "0".
        params.put("isAdd", FLAG_ADD + "");
        return params;
    }

    /**
     * 视频删除接口参数
     */
    public HashMap<String, String> buildVideoRemoveParams(Context mContext, String videoId) {
        HashMap<String, String> params = getBaseParams(mContext);
        params.put("videoId", videoId);
        params.put("isAdd", FLAG_REMOVE + "");
        return params;
    }

    /**
     * 视频Id接口参数
     */
    public HashMap<String, String> buildVideoIdParams(Context mContext, String videoId) {
        HashMap<String, String> params = getBaseParams(mContext);
        // This builds the same single videoId entry as buildVideoParams.
        params.put("videoId", videoId);
        return params;
    }

    /**
     * 视频Id接口参数
     */
    public HashMap<String, String> buildVideoParams(Context mContext, String videoId) {
        HashMap<String, String> params = getBaseParams(mContext);
        params.put("videoId", videoId);
        return params;
    }

    /**
     * 视频ID接口参数
     */
    public HashMap<String, String> buildVideoUserParams(Context mContext, String videoId) {
        HashMap<String, String> params = this.getBaseParams(mContext);
        params.put("videoId", videoId);
        // The user id goes under appUserId rather than uid. The UserInfo and UserStatus variants
        // below build identical maps.
        params.put("appUserId", KLApplication.getAdminUser().uid);
        return params;
    }

    /**
     * 视频ID接口参数
     */
    public HashMap<String, String> buildVideoUserInfoParams(Context mContext, String videoId) {
        HashMap<String, String> params = this.getBaseParams(mContext);
        params.put("videoId", videoId);
        params.put("appUserId", KLApplication.getAdminUser().uid);
        return params;
    }

    /**
     * 视频ID接口参数
     */
    public HashMap<String, String> buildVideoUserStatusParams(Context mContext, String videoId) {
        HashMap<String, String> params = this.getBaseParams(mContext);
        params.put("videoId", videoId);
        params.put("appUserId", KLApplication.getAdminUser().uid);
        return params;
    }

    /**
     * 视频信息上传-接口参数
     */
    public HashMap<String, String> buildPublishVideoParams(Context mContext, String videoKey, String videoWidth, String videoHeight, long videoTime, String videoKb) {
        HashMap<String, String> params = this.getBaseParams(mContext);
        params.put("uid", KLApplication.getAdminUser().uid);
        params.put("videoId", videoKey);
        params.put("keyTag", videoWidth);
        params.put("content", videoHeight);
        // videoTime is the only numeric argument and is written as decimal text; the string
        // arguments are put in unchanged under the keys shown.
        params.put("videoTime", videoTime + "");
        params.put("location", videoKb);
        return params;
    }

    /**
     * 视频评论接口-参数
     */
    public HashMap<String, String> buildCommentVideoParams(Context mContext, String videoId, String content, long commentTime, String commentId) {
        HashMap<String, String> params = this.getBaseParams(mContext);
        params.put("uid", KLApplication.getAdminUser().uid);
        params.put("videoId", videoId);
        params.put("content", content);
        // The comment time is sent under the videoTime key and commentId under location.
        params.put("videoTime", commentTime + "");
        params.put("location", commentId);
        return params;
    }

    /**
     * 视频评论接口-参数
     */
    public HashMap<String, String> buildPublishCommentParams(Context mContext, String videoId, String content,
                                                             long publishTime, String videoWidth, String commentId) {
        HashMap<String, String> params = this.getBaseParams(mContext);
        params.put("uid", KLApplication.getAdminUser().uid);
        params.put("videoId", videoId);
        params.put("content", content);
        params.put("videoTime", publishTime + "");
        // This uses the same keys as buildCommentVideoParams, plus keyTag.
        params.put("location", videoWidth);
        params.put("keyTag", commentId);
        return params;
    }

    /**
     * 视频评论列表-首页-接口参数
     */
    public HashMap<String, String> buildVideoPageParams(Context mContext, String videoId, int pageNum) {
        HashMap<String, String> params = this.getBaseParams(mContext);
        params.put("uid", KLApplication.getAdminUser().uid);
        params.put("videoId", videoId);
        params.put("pageNum", pageNum + "");
        // The first-page request sends isMax "0" and includes uid; the load-more variant below
        // sends "1" and omits uid.
        params.put("isMax", STATE_FALSE + "");
        return params;
    }

    /**
     * 视频评论列表-加载更多-接口参数
     */
    public HashMap<String, String> buildVideoMaxPageParams(Context mContext, String videoId, int pageNum) {
        HashMap<String, String> params = this.getBaseParams(mContext);
        params.put("videoId", videoId);
        params.put("pageNum", pageNum + "");
        params.put("isMax", STATE_TRUE + "");
        return params;
    }

    /**
     * 评论ID接口参数
     */
    public HashMap<String, String> buildCommentIdParams(Context mContext, String commentId) {
        HashMap<String, String> params = this.getBaseParams(mContext);
        // Only the base params and commentId are sent, with no user id.
        params.put("commentId", commentId);
        return params;
    }

    /**
     * 视频点顶接口参数
     * <p>
     * isAdd:增加点顶
     */
    public HashMap<String, String> buildVideoLikeParams(Context mContext, String videoId) {
        HashMap<String, String> params = this.getBaseParams(mContext);
        params.put("videoId", videoId);
        // isAdd "1" adds a like and the unlike builder sends "0"; these are the same values the
        // video add and remove builders send.
        params.put("isAdd", STATE_TRUE + "");
        return params;
    }

    /**
     * 视频点顶接口参数
     * <p>
     * isAdd:减少点顶
     */
    public HashMap<String, String> buildVideoUnlikeParams(Context mContext, String videoId) {
        HashMap<String, String> params = this.getBaseParams(mContext);
        params.put("videoId", videoId);
        params.put("isAdd", STATE_FALSE + "");
        return params;
    }

    /**
     * 关键字搜索接口参数
     */
    public HashMap<String, String> buildKeywordPageParams(Context mContext, String key, int pageNum) {
        HashMap<String, String> params = this.getBaseParams(mContext);
        params.put("uid", KLApplication.getAdminUser().uid);
        params.put("pageNum", pageNum + "");
        // The search term passes through encodeParam before it is stored, unlike the other string
        // values in this file, which go in raw.
        params.put("keyWord", encodeParam(key));
        return params;
    }
}
