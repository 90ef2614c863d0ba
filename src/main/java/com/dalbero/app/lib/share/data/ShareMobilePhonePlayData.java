/*
 * Writes share text for a live stream broadcast from a phone, built from the author and the title.
 * QQ, QQ Zone and WeChat rewrite the title and set content to a bare mention; Sina puts everything
 * into content; Moments sets both fields. Each method mutates the given object and returns it.
 */
package com.dalbero.app.lib.share.data;

import com.dalbero.app.lib.share.bean.ShareData;

/**
 * 手机直播分享
 */
public class ShareMobilePhonePlayData implements ShareDataInterface {
    @Override
    public ShareData toQQ(ShareData shareData) {
        // E.g. author "A" and title "T" give "A 正在示例平台直播：T".
        shareData.setSharetitle(shareData.getShareAuthor() + " 正在示例平台直播：" + shareData.getSharetitle());
        shareData.setShareContent("@示例平台");
        return shareData;
    }

    @Override
    public ShareData toSina(ShareData shareData) {
        // The title and the URL are joined with no separator.
        shareData.setShareContent("我正在看 " + shareData.getShareAuthor() + " 在@示例平台 直播：" + shareData.getSharetitle() + shareData.getShareUrl());
        return shareData;
    }

    @Override
    public ShareData toQQZONE(ShareData shareData) {
        shareData.setSharetitle(shareData.getShareAuthor() + " 正在示例平台直播：" + shareData.getSharetitle());
        shareData.setShareContent("@示例平台");
        return shareData;
    }

    @Override
    public ShareData toWeiXin(ShareData shareData) {
        shareData.setSharetitle(shareData.getShareAuthor() + " 正在示例平台直播：" + shareData.getSharetitle());
        shareData.setShareContent("@示例平台");
        return shareData;
    }

    @Override
    public ShareData toWeiXinCircle(ShareData shareData) {
        // The Moments text has a space before "直播", unlike the QQ and WeChat titles.
        shareData.setSharetitle(shareData.getShareAuthor() + " 正在示例平台 直播：" + shareData.getSharetitle());
        shareData.setShareContent(shareData.getShareAuthor() + " 正在示例平台 直播：" + shareData.getSharetitle());
        return shareData;
    }
}
