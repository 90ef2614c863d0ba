/*
 * Builds request parameter maps for video and live-stream calls: starting and scheduling
 * broadcasts, likes and follows, comments, paging, viewer counts, collections and upload
 * reporting. Each builder starts from getBaseParams(context) and adds string values, often the uid
 * from KLApplication.getAdminUser() and device facts from Ex.Device(context). Key spelling differs
 * between builders, with videoid, videoId and id all in use, and each one is sent exactly as
 * written. buildSignedVersionParams is the only builder here that signs, and it signs a separate
 * copy of its fields that lacks appid.
 */
package com.dalbero.app.net;

import android.content.Context;

import com.dalbero.app.base.KLBaseNet;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.ui.shop.bean.GoodsChooseHelper;
import com.torsano.lib.core.utils.Ex;

import java.util.HashMap;
import java.util.List;

/**
 * 直播接口
 */
public class VideoParams extends KLBaseNet {

    /*************************************
     * 1 直播
     ************************************/
    public HashMap<String, String> buildLiveStartParams(Context context, String title, String pic, String location, int type, String tags, List<GoodsChooseHelper> goodsIdList, int push, String appVideoId) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("title", title);
        // type is always "1" whatever the int argument is; that argument goes to videoclarity
        // instead, and push goes to isPushFans, both as decimal text.
        params.put("type", "1");
        params.put("uid", KLApplication.getAdminUser().uid);
        params.put("pic", pic);
        params.put("location", location);
        params.put("videoclarity", "" + type);
        params.put("isPushFans", "" + push);
        params.put("appVideoId", appVideoId);

        // 提交设备
        params.put("mobileType", Ex.Device(context).getModelType());
        // Together with mobileType above, these describe the broadcasting device through the OS
        // version and local DNS strings the device helper reports.
        params.put("mobileSystemType", Ex.Device(context).getOSVersion());
        params.put("dns", Ex.Device(context).getLocalDNS());

        // netType is "wifi" when the device helper reports Wi-Fi, and otherwise whatever network
        // type string it returns.
        params.put("netType", Ex.Device(context).isWifi() ? "wifi" : Ex.Device(context).getNetWorkType());
        // 标签
        params.put("tags", tags);
        // 商品
        for (int i = 0; i < goodsIdList.size(); i++) {
            // Each chosen item becomes an indexed key, so a two-item list adds products2[0].p_id
            // and products2[1].p_id holding each item's label; an empty list adds none, and a null
            // list throws on size().
            params.put("products2[" + i + "].p_id", goodsIdList.get(i).getLabel());
        }
        return params;
    }

    /*************************************
     * 预约直播
     ************************************/
    public HashMap<String, String> buildScheduleParams(Context context, String title, String location, String currentLiveCoverUrl) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("title", title);
        // type is fixed at "2" here, against "1" in buildLiveStartParams, and no device, tag or
        // goods data is sent.
        params.put("type", "2");
        params.put("uid", KLApplication.getAdminUser().uid);
        params.put("pic", location);
        params.put("beginTime", currentLiveCoverUrl);
        return params;
    }

    /***********************************************************
     * 修改预约信息
     ***********************************************************/
    public HashMap<String, String> buildScheduleUpdateParams(Context context, String videoId, String title, String location, String beginTime) {
        HashMap<String, String> params = getBaseParams(context);
        // Keyed by videoId with the same title, pic and beginTime keys as buildScheduleParams, but
        // with no type and no uid.
        params.put("videoId", videoId);
        params.put("title", title);
        params.put("pic", location);
        params.put("beginTime", beginTime);
        return params;
    }

    /***********************************************************
     * 赞
     ***********************************************************/
    public HashMap<String, String> buildVideoOperatorParams(Context context, String id) {
        HashMap<String, String> params = getBaseParams(context);
        // Uses the lower-case videoid key, with the admin uid sent as operatorUid.
        params.put("videoid", id);
        // 登录用户
        params.put("operatorUid", KLApplication.getAdminUser().uid);
        return params;
    }

    /***********************************************************
     * 关注 取消关注
     ***********************************************************/
    public HashMap<String, String> buildVideoTypeParams(Context context, String videoId, int type) {
        HashMap<String, String> params = getBaseParams(context);
        // 登录用户
        params.put("operatorUid", KLApplication.getAdminUser().uid);
        params.put("videoid", videoId);
        // type is the caller's int in decimal text, with no range enforced.
        params.put("type", "" + type);
        return params;
    }

    /***********************************************************
     * 视频id
     ***********************************************************/
    public HashMap<String, String> buildVideoIdParams(Context context, String videoId) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("videoId", videoId);
        return params;
    }

    /***********************************************************
     * 视频数据量
     ***********************************************************/
    public HashMap<String, String> buildVideoDataParams(Context context, String id, int type) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("videoId", id);
        // time is the clock in milliseconds at build time, so a map kept and sent later carries
        // the older timestamp; dataSize is the int argument.
        params.put("time", System.currentTimeMillis() + "");
        params.put("dataSize", type + "");
        return params;
    }

    /***********************************************************
     * 空参数
     ***********************************************************/
    public HashMap<String, String> buildEmptyParams(Context context) {
        return getBaseParams(context);
    }

    /***********************************************************
     * 视频数量
     ***********************************************************/
    public HashMap<String, String> buildVideoNumParams(Context context, String videoId, int type) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("videoId", videoId);
        // num carries the int argument named type.
        params.put("num", "" + type);
        return params;
    }

    /***********************************************************
     * 评论
     ***********************************************************/
    public HashMap<String, String> buildVideoCommentParams(Context context, String id, String content, String location) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("videoId", id);
        params.put("uid", KLApplication.getAdminUser().uid);
        params.put("content", content);
        // videoTime is fixed at "0", and deviceId comes from the device helper.
        params.put("videoTime", "0");
        params.put("location", location);
        params.put("deviceId", Ex.Device(context).getDeviceId());
        return params;
    }

    /***********************************************************
     * id
     ***********************************************************/
    public HashMap<String, String> buildIdOnlyParams(Context context, String id) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("id", id);
        return params;
    }

    /***********************************************************
     * 视频分页
     ***********************************************************/
    public HashMap<String, String> buildVideoPageParams(Context context, String videoId, int pageIndex, int standardRate) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("videoId", videoId);
        params.put("pageNum", pageIndex + "");
        // isMax carries standardRate as decimal text, and pageNum is not range-checked.
        params.put("isMax", standardRate + "");
        return params;
    }

    /***********************************************************
     * 视频及时间
     ***********************************************************/
    public HashMap<String, String> buildVideoTimeParams(Context context, String id, long last_time) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("videoid", id);
        params.put("operatorUid", KLApplication.getAdminUser().uid);
        // deviceId and lastTime join the usual videoid and operatorUid pair, with last_time
        // written as a decimal long.
        params.put("deviceId", Ex.Device(context).getDeviceId());
        params.put("lastTime", last_time + "");
        return params;
    }

    /*************************************
     * 带签名的版本参数
     ************************************/
    public HashMap<String, String> buildSignedVersionParams(Context context, String uid) {
        // One timestamp is taken up front so that reqTime is identical in the signed copy and in
        // the sent map; two separate clock reads could differ by a millisecond.
        long updateCurrentTime = System.currentTimeMillis();
        // paramsCopy is used only for signing and holds the same keys as params except appid.
        HashMap<String, String> paramsCopy = getBaseParams(context);
        paramsCopy.put("deviceId", Ex.Device(context).getDeviceId());
        paramsCopy.put("versionId", Ex.Device(context).getVersionCode() + "");
        paramsCopy.put("reqTime", updateCurrentTime + "");
        paramsCopy.put("operatorUid", KLApplication.getAdminUser().uid);
        paramsCopy.put("uid", uid);

        HashMap<String, String> params = getBaseParams(context);
        // appid goes only into the sent map, so it is not covered by the signature.
        params.put("appid", "YOUR_APP_ID");

        params.put("deviceId", Ex.Device(context).getDeviceId());
        params.put("versionId", Ex.Device(context).getVersionCode() + "");
        params.put("reqTime", updateCurrentTime + "");
        params.put("operatorUid", KLApplication.getAdminUser().uid);
        params.put("uid", uid);

        // 签名使用不含appid的参数
        params.put("sign", KLBaseNet.getSign(paramsCopy));
        return params;
    }

    /***********************************************************
     * 视频类型
     ***********************************************************/
    public HashMap<String, String> buildVideoCategoryParams(Context context, String id, int type) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("videoid", id);
        // 登录用户
        params.put("operatorUid", KLApplication.getAdminUser().uid);
        // Same keys as buildVideoTypeParams; only the order of the puts differs, and a HashMap
        // keeps no order anyway.
        params.put("type", "" + type);
        return params;
    }

    /***********************************************************
     * 用户及视频
     ***********************************************************/
    public HashMap<String, String> buildUserVideoParams(Context context, String videoId) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("uid", KLApplication.getAdminUser().uid);
        params.put("videoId", videoId);
        return params;
    }

    /***********************************************************
     * 收藏
     ***********************************************************/
    public HashMap<String, String> buildCollectionTypeParams(Context context, String videoId) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("uid", KLApplication.getAdminUser().uid);
        params.put("collectionId", videoId);
        // type is always 5, built as 5 + "" and so sent as "5"; buildCollectionParams builds the
        // same map without type.
        params.put("type", 5 + "");
        return params;
    }

    /***********************************************************
     * 收藏
     ***********************************************************/
    public HashMap<String, String> buildCollectionParams(Context context, String videoId) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("uid", KLApplication.getAdminUser().uid);
        params.put("collectionId", videoId);
        return params;
    }

    /***********************************************************
     * 视频评论
     ***********************************************************/
    public HashMap<String, String> buildVideoReplyParams(Context context, String videoId, String content, String location) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("uid", KLApplication.getAdminUser().uid);
        params.put("videoId", videoId);
        // keyTag is sent empty and videoTime fixed at "100", unlike the "0" in
        // buildVideoCommentParams, and no deviceId is sent.
        params.put("keyTag", "");
        params.put("content", content);
        params.put("videoTime", "100");
        params.put("location", location);
        return params;
    }

    /***********************************************************
     * 用户及视频
     ***********************************************************/
    public HashMap<String, String> buildVideoUserParams(Context context, String videoId) {
        HashMap<String, String> params = getBaseParams(context);
        // Same map as buildUserVideoParams and buildVideoUidParams: the admin uid plus videoId.
        params.put("uid", KLApplication.getAdminUser().uid);
        params.put("videoId", videoId);
        return params;
    }

    /***********************************************************
     * 统计直播间人数
     ***********************************************************/
    public HashMap<String, String> buildVideoAddParams(Context context, String videoId) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("videoId", videoId);
        // isAdd is always the fixed string "1".
        params.put("isAdd", "1");
        return params;
    }

    /***********************************************************
     * 直播关注
     ***********************************************************/
    public HashMap<String, String> buildCollectionFollowParams(Context context, String videoId, String collectionId) {
        HashMap<String, String> params = getBaseParams(context);
        // 登录用户
        params.put("account_id", KLApplication.getAdminUser().uid);
        // 被关注用户
        params.put("concerned_account_id", videoId);

        // The admin uid is sent twice, as account_id and uid; the argument named videoId is the
        // followed account, and collectionId passes through.
        params.put("uid", KLApplication.getAdminUser().uid);
        params.put("collectionId", collectionId);
        return params;
    }

    /***********************************************************
     * 时长
     ***********************************************************/
    public HashMap<String, String> buildDurationParams(Context context, String videoId, String num) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("id", videoId);
        // duration is the caller's string passed through, keyed by id.
        params.put("duration", num);
        return params;
    }

    /***********************************************************
     * 上报结果
     ***********************************************************/
    public HashMap<String, String> buildUploadResultParams(Context context, String videoId, String mMessage, int mMessageCode, String faildSum, String updateSum) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("videoId", videoId);
        params.put("message", mMessage);
        // mobileType is the literal "android" here, not the device model that buildLiveStartParams
        // sends; messageCode is the int in decimal, and both sums pass through as strings.
        params.put("mobileType", "android");
        params.put("messageCode", mMessageCode + "");
        params.put("uid", KLApplication.getAdminUser().uid);
        params.put("faildSum", faildSum);
        params.put("updateSum", updateSum);
        return params;
    }

    /***********************************************************
     * 视频及用户
     ***********************************************************/
    public HashMap<String, String> buildVideoUidParams(Context context, String videoId) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("videoId", videoId);
        params.put("uid", KLApplication.getAdminUser().uid);
        return params;
    }

    /***********************************************************
     * 注册clientId
     ***********************************************************/
    public HashMap<String, String> buildPushClientParams(Context context, String videoId) {
        HashMap<String, String> params = getBaseParams(context);
        // clientId is read from the admin user's mGTClientId at call time, next to that user's
        // uid.
        params.put("videoId", videoId);
        // 登录用户
        params.put("uid", KLApplication.getAdminUser().uid);
        // clientId
        params.put("clientId", KLApplication.getAdminUser().mGTClientId);
        return params;
    }

    /***********************************************************
     * 获取直播间列表
     ***********************************************************/
    public HashMap<String, String> buildTypeUidParams(Context context) {
        HashMap<String, String> params = getBaseParams(context);
        // 直播
        params.put("type", "1");
        // 当前用户
        params.put("uid", KLApplication.getAdminUser().uid);
        return params;
    }

    /***********************************************************
     * 当前用户
     ***********************************************************/
    public HashMap<String, String> buildUidParams(Context context) {
        HashMap<String, String> params = getBaseParams(context);
        // 当前用户
        params.put("uid", KLApplication.getAdminUser().uid);
        return params;
    }

    /***********************************************************
     * 观看直播
     ***********************************************************/
    public HashMap<String, String> buildVideoOwnerParams(Context context, String videoId) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("videoId", videoId);
        // 当前用户
        params.put("uid", KLApplication.getAdminUser().uid);
        return params;
    }

    /***********************************************************
     * 预约直播
     ***********************************************************/
    public HashMap<String, String> buildVideoScheduleParams(Context context, String videoId, String title, String pic, String time) {
        HashMap<String, String> params = getBaseParams(context);
        // Same fields as buildScheduleUpdateParams, plus the admin uid.
        params.put("videoId", videoId);
        params.put("title", title);
        params.put("pic", pic);
        params.put("beginTime", time);
        params.put("uid", KLApplication.getAdminUser().uid);
        return params;
    }

}
