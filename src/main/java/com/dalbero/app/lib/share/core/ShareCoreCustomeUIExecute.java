/*
 * Presents a bottom-anchored popup of share targets over the inherited activity and turns each tap
 * into a Umeng ShareAction for one platform. executeShareAll opens a layout with five platform
 * buttons and a close button. executeShareCallback opens a second layout that adds a collect
 * button, whose icon reflects the callback's collect status. Every platform tap reads fresh
 * content from the inherited content helper, reports through the inherited shareListener, then
 * closes the window. The collect icon is kept in the collectImage field, which shareCallbackBiz
 * fills before the window is shown so the collect tap can hand it to the callback.
 */
package com.dalbero.app.lib.share.core;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dalbero.app.R;
import com.dalbero.app.callback.KLShareCallback;
import com.dalbero.app.lib.share.bean.BaseShareContent;
import com.dalbero.app.lib.share.helper.ShareContentHelper;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Overrides only the two multi-target entry points; executeShareOne is inherited unchanged from
 * ShareCoreExecute, so single-platform sharing still goes straight to the SDK without any window.
 */
public class ShareCoreCustomeUIExecute extends ShareCoreExecute {

    public ShareCoreCustomeUIExecute(ShareContentHelper helper, Activity activity) {
        super(helper, activity);
    }

    /**
     * Use this form when share results must be observed, since every platform button in both
     * windows passes the inherited shareListener to setCallback.
     */
    public ShareCoreCustomeUIExecute(ShareContentHelper helper, Activity activity, SHARE_MEDIA shareMedia,
                                     UMShareListener shareListener) {
        super(helper, activity, shareMedia, shareListener);
    }

    @Override
    public void executeShareAll() {
        // Replaces the parent's empty implementation; it returns as soon as the window is shown,
        // and sharing happens later, only when a button is tapped.
        showShareWindow();
    }

    @Override
    public void executeShareCallback(KLShareCallback callback) {
        // The callback must be non-null with a non-null shareInfo, because shareCallbackBiz reads
        // its collect status while the window is built and the collect button calls it later.
        showShareWindow(callback);
    }

    private void showShareWindow() {
        //初始化弹出窗体布局
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so the layout's own root size parameters are not applied; the
        // PopupWindow below supplies width and height instead.
        View popView = inflater.inflate(R.layout.pop_common_share, null);

        // Full screen width, height wrapping the inflated buttons.
        final PopupWindow window = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus lets the popup receive key events such as back, which dismisses a focusable
        // PopupWindow.
        window.setFocusable(true);//设置为可获得焦点
        // ARGB 0xb0000000 is black at alpha 0xb0 = 176 of 255, about 69% opaque, drawn behind the
        // buttons.
        window.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        RelativeLayout relativeQQ = (RelativeLayout) popView.findViewById(R.id.relative_qq);
        relativeQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new ShareAction is built on every tap, and content is fetched at tap time
                // rather than when the window opened, so changes made in the helper while the
                // window is open are picked up.
                ShareAction shareAction = new ShareAction(activity);
                BaseShareContent shareContent = shareContentHelper.getQqShareContent();
                shareAction.withTitle(shareContent.getTitle());
                shareAction.withText(shareContent.getContent());
                shareAction.withTargetUrl(shareContent.getWebUrl());
                shareAction.withMedia(shareContent.getUmImage());
                // setPlatform returns the action, which allows the chain; share() starts the SDK
                // flow and the window is dismissed right after, without waiting for the listener's
                // result.
                shareAction.setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener).share();
                window.dismiss();
            }
        });
        RelativeLayout relativeWeixin = (RelativeLayout) popView.findViewById(R.id.relative_weixin);
        relativeWeixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareAction shareAction = new ShareAction(activity);
                BaseShareContent shareContent = shareContentHelper.getWeiXinShareContent();
                shareAction.withTitle(shareContent.getTitle());
                shareAction.withText(shareContent.getContent());
                shareAction.withTargetUrl(shareContent.getWebUrl());
                shareAction.withMedia(shareContent.getUmImage());
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener).share();
                window.dismiss();
            }
        });
        RelativeLayout relativeKongjian = (RelativeLayout) popView.findViewById(R.id.relative_kongjian);
        relativeKongjian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareAction shareAction = new ShareAction(activity);
                // Same steps as the QQ button with a different getter and platform: kongjian maps
                // to QZONE, weibo below to SINA and pengyou to WEIXIN_CIRCLE.
                BaseShareContent shareContent = shareContentHelper.getqZoneShareContent();
                shareAction.withTitle(shareContent.getTitle());
                shareAction.withText(shareContent.getContent());
                shareAction.withTargetUrl(shareContent.getWebUrl());
                shareAction.withMedia(shareContent.getUmImage());
                shareAction.setPlatform(SHARE_MEDIA.QZONE).setCallback(shareListener).share();
                window.dismiss();
            }
        });
        RelativeLayout relativeWeibo = (RelativeLayout) popView.findViewById(R.id.relative_weibo);
        relativeWeibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareAction shareAction = new ShareAction(activity);
                BaseShareContent shareContent = shareContentHelper.getSinaShareContent();
                shareAction.withTitle(shareContent.getTitle());
                shareAction.withText(shareContent.getContent());
                shareAction.withTargetUrl(shareContent.getWebUrl());
                shareAction.withMedia(shareContent.getUmImage());
                shareAction.setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener).share();
                window.dismiss();
            }
        });
        RelativeLayout relativePengyou = (RelativeLayout) popView.findViewById(R.id.relative_pengyou);
        relativePengyou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareAction shareAction = new ShareAction(activity);
                BaseShareContent shareContent = shareContentHelper.getCircleShareContent();
                shareAction.withTitle(shareContent.getTitle());
                shareAction.withText(shareContent.getContent());
                shareAction.withTargetUrl(shareContent.getWebUrl());
                shareAction.withMedia(shareContent.getUmImage());
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).share();
                window.dismiss();
            }
        });
        // The close button only dismisses, so no share starts and shareListener hears nothing when
        // the user leaves this way.
        LinearLayout shareDismiss = (LinearLayout) popView.findViewById(R.id.icon_share_dismiss);
        shareDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        // Bottom gravity with zero x and y offsets pins the window to the bottom edge; every
        // listener is attached before this call, so buttons respond from the first frame.
        window.showAtLocation(popView, Gravity.BOTTOM, 0, 0);//设置layout在PopupWindow中显示的位置
    }

    private void showShareWindow(final KLShareCallback callback) {
        //初始化弹出窗体布局
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // This layout must hold the same five platform ids and the close id plus relative_shoucang
        // and collect_action_image, or the lookups below yield a null view and the listener calls
        // fail.
        View popView = inflater.inflate(R.layout.pop_video_share, null);
        final PopupWindow window = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);//设置为可获得焦点
        window.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        RelativeLayout relativeQQ = (RelativeLayout) popView.findViewById(R.id.relative_qq);
        relativeQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareAction shareAction = new ShareAction(activity);
                BaseShareContent shareContent = shareContentHelper.getQqShareContent();
                shareAction.withTitle(shareContent.getTitle());
                shareAction.withText(shareContent.getContent());
                shareAction.withTargetUrl(shareContent.getWebUrl());
                shareAction.withMedia(shareContent.getUmImage());
                // Platform buttons in this window report to the inherited shareListener, not to
                // callback; callback is used only by the collect button and for the icon state.
                shareAction.setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener).share();
                window.dismiss();
            }
        });
        RelativeLayout relativeWeixin = (RelativeLayout) popView.findViewById(R.id.relative_weixin);
        relativeWeixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareAction shareAction = new ShareAction(activity);
                BaseShareContent shareContent = shareContentHelper.getWeiXinShareContent();
                shareAction.withTitle(shareContent.getTitle());
                shareAction.withText(shareContent.getContent());
                shareAction.withTargetUrl(shareContent.getWebUrl());
                shareAction.withMedia(shareContent.getUmImage());
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener).share();
                window.dismiss();
            }
        });
        RelativeLayout relativeKongjian = (RelativeLayout) popView.findViewById(R.id.relative_kongjian);
        relativeKongjian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareAction shareAction = new ShareAction(activity);
                BaseShareContent shareContent = shareContentHelper.getqZoneShareContent();
                shareAction.withTitle(shareContent.getTitle());
                shareAction.withText(shareContent.getContent());
                shareAction.withTargetUrl(shareContent.getWebUrl());
                shareAction.withMedia(shareContent.getUmImage());
                shareAction.setPlatform(SHARE_MEDIA.QZONE).setCallback(shareListener).share();
                window.dismiss();
            }
        });
        RelativeLayout relativeWeibo = (RelativeLayout) popView.findViewById(R.id.relative_weibo);
        relativeWeibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareAction shareAction = new ShareAction(activity);
                BaseShareContent shareContent = shareContentHelper.getSinaShareContent();
                shareAction.withTitle(shareContent.getTitle());
                shareAction.withText(shareContent.getContent());
                shareAction.withTargetUrl(shareContent.getWebUrl());
                shareAction.withMedia(shareContent.getUmImage());
                shareAction.setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener).share();
                window.dismiss();
            }
        });
        RelativeLayout relativePengyou = (RelativeLayout) popView.findViewById(R.id.relative_pengyou);
        relativePengyou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareAction shareAction = new ShareAction(activity);
                BaseShareContent shareContent = shareContentHelper.getCircleShareContent();
                shareAction.withTitle(shareContent.getTitle());
                shareAction.withText(shareContent.getContent());
                shareAction.withTargetUrl(shareContent.getWebUrl());
                shareAction.withMedia(shareContent.getUmImage());
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).share();
                window.dismiss();
            }
        });
        RelativeLayout relativeShoucang = (RelativeLayout) popView.findViewById(R.id.relative_shoucang);
        relativeShoucang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, then the callback receives the same ImageView that
                // shareCallbackBiz set up, so it can swap the icon after changing the collect
                // state.
                window.dismiss();
                callback.onShareImage(collectImage);
            }
        });
        LinearLayout shareDismiss = (LinearLayout) popView.findViewById(R.id.icon_share_dismiss);
        shareDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        // Must run before showAtLocation and before any tap, because it assigns collectImage,
        // which the collect listener reads when clicked.
        shareCallbackBiz(callback, popView);
        window.showAtLocation(popView, Gravity.BOTTOM, 0, 0);//设置layout在PopupWindow中显示的位置
    }

    //收藏状态处理
    ImageView collectImage;

    /**
     * Reads the collect state from callback.shareInfo once, while the window is built; a later
     * state change shows only if the callback updates the passed ImageView or a new window is
     * opened.
     */
    private void shareCallbackBiz(final KLShareCallback callback, View popView) {
        // Kept in a field rather than a local so the collect listener can reach it; opening
        // another callback window replaces it with that window's view.
        collectImage = (ImageView) popView.findViewById(R.id.collect_action_image);
        // Status 0 selects icon_share_collection; any other value, for example 1, selects
        // icon_share_collectioned.
        if (callback.shareInfo.getCollectStatus() == 0) {
            collectImage.setImageResource(R.drawable.icon_share_collection);
        } else {
            collectImage.setImageResource(R.drawable.icon_share_collectioned);
        }

    }

}
