/*
 * Turns a tap on a banner into an activity request, chosen by the banner's bannerTargetType and
 * carrying bannerTarget as the URL, id or tag name. Each listener is bound to one adapter and one
 * banner. The adapter supplies the context given to startNew and the baseUrl that prefixes the
 * share picture. Type 1 targets WebActivity, or WebYouZanActivity when the URL carries the shop
 * marker and the user is logged in. Types 2 and 4 to 8 each target one detail screen, and any
 * other type does nothing.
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
import com.torsano.lib.core.utils.Ex;

/**
 * Banner点击事件处理
 */
class BannerClickListener implements View.OnClickListener {
    final LBannerPagerAdapter adapter;
    final NetBanner banner;

    BannerClickListener(LBannerPagerAdapter adapter, NetBanner banner) {
        this.adapter = adapter;
        this.banner = banner;
    }

    /**
     * The type checks are separate if statements, not else-if, but each compares against a
     * different constant, so at most one branch runs. The shop branch returns early so WebActivity
     * is not requested as well.
     */
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        if (1 == this.banner.bannerTargetType) {
        	 // The marker is searched for anywhere in the target string, so it can sit in the
        	 // query part of the URL.
        	 if (this.banner.bannerTarget.contains("fromdmrtoshop=true")) {
                 // A logged-out user gets LoginActivity with the fromFragmentShopMain marker, and
                 // the shop page is not requested in this click.
                 if (!KLApplication.isLoggedIn()) {
                     bundle.putString("fromFragmentShopMain", "fromFragmentShopMain");
                     Ex.Activity(adapter.context).startNew(LoginActivity.class, bundle);
                     return;
                 }
                    bundle.putString("shop_youzan_url", banner.bannerTarget);
					Ex.Activity(adapter.context).startNew(WebYouZanActivity.class,bundle);
				    return;
			}
            bundle.putString(WebActivity.EXTRA_URL, this.banner.bannerTarget);
            bundle.putString(WebActivity.EXTRA_SHARE_CONTENT, this.banner.shareContent);
            // This is plain string concatenation: baseUrl "B" and sharePic "p.jpg" give "Bp.jpg",
            // and a null on either side becomes the text "null".
            bundle.putString(WebActivity.EXTRA_SHARE_PIC, this.adapter.baseUrl + this.banner.sharePic);
            bundle.putString(WebActivity.EXTRA_SHARE_URL, this.banner.shareUrl);
            bundle.putString(WebActivity.EXTRA_SHARE_TITLE, this.banner.shareTitle);
            bundle.putString(WebActivity.EXTRA_FROM_BANNER, WebActivity.EXTRA_FROM_BANNER);
            Ex.Activity(this.adapter.context).startNew(WebActivity.class, bundle);
        }
        // Types 4, 5, 7 and 8 pass bannerTarget unchanged as an id or tag name, each under the key
        // its target screen reads.
        if (4 == this.banner.bannerTargetType) {
            bundle.putString(DetailLogActivity.INTENT_ID, this.banner.bannerTarget);
            Ex.Activity(this.adapter.context).startNew(DetailLogActivity.class, bundle);
        }
        if (5 == this.banner.bannerTargetType) {
            bundle.putString("topicId", this.banner.bannerTarget);
            Ex.Activity(this.adapter.context).startNew(DetailTopicActivity.class, bundle);
        }
        if (6 == this.banner.bannerTargetType) {//图文
            bundle.putString(DetailShowImageActivity.EXTRA_ID, this.banner.bannerTarget);
            Ex.Activity(this.adapter.context).startNew(ShowImgDetailActivity.class, bundle);
        }
        if (7 == this.banner.bannerTargetType) {//标签
            bundle.putString(TagVideoListActivity.EXTRA_TAG_NAME, this.banner.bannerTarget);
            Ex.Activity(this.adapter.context).startNew(TagVideoListActivity.class, bundle);
        }
        if (2 == this.banner.bannerTargetType) {//视频
            bundle.putString(NCCVideoPlayActivity.EXTRA_VIDEO_ID, this.banner.bannerTarget);
            bundle.putInt(NCCVideoPlayActivity.EXTRA_VIDEO_TYPE,2);
           
            Ex.Activity(this.adapter.context).startNew(NCCVideoPlayActivity.class, bundle);
        }
        if (8 == this.banner.bannerTargetType) {
        	 bundle.putString("extra_intent_tagname", this.banner.bannerTarget);
             bundle.putInt("extra_intent_tag", 2);
            Ex.Activity(this.adapter.context).startNew(OfficialAnnouncementActivity.class, bundle);
        }
        
    }
}
