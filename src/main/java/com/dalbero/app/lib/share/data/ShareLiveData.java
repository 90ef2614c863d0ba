/*
 * Sets live-broadcast share text only for Sina and WeChat Moments; QQ, QQ Zone and WeChat return
 * the object unchanged.
 */
package com.dalbero.app.lib.share.data;

import com.dalbero.app.lib.share.bean.ShareData;

/**
 * 直播分享
 */
public class ShareLiveData implements ShareDataInterface {
    @Override
    public ShareData toQQ(ShareData shareData) {
        return shareData;
    }

    @Override
    public ShareData toSina(ShareData shareData) {
        // Content becomes a "watch my live stream" sentence around the title, with the URL joined
        // directly at the end and the title left as it was.
        shareData.setShareContent("我正在@示例平台 直播：" + shareData.getSharetitle() + "，速来围观！" + shareData.getShareUrl());
        return shareData;
    }

    @Override
    public ShareData toQQZONE(ShareData shareData) {
        return shareData;
    }

    @Override
    public ShareData toWeiXin(ShareData shareData) {
        return shareData;
    }

    @Override
    public ShareData toWeiXinCircle(ShareData shareData) {
        // The title is rewritten here first, and the next line reads that new title.
        shareData.setSharetitle("我正在示例平台 直播：" + shareData.getSharetitle() + "，速来围观！");
        shareData.setShareContent("我正在示例平台 直播：" + shareData.getSharetitle() + "，速来围观！");
        return shareData;
    }
}
