/*
 * Writes share text announcing an upcoming live broadcast from the author, the start time and the
 * title, with the time passed through CommonUtil.formatCalendarDisplay. QQ, QQ Zone and WeChat
 * rewrite the title as an announcement and set a fixed teaser as content; Sina puts the whole
 * announcement and the URL into content; Moments sets both fields. Each method mutates the given
 * object and returns it.
 */
package com.dalbero.app.lib.share.data;

import com.dalbero.app.lib.share.bean.ShareData;
import com.dalbero.app.util.CommonUtil;

/**
 * 直播预览分享
 */
public class ShareLivePreviewData implements ShareDataInterface {
    @Override
    public ShareData toQQ(ShareData shareData) {
        // E.g. author "A" and title "T" give "A将于" + formatted time + " 直播：T". Calling this twice
        // on the same object nests the prefix again, since the new title contains the old one.
        shareData.setSharetitle(shareData.getShareAuthor() + "将于" + CommonUtil.formatCalendarDisplay(shareData.getShareTime()) + " 直播：" + shareData.getSharetitle());
        // Any content the caller set is overwritten by a fixed teaser.
        shareData.setShareContent("我在示例平台发现了一个不错的直播，即将开始！");
        return shareData;
    }

    @Override
    public ShareData toSina(ShareData shareData) {
        // Only content changes here; the title keeps its original value and the URL is appended
        // with no separator.
        shareData.setShareContent(shareData.getShareAuthor() + "将于" + CommonUtil.formatCalendarDisplay(shareData.getShareTime()) + " 直播：" + shareData.getSharetitle() + "，快来围观！@示例平台" + shareData.getShareUrl());
        return shareData;
    }

    @Override
    public ShareData toQQZONE(ShareData shareData) {
        shareData.setSharetitle(shareData.getShareAuthor() + "将于" + CommonUtil.formatCalendarDisplay(shareData.getShareTime()) + " 直播：" + shareData.getSharetitle());
        shareData.setShareContent("我在示例平台发现了一个不错的直播，即将开始！");
        return shareData;
    }

    @Override
    public ShareData toWeiXin(ShareData shareData) {
        shareData.setSharetitle(shareData.getShareAuthor() + "将于" + CommonUtil.formatCalendarDisplay(shareData.getShareTime()) +" 直播：" + shareData.getSharetitle());
        shareData.setShareContent("我在示例平台发现了一个不错的直播，即将开始！");
        return shareData;
    }

    @Override
    public ShareData toWeiXinCircle(ShareData shareData) {
        shareData.setSharetitle(shareData.getShareAuthor() + "将于" + CommonUtil.formatCalendarDisplay(shareData.getShareTime()) + " 直播：" + shareData.getSharetitle());
        shareData.setShareContent(shareData.getShareAuthor() + "将于" + CommonUtil.formatCalendarDisplay(shareData.getShareTime()) + " 直播：" + shareData.getSharetitle());
        return shareData;
    }
}
