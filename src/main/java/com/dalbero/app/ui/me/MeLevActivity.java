/*
 * A swipe-back screen with a back button, a title, an add button that opens SendLogActivity, and
 * two tabs, video and log, whose highlight selectTab swaps. Every click goes through onClick,
 * which first drops rapid repeated taps and hides the soft keyboard, then acts on the view id. No
 * tab is highlighted until one is tapped, and this class starts no network request itself; its
 * network callbacks only log and show toasts.
 */
package com.dalbero.app.ui.me;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.pub.SendLogActivity;
import com.dalbero.app.util.TimeFormatter;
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

public class MeLevActivity extends KLBaseSwipeBackActivity implements View.OnClickListener,
        ExNetIble, ExReceiverIble {
    /**
     * Used both as the page name and as the tag for every log line in this class.
     */
    public static final String simpleName = MeLevActivity.class.getSimpleName();

    @Override
    protected String getPageName() {
        return simpleName;
    }

    @ViewInject(R.id.pub_tv_back)
    private TextView backView;
    @ViewInject(R.id.pub_tv_title)
    private TextView titleView;
    @ViewInject(R.id.pub_tv_add)
    private TextView addView;
    @ViewInject(R.id.aml_tv_video)
    private TextView videoView;
    @ViewInject(R.id.aml_tv_log)
    private TextView logView;

    /**************************************************************
     * Launch
     **************************************************************/

    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_lev;
    }

    @Override
    protected void initParams() {
        // Passes this activity twice, once as the network callback and once as the broadcast
        // callback, matching the two interfaces it implements.
        registerListeners(this, this);
    }

    @Override
    protected void initViews() {
        // The title also routes to onClick, but no case matches its id, so a title tap only runs
        // the fast-click check and hides the keyboard.
        backView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        addView.setOnClickListener(this);
        videoView.setOnClickListener(this);
        logView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    /**************************************************************
     * KlBase + Handler
     **************************************************************/

    @Override
    protected String[] getReceiverActions() {
        return super.getReceiverActions();
    }

    @Override
    protected void onHandleMessage(int what, Message msg) {
    }

    /**************************************************************
     * View.OnClickListener
     **************************************************************/

    @Override
    public void onClick(View v) {
        // A tap that follows the previous one too quickly only shows a toast; no case below runs
        // for it.
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(mActivity, R.string.content_tip_is_fast);
            return;
        }
        ActivityUtils.hideSoftInput(mActivity);
        switch (v.getId()) {
            case R.id.pub_tv_back:
                finish();
                break;
            case R.id.pub_tv_add:
                Ex.Activity(mActivity).start(SendLogActivity.class);
                break;
            case R.id.aml_tv_video:
                selectTab(videoView);
                break;
            case R.id.aml_tv_log:
                selectTab(logView);
                break;
        }
    }

    /**************************************************************
     * ExNetIble
     **************************************************************/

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
        LogUtils.log(simpleName, " ====> result:{" + result + "}/what:{" + what + "}");
        // An empty body shows a toast and stops before parsing.
        if (Ex.String().isEmpty(result)) {
            ToastUtils.show(mActivity, R.string.content_tip_request_result_empty);
            return;
        }
        // A status of 0 counts as success and nothing more happens. A non-zero status logs and
        // toasts the server's message. A failed parse (null) is only logged, with no toast.
        Result net = Ex.T().getString2Cls(result, Result.class);
        if (null == net || net.status != 0) {
            if (null == net) {
                LogUtils.log(simpleName, " ====> 操作失败：net == null");
            } else {
                LogUtils.log(simpleName, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                ToastUtils.show(mActivity, net.message);
            }
        }
    }

    @Override
    public void onSuccess(int what, InputStream inputstream, HashMap<String, String> header, boolean isCache) {
    }

    @Override
    public void onError(int what, int state, String message) {
        LogUtils.log(simpleName, "=e{" + state + "}/mesaage{" + message + "}/what{" + what + "}");
        // The switch has only a default branch, so every request id gets the same network-error
        // toast.
        switch (what) {
            default:
                ToastUtils.show(mActivity, R.string.content_tip_net_error);
                break;
        }
    }

    /**************************************************************
     * ExReceiverIble
     **************************************************************/

    @Override
    public void onReceiver(Intent intent) {
    }

    /**************************************************************
     * Performer
     **************************************************************/

    private void selectTab(View view) {
        // Both tabs are first reset to black text on white, and only then is the chosen one
        // painted white on kl_ff759f; reversing the order would wipe out the highlight. The cast
        // below requires a TextView, which holds for both callers (videoView and logView).
        logView.setTextColor(Ex.Android(mContext).resources().getColor(R.color.black));
        videoView.setTextColor(Ex.Android(mContext).resources().getColor(R.color.black));
        logView.setBackgroundColor(Ex.Android(mContext).resources().getColor(R.color.white));
        videoView.setBackgroundColor(Ex.Android(mContext).resources().getColor(R.color.white));
        view.setBackgroundColor(Ex.Android(mContext).resources().getColor(R.color.kl_ff759f));
        ((TextView) view).setTextColor(Ex.Android(mContext).resources().getColor(R.color.white));
    }
}
