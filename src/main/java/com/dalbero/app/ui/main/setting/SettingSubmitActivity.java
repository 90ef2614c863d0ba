/*
 * Collects a feedback text and sends it to the server when the send action in the title bar is
 * tapped. onClick copies the text into the content field and, if it is not empty, starts the
 * WHAT_SUBMIT_OPINION request. onStart builds the parameters from that saved copy, so content must
 * be set before the request runs. A reply with status 0 shows a success tip and closes the screen.
 * Other replies and errors only show a message and leave the text in place for another try.
 */
package com.dalbero.app.ui.main.setting;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.ab.f.ae;
import com.ab.f.f;
import com.ab.f.u_2;
import com.dalbero.app.R;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.util.ClickFilter;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.xutils.annotation.ViewInject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class SettingSubmitActivity extends KLBaseSwipeBackActivity implements
        View.OnClickListener, ExNetIble, ExReceiverIble {

    public static final String TAG = SettingSubmitActivity.class
            .getSimpleName();

    // ==========================================================================
    // 静态变量定义区域 
    private static final int WHAT_SUBMIT_OPINION = 1;

    // ==========================================================================
    // 控件变量定义区域
    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;

    @ViewInject(R.id.asts_et_content)
    private EditText etContent;

    // ==========================================================================
    // 普通变量定义区域
    private String content;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_submit;
    }

    @Override
    protected void initListener() {
        registerCallbacks(this, this);
    }

    @Override
    protected void initView() {
        // 设置topBar
        titleBar.setTitle(Ex.Android(context).getString(R.string.layout_title_setting_submit),
                true);
        // Shows the send label in the title bar's extra slot with this as its listener.
        titleBar.setExt(Ex.Android(context).getString(R.string.layout_send),
                true, this);
        // Clears every compound drawable of the extra view, so the send action shows as text only.
        titleBar.getExt().setCompoundDrawables(null, null, null, null);
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected String[] getNetUrls() {
        return super.getNetUrls();
    }

    @Override
    protected void handleMessage(int what, Message msg) {

    }

    @Override
    public void onClick(View v) {
        if (ClickFilter.getInstance().isFastClick()) {
            ae.a(activity, R.string.content_tip_is_fast);
        } else {
            f.f(activity);
            switch (v.getId()) {
                // Only the pub_tv_ext id is handled; other ids do nothing.
                case R.id.pub_tv_ext:

                    content = etContent.getText().toString();

                    // Empty text shows a tip and sends nothing, so the server never gets a blank
                    // opinion.
                    if (Ex.String().isEmpty(content)) {
                        ae.a(activity,
                                R.string.content_tip_setting_submit_not_empty);
                    } else {
                        // 提交意见
                        request("http://app.example/opition/insertOpition.do",
                                WHAT_SUBMIT_OPINION, false, 103, false);
                    }

                    break;
            }
        }
    }

    // ==========================================================================
    // 网络管理构造器、该Activity或者Fragment继承的接口实现
    // ==========================================================================
    @Override
    public Map<String, String> onStart(int what) {
        Map<String, String> params = null;

        switch (what) {
            case WHAT_SUBMIT_OPINION:
                // Sends the saved content, with an empty string as the last argument.
                params = MgrNet.getKLAppNet().buildFeedbackParams(context, content, "");
                break;
        }

        return params;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean isCache) {
        u_2.c(TAG, " ====> result:{" + result + "}/what:{"
                + what + "}");

        // 判空处理
        if (Ex.String().isEmpty(result)) {
            ae.a(activity,
                    R.string.content_tip_request_result_empty);
        } else {
            // 解析JSON
            Result tempResult = Ex.T().fromJson(result, Result.class);

            // finish runs only after status 0, so a failed submission leaves the user on the
            // screen with the text intact.
            if (tempResult != null && tempResult.status == 0) {
                switch (what) {
                    case WHAT_SUBMIT_OPINION:
                        ae.a(activity,
                                R.string.content_tip_setting_submit_success);
                        finish();
                        break;
                }
            } else if (tempResult == null) {
                u_2.c(TAG, " ====> 操作失败：net == null");
            } else {
                u_2.c(TAG, " ====> 操作失败：status:{"
                        + tempResult.status + "}/message:{"
                        + tempResult.message + "}");
                ae.a(activity, tempResult.message);
            }
        }
    }

    @Override
    public void onSuccess(int what, InputStream result,
            HashMap<String, String> header, boolean isCache) {
    }

    @Override
    public void onError(int what, int e, String message) {
        u_2.c(TAG, "=e{" + e + "}/mesaage{"
                + message + "}/what{" + what + "}");
        // Network errors only show the message; the screen stays open.
        ae.a(activity, message);
    }

    @Override
    public void onReceiver(Intent intent) {
    }

}
