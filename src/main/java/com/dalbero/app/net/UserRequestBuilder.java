/*
 * Builds the string-to-string parameter maps sent by the app's user-module requests, plus one
 * WeChat OAuth access-token URL. Every builder except getAccessTokenUrl starts from
 * getBaseParams(mContext), inherited from KLBaseNet, and then adds request-specific keys. Many of
 * them also add the logged-in user's id, read from KLApplication.getAdminUser() at the moment of
 * the call. Builders that sign call getSign(params) as their last put, so the signature is
 * computed over everything added before it. The class declares no instance fields of its own, only
 * static constants.
 */
package com.dalbero.app.net;

import android.content.Context;

import com.dalbero.app.base.KLBaseNet;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.net.entry.NetConfigUser;
import com.dalbero.app.net.entry.NetUserInfo;
import com.torsano.lib.core.utils.Ex;

import java.util.HashMap;

/**
 * 用户模块请求参数
 */
public class UserRequestBuilder extends KLBaseNet {

    public static final String TAG = UserRequestBuilder.class.getSimpleName();

    /**
     * This is the only page size in this file, and it is used only by buildPageParams, which sends
     * it as "3"; the other paging builders send pageNum without any pageSize.
     */
    public final static int PAGE_SIZE = 3;

    /**
     * These are values for the "type" key of the lastTime builders below. Type 3 has no constant
     * and is written as a literal in buildLastTimeType3Params.
     */
    public final static int TYPE_FIVE = 5;

    public final static int TYPE_PRODUCT = 4;

    public final static int TYPE_LIVE = 2;

    public final static int TYPE_QUESTION = 1;

    public UserRequestBuilder() {
    }

    /**
     * 微信-AccessToken接口地址
     */
    public String getAccessTokenUrl(String code) {
        // Unlike the other builders, this returns a URL string rather than a map and does not
        // start from getBaseParams, so none of the shared base parameters are included; only code
        // varies between calls.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appid", "YOUR_WECHAT_APP_ID");
        params.put("secret", "YOUR_WECHAT_APP_SECRET");
        params.put("code", code);
        params.put("grant_type", "authorization_code");
        return Ex.String().getGenerateUrl("https://api.weixin.qq.com/sns/oauth2/access_token", params);
    }

    /**
     * 关注相关接口参数
     */
    public HashMap<String, String> buildConcernParams(Context mContext, String freshUid) {
        // This request identifies users with account_id and concerned_account_id rather than the
        // uid key used elsewhere; the first is the logged-in user and the second is the caller's
        // target.
        HashMap<String, String> params = getBaseParams(mContext);
        params.put("account_id", KLApplication.getAdminUser().uid);
        params.put("concerned_account_id", freshUid);
        return params;
    }

    /**
     * 关注相关接口参数
     */
    public HashMap<String, String> buildConcernCheckParams(Context mContext, String freshUid) {
        // This builds exactly the same keys and values as buildConcernParams, so the two differ
        // only by which endpoint the caller pairs them with.
        HashMap<String, String> params = getBaseParams(mContext);
        params.put("account_id", KLApplication.getAdminUser().uid);
        params.put("concerned_account_id", freshUid);
        return params;
    }

    /**
     * 通用-分页接口参数
     */
    public HashMap<String, String> buildPageParams(Context mContext, int pageNum) {
        HashMap<String, String> params = getBaseParams(mContext);
        // pageNum + "" turns the int into its decimal text, so 2 becomes "2"; pageSize is always
        // "3", taken from PAGE_SIZE.
        params.put("pageNum", pageNum + "");
        params.put("pageSize", PAGE_SIZE + "");
        return params;
    }

    /**
     * 封杀接口参数
     */
    public HashMap<String, String> buildBlackParams(Context mContext, String blackUid) {
        HashMap<String, String> params = getBaseParams(mContext);
        // The same target id goes under both forbiddenUid and blackUid, so the map carries it
        // twice under different keys.
        params.put("uid", KLApplication.getAdminUser().uid);
        params.put("forbiddenUid", blackUid);
        params.put("blackUid", blackUid);
        return params;
    }

    /**
     * 用户关联-收藏接口参数
     */
    public HashMap<String, String> buildCollectionParams(Context mContext, String freshId, int type) {
        HashMap<String, String> params = getBaseParams(mContext);
        params.put("uid", KLApplication.getAdminUser().uid);
        params.put("collectionId", freshId);
        // type is passed through unchecked, so TYPE_PRODUCT gives "4" and TYPE_QUESTION gives "1".
        params.put("type", type + "");
        return params;
    }

    /**
     * 用户关联-收藏ID接口参数
     */
    public HashMap<String, String> buildCollectionDeleteParams(Context mContext, String likeDamallId) {
        // Unlike buildCollectionParams, this sends no type, only the user and the collection id.
        HashMap<String, String> params = getBaseParams(mContext);
        params.put("uid", KLApplication.getAdminUser().uid);
        params.put("collectionId", likeDamallId);
        return params;
    }

    /**
     * 用户ID带签名接口参数
     */
    public HashMap<String, String> buildSignedParams(Context mContext) {
        HashMap<String, String> params = getBaseParams(mContext);
        params.put("uid", KLApplication.getAdminUser().uid);
        // getSign is handed the map as built so far, the base params plus uid, so any key put
        // after this line would not be among what it was given.
        params.put("sign", getSign(params));
        return params;
    }

    /**
     * 用户信息 - 昵称修改 - 接口参数
     */
    public HashMap<String, String> buildNicknameParams(Context mContext, String mChangeValue) {
        HashMap<String, String> params = getBaseParams(mContext);
        params.put("uid", KLApplication.getAdminUser().uid);
        params.put("nickname", mChangeValue);
        // The sign is placed after nickname, so the nickname is part of the map getSign receives.
        params.put("sign", getSign(params));
        return params;
    }

    /**
     * 指定用户ID带签名接口参数
     */
    public HashMap<String, String> buildUidSignParams(Context mContext, String userId) {
        HashMap<String, String> params = getBaseParams(mContext);
        params.put("uid", userId);
        params.put("sign", getSign(params));
        return params;
    }

    /**
     * 修改用户信息-接口参数
     */
    public HashMap<String, String> buildUserInfoParams(Context mContext, NetUserInfo info) {
        HashMap<String, String> params = getBaseParams(mContext);
        params.put("uid", KLApplication.getAdminUser().uid);

        // Each optional text field is added only when Ex.String().isEmpty reports it non-empty. A
        // skipped field is absent from the map rather than present with an empty value.
        if (!Ex.String().isEmpty(info.nickname))
            params.put("nickname", info.nickname);

        if (!Ex.String().isEmpty(info.head_img_url))
            params.put("head_img_url", info.head_img_url);

        // sex is always added, even when it is 0, unlike age below.
        params.put("sex", info.sex + "");

        // An age of 0 is treated as unset and left out; an age of 25 is sent as "25".
        if (info.age != 0)
            params.put("age", info.age + "");

        if (!Ex.String().isEmpty(info.country))
            params.put("country", info.country);

        if (!Ex.String().isEmpty(info.province))
            params.put("province", info.province);

        if (!Ex.String().isEmpty(info.city))
            params.put("city", info.city);

        if (!Ex.String().isEmpty(info.district))
            params.put("district", info.district);

        if (!Ex.String().isEmpty(info.birthday))
            params.put("birthday", info.birthday);

        if (!Ex.String().isEmpty(info.description))
            params.put("description", info.description);

        // The signature is computed last, over uid, sex and only those optional fields that passed
        // their checks above.
        params.put("sign", getSign(params));
        return params;
    }

    /**
     * 用户关联 - 按时间和类型查询 - 接口参数
     */
    public HashMap<String, String> buildLastTimeType5Params(Context mContext, long lastTime) {
        HashMap<String, String> params = getBaseParams(mContext);
        params.put("uid", KLApplication.getAdminUser().uid);
        params.put("lastTime", lastTime + "");
        // This sends "5"; the sibling builders differ only in the type value and in whether they
        // sign.
        params.put("type", TYPE_FIVE + "");
        params.put("sign", getSign(params));
        return params;
    }

    /**
     * 用户关联 - 按时间和类型查询 - 接口参数
     */
    public HashMap<String, String> buildLastTimeType3Params(Context mContext, long lastTime) {
        HashMap<String, String> params = getBaseParams(mContext);
        params.put("uid", KLApplication.getAdminUser().uid);
        params.put("lastTime", lastTime + "");
        // Type 3 is a literal here, not one of the class constants.
        params.put("type", "3");
        params.put("sign", getSign(params));
        return params;
    }

    /**
     * 用户关联 - 按时间和类型查询 - 接口参数（无签名）
     */
    public HashMap<String, String> buildLastTimeType2Params(Context mContext, long lastTime) {
        // This variant adds no sign key, unlike the type 1, 3, 4 and 5 versions.
        HashMap<String, String> params = getBaseParams(mContext);
        params.put("uid", KLApplication.getAdminUser().uid);
        params.put("lastTime", lastTime + "");
        params.put("type", TYPE_LIVE + "");
        return params;
    }

    /**
     * 用户关联 - 按时间和类型查询 - 接口参数
     */
    public HashMap<String, String> buildLastTimeType1Params(Context mContext, long lastTime) {
        HashMap<String, String> params = getBaseParams(mContext);
        params.put("uid", KLApplication.getAdminUser().uid);
        params.put("lastTime", lastTime + "");
        params.put("type", TYPE_QUESTION + "");
        params.put("sign", getSign(params));
        return params;
    }

    /**
     * 用户关联 - 按时间和类型查询 - 接口参数
     */
    public HashMap<String, String> buildLastTimeType4Params(Context mContext, long lastTime) {
        HashMap<String, String> params = getBaseParams(mContext);
        params.put("uid", KLApplication.getAdminUser().uid);
        params.put("lastTime", lastTime + "");
        params.put("type", TYPE_PRODUCT + "");
        params.put("sign", getSign(params));
        return params;
    }

    /**
     * 用户关联 - 访客查看用户分页 - 接口参数
     */
    public HashMap<String, String> buildVisitorPageParams(Context mContext, String userId, int pageNum) {
        // Here uid is the profile being viewed, taken from the userId argument, and visitorUid is
        // the logged-in user, so the two roles are the reverse of most builders; no pageSize is
        // sent.
        HashMap<String, String> params = this.getBaseParams(mContext);
        params.put("uid", userId);
        params.put("pageNum", pageNum + "");
        params.put("visitorUid", KLApplication.getAdminUser().uid);
        return params;
    }

    /**
     * 用户关联 - 访客查看用户分页 - 接口参数
     */
    public HashMap<String, String> buildVisitorPageParamsB(Context mContext, String userId, int pageNum) {
        // This builds keys and values identical to buildVisitorPageParams, and the C and D
        // variants below do the same.
        HashMap<String, String> params = this.getBaseParams(mContext);
        params.put("uid", userId);
        params.put("pageNum", pageNum + "");
        params.put("visitorUid", KLApplication.getAdminUser().uid);
        return params;
    }

    /**
     * 用户关联 - 访客查看用户分页 - 接口参数
     */
    public HashMap<String, String> buildVisitorPageParamsC(Context mContext, String userId, int pageNum) {
        HashMap<String, String> params = this.getBaseParams(mContext);
        params.put("uid", userId);
        params.put("pageNum", pageNum + "");
        params.put("visitorUid", KLApplication.getAdminUser().uid);
        return params;
    }

    /**
     * 用户关联 - 访客查看用户分页 - 接口参数
     */
    public HashMap<String, String> buildVisitorPageParamsD(Context mContext, String userId, int pageNum) {
        HashMap<String, String> params = this.getBaseParams(mContext);
        params.put("uid", userId);
        params.put("pageNum", pageNum + "");
        params.put("visitorUid", KLApplication.getAdminUser().uid);
        return params;
    }

    /**
     * 用户关联-获取用户数据 -接口参数
     */
    public HashMap<String, String> buildUidParams(Context mContext, String uid) {
        HashMap<String, String> params = getBaseParams(mContext);
        // uid comes from the argument rather than the logged-in user, and no sign is added.
        params.put("uid", uid);
        return params;
    }

    /**
     * 用户ID带签名接口参数
     */
    public HashMap<String, String> buildSignedUidParams(Context mContext) {
        // This produces the same map as buildSignedParams.
        HashMap<String, String> params = getBaseParams(mContext);
        params.put("uid", KLApplication.getAdminUser().uid);
        params.put("sign", getSign(params));
        return params;
    }

    /**
     * 用户信息-设置标签-接口参数
     */
    public HashMap<String, String> buildTagIdsParams(Context mContext, String mSelectStr) {
        HashMap<String, String> params = getBaseParams(mContext);
        params.put("uid", KLApplication.getAdminUser().uid);
        // mSelectStr is sent as-is, so any joining of several tag ids into one string is up to the
        // caller.
        params.put("tagIds", mSelectStr);
        params.put("sign", getSign(params));
        return params;
    }

    /**
     * 用户信息-第三方通道码和ClientId匹配-接口参数
     */
    public HashMap<String, String> buildChannelParams(Context mContext, String clientId, String uid) {
        HashMap<String, String> params = getBaseParams(mContext);
        params.put("uid", KLApplication.getAdminUser().uid);
        params.put("channelId", clientId);
        params.put("clientId", uid);
        return params;
    }

    /**
     * 用户信息-第三方通道码和ClientId匹配-接口参数
     */
    public HashMap<String, String> buildClientIdParams(Context mContext, String clientId) {
        HashMap<String, String> params = getBaseParams(mContext);
        params.put("uid", KLApplication.getAdminUser().uid);
        // channelId is still present but set to the empty string, not omitted.
        params.put("channelId", "");
        params.put("clientId", clientId);
        return params;
    }

    /**
     * 用户分页接口参数
     */
    public HashMap<String, String> buildUserPageParams(Context mContext, int pageNum) {
        // This builds the same keys and values as buildPageOnlyParams and buildPageOnlyParamsB.
        HashMap<String, String> params = getBaseParams(mContext);
        params.put("uid", KLApplication.getAdminUser().uid);
        params.put("pageNum", pageNum + "");
        return params;
    }

    /**
     * 用户ID接口参数
     */
    public HashMap<String, String> buildUidOnlyParams(Context mContext) {
        HashMap<String, String> params = getBaseParams(mContext);
        params.put("uid", KLApplication.getAdminUser().uid);
        return params;
    }

    /**
     * 用户信息-用户通知配置-设置配置
     */
    public HashMap<String, String> buildConfigParams(Context mContext, NetConfigUser mTempUser) {
        HashMap<String, String> params = getBaseParams(mContext);
        params.put("uid", KLApplication.getAdminUser().uid);
        // Each flag goes through string concatenation, so the text sent is whatever String.valueOf
        // gives for the field's type.
        params.put("allowMyCommunity", mTempUser.allowMyCommunity + "");
        params.put("allowMyLeature", mTempUser.allowMyLeature + "");
        return params;
    }

    /**
     * 用户分页接口参数
     */
    public HashMap<String, String> buildPageOnlyParams(Context mContext, int pageNum) {
        HashMap<String, String> params = getBaseParams(mContext);
        params.put("uid", KLApplication.getAdminUser().uid);
        params.put("pageNum", pageNum + "");
        return params;
    }

    /**
     * 屏蔽接口参数
     */
    public HashMap<String, String> buildBlockParams(Context mContext, String authcationUid) {
        // As in buildBlackParams, the one target id is sent under both forbiddenUid and blackUid.
        HashMap<String, String> params = getBaseParams(mContext);
        params.put("uid", KLApplication.getAdminUser().uid);
        params.put("forbiddenUid", authcationUid);
        params.put("blackUid", authcationUid);
        return params;
    }

    /**
     * ID接口参数
     */
    public HashMap<String, String> buildIdParams(Context mContext, String id) {
        // Only the base params and the given id are included; no user id is added.
        HashMap<String, String> params = getBaseParams(mContext);
        params.put("id", id);
        return params;
    }

    /**
     * 用户分页接口参数
     */
    public HashMap<String, String> buildPageOnlyParamsB(Context mContext, int pageNum) {
        HashMap<String, String> params = getBaseParams(mContext);
        params.put("uid", KLApplication.getAdminUser().uid);
        params.put("pageNum", pageNum + "");
        return params;
    }

    /**
     * 用户按时间查询接口参数
     */
    public HashMap<String, String> buildLastTimeParams(Context mContext, long lastTime) {
        HashMap<String, String> params = getBaseParams(mContext);
        params.put("uid", KLApplication.getAdminUser().uid);
        // lastTime is written as decimal text, and no type and no sign are added, unlike the
        // buildLastTimeType builders.
        params.put("lastTime", lastTime + "");
        return params;
    }

    /**
     * 目标用户和帖子接口参数
     */
    public HashMap<String, String> buildTopicTargetParams(Context mContext, String msgId, String topicId) {
        HashMap<String, String> params = getBaseParams(mContext);
        params.put("uid", KLApplication.getAdminUser().uid);
        // targetUid takes the first id argument (msgId) and targetTopicId the second.
        params.put("targetUid", msgId);
        params.put("targetTopicId", topicId);
        return params;
    }
}
