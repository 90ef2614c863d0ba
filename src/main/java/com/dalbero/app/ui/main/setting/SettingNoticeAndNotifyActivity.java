/*
 * Notice-and-reminder settings screen with a title bar whose right button reports clicks to this
 * activity. It registers itself for network and receiver callbacks through registerIbles. onClick,
 * onStart and onSuccess each switch on an id with only a default branch, so onStart returns null
 * for every id. onSuccess still applies the shared Result check, and onError logs the error and
 * shows its message.
 */
package com.dalbero.app.ui.main.setting;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.ab.f.ae;
import com.ab.f.f;
import com.ab.f.u_2;
import com.dalbero.app.R;
import com.dalbero.app.util.ClickFilter;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.xutils.annotation.ViewInject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 设置--（通知与提醒）：
 */
public class SettingNoticeAndNotifyActivity extends KLBaseSwipeBackActivity implements View.OnClickListener, ExNetIble,
        ExReceiverIble {

    // TAG:
    public static final String TAG = SettingNoticeAndNotifyActivity.class
            .getSimpleName();

    // ui
    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_notice_and_notify;
    }

    @Override
    protected void init() {
        registerIbles(this, this);
    }

    @Override
    protected void initView() {
        // titleBar
        titleBar.setTitle(Ex.Android(context).string(R.string.layout_title_setting_notice_and_notify), true);
        // The right button gets empty text and this activity as its click listener.
        titleBar.setRightButton("", false, this);
    }

    @Override
    protected void initData() {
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

        // A click the filter treats as too fast shows a tip and returns before f.f(activity) is
        // reached.
        if (ClickFilter.getInstance().isFastClick()) {
            ae.a(activity, R.string.content_tip_is_fast);
            return;
        }

        f.f(activity);
        switch (v.getId()) {

            default:
                break;
        }

    }

    @Override
    public Map<String, String> onStart(int what) {

        // No request id has a case, so every call returns null parameters.
        Map<String, String> params = null;

        switch (what) {

            default:
                break;
        }

        return params;

    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {

        return null;

    }

    @Override
    public void onSuccess(int what, String result, boolean object) {

        u_2
                .c(TAG, " ====> result:{" + result + "}/what:{" + what + "}");

        Result net;

        // Empty reply, unparseable reply and nonzero status all end here. Only the empty and
        // nonzero-status cases show a message; the null parse is only logged.
        if (Ex.String().isEmpty(result)) {
            ae.a(activity, R.string.content_tip_request_result_empty);
            return;
        } else {
            net = Ex.T().getString2Cls(result,
                    Result.class);
            if (net == null || net.status != 0) {
                if (net == null)
                    u_2.c(TAG, " ====> 操作失败：net == null");
                else {
                    u_2.c(TAG, " ====> 操作失败：" + "status:{" + net.status + "}/"
                            + "message:{" + net.message + "}");
                    ae.a(activity, net.message);
                }
                return;
            }
        }

        switch (what) {

            default:
                break;

        }

    }

    @Override
    public void onSuccess(int what, InputStream result,
                          HashMap<String, String> headers, boolean object) {
    }

    @Override
    public void onError(int what, int code, String message) {

        // Every error is logged with its code, message and request id, and the message is shown to
        // the user.
        u_2
                .c(TAG, "=e{" + code + "}/" + "mesaage{" + message + "}/what{"
                        + what + "}");
        ae.a(activity,
                message);

    }

    @Override
    public void onReceiver(Intent data) {
    }

}
