/*
 * Sends shared content straight through the Umeng SDK to the single platform held in the inherited
 * shareMedia field, without showing any window. executeShareOne picks the helper content that
 * matches that platform and reports the result to the inherited shareListener. The two
 * multi-target methods do nothing here; ShareCoreCustomeUIExecute fills them in.
 */
package com.dalbero.app.lib.share.core;

import android.app.Activity;

import com.dalbero.app.callback.KLShareCallback;
import com.dalbero.app.lib.share.bean.BaseShareContent;
import com.dalbero.app.lib.share.helper.ShareContentHelper;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareCoreExecute extends ShareCore {

    public ShareCoreExecute(ShareContentHelper helper, Activity activity) {
        super(helper, activity);
    }

    public ShareCoreExecute(ShareContentHelper helper, Activity activity, SHARE_MEDIA shareMedia,
                            UMShareListener shareListener) {
        super(helper, activity, shareMedia, shareListener);
    }

    /**
     * Empty here: calling it on this class shows nothing and never invokes the callback.
     */
    @Override
    public void executeShareCallback(KLShareCallback callback) {

    }

    @Override
    public void executeShareAll() {
    }

    @Override
    public void executeShareOne() {
        // Only SINA and WEIXIN_CIRCLE are handled; for any other value, including null, the method
        // returns without sharing or calling the listener.
        if (shareMedia == SHARE_MEDIA.SINA) {
            ShareAction shareAction = new ShareAction(activity);
            BaseShareContent shareContent = shareContentHelper.getSinaShareContent();
            shareAction.withTitle(shareContent.getTitle());
            shareAction.withText(shareContent.getContent());
            shareAction.withTargetUrl(shareContent.getWebUrl());
            shareAction.withMedia(shareContent.getUmImage());
            shareAction.setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener).share();
        } else if (shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE) {
            ShareAction shareAction = new ShareAction(activity);
            BaseShareContent shareContent = shareContentHelper.getCircleShareContent();
            shareAction.withTitle(shareContent.getTitle());
            shareAction.withText(shareContent.getContent());
            shareAction.withTargetUrl(shareContent.getWebUrl());
            shareAction.withMedia(shareContent.getUmImage());
            shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).share();
        }
    }

}
