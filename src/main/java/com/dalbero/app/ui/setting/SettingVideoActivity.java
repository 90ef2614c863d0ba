/*
 * A video settings screen that shows a title bar. It wires the same network and receiver callbacks
 * as the other setting pages, but it defines no request codes and starts no request. Its switches
 * on what have no cases, so onStart returns null for any code. The string handler still parses any
 * reply into Result and reports a non-zero status, and onError shows the message it receives.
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
 * @类描述: 视频设置
 */
public class SettingVideoActivity extends KLBaseSwipeBackActivity
        implements View.OnClickListener, ExNetIble, ExReceiverIble {

    public static final String PAGE_TAG = SettingVideoActivity.class.getSimpleName();
    /*控件*/
    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;

    // activity: get layout
    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_video;
    }

    @Override
    protected void initPresenter() {
        bindIbles(this, this);
    }

    // activity: init view
    @Override
    protected void initView() {
        //title
        titleBar.setTitle(Ex.Android(mContext).string(R.string.layout_title_setting), true);
        // The title bar is set up as on the other setting pages, and its title uses the general
        // settings string.
        titleBar.setExt("", false, this);
    }

    // activity: init data
    @Override
    protected void initData() {

    }

    @Override
    protected String[] getPermissions() {
        return super.getPermissions();
    }

    // activity: handle message
    @Override
    protected void handleMessage(int what, Message msg) {

    }

    // activity: OnClick
    @Override
    public void onClick(View v) {
        // isFastClick throttles repeated taps; when a tap passes, the keyboard is hidden and the
        // switch handles no view id.
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(mActivity,R.string.content_tip_is_fast);
        }else{
            ActivityUtils.hideSoftInput(mActivity);

            switch (v.getId()){

            }
        }
    }

    // net: start params
    @Override
    public Map<String, String> onStart(int what) {
        HashMap<String, String> params = null;
        switch (what) {

        }
        return params;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean isCache) {
        // The raw reply is logged in full together with the request code.
        LogUtils.log(
                PAGE_TAG, " ====> result:{" + result + "}/what:{" + what + "}");
        if (Ex.String().isEmpty(result)) {
            ToastUtils.show(mActivity, R.string.content_tip_request_result_empty);
        }else{
            Result net = Ex.T().getString2Cls(result, Result.class);
            // A reply with status 0 reaches a switch with no cases and changes nothing. A failure
            // is logged, and the server message is shown when the reply parsed.
            if(net != null && net.status == 0){
                switch (what){

                }
            }
            else{
                if(net == null){
                    LogUtils.log(PAGE_TAG, " ====> 操作失败：net == null");
                }
                else{
                    LogUtils.log(PAGE_TAG, " ====> 操作失败：status:{"+net.status+
                            "}/message:{"+net.message+"}");
                    ToastUtils.show(mActivity,net.message);
                }
            }

        }
    }

    @Override
    public void onSuccess(int what, InputStream is, HashMap<String, String> headers,
                          boolean isCache) 
    {

    }

    @Override
    public void onError(int what, int code, String msg) {
        LogUtils.log(PAGE_TAG, "=e{" + code + "}/mesaage{" + msg + "}/what{" + what + "}");
        ToastUtils.show(mActivity, msg);
    }

    @Override
    public void onReceiver(Intent intent) {

    }

    @Override
    protected String getPageName() {
        return PAGE_TAG;
    }
}
