/*
 * Drives the settings screen: each row tap passes a fast-click throttle and, for account rows, a
 * login check before opening a page or a dialog. The clear-cache and logout dialogs report to
 * ClearCacheCallback and LogoutCallback, which call back into this activity's package-visible
 * views, handler and request method. Cache size is computed by CacheSizeLoader on a worker thread
 * and finished in handleMessage. Network replies arrive in onSuccess or onError keyed by the same
 * what code used to build parameters in onStart.
 */
package com.dalbero.app.ui.setting;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.event.CacheSizeEvent;
import com.dalbero.app.event.UserRefreshEvent;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetApp;
import com.dalbero.app.net.entry.NetAppUpdate;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.me.MeBlackListActivity;
import com.dalbero.app.ui.me.MeEditActivity;
import com.dalbero.app.ui.main.setting.SettingChangePwdActivity;
import com.dalbero.app.ui.main.setting.SettingSubmitActivity;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.widget.KLDialog;
import com.dalbero.app.widget.KLTittleBar;
import com.dalbero.app.widget.KLUpdateDialog;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.BusUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能: 设置页面框架
 * <p/>
 * 1. 包含与 SettingActivity 有关的网络API调用
 * <p/>
 * 2. 这里处理SettingActivity页面的点击事件
 */
public class SettingActivity extends KLBaseSwipeBackActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {

    /**
     * TAG
     */
    public static final String TAG = SettingActivity.class.getSimpleName();

    /**
     * WHAT : LOGOUT
     */
    static final int WHAT_LOGOUT = 1;

    /**
     * WHAT : CHECK_UPDATE
     */
    private static final int WHAT_CHECK_UPDATE = 2;

    /**
     * UPDATE_CACHE_SIZE_WHAT
     */
    static final int WHAT_UPDATE_CACHE_SIZE = 0X3EB;

    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;
    @ViewInject(R.id.as_rl_userinfo)
    private RelativeLayout userInfoLayout;
    @ViewInject(R.id.as_rl_userpassword_update)
    private RelativeLayout passwordUpdateLayout;
    @ViewInject(R.id.as_rl_set_cache)
    private RelativeLayout cacheLayout;
    /**
     * Package-visible because CacheSizeLoader writes it directly.
     */
    @ViewInject(R.id.ast_tv_cache_size)
    TextView cacheSizeText;
    @ViewInject(R.id.as_rl_yj_fankui)
    private RelativeLayout feedbackLayout;
    @ViewInject(R.id.as_rl_set_about)
    private RelativeLayout aboutLayout;
    @ViewInject(R.id.ast_rl_set_backlist_manager)
    private RelativeLayout blackListLayout;
    /**
     * Package-visible so LogoutCallback can disable it while a logout request is in flight.
     */
    @ViewInject(R.id.ast_rl_set_logout)
    RelativeLayout logoutLayout;
    @ViewInject(R.id.show_updatePass_line)
    private View passwordLine;
    /**
     * Injected from the same view id as passwordUpdateLayout, so hiding this hides the row that
     * listener is attached to.
     */
    @ViewInject(R.id.as_rl_userpassword_update)
    private RelativeLayout passwordUpdateItem;

    /**
     * flag     是否手动检查更新
     */
    private boolean manualCheck;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initEvents() {
        registerCallbacks(this, this);
    }

    @Override
    protected void initView() {
        // title bar
        titleBar.setTitle(Ex.Android(mContext).string(R.string.layout_title_setting), true);

        titleBar.setExt("", false, this);

        // view
        userInfoLayout.setOnClickListener(this);
        passwordUpdateLayout.setOnClickListener(this);
        cacheLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        blackListLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);

        // 登录类型为 2 时隐藏修改密码
        if (KLApplication.getAdminUser().mLoginType == 2) {
            passwordLine.setVisibility(View.GONE);
            passwordUpdateItem.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        // Cache size is computed on every page start.
        refreshCacheInfo();
    }

    @Override
    protected String[] getPermissions() {
        // Requests no runtime permissions.
        return new String[0];
    }

    @Override
    protected void handleMessage(int what, Message msg) {
        switch (what) {
            case WHAT_UPDATE_CACHE_SIZE:
                // Holds the two directory sizes summed by CacheSizeLoader; the app's internal
                // cache directory is measured here on the UI thread and added before formatting.
                long dataSize = (Long) msg.obj;
                // The view is null-checked because the message can arrive after the loader was
                // started, when the view may no longer be bound.
                if (cacheSizeText != null) {
                    File file = getCacheDir();
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    long total = Ex.File().getAutoFileOrFilesLongSize(file.getPath());
                    String totalStr = Ex.File().getFileSizelong2String(dataSize + total);
                    cacheSizeText.setText(totalStr);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Every tap is throttled first; a too-fast tap only shows a toast.
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(mActivity, R.string.content_tip_is_fast);
            return;
        }
        switch (v.getId()) {
            case R.id.as_rl_userinfo:
                // Profile, password, feedback and blacklist rows need a logged-in user and send
                // others to login tagged with this page; about and clear-cache do not.
                if (!KLApplication.isLoggedIn()) {
                    KLApplication.startLogin(mActivity, TAG);
                    break;
                }

                Ex.Activity(mActivity).start(MeEditActivity.class);
                break;
            case R.id.as_rl_userpassword_update:
                if (!KLApplication.isLoggedIn()) {
                    KLApplication.startLogin(mActivity, TAG);
                    break;
                }
                Ex.Activity(mActivity).start(SettingChangePwdActivity.class);
                break;
            case R.id.as_rl_set_cache:
                // The user's choice is handled in ClearCacheCallback.
                KLDialog.getInstance(mActivity).showSelectForClearDialog(
                        Ex.Android(mContext).string(R.string.content_tip_clear_cache),
                        Ex.Android(mContext).string(R.string.layout_cannel),
                        Ex.Android(mContext).string(R.string.layout_yes),
                        new ClearCacheCallback(SettingActivity.this));
                break;
            case R.id.as_rl_yj_fankui:
                if (!KLApplication.isLoggedIn()) {
                    KLApplication.startLogin(mActivity, TAG);
                    break;
                }

                Ex.Activity(mActivity).start(SettingSubmitActivity.class);
                break;
            case R.id.as_rl_set_about:
                Ex.Activity(mActivity).start(SettingAboutActivity.class);
                break;
            case R.id.ast_rl_set_backlist_manager:
                if (!KLApplication.isLoggedIn()) {
                    KLApplication.startLogin(mActivity, TAG);
                    break;
                }
                Ex.Activity(mActivity).start(MeBlackListActivity.class);
                break;
            case R.id.ast_rl_set_logout:
                // The user's choice is handled in LogoutCallback, which starts the WHAT_LOGOUT
                // request.
                KLDialog.getInstance(mActivity).showSelectDialog(
                        Ex.Android(mContext).string(R.string.content_tip_exit_login_is),
                        Ex.Android(mContext).string(R.string.layout_exit),
                        Ex.Android(mContext).string(R.string.layout_cannel),
                        new LogoutCallback(SettingActivity.this));
                break;
        }
    }

    @Override
    public Map<String, String> onStart(int what) {
        // Any what code other than the two below gets null parameters.
        Map<String, String> params = null;
        switch (what) {
            case WHAT_LOGOUT:
                params = MgrNet.getAccountNet().getLogoutParams(mContext);
                break;
            case WHAT_CHECK_UPDATE:
                params = MgrNet.getKLAppNet().buildVersionParams(mContext);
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
        LogUtils.log(TAG, " ====> result:{" + result + "}/what:{" + what + "}");

        // 再次点击即可再次触发
        if (what == WHAT_LOGOUT)
            logoutLayout.setEnabled(true);

        if (Ex.String().isEmpty(result)) {
            ToastUtils.show(mActivity, R.string.content_tip_request_result_empty);
            return;
        }

        Result net = Ex.T().getString2Cls(result, Result.class);
        // A parsed reply with status 0 means success; anything else falls to the branches below.
        if (net != null && net.status == 0) {
            switch (what) {
                case WHAT_LOGOUT:
                    ToastUtils.show(mActivity, R.string.content_tip_logout_success);

                    // User info and session are cleared before UserRefreshEvent is posted, so
                    // pages refreshing on that event see the logged-out state.
                    KLApplication.clearUserInfo();

                    KLApplication.clearSession(mContext);

                    // 通知页面刷新
                    BusUtils.post(new UserRefreshEvent());
                    finish();
                    break;
                case WHAT_CHECK_UPDATE:
                    // net.data is re-serialised to JSON and parsed again to get a typed
                    // NetAppUpdate from the generic data field.
                    NetAppUpdate update = Ex.T().getString2Cls(new Gson().toJson(net.data), NetAppUpdate.class);
                    if (update != null) {
                        NetApp version = update.versionInfo;
                        // The update dialog only appears when manualCheck is set; refreshCacheInfo
                        // resets it.
                        if (version != null && manualCheck) {
                            // force_update 1 marks a forced update; any other value is optional.
                            boolean forceUpdate = version.force_update == 1 ? true : false;
                            KLUpdateDialog.getInstance(mActivity).showSelectDialog(version.description, forceUpdate, new UpdateDialogCallback(SettingActivity.this, version));
                        }
                    }
                    break;
            }
        } else if (net == null) {
            // An unparsable reply is only logged, with no toast.
            LogUtils.log(TAG, " ====> 操作失败：net == null");
        } else {
            LogUtils.log(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
            switch (what) {
                case WHAT_CHECK_UPDATE:
                    // Failed update checks stay silent unless the check was manual; other failures
                    // always show the server message.
                    if (manualCheck) {
                        ToastUtils.show(mActivity, net.message);
                    }
                    break;
                default:
                    ToastUtils.show(mActivity, net.message);
            }
        }
    }

    @Override
    public void onSuccess(int what, InputStream result, HashMap<String, String> headers, boolean isCache) {
        // has header info
    }

    @Override
    public void onError(int what, int errorNo, String strMsg) {
        // 再次点击即可再次触发
        if (what == WHAT_LOGOUT)
            logoutLayout.setEnabled(true);
        LogUtils.log(TAG, "=e{" + errorNo + "}/mesaage{" + strMsg + "}/what{" + what + "}");
        ToastUtils.show(mActivity, strMsg);
    }

    @Override
    public void onReceiver(Intent intent) {
        intent.getAction();
        intent.getExtras();
    }

    /**
     * 提供设置页面初始化时 || 更新之后的缓存计算展示
     */
    final void refreshCacheInfo() {
        // The logout row is visible only for a logged-in user.
        if (!KLApplication.isLoggedIn()) {
            logoutLayout.setVisibility(View.GONE);
        } else {
            logoutLayout.setVisibility(View.VISIBLE);
            if (KLApplication.getAdminUser().mLoginType == 1) {

            }
        }

        // Placeholder shown until the worker's result arrives through the handler.
        cacheSizeText.setText("计算中...");
        // Must be called on the UI thread, since it writes views before handing the measuring to a
        // worker.
        Ex.Thread().execute(new CacheSizeLoader(this));
        // 重置手动检查更新标记
        manualCheck = false;
    }

    @Subscribe
    public void onCacheSizeEvent(CacheSizeEvent event) {
        if (cacheSizeText != null) {
            if (!Ex.String().isEmpty(event.size)) {
                cacheSizeText.setText(event.size);
            } else {
                cacheSizeText.setText("0M");
            }
        }
    }

    @Override
    protected String getPageName() {
        // Fixed page identifier, unlike the class-name tags of the other setting pages.
        return "personSetting";
    }
}
