/*
 * Registers a phone number with an SMS code and a password, then signs the new user in. The
 * get-code button sends a code request and, on success, disables itself for a 60-second countdown.
 * The OK button checks the fields and sends the registration, with the country code picked through
 * CountryChooseActivity. onStart builds each request's parameters from the current fields.
 * onSuccess applies the same Result checks as LoginActivity and then either starts the countdown
 * or calls LoginActivity.saveLogin with type 1 and finishes with RESULT_OK.
 */
package com.dalbero.app.ui.login;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.mgr.MgrNet;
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
 * 注册: country code, phone, SMS code and password. A registered user is logged in at once (as
 * LoginActivity does) and the screen goes back to the one that opened it (RESULT_OK).
 */
public class RegisterActivity extends KLBaseSwipeBackActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {

    public static final String TAG = RegisterActivity.class.getSimpleName();

    /**
     * REQUEST_SEND_CODE and REQUEST_REGISTER are network request codes; REQUEST_COUNTRY is an
     * activity request code, checked only in onActivityResult.
     */
    private static final int REQUEST_SEND_CODE = 1;
    private static final int REQUEST_REGISTER = 2;
    private static final int REQUEST_COUNTRY = 101;

    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;
    @ViewInject(R.id.arg_tv_country)
    private TextView countryText;
    @ViewInject(R.id.arg_et_phone)
    private EditText phoneEdit;
    @ViewInject(R.id.arg_et_code)
    private EditText codeEdit;
    @ViewInject(R.id.arg_tv_get_code)
    private TextView getCodeView;
    @ViewInject(R.id.arg_et_password)
    private EditText passwordEdit;
    @ViewInject(R.id.arg_tv_ok)
    private TextView okView;

    /** The calling code CountryChooseActivity returns, e.g. "+86". */
    private String countryCode = "+86";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initListener() {
        registerCallbacks(this, this);
    }

    @Override
    protected void initView() {
        titleBar.setTitle(Ex.Android(mContext).string(R.string.layout_title_register), true);
        titleBar.setExt("", false, this);
        // The label starts as China with +86, which matches the default countryCode, until a
        // country is picked.
        countryText.setText("中国(+86)");
        countryText.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
        okView.setOnClickListener(this);
    }

    @Override
    protected void handleMessage(int what, Message msg) {
    }

    @Override
    public void onClick(View v) {
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(activity, R.string.content_tip_is_fast);
            return;
        }
        ActivityUtils.hideSoftInput(activity);
        // Phone and password are read on every click, even for the country button, so the checks
        // below test the same trimmed text.
        String phone = phoneEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        switch (v.getId()) {
            case R.id.arg_tv_country:
                Ex.Activity(mActivity).startForResult(CountryChooseActivity.class, REQUEST_COUNTRY);
                break;
            case R.id.arg_tv_get_code:
                // Only the phone is needed to ask for a code.
                if (Ex.String().isEmpty(phone)) {
                    ToastUtils.show(activity, R.string.content_tip_not_empty_phone);
                } else {
                    request("http://api.example/user/getCode.do", REQUEST_SEND_CODE, 103, false);
                }
                break;
            case R.id.arg_tv_ok:
                // Checks run in order (phone, code, password, length) and the first failure shows
                // its tip. For example, " abc12 " trims to five characters and stops at the length
                // check.
                if (Ex.String().isEmpty(phone)) {
                    ToastUtils.show(activity, R.string.content_tip_not_empty_phone);
                } else if (Ex.String().isEmpty(codeEdit.getText().toString().trim())) {
                    ToastUtils.show(activity, R.string.content_tip_not_empty_code);
                } else if (Ex.String().isEmpty(password)) {
                    ToastUtils.show(activity, R.string.content_tip_not_empty_pwd);
                } else if (password.length() < 6) {
                    ToastUtils.show(activity, R.string.content_tip_not_is_pwd);
                } else {
                    request("http://api.example/user/register.do", REQUEST_REGISTER, 102, false);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CountryChooseActivity answers with its own result code 0; Back gives no data.
        if (requestCode == REQUEST_COUNTRY && data != null && data.getStringExtra("numbers") != null) {
            // The label and countryCode change together, so the country shown matches the code
            // sent with the registration.
            countryText.setText(data.getStringExtra("country"));
            countryCode = data.getStringExtra("numbers");
        }
    }

    @Override
    public Map<String, String> onStart(int what) {
        // Parameters come from the fields as they are now, not from the values checked in onClick.
        String phone = phoneEdit.getText().toString().trim();
        switch (what) {
            case REQUEST_SEND_CODE:
                // type 2: 注册
                return MgrNet.getAccountNet().getCodeParams(mContext, phone, 2);
            case REQUEST_REGISTER:
                // The registration carries the countryCode picked last, or "+86" if none was
                // picked.
                return MgrNet.getAccountNet().getRegisterParams(mContext, phone,
                        passwordEdit.getText().toString().trim(), codeEdit.getText().toString().trim(), countryCode);
        }
        return null;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean isCache) {
        // 结果中含登录令牌，不写入日志
        LogUtils.log(TAG, " ====> what:{" + what + "}");
        if (Ex.String().isEmpty(result)) {
            ToastUtils.show(activity, R.string.content_tip_request_result_empty);
            return;
        }
        Result net = Ex.T().getString2Cls(result, Result.class);
        if (net == null || net.status != 0) {
            if (net == null) {
                LogUtils.log(TAG, " ====> 操作失败：net == null");
            } else {
                LogUtils.log(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                ToastUtils.showText(activity, net.message);
            }
            return;
        }
        // Reached only with a parsed answer whose status is 0.
        switch (what) {
            case REQUEST_SEND_CODE:
                ToastUtils.show(activity, R.string.content_tip_get_code_success);
                // The button stays disabled until the countdown reaches zero, so no new code can
                // be asked for in the meantime.
                getCodeView.setEnabled(false);
                handler.postDelayed(new Runnable() {
                    // The count lives in the Runnable, which reposts itself each second. It shows
                    // 59S one second after success, then 58S and so on; on the 60th run the count
                    // reaches 0 and the button gets its label back.
                    private int countdown = 60;

                    @Override
                    public void run() {
                        countdown--;
                        if (countdown == 0) {
                            getCodeView.setText(R.string.layout_get_code);
                            getCodeView.setEnabled(true);
                        } else {
                            getCodeView.setText(countdown + "S");
                            handler.postDelayed(this, 1000);
                        }
                    }
                }, 1000);
                break;
            case REQUEST_REGISTER:
                // Registration answers share the login data shape, so saveLogin keeps the user
                // with login type 1 (phone/account).
                LoginActivity.saveLogin(net.data, 1);
                ToastUtils.show(activity, R.string.content_tip_register_success);
                // LoginActivity's REQUEST_REGISTER check sees this RESULT_OK and goes back to its
                // own caller in turn.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(int what, InputStream inputStream, HashMap<String, String> headers, boolean isCache) {
    }

    @Override
    public void onError(int what, int statusCode, String errorMsg) {
        LogUtils.log(TAG, "=e{" + statusCode + "}/mesaage{" + errorMsg + "}/what{" + what + "}");
        // A failed code request never disables the button, so the user can ask again.
        ToastUtils.show(activity, R.string.content_tip_net_error);
    }

    @Override
    public void onReceiver(Intent intent) {
    }

    @Override
    protected String getPageName() {
        return TAG;
    }
}
