/*
 * Changes H5 page share text only for Sina and WeChat Moments; QQ, QQ Zone and WeChat return the
 * object untouched, so whatever the caller set is sent as is.
 */
package com.dalbero.app.lib.share.data;

import com.dalbero.app.lib.share.bean.ShareData;

/**
 * H5分享
 */
public class ShareH5Data implements ShareDataInterface {
    @Override
    public ShareData toQQ(ShareData shareData) {
        return shareData;
    }

    @Override
    public ShareData toSina(ShareData shareData) {
        // Content is built from the title in brackets, then the URL and a mention.
        shareData.setShareContent("【" + shareData.getSharetitle() + "】" + shareData.getShareUrl() + " @示例平台");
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
        // Content becomes a copy of the title.
        shareData.setShareContent(shareData.getSharetitle());
        return shareData;
    }
}
