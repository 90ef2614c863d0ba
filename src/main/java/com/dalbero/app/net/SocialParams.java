/*
 * Builds request parameter maps for community calls: topics, comments, follows, likes, reports,
 * tags, paging and publishing. Every builder starts from getBaseParams(context), and many add the
 * uid read from KLApplication.getAdminUser() before passing their arguments through as strings.
 * Publishing and replying URL-encode the content first. Those two and the topic-list builder end
 * by putting a sign that getSign computes over the map as it stands, so sign has to be the last
 * key added. The class keeps no instance state, so the builders can be called in any order.
 */
package com.dalbero.app.net;

import android.content.Context;

import com.dalbero.app.base.KLBaseNet;
import com.dalbero.app.core.KLApplication;
import com.torsano.lib.core.utils.Ex;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * api参数类
 */
public class SocialParams extends KLBaseNet {

    public static final String TAG = CommunityNet.class.getSimpleName();

    /*************************************
     * id
     ************************************/
    public HashMap<String, String> buildUserTopicParams(Context context, String uid) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("uid", KLApplication.getAdminUser().uid);
        // The argument goes under topicId, while the uid key always carries the admin user's own
        // uid.
        params.put("topicId", uid);
        return params;
    }

    /*************************************
     * 用户id
     ************************************/
    public HashMap<String, String> buildCommentTargetParams(Context context, String targetCommentId, String targetTopicId, String targetUid) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("topicId", targetCommentId);
        params.put("commentId", targetTopicId);
        // Unlike most builders here, uid comes from the targetUid argument and not from the admin
        // user.
        params.put("uid", targetUid);
        return params;
    }

    /***********************************************************
     * 关注
     ***********************************************************/
    public HashMap<String, String> buildConcernParams(Context context, String concernedAccountId) {

        HashMap<String, String> params = getBaseParams(context);
        // account_id is the admin user and concerned_account_id is the account being followed;
        // this request carries no uid key.
        params.put("account_id", KLApplication.getAdminUser().uid);

        params.put("concerned_account_id", concernedAccountId);
        return params;
    }

    /***********************************************************
     * 关注主播（分组）
     ***********************************************************/
    public HashMap<String, String> buildConcernGroupParams(Context context, String forum_aid, String groupId) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("account_id", KLApplication.getAdminUser().uid);
        params.put("concerned_account_id", forum_aid);
        // Same pair of accounts as buildConcernParams, plus a fixed concern_type of
        // "liveMasterConcerned" and the caller's group_id.
        params.put("concern_type", "liveMasterConcerned");
        params.put("group_id", groupId);
        return params;
    }

    /***********************************************************
     * 话题目标
     ***********************************************************/
    public HashMap<String, String> buildTopicTargetParams(Context context, String targetTopicId, String targetUid) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("uid", KLApplication.getAdminUser().uid);
        params.put("targetTopicId", targetTopicId);
        params.put("targetUid", targetUid);
        return params;
    }

    /***********************************************************
     * 评论点赞
     ***********************************************************/
    public HashMap<String, String> buildCommentLikeParams(Context context, String commentId, String uid) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("uid", KLApplication.getAdminUser().uid);
        // For equal arguments this map is identical to the one buildCommentReportParams returns.
        params.put("targetCommentId", commentId);// commentId
        params.put("targetUid", uid);// uid
        return params;
    }

    /***********************************************************
     * 评论举报
     ***********************************************************/
    public HashMap<String, String> buildCommentReportParams(Context context, String commentId, String uid) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("uid", KLApplication.getAdminUser().uid);
        params.put("targetCommentId", commentId);
        params.put("targetUid", uid);
        return params;
    }

    /***********************************************************
     * 获取话题详情
     ***********************************************************/
    public HashMap<String, String> buildTopicTimeParams(Context context, String topicId, String lastTime) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("topicId", topicId);
        params.put("lastTime", lastTime);
        return params;
    }

    /***********************************************************
     * 分页
     ***********************************************************/
    public HashMap<String, String> buildPageParams(Context context, String pageIndex) {
        HashMap<String, String> params = getBaseParams(context);
        // page is the caller's string passed through without conversion; buildFollowPageParams
        // builds the identical map.
        params.put("page", pageIndex);
        return params;
    }

    /***********************************************************
     * 分页
     ***********************************************************/
    public HashMap<String, String> buildFollowPageParams(Context context, String pageIndex) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("page", pageIndex);
        return params;
    }

    /***********************************************************
     * 用户及时间
     ***********************************************************/
    public HashMap<String, String> buildUserTimeParams(Context context, long last_time) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("uid", KLApplication.getAdminUser().uid);
        // lastTime is the long in decimal, so 12345 becomes "12345".
        params.put("lastTime", last_time + "");
        return params;
    }

    /***********************************************************
     * 获取标签
     ***********************************************************/
    public HashMap<String, String> buildTagTimeParams(Context context, long last_time, String tagname) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("uid", KLApplication.getAdminUser().uid);
        // Concatenating with "" turns a null tagname into the text "null" instead of storing a
        // null value.
        params.put("tagname", tagname + "");
        params.put("lastTime", last_time + "");
        return params;
    }

    /*************************************
     * 渠道
     ************************************/
    public HashMap<String, String> buildChannelParams(Context context) {
        // channelcode is read from an app meta-data entry through Ex.Device, so its value depends
        // on the installed build.
        HashMap<String, String> params = getBaseParams(context);
        // 渠道号
        params.put("channelcode", Ex.Device(context).getMetaValue("UMENG_CHANNEL"));
        return params;
    }

    /***********************************************************
     * 赞
     ***********************************************************/
    public HashMap<String, String> buildTopicLikeParams(Context context, String targetTopicId, String targetUid) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("uid", KLApplication.getAdminUser().uid);
        // Same keys and values as buildTopicTargetParams for the same arguments.
        params.put("targetTopicId", targetTopicId);
        params.put("targetUid", targetUid);
        return params;
    }

    /***********************************************************
     * 发布话题
     ***********************************************************/
    public HashMap<String, String> buildPublishTopicParams(Context context, String content, String pic, String location, String user,
                                                           String topic) {
        HashMap<String, String> params = getBaseParams(context);
        try {
            // Content is URL-encoded as UTF-8 before signing, so "a&b c" is sent as "a%26b+c" and
            // the signature covers the encoded text; Java always supports UTF-8, and if encoding
            // did fail the content key would simply be missing.
            params.put("content", URLEncoder.encode(content, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("uid", KLApplication.getAdminUser().uid);
        params.put("pic", pic);
        params.put("location", location);
        params.put("tags", topic);
        params.put("ats", user);

        // 签名
        String sign = getSign(params);
        // getSign runs on the map as built so far, so every base and added key feeds the signature
        // and sign itself does not; a key put after this line would be left out of it.
        params.put("sign", sign);
        return params;
    }

    /***********************************************************
     * 回复话题
     ***********************************************************/
    public HashMap<String, String> buildReplyParams(Context context, String content, String topicId, String parentCommentId, String parentCommentUid,
                                                    String topCommentId, String location, String pic, String user) {
        HashMap<String, String> params = getBaseParams(context);
        try {
            // Encoded the same way as in buildPublishTopicParams, before any other reply field is
            // added.
            params.put("content", URLEncoder.encode(content, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("uid", KLApplication.getAdminUser().uid);
        params.put("topicId", topicId);
        params.put("parentCommentId", parentCommentId);
        params.put("parentCommentUid", parentCommentUid);
        params.put("topCommentId", topCommentId);
        params.put("pic", pic);
        params.put("ats", user);
        params.put("location", location);

        // sign
        String sign = getSign(params);
        // Signed last, as in buildPublishTopicParams, so the sign covers every reply field above,
        // including the encoded content.
        params.put("sign", sign);
        return params;
    }

    /***********************************************************
     * 列表获取
     ***********************************************************/
    public HashMap<String, String> buildTopicListParams(Context context, String tag, int tabIndex, String last_time, int count) {
        HashMap<String, String> params = getBaseParams(context);
        // The tag argument is sent under topicId, and tabIndex and count become the decimal type
        // and pageindex values.
        params.put("topicId", tag);
        params.put("type", tabIndex + "");
        params.put("lastTime", last_time);
        params.put("pageindex", count + "");
        params.put("uid", KLApplication.getAdminUser().uid);

        // sign
        String sign = getSign(params);
        // Computed only after uid is in, so the signature covers all five list fields as well as
        // the base ones.
        params.put("sign", sign);
        return params;
    }

    /***********************************************************
     * 默认参数
     **********************************************************/
    public HashMap<String, String> buildDefaultParams(Context context) {
        return getBaseParams(context);
    }

    /***********************************************************
     * 主页
     **********************************************************/
    public HashMap<String, String> buildHostParams(Context context) {
        HashMap<String, String> params = getBaseParams(context);
        // Only fixed values: type "1" and isHost "0"; nothing depends on the caller.
        params.put("type", "1");
        params.put("isHost", "0");
        return params;
    }

    /***********************************************************
     * 更多标签
     **********************************************************/
    public HashMap<String, String> buildTagTopicParams(Context context, String tagname, String communityId) {
        HashMap<String, String> params = getBaseParams(context);
        // communityId is sent under the topicId key.
        params.put("tagname", tagname);
        params.put("topicId", communityId);
        return params;
    }

}
