/*
 * Account and security settings screen: shows the bound phone number and opens phone binding or
 * password changing. initData copies the admin user's mobileNo from KLApplication into the phone
 * text. Clicks go to MeBindPhoneActivity or SettingChangePwdActivity depending on whether a number
 * is bound. The network callbacks are implemented, but this class sends no request, onStart
 * supplies no parameters, and onSuccess only reports failures.
 */
package com.dalbero.app.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.me.MeBindPhoneActivity;
import com.dalbero.app.ui.main.setting.SettingChangePwdActivity;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.xutils.annotation.ViewInject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class SettingAccountAndSecureActivity extends KLBaseSwipeBackActivity implements View.OnClickListener,
        ExNetIble,
        ExReceiverIble {
    public static final String TAG = SettingAccountAndSecureActivity.class.getSimpleName();

    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;

    @ViewInject(R.id.astaas_rl_phone)
    private RelativeLayout rlPhone;
    @ViewInject(R.id.astaas_rl_password)
    private RelativeLayout rlPassword;

    @ViewInject(R.id.astaas_tv_phone)
    private TextView tvPhone;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_account_and_secure;
    }


    @Override
    protected void initCallbacks() {
        registerCallbacks(this, this);
    }

    @Override
    protected void initView() {
        titleBar.setTitle(Ex.Android(mContext).string(R.string.layout_title_setting_account_and_secure), true);
        titleBar.setExt("", false, this);
        rlPhone.setOnClickListener(this);
        rlPassword.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        refreshPhone();
    }

    @Override
    protected String[] getReceiverActions() {
        // No broadcast actions are registered; onReceiver only reads the intent and acts on
        // nothing.
        return new String[0];
    }

    @Override
    protected void handleMessage(int what, Message msg) {
    }

    @Override
    public void onClick(View v) {
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(mActivity, R.string.content_tip_is_fast);
            return;
        }
        switch (v.getId()) {
            case R.id.astaas_rl_phone:
                // The phone row opens binding only when the label still equals the not-bound
                // string. refreshPhone overwrites the label only with a non-empty number, so once
                // a number is shown this tap does nothing.
                if (tvPhone.getText().toString().equals(Ex.Android(mContext).string(R.string.layout_not_bind))){
                    Ex.Activity(mActivity).start(MeBindPhoneActivity.class);
                }

                break;
            case R.id.astaas_rl_password:
                // The password row checks mobileNo itself rather than the label. With no number it
                // toasts and opens binding, otherwise it opens the change-password screen.
                if (Ex.String().isEmpty(KLApplication.getAdminUser().mobileNo)){
                    ToastUtils.show(mActivity,R.string.content_tip_setting_not_bind_phone);
                    Ex.Activity(mActivity).start(MeBindPhoneActivity.class);
                }else {
                    Ex.Activity(mActivity).start(SettingChangePwdActivity.class);
                }

                break;
        }
    }

    @Override
    public Map<String, String> onStart(int what) {
        // No request parameters for any request code.
        return null;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String responseInfo, boolean clearLastData) {
        LogUtils.debug(TAG, " ====> result:{" + responseInfo + "}/what:{" + what + "}");
        if (Ex.String().isEmpty(responseInfo)) {
            ToastUtils.show(mActivity, R.string.content_tip_request_result_empty);
            return;
        }
        Result net = Ex.T().getString2Cls(responseInfo, Result.class);
        // The success branch is empty, so a status of 0 has no effect here.
        if (null != net && net.status == 0) {
        } else {
            // An unparseable response is logged without a toast; a non-zero status toasts the
            // server message.
            if (null == net) {
                LogUtils.debug(TAG, " ====> 操作失败：net == null");
                return;
            }
            LogUtils.debug(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
            ToastUtils.show(mActivity, net.message);
        }
    }

    @Override
    public void onSuccess(int what, InputStream data, HashMap<String, String> headMaps, boolean clearLastData) {

    }

    @Override
    public void onError(int what, int errorNo, String strMsg) {
        // Transport errors are logged and their message is toasted.
        LogUtils.debug(TAG, "=e{" + errorNo + "}/mesaage{" + strMsg + "}/what{" + what + "}");
        ToastUtils.show(mActivity, strMsg);
    }


    @Override
    public void onReceiver(Intent intent) {
        String action = intent.getAction();
        Bundle extras = intent.getExtras();
    }

    /**
     * 刷新手机号
     */
    private void refreshPhone() {
        // Only initData calls this in this class. A null or empty number leaves the label text
        // from the layout, which the phone-row check above relies on.
        String phone = KLApplication.getAdminUser().mobileNo;
        if (!Ex.String().isEmpty(phone)) {
            tvPhone.setText(phone);
        }
    }

    @Override
    protected String getPageName() {
        return TAG;
    }
}
