/*
 * Writes share text for a live stream broadcast from a PC, built from the author and the title.
 * QQ, QQ Zone, WeChat and Moments rewrite only the title and leave the caller's content; Sina
 * alone writes content, with the URL. Each method mutates the given object and returns it.
 */
package com.dalbero.app.lib.share.data;

import com.dalbero.app.lib.share.bean.ShareData;

/**
 * 电脑直播分享
 */
public class SharePcPlayData implements ShareDataInterface {
    @Override
    public ShareData toQQ(ShareData shareData) {
        // Content is not touched here, so the content the caller set goes out alongside the new
        // title.
        shareData.setSharetitle(shareData.getShareAuthor() + " 正在示例平台直播：" + shareData.getSharetitle());
        return shareData;
    }


    @Override
    public ShareData toSina(ShareData shareData) {
        // The title and the URL are joined with no separator, and the title field keeps its
        // original value.
        shareData.setShareContent("我正在看 " + shareData.getShareAuthor() + " 在@示例平台 直播：" + shareData.getSharetitle() + shareData.getShareUrl());
        return shareData;
    }

    @Override
    public ShareData toQQZONE(ShareData shareData) {
        shareData.setSharetitle(shareData.getShareAuthor() + " 正在示例平台直播：" + shareData.getSharetitle());
        return shareData;
    }

    @Override
    public ShareData toWeiXin(ShareData shareData) {
        shareData.setSharetitle(shareData.getShareAuthor() + " 正在示例平台直播：" + shareData.getSharetitle());
        return shareData;
    }

    @Override
    public ShareData toWeiXinCircle(ShareData shareData) {
        // Same as the QQ title except for a space before "直播"; content is left unchanged.
        shareData.setSharetitle(shareData.getShareAuthor() + " 正在示例平台 直播：" + shareData.getSharetitle());
        return shareData;
    }
}
