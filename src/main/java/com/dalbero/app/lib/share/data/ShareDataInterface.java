package com.dalbero.app.lib.share.data;

import com.dalbero.app.lib.share.bean.ShareData;

/**
 * 分享接口
 */
public interface ShareDataInterface {
    /** QQ好友 */
    ShareData toQQ(ShareData shareData);

    /** 新浪微薄 */
    ShareData toSina(ShareData shareData);

    /** QQ空间 */
    ShareData toQQZONE(ShareData shareData);

    /** 微信 */
    ShareData toWeiXin(ShareData shareData);

    /** 微信朋友圈 */
    ShareData toWeiXinCircle(ShareData shareData);
}
