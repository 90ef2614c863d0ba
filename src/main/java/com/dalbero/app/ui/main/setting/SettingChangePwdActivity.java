/*
 * Change-password screen for the logged-in account: one button requests a verification code and
 * the other submits a new password together with that code. onClick validates the input and starts
 * the request. onStart reads the two fields again and builds the parameters for the request id,
 * using the mobile number of KLApplication.getAdminUser(). onSuccess checks the shared Result
 * envelope and then either closes the screen after a password change or starts a 60-second
 * countdown on the code button.
 */
package com.dalbero.app.ui.main.setting;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.f.ae;
import com.ab.f.f;
import com.ab.f.u_2;
import com.dalbero.app.R;
import com.dalbero.app.util.ClickFilter;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.mgr.MgrNet;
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
 * 设置--（账号安全）-->> 修改密码：
 */
public class SettingChangePwdActivity extends KLBaseSwipeBackActivity implements
        View.OnClickListener, ExNetIble, ExReceiverIble {

    // request
    private final static int REQUEST_CHANGE_PWD = 1; // 修改密码
    /**
     * The ids are matched in onStart and onSuccess to choose the parameters and the follow-up
     * action.
     */
    private final static int REQUEST_GET_CODE = 2; // 获取验证码

    // TAG:
    public static final String TAG = SettingChangePwdActivity.class
            .getSimpleName();

    // ui
    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;
    @ViewInject(R.id.ascp_et_password)
    private EditText passwordEdit; // 密码
    @ViewInject(R.id.ascp_et_code)
    private EditText codeEdit; // 验证码
    @ViewInject(R.id.ascp_tv_get_code)
    TextView getCodeText; // 获取验证码
    @ViewInject(R.id.ascp_tv_ok)
    private TextView okText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_change_pwd;
    }

    @Override
    protected void init() {
        registerIbles(this, this);
    }

    @Override
    protected void initView() {
        // titleBar
        titleBar.setTitle(Ex.Android(context).string(R.string.layout_title_setting_change_pwd), true);
        // The title bar's submit control is registered with this listener, but onClick has no
        // branch for its id.
        titleBar.setSubmit("", false, this);
        getCodeText.setOnClickListener(this);
        okText.setOnClickListener(this);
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

        if (ClickFilter.getInstance().isFastClick()) {
            ae.a(activity, R.string.content_tip_is_fast);
            return;
        }

        f.f(activity);

        // 密码
        final String password = passwordEdit.getText().toString().trim();

        // 验证码
        final String code = codeEdit.getText().toString().trim();

        // Both fields are read before the switch, but the get-code branch uses neither and sends
        // its request without validation.
        switch (v.getId()) {

            // 获取验证码:
            case R.id.ascp_tv_get_code:
                request("https://app.example/user/getCode.do", REQUEST_GET_CODE,
                        103, false);
                break;

            // 修改:
            case R.id.ascp_tv_ok:

                // The checks run in order: empty password, empty code, trimmed length under 6,
                // then blanks. For example, " abc12 " trims to "abc12" with length 5 and is
                // rejected before any request.
                if (Ex.String().isEmpty(password)) {
                    ae.a(activity, R.string.content_tip_not_empty_pwd);
                    return;
                }

                if (Ex.String().isEmpty(code)) {
                    ae.a(activity, R.string.content_tip_not_empty_code);
                    return;
                }

                if (password.length() < 6) {
                    ae.a(activity, R.string.content_tip_not_is_pwd);
                    return;
                }

                // Because trim already removed blanks at both ends, this rejects a password with
                // blanks inside it.
                if (Ex.String().hasBlank(password)) {
                    ae.a(activity, R.string.content_tip_not_has_blank);
                    return;
                }

                request("https://app.example/user/updatePwd.do", REQUEST_CHANGE_PWD,
                        103, false);
                break;

            default:
                break;
        }

    }

    /**
     * The parameters use the field contents as they are when onStart runs, not the values
     * validated in onClick.
     */
    @Override
    public Map<String, String> onStart(int what) {

        // 密码
        final String password = passwordEdit.getText().toString().trim();

        // 验证码
        final String code = codeEdit.getText().toString().trim();

        Map<String, String> params = null;

        switch (what) {

            //修改密码
            case REQUEST_CHANGE_PWD:

                params = MgrNet.getAccountNet().updatePwdParams(context, KLApplication.getAdminUser().mobileNo, password, code);

                break;

            //获取验证码
            case REQUEST_GET_CODE:

                params = MgrNet.getAccountNet().getCodeParams(context, KLApplication.getAdminUser().mobileNo,3);

                break;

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

        if (Ex.String().isEmpty(result)) {
            ae.a(activity, R.string.content_tip_request_result_empty);
            return;
        } else {
            net = Ex.T().getString2Cls(result,
                    Result.class);
            // A null parse is only logged. A nonzero status is logged and its server message
            // shown. Either way the countdown never starts and the screen stays open.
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

            // 修改密码:
            case REQUEST_CHANGE_PWD:

                // 修改密码成功: 完成操作并finish掉当前页:
                ae.a(activity,
                        R.string.content_tip_change_pwd_success);
                finish();

                break;

            //获取验证码:
            case REQUEST_GET_CODE:

                ae.a(activity, R.string.content_tip_get_code_success);

                // 60s倒计时开始:
                getCodeText.setEnabled(false);

                // The runnable keeps its own counter, starting at 60. It first runs after 1 s and
                // shows "59S", then re-posts itself every second. After "0S" the next run restores
                // the label and enables the button, so the button is disabled for about 61 s.
                handler.postDelayed(new Runnable() {

                    private int secondsLeft = 60;

                    @Override
                    public void run() {

                        if (secondsLeft == 0) {
                            getCodeText.setText(R.string.layout_get_code);
                            getCodeText.setEnabled(true);
                        } else {
                            secondsLeft--;
                            getCodeText.setText(secondsLeft + "S");
                            handler.postDelayed(this, 1000);
                        }

                    }
                }, 1000);

                break;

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

        u_2
                .c(TAG, "=e{" + code + "}/" + "mesaage{" + message + "}/what{"
                        + what + "}");
        // A failed code request leaves the code button enabled, since it is disabled only after a
        // successful reply.
        ae.a(activity,
                message);

    }

    @Override
    public void onReceiver(Intent data) {
    }

}
