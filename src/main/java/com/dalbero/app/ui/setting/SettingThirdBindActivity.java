/*
 * Shows which of three third-party accounts (Weibo, WeChat, QQ) are bound to the logged-in user
 * and lets the user bind or unbind each one. initData calls loadBindList. onSuccess and
 * showBindStatus turn the reply into each row's text and a tag holding the server record. Tapping
 * a row stores the platform in selectedPlatform and opens a confirm dialog; its button comes back
 * to onClick, which either sends an unbind request or starts the platform's login SDK, whose
 * callback calls bindThird. onStart builds each request's parameters later from the fields
 * authUid, accessToken and authType, so those must be set before startRequest, and every bind or
 * unbind success reloads the list.
 */
package com.dalbero.app.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.lib.AuthSina;
import com.dalbero.app.lib.AuthTencent;
import com.dalbero.app.lib.util.AccessTokenKeeper;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.AuthTencentAccess;
import com.dalbero.app.net.entry.NetBindThird;
import com.dalbero.app.net.entry.NetBindThirdList;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.login.LoginActivity;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.widget.KLOperationDialog;
import com.dalbero.app.widget.KLTittleBar;
import com.dalbero.app.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @类描述: 绑定第三方账号
 */
public class SettingThirdBindActivity extends KLBaseSwipeBackActivity
        implements View.OnClickListener, ExNetIble, ExReceiverIble {

    /*常量*/
    public static final int REQUEST_LOAD_LIST = 1; //加载第三方列表
    /**
     * These request codes are passed to startRequest and come back as the what argument of
     * onStart, onSuccess and onError, which switch on them to pick parameters and handling.
     */
    public static final int REQUEST_BIND = 2;      //绑定第三方
    public static final int REQUEST_UNBIND = 3;    //取消绑定

    private static final int WHAT_LOAD_LIST = 1;
    private static final int WHAT_BIND = 2;
    private static final int WHAT_UNBIND = 3;

    /**
     * The simple class name serves as the log tag, the page name and the source passed to
     * startLogin; the extra keys below are prefixed with it.
     */
    public static final String PAGE_TAG = SettingThirdBindActivity.class.getSimpleName();
    public static final String EXTRA_ACCESS_TOKEN = PAGE_TAG + "bundle_access_token";
    public static final String EXTRA_OPEN_ID      = PAGE_TAG + "bundle_open_id";

    /*控件*/
    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;
    /**
     * The three row layouts open the bind dialog; the TextViews below show each row's status and
     * carry its NetBindThird record as their tag.
     */
    @ViewInject(R.id.asttb_rl_weibo)
    private RelativeLayout weiboLayout;
    @ViewInject(R.id.asttb_rl_weixin)
    private RelativeLayout weixinLayout;
    @ViewInject(R.id.asttb_rl_qq)
    private RelativeLayout qqLayout;
    @ViewInject(R.id.asttb_tv_weibo)
    private TextView weiboText;
    @ViewInject(R.id.asttb_tv_weixin)
    private TextView weixinText;
    @ViewInject(R.id.asttb_tv_qq)
    private TextView qqText;

    /*变量*/
    private int selectedPlatform; //1:微信; 2:qq; 3:微博

    //请求参数
    private String authUid;
    /**
     * bindThird sets these before a bind request, and the unbind path also sets authUid; onStart
     * reads them when the request starts. authType numbers the platforms differently from
     * selectedPlatform, so one value must never be copied into the other.
     */
    private String accessToken;
    private int    authType; //授权类型：0-新浪微博授权，1-微信授权，2-QQ授权

    // activity: get layout
    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_third_bind;
    }

    @Override
    protected void initPresenter() {
        bindIbles(this, this);
    }

    // activity: init view
    @Override
    protected void initView() {
        //titlebar
        titleBar.setTitle(Ex.Android(mContext)
                            .string(R.string.layout_title_setting_third_bind), true);
        titleBar.setExt("", false, this);
        //Listener
        qqLayout     .setOnClickListener(this);
        weiboLayout  .setOnClickListener(this);
        weixinLayout .setOnClickListener(this);
    }

    // activity: init data
    @Override
    protected void initData() {
        //获取第三方绑定列表
        loadBindList();
    }

    /**
     * Returns an empty array, so this page asks for no permissions, unlike the other setting
     * pages, which return super.getPermissions().
     */
    @Override
    protected String[] getPermissions() {
        return new String[0];
    }

    // activity: handle message
    @Override
    protected void handleMessage(int what, Message msg) {
    }

    // activity: OnClick
    @Override
    public void onClick(View v) {
        // isFastClick throttles repeated taps; a rejected tap only shows a toast and runs none of
        // the branches below.
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(mActivity,R.string.content_tip_is_fast);
        }else{
            ActivityUtils.hideSoftInput(mActivity);

            String bindText;
            switch (v.getId()) {
                // The three row cases share one pattern. Without a login, startLogin opens the
                // login flow with PAGE_TAG and the method returns before any dialog. Otherwise the
                // dialog label is chosen by comparing the row's current text with the bound
                // string, so a bound row offers unbind and any other text offers bind.
                case R.id.asttb_rl_qq: //点击第三方登录：qq
                    if(!KLApplication.isLoggedIn()){
                        KLApplication.startLogin(mActivity, PAGE_TAG);
                        return;
                    }
                    //文字
                    if(qqText.getText().toString().equals(
                            Ex.Android(mContext).string(R.string.layout_binded)))
                        bindText = Ex.Android(mContext).string(R.string.layout_dialog_third_unbind);
                    else{
                        bindText = Ex.Android(mContext).string(R.string.layout_dialog_third_bind);
                    }
                    //弹窗对象
                    selectedPlatform = 2;
                    // The platform code is stored before the dialog opens because the dialog's
                    // button arrives as a later click that carries no platform of its own; this
                    // activity is passed to the dialog as its listener.
                    KLOperationDialog.getInstance(mActivity).showThirdBindDialog().
                            bindThirdBindListeners(this);
                    //绑定、解绑
                    KLOperationDialog.getInstance(mActivity).setBindText(bindText);
                    break;
                case R.id.asttb_rl_weibo: //微博
                    if(!KLApplication.isLoggedIn()){
                        KLApplication.startLogin(mActivity,PAGE_TAG);
                        return;
                    }
                    //文字
                    if(weiboText.getText().toString().equals(
                            Ex.Android(mContext).string(R.string.layout_binded)))
                        bindText = Ex.Android(mContext).string(R.string.layout_dialog_third_unbind);
                    else{
                        bindText = Ex.Android(mContext).string(R.string.layout_dialog_third_bind);
                    }
                    //弹窗对象
                    selectedPlatform = 3;
                    KLOperationDialog.getInstance(mActivity).showThirdBindDialog().
                            bindThirdBindListeners(this);
                    //绑定、解绑
                    KLOperationDialog.getInstance(mActivity).setBindText(bindText);
                    break;
                case R.id.asttb_rl_weixin: //微信
                    if(!KLApplication.isLoggedIn()){
                        KLApplication.startLogin(mActivity, PAGE_TAG);
                        return;
                    }
                    //文字
                    if(weixinText.getText().toString().equals(
                            Ex.Android(mContext).string(R.string.layout_binded)))
                        bindText = Ex.Android(mContext).string(R.string.layout_dialog_third_unbind);
                    else{
                        bindText = Ex.Android(mContext).string(R.string.layout_dialog_third_bind);
                    }
                    //弹窗对象
                    selectedPlatform = 1;
                    KLOperationDialog.getInstance(mActivity).showThirdBindDialog()
                            .bindThirdBindListeners(this);
                    //绑定、解绑
                    KLOperationDialog.getInstance(mActivity).setBindText(bindText);
                    break;


                // This is the dialog's confirm button. The three ifs test selectedPlatform
                // separately; it holds one value, so at most one branch runs, and none runs if no
                // row was tapped, since the field starts at 0. In each branch a row showing the
                // bound text is unbound, and any other text leads to a bind.
                case R.id.wopd_tv_bind: //绑定、解绑

                    KLOperationDialog.getInstance(mActivity).dismiss();
                    if (selectedPlatform == 2) {
                        //解绑
                        if(qqText.getText().toString().equals(
                                Ex.Android(mContext).string(R.string.layout_binded))){
                            // showBindStatus sets the tag; if it is missing, the unbind is skipped
                            // with no message. authUid is written before startRequest because
                            // onStart reads it when building the REQUEST_UNBIND parameters.
                            NetBindThird bindThird = (NetBindThird)qqText.getTag();
                            if(bindThird != null) {
                                authUid = bindThird.auth_uid;
                                startRequest("http://app.sample-host.example/user/updateThridBindStatus.do",
                                        REQUEST_UNBIND, false, 103, false);
                            }
                        }
                        //绑定
                        else{
                            bindQq();
                        }
                    }
                    if (selectedPlatform == 3) {
                        //解绑
                        if(weiboText.getText().toString().equals(
                                  Ex.Android(mContext).string(R.string.layout_binded))){
                            NetBindThird bindThird = (NetBindThird)weiboText.getTag();
                            if(bindThird != null) {
                                authUid = bindThird.auth_uid;
                                startRequest("http://app.sample-host.example/user/updateThridBindStatus.do",
                                        REQUEST_UNBIND, false, 103, false);
                            }
                        }
                        //绑定
                        else{
                            bindWeibo();
                        }
                    }
                    if (selectedPlatform == 1) {
                        //解绑
                        if(weixinText.getText().toString().equals(
                                Ex.Android(mContext).string(R.string.layout_binded))){
                            NetBindThird bindThird = (NetBindThird)weixinText.getTag();
                            if(bindThird != null) {
                                authUid = bindThird.auth_uid;
                                startRequest("http://app.sample-host.example/user/updateThridBindStatus.do",
                                        REQUEST_UNBIND, false, 103, false);
                            }
                        }
                        //绑定
                        else{
                            bindWeixin();
                        }
                    }
                    break;

            }
        }
    }

    // net: start params
    @Override
    public Map<String, String> onStart(int what) {
        // Returns null for an unknown code. Each case reads state set before startRequest: the
        // bind case uses authUid, accessToken and authType from bindThird, and the unbind case
        // uses only authUid.
        HashMap<String, String> params = null;
        switch (what) {
            case REQUEST_LOAD_LIST://获取已绑定第三方列表
                params = MgrNet.getUserNet().buildSignedUidParams(mContext);
                break;
            case REQUEST_BIND: //绑定第三方
                params = MgrNet.getAccountNet().getBindThirdParams(mContext, authUid, accessToken, authType);
                break;
            case REQUEST_UNBIND: //更新第三方绑定状态
                //解绑
                params = MgrNet.getAccountNet().getUpdateThirdBindStatusParams(mContext, authUid);
                break;
        }
        return params;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean isCache) {
        //结果中含第三方授权令牌，不写入日志
        LogUtils.log(
                PAGE_TAG, " ====> what:{" + what + "}");
        // An empty body only shows a toast. Otherwise the body is parsed into Result, and only
        // status 0 counts as success.
        if (Ex.String().isEmpty(result)) {
            ToastUtils.show(mActivity, R.string.content_tip_request_result_empty);
        }
        else{
            Result net = Ex.T().getString2Cls(result, Result.class);
            if(net != null && net.status == 0){
                switch (what){
                    case REQUEST_LOAD_LIST: //获取已绑定第三方列表
                        // net.data is an untyped object, so Gson turns it back into JSON and it is
                        // parsed again into NetBindThirdList to reach thridBindList.
                        NetBindThirdList thirdList = Ex.T().getString2Cls(
                                new Gson().toJson(net.data), NetBindThirdList.class);
                        if (thirdList != null) {
                            showBindStatus(thirdList.thridBindList);
                        }
                        break;
                    case REQUEST_BIND: //绑定第三方
                        ToastUtils.show(mActivity, R.string.content_tip_third_bind_success);
                        // Reloading resets all three rows and fetches the list again, so the row
                        // text, which decides bind versus unbind on the next tap, follows the
                        // server.
                        loadBindList();
                        break;
                    case REQUEST_UNBIND: //更新第三方绑定状态
                        ToastUtils.show(mActivity, R.string.content_tip_third_unbind_success);
                        loadBindList();
                        break;
                }
            }
            else{
                // A reply that fails to parse is only logged; a parsed reply with a non-zero
                // status also shows its message to the user.
                if(net == null){
                    LogUtils.log(PAGE_TAG, " ====> 操作失败：net == null");
                }
                else{
                    LogUtils.log(PAGE_TAG, " ====> 操作失败：status:{"+net.status+
                            "}/message:{"+net.message+"}");
                    ToastUtils.show(mActivity,net.message);
                }
            }
        }
    }

    @Override
    public void onSuccess(int what, InputStream is, HashMap<String, String> headers,
                          boolean isCache)
    {

    }

    @Override
    public void onError(int what, int code, String msg) {
        LogUtils.log(PAGE_TAG, "=e{" + code + "}/mesaage{" + msg + "}/what{" + what + "}");
        // Network failures for all three request types are reported the same way; no row text
        // changes, so the rows keep the state from the last load.
        ToastUtils.show(mActivity, msg);
    }

    @Override
    public void onReceiver(Intent intent) {
        intent.getAction();
        intent.getExtras();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to both the QQ and the Weibo helper, whose logins are started
        // in bindQq and bindWeibo.
        AuthTencent.getInstance(mActivity).onActivityResult(requestCode, resultCode, data);
        AuthSina.getInstance(mActivity).onActivityResult(requestCode, resultCode, data);
    }

    /*Other Medthods*/
    //加载第三方绑定列表：网络访问
    private void loadBindList(){
        // All rows are reset to not-bound before the request, so a platform missing from the
        // reply, or a reply that fails, leaves its row offering bind.
        weiboText.setText(R.string.layout_not_bind);
        weixinText.setText(R.string.layout_not_bind);
        qqText.setText(R.string.layout_not_bind);
        startRequest("http://app.sample-host.example/user/getThridBindByUid.do", REQUEST_LOAD_LIST, false, 103, false);
    }
    //显示第三方绑定状态
    private void showBindStatus(List<NetBindThird> bindThirds){
        // A null or empty list leaves every row at the not-bound text that loadBindList set.
        if(bindThirds == null || bindThirds.size() == 0){
            return;
        }

        int bindThirdCount = bindThirds.size();
        for(int i = 0;i < bindThirdCount; i++){
            NetBindThird bindThird = bindThirds.get(i);
            // Entries with no uid or token are ignored and never mark a row as bound; for example,
            // auth_id 2 with status 1 but an empty auth_access_token leaves the QQ row not bound.
            if(bindThird == null ||
                    Ex.String().isEmpty(bindThird.auth_uid)||
                    Ex.String().isEmpty(bindThird.auth_access_token)){
                continue;
            }

            //0新浪微博、1微信、2qq
            if(bindThird.auth_id == 0 && bindThird.status == 1){
                weiboText.setText(R.string.layout_binded);
                weiboText.setTag(bindThird);
            }
            if(bindThird.auth_id == 1 && bindThird.status == 1){
                weixinText.setText(R.string.layout_binded);
                weixinText.setTag(bindThird);
            }
            if(bindThird.auth_id == 2 && bindThird.status == 1){
                qqText.setText(R.string.layout_binded);
                qqText.setTag(bindThird);
            }
        }
    }
    //绑定微信
    private void bindWeixin(){
        //获取授权
        Intent intent = new Intent(mActivity, WXEntryActivity.class);
        // WeChat authorization is handed to WXEntryActivity. Nothing in this class calls bindThird
        // with type 1, and the WeChat row changes only on a later loadBindList.
        mActivity.startActivity(intent);

    }
    //绑定微博
    private void bindWeibo(){
        // init runs before every login with the key and redirect URL held on LoginActivity, and
        // login then reports through the listener below.
        AuthSina.getInstance(mActivity).init(LoginActivity.WEIBO_APP_KEY, LoginActivity.WEIBO_REDIRECT_URL);
        AuthSina.getInstance(mActivity).login(new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle values) {
                // The token is built from the access_token and uid bundle entries and saved with
                // AccessTokenKeeper, then bound with auth type 0.
                Oauth2AccessToken token = new Oauth2AccessToken(values.getString("access_token"), values.getString("uid"));
                AccessTokenKeeper.writeAccessToken(mContext, token);
                bindThird(0, token.getUid(), token.getToken());
            }

            @Override
            public void onWeiboException(WeiboException e) {
                ToastUtils.show(mActivity, e.getMessage());
            }

            @Override
            public void onCancel() {
                ToastUtils.show(mActivity, R.string.content_tip_auth_cancel);
            }
        });
    }
    //绑定qq
    private void bindQq(){
        AuthTencent.getInstance(mActivity).init(LoginActivity.QQ_APP_ID);
        AuthTencent.getInstance(mActivity).login(new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // The QQ response is turned into a string and parsed as AuthTencentAccess; its
                // openId becomes the uid sent with auth type 2.
                AuthTencentAccess access = Ex.T().getString2Cls(String.valueOf(response), AuthTencentAccess.class);
                bindThird(2, access.openId, access.accessToken);
            }

            @Override
            public void onError(UiError error) {
                ToastUtils.show(mActivity, error.errorMessage);
            }

            @Override
            public void onCancel() {
                ToastUtils.show(mActivity, R.string.content_tip_auth_cancel);
            }
        });
    }
    //授权成功后绑定
    private void bindThird(int type, String uid, String token){
        // The authorization is stored in the shared fields that onStart reads for REQUEST_BIND
        // before the request is started.
        authType = type;
        authUid = uid;
        accessToken = token;
        startRequest("http://app.sample-host.example/user/thridBindExsitUser.do", REQUEST_BIND, false, 103, false);
    }

    @Override
    protected String getPageName() {
        return PAGE_TAG;
    }

}
