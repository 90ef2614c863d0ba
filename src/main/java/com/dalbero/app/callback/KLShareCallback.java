package com.dalbero.app.callback;

import android.widget.ImageView;

import com.dalbero.app.lib.share.bean.ShareForLiveStatus;

/**
 * Share popup callback for a live/video: shareInfo gives the collect state the popup shows, and
 * onShareImage gets the collect icon when it is tapped.
 */
public abstract class KLShareCallback {
    public ShareForLiveStatus shareInfo;

    public KLShareCallback(ShareForLiveStatus shareInfo) {
        this.shareInfo = shareInfo;
    }

    public abstract void onShareImage(ImageView shareImage);
}
