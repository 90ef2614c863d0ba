/*
 * Routes a tap on a live-page banner to a screen chosen by bannerTargetType, filling one Bundle
 * with the extras that screen reads. Type 1 is a URL: shop links go to login or the shop page
 * depending on login state, and other links open the in-app browser only when a network is
 * available. Types 2 and 4 to 8 pass bannerTarget as the id or tag for a video, log, topic, image
 * post, tag list or announcement screen. Any other value does nothing.
 */
package com.dalbero.app.adapter;

import android.os.Bundle;
import android.view.View;

import com.dalbero.app.core.KLApplication;
import com.dalbero.app.net.entry.NetBanner;
import com.dalbero.app.ui.community.DetailTopicActivity;
import com.dalbero.app.ui.community.OfficialAnnouncementActivity;
import com.dalbero.app.ui.community.ShowImgDetailActivity;
import com.dalbero.app.ui.live.NCCVideoPlayActivity;
import com.dalbero.app.ui.log.DetailLogActivity;
import com.dalbero.app.ui.login.LoginActivity;
import com.dalbero.app.ui.pub.WebActivity;
import com.dalbero.app.ui.pub.WebYouZanActivity;
import com.dalbero.app.ui.question.DetailShowImageActivity;
import com.dalbero.app.ui.video.TagVideoListActivity;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.ToastUtils;

class LiveBannerClickListener implements View.OnClickListener {
    final VLiveBannerPagerAdapter adapter;
    final NetBanner banner;

    LiveBannerClickListener(VLiveBannerPagerAdapter adapterArg, NetBanner bannerArg) {
        adapter = adapterArg;
        banner = bannerArg;
    }

    @Override
    public void onClick(View arg0) {
        Bundle bundle = new Bundle();
        // The type checks are separate if statements on one int, so at most one of them matches
        // and the shared bundle only ever holds one screen's extras.
        if (banner.bannerTargetType == 1) {
            // contains is called directly, so bannerTarget must be non-null for type 1; a URL
            // carrying fromdmrtoshop=true is treated as a shop link.
            if (banner.bannerTarget.contains("fromdmrtoshop=true")) {
                // Logged-out users get the login screen with a marker extra instead of the shop,
                // and return ends the handler at once.
                if (!KLApplication.isLoggedIn()) {
                    bundle.putString("fromFragmentShopMain", "fromFragmentShopMain");
                    Ex.Activity(adapter.context).startNew(LoginActivity.class, bundle);
                    return;
                } else {
                    bundle.putString("shop_youzan_url", banner.bannerTarget);
                    Ex.Activity(adapter.context).startNew(WebYouZanActivity.class, bundle);
                }
            } else {
                // Only plain links are gated on connectivity; without a network the user sees a
                // toast and nothing is opened.
                if (!ActivityUtils.isNetworkAvailable(adapter.context)) {
                    ToastUtils.show(adapter.context, "网络不可用");
                } else {
                    bundle.putString(WebActivity.EXTRA_URL, banner.bannerTarget);
                    bundle.putString(WebActivity.EXTRA_SHARE_CONTENT, banner.shareContent);
                    // Share image is plain string concatenation, so a base of "B/" and sharePic
                    // "p.png" give "B/p.png", and a null sharePic appends the text "null".
                    bundle.putString(WebActivity.EXTRA_SHARE_IMAGE, adapter.imageBaseUrl + banner.sharePic);
                    bundle.putString(WebActivity.EXTRA_SHARE_URL, banner.shareUrl);
                    bundle.putString(WebActivity.EXTRA_SHARE_TITLE, banner.shareTitle);
                    bundle.putString(WebActivity.EXTRA_SHARE_FLAG, WebActivity.EXTRA_SHARE_FLAG);
                    Ex.Activity(adapter.context).startNew(WebActivity.class, bundle);
                }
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
