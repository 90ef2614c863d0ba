package com.dalbero.app.ui.me.adapter;

import android.os.Bundle;
import android.view.View;

import com.dalbero.app.core.KLApplication;
import com.dalbero.app.ui.community.DetailTopicActivity;
import com.dalbero.app.ui.community.OfficialAnnouncementActivity;
import com.dalbero.app.ui.community.ShowImgDetailActivity;
import com.dalbero.app.ui.live.NCCVideoPlayActivity;
import com.dalbero.app.ui.log.DetailLogActivity;
import com.dalbero.app.ui.login.LoginActivity;
import com.dalbero.app.ui.me.bean.ThematicActivityBean;
import com.dalbero.app.ui.pub.WebActivity;
import com.dalbero.app.ui.pub.WebYouZanActivity;
import com.dalbero.app.ui.question.DetailShowImageActivity;
import com.dalbero.app.ui.video.TagVideoListActivity;
import com.torsano.lib.core.utils.Ex;

class PersonMainAdapter$1 implements View.OnClickListener {
    final PersonMainAdapter adapter;
    final ThematicActivityBean bean;

    PersonMainAdapter$1(PersonMainAdapter personmainadapter, ThematicActivityBean thematicactivitybean) {
        adapter = personmainadapter;
        bean = thematicactivitybean;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        // Types are checked one after another. A bean has one type, so at most one screen opens,
        // and unlisted types do nothing.
        if(bean.type == 1) {
            // Shop links marked with fromdmrtoshop=true open the shop web view only for logged-in
            // users. Others go to login with a marker extra.
            if(bean.bannerTarget.contains("fromdmrtoshop=true")) {
                if(KLApplication.isLoggedIn()) {
                    bundle.putString("shop_youzan_url", bean.bannerTarget);
                    Ex.Activity(adapter.context).startNew(WebYouZanActivity.class, bundle);
                    return;
                }
                bundle.putString("fromFragmentShopMain", "fromFragmentShopMain");
                Ex.Activity(adapter.context).startNew(LoginActivity.class, bundle);
                return;
            }
            // Plain web banners pass the target URL plus share title, text, link and image.
            bundle.putString(WebActivity.EXTRA_URL, bean.bannerTarget);
            bundle.putString(WebActivity.EXTRA_SHARE_CONTENT, bean.shareContent);
            bundle.putString(WebActivity.EXTRA_SHARE_IMG_URL, adapter.resBaseUrl + "/" + bean.sharePicUrl);
            bundle.putString(WebActivity.EXTRA_SHARE_WEB_URL, bean.shareUrl);
            bundle.putString(WebActivity.EXTRA_SHARE_TITLE, bean.shareTitle);
            bundle.putString(WebActivity.EXTRA_STATISTICS, WebActivity.EXTRA_STATISTICS);
            Ex.Activity(adapter.context).startNew(WebActivity.class, bundle);
        }
        // For types 4 to 8, bannerTarget is passed as the id, tag or name the target screen reads.
        if(bean.type == 4) {
            bundle.putString(DetailLogActivity.INTENT_ID, bean.bannerTarget);
            Ex.Activity(adapter.context).startNew(DetailLogActivity.class, bundle);
        }
        if(bean.type == 5) {
            bundle.putString("topicId", bean.bannerTarget);
            Ex.Activity(adapter.context).startNew(DetailTopicActivity.class, bundle);
        }
        if(bean.type == 6) {
            bundle.putString(DetailShowImageActivity.EXTRA_ID, bean.bannerTarget);
            Ex.Activity(adapter.context).startNew(ShowImgDetailActivity.class, bundle);
        }
        if(bean.type == 7) {
            bundle.putString(TagVideoListActivity.KEY_INTENT_TAG, bean.bannerTarget);
            Ex.Activity(adapter.context).startNew(TagVideoListActivity.class, bundle);
        }
        // Type 2 treats bannerTarget as a video URL and plays it with video type 2.
        if(bean.type == 2) {
            bundle.putString(NCCVideoPlayActivity.EXTRA_VIDEO_URL, bean.bannerTarget);
            bundle.putInt(NCCVideoPlayActivity.EXTRA_VIDEO_TYPE, 2);
            Ex.Activity(adapter.context).startNew(NCCVideoPlayActivity.class, bundle);
        }
        if(bean.type == 8) {
            bundle.putString("extra_intent_tagname", bean.bannerTarget);
            bundle.putInt("extra_intent_tag", 2);
            Ex.Activity(adapter.context).startNew(OfficialAnnouncementActivity.class, bundle);
        }
    }
}
