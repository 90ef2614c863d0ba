/*
 * Signs the user in with the account and password fields or through QQ, Weibo or WeChat
 * authorization, and every route ends in a server request. Each click picks a request code, and
 * onStart builds that code's parameters. For the plain login they come from the text fields; for
 * third-party login they come from the authUid, accessToken and authType fields that thirdLogin
 * stores. onSuccess parses the answer as Result and, on status 0, hands its data to saveLogin,
 * which fills the application's user, logs into chat and posts a refresh event; then backToCaller
 * finishes with RESULT_OK.
 */
package com.dalbero.app.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.event.UserRefreshEvent;
import com.dalbero.app.lib.AuthSina;
import com.dalbero.app.lib.AuthTencent;
import com.dalbero.app.lib.util.AccessTokenKeeper;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.AuthTencentAccess;
import com.dalbero.app.net.entry.NetUserInfo;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.pub.WebActivity;
import com.dalbero.app.ui.pub.WebYouZanActivity;
import com.dalbero.app.ui.setting.SettingThirdBindActivity;
import com.dalbero.app.util.AttentionBlackDao;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.widget.KLTittleBar;
import com.dalbero.app.wxapi.WXEntryActivity;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.BusUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.xutils.annotation.ViewInject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录: phone/account and password, or QQ, Weibo, WeChat. On success the user is kept, chat is
 * logged in as the splash does, and the screen goes back to the one that opened it (RESULT_OK).
 */
public class LoginActivity extends KLBaseSwipeBackActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {

    public static final String TAG = LoginActivity.class.getSimpleName();

    /** What follows the login: 4 opens the shop page in KEY_DATA; any other value only goes back. */
    public static final String EXTRA_LOGIN_TYPE = "login_type";
    /**
     * KEY_TYPE is the same key as EXTRA_LOGIN_TYPE, so a caller may fill either name.
     */
    public static final String KEY_TYPE = EXTRA_LOGIN_TYPE;
    /**
     * The shop URL is read under WebActivity's URL key, so a caller that opens this screen with
     * type 4 puts the page address under that key.
     */
    public static final String KEY_DATA = WebActivity.URL_KEY;
    /** Which screen asked (KLApplication.startLogin's source, or a number). */
    public static final String EXTRA_SOURCE = "source";
    /**
     * EXTRA_FROM and EXTRA_LOGIN_FROM are the same key.
     */
    public static final String EXTRA_FROM = "login_from";
    public static final String EXTRA_LOGIN_FROM = EXTRA_FROM;

    /**
     * Codes 1 and 2 are network request codes that come back in onStart, onSuccess and onError;
     * 101 and 102 are activity request codes seen only in onActivityResult.
     */
    private static final int REQUEST_LOGIN = 1;
    private static final int REQUEST_THIRD_LOGIN = 2;
    private static final int REQUEST_REGISTER = 101;
    private static final int REQUEST_WEIXIN = 102;

    /* 第三方类型, as AccountNet sends them */
    private static final int TYPE_WEIXIN = 1;
    /**
     * Kept in authType by thirdLogin and read back by onStart when the third-party request is
     * built.
     */
    private static final int TYPE_QQ = 2;
    private static final int TYPE_WEIBO = 3;

    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static final String WEIBO_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;
    @ViewInject(R.id.alg_et_account)
    private EditText accountEdit;
    @ViewInject(R.id.alg_et_password)
    private EditText passwordEdit;
    @ViewInject(R.id.alg_tv_login)
    private TextView loginText;
    @ViewInject(R.id.alg_tv_register)
    private TextView registerText;
    @ViewInject(R.id.alg_tv_qq)
    private TextView qqText;
    @ViewInject(R.id.alg_tv_weibo)
    private TextView weiboText;
    @ViewInject(R.id.alg_tv_weixin)
    private TextView weixinText;

    /* 第三方登录参数 */
    private String authUid;
    /**
     * Filled by thirdLogin just before its request and read only by onStart for
     * REQUEST_THIRD_LOGIN; each new third-party attempt overwrites all three.
     */
    private String accessToken;
    private int authType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initListener() {
        registerCallbacks(this, this);
    }

    @Override
    protected void initView() {
        titleBar.setTitle(Ex.Android(mContext).string(R.string.layout_title_login), true);
        titleBar.setExt("", false, this);
        loginText.setOnClickListener(this);
        registerText.setOnClickListener(this);
        qqText.setOnClickListener(this);
        weiboText.setOnClickListener(this);
        weixinText.setOnClickListener(this);
    }

    @Override
    protected void handleMessage(int what, Message msg) {
    }

    @Override
    public void onClick(View v) {
        // When TimeFormatter reports a fast click, the click is dropped with a tip before anything
        // else runs.
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(activity, R.string.content_tip_is_fast);
            return;
        }
        // The keyboard is hidden for every button, including the ones that open another screen.
        ActivityUtils.hideSoftInput(activity);
        switch (v.getId()) {
            case R.id.alg_tv_login:
                // Only emptiness after trimming is checked here; onStart reads and trims the
                // fields again, so " abc " is sent as "abc".
                if (Ex.String().isEmpty(accountEdit.getText().toString().trim())) {
                    ToastUtils.show(activity, R.string.content_tip_not_empty_phone);
                } else if (Ex.String().isEmpty(passwordEdit.getText().toString().trim())) {
                    ToastUtils.show(activity, R.string.content_tip_not_empty_pwd);
                } else {
                    request("http://api.example/user/login.do", REQUEST_LOGIN, 102, false);
                }
                break;
            case R.id.alg_tv_register:
                Ex.Activity(mActivity).startForResult(RegisterActivity.class, REQUEST_REGISTER);
                break;
            case R.id.alg_tv_qq:
                // The shared QQ helper is set up again with the app ID on every tap, before login
                // starts.
                AuthTencent.getInstance(mActivity).init(QQ_APP_ID);
                AuthTencent.getInstance(mActivity).login(new IUiListener() {
                    @Override
                    public void onComplete(Object response) {
                        // The QQ response is turned into text and parsed as AuthTencentAccess; its
                        // openId and accessToken become the uid and token of the server login.
                        AuthTencentAccess access = Ex.T().getString2Cls(String.valueOf(response), AuthTencentAccess.class);
                        thirdLogin(TYPE_QQ, access.openId, access.accessToken);
                    }

                    @Override
                    public void onError(UiError error) {
                        ToastUtils.show(activity, error.errorMessage);
                    }

                    @Override
                    public void onCancel() {
                        ToastUtils.show(activity, R.string.content_tip_auth_cancel);
                    }
                });
                break;
            case R.id.alg_tv_weibo:
                AuthSina.getInstance(mActivity).init(WEIBO_APP_KEY, WEIBO_REDIRECT_URL);
                AuthSina.getInstance(mActivity).login(new WeiboAuthListener() {
                    @Override
                    public void onComplete(Bundle values) {
                        // The token is built from the bundle's access_token and uid values and
                        // stored with AccessTokenKeeper before the server login, so it is kept
                        // even if that login fails.
                        Oauth2AccessToken token = new Oauth2AccessToken(values.getString("access_token"), values.getString("uid"));
                        AccessTokenKeeper.writeAccessToken(mContext, token);
                        thirdLogin(TYPE_WEIBO, token.getUid(), token.getToken());
                    }

                    @Override
                    public void onWeiboException(WeiboException e) {
                        ToastUtils.show(activity, e.getMessage());
                    }

                    @Override
                    public void onCancel() {
                        ToastUtils.show(activity, R.string.content_tip_auth_cancel);
                    }
                });
                break;
            case R.id.alg_tv_weixin:
                // WeChat answers through WXEntryActivity; a result with SettingThirdBindActivity's token
                // and openid keys signs in, anything else counts as cancelled.
                Ex.Activity(mActivity).startForResult(WXEntryActivity.class, REQUEST_WEIXIN);
                break;
        }
    }

    /**
     * Stores the third-party identity in fields because onStart, not this method, turns it into
     * request parameters.
     */
    private void thirdLogin(int type, String uid, String token) {
        authType = type;
        authUid = uid;
        accessToken = token;
        request("http://api.example/user/thirdLogin.do", REQUEST_THIRD_LOGIN, 102, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both SDK helpers see every result, whatever its request code, so their own authorization
        // answers reach them; the checks below handle only this screen's codes.
        AuthTencent.getInstance(mActivity).onActivityResult(requestCode, resultCode, data);
        AuthSina.getInstance(mActivity).onActivityResult(requestCode, resultCode, data);
        // A finished registration has already been saved through saveLogin, so this screen just
        // goes back as it does after a login.
        if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK) {
            backToCaller();
        } else if (requestCode == REQUEST_WEIXIN) {
            if (resultCode == RESULT_OK && data != null) {
                // WeChat's openid fills the uid slot, as QQ's openId and Weibo's uid do.
                thirdLogin(TYPE_WEIXIN, data.getStringExtra(SettingThirdBindActivity.EXTRA_OPEN_ID),
                        data.getStringExtra(SettingThirdBindActivity.EXTRA_ACCESS_TOKEN));
            } else {
                ToastUtils.show(activity, R.string.content_tip_auth_cancel);
            }
        }
    }

    @Override
    public Map<String, String> onStart(int what) {
        switch (what) {
            case REQUEST_LOGIN:
                // The fields are read here, when the parameters are built, not kept from the check
                // in onClick.
                return MgrNet.getAccountNet().getLoginParams(mContext,
                        accountEdit.getText().toString().trim(), passwordEdit.getText().toString().trim());
            case REQUEST_THIRD_LOGIN:
                return MgrNet.getAccountNet().getBindThirdParams(mContext, authUid, accessToken, authType);
        }
        // Any other request code gets null parameters.
        return null;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean isCache) {
        // 结果中含登录令牌，不写入日志
        LogUtils.log(TAG, " ====> what:{" + what + "}");
        // An empty body, a body that does not parse and a non-zero status all stop here without
        // saving anything; only a non-zero status shows the server's message, and an unparsed body
        // is only logged.
        if (Ex.String().isEmpty(result)) {
            ToastUtils.show(activity, R.string.content_tip_request_result_empty);
            return;
        }
        Result net = Ex.T().getString2Cls(result, Result.class);
        if (net == null || net.status != 0) {
            if (net == null) {
                LogUtils.log(TAG, " ====> 操作失败：net == null");
            } else {
                LogUtils.log(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                ToastUtils.showText(activity, net.message);
            }
            return;
        }
        // The request code picks the stored login type: REQUEST_LOGIN gives 1, and
        // REQUEST_THIRD_LOGIN, like any other code, gives 2.
        saveLogin(net.data, what == REQUEST_LOGIN ? 1 : 2);
        ToastUtils.show(activity, R.string.content_tip_login_success);
        backToCaller();
    }

    @Override
    public void onSuccess(int what, InputStream inputStream, HashMap<String, String> headers, boolean isCache) {
    }

    @Override
    public void onError(int what, int statusCode, String errorMsg) {
        LogUtils.log(TAG, "=e{" + statusCode + "}/mesaage{" + errorMsg + "}/what{" + what + "}");
        // A network error shows one generic tip and leaves the fields and third-party values as
        // they are, so the same tap can be tried again.
        ToastUtils.show(activity, R.string.content_tip_net_error);
    }

    @Override
    public void onReceiver(Intent intent) {
    }

    /** Type 4 opens the shop page the caller passed; then back to the caller. */
    private void backToCaller() {
        // Example: opened with login_type 4 and a URL, the shop page starts and this screen still
        // finishes; with type 4 but no URL, or any other type, it only goes back.
        String url = getIntent().getStringExtra(KEY_DATA);
        if (getIntent().getIntExtra(EXTRA_LOGIN_TYPE, 0) == 4 && !Ex.String().isEmpty(url)) {
            Intent intent = new Intent(mContext, WebYouZanActivity.class);
            intent.putExtra(WebYouZanActivity.SHOP_URL_KEY, url);
            startActivity(intent);
        }
        // RESULT_OK is set on every path here, so the caller can tell that a login happened.
        setResult(RESULT_OK);
        finish();
    }

    /** The answer of login and register: the session and the user. */
    static class NetLogin {
        String uid;
        String token;
        String imid;
        String impwd;
        String mobileNo;
        /**
         * picIp is stored as the user's userPicIp, and isAdmin and isOpenVideo become mIsAdmin and
         * mIsOpenVideo.
         */
        String picIp;
        int isAdmin;
        /** 1: may start a live show. */
        int isOpenVideo;
        NetUserInfo userInfo;
    }

    /**
     * Keeps the user of a login/register answer (loginType 1 phone/account, 2 third-party), logs it
     * into chat, and tells the screens.
     */
    static void saveLogin(Object data, int loginType) {
        // data is whatever Result parsed it into, so Gson writes it back to JSON, which is then
        // read again as NetLogin.
        NetLogin login = Ex.T().getString2Cls(new Gson().toJson(data), NetLogin.class);
        // The application's user object is changed in place, and saveUserInfo is called only after
        // every field is set.
        KLApplication.AdminUser user = KLApplication.getAdminUser();
        user.uid = login.uid;
        user.token = login.token;
        user.imid = login.imid;
        user.impwd = login.impwd;
        user.mobileNo = login.mobileNo;
        user.userPicIp = login.picIp;
        user.mIsAdmin = login.isAdmin;
        user.mIsOpenVideo = login.isOpenVideo;
        user.mLoginType = loginType;
        user.userInfo = login.userInfo;
        // The answer must carry userInfo, because userName is taken from its nickname.
        user.userName = login.userInfo.nickname;
        KLApplication.saveUserInfo();
        // The follow and black list sync runs only after the new user has been saved.
        AttentionBlackDao.syncFromServer(KLApplication.getContext());
        // The chat result comes only through the callback: a failure is just logged, and the
        // refresh event below is posted without waiting for it.
        EMClient.getInstance().login(user.imid, user.impwd, new EMCallBack() {
            @Override
            public void onSuccess() {
                // Groups and conversations are loaded only after the chat login succeeds.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
            }

            @Override
            public void onError(int code, String message) {
                LogUtils.debug(TAG, "IM-LoginActivity-Error:code:" + code + ",message:" + message);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        // Posted last, after the user is saved, so listeners can refresh their user views.
        BusUtils.post(new UserRefreshEvent());
    }

    @Override
    protected String getPageName() {
        return TAG;
    }
}
