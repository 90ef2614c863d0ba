/*
 * Binds a phone number to the signed-in account in two steps: sending a code, then binding. The
 * get-code tap checks the phone number, then asks the server whether it is already registered.
 * Only an unregistered number leads to the code request, whose success disables the button for a
 * countdown. The OK tap sends the phone and code for binding; on success the number is stored in
 * the app's user info, three refresh broadcasts are sent and the screen closes. onStart reads both
 * edit fields again when building each request's parameters.
 */
package com.dalbero.app.ui.main.me;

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
import com.dalbero.app.ui.main.FragmentMainLeft;
import com.dalbero.app.ui.main.setting.SettingAccountAndSecureActivity;
import com.dalbero.app.ui.main.setting.SettingActivity;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.xutils.annotation.ViewInject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：绑定手机号界面
 */
public class MeBindPhoneActivity extends KLBaseSwipeBackActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {

    // Label
    public static final String TAG = MeBindPhoneActivity.class.getSimpleName();

    // 事件类型
    private static final int TYPE_BIND_PHONE = 1;
    /**
     * Requests run as a chain: TYPE_CHECK_REGISTER starts first, and only its success with an
     * unregistered result leads to TYPE_GET_CODE.
     */
    private static final int TYPE_GET_CODE = 2;
    private static final int TYPE_CHECK_REGISTER = 3;

    // UI
    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;
    @ViewInject(R.id.ambp_et_phone)
    private EditText phoneEdit;
    @ViewInject(R.id.ambp_et_code)
    private EditText codeEdit;
    @ViewInject(R.id.ambp_tv_get_code)
    TextView getCodeText;
    @ViewInject(R.id.ambp_tv_ok)
    private TextView okText;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_bind_phone;
    }

    @Override
    protected void initEvent() {
        registerCallbacks(this, this);
    }

    @Override
    protected void initView() {
        // 标题
        titleBar.setTitle(Ex.Android(context).getString(R.string.layout_title_me_bind_phone), true);
        titleBar.setRightButton("", false, this);
        getCodeText.setOnClickListener(this);
        okText.setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected String[] getReceiverActions() {
        return super.getReceiverActions();
    }

    @Override
    protected void onHandleMessage(int what, Message msg) {

    }

    @Override
    public void onClick(View v) {
        // 快速点击过滤
        if (ClickFilter.getInstance().isFastClick()) {
            ae.a(activity, R.string.content_tip_is_fast);
            return;
        }

        f.f(activity);

        // These values are used only for validation. onStart reads the fields again, so the
        // request carries whatever text is present when it is built.
        String phone = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();

        switch (v.getId()) {
            case R.id.ambp_tv_get_code:
                if (Ex.String().isEmpty(phone)) {
                    ae.a(activity, R.string.content_tip_not_empty_phone);
                } else {
                    // Only the length is checked here, with exactly 11 characters required; the
                    // characters themselves are not checked.
                    if (phone.length() != 11) {
                        ae.a(activity, R.string.content_tip_not_is_phone);
                    } else {
                        // The code is not requested directly; the registration check decides in
                        // onSuccess whether to ask for it.
                        startSimpleRequest("http://app.beauty.example/user/isReg.do", TYPE_CHECK_REGISTER, 103, false);
                    }
                }
                break;
            case R.id.ambp_tv_ok:
                if (Ex.String().isEmpty(phone)) {
                    ae.a(activity, R.string.content_tip_not_empty_phone);
                } else if (Ex.String().isEmpty(code)) {
                    ae.a(activity, R.string.content_tip_not_empty_code);
                } else {
                    // Binding checks only that both fields are non-empty; the phone length is not
                    // checked again here.
                    startSimpleRequest("http://app.beauty.example/user/accountMobileBind.do", TYPE_BIND_PHONE, 103, false);
                }
                break;
            default:
                break;
        }
    }

    // ///////////////////////////////////// NET METHOD /////////////////////////////////

    @Override
    public Map<String, String> onStart(int what) {
        // These values are read at request time, which can differ from what onClick validated if
        // the user edited in between.
        String phone = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        Map<String, String> map = null;

        switch (what) {
            case TYPE_GET_CODE:
                map = MgrNet.user().getCodeParams(context, phone, 1);
                break;
            case TYPE_BIND_PHONE:
                map = MgrNet.user().bindMobileParams(context, phone, "86", code);
                break;
            case TYPE_CHECK_REGISTER:
                map = MgrNet.user().isRegisteredParams(context, phone);
                break;
        }

        return map;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean isCache) {
        u_2.c(TAG, " ====> result:{" + result + "}/what:{" + what + "}");

        if (Ex.String().isEmpty(result)) {
            ae.a(activity, R.string.content_tip_request_result_empty);
        } else {
            Result net = Ex.T().fromJson(result, Result.class);
            // A null parse or any nonzero status is a failure; a server message is shown only when
            // parsing succeeded.
            if (net == null || net.status != 0) {
                if (net == null) {
                    u_2.c(TAG, " ====> 操作失败：net == null");
                } else {
                    u_2.c(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                    ae.a(activity, net.message);
                }
            } else {
                switch (what) {
                    case TYPE_GET_CODE:
                        ae.a(activity, R.string.content_tip_get_code_success);
                        // Disabling the button prevents repeated code requests until the countdown
                        // restores it.
                        getCodeText.setEnabled(false);
                        // 60秒倒计时，结束后恢复获取验证码按钮
                        handler.postDelayed(new Runnable() {
                            // The counter lives inside this runnable. Each tick decrements it and
                            // reposts after 1000 ms, so the first tick shows 59S and the tick
                            // after 0S restores the button, 61 seconds after the success.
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
                    case TYPE_BIND_PHONE:
                        ae.a(activity, R.string.content_tip_bind_phone_success);

                        //更新本地用户信息
                        KLApplication.getUserInfo().mobileNo = phoneEdit.getText().toString().trim();
                        // These three broadcasts tell other screens that hold user info to refresh
                        // after the local change.
                        Ex.Activity(activity).sendBroadcast(FragmentMainLeft.ACTION_REFRESH, null);
                        Ex.Activity(activity).sendBroadcast(SettingAccountAndSecureActivity.ACTION_REFRESH, null);
                        Ex.Activity(activity).sendBroadcast(SettingActivity.ACTION_REFRESH, null);
                        finish();
                        break;
                    case TYPE_CHECK_REGISTER:
                        try {
                            // net.data's text must be a JSON object with a boolean isReg. If the
                            // key is missing or the text cannot be parsed, the catch below runs
                            // and no code is requested.
                            JSONObject jsonObject = new JSONObject(net.data.toString());
                            if (!jsonObject.getBoolean("isReg")) {
                                // The code request is sent only for a number the server reports as
                                // not registered.
                                startRequest("http://app.beauty.example/user/getCode.do", TYPE_GET_CODE, false, 103, false);
                            } else {
                                ae.a(activity, R.string.content_tip_register_ed);
                            }
                        } catch (JSONException e) {
                            u_2.c(TAG, e.getMessage());
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onSuccess(int what, InputStream result, HashMap<String, String> headers, boolean isCache) {

    }

    @Override
    public void onError(int what, int statusCode, String errorString) {
        u_2.c(TAG, "=e{" + statusCode + "}/mesaage{" + errorString + "}/what{" + what + "}");
        // A network failure changes no state, so the get-code button stays enabled and the user
        // can tap again.
        ae.a(activity, R.string.content_tip_net_error);
    }

    @Override
    public void onReceiver(Intent intent) {

    }

}
