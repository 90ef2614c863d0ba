/*
 * Abstract base for share executors. It holds the content helper and Activity, plus a target
 * platform and listener that only the four-argument constructor sets. Subclasses implement the
 * three execute methods that the ShareBizCore overloads call. The class also supplies a default
 * UMShareListener that shows toasts.
 */
package com.dalbero.app.lib.share.core;

import android.app.Activity;
import android.widget.Toast;

import com.dalbero.app.callback.KLShareCallback;
import com.dalbero.app.lib.share.biz.ShareBizController;
import com.dalbero.app.lib.share.helper.ShareContentHelper;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class ShareCore {

    public static final String TAG = ShareBizController.class.getSimpleName();

    public Activity activity;
    public ShareContentHelper shareContentHelper;
    /**
     * Left null by the two-argument constructor, as is listener.
     */
    public SHARE_MEDIA shareMedia;
    public UMShareListener listener;

    public ShareCore(ShareContentHelper shareContentHelper, Activity activity){
        this.shareContentHelper = shareContentHelper;
        this.activity = activity;
    }
    public ShareCore(ShareContentHelper shareContentHelper, Activity activity,SHARE_MEDIA shareMedia, UMShareListener listener){
        this.shareContentHelper = shareContentHelper;
        this.activity = activity;
        this.shareMedia = shareMedia;
        this.listener = listener;
    }

    public abstract void executeShareCallback(KLShareCallback callback);

    public abstract void executeShareAll();

    public abstract void executeShareOne();

    /**
     * The field initializer runs before either constructor body. activity is read only when a
     * callback fires, so the toast uses the Activity the constructor stored.
     */
    protected UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(activity,"分享成功！", Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(activity,"分享失败！", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };
}
