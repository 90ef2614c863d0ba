package com.dalbero.app.lib.share.biz;

import com.dalbero.app.callback.KLShareCallback;
import com.dalbero.app.lib.share.bean.ShareData;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Declares one method per share kind. Only shareForMobilePlay and shareForCreatLive accept a
 * listener, and only shareForCreatLive also takes a target platform. All the others take just the
 * ShareData.
 */
public interface ShareBizInterface {

    /**
     * 分享普通帖子内容
     * @param shareData
     */
    void shareForCommonTopic(ShareData shareData);

    /**
     * 普通H5分享
     * @param shareData
     */
    void shareForH5(ShareData shareData);
    /**
     * 官方和晒图帖子分享内容
     * @param shareData
     */
    void shareForOfficialAndShowImgTopic(ShareData shareData);

    /**
     * 分享手机网页播放
     * @param shareData
     * @param shareListener
     */
    void shareForMobilePlay(ShareData shareData, KLShareCallback shareListener);

    /**
     * 分享电脑网页的播放
     * @param shareData
     */
    void shareForPcPlay(ShareData shareData);

    /**
     * 分享创建的直播间
     * @param shareData
     * @param shareMedia
     * @param shareListener
     */
    void shareForCreatLive(ShareData shareData, SHARE_MEDIA shareMedia, UMShareListener shareListener);

    /**
     * 分享直播间预告
     * @param shareData
     */
    void shareForLivePreview(ShareData shareData);

    /**
     * 分享商品
     * @param shareData
     */
    void shareForGoods(ShareData shareData);

    /**
     * 分享商家页面分享
     * @param shareData
     */
    void shareForH5Shop(ShareData shareData);


}
