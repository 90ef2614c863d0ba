/*
 * Screen where the user binds a mobile number by phone plus SMS code, driving a chain of requests
 * through one set of callbacks keyed by action code. Tapping get-code first sends a registration
 * check; only a number reported as not registered goes on to the send-code request, whose success
 * starts a one-second countdown on the button. Tapping OK sends the bind request; on success it
 * writes the number onto the admin user, posts a refresh event and closes the page. Request
 * parameters are built in onStart from the current field text, not from values captured at click
 * time.
 */
package com.dalbero.app.ui.me;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.event.UserRefreshEvent;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.BusUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.xutils.annotation.ViewInject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName:MeBindPhoneActivity
 * Package:com.dalbero.app.ui.me
 * Description:绑定手机页面
 */
public class MeBindPhoneActivity extends KLBaseSwipeBackActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {

    /**
     * Request codes passed as what to request and sendRequest and echoed back to onStart,
     * onSuccess and onError, which switch on them; the three values must stay distinct.
     */
    private static final int ACTION_BIND = 1;
    private static final int ACTION_SEND_CODE = 2;
    private static final int ACTION_CHECK_REG = 3;
    public static final String TAG = MeBindPhoneActivity.class.getSimpleName();
    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;
    @ViewInject(R.id.ambp_et_phone)
    private EditText phoneEdit;
    @ViewInject(R.id.ambp_et_code)
    private EditText codeEdit;
    @ViewInject(R.id.ambp_tv_get_code)
    TextView getCodeView;
    @ViewInject(R.id.ambp_tv_ok)
    private TextView okView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_bind_phone;
    }

    @Override
    protected void initListener() {
        registerCallbacks(this, this);
    }

    @Override
    protected void initView() {
        titleBar.setTitle(Ex.Android(mContext).string(R.string.layout_title_me_bind_phone), true);
        titleBar.setExt("", false, this);
        getCodeView.setOnClickListener(this);
        okView.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected String[] getNeedPermissions() {
        return super.getNeedPermissions();
    }

    @Override
    protected void handleMessage(int what, Message msg) {

    }

    @Override
    public void onClick(View v) {
        // Throttles taps before any validation, so a rapid second tap shows a tip instead of
        // firing a duplicate request.
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(activity, R.string.content_tip_is_fast);
            return;
        }
        ActivityUtils.hideSoftInput(activity);
        String mPhone = phoneEdit.getText().toString().trim();
        String mCode = codeEdit.getText().toString().trim();
        switch (v.getId()) {
            case R.id.ambp_tv_get_code:
                if (Ex.String().isEmpty(mPhone)) {
                    ToastUtils.show(activity, R.string.content_tip_not_empty_phone);
                } else if (mPhone.length() != 11) {
                    ToastUtils.show(activity, R.string.content_tip_not_is_phone);
                } else {
                    // Starts with the registration check rather than sending a code; onSuccess
                    // decides from its reply whether to request the code.
                    request("http://api.example/user/isReg.do", ACTION_CHECK_REG, 103, false);
                }
                break;
            case R.id.ambp_tv_ok:
                if (Ex.String().isEmpty(mPhone)) {
                    ToastUtils.show(activity, R.string.content_tip_not_empty_phone);
                } else if (Ex.String().isEmpty(mCode)) {
                    ToastUtils.show(activity, R.string.content_tip_not_empty_code);
                } else {
                    // Binding needs both fields non-empty but does not repeat the 11-character
                    // length check done for get-code.
                    request("http://api.example/user/accountMobileBind.do", ACTION_BIND, 103, false);
                }
                break;
        }
    }

    @Override
    public Map<String, String> onStart(int what) {
        // Stays null for an unknown what, so only the three declared actions get parameters.
        Map<String, String> mapPrams = null;
        String mPhone = phoneEdit.getText().toString().trim();
        String mCode = codeEdit.getText().toString().trim();
        switch (what) {
            case ACTION_BIND:
                // Binding passes the fixed country code "86" along with the phone and code read
                // from the fields when the request starts.
                mapPrams = MgrNet.getAccountNet().bindMobileParams(mContext, mPhone, "86", mCode);
                break;
            case ACTION_SEND_CODE:
                mapPrams = MgrNet.getAccountNet().getCodeParams(mContext, mPhone, 1);
                break;
            case ACTION_CHECK_REG:
                mapPrams = MgrNet.getAccountNet().isRegParams(mContext, mPhone);
                break;
        }
        return mapPrams;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean getCacheFromNet) {
        LogUtils.log(TAG, " ====> result:{" + result + "}/what:{" + what + "}");
        // An empty body and a parse that yields null are handled separately: the first shows a
        // toast, the second is only logged.
        if (Ex.String().isEmpty(result)) {
            ToastUtils.show(activity, R.string.content_tip_request_result_empty);
        } else {
            Result net = Ex.T().getString2Cls(result, Result.class);
            if (net != null && net.status == 0) {
                switch (what) {
                    case ACTION_BIND:
                        ToastUtils.show(activity, R.string.content_tip_bind_phone_success);
                        // Updates the cached admin user before posting the event, so subscribers
                        // that reload user data see the new number.
                        KLApplication.getAdminUser().mobileNo = phoneEdit.getText().toString().trim();
                        BusUtils.post(new UserRefreshEvent());
                        //绑定成功关闭当前页面
                        finish();
                        break;
                    case ACTION_SEND_CODE:
                        ToastUtils.show(activity, R.string.content_tip_get_code_success);
                        // Disables the button so no second code can be requested while the
                        // countdown runs.
                        getCodeView.setEnabled(false);
                        final int seconds = 60;
                        // The first tick runs after one second with countdown 60, showing 59S;
                        // each tick decrements and reschedules itself, so the label runs 59S down
                        // to 0S, and the tick after 0S restores the text and re-enables the
                        // button, about 61 seconds after success.
                        handler.postDelayed(new Runnable() {
                            private int countdown = seconds;

                            @Override
                            public void run() {
                                if (countdown == 0) {
                                    getCodeView.setText(R.string.layout_get_code);
                                    getCodeView.setEnabled(true);
                                } else {
                                    countdown--;
                                    getCodeView.setText(countdown + "S");
                                    handler.postDelayed(this, 1000);
                                }
                            }
                        }, 1000);
                        break;
                    case ACTION_CHECK_REG:
                        try {
                            // Reads isReg from the data object; if data lacks that key or is not a
                            // JSON object, the JSONException is only logged, so neither the tip
                            // nor a code request follows.
                            JSONObject obj = new JSONObject(net.data.toString());
                            boolean isFlag = obj.getBoolean("isReg");
                            if (isFlag) {
                                ToastUtils.show(activity, R.string.content_tip_register_ed);
                            } else {
                                // Fires the send-code request from inside the check's callback,
                                // chaining the two steps; its reply returns here as
                                // ACTION_SEND_CODE.
                                sendRequest("http://api.example/user/getCode.do", ACTION_SEND_CODE, false, 103, false);
                            }
                        } catch (JSONException e) {
                            LogUtils.log(TAG, "" + e.getMessage());
                        }
                        break;
                }
            } else {
                if (net == null) {
                    LogUtils.log(TAG, " ====> 操作失败：net == null");
                } else {
                    LogUtils.log(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                    // A non-zero status shows the server's message text; the countdown and page
                    // close run only for status 0.
                    ToastUtils.showText(activity, net.message);
                }
            }
        }
    }

    @Override
    public void onSuccess(int what, InputStream inputStream, HashMap<String, String> headers, boolean getCacheFromNet) {

    }

    @Override
    public void onError(int what, int statusCode, String errorMsg) {
        LogUtils.log(TAG, "=e{" + statusCode + "}/mesaage{" + errorMsg + "}/what{" + what + "}");
        // Every failed request gets the same generic network toast whatever the action, and the
        // get-code button stays enabled for a retry.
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
