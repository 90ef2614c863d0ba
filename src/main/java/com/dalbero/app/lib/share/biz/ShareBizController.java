/*
 * Turns an int type code into a call on a freshly built ShareBizApi for the given Activity. The
 * three share overloads each accept only their own subset of codes. Code 4 needs a
 * KLShareCallback, code 6 needs a SHARE_MEDIA and UMShareListener, and the rest use the
 * three-argument form. A code that an overload's switch does not list matches no case, so that
 * call does nothing and reports nothing.
 */
package com.dalbero.app.lib.share.biz;

import android.app.Activity;

import com.dalbero.app.callback.KLShareCallback;
import com.dalbero.app.lib.share.bean.ShareData;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareBizController {

    public static final String TAG = ShareBizController.class.getSimpleName();

    /**
     * Type codes 1 to 9 accepted by the share overloads, one for each ShareBizInterface method.
     */
    public static final int SHARE_FOR_H5 = 1;
    public static final int SHARE_FOR_OFFFICAL_SHOWIMG_TOPIC = 2;
    public static final int SHARE_FOR_COMMON_TOPIC = 3;
    public static final int SHARE_FOR_MOBILE_PLAY = 4;
    public static final int SHARE_FOR_PC_PLAY = 5;
    public static final int SHARE_FOR_CREATE_LIVE = 6;
    public static final int SHARE_FOR_PREVIEW_LIVE = 7;
    public static final int SHARE_FOR_GOODS = 8;
    public static final int SHARE_FOR_H5_SHOP = 9;

    /**
     * 通用分享到多个平台
     *
     * @param type
     * @param shareData
     * @param activity
     * @param shareListener
     */
    public void share(int type, ShareData shareData, Activity activity, KLShareCallback shareListener) {
        // A new ShareBizApi is built on every call, so no state carries over from an earlier
        // share.
        ShareBizInterface sbi = new ShareBizApi(activity);

        // Only SHARE_FOR_MOBILE_PLAY is handled here. For example, passing 1 (SHARE_FOR_H5) to
        // this overload matches no case and nothing is shared.
        switch (type) {
            case SHARE_FOR_MOBILE_PLAY:
                sbi.shareForMobilePlay(shareData, shareListener);
                break;
        }
    }


    /**
     * 通用分享到多个平台
     *
     * @param type
     * @param shareData
     * @param activity
     */
    public void share(int type, ShareData shareData, Activity activity) {
        ShareBizInterface sbi = new ShareBizApi(activity);

        // Covers every code except 4 and 6. Those two need listener arguments and are handled only
        // by the other overloads.
        switch (type) {
            case SHARE_FOR_H5:
                sbi.shareForH5(shareData);
                break;
            case SHARE_FOR_OFFFICAL_SHOWIMG_TOPIC:
                sbi.shareForOfficialAndShowImgTopic(shareData);
                break;
            case SHARE_FOR_COMMON_TOPIC:
                sbi.shareForCommonTopic(shareData);
                break;
            case SHARE_FOR_PC_PLAY:
                sbi.shareForPcPlay(shareData);
                break;
            case SHARE_FOR_PREVIEW_LIVE:
                sbi.shareForLivePreview(shareData);
                break;
            case SHARE_FOR_GOODS:
                sbi.shareForGoods(shareData);
                break;
            case SHARE_FOR_H5_SHOP:
                sbi.shareForH5Shop(shareData);
                break;
        }
    }

    /**
     * 通用创建房间的分享到单个平台进行分享
     *
     * @param type
     * @param shareMedia
     * @param shareListener
     * @param shareData
     * @param activity
     */
    public void share(int type, SHARE_MEDIA shareMedia, UMShareListener shareListener, ShareData shareData, Activity activity) {
        ShareBizInterface sbi = new ShareBizApi(activity);

        // Only SHARE_FOR_CREATE_LIVE (6) is accepted. Any other code returns without sharing.
        switch (type) {
            case SHARE_FOR_CREATE_LIVE: {
                sbi.shareForCreatLive(shareData, shareMedia, shareListener);
            }
            break;
        }
    }
}
