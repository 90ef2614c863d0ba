/*
 * Builds the share payload for Sina, QQ, WeiXin, QZone and WeiXin circle from one stored
 * ShareData. Each getter clones the stored data and passes the copy to the matching
 * ShareDataInterface hook. It then copies the returned title, content, image URL and link into a
 * new content bean. Images are wrapped in a UMImage tied to the activity. Only the Sina getter
 * sets its link through a callback: it asks ShortUrlUtil to shorten the URL, then uses the short
 * URL on success and the original URL on failure.
 */
package com.dalbero.app.lib.share.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.dalbero.app.lib.share.bean.CircleShareContent;
import com.dalbero.app.lib.share.bean.QQShareContent;
import com.dalbero.app.lib.share.bean.QZoneShareContent;
import com.dalbero.app.lib.share.bean.ShareData;
import com.dalbero.app.lib.share.bean.ShareLink;
import com.dalbero.app.lib.share.bean.SinaShareContent;
import com.dalbero.app.lib.share.bean.WeiXinShareContent;
import com.dalbero.app.lib.share.data.ShareDataInterface;
import com.dalbero.app.util.ShortUrlUtil;
import com.torsano.lib.core.utils.Ex;
import com.umeng.socialize.media.UMImage;

import org.kymjs.kjframe.c.p;

public class ShareContentHelper {
    private Activity activity;
    /**
     * Base data shared by every getter; each getter hands its hook a clone instead of this stored
     * object, so a hook works on a copy.
     */
    private ShareData shareData;
    /**
     * Per-platform hooks; each getter calls exactly one of them and builds its bean from whatever
     * ShareData that hook returns.
     */
    private ShareDataInterface shareDataInterface;

    public ShareContentHelper(ShareData shareData, ShareDataInterface shareDataInterface, Activity activity) {
        this.shareData = shareData;
        this.shareDataInterface = shareDataInterface;
        this.activity = activity;
    }

    public SinaShareContent getSinaShareContent() {
        final SinaShareContent sinaShareContent = new SinaShareContent();
        ShareData shareData = shareDataInterface.toSina((ShareData) this.shareData.clone());
        sinaShareContent.setTitle(shareData.getSharetitle());
        sinaShareContent.setContent(shareData.getShareContent());
        // An image is attached only when the image URL is non-empty; otherwise the bean's image
        // stays unset.
        if (!TextUtils.isEmpty(shareData.getShareUmImageUrl())) {
            sinaShareContent.setUmImage(new UMImage(activity, shareData.getShareUmImageUrl()));
        }
        // Held in a final local so the failure callback can fall back to the unshortened link.
        final String shareUrl = shareData.getShareUrl();
        ShortUrlUtil.shortenUrl(activity, shareUrl, new p() {
            @Override
            public void onSuccess(String url) {
                super.onSuccess(url);
                // The reply string is mapped onto ShareLink, whose urls list carries the shortened
                // results.
                ShareLink shareLink = Ex.T().getString2Cls(url, ShareLink.class);
                // If the reply parses to nothing, or has no or an empty url list, both link fields
                // stay unset.
                if (shareLink != null && shareLink.urls != null && !shareLink.urls.isEmpty()) {
                    // Only the first shortened entry is used, and it goes into both the web site
                    // and web URL fields.
                    String url_short = shareLink.urls.get(0).url_short;
                    sinaShareContent.setWebSite(url_short);
                    sinaShareContent.setWebUrl(url_short);
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // On failure both link fields get the original URL, so the share still carries the
                // unshortened link.
                sinaShareContent.setWebSite(shareUrl);
                sinaShareContent.setWebUrl(shareUrl);
            }
        });
        // The bean is returned without waiting for the callback; its link fields are written only
        // when shortenUrl calls onSuccess or onFailure, so a caller reading them right away may
        // find them unset.
        return sinaShareContent;
    }

    public QQShareContent getQqShareContent() {
        QQShareContent qqShareContent = new QQShareContent();
        ShareData shareData = shareDataInterface.toQQ((ShareData) this.shareData.clone());
        qqShareContent.setTitle(shareData.getSharetitle());
        qqShareContent.setContent(shareData.getShareContent());
        if (!TextUtils.isEmpty(shareData.getShareUmImageUrl())) {
            qqShareContent.setUmImage(new UMImage(activity, shareData.getShareUmImageUrl()));
        }
        // The QQ, WeiXin, QZone and circle getters put the hook's URL into both link fields
        // directly, with no shortening.
        qqShareContent.setWebUrl(shareData.getShareUrl());
        qqShareContent.setWebSite(shareData.getShareUrl());
        return qqShareContent;
    }

    public WeiXinShareContent getWeiXinShareContent() {
        WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
        ShareData shareData = shareDataInterface.toWeiXin((ShareData) this.shareData.clone());
        weiXinShareContent.setTitle(shareData.getSharetitle());
        weiXinShareContent.setContent(shareData.getShareContent());
        if (!TextUtils.isEmpty(shareData.getShareUmImageUrl())) {
            weiXinShareContent.setUmImage(new UMImage(activity, shareData.getShareUmImageUrl()));
        }
        weiXinShareContent.setWebSite(shareData.getShareUrl());
        weiXinShareContent.setWebUrl(shareData.getShareUrl());
        return weiXinShareContent;
    }

    public QZoneShareContent getqZoneShareContent() {
        QZoneShareContent qZoneShareContent = new QZoneShareContent();
        ShareData shareData = shareDataInterface.toQQZONE((ShareData) this.shareData.clone());
        qZoneShareContent.setTitle(shareData.getSharetitle());
        qZoneShareContent.setContent(shareData.getShareContent());
        qZoneShareContent.setWebUrl(shareData.getShareUrl());
        qZoneShareContent.setWebSite(shareData.getShareUrl());
        // Unlike the other getters, this one creates the image without an emptiness check, so a
        // UMImage is set even when the image URL is empty.
        qZoneShareContent.setUmImage(new UMImage(activity, shareData.getShareUmImageUrl()));
        return qZoneShareContent;
    }

    public CircleShareContent getCircleShareContent() {
        CircleShareContent circleShareContent = new CircleShareContent();
        ShareData shareData = shareDataInterface.toWeiXinCircle((ShareData) this.shareData.clone());
        circleShareContent.setTitle(shareData.getSharetitle());
        circleShareContent.setContent(shareData.getShareContent());
        circleShareContent.setWebUrl(shareData.getShareUrl());
        circleShareContent.setWebSite(shareData.getShareUrl());
        if (!TextUtils.isEmpty(shareData.getShareUmImageUrl())) {
            circleShareContent.setUmImage(new UMImage(activity, shareData.getShareUmImageUrl()));
        }
        return circleShareContent;
    }
}
