/*
 * Shows the mall home page in an embedded WebView and links it to native screens. initData sets up
 * the WebView, loads shopUrl and wires the retry and cart clicks. The WebViewClient routes every
 * link, records the host of each page as it starts, and switches the loading view using the
 * loadError flag that the error callback sets. Page script calls the JavaScriptInterface methods,
 * exposed as AndroidAPI, to open login, registration, goods, video and web screens or to read
 * device, version and user data. getToken hands out the token only while the recorded host matches
 * the shop host.
 */
package com.dalbero.app.ui.shop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dalbero.app.R;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.ui.community.DetailTopicActivity;
import com.dalbero.app.ui.community.ShowImgDetailActivity;
import com.dalbero.app.ui.live.NCCVideoPlayActivity;
import com.dalbero.app.ui.live.NPCVideoPlayActivity;
import com.dalbero.app.ui.live.NPCVideoPlayBackActivity;
import com.dalbero.app.ui.live.NVideoPlayerActivity;
import com.dalbero.app.ui.login.LoginActivity;
import com.dalbero.app.ui.login.RegisterActivity;
import com.dalbero.app.ui.pub.WebActivity;
import com.dalbero.app.ui.pub.WebYouZanActivity;
import com.dalbero.app.ui.question.DetailShowImageActivity;
import com.dalbero.app.widget.LoadingDataView;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.xutils.annotation.ViewInject;

public class FragmentShop extends KLBaseFragment implements View.OnClickListener {

    @ViewInject(R.id.shop_content_to_shopcar)
    private ImageView cartButton;//购物车图标
    @ViewInject(R.id.webview_content_shop_main)
    WebView webView;

    @ViewInject(R.id.shop_point_view)
    LoadingDataView loadingView;

    /**
     * Set by onReceivedError and read by onPageFinished to choose between the error view and
     * hiding the loading view. It is cleared only when the user taps retry with a network, so once
     * set it stays set across later in-page loads until then.
     */
    boolean loadError = false;

    /**
     * Written in onPageStarted on the UI thread and read by getToken on the bridge thread, hence
     * volatile. It is null before the first page starts or when a started URL has no host.
     */
    private volatile String currentPageHost;

    /**
     * Built once when the class is initialized, so it carries whatever KLApplication.systemTime
     * held then. Its host is the reference for link routing and for the token check.
     */
    private static final String shopUrl = "http://h5.mall.example/shop/html/index.html?systemTime=" + KLApplication.systemTime;

    /**
     * Copies the volatile field into a local so the null check and the comparison see one value.
     * The comparison ignores case, so an upper-case shop host still matches, while a null host
     * returns false.
     */
    private boolean isShopPage() {
        String host = currentPageHost;
        return host != null && host.equalsIgnoreCase(Uri.parse(shopUrl).getHost());
    }

    @Override
    protected int recordCreatePoint() {
        // Layout resource holding the cart icon, WebView and loading view injected above.
        return R.layout.fragment_goods_shop;
    }

    @Override
    protected void initData() {
        super.initData();
        // Sets up the WebView and starts the first load. A failure during that load is recorded in
        // loadError and shown when the page finishes.
        unregisterReceivers();
        loadingView.setReLoadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Only the network-error view's id is handled. Clearing loadError before
                    // reload lets onPageFinished hide the loading view if the new load succeeds;
                    // without a network the flag is left alone and a toast is shown.
                    case R.id.pub_tv_wifi_not://网络错误
                        if (ActivityUtils.isNetworkAvailable(context2)) {
                            loadError = false;
                            webView.reload();
                        } else {
                            ToastUtils.show(activity, Ex.Android(getActivity()).string(R.string.content_tip_net_error));
                        }
                        break;
                }
            }
        });

        cartButton.setOnClickListener(this);
    }


    /**
     * Turns on DOM storage, file access and JavaScript and registers the bridge as AndroidAPI
     * before loadUrl, so the first page can already call it.
     */
    private void unregisterReceivers() {
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);//允许js
        webView.addJavascriptInterface(new JavaScriptInterface(), "AndroidAPI");

        webView.requestFocus();//取得焦点
        webView.loadUrl(shopUrl);

        webView.setWebViewClient(new WebViewClient() {
            // Always returns true, so the WebView never navigates on its own. Links on the shop
            // host, and any link not starting with http, are loaded explicitly through
            // view.loadUrl in the last branch.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                //店铺链接：未登录先去登录，已登录在单独页面打开
                if (url.contains("fromdmrtoshop=true")){
                    if (!KLApplication.isLoggedIn()) {
                        Bundle bundle = new Bundle();
                        bundle.putString(WebActivity.EXTRA_URL, url);
                        Ex.Activity(context2).startNew(LoginActivity.class, bundle);
                    }else{
                        Intent intent = new Intent(context2,WebYouZanActivity.class);
                        intent.putExtra("toyouzan","toyouzan");
                        intent.putExtra("shop_youzan_url",url);
                        startActivity(intent);
                    }
                }else if (url.startsWith("http") && !Uri.parse(shopUrl).getHost().equalsIgnoreCase(Uri.parse(url).getHost())) {
                    // A web link off the shop's host opens in the browser, away from the AndroidAPI bridge.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }else {
                    view.loadUrl(url);
                }

                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Recording the host here, before the new page's script runs, lets getToken judge
                // the page now loading rather than the previous one.
                currentPageHost = url == null ? null : Uri.parse(url).getHost();
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Network state is checked first, so with no connection the error view shows even
                // when no error callback fired for this load.
                if (!ActivityUtils.isNetworkAvailable(context2)) {
                    loadingView.showError();
                } else if (loadError) {
                    loadingView.showError();
                } else {
                    loadingView.hide();
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // This callback form reports failures of the main page only, so a failing
                // sub-resource does not set the flag. HTTP error statuses reaching
                // onReceivedHttpError do not set it either.
                loadError = true;
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String str) {
                super.onReceivedTitle(webView, str);
            }
        });
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.shop_content_to_shopcar:  //购物车入口
                // Logged-out users are sent through KLApplication.startLogin with this fragment's
                // TAG. Logged-in users open ShopCarActivity with an empty bundle.
                if (!KLApplication.isLoggedIn()) {
                    KLApplication.startLogin(activity, TAG);
                } else {
                    bundle = new Bundle();
                    Ex.Activity(activity).startNew(ShopCarActivity.class, bundle);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // JavaScript is turned off and the view is detached from its ViewGroup parent before
        // destroy(). Nulling the field makes a second call skip this block. The cast relies on the
        // WebView still having a parent here.
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(false);
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    final class JavaScriptInterface {

        @JavascriptInterface
        public void toRegister() {
            Bundle bundle = new Bundle();
            // toRegister and startLogin both pass shopUrl, not the current page URL, as EXTRA_URL.
            bundle.putString(WebActivity.EXTRA_URL, shopUrl);
            Ex.Activity(activity).startNew(RegisterActivity.class, bundle);
        }


        @JavascriptInterface
        public void startLogin() {
            Bundle bundle = new Bundle();
            bundle.putString(WebActivity.EXTRA_URL, shopUrl);
            Ex.Activity(activity).startNew(LoginActivity.class, bundle);
        }

        @JavascriptInterface
        public void finish() {
            activity.finish();
        }

        @JavascriptInterface
        public void joinAct() {
            // loadUrl must run on the UI thread, so the work is posted through the WebView. The
            // answer goes back by calling the page's isLogin function: isLogin(0, 0, 0) when
            // logged out, or ('1', uid, name) when logged in.
            webView.post(new Runnable() {
                @Override
                public void run() {
            if (!KLApplication.isLoggedIn()) {
                webView.loadUrl("javascript:isLogin(0 ,0, 0)");
            } else {
                // Backslashes are doubled first, then each single quote gets a backslash, so the
                // name stays inside the single-quoted script string. For example, O'Brien becomes
                // O\'Brien. Swapping the two steps would double the backslash just added.
                String name = KLApplication.getAdminUser().userName.replace("\\", "\\\\").replaceAll("'","\\\\'");
                webView.loadUrl("javascript:isLogin('1','" + KLApplication.getAdminUser().uid + "','"+name+"')");
            }
                }
            });

        }

        @JavascriptInterface
        public String getToken() {
            // Returns null unless the page most recently started is on the shop host, so pages
            // reached in this WebView on other hosts get no token.
            if (!isShopPage()) {
                return null;
            }
            return KLApplication.getAdminUser().token;
        }

        //去详情
        @JavascriptInterface
        public void toShopDetail(String id) {
            LogUtils.log(TAG, "productId" + id);
            Bundle bundle = new Bundle();
            // "" + id turns a null id into the text "null" rather than a null extra. The detail
            // type is fixed at "3".
            bundle.putString(GoodsDetailActivity.EXTRA_PRODUCT_ID, "" + id);
            bundle.putString(GoodsDetailActivity.EXTRA_GOODS_DETAIL_TYPE, "3");
            Ex.Activity(activity).startNew(GoodsDetailActivity.class, bundle);
        }

        @JavascriptInterface
        public String getDeviceId() {
            return Ex.Device(activity).getDeviceId();
        }

        @JavascriptInterface
        public int getVersionCode() {
            return Ex.Device(activity).getVersionCode();
        }

        @JavascriptInterface
        public String getVersionName() {
            return Ex.Device(activity).getVersionName();
        }

        @JavascriptInterface
        public String getUserId() {
            return KLApplication.getAdminUser().uid;
        }

        @JavascriptInterface
        public void startCC(String videoId) {
            Intent intent = new Intent(context2, NCCVideoPlayActivity.class);
            intent.putExtra(NCCVideoPlayActivity.EXTRA_ID, videoId);
            intent.putExtra(NCCVideoPlayActivity.EXTRA_TYPE, 2);
            startActivity(intent);
        }

        @JavascriptInterface
        public void startMobileLive(String videoId) {
            Intent intent = new Intent(context2, NVideoPlayerActivity.class);
            intent.putExtra("videoId", videoId);
            // startMobileLive and startMobileVideo open the same player and differ only in the
            // isLive flag.
            intent.putExtra("isLive", true);
            startActivity(intent);
        }

        @JavascriptInterface
        public void startMobileVideo(String videoId) {
            Intent intent = new Intent(context2, NVideoPlayerActivity.class);
            intent.putExtra("videoId", videoId);
            intent.putExtra("isLive", false);
            startActivity(intent);
        }

        @JavascriptInterface
        public void startPcVideo(String id,String playback) {
            // startPcVideo opens the playback screen and startPcLive opens the live screen; both
            // forward the second argument as the path extra.
            Intent intent = new Intent(context2, NPCVideoPlayBackActivity.class);
            intent.putExtra(NPCVideoPlayBackActivity.KEY_INTENT_ID,id);
            intent.putExtra(NPCVideoPlayBackActivity.KEY_INTENT_PATH,playback);
            startActivity(intent);
        }

        @JavascriptInterface
        public void startPcLive(String id,String playback) {
            Intent intent = new Intent(context2, NPCVideoPlayActivity.class);
            intent.putExtra(NPCVideoPlayActivity.EXTRA_ID,id);
            intent.putExtra(NPCVideoPlayActivity.EXTRA_PATH,playback);
            startActivity(intent);
        }

        @JavascriptInterface
        public void startTopic(String topicId) {
            Bundle b = new Bundle();
            b.putString("topicId", topicId);
            Ex.Activity(context2).startNew(DetailTopicActivity.class, b);
        }

        @JavascriptInterface
        public void startShowImage(String imgId) {
            Bundle b = new Bundle();
            b.putString(DetailShowImageActivity.EXTRA_ID, imgId);
            Ex.Activity(context2).startNew(ShowImgDetailActivity.class, b);
        }

        @JavascriptInterface
        public void toShopModule(String title, String url, String askPrice, String product) {
            Bundle bundle = new Bundle();
            bundle.putString(WebActivity.EXTRA_TITLE, title);
            bundle.putString(WebActivity.EXTRA_ASK_PRICE, askPrice);
            bundle.putString(WebActivity.EXTRA_PRODUCT, product);
            bundle.putString(WebActivity.EXTRA_SUBTITLE, url);
            bundle.putString(WebActivity.EXTRA_LINK, askPrice);
            // The marker extra and EXTRA_URL are both set to their own key names. Here url goes
            // into the subtitle and askPrice into the link.
            bundle.putString(WebActivity.EXTRA_FROM_SHOP_MODULE, WebActivity.EXTRA_FROM_SHOP_MODULE);
            bundle.putString(WebActivity.EXTRA_URL, WebActivity.EXTRA_URL);
            Ex.Activity(context2).startNew(WebActivity.class, bundle);
        }



        @JavascriptInterface
        public void toShopH5(String title, String url, String askPrice, String product) {
            Bundle bundle = new Bundle();
            bundle.putString(WebActivity.EXTRA_TITLE, title);
            bundle.putString(WebActivity.EXTRA_ASK_PRICE, askPrice);
            bundle.putString(WebActivity.EXTRA_PRODUCT, product);
            bundle.putString(WebActivity.EXTRA_SUBTITLE, title);
            bundle.putString(WebActivity.EXTRA_LINK, url);
            // Unlike toShopModule, the title fills the subtitle and url fills the link. The marker
            // extra is EXTRA_FROM_SHOP_H5.
            bundle.putString(WebActivity.EXTRA_FROM_SHOP_H5, WebActivity.EXTRA_FROM_SHOP_H5);
            bundle.putString(WebActivity.EXTRA_URL, WebActivity.EXTRA_URL);
            Ex.Activity(context2).startNew(WebActivity.class, bundle);
        }

        @JavascriptInterface
        public int isNetworkAvailable() {
            // Reports connectivity to the page as 1 or 0 rather than a boolean.
            return ActivityUtils.isNetworkAvailable(context2) ? 1 : 0;
        }

        @JavascriptInterface
        public String getPseq(){
            // getPseq and getTseq pass buriedPointInfo's values straight through to the page.
            return buriedPointInfo.getPseq();
        }

        @JavascriptInterface
        public String getTseq(){
            return buriedPointInfo.getTseq();
        }

        @JavascriptInterface
        public void toObtainCoupon(){
            Intent intent = new Intent(context2,ObtainCouponActivity.class);
            startActivity(intent);
        }



    }


    @Override
    protected String getPageName() {
        // Fixed page name that this fragment reports as its own.
        return "mallHome";
    }
}
