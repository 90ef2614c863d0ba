/*
 * Setting page for notices and notifications with a title bar and the common network and receiver
 * callbacks. Clicks are throttled and hide the soft keyboard. Network replies are parsed into
 * Result and only failures are reported to the user.
 */
package com.dalbero.app.ui.setting;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.dalbero.app.R;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.xutils.annotation.ViewInject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能: 设置页面框架
 * <p/>
 * 1. 包含与 SettingNoticeAndNotifyActivity 有关的网络API调用
 * <p/>
 * 2. 这里处理SettingNoticeAndNotifyActivity页面的点击事件
 */
public class SettingNoticeAndNotifyActivity extends KLBaseSwipeBackActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {

    /**
     * TAG
     */
    public static final String TAG = SettingNoticeAndNotifyActivity.class.getSimpleName();

    /**
     * title
     */
    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_notice_and_notify;
    }

    @Override
    protected void initEvents() {
        registerCallbacks(this, this);
    }

    @Override
    protected void initView() {
        // title bar
        titleBar.setTitle(Ex.Android(mContext).string(R.string.layout_title_setting_notice_and_notify), true);

        titleBar.setExt("", false, this);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected String[] getPermissions() {
        // Permissions are left to the base activity.
        return super.getPermissions();
    }

    @Override
    protected void handleMessage(int what, Message msg) {

    }

    @Override
    public void onClick(View v) {
        // A too-fast tap only shows a toast and is otherwise ignored.
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(mActivity, R.string.content_tip_is_fast);
            return;
        }
        // Every accepted tap closes the soft keyboard.
        ActivityUtils.hideSoftInput(mActivity);
        v.getId();
    }

    @Override
    public Map<String, String> onStart(int what) {
        // Every request code gets null parameters.
        return null;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean isCache) {
        LogUtils.log(TAG, " ====> result:{" + result + "}/what:{" + what + "}");

        // An empty reply shows a toast and stops before parsing.
        if (Ex.String().isEmpty(result)) {
            ToastUtils.show(mActivity, R.string.content_tip_request_result_empty);
            return;
        }

        // A reply with status 0 produces no feedback; only parse failures are logged and non-zero
        // statuses also toast the server message.
        Result net = Ex.T().getString2Cls(result, Result.class);
        if (net == null) {
            LogUtils.log(TAG, " ====> 操作失败：net == null");
        } else if (net.status != 0) {
            LogUtils.log(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
            ToastUtils.show(mActivity, net.message);
        }
    }

    @Override
    public void onSuccess(int what, InputStream result, HashMap<String, String> headers, boolean isCache) {
        // has header info
    }

    @Override
    public void onError(int what, int errorNo, String strMsg) {
        LogUtils.log(TAG, "=e{" + errorNo + "}/mesaage{" + strMsg + "}/what{" + what + "}");
        // Network errors are logged and shown as a toast.
        ToastUtils.show(mActivity, strMsg);
    }

    @Override
    public void onReceiver(Intent intent) {
    }

    @Override
    protected String getPageName() {
        // Page name is the class's simple name.
        return TAG;
    }
}
