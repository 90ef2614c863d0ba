/*
 * Hosts a storefront web page whose URL arrives as an intent extra, and connects it to the shop
 * SDK's JavaScript bridge so the page can ask for the current user, report readiness and hand off
 * payment URLs. onCreate must run first: it binds the views, enables JavaScript, DOM storage and
 * AppCache, tags the user agent, records the start URL in urlHistory and loads it. The nested
 * YouzanWebViewClient updates the title and signals readiness after each page, and decides which
 * navigations enter urlHistory. JavaScriptInterface exposes login, register, device and user data
 * to page scripts under the name AndroidAPI. When the toyouzan extra holds "toyouzan", the back
 * and home handlers close WebActivity and start MainActivity instead of only stepping back or
 * finishing.
 */
package com.dalbero.app.ui.pub;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.ui.login.LoginActivity;
import com.dalbero.app.ui.login.RegisterActivity;
import com.dalbero.app.ui.main.MainActivity;
import com.torsano.lib.core.utils.Ex;
import com.youzan.sdk.YouzanJsBridge;
import com.youzan.sdk.YouzanJsHandler;
import com.youzan.sdk.YouzanJsHelper;
import com.youzan.sdk.YouzanShareData;

import java.util.ArrayList;

/**
 * @Description 有赞商城
 */
public class WebYouZanActivity extends Activity implements YouzanJsHandler {


    /**
     * Intent extra keys read in onCreate: the first holds the URL to load, the second a flag
     * string compared against "toyouzan" by the back, home and system-back handlers.
     */
    public static final String SHOP_URL_KEY = "shop_youzan_url";
    public static final String TO_YOUZAN_KEY = "toyouzan";

    /**
     * Receives the start URL in onCreate and each URL seen by shouldOverrideUrlLoading, except
     * those matching the four cart and trade-record patterns.
     */
    private ArrayList<String> urlHistory = new ArrayList<String>(); // 历史记录
    private String shopUrl = "";
    private boolean loaded = false;

    private static final String UA_VERSION = "1.0";
    private static final String UA_TAG = "kdtunion_beautygirl";
    private RelativeLayout rootLayout;
    private TextView titleView;
    private TextView backView;
    private TextView homeView;
    private Button loginButton;
    private Button wxPayButton;
    WebView webView;
    /**
     * Starts empty so the equals checks in the click and back handlers have a non-null value when
     * the intent carries no toyouzan extra.
     */
    String toYouzan="";

    private final YouzanWebViewClient webViewClient = new YouzanWebViewClient();
    private YouzanJsBridge jsBridge;

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens and resizes the window rather than
        // panning when it does appear, so form fields in the page stay visible.
        getWindow().setSoftInputMode(
               WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                       WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_webyouzan);
        this. webView = (WebView) findViewById(R.id.webview);
        this.rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);//布局
        this.loginButton = (Button) findViewById(R.id.button_login);//登录按钮
        this. wxPayButton = (Button) findViewById(R.id.button_wxpay);//微信支付按钮
        this. backView = (TextView) findViewById(R.id.pub_tv_back );//返回
        this.  titleView = (TextView) findViewById(R.id.pub_tv_title );//标题
        this.  homeView = (TextView) findViewById(R.id.pub_tv_home );//商城主页
        this.  homeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // Flag set: closes WebActivity through the Ex helper, starts MainActivity, then
              // closes this screen; otherwise this screen just closes.
              if ((toYouzan.equals("toyouzan"))){
                  Ex.Activity(WebYouZanActivity.this).finish(WebActivity.class);
                  Ex.Activity(WebYouZanActivity.this).startNew(MainActivity.class);
                  WebYouZanActivity.this.finish();
              }else {
                  WebYouZanActivity.this.finish();
              }
            }
        });
        this.backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((toYouzan.equals("toyouzan"))){
                    Ex.Activity(WebYouZanActivity.this).finish(WebActivity.class);
                    Ex.Activity(WebYouZanActivity.this).startNew(MainActivity.class);
                    WebYouZanActivity.this.finish();
                }
                // Steps back within the WebView's own history first; the activity closes only when
                // the WebView has no earlier page.
                if (webView.canGoBack()){
                    webView.goBack();
                }else {
                    WebYouZanActivity.this.finish();
                }

            }
        });
        this.  loginButton.setEnabled(false);
        //初始化jsbridge
        this.jsBridge = new YouzanJsBridge(this);
        this.  webView.setWebViewClient(webViewClient);
        this.  webView.addJavascriptInterface(jsBridge,"androidJS");
        WebSettings webSettings =webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//启用JavaScript(必须)
        // 启用localStorage
        webSettings.setDomStorageEnabled(true);
        // 启用 AppCache
        webSettings.setAppCacheMaxSize(Long.valueOf(8 * 1024 * 1024));
        webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath()); // AppCache
        // 启用文件系统存取
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        //携带kdt标识
        webSettings.setUserAgentString(webView.getSettings().getUserAgentString()+(" kdtunion_beautygirl 1.0"));//拼接 原UA+" kdtunion_beautygirl 1.0"
        webSettings.setPluginState(WebSettings.PluginState.ON);

        this.webView.setWebChromeClient(new WebChromeClient());

        final Intent intent = getIntent();
        // Null when the extra is missing; that value is still added to urlHistory and passed to
        // loadUrl.
        this.shopUrl = intent.getStringExtra(SHOP_URL_KEY); //获取URL
        if (intent.hasExtra(TO_YOUZAN_KEY)){
            toYouzan=intent.getStringExtra(TO_YOUZAN_KEY);  //有赞入口是不是打开
        }
        this.urlHistory.add(this.shopUrl);
        this.  webView.loadUrl(shopUrl);
        this.  webView.addJavascriptInterface(new JavaScriptInterface(), "AndroidAPI");


        //登录
        this.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //登陆触发登陆
                passUserInfo("00000000-0000-0000-0000-000000000000","测试用户", "13800000000", 1, "13800000000","http://res.example/avatar.jpg");
            }
        });

        //支付
        this.wxPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the WebView from the layout before destroying it, since a WebView should be out
        // of the view hierarchy when destroy() is called.
        this.rootLayout.removeView(this.webView);
        this.webView.destroy();
    }

    @SuppressLint("NewApi")
    @Override
    public void onBackPressed() {
        // Flag path returns early so WebView history is ignored; otherwise back walks the page
        // history and falls to the default behaviour, which finishes the activity, only at its
        // start.
        if (toYouzan.equals("toyouzan")){
            Ex.Activity(this).finish(WebActivity.class);
            Ex.Activity(this).startNew(MainActivity.class);
            this.finish();
            return;
        }
        if (this.webView.canGoBack()){
            this.webView.goBack();
        }else {
            super.onBackPressed();
        }
    }


    /**
     * 检查登录状态。当H5页面需要您的App处理登录事件的时候，
     * 请求此JS回调。
     */
    @Override
    public void onCheckUserInfo() {
        // Answers the page's login check with the current admin user, passing uid as both user id
        // and login id and a user type of 1.
        passUserInfo(KLApplication.getAdminUser().uid,KLApplication.getAdminUser().uid, KLApplication.getAdminUser().userName, 1, KLApplication.getAdminUser().mobileNo, KLApplication.getAdminUser().userPicIp);
    }


    /**
     * Posts to the WebView's message queue so the SDK helper touches the WebView on the UI thread
     * whichever thread calls this method.
     */
    final void passUserInfo(final String userId, final String loginId, final String userName, final int userType, final String mobileNo, final String picUrl) {
        this.webView.post(new Runnable() {
            @Override
            public void run() {
                YouzanJsHelper.passUserInfoToJs(webView,userId,loginId,userName,userType,mobileNo,picUrl);
            }
        });
    }

    /**
     * 可用于处理H5页面业务逻辑。
     */
    @SuppressLint("NewApi")
    @Override
    public void onWebReady() {
    }

    /**
     * 分享数据回调
     *
     * @param shareData @see com.youzan.sdk.YouzanShareData
     */
    @Override
    public void onGetShareData(YouzanShareData shareData) {
        String title = shareData.getTitle();//分享标题
        String desc = shareData.getDesc();//分享描述
        String link = shareData.getLink();//分享链接
        String imgUrl = shareData.getImgUrl();//分享缩略图链接
    }



    final class JavaScriptInterface {
      @JavascriptInterface
      public void toRegister(){
          // Passes shopUrl, the URL from the starting intent rather than the page now shown, to
          // the register screen; startLogin does the same for login.
          Bundle bundle=new Bundle();
          bundle.putString(WebActivity.BUNDLE_URL,shopUrl);
          Ex.Activity(WebYouZanActivity.this).startNew(RegisterActivity.class,bundle);
      }

        @JavascriptInterface
          public void startLogin() {
          Bundle bundle=new Bundle();
          bundle.putString(WebActivity.BUNDLE_URL,shopUrl);
          Ex.Activity(WebYouZanActivity.this).startNew(LoginActivity.class,bundle);
        }

      @JavascriptInterface
      public void finish() {
          WebYouZanActivity.this.finish();
      }
        @JavascriptInterface
         public void joinAct() {
            // Posted to the UI thread because loadUrl must run there while this method is called
            // on a bridge thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
            if (!KLApplication.isLoggedIn()){
                // Logged out calls the page's isLogin(0, 0, 0); logged in calls isLogin('1',
                // 'uid', 'name') with both strings escaped, so a name O'Neil arrives as 'O\'Neil'.
                // A null uid becomes the text null through string concatenation.
                webView.loadUrl("javascript:isLogin("+0+" ,"+0+", "+0+")");
            }else {
                webView.loadUrl("javascript:isLogin("+"'"+1+"'"+",'"+escapeJs(KLApplication.getAdminUser().uid)+"','"+escapeJs(KLApplication.getAdminUser().userName)+"')");
            }
                }
            });
        }
        @JavascriptInterface
        public String  getDeviceId() {
            // These getters return values straight from the Ex device helper and the stored admin
            // user to the calling script.
            return Ex.Device(WebYouZanActivity.this).getDeviceId();
        }
        @JavascriptInterface
        public int getVersionCode() {
            return Ex.Device(WebYouZanActivity.this).getVersionCode();
        }
        @JavascriptInterface
        public String getVersionName() {
            return Ex.Device(WebYouZanActivity.this).getVersionName();
        }
        @JavascriptInterface
        public String getUserId() {
            return KLApplication.getAdminUser().uid;
        }
    }

    private class YouzanWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs after every finished load, including in-page navigations: the header shows the
            // page title, then the SDK is told the page is ready.
            super.onPageFinished(view, url);
            String title=view.getTitle();
            WebYouZanActivity.this. titleView.setText(title);
            // 页面加载完成后，需要主动调用 此方法告知 App 初始化完毕
            YouzanJsHelper.setWebReady(view);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A URL is recorded unless it contains any of the four cart or trade-record fragments;
            // the payment check below runs either way.
            if (!url.contains("http://wap.koudaitong.com/v2/trade/cart")
                    &&!url.contains("http://wap.koudaitong.com/v2/trade/record/luckymoney?")
                    &&!url.contains("http://wap.koudaitong.com/v2/trade/record/backs?")
                    &&!url.contains("http://wap.koudaitong.com/v2/trade/record/index?")){
                urlHistory.add(url);

            }
            // 检查一下 URL 是否是 微信支付的 URL，
            // 如果是，此方法会调用 相应的支付控件，否则会返回 false。
            if (YouzanJsHelper.handlerWapWeixinPay(WebYouZanActivity.this, url)) {
                // handled by SDK
                return true;
            }

            // handled by super
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    // 转义后可安全放入单引号包裹的 JS 字符串
    private static String escapeJs(String value) {
        // Null passes through unchanged; callers concatenate it into the script as the text null.
        if (value == null) {
            return null;
        }
        // Backslashes are escaped first so the backslashes added for quotes and newlines are not
        // doubled: a\b becomes a\\b and it's becomes it\'s, keeping the value inside its
        // single-quoted JavaScript string.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

}
