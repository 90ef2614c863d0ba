/*
 * Implements each share kind by creating the matching ShareDataInterface strategy and passing it,
 * with the caller's ShareData, to an inherited ShareBizCore.share overload. The overload chosen
 * decides how the share runs. Data alone leads to executeShareAll, adding a KLShareCallback leads
 * to executeShareCallback, and adding a SHARE_MEDIA and UMShareListener leads to executeShareOne.
 * A new strategy object is made on every call, so the only state kept between calls is the
 * Activity given to the constructor.
 */
package com.dalbero.app.lib.share.biz;

import android.app.Activity;

import com.dalbero.app.callback.KLShareCallback;
import com.dalbero.app.lib.share.bean.ShareData;
import com.dalbero.app.lib.share.data.ShareCommonTopicData;
import com.dalbero.app.lib.share.data.ShareDataInterface;
import com.dalbero.app.lib.share.data.ShareGoodsData;
import com.dalbero.app.lib.share.data.ShareH5Data;
import com.dalbero.app.lib.share.data.ShareH5ShopData;
import com.dalbero.app.lib.share.data.ShareLiveData;
import com.dalbero.app.lib.share.data.ShareLivePreviewData;
import com.dalbero.app.lib.share.data.ShareMobilePhonePlayData;
import com.dalbero.app.lib.share.data.ShareOfficialAndShowImgTopicData;
import com.dalbero.app.lib.share.data.SharePcPlayData;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareBizApi extends ShareBizCore implements ShareBizInterface {

	public ShareBizApi(Activity activity) {
		// The Activity is stored in ShareBizCore.mActivity and reused by every share call on this
		// instance.
		super(activity);
	}



	/**
	 * 分享普通帖子内容
	 * @param shareData
	 */
	@Override
	public void shareForCommonTopic(ShareData shareData) {
		// Pairs the data with the common-topic strategy and runs the overload that takes no
		// listener.
		ShareDataInterface shareDataInterface = new ShareCommonTopicData();

		share(shareData, shareDataInterface);
	}

	/**
	 * 普通H5分享
	 * @param shareData
	 */
	@Override
	public void shareForH5(ShareData shareData) {
		ShareDataInterface shareDataInterface = new ShareH5Data();

		share(shareData, shareDataInterface);
	}

	/**
	 * 官方和晒图帖子分享内容
	 * @param shareData
	 */
	@Override
	public void shareForOfficialAndShowImgTopic(ShareData shareData) {
		ShareDataInterface shareDataInterface = new ShareOfficialAndShowImgTopicData();

		share(shareData, shareDataInterface);
	}

	/**
	 * 分享手机网页播放
	 * @param shareData
	 * @param shareListener
	 */
	@Override
	public void shareForMobilePlay(ShareData shareData, KLShareCallback shareListener) {
		// Mobile play is the only kind routed through the KLShareCallback overload, so the
		// caller's callback goes to executeShareCallback.
		ShareDataInterface shareDataInterface = new ShareMobilePhonePlayData();

		share(shareData, shareDataInterface, shareListener);
	}

	/**
	 * 分享电脑网页的播放
	 * @param shareData
	 */
	@Override
	public void shareForPcPlay(ShareData shareData) {
		ShareDataInterface shareDataInterface = new SharePcPlayData();

		share(shareData, shareDataInterface);
	}

	/**
	 * 分享创建的直播间
	 * @param shareData
	 * @param shareMedia
	 * @param shareListener
	 */
	@Override
	public void shareForCreatLive(ShareData shareData, SHARE_MEDIA shareMedia, UMShareListener shareListener) {
		// The only kind that targets one chosen platform. shareMedia and shareListener are handed
		// to the executor's four-argument constructor and then executeShareOne runs.
		ShareDataInterface shareDataInterface = new ShareLiveData();

		share(shareData, shareDataInterface, shareMedia, shareListener);
	}

	/**
	 * 分享直播间预告
	 * @param shareData
	 */
	@Override
	public void shareForLivePreview(ShareData shareData) {
		// Like the other data-only kinds, it ends in executeShareAll with no caller listener.
		ShareDataInterface shareDataInterface = new ShareLivePreviewData();

		share(shareData, shareDataInterface);
	}

	/**
	 * 分享商品
	 * @param shareData
	 */
	@Override
	public void shareForGoods(ShareData shareData) {
		ShareDataInterface shareDataInterface = new ShareGoodsData();

		share(shareData, shareDataInterface);
	}

	/**
	 * 分享商家页面分享
	 * @param shareData
	 */
	@Override
	public void shareForH5Shop(ShareData shareData) {
		ShareDataInterface shareDataInterface = new ShareH5ShopData();

		// Runs the same data-only path as the H5, goods and preview shares, differing only in the
		// strategy object.
		share(shareData, shareDataInterface);
	}
}
