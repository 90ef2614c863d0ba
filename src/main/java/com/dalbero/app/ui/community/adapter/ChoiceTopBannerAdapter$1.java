package com.dalbero.app.ui.community.adapter;

import android.os.Bundle;
import android.view.View;

import com.dalbero.app.core.KLApplication;
import com.dalbero.app.ui.community.DetailTopicActivity;
import com.dalbero.app.ui.community.OfficialAnnouncementActivity;
import com.dalbero.app.ui.community.ShowImgDetailActivity;
import com.dalbero.app.ui.community.bean.ChoiceTopBanner;
import com.dalbero.app.ui.live.NCCVideoPlayActivity;
import com.dalbero.app.ui.log.DetailLogActivity;
import com.dalbero.app.ui.login.LoginActivity;
import com.dalbero.app.ui.pub.WebActivity;
import com.dalbero.app.ui.pub.WebYouZanActivity;
import com.dalbero.app.ui.question.DetailShowImageActivity;
import com.dalbero.app.ui.video.TagVideoListActivity;
import com.torsano.lib.core.utils.Ex;

/**
 * Routes a banner tap by bannerTargetType: 1 opens a web page, 2 a video, 4 a log, 5 a topic, 6 an
 * image post, 7 a tag video list and 8 an announcement. Type 3 and any unlisted value do nothing.
 */
class ChoiceTopBannerAdapter$1 implements View.OnClickListener {
	final ChoiceTopBannerAdapter adapter;
	final ChoiceTopBanner banner;

	ChoiceTopBannerAdapter$1(ChoiceTopBannerAdapter adapter, ChoiceTopBanner banner) {
		this.adapter = adapter;
		this.banner = banner;
	}

	@Override
	public void onClick(View v) {
		// The checks are separate ifs, but a banner holds one type, so this bundle only ever
		// carries the extras of the branch that matched.
		Bundle bundle = new Bundle();
		if (banner.bannerTargetType == 1) {
			// A target containing fromdmrtoshop=true needs a logged-in user. Without one, the
			// login screen opens instead and the target URL is not passed on.
			if (banner.bannerTarget.contains("fromdmrtoshop=true")) {
				if (KLApplication.isLoggedIn()) {
					bundle.putString("shop_youzan_url", banner.bannerTarget);
					Ex.Activity(adapter.context).startNew(WebYouZanActivity.class, bundle);
				} else {
					bundle.putString("fromFragmentShopMain", "fromFragmentShopMain");
					Ex.Activity(adapter.context).startNew(LoginActivity.class, bundle);
				}
			} else {
				bundle.putString(WebActivity.EXTRA_URL, banner.bannerTarget);
				bundle.putString(WebActivity.EXTRA_SHARE_CONTENT, banner.shareContent);
				// sharePic is stored as a relative path and needs the adapter's image base URL in
				// front of it.
				bundle.putString(WebActivity.EXTRA_SHARE_PIC, adapter.imageBaseUrl + banner.sharePic);
				bundle.putString(WebActivity.EXTRA_SHARE_URL, banner.shareUrl);
				bundle.putString(WebActivity.EXTRA_SHARE_TITLE, banner.shareTitle);
				bundle.putString(WebActivity.EXTRA_SHARE_FLAG, WebActivity.EXTRA_SHARE_FLAG);
				Ex.Activity(adapter.context).startNew(WebActivity.class, bundle);
			}
		}
		if (banner.bannerTargetType == 4) {
			bundle.putString(DetailLogActivity.INTENT_ID, banner.bannerTarget);
			Ex.Activity(adapter.context).startNew(DetailLogActivity.class, bundle);
		}
		if (banner.bannerTargetType == 5) {
			bundle.putString("topicId", banner.bannerTarget);
			Ex.Activity(adapter.context).startNew(DetailTopicActivity.class, bundle);
		}
		if (banner.bannerTargetType == 6) {
			bundle.putString(DetailShowImageActivity.EXTRA_ID, banner.bannerTarget);
			Ex.Activity(adapter.context).startNew(ShowImgDetailActivity.class, bundle);
		}
		if (banner.bannerTargetType == 7) {
			bundle.putString(TagVideoListActivity.intentTagKey, banner.bannerTarget);
			Ex.Activity(adapter.context).startNew(TagVideoListActivity.class, bundle);
		}
		if (banner.bannerTargetType == 2) {
			bundle.putString(NCCVideoPlayActivity.EXTRA_ID, banner.bannerTarget);
			bundle.putInt(NCCVideoPlayActivity.EXTRA_TYPE, 2);
			Ex.Activity(adapter.context).startNew(NCCVideoPlayActivity.class, bundle);
		}
		if (banner.bannerTargetType == 8) {
			bundle.putString("extra_intent_tagname", banner.bannerTarget);
			bundle.putInt("extra_intent_tag", 2);
			Ex.Activity(adapter.context).startNew(OfficialAnnouncementActivity.class, bundle);
		}
	}
}
