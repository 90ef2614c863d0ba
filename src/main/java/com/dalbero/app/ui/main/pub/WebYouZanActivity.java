/*
 * Opens the URL passed in EXTRA_URL in a WebView wired to the SDK's JavaScript bridge, and
 * forwards user details to the page. The bridge is created with this activity as its
 * YouzanJsHandler, so page requests come back through onCheckUserInfo. passUserInfoToJs then posts
 * the answer to the WebView's thread. YouzanWebViewClient updates the title and marks the page
 * ready after each load, and it lets the helper take over payment URLs. Back navigation walks the
 * WebView history before closing the activity.
 */
package com.dalbero.app.ui.main.pub;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.youzan.sdk.YouzanJsBridge;
import com.youzan.sdk.YouzanJsHandler;
import com.youzan.sdk.YouzanJsHelper;
import com.youzan.sdk.YouzanShareData;

/**
 * 有赞商城中心
 */
public class WebYouZanActivity extends Activity implements YouzanJsHandler {
    private static final String YOUZAN_VERSION = "1.0";

    /**
     * Appended with YOUZAN_VERSION to the WebView's default user agent, giving the default string
     * followed by " kdtunion_YOUR_UA 1.0".
     */
    private static final String USER_AGENT_TAG = "kdtunion_YOUR_UA";
    WebView webView;

    private Button loginButton;
    private Button wxPayButton;

    private TextView titleView;
    private TextView backView;
    private TextView homeView;

    private boolean loaded = false;

    /**
     * A single client instance serves the activity's whole lifetime; it reaches titleView through
     * the outer class.
     */
    private final YouzanWebViewClient webViewClient = new YouzanWebViewClient();
    private YouzanJsBridge jsBridge;

    public static final String EXTRA_URL ="shop_youzan_url";


    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webyouzan);

        webView = (WebView) findViewById(R.id.webview);
        loginButton = (Button) findViewById(R.id.button_login);
        wxPayButton = (Button) findViewById(R.id.button_wxpay);


        backView=(TextView)findViewById(R.id.pub_tv_back);
        titleView=(TextView)findViewById(R.id.pub_tv_title);
        homeView=(TextView)findViewById(R.id.pub_tv_home);
        homeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebYouZanActivity.this.finish();
            }
        });

        // The back label steps through web history first and only finishes the activity once no
        // history is left, while the home label finishes at once.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    WebYouZanActivity.this.finish();
                }
            }
        });

        // 检查登录态前设置登录按钮为不可点击状态
        loginButton.setEnabled(false);

        // 设置JsBridge
        jsBridge = new YouzanJsBridge(this);

        webView.setWebViewClient(webViewClient);
        // Registers the bridge under the name androidJS so page scripts can call it; JavaScript is
        // enabled just after.
        webView.addJavascriptInterface(jsBridge, "androidJS");

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUserAgentString(webView.getSettings().getUserAgentString()
                + " " + USER_AGENT_TAG + " " + YOUZAN_VERSION);

        String uri =this.getIntent().getStringExtra(EXTRA_URL);

        webView.loadUrl(uri);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String userid="00000000-0000-0000-0000-000000000000";
                String usercode="测试用户";
                String username="10000000000";
                int usersex=1;
                String usertel="10000000000";
                String userpic="http://res.example/group1/M00/00/E0/avatar.jpg";
                // Sends fixed literal values through the same path that onCheckUserInfo uses for
                // the logged-in user.
                passUserInfoToJs(userid,usercode,username,usersex,usertel,userpic);
            }
        });
        wxPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }


    @Override
    @SuppressLint("NewApi")
    public void onBackPressed() {
        // The hardware back key follows the same rule as the back label.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onCheckUserInfo() {
         // Uses uid for both the user id and the client user id and always sends 1 as userType.
         // KLApplication.getUser() must return non-null here, since each argument reads from it.
         passUserInfoToJs(KLApplication.getUser().uid,KLApplication.getUser().uid,KLApplication.getUser().userName
         ,1,KLApplication.getUser().mobileNo,KLApplication.getUser().userPicIp);    //传递用户信息
    }


    /**
     * 传递用户登录信息到JS
     *
     * @param userId 用户的唯一Id
     * @param clientUserId 用户设备的唯一Id
     * @param userName 用户昵称
     * @param userType 用户性别
     * @param userTel 用户电话
     * @param userAvatar 用户头像
     */
    final void passUserInfoToJs(final String userId, final String clientUserId, final String userName, final int userType, final String userTel, final String userAvatar ) {

        // Posting to the WebView runs the helper on the UI thread, whichever thread the caller,
        // such as a bridge callback, runs on. The parameters are final so the Runnable can capture
        // them.
        webView.post(new Runnable() {
            @Override
            public void run() {
                YouzanJsHelper.passUserInfoToJs(webView, userId, clientUserId, userName,userType,userTel,userAvatar);
            }
        });
    }

    @Override
    @SuppressLint("NewApi")
    public void onWebReady() {
    }

    @Override
    public void onGetShareData(YouzanShareData shareData) {
        String title = shareData.getTitle();
        String desc = shareData.getDesc();
        String link = shareData.getLink();
        String imageUrl = shareData.getImgUrl();
    }

    private class YouzanWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // 视情况决是否控制标题显示
            final String title = view.getTitle();

            titleView.setText(title);
            // Runs after each finished page load, so the title and the ready state follow the
            // current page.
            YouzanJsHelper.setWebReady(view);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // When the helper reports that it handled the URL, returning true stops the WebView
            // from loading it; other URLs get the default handling.
            if (YouzanJsHelper.handlerWapWeixinPay(WebYouZanActivity.this, url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(webView, url);
        }
    }

}
