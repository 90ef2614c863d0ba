package com.dalbero.app.lib.share.data;

import com.dalbero.app.lib.share.bean.ShareData;

/**
 * 官方及晒图话题分享
 */
public class ShareOfficialAndShowImgTopicData implements ShareDataInterface {
    @Override
    public ShareData toQQ(ShareData shareData) {
        // E.g. title "T" becomes "...举办#T#，速来围观！"; the title field itself is left as it was.
        shareData.setShareContent("我参加了#示例平台App#举办#" + shareData.getSharetitle() + "#，速来围观！");
        return shareData;
    }

    @Override
    public ShareData toSina(ShareData shareData) {
        shareData.setShareContent("我参加了@示例平台 举办#" + shareData.getSharetitle() + "#，速来围观！" + shareData.getShareUrl());
        return shareData;
    }

    @Override
    public ShareData toQQZONE(ShareData shareData) {
        shareData.setShareContent("我参加了#示例平台App#举办#" + shareData.getSharetitle() + "#，速来围观！");
        return shareData;
    }

    @Override
    public ShareData toWeiXin(ShareData shareData) {
        shareData.setShareContent("我参加了#示例平台App#举办#" + shareData.getSharetitle() + "#，速来围观！");
        return shareData;
    }

    @Override
    public ShareData toWeiXinCircle(ShareData shareData) {
        // Content is replaced by the title alone, with no sentence around it.
        shareData.setShareContent(shareData.getSharetitle());
        return shareData;
    }
}
