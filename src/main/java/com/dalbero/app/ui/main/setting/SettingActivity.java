/*
 * Settings screen: most rows open a sub-screen, and the account, user and binding rows send a
 * logged-out user to login instead. refreshState shows or hides the logout row from the login
 * state, starts a cache-size calculation whose result comes back through the handler, and fires a
 * silent version check. The update row fires the same REQUEST_VERSION request with manualUpdate
 * set to true. The request id chooses the parameters in onStart and the branch in onSuccess.
 * manualUpdate, written by the caller and read in onSuccess, decides whether a newer version only
 * recolours the version text or opens the update dialog. An ACTION_REFRESH broadcast re-runs
 * refreshState through MSG_REFRESH.
 */
package com.dalbero.app.ui.main.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.a.b.b;
import com.ab.f.ae;
import com.ab.f.o;
import com.ab.f.u_2;
import com.dalbero.app.R;
import com.dalbero.app.util.ClickFilter;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.callback.KLDialogCallback;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetApp;
import com.dalbero.app.net.entry.NetAppUpdate;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.service.KLMainService;
import com.dalbero.app.ui.main.FragmentMainLeft;
import com.dalbero.app.ui.main.MainActivity;
import com.dalbero.app.widget.KLDialog;
import com.dalbero.app.widget.KLTittleBar;
import com.dalbero.app.widget.KLUpdateDialog;
import com.torsano.lib.core.callback.ExCacheCallback;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 设置：
 */
public class SettingActivity extends KLBaseSwipeBackActivity implements View.OnClickListener, ExNetIble,
        ExReceiverIble {

    // request
    private static final int REQUEST_LOGOUT = 1; // 退出登录
    /**
     * Request ids tag each loadRequest call and are matched again in onStart, onSuccess and
     * onError, so each id must stay distinct within this screen.
     */
    private static final int REQUEST_VERSION = 2; // 获取版本更新

    // handler
    private static final int MSG_REFRESH = 1001;// 刷新
    /**
     * Handler message codes travel through handleMessage, a separate channel from the request ids,
     * so the values 1001–1003 only need to differ from each other.
     */
    private static final int MSG_CLEAR_CACHE_DONE = 1002; // 清楚缓存完毕
    private static final int MSG_CACHE_SIZE = 1003;// 获取缓存目录的大小

    // TAG and ACTION:
    public static final String TAG = SettingActivity.class.getSimpleName();
    /**
     * The action string is TAG followed by "receiver_refresh". It is the only action returned by
     * getReceiverActions and is compared by equals in onReceiver.
     */
    public static final String ACTION_REFRESH = TAG + "receiver_refresh"; // 刷新界面

    // model:
    private boolean manualUpdate; // 手动更新->true/自动更新->false

    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;
    // 设置内容
    @ViewInject(R.id.ast_rl_set_account_and_secure)
    private RelativeLayout accountAndSecureLayout; // 账号与安全
    /**
     * accountAndSecureView is shown together with the account row. refreshState only ever sets
     * these two to VISIBLE, for login type 1, and never sets them back.
     */
    @ViewInject(R.id.ast_v_set_account_and_secure)
    private View accountAndSecureView;
    @ViewInject(R.id.ast_rl_set_bind)
    private RelativeLayout bindLayout; // 第三方账户绑定
    @ViewInject(R.id.ast_rl_set_video)
    private RelativeLayout videoLayout; // 视频
    @ViewInject(R.id.ast_rl_set_user_mimi)
    private RelativeLayout userMiMiLayout; // 用户和觅密
    @ViewInject(R.id.ast_rl_set_notice)
    private RelativeLayout noticeLayout; // 通知和提醒
    @ViewInject(R.id.ast_rl_set_cache)
    private RelativeLayout cacheLayout; // 清除缓存
    @ViewInject(R.id.ast_tv_cache_size)
    private TextView cacheSizeText; // 缓存大小
    @ViewInject(R.id.ast_rl_set_submit)
    private RelativeLayout submitLayout; // 提交建议
    @ViewInject(R.id.ast_rl_set_update)
    private RelativeLayout updateLayout; // 检查更新
    @ViewInject(R.id.ast_tv_update)
    private TextView updateText;
    @ViewInject(R.id.ast_rl_set_about)
    private RelativeLayout aboutLayout; // 关于
    @ViewInject(R.id.ast_rl_set_share)
    private RelativeLayout shareLayout; // 分享
    /**
     * Package-private. It is disabled while a logout request is outstanding and re-enabled by
     * onSuccess or onError when the request id is REQUEST_LOGOUT.
     */
    @ViewInject(R.id.ast_rl_set_logout)
    RelativeLayout logoutLayout; // 退出登录

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void init() {
        // Hands this activity, which implements both ExNetIble and ExReceiverIble, to the base
        // class; onStart/onSuccess/onError and onReceiver below are the callbacks those interfaces
        // declare.
        registerIbles(this, this);
    }

    @Override
    protected void initView() {
        // The initial label is "当前版本：v" followed by the value from Ex.Device(context).u(). It is
        // written again in the version-failure branch of onSuccess and replaced by a tip text when
        // an update is found.
        updateText.setText("当前版本：v" + Ex.Device(context).u());

        // titleBar
        titleBar.setTitle(Ex.Android(context).string(R.string.layout_title_setting),
                true);
        titleBar.setRightButton("", false, this);

        accountAndSecureLayout.setOnClickListener(this);
        bindLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        userMiMiLayout.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);
        cacheLayout.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        submitLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Running refreshState here means the first display already has the login-dependent rows,
        // a cache size and the automatic version check.
        refreshState();
    }

    @Override
    protected String[] getReceiverActions() {
        return new String[]{ACTION_REFRESH};
    }

    @Override
    protected void handleMessage(int what, Message msg) {
        switch (what) {

            case MSG_REFRESH:

                refreshState();

                break;

            case MSG_CLEAR_CACHE_DONE:

                // msg.obj is the success or failure string set by the cache callback. toString()
                // assumes it is non-null, and refreshState is re-run afterwards so the size is
                // recomputed.
                String message = msg.obj.toString();

                ae.a(activity, message);

                refreshState();

                break;

            case MSG_CACHE_SIZE:
                String cacheSize = msg.obj.toString();
                // An empty size string is shown as "0M" instead of leaving the label blank.
                if (!Ex.String().isEmpty(cacheSize))

                    cacheSizeText.setText(cacheSize);
                else

                    cacheSizeText.setText("0M");

                break;

            default:
                break;
        }
    }

    /**
     * Shared by initData, MSG_REFRESH and MSG_CLEAR_CACHE_DONE. Each call restarts the cache-size
     * calculation and resets manualUpdate to false before the version request, so a refresh never
     * opens the update dialog.
     */
    private void refreshState() {

        if (!KLApplication.isLogin())
            logoutLayout.setVisibility(View.GONE);// 不是登录状态-->>隐藏注销按钮
        else {
            logoutLayout.setVisibility(View.VISIBLE); // 登录状态-->>显示注销按钮

            // Only login type 1 reveals the account-and-security row.
            if (KLApplication.getUser().mLoginType == 1) {
                accountAndSecureLayout.setVisibility(View.VISIBLE);
                accountAndSecureView.setVisibility(View.VISIBLE);
            }
        }

        // The placeholder "计算中..." stays until MSG_CACHE_SIZE arrives with the computed size.
        cacheSizeText.setText("计算中...");
        // The runnable does not touch any view. It posts the size string as MSG_CACHE_SIZE so that
        // cacheSizeText is set inside handleMessage.
        Ex.Thread().a(new Runnable() {

            @Override
            public void run() {
                String cacheSize = Ex.File().a(
                        Ex.Cache(context).a().getAbsolutePath());
                Message msg = handler.obtainMessage();
                msg.what = MSG_CACHE_SIZE;
                msg.obj = cacheSize;
                handler.sendMessage(msg);
            }
        });

        // 检查版本更新
        manualUpdate = false;
        // manualUpdate must be false before this call, because onSuccess reads it to choose
        // between recolouring the text and showing the update dialog.
        loadRequest("https://app.example/version/getVersionInfo.do", REQUEST_VERSION, false, 103,
                false);

    }

    @Override
    public void onClick(View v) {

        // Applies to every row: a click the filter treats as too fast only shows a tip and nothing
        // else runs.
        if (ClickFilter.getInstance().isFastClick()) {
            ae.a(activity, R.string.content_tip_is_fast);
            return;
        }

        switch (v.getId()) {

            case R.id.ast_rl_set_account_and_secure:// 账号与安全

                // The account, user and binding rows share this pattern: a logged-out user is sent
                // to login with this screen's TAG, and only a logged-in user opens the sub-screen.
                if (!KLApplication.isLogin())

                    KLApplication.toLogin(activity, TAG);
                else

                    Ex.Activity(activity).b(
                            SettingAccountAndSecureActivity.class);

                break;

            case R.id.ast_rl_set_user_mimi:// 用户和觅密

                if (!KLApplication.isLogin())

                    KLApplication.toLogin(activity, TAG);
                else

                    Ex.Activity(activity).b(SettingUserMiMiActivity.class);

                break;

            case R.id.ast_rl_set_bind:// 第三方绑定

                if (!KLApplication.isLogin())

                    KLApplication.toLogin(activity, TAG);
                else

                    Ex.Activity(activity).b(SettingThirdBindActivity.class);

                break;

            // The video and notice rows open without any login check.
            case R.id.ast_rl_set_video:// 视频

                Ex.Activity(activity)
                        .b(SettingVideoActivity.class);

                break;

            case R.id.ast_rl_set_notice:// 通知和提醒

                Ex.Activity(activity).b(
                        SettingNoticeAndNotifyActivity.class);

                break;

            case R.id.ast_rl_set_cache:// 清理缓存

                // Clearing the cache asks for confirmation first; the dialog result decides
                // between clearing and just dismissing.
                KLDialog.getInstance(activity)
                        .show(Ex.Android(context)
                                        .a(R.string.content_tip_clear_cache),
                                Ex.Android(context).string(R.string.layout_clear),
                                Ex.Android(context).string(R.string.layout_cannel),
                                new KLDialogCallback() {

                                    @Override
                                    public void onResult(int which) {

                                        // On OK the cache directory clear reports success or
                                        // failure as MSG_CLEAR_CACHE_DONE, which shows the
                                        // matching string and recalculates the size.
                                        if (which == KLDialogCallback.BUTTON_OK) {
                                            // 清除缓存目录
                                            Ex.Cache(context).a(new ExCacheCallback() {

                                                @Override
                                                public void onSuccess() {
                                                    Message msg = handler.obtainMessage();
                                                    msg.what = MSG_CLEAR_CACHE_DONE;
                                                    msg.obj = Ex.Android(context).string(R.string.layout_clear_success);
                                                    handler.sendMessage(msg);
                                                }

                                                @Override
                                                public void onFail() {
                                                    Message msg = handler.obtainMessage();
                                                    msg.what = MSG_CLEAR_CACHE_DONE;
                                                    msg.obj = Ex.Android(context).string(R.string.layout_clear_fail);
                                                    handler.sendMessage(msg);
                                                }
                                            });

                                            // These further clearing calls run straight after the
                                            // directory clear is started, not from its callback.
                                            Ex.Cache(context).b();

                                            o.c();

                                            b.a().b();

                                            KLDialog
                                                    .getInstance(activity)
                                                    .dismiss();

                                        }

                                        // Cancel only dismisses. Any other which value leaves the
                                        // dialog as it is.
                                        if (which == KLDialogCallback.BUTTON_CANCEL)
                                            KLDialog
                                                    .getInstance(activity)
                                                    .dismiss();

                                    }
                                });

                break;

            case R.id.ast_rl_set_update:// 升级更新

                // 检查版本更新
                manualUpdate = true;
                // manualUpdate is set to true first, so a successful reply opens the update dialog
                // and a failed reply shows the server message.
                loadRequest("https://app.example/version/getVersionInfo.do", REQUEST_VERSION, false, 103,
                        false);

                break;
            case R.id.ast_rl_set_submit:// 提交建议

                Ex.Activity(activity).b(SettingSubmitActivity.class);

                break;

            case R.id.ast_rl_set_about:// 关于

                Ex.Activity(activity).b(SettingAboutActivity.class);

                break;

            case R.id.ast_rl_set_share:// 分享

                Ex.Activity(activity).b(SettingShareActivity.class);

                break;

            case R.id.ast_rl_set_logout:// 退出登录

                KLDialog
                        .getInstance(activity)
                        .show(Ex.Android(context)
                                        .a(R.string.content_tip_exit_login_is),
                                Ex.Android(context).string(R.string.layout_exit),
                                Ex.Android(context).string(R.string.layout_cannel),
                                new KLDialogCallback() {

                                    @Override
                                    public void onResult(int which) {

                                        if (which == KLDialogCallback.BUTTON_OK) {

                                            // The row is disabled after the dialog closes so that
                                            // a second logout cannot be sent before the first
                                            // reply or error re-enables it.
                                            KLDialog.getInstance(activity).dismiss();

                                            logoutLayout.setEnabled(false);

                                            loadRequest("https://app.example/user/logout.do",
                                                    REQUEST_LOGOUT,
                                                    false,
                                                    103,
                                                    false);

                                        }

                                        if (which == KLDialogCallback.BUTTON_CANCEL)
                                            KLDialog
                                                    .getInstance(activity)
                                                    .dismiss();

                                    }
                                });

                break;

            default:
                break;
        }

    }

    @Override
    public Map<String, String> onStart(int what) {

        // Unknown request ids return null parameters.
        Map<String, String> params = null;

        switch (what) {
            case REQUEST_LOGOUT:

                params = MgrNet.user().logoutParams(context);

                break;

            case REQUEST_VERSION:

                params = MgrNet.app().versionInfoParams(context);

                break;

            default:
                break;
        }

        return params;

    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        // No request here uses object parameters, so every id returns null.
        return null;

    }

    @Override
    public void onSuccess(int what, String result, boolean object) {

        u_2
                .c(TAG, " ====> result:{" + result + "}/what:{" + what + "}");

        // Only the logout reply re-enables the logout row.
        if (what == REQUEST_LOGOUT)
            logoutLayout.setEnabled(true);

        Result net;

        // An empty reply shows a generic tip and stops. For logout the row has already been
        // re-enabled just above.
        if (Ex.String().isEmpty(result)) {
            ae.a(activity,
                    R.string.content_tip_request_result_empty);
            return;
        } else {
            net = Ex.T().getString2Cls(result,
                    Result.class);
            // A reply that fails to parse, or whose status is not 0, counts as a failure. A null
            // parse is only logged, while a nonzero status is logged and handled per request
            // below.
            if (net == null || net.status != 0) {
                if (net == null) {
                    u_2
                            .c(TAG,
                                    " ====> 操作失败：net == null");
                } else {
                    u_2
                            .c(TAG,
                                    " ====> 操作失败：" + "status:{" + net.status
                                            + "}/" + "message:{" + net.message
                                            + "}");
                    switch (what) {
                        // A failed version check restores the plain version label in colour
                        // kl_999999. The server message is shown only for a manual check, so the
                        // automatic check fails silently.
                        case REQUEST_VERSION:
                            updateText.setText("当前版本：v"
                                    + Ex.Device(context).u());
                            updateText.setTextColor(Ex.Android(context).a()
                                    .getColor(R.color.kl_999999));
                            if (manualUpdate)
                                ae.a(activity,
                                        net.message);

                            break;

                        default:
                            ae.a(activity, net.message);

                            break;

                    }

                }

                return;
            }
        }

        // Reached only when status == 0, so net is non-null here.
        switch (what) {

            // 退出登录:
            case REQUEST_LOGOUT:

                // Logout success shows a tip, clears the login through KLApplication, broadcasts
                // FragmentMainLeft.ACTION_REFRESH, opens MainActivity and then closes this screen.
                ae.a(activity,
                        R.string.content_tip_logout_success);

                // 注销登录
                KLApplication.logout();

                // 刷新左边栏
                Ex.Activity(activity).a(
                        FragmentMainLeft.ACTION_REFRESH, null);

                // 启动Main

                Ex.Activity(activity).b(MainActivity.class);

                finish();

                break;

            // 版本更新:
            case REQUEST_VERSION:
                NetAppUpdate updateData = null;
                // net.data is serialised back to JSON with Gson so that getString2Cls can parse it
                // as NetAppUpdate. If that object or its versionInfo is null, the method returns
                // and the version label keeps its previous text.
                updateData = Ex.T().getString2Cls(new Gson().toJson(net.data),
                        NetAppUpdate.class);
                if (updateData == null)
                    return;
                final NetApp info = updateData.versionInfo;
                if (info == null)
                    return;

                // 获取版本更新信息成功

                if (!manualUpdate) {// 如果不是手动更新：只是更改 更新文本的颜色
                    // Automatic check: the label changes to the has-update tip in colour kl_ff759f
                    // and no dialog appears.
                    updateText.setText(R.string.content_tip_has_update_app);
                    updateText.setTextColor(Ex.Android(context).a()
                            .getColor(R.color.kl_ff759f));
                } else {// 执行更新程序
                    // Manual check: the update dialog shows info.description, and info is final so
                    // the callback can read it.
                    KLUpdateDialog.getInstance(activity).show(info.description,
                            new KLDialogCallback() {

                                @Override
                                public void onResult(int which) {
                                    // On OK the version code and download URL go out in a Bundle
                                    // with KLMainService.ACTION_UPDATE. When force_update is 1,
                                    // Ex.Activity(context).f() is called instead of dismissing the
                                    // dialog.
                                    if (which == KLDialogCallback.BUTTON_OK) {
                                        Bundle data = new Bundle();
                                        data.putString(KLMainService.KEY_VERSION_CODE,
                                                info.version_code);
                                        data.putString(
                                                KLMainService.KEY_DOWNLOAD_URL,
                                                info.download_url);
                                        Ex.Activity(activity).a(
                                                KLMainService.ACTION_UPDATE,
                                                data);

                                        // 强制升级
                                        if (info.force_update == 1)
                                            Ex.Activity(context).f();
                                        else
                                            KLUpdateDialog
                                                    .getInstance(activity).dismiss();
                                    }

                                    // Cancel always dismisses the dialog. When force_update is 1,
                                    // Ex.Activity(context).c() is also called and this screen
                                    // finishes.
                                    if (which == KLDialogCallback.BUTTON_CANCEL) {
                                        KLUpdateDialog
                                                .getInstance(activity).dismiss();

                                        // 强制升级
                                        if (info.force_update == 1) {
                                            Ex.Activity(context).c();

                                            SettingActivity.this.finish();
                                        }
                                    }
                                }
                            });
                }

                break;

            default:
                break;
        }

    }

    @Override
    public void onSuccess(int what, InputStream result,
                          HashMap<String, String> headers, boolean object) {

    }

    /**
     * A logout error re-enables the row so the user can try again. Every error is logged and its
     * message shown.
     */
    @Override
    public void onError(int what, int code, String message) {
        if (what == REQUEST_LOGOUT)
            logoutLayout.setEnabled(true);
        u_2.c(
                TAG,
                "=e{" + code + "}/" + "mesaage{" + message + "}/what{" + what
                        + "}");
        ae.a(activity, message);

    }

    @Override
    public void onReceiver(Intent data) {
        String action = data.getAction();
        Bundle bundle = data.getExtras();
        // getAction() is assumed non-null, and only ACTION_REFRESH triggers a refresh, sent
        // through the handler as MSG_REFRESH.
        if (action.equals(ACTION_REFRESH)) {

            // 刷新界面:
            handler.sendEmptyMessage(MSG_REFRESH);

        }
    }

}
