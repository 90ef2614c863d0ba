/*
 * Builds the account and security screen, which shows the bound phone number from KLApplication
 * and routes the phone and password rows. initData fills the phone label through refreshPhone. An
 * ACTION_REFRESH broadcast posts MSG_REFRESH_PHONE to handler, so the refresh also runs later from
 * handleMessage. onClick uses the label text or KLApplication's mobileNo to choose whether
 * MeBindPhoneActivity or SettingChangePwdActivity is passed to Ex.Activity(activity).b. The
 * network callbacks only parse and report a Result.
 */
package com.dalbero.app.ui.main.setting;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.f.ae;
import com.ab.f.u_2;
import com.dalbero.app.R;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.main.me.MeBindPhoneActivity;
import com.dalbero.app.util.ClickFilter;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.xutils.annotation.ViewInject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 账户与安全
 */
public class SettingAccountAndSecureActivity extends KLBaseSwipeBackActivity implements View.OnClickListener, ExNetIble,
        ExReceiverIble{

    /**
     * ACTION_REFRESH is the TAG joined directly to "receiver_refresh", giving
     * "SettingAccountAndSecureActivityreceiver_refresh" with no separator. MSG_REFRESH_PHONE
     * (1001) is the message code that the broadcast turns into a phone refresh.
     */
    public static final String TAG = SettingAccountAndSecureActivity.class.getSimpleName();
    //-----receiver-----
    public static final String ACTION_REFRESH = SettingAccountAndSecureActivity.TAG + "receiver_refresh";
    //-----custom code-----
    private static final int MSG_REFRESH_PHONE = 1001;
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_account_and_secure;
    }

    @Override
    protected void init() {
        //-----IBLE(网络请求接口)-----
        setIble(this, this);
    }

    @Override
    protected void initView() {
        titleBar.setTitle(Ex.Android(context).string(R.string.layout_title_setting_account_and_secure),true);
        titleBar.setRightText("", false, this);
        phoneLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        refreshPhone();
    }

    @Override
    protected String[] getReceiverActions() {
        // Returns only ACTION_REFRESH, unlike the about screen, which keeps the base list. That is
        // the one action onReceiver tests for.
        return new String[]{ACTION_REFRESH};
    }

    @Override
    protected void handleMessage(int what, Message msg) {
        // MSG_REFRESH_PHONE reruns refreshPhone to re-read mobileNo, and every other message code
        // is ignored.
        switch (what) {
            case MSG_REFRESH_PHONE:
                refreshPhone();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Checks fast clicks first, as in the about screen, so neither row reacts to a fast click.
        if (ClickFilter.getInstance().isFastClick()) {
            ae.a(activity, R.string.content_tip_is_fast);
            return;
        }

        switch (view.getId()) {
            case R.id.astaas_rl_phone:
                //手机绑定
                if(phoneView.getText().toString().equals(Ex.Android(context).string(R.string.layout_not_bind))){
                    Ex.Activity(activity).b(MeBindPhoneActivity.class);
                }
                break;

            // Changing the password needs a bound phone. With an empty mobileNo, a tip is shown,
            // MeBindPhoneActivity is passed on, and the method returns before
            // SettingChangePwdActivity is reached.
            case R.id.astaas_rl_password:
                //修改密码
                if (Ex.String().isEmpty(KLApplication.getInstance().mobileNo)) {
                    //手机号为空，先绑定手机
                    ae.a(activity, R.string.content_tip_setting_not_bind_phone);
                    Ex.Activity(activity).b(MeBindPhoneActivity.class);
                    return;
                }
                //已绑定，修改密码
                Ex.Activity(activity).b(SettingChangePwdActivity.class);
                break;

            default:
                break;
        }
    }

    @Override
    public Map<String, String> onStart(int what) {
        return null;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean isCache) {
        // The same Result handling as the about screen: an empty reply shows a tip, and a null
        // parse or non-zero status is logged and reported.
        u_2.c(TAG, " ====> result:{" + result + "}/what:{" + what + "}");
        if (Ex.String().isEmpty(result)) {
            ae.a(activity, R.string.content_tip_request_result_empty);
            return;
        }

        Result net = Ex.T().getString2Cls(result, Result.class);
        if (net == null || net.status != 0) {
            if (net == null) {
                u_2.c(TAG, " ====> 操作失败：net == null");
            } else {
                u_2.c(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                ae.a(activity, net.message);
            }
            return;
        }
    }

    @Override
    public void onSuccess(int what, InputStream stream, HashMap<String, String> headerMap, boolean isCache) {
    }

    @Override
    public void onError(int what, int error, String message) {
        // Logs the error code, message and request id, then passes the message to ae.a.
        u_2.c(TAG, "=e{" + error + "}/mesaage{" + message + "}/what{" + what + "}");
        ae.a(activity, message);
    }

    @Override
    public void onReceiver(Intent intent) {
        String action = intent.getAction();
        intent.getExtras();

        // Instead of calling refreshPhone directly, the receiver posts MSG_REFRESH_PHONE through
        // handler, so the label update happens in handleMessage.
        if (action.equals(ACTION_REFRESH)) {
            handler.sendEmptyMessage(MSG_REFRESH_PHONE);
        }
    }

    //-------------------------------自定义方法列表-------------------------------
    //刷新显示的手机号
    private void refreshPhone(){
        // The label is written only when mobileNo is non-empty. An empty number leaves whatever
        // text the label already shows, which keeps the layout_not_bind comparison in onClick true
        // for an unbound account.
        if(!Ex.String().isEmpty(KLApplication.getInstance().mobileNo)){
            phoneView.setText(KLApplication.getInstance().mobileNo);
        }
    }
    
    //-------------------------------控件对象(类属性)-------------------------------
    //自定义标题栏
    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;
    //手机号绑定
    @ViewInject(R.id.astaas_rl_phone)
    private RelativeLayout phoneLayout;
    //修改密码
    @ViewInject(R.id.astaas_rl_password)
    private RelativeLayout passwordLayout;
    //已经绑定/未绑定
    @ViewInject(R.id.astaas_tv_phone)
    private TextView phoneView;
    
}
