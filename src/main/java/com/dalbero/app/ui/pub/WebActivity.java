/*
 * Loads one web address from the starting intent into a WebView with JavaScript and DOM storage
 * on, and sets up a share button in the title bar. initView reads the address, title and share
 * data. Shop pages replace the address and share data with their own extras and switch the share
 * type. Taps on the title bar's back and share views come to onClick. Back walks the WebView
 * history before leaving, and a launch carrying WebYouZanActivity.TO_YOUZAN_KEY opens the main
 * screen on the way out. Share results reach the share SDK through onActivityResult.
 */
package com.dalbero.app.ui.pub;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalbero.app.R;
import com.dalbero.app.base.KLSBaseActivity;
import com.dalbero.app.lib.share.ShareUMeng;
import com.dalbero.app.lib.share.biz.ShareBizController;
import com.dalbero.app.ui.main.MainActivity;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.umeng.socialize.UMShareAPI;

/**
 * Shows one web page: banners, help and terms, H5 subjects, pages opened from the shop.
 */
public class WebActivity extends KLSBaseActivity implements View.OnClickListener {

    /**
     * Tag for the debug log line that prints the loaded address.
     */
    public static final String TAG = WebActivity.class.getSimpleName();

    /**
     * Callers give the page address under four names; nothing tells them apart, so they share one
     * key.
     */
    public static final String URL_KEY = "extra_web_url";
    public static final String KEY_URL = URL_KEY;
    public static final String EXTRA_URL = URL_KEY;
    public static final String BUNDLE_URL = URL_KEY;
    public static final String KEY_TYPE = "extra_web_type";

    /**
     * Pages from the shop H5 (the flags carry their own key as value); the address is in EXTRA_LINK,
     * for a shop module in EXTRA_SUBTITLE.
     */
    public static final String EXTRA_FROM_SHOP_H5 = "extra_web_from_shop_h5";
    public static final String EXTRA_FROM_SHOP_MODULE = "extra_web_from_shop_module";
    public static final String EXTRA_TITLE = "extra_web_title";
    public static final String EXTRA_SUBTITLE = "extra_web_subtitle";
    public static final String EXTRA_LINK = "extra_web_link";
    public static final String EXTRA_PRODUCT = "extra_web_product";
    public static final String EXTRA_ASK_PRICE = "extra_web_ask_price";

    /** Share data of banner pages; the picture and the link each come under two names. */
    public static final String EXTRA_SHARE_TITLE = "extra_web_share_title";
    public static final String EXTRA_SHARE_CONTENT = "extra_web_share_content";
    public static final String EXTRA_SHARE_URL = "extra_web_share_url";
    public static final String EXTRA_SHARE_WEB_URL = EXTRA_SHARE_URL;
    public static final String EXTRA_SHARE_PIC = "extra_web_share_pic";
    public static final String EXTRA_SHARE_IMAGE = EXTRA_SHARE_PIC;
    public static final String EXTRA_SHARE_IMG_URL = EXTRA_SHARE_PIC;
    public static final String EXTRA_SHARE_FLAG = "extra_web_share_flag";
    public static final String EXTRA_FROM_BANNER = "extra_web_from_banner";
    public static final String EXTRA_STATISTICS = "extra_web_statistics";

    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;
    @ViewInject(R.id.aw_wv_content)
    private WebView webView;

    private String title;
    private String shareTitle, shareContent, sharePic, shareUrl;
    /**
     * Kept unless the intent carries either shop flag, in which case SHARE_FOR_H5_SHOP is used;
     * onClick hands the value to the share call as it stands.
     */
    private int shareType = ShareBizController.SHARE_FOR_H5;
    /** Opened from the splash: Back leaves for the main screen. */
    private boolean toMain;

    @Override
    protected String getPageName() {
        return "web";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // All four address key names read this one extra; for shop pages the value is replaced
        // just below.
        String url = intent.getStringExtra(URL_KEY);
        title = intent.getStringExtra(EXTRA_TITLE);
        shareTitle = intent.getStringExtra(EXTRA_SHARE_TITLE);
        shareContent = intent.getStringExtra(EXTRA_SHARE_CONTENT);
        sharePic = intent.getStringExtra(EXTRA_SHARE_PIC);
        shareUrl = intent.getStringExtra(EXTRA_SHARE_URL);
        // Only the flags' presence decides; their values are never read. When both are present the
        // module rule wins. E.g. a module launch with EXTRA_SUBTITLE "s" loads "s" and shares it
        // with the given title, content "s", link "s" and an empty picture.
        if (intent.hasExtra(EXTRA_FROM_SHOP_H5) || intent.hasExtra(EXTRA_FROM_SHOP_MODULE)) {
            url = intent.getStringExtra(intent.hasExtra(EXTRA_FROM_SHOP_MODULE) ? EXTRA_SUBTITLE : EXTRA_LINK);
            shareTitle = title;
            shareContent = intent.getStringExtra(EXTRA_SUBTITLE);
            sharePic = "";
            shareUrl = url;
            shareType = ShareBizController.SHARE_FOR_H5_SHOP;
        }
        // Only whether the extra exists matters; its value is ignored.
        toMain = intent.hasExtra(WebYouZanActivity.TO_YOUZAN_KEY);
        LogUtils.debug(TAG, " ====> url:{" + url + "}");

        titleBar.setTitle(title == null ? "" : title, true);
        // The share button shows only when a share link is known. For shop pages the link is the
        // loaded address, so there it shows whenever that address is non-empty.
        titleBar.setExt("分享", !Ex.String().isEmpty(shareUrl), this);
        titleBar.getBack().setOnClickListener(this);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Set before loadUrl, so the finish of the first page is seen too.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                super.onPageFinished(view, pageUrl);
                // Without a given title the page's own title is shown.
                if (Ex.String().isEmpty(title)) {
                    // Runs on every finished page, so following links inside the view keeps the
                    // shown title in step with the current page.
                    titleBar.setTitle(view.getTitle(), true);
                }
            }
        });
        webView.loadUrl(url);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void onClick(View v) {
        if (v == titleBar.getBack()) {
            onBackPressed();
        } else if (v == titleBar.getExt()) {
            ShareUMeng.getInstance().shareAll(this, shareTitle, shareContent, sharePic, shareUrl, shareType);
        }
    }

    @Override
    public void onBackPressed() {
        // Page history comes first, so Back steps through followed links before the activity
        // closes.
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        if (toMain) {
            // Started before finish, so leaving this page lands on the main screen.
            Ex.Activity(this).startNew(MainActivity.class);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed on so the share SDK gets the result of any screen it opened during shareAll.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the WebView once the activity goes; it must not be used after this.
        webView.destroy();
    }

    @Override
    protected void onCustomMessage(int what, Message msg) {
    }

    @Override
    protected String[] getReceiverActions() {
        return null;
    }
}
