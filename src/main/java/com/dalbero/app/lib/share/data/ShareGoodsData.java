/*
 * Sets the goods share text: every target wraps the title in the same invitation sentence and
 * stores it as content, leaving the title itself unchanged. Only Sina also appends the URL and a
 * mention. Each method mutates the given object and returns it.
 */
package com.dalbero.app.lib.share.data;

import com.dalbero.app.lib.share.bean.ShareData;

/**
 * 商品分享
 */
public class ShareGoodsData implements ShareDataInterface {
    @Override
    public ShareData toQQ(ShareData shareData) {
        shareData.setShareContent("我正在查看商品" + shareData.getSharetitle() + "，过来帮我挑挑吧！");
        return shareData;
    }

    @Override
    public ShareData toSina(ShareData shareData) {
        // The URL follows the closing punctuation directly, with no space, and the mention follows
        // the URL.
        shareData.setShareContent("我正在查看商品" + shareData.getSharetitle() + "，过来帮我挑挑吧！" + shareData.getShareUrl() + "@示例平台" );
        return shareData;
    }

    @Override
    public ShareData toQQZONE(ShareData shareData) {
        shareData.setShareContent("我正在查看商品" + shareData.getSharetitle()  + "，过来帮我挑挑吧！");
        return shareData;
    }

    @Override
    public ShareData toWeiXin(ShareData shareData) {
        shareData.setShareContent("我正在查看商品" + shareData.getSharetitle()  + "，过来帮我挑挑吧！");
        return shareData;
    }

    @Override
    public ShareData toWeiXinCircle(ShareData shareData) {
        shareData.setShareContent("我正在查看商品" + shareData.getSharetitle()  + "，过来帮我挑挑吧！");
        return shareData;
    }
}
