package com.dalbero.app.net;

import android.content.Context;

import com.dalbero.app.base.KLBaseNet;
import com.dalbero.app.core.KLApplication;

import java.util.HashMap;

/**
 * Builds request parameter maps for the video, live and comment endpoints. Each map starts from
 * generateParam(context). Where a user is needed, the uid comes from KLApplication.getAdminUser()
 * at call time.
 */
public class VideoNet extends KLBaseNet {
    public static final String TAG = VideoNet.class.getSimpleName();

    /**
     * These are the values sent as "isMax". getCommentList always sends 0, and getCommentVideoList
     * always sends 1.
     */
    public static final int TYPE_MAX_10 = 0;// 默认     10视屏时长

    public static final int TYPE_MAX_1000 = 1;// 默认  1000视屏时长


    //---视屏关注----------
    public static final int TYPE_RSS_ATTENTION_NOT = 0;// 不关注
    public static final int TYPE_RSS_ATTENTION_HASH = 1;// 已关注


    //---首页  专家指导订单  最新------
    public static final int TYPE_NEW = 1;// 最新
    public static final int TYPE_HOT = 2;// 最热


    /**
     * 演出列表
     *
     * @param context
     * @param pageNum
     * @return
     *
     */
    public HashMap<String, String> getLiveList(Context context, int pageNum) {
        HashMap<String, String> param = generateParam(context);
        param.put("uid", KLApplication.getAdminUser().uid);
        param.put("pageNum", pageNum + "");
        return param;
    }

    /**
     * 演出横幅
     *
     * @param context
     * @return
     *
     */
    public HashMap<String, String> getLiveBanner(Context context) {
        return generateParam(context);
    }

    /**
     * @param context
     * @param pageNum
     * @param isHot
     * @return
     * @see 获取订单列表
     */
    public HashMap<String, String> getOrderList(Context context, int pageNum, int isHot) {
        HashMap<String, String> param = generateParam(context);
        param.put("pageNum", pageNum + "");
        // isHot is an int, not a flag, and is sent as given under orderBy. For example, passing
        // TYPE_HOT produces orderBy=2.
        param.put("orderBy", isHot + "");
        return param;
    }


    public HashMap<String, String> getOrderBanner(Context context) {
        return generateParam(context);
    }

    /**
     * @param context
     * @param pageNum
     * @param isRss   true 说只返回rss    false 都返回
     * @return
     * @see 订单----获取关注的最新发布的小视屏列表
     */
    public HashMap<String, String> getOrderRSSList(Context context, int pageNum, boolean isRss) {
        HashMap<String, String> param = generateParam(context);
        param.put("uid", KLApplication.getAdminUser().uid);
        param.put("pageNum", pageNum + "");
        // When isRss is true, isSubscribe is left out altogether and the server applies its own
        // default. Only false sends an explicit isSubscribe=0.
        if (!isRss) {
            param.put("isSubscribe", "0");
        }
        return param;
    }


    /**
     * 获取小视屏详情    添加 点赞
     *
     * @param context
     * @param videoId
     * @return
     */
    public HashMap<String, String> getDetailAdd(Context context, String videoId) {
        HashMap<String, String> param = generateParam(context);
        param.put("videoId", videoId);
        // getDetail builds the same request with isAdd=0. Only this variant asks the server to add
        // the like.
        param.put("isAdd", "1");
        return param;
    }

    /**
     * 获取小视屏详情
     *
     * @param context
     * @param videoId
     * @return
     */
    public HashMap<String, String> getDetail(Context context, String videoId) {
        HashMap<String, String> param = generateParam(context);
        param.put("videoId", videoId);
        param.put("isAdd", "0");
        return param;
    }

    /**
     * 提交点赞
     *
     * @param context
     * @param videoId
     * @return
     */
    public HashMap<String, String> addFlower(Context context, String videoId) {
        HashMap<String, String> param = generateParam(context);
        // Uses the same single key as addFlower. The endpoint alone decides whether the vote is a
        // like or a brick.
        param.put("videoId", videoId);
        return param;
    }

    /**
     * 提交拍砖
     *
     * @param context
     * @param videoId
     * @return
     */
    public HashMap<String, String> addShit(Context context, String videoId) {
        HashMap<String, String> param = generateParam(context);
        param.put("videoId", videoId);
        return param;
    }


    /**
     * 添加直播时的预约
     *
     * @param context
     * @param videoId
     * @return
     */
    public HashMap<String, String> addLiveOrder(Context context, String videoId) {
        HashMap<String, String> param = generateParam(context);
        param.put("videoId", videoId);
        // The add, cancel and check reservation methods all build identical maps. Only the
        // endpoint differs.
        param.put("appUserId", KLApplication.getAdminUser().uid);
        return param;
    }


    /**
     * 取消直播时的预约
     *
     * @param context
     * @param videoId
     * @return
     */
    public HashMap<String, String> cannelLiveOrder(Context context, String videoId) {
        HashMap<String, String> param = generateParam(context);
        param.put("videoId", videoId);
        param.put("appUserId", KLApplication.getAdminUser().uid);
        return param;
    }


    /**
     * 查询直播时的预约
     *
     * @param context
     * @param videoId
     * @return
     */
    public HashMap<String, String> checkLiveOrder(Context context, String videoId) {
        HashMap<String, String> param = generateParam(context);
        param.put("videoId", videoId);
        param.put("appUserId", KLApplication.getAdminUser().uid);
        return param;
    }


    /**
     * 发表评论
     *
     * @param context
     * @param videoId
     * @param keyTag
     * @param content
     * @param videoTime
     * @param filePath
     * @return
     */
    public HashMap<String, String> sendComment(Context context, String videoId, String keyTag, String content, long videoTime, String filePath) {
        HashMap<String, String> param = generateParam(context);
        param.put("uid", KLApplication.getAdminUser().uid);
        param.put("videoId", videoId);// 视频
        param.put("keyTag", keyTag);// 关键字记录
        param.put("content", content);// 评论
        // A long that becomes a decimal string, e.g. 12500 is sent as "12500".
        param.put("videoTime", videoTime + "");// 评论时时间
        // The file path is sent under the key "location".
        param.put("location", filePath);// 文件路径
        return param;
    }


    /**
     * 发表语音评论
     *
     * @param context
     * @param videoId
     * @param content
     * @param videoTime
     * @param filePath
     * @return
     *
     */
    public HashMap<String, String> sendCommentOrder(Context context, String videoId, String content, long videoTime, String filePath) {
        // Same fields as sendComment except that keyTag is never sent.
        HashMap<String, String> param = generateParam(context);
        param.put("uid", KLApplication.getAdminUser().uid);
        param.put("videoId", videoId);// 视频
        param.put("content", content);// 评论
        param.put("videoTime", videoTime + "");// 评论时时间
        param.put("location", filePath);// 文件路径
        return param;
    }

    /**
     * 发表直播
     *
     * @param context
     * @param videoId
     * @param content
     * @param videoTime
     * @param filePath
     * @param keyTag
     * @return
     *
     */
    public HashMap<String, String> sendCommentLive(Context context, String videoId, String content, long videoTime, String filePath, String keyTag) {
        // The same fields as sendComment. Insertion order makes no difference to a HashMap.
        HashMap<String, String> param = generateParam(context);
        param.put("uid", KLApplication.getAdminUser().uid);
        param.put("videoId", videoId);// 视频
        param.put("content", content);// 评论
        param.put("videoTime", videoTime + "");// 评论时时间
        param.put("location", filePath);// 文件路径
        param.put("keyTag", keyTag);// 关键字记录
        return param;
    }

    /**
     * 获取评论列表
     *
     * @param context
     * @param videoId
     * @param pageNum
     * @return
     *
     */
    public HashMap<String, String> getCommentList(Context context, String videoId, int pageNum) {
        HashMap<String, String> param = generateParam(context);
        // The uid is included here but not in getCommentVideoList.
        param.put("uid", KLApplication.getAdminUser().uid);
        param.put("videoId", videoId);
        param.put("pageNum", pageNum + "");
        param.put("isMax", TYPE_MAX_10 + "");
        return param;
    }

    /**
     * 获取点评视屏列表
     *
     * @param context
     * @param videoId
     * @param pageNum
     * @return
     *
     */
    public HashMap<String, String> getCommentVideoList(Context context, String videoId, int pageNum) {
        HashMap<String, String> param = generateParam(context);
        param.put("videoId", videoId);
        param.put("pageNum", pageNum + "");
        param.put("isMax", TYPE_MAX_1000 + "");
        return param;
    }

    /**
     * 给评论点赞
     *
     * @param context
     * @param commentId
     * @return
     */
    public HashMap<String, String> doNiceComment(Context context, String commentId) {
        HashMap<String, String> param = generateParam(context);
        param.put("commentId", commentId);
        return param;
    }


    /**
     * 标记视频为新鲜事物(查看一次)
     *
     * @param context
     * @param videoId
     * @return
     */
    public HashMap<String, String> newLookAdd(Context context, String videoId) {
        HashMap<String, String> param = generateParam(context);
        param.put("videoId", videoId);
        // newLookDel builds the same request with isAdd=0.
        param.put("isAdd", "1");
        return param;
    }

    /**
     * 取消活跃
     *
     * @param context
     * @param videoId
     * @return
     */
    public HashMap<String, String> newLookDel(Context context, String videoId) {
        HashMap<String, String> param = generateParam(context);
        param.put("videoId", videoId);
        param.put("isAdd", "0");
        return param;
    }

    /**
     * @param context
     * @param key
     * @param pageNum
     * @return
     * @see 搜索小视频
     */
    public HashMap<String, String> searchVideo(Context context, String key, int pageNum) {
        HashMap<String, String> param = generateParam(context);
        param.put("uid", KLApplication.getAdminUser().uid);
        param.put("pageNum", pageNum + "");
        // Only the search keyword passes through getEncodeUTF. The uid and page number are sent as
        // they are.
        param.put("keyWord", getEncodeUTF(key));
        return param;
    }
}
