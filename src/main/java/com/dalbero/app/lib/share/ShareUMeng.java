/*
 * Exposes share entry points through a single lazily created instance. Each call builds a
 * ShareData from its arguments, truncates content to 50 characters plus "...", and passes the
 * image unchanged. It then hands the data to a new ShareBizController, so no share state is kept
 * between calls.
 */
package com.dalbero.app.lib.share;

import android.app.Activity;

import com.dalbero.app.callback.KLShareCallback;
import com.dalbero.app.lib.share.bean.ShareData;
import com.dalbero.app.lib.share.biz.ShareBizController;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public final class ShareUMeng {
    public static final String TAG = ShareUMeng.class.getSimpleName();

    /**
     * Created on first request and then reused.
     */
    private static ShareUMeng instance;

    private ShareUMeng() {
    }

    public static ShareUMeng getInstance() {
        if (instance == null) {
            synchronized (ShareUMeng.class) {
                instance = new ShareUMeng();
            }
        }
        return instance;
    }

    // 内容超过50个字符时截断并加省略号
    private String formatContent(String content) {
        // A 60-character text becomes its first 50 characters plus "...", 53 in total. Null or
        // text of 50 characters or fewer is returned as given.
        if (content != null && content.length() > 50) {
            content = content.substring(0, 50) + "...";
        }

        return content;
    }

    private String formatShareImgUrl(String img) {
        return img;
    }

    /**
     * Sends title, content, url and image in the four-argument ShareData form, with the type
     * choosing how the controller shares.
     */
    public void shareAll(Activity activity, String title, String content, String img, String url, int type) {
        ShareData shareData = new ShareData(title, formatContent(content), url, formatShareImgUrl(img));

        ShareBizController er = new ShareBizController();
        er.share(type, shareData, activity);
    }

    public void shareAll(Activity activity, String title, String content, String img, String url, int type, String heaer) {
        // The header string is passed first, ahead of the title, in this ShareData form.
        ShareData shareData = new ShareData(heaer, title, formatContent(content), url, formatShareImgUrl(img));

        ShareBizController er = new ShareBizController();
        er.share(type, shareData, activity);
    }

    public void shareAllForLive(Activity activity, String title, String content, String img, String url, int type, String heaer, KLShareCallback klShareCallback) {
        ShareData shareData = new ShareData(heaer, title, formatContent(content), url, formatShareImgUrl(img));

        ShareBizController er = new ShareBizController();
        // Same data as the header overload, but the controller also receives a callback.
        er.share(type, shareData, activity, klShareCallback);
    }

    public void shareAll(Activity activity, String title, String content, String img, String url, int type, String heaer, String footer) {
        // Footer comes first, then header, in the six-argument ShareData form.
        ShareData shareData = new ShareData(footer, heaer, title, formatContent(content), url, formatShareImgUrl(img));

        ShareBizController er = new ShareBizController();
        er.share(type, shareData, activity);
    }

    /**
     * 分享到指定平台
     */
    public void shareOne(Activity activity, String title, String content, String img, String url, int type, SHARE_MEDIA share_media, UMShareListener umShareListener) {
        ShareData shareData = new ShareData(title, formatContent(content), url, formatShareImgUrl(img));

        ShareBizController er = new ShareBizController();
        // Passes a specific platform and its listener so the controller targets that one platform.
        er.share(type, share_media, umShareListener, shareData, activity);
    }
}
