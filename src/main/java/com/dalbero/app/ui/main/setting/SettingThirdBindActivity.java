/*
 * Shows whether the signed-in user has Weibo, WeChat and QQ accounts bound, and lets the user bind
 * or unbind each one. refreshBindStatus resets all three labels to not-bound and fetches the list;
 * updateBindState then marks matching labels as bound and stores each record as the view's tag.
 * Tapping a row while logged in records bindType and opens a confirm dialog with this as its
 * listener, so the dialog's wopd_tv_bind click comes back to the same onClick. That click either
 * unbinds, using the tagged record's auth_uid, or starts binding. For WeChat, a broadcast carrying
 * token and open id reaches onReceiver and is posted to the handler, and handleMessage sends the
 * bind request. After a successful bind or unbind the list is fetched again.
 */
package com.dalbero.app.ui.main.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.f.ae;
import com.ab.f.f;
import com.ab.f.u_2;
import com.dalbero.app.R;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.AuthWeiXinAccess;
import com.dalbero.app.net.entry.NetBindThird;
import com.dalbero.app.net.entry.NetBindThirdList;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.util.ClickFilter;
import com.dalbero.app.widget.KLOperationDialog;
import com.dalbero.app.widget.KLTittleBar;
import com.dalbero.app.wxapi.WXEntryActivity;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 第三方绑定
 */
public class SettingThirdBindActivity extends KLBaseSwipeBackActivity implements View.OnClickListener,
        ExNetIble, ExReceiverIble {

    /**
     * TAG also prefixes the broadcast action and bundle keys below, so renaming the class changes
     * those strings too.
     */
    public static final String TAG = SettingThirdBindActivity.class.getSimpleName();

    // ==========================================================================
    // 静态变量定义区域
    /**
     * 微信
     */
    public static final int TYPE_WEIXIN = 1;

    /**
     * QQ
     */
    public static final int TYPE_QQ = 2;

    /**
     * 微博
     */
    public static final int TYPE_WEIBO = 3;

    /**
     * Request codes for the three server calls; each one selects a parameter set in onStart and a
     * branch in onSuccess.
     */
    private static final int WHAT_FETCH_THIRD_BIND_STATUS = 1;
    private static final int WHAT_FETCH_THIRD_ACCESS_TOKEN = 2;
    private static final int WHAT_THIRD_UNBIND = 3;

    /**
     * Handler message code for a WeChat authorisation, used only between onReceiver and
     * handleMessage.
     */
    private static final int WHAT_WEIXIN_AUTH = 1001;

    // ==========================================================================
    // 控件变量定义区域
    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;

    @ViewInject(R.id.asttb_rl_weibo)
    private RelativeLayout rlWeibo;

    @ViewInject(R.id.asttb_rl_weixin)
    private RelativeLayout rlWeixin;

    @ViewInject(R.id.asttb_rl_qq)
    private RelativeLayout rlQq;

    @ViewInject(R.id.asttb_tv_weibo)
    private TextView tvWeibo;

    @ViewInject(R.id.asttb_tv_weixin)
    private TextView tvWeixin;

    @ViewInject(R.id.asttb_tv_qq)
    private TextView tvQq;

    // ==========================================================================
    // 普通变量定义区域
    public static final String ACTION_WEIXIN_BIND = TAG
            + "action_weixin_bind";

    /**
     * Extra keys read in onReceiver; a sender that uses other keys leaves the token and open id
     * null.
     */
    public static final String BUNDLE_ACCESS_TOKEN = TAG
            + "bundle_access_token";

    public static final String BUNDLE_OPEN_ID = TAG
            + "bundle_open_id";

    /**
     * 绑定的第三方类型
     */
    private int bindType;

    /**
     * Set in handleMessage and read by onStart when the WHAT_FETCH_THIRD_ACCESS_TOKEN request
     * starts.
     */
    private String accessToken;

    /**
     * Shared by two requests: it holds the WeChat open id for binding and is overwritten with the
     * tagged record's auth_uid before an unbind.
     */
    private String openId;

    /**
     * Set to 1 in handleMessage for a WeChat authorisation and sent with the bind request.
     */
    private int authType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_third_bind;
    }

    @Override
    protected void initListener() {
        registerCallbacks(this, this);
    }

    @Override
    protected void initView() {
        // 设置topBar
        titleBar.setTitle(Ex.Android(context).getString(R.string.layout_title_setting_third_bind),
                true);
        titleBar.setExt("", false, this);

        rlQq.setOnClickListener(this);
        rlWeibo.setOnClickListener(this);
        rlWeixin.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // 加载第三方认证状态
        refreshBindStatus();
    }

    /**
     * onReceiver acts only on ACTION_WEIXIN_BIND, so this array and that check must name the same
     * string.
     */
    @Override
    protected String[] getNetUrls() {
        String[] netUrls = new String[] {
                ACTION_WEIXIN_BIND,
        };

        return netUrls;
    }

    @Override
    protected void handleMessage(int what, Message msg) {
        switch (what) {
            case WHAT_WEIXIN_AUTH: {
                // msg.obj is the AuthWeiXinAccess built in onReceiver; the cast assumes no other
                // sender uses WHAT_WEIXIN_AUTH.
                AuthWeiXinAccess access = (AuthWeiXinAccess) msg.obj;
                // 微信授权
                authType = 1;
                accessToken = access.accessToken;
                openId = access.openId;
                // Uses requestDefault rather than request. The reply arrives in onSuccess under
                // WHAT_FETCH_THIRD_ACCESS_TOKEN, which shows the bind tip and refreshes the list.
                requestDefault(
                        "http://app.example/user/thridBindExsitUser.do",
                        WHAT_FETCH_THIRD_ACCESS_TOKEN, 103,
                        false);
            }
                break;
        }

    }

    @Override
    public void onClick(View v) {
        if (ClickFilter.getInstance().isFastClick()) {
            ae.a(activity, R.string.content_tip_is_fast);
        } else {
            f.f(activity);
            switch (v.getId()) {

                case R.id.asttb_rl_qq: {
                    // Logged-out users are sent to login instead. The dialog wording is chosen by
                    // comparing the label with the bound string set in updateBindState: bound
                    // gives the unbind text, anything else the bind text.
                    if (KLApplication.isLogin()) {
                        String dialogText = tvQq.getText().toString().equals(Ex.Android(context).getString(R.string.layout_binded)) ? Ex.Android(context)
                                .getString(R.string.layout_dialog_third_unbind) : Ex.Android(context).getString(R.string.layout_dialog_third_bind);
                        bindType = TYPE_QQ;
                        // The dialog from getInstance is put in bind mode with this as listener,
                        // so its button returns here as wopd_tv_bind carrying the bindType stored
                        // just above.
                        KLOperationDialog.getInstance(activity).bindMode().setListener(this);
                        KLOperationDialog.getInstance(activity).show(dialogText);
                    } else {
                        KLApplication.toLogin(activity, TAG);
                    }
                }
                    break;
                case R.id.asttb_rl_weibo: {
                    if (KLApplication.isLogin()) {
                        String dialogText = tvWeibo.getText().toString()
                                .equals(Ex.Android(context).getString(R.string.layout_binded)) ? Ex.Android(context)
                                .getString(R.string.layout_dialog_third_unbind) : Ex.Android(context).getString(
                                R.string.layout_dialog_third_bind);

                        bindType = TYPE_WEIBO;

                        KLOperationDialog.getInstance(activity).bindMode().setListener(this);
                        KLOperationDialog.getInstance(activity).show(dialogText);
                    } else {
                        KLApplication.toLogin(activity, TAG);
                    }
                }
                    break;
                case R.id.asttb_rl_weixin: {
                    if (KLApplication.isLogin()) {
                        String dialogText = tvWeixin.getText().toString().equals(
                                Ex.Android(context).getString(R.string.layout_binded)) ? Ex
                                .Android(context).getString(R.string.layout_dialog_third_unbind) : Ex
                                .Android(context).getString(R.string.layout_dialog_third_bind);
                        bindType = TYPE_WEIXIN;
                        KLOperationDialog.getInstance(activity).bindMode().setListener(this);
                        KLOperationDialog.getInstance(activity).show(dialogText);
                    } else {
                        KLApplication.toLogin(activity, TAG);
                    }
                }
                    break;
                // Acts on the row chosen by bindType and decides again between bind and unbind
                // from the label text, not from the dialog wording.
                case R.id.wopd_tv_bind: {
                    KLOperationDialog.getInstance(activity).dismiss();
                    // QQ
                    if (bindType == TYPE_QQ) {
                        if (tvQq.getText().toString()
                                .equals(Ex.Android(context).getString(R.string.layout_binded))) {
                            // The tag is the record stored by updateBindState; if it is missing,
                            // nothing is sent even though the label reads bound.
                            NetBindThird netBindThird = (NetBindThird) tvQq.getTag();
                            if (netBindThird != null) {
                                openId = netBindThird.auth_uid;
                                request("http://app.example/user/updateThridBindStatus.do", WHAT_THIRD_UNBIND,
                                        false, 103, false);
                            }
                        } else {
                            bindQq();
                        }
                    }

                    // 微博
                    if (bindType == TYPE_WEIBO) {
                        if (tvWeibo.getText().toString()
                                .equals(Ex.Android(context).getString(R.string.layout_binded))) {
                            NetBindThird netBindThird = (NetBindThird) tvWeibo.getTag();
                            if (netBindThird != null) {
                                openId = netBindThird.auth_uid;
                                // 请求解绑接口
                                request("http://app.example/user/updateThridBindStatus.do", WHAT_THIRD_UNBIND,
                                        false, 103, false);
                            }
                        } else {
                            bindWeibo();
                        }
                    }

                    // 微信
                    if (bindType == TYPE_WEIXIN) {
                        if (tvWeixin.getText().toString()
                                .equals(Ex.Android(context).getString(R.string.layout_binded))) {
                            NetBindThird netBindThird = (NetBindThird) tvWeixin.getTag();
                            if (netBindThird != null) {
                                openId = netBindThird.auth_uid;
                                request("http://app.example/user/updateThridBindStatus.do", WHAT_THIRD_UNBIND,
                                        false, 103, false);
                            }
                        } else {
                            bindWeixin();
                        }
                    }
                }
                break;

                default:
                    break;
            }
        }

    }

    // ==========================================================================
    // 网络管理构造器、该Activity或者Fragment继承的接口实现
    // ==========================================================================
    @Override
    public Map<String, String> onStart(int what) {
        // Parameters are built when the request starts, from openId, accessToken and authType as
        // they are at that moment; unknown codes give null.
        Map<String, String> params = null;

        switch (what) {
            case WHAT_FETCH_THIRD_BIND_STATUS: {
                params = MgrNet.user().getThirdBindByUid(context);
            }
                break;
            case WHAT_FETCH_THIRD_ACCESS_TOKEN: {
                params = MgrNet.user().thirdBindExistUser(context,
                        openId, accessToken, authType);
            }
                break;
            case WHAT_THIRD_UNBIND: {
                params = MgrNet.user().updateThirdBindStatus(context, openId);
            }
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
        u_2.c(TAG, " ====> result:{" + result + "}/what:{"
                + what + "}");

        // 判空处理
        if (Ex.String().isEmpty(result)) {
            ae.a(activity,
                    R.string.content_tip_request_result_empty);
        } else {
            // 解析JSON
            Result tempResult = Ex.T().fromJson(result, Result.class);

            // Only status 0 runs a branch. A reply that cannot be parsed is only logged, while any
            // other status also shows the server's message.
            if (tempResult != null && tempResult.status == 0) {
                switch (what) {
                    case WHAT_FETCH_THIRD_BIND_STATUS:
                        // 取出绑定状态
                        Gson gson = new Gson();
                        // data is serialised back to JSON with Gson and parsed again as
                        // NetBindThirdList to get the typed list.
                        NetBindThirdList bindThirdList = Ex.T().fromJson(
                                gson.toJson(tempResult.data),
                                NetBindThirdList.class);

                        if (bindThirdList != null) {
                            // Only the records returned here are marked; the other labels keep the
                            // not-bound text set by refreshBindStatus.
                            updateBindState(bindThirdList.thridBindList);
                        }
                        break;
                    case WHAT_FETCH_THIRD_ACCESS_TOKEN:
                        ae.a(activity,
                                R.string.content_tip_third_bind_success);
                        // Fetches the list again so the labels and tags show the new binding.
                        refreshBindStatus();
                        break;
                    case WHAT_THIRD_UNBIND:
                        ae.a(activity,
                                R.string.content_tip_third_unbind_success);
                        refreshBindStatus();
                        break;
                }
            } else if (tempResult == null) {
                u_2.c(TAG, " ====> 操作失败：net == null");
            } else {
                u_2.c(TAG, " ====> 操作失败：status:{"
                        + tempResult.status + "}/message:{"
                        + tempResult.message + "}");
                ae.a(activity, tempResult.message);
            }
        }
    }

    @Override
    public void onSuccess(int what, InputStream result,
            HashMap<String, String> header, boolean isCache) {
    }

    @Override
    public void onError(int what, int e, String message) {
        u_2.c(TAG, "=e{" + e + "}/mesaage{"
                + message + "}/what{" + what + "}");
        ae.a(activity, message);
    }

    @Override
    public void onReceiver(Intent intent) {
        // 获取广播的action
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();

        // Only a matching action with extras is forwarded. The work is posted to the handler, so
        // the bind request starts from handleMessage and not inside the receiver callback.
        if (action.equals(ACTION_WEIXIN_BIND)
                && bundle != null) {
            AuthWeiXinAccess access = new AuthWeiXinAccess();
            access.accessToken = bundle
                    .getString(BUNDLE_ACCESS_TOKEN);
            access.openId = bundle.getString(BUNDLE_OPEN_ID);
            Message msg = handler.obtainMessage();
            msg.what = WHAT_WEIXIN_AUTH;
            msg.obj = access;
            handler.sendMessage(msg);
        }
    }

    // ==========================================================================
    // 事件传递、回传数据处理接口实现
    // ==========================================================================
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
    }

    /**
     * Labels are reset before the fetch, so a failed fetch leaves every row shown as not bound.
     * Tags keep their old records.
     */
    private void refreshBindStatus() {
        tvWeibo.setText(R.string.layout_not_bind);
        tvWeixin.setText(R.string.layout_not_bind);
        tvQq.setText(R.string.layout_not_bind);
        // 获取绑定状态
        request("http://app.example/user/getThridBindByUid.do",
                WHAT_FETCH_THIRD_BIND_STATUS, false, 103, false);
    }

    /**
     * Maps auth_id 0, 1 and 2 to Weibo, WeChat and QQ, a numbering different from the TYPE_
     * constants. A row is marked only when status is 1 and both auth_uid and auth_access_token are
     * non-empty. Example: a record with auth_id 2 and status 1 sets the QQ label to bound and tags
     * it with the record, while the same record with status 0 leaves QQ unchanged. A later record
     * with the same id replaces the earlier tag.
     */
    private void updateBindState(List<NetBindThird> thridBindList) {
        if (thridBindList != null && thridBindList.size() != 0) {
            int size = thridBindList.size();
            for (int i = 0; i < size; i++) {
                NetBindThird netBindThird = thridBindList
                        .get(i);
                if (netBindThird != null && !Ex.String().isEmpty(netBindThird.auth_uid)
                        && !Ex.String().isEmpty(netBindThird.auth_access_token)) {
                    // 微博
                    if (netBindThird.auth_id == 0
                            && netBindThird.status == 1) {
                        tvWeibo.setText(R.string.layout_binded);
                        tvWeibo.setTag(netBindThird);
                    }

                    // 微信
                    if (netBindThird.auth_id == 1
                            && netBindThird.status == 1) {
                        tvWeixin.setText(R.string.layout_binded);
                        tvWeixin.setTag(netBindThird);
                    }

                    // QQ
                    if (netBindThird.auth_id == 2
                            && netBindThird.status == 1) {
                        tvQq.setText(R.string.layout_binded);
                        tvQq.setTag(netBindThird);
                    }
                }
            }
        }
    }

    /**
     * Opens WXEntryActivity; the bind request itself is sent only after an ACTION_WEIXIN_BIND
     * broadcast reaches onReceiver.
     */
    private void bindWeixin() {
        Intent intent = new Intent(activity,
                WXEntryActivity.class);
        Ex.Activity(activity).start(intent);
    }

    private void bindWeibo() {

    }

    private void bindQq() {

    }
}
