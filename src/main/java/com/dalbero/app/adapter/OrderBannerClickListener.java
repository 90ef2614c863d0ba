/*
 * Turns a tap on an order-page banner into one screen launch, choosing the screen from
 * bannerTargetType and putting bannerTarget into the Bundle as that screen's id, tag or URL. Type
 * 1 splits on whether the URL carries the shop marker, and shop links also depend on whether a
 * user is logged in. Each branch writes its extras into the same Bundle created at the start of
 * onClick.
 */
package com.dalbero.app.adapter;

import android.os.Bundle;
import android.view.View;

import com.dalbero.app.core.KLApplication;
import com.dalbero.app.net.entry.NetBanner;
import com.dalbero.app.ui.community.DetailTopicActivity;
import com.dalbero.app.ui.community.OfficialAnnouncementActivity;
import com.dalbero.app.ui.community.ShowImgDetailActivity;
import com.dalbero.app.ui.log.DetailLogActivity;
import com.dalbero.app.ui.login.LoginActivity;
import com.dalbero.app.ui.pub.WebActivity;
import com.dalbero.app.ui.pub.WebYouZanActivity;
import com.dalbero.app.ui.question.DetailShowImageActivity;
import com.dalbero.app.ui.live.NCCVideoPlayActivity;
import com.dalbero.app.ui.video.TagVideoListActivity;
import com.torsano.lib.core.utils.Ex;

/**
 * Same routing as LiveBannerClickListener, with two differences. Plain web links open without a
 * connectivity check, and type 2 goes to NCCVideoPlayActivity under EXTRA_VIDEO_ID. Values other
 * than 1, 2 and 4 to 8 do nothing.
 */
class OrderBannerClickListener implements View.OnClickListener {
    /**
     * Supplies the context used for every launch and the base that share image file names are
     * appended to.
     */
    final VOrderBannerPagerAdapter adapter;
    final NetBanner banner;

    OrderBannerClickListener(VOrderBannerPagerAdapter adapterArg, NetBanner bannerArg) {
        adapter = adapterArg;
        banner = bannerArg;
    }

    @Override
    public void onClick(View arg0) {
        Bundle bundle = new Bundle();
        // Because each check compares the same int, at most one branch runs, so reusing one Bundle
        // never mixes extras from two screens.
        if (banner.bannerTargetType == 1) {
            // contains is called directly, so bannerTarget must not be null for type 1 banners.
            if (banner.bannerTarget.contains("fromdmrtoshop=true")) {
                // A logged-out user is sent to login with a marker extra and the handler returns;
                // a logged-in user gets the shop page with the full banner URL.
                if (!KLApplication.isLoggedIn()) {
                    bundle.putString("fromFragmentShopMain", "fromFragmentShopMain");
                    Ex.Activity(adapter.context).startNew(LoginActivity.class, bundle);
                    return;
                } else {
                    bundle.putString("shop_youzan_url", banner.bannerTarget);
                    Ex.Activity(adapter.context).startNew(WebYouZanActivity.class, bundle);
                }
            } else {
                // The browser receives the banner URL together with all four share fields, each
                // copied as is from the banner.
                bundle.putString(WebActivity.EXTRA_URL, banner.bannerTarget);
                bundle.putString(WebActivity.EXTRA_SHARE_CONTENT, banner.shareContent);
                // With a null sharePic, Java string concatenation yields the base followed by the
                // text "null".
                bundle.putString(WebActivity.EXTRA_SHARE_IMAGE, adapter.imageBaseUrl + banner.sharePic);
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
            bundle.putString(NCCVideoPlayActivity.EXTRA_VIDEO_ID, banner.bannerTarget);
            // EXTRA_TYPE is fixed at 2 for every banner video.
            bundle.putInt(NCCVideoPlayActivity.EXTRA_TYPE, 2);
            Ex.Activity(adapter.context).startNew(NCCVideoPlayActivity.class, bundle);
        }
        if (banner.bannerTargetType == 8) {
            bundle.putString("extra_intent_tagname", banner.bannerTarget);
            // extra_intent_tag is fixed at 2 while the banner target supplies the tag name.
            bundle.putInt("extra_intent_tag", 2);
            Ex.Activity(adapter.context).startNew(OfficialAnnouncementActivity.class, bundle);
        }

    }
}
