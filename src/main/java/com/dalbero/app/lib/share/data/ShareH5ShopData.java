/*
 * Sets the share text for a special-topic page: every target wraps the title in the same "come
 * look together" sentence and stores it as content, with the title unchanged. Only Sina appends
 * the URL and a mention. Each method mutates the given object and returns it.
 */
package com.dalbero.app.lib.share.data;

import com.dalbero.app.lib.share.bean.ShareData;

/**
 * H5专题分享
 */
public class ShareH5ShopData implements ShareDataInterface {
    @Override
    public ShareData toQQ(ShareData shareData) {
        shareData.setShareContent("我正在查看专题" + shareData.getSharetitle() + "，过来一起看看吧！");
        return shareData;
    }

    @Override
    public ShareData toSina(ShareData shareData) {
        // The URL is joined straight after the sentence, with no space, then the mention.
        shareData.setShareContent("我正在查看专题" + shareData.getSharetitle() + "，过来一起看看吧！" + shareData.getShareUrl() + "@示例平台");
        return shareData;
    }

    @Override
    public ShareData toQQZONE(ShareData shareData) {
        shareData.setShareContent("我正在查看专题" + shareData.getSharetitle() + "，过来一起看看吧！");
        return shareData;
    }

    @Override
    public ShareData toWeiXin(ShareData shareData) {
        shareData.setShareContent("我正在查看专题" + shareData.getSharetitle() + "，过来一起看看吧！");
        return shareData;
    }

    @Override
    public ShareData toWeiXinCircle(ShareData shareData) {
        shareData.setShareContent("我正在查看专题" + shareData.getSharetitle() + "，过来一起看看吧！");
        return shareData;
    }
}
