/*
 * Sets the share text for an ordinary topic, per target: QQ, QQ Zone and WeChat get one fixed
 * title, while Sina and WeChat Moments build on the content already set. Each method changes the
 * given ShareData in place and returns that same object.
 */
package com.dalbero.app.lib.share.data;

import com.dalbero.app.lib.share.bean.ShareData;

/**
 * 普通话题分享
 */
public class ShareCommonTopicData implements ShareDataInterface {
    @Override
    public ShareData toQQ(ShareData shareData) {
        shareData.setSharetitle("全球达人都在#示例平台App#分享他们的美妆好物");
        return shareData;
    }

    @Override
    public ShareData toSina(ShareData shareData) {
        // Content must be set before this call; e.g. content "A" becomes "[A] " followed by the
        // URL and a mention.
        shareData.setShareContent("[" + shareData.getShareContent() + "] " + shareData.getShareUrl() + " @示例平台");
        return shareData;
    }

    @Override
    public ShareData toQQZONE(ShareData shareData) {
        shareData.setSharetitle("全球达人都在#示例平台App#分享他们的美妆好物");
        return shareData;
    }

    @Override
    public ShareData toWeiXin(ShareData shareData) {
        shareData.setSharetitle("全球达人都在#示例平台App#分享他们的美妆好物");
        return shareData;
    }

    @Override
    public ShareData toWeiXinCircle(ShareData shareData) {
        // The old title is dropped and replaced by a copy of the content.
        shareData.setSharetitle(shareData.getShareContent());
        return shareData;
    }
}
