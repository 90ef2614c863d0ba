/*
 * Shows the app's version, opens bundled HTML pages in WebActivity and asks the server whether a
 * newer version exists. initData sends the version request at once. onStart supplies MgrNet's
 * version parameters, and onSuccess parses the Result envelope and then the NetAppUpdate inside
 * it. The isManualCheck flag is set only by tapping the version row, and it decides whether a
 * response just changes the update line or opens KLUpdateDialog. Server failures restore the
 * current-version text and toast the server message, while transport errors toast the error
 * string.
 */
package com.dalbero.app.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.callback.KLDialogCallback;
import com.dalbero.app.service.KLMainService;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetApp;
import com.dalbero.app.net.entry.NetAppUpdate;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.pub.WebActivity;
import com.dalbero.app.widget.KLTittleBar;
import com.dalbero.app.widget.KLUpdateDialog;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class SettingAboutActivity extends KLBaseSwipeBackActivity implements View.OnClickListener,
        ExNetIble,
        ExReceiverIble {
    public static final String TAG = SettingAboutActivity.class.getSimpleName();

    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;
    @ViewInject(R.id.asa_iv_icon)
    private ImageView ivIcon;
    @ViewInject(R.id.asa_rl_showVersion)
    private RelativeLayout rlShowVersion;
    @ViewInject(R.id.ast_tv_update)
    private EditText etUpdate;
    @ViewInject(R.id.asa_rl_show)
    private RelativeLayout rlShow;
    @ViewInject(R.id.asa_rl_help)
    private RelativeLayout rlHelp;
    @ViewInject(R.id.asa_tv_tip_user)
    private RelativeLayout rlTipUser;
    @ViewInject(R.id.asa_tv_tip_ser)
    private RelativeLayout rlTipSer;
    @ViewInject(R.id.asa_tv_version)
    private TextView tvVersion;

    /**
     * Request code passed to every sendRequest call here and matched in both onStart and
     * onSuccess; it is the only code this activity handles.
     */
    private static final int REQUEST_VERSION = 2;
    @ViewInject(R.id.ast_tv_update)
    private TextView tvUpdate;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_about;
    }

    @Override
    protected void initCallbacks() {
        registerCallbacks(this, this);
    }

    @Override
    protected void initView() {
        // Starts the update line as a current-version label with the installed version name; a
        // version response may later replace it with the update hint.
        tvUpdate.setText("当前版本：v"+Ex.Device(mContext).getVersionName());
        titleBar.setTitle(Ex.Android(mContext).string(R.string.layout_title_setting_about), true);
        titleBar.setExt("", false, this);
        tvVersion.setText("v" + Ex.Device(mContext).getVersionName());
        rlShowVersion.setOnClickListener(this);
        rlShow.setOnClickListener(this);
        rlHelp.setOnClickListener(this);
        rlTipUser.setOnClickListener(this);
        rlTipSer.setOnClickListener(this);
        // Long-pressing the icon hands the activity to TimeFormatter; returning false leaves the
        // long press unconsumed.
        ivIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                TimeFormatter.getInstance().handleLongClick(mActivity);
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        // Automatic check on opening; isManualCheck is still false here, so a successful response
        // only changes the update line and never opens the dialog.
        sendRequest("http://app.beautyapp.example/version/getVersionInfo.do", REQUEST_VERSION, false, 103, false);
    }

    @Override
    protected String[] getReceiverActions() {
        return super.getReceiverActions();
    }

    @Override
    protected void handleMessage(int what, Message msg) {

    }

    @Override
    public void onClick(View v) {
        // Debounce guard: taps that come too close together show a toast and are dropped before
        // any branch runs.
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(mActivity, R.string.content_tip_is_fast);
            return;
        }
        switch (v.getId()) {
            case R.id.asa_rl_showVersion:
                // Set before sending so the response opens the dialog; nothing resets it, so every
                // later version response in this activity also takes the dialog path.
                isManualCheck = true;
                sendRequest("http://app.beautyapp.example/version/getVersionInfo.do", REQUEST_VERSION, false, 103, false);
                break;
            case R.id.asa_rl_show:
                Bundle bundle1 = new Bundle();
                // The four web rows differ only in the asset page they pass; each sends KEY_TYPE 1
                // to WebActivity.
                bundle1.putString(WebActivity.KEY_URL, "file:///android_asset/fun.html");
                bundle1.putInt(WebActivity.KEY_TYPE, 1);
                Ex.Activity(mContext).startNew(WebActivity.class, bundle1);
                break;
            case R.id.asa_rl_help:
                Bundle bundle = new Bundle();
                bundle.putString(WebActivity.KEY_URL, "file:///android_asset/question.html");
                bundle.putInt(WebActivity.KEY_TYPE, 1);
                Ex.Activity(mContext).startNew(WebActivity.class, bundle);
                break;
            case R.id.asa_tv_tip_user:
                Bundle b = new Bundle();
                b.putString(WebActivity.KEY_URL, "file:///android_asset/user_protocol.html");
                b.putInt(WebActivity.KEY_TYPE, 1);
                Ex.Activity(mContext).startNew(WebActivity.class, b);
                break;
            case R.id.asa_tv_tip_ser:
                Bundle bind = new Bundle();
                bind.putString(WebActivity.KEY_URL, "file:///android_asset/privacy_protocol.html");
                bind.putInt(WebActivity.KEY_TYPE, 1);
                Ex.Activity(mContext).startNew(WebActivity.class, bind);
                break;
        }
    }

    @Override
    public Map<String, String> onStart(int what) {
        // Stays null for any request code other than REQUEST_VERSION.
        HashMap<String, String> map = null;
        switch (what) {
            case REQUEST_VERSION:
                map = MgrNet.getKLAppNet().buildVersionParams(mContext);
                break;
        }
        return map;
    }


    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }


    @Override
    public void onSuccess(int what, String responseInfo, boolean clearLastData) {
        LogUtils.debug(TAG, " ====> result:{" + responseInfo + "}/what:{" + what + "}");
        // A null or empty body gets a toast and is never parsed.
        if (Ex.String().isEmpty(responseInfo)) {
            ToastUtils.show(mActivity, R.string.content_tip_request_result_empty);
            return;
        }
        // Status 0 is the success case; a parse that yields null or any other status goes to the
        // failure branch.
        Result net = Ex.T().getString2Cls(responseInfo, Result.class);
        if (null != net && net.status == 0) {
            switch (what) {
                case REQUEST_VERSION:
                    // net.data is turned back into JSON with Gson and parsed again as
                    // NetAppUpdate, converting whatever untyped form the envelope parse produced
                    // into the typed class.
                    NetAppUpdate netApp = Ex.T().getString2Cls(
                            new Gson().toJson(net.data), NetAppUpdate.class);
                    if (null == netApp) {
                        return;
                    }
                    // A missing payload or versionInfo returns silently and leaves the update line
                    // unchanged.
                    final NetApp app = netApp.versionInfo;
                    if (null == app) {
                        return;
                    }
                    // Automatic path: the update line becomes the has-update hint in the kl_ff759f
                    // colour.
                    if (!isManualCheck) {
                        tvUpdate.setText(R.string.content_tip_has_update_app);
                        tvUpdate.setTextColor(Ex.Android(mContext).resources().getColor(R.color.kl_ff759f));
                    } else {
                        // force_update equal to 1 marks a forced update; the dialog receives that
                        // flag along with the description.
                        final boolean isForceVersion = app.force_update == 1;
                        KLUpdateDialog.getInstance(mActivity).showSelectDialog(app.description, isForceVersion,
                                new KLDialogCallback() {
                                    @Override
                                    public void onButtonClick(int s) {
                                        // OK sends UPDATE_ACTION with the version code and
                                        // download URL under KLMainService's keys. A forced update
                                        // then goes to the home screen without dismissing the
                                        // dialog, and an optional one dismisses it.
                                        if (s == KLDialogCallback.CLICK_OK) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString(KLMainService.UPDATE_VCODE_KEY, app.version_code);
                                            bundle.putString(KLMainService.UPDATE_DOWN_URL_KEY, app.download_url);
                                            Ex.Activity(mActivity).sendBroadcast(KLMainService.UPDATE_ACTION, bundle);
                                            if (app.force_update == 1) {
                                                Ex.Activity(mContext).goHome();
                                            }else{
                                                KLUpdateDialog.getInstance(mActivity).dismiss();
                                            }
                                        }
                                        // Cancel dismisses the dialog. For a forced update it also
                                        // closes all activities and this one, so the app cannot be
                                        // used without updating.
                                        if (s == KLDialogCallback.CLICK_CANCEL){
                                            KLUpdateDialog.getInstance(mActivity).dismiss() ;
                                            if (app.force_update == 1) {
                                                Ex.Activity(mContext).finishAll();
                                                finish();
                                            }

                                        }
                                    }
                                });
                    }
                    break;
            }
        } else {
            // An unparseable response is only logged, with no toast.
            if (null == net) {
                LogUtils.debug(TAG, " ====> 操作失败：net == null");
                return;
            }
            LogUtils.debug(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
            LogUtils.debug(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
            switch (what) {
                case REQUEST_VERSION:
                    // The failure path puts back the current-version text in kl_999999, undoing
                    // any earlier hint, then toasts the server message.
                    tvUpdate.setText("当前版本：v"+Ex.Device(mContext).getVersionName());
                    tvUpdate.setTextColor(Ex.Android(mContext).resources().getColor(R.color.kl_999999));
                    ToastUtils.show(mActivity, net.message);
                    break;
                default:
                    ToastUtils.show(mActivity, net.message);
                    break;
            }
        }
    }

    @Override
    public void onSuccess(int what, InputStream is, HashMap<String, String> m, boolean clearLastData) {

    }

    @Override
    public void onError(int what, int errorNo, String strMsg) {
        // Transport errors are logged and toasted; the update line keeps its current text.
        LogUtils.debug(TAG, "=e{" + errorNo + "}/mesaage{" + strMsg + "}/what{" + what + "}");
        ToastUtils.show(mActivity, strMsg);
    }

    @Override
    public void onReceiver(Intent intent) {
    }


    /**
     * Sends the same request as initData and leaves isManualCheck unchanged.
     */
    private void requestVersionInfo() {
        sendRequest("http://app.beautyapp.example/version/getVersionInfo.do", REQUEST_VERSION, false, 103, false);
    }

    // Set when the user taps the version row; then the update dialog is shown instead of only the hint text
    private boolean isManualCheck;
    @Override
    protected String getPageName() {
        return "aboutUS";
    }
}
