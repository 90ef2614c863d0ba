/*
 * Base for share entry points. It keeps the Activity, and each share overload builds a
 * ShareContentHelper from the data, the strategy and that Activity. The helper is then wrapped in
 * a ShareCoreCustomeUIExecute, and exactly one of its execute methods is called.
 */
package com.dalbero.app.lib.share.biz;

import android.app.Activity;

import com.dalbero.app.callback.KLShareCallback;
import com.dalbero.app.lib.share.bean.ShareData;
import com.dalbero.app.lib.share.core.ShareCoreCustomeUIExecute;
import com.dalbero.app.lib.share.data.ShareDataInterface;
import com.dalbero.app.lib.share.helper.ShareContentHelper;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class ShareBizCore {

	/**
	 * Set once by the constructor and passed to both the helper and the executor on every share.
	 */
	public Activity mActivity;

	public ShareBizCore(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Goes to executeShareAll with no caller-supplied listener.
	 */
	public void share(ShareData shareData, ShareDataInterface shareDataInterface){
		ShareContentHelper shareContentHelper = new ShareContentHelper(shareData, shareDataInterface, mActivity);
		ShareCoreCustomeUIExecute shareCoreCustomeUIExecute = new ShareCoreCustomeUIExecute(shareContentHelper, mActivity);

		shareCoreCustomeUIExecute.executeShareAll();
	}


	/**
	 * Same construction as the data-only overload, but the caller's callback is handed to
	 * executeShareCallback.
	 */
	public void share(ShareData shareData, ShareDataInterface shareDataInterface, KLShareCallback shareListener){
		ShareContentHelper shareContentHelper = new ShareContentHelper(shareData, shareDataInterface, mActivity);
		ShareCoreCustomeUIExecute shareCoreCustomeUIExecute = new ShareCoreCustomeUIExecute(shareContentHelper, mActivity);

		shareCoreCustomeUIExecute.executeShareCallback(shareListener);
	}

	public void share(ShareData shareData, ShareDataInterface shareDataInterface, SHARE_MEDIA shareMedia, UMShareListener shareListener) {
		ShareContentHelper shareContentHelper = new ShareContentHelper(shareData, shareDataInterface, mActivity);
		// Only this path uses the four-argument executor constructor, which sets the target media
		// and listener before executeShareOne runs.
		ShareCoreCustomeUIExecute executeCore = new ShareCoreCustomeUIExecute(shareContentHelper, mActivity, shareMedia, shareListener);

		executeCore.executeShareOne();
	}
}
