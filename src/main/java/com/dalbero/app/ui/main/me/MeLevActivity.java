/*
 * A screen with a back / title / add header and two tabs, video and log. Back closes the screen,
 * add opens SendLogActivity, and tapping a tab only changes which one is highlighted. The class
 * registers itself for network callbacks but sends no request, so those callbacks only log and
 * show a toast.
 */
package com.dalbero.app.ui.main.me;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ab.f.ae;
import com.ab.f.f;
import com.ab.f.u_2;
import com.dalbero.app.R;
import com.dalbero.app.util.ClickFilter;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.main.pub.SendLogActivity;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.xutils.annotation.ViewInject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class MeLevActivity extends KLBaseSwipeBackActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {

    public static final String TAG = MeLevActivity.class.getSimpleName();

    @ViewInject(R.id.pub_tv_back)
    private TextView backView;
    @ViewInject(R.id.pub_tv_title)
    private TextView titleView;
    @ViewInject(R.id.pub_tv_add)
    private TextView addView;

    @ViewInject(R.id.aml_tv_video)
    private TextView videoTab;
    @ViewInject(R.id.aml_tv_log)
    private TextView logTab;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_lev;
    }

    @Override
    protected void initData() {
        registerCallbacks(this, this);
    }

    @Override
    protected void initView() {
        // All five views go to onClick. The title has no case there, so tapping it only passes the
        // fast-click check.
        backView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        addView.setOnClickListener(this);
        videoTab.setOnClickListener(this);
        logTab.setOnClickListener(this);



    }

    @Override
    protected void onRetry() {

    }

    @Override
    protected String[] getLoadingHints() {
        return super.getLoadingHints();
    }

    @Override
    protected void handleMessage(int what, Message message) {

    }

    @Override
    public void onClick(View v) {
        // A click that ClickFilter reports as too fast only shows a toast and changes nothing.
        if (ClickFilter.getInstance().isFastClick()) {
            ae.a(activity, R.string.content_tip_is_fast);
        } else {
            f.f(activity);
            switch (v.getId()) {

                case R.id.pub_tv_back:
                    finish();
                    break;

                case R.id.pub_tv_add:
                    // Starts SendLogActivity with no extras and leaves this screen open
                    // underneath.
                    Ex.Activity(activity).start(SendLogActivity.class);
                    break;

                case R.id.aml_tv_video:
                    selectTab(videoTab);
                    break;

                case R.id.aml_tv_log:
                    selectTab(logTab);
                    break;

            }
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
    public void onSuccess(int what, String result, boolean saveCache) {
        u_2.c(TAG, " ====> result:{" + result + "}/what:{" + what + "}");
        if (Ex.String().isEmpty(result)) {
            ae.a(activity, R.string.content_tip_request_result_empty);
            return;
        }
        Result net = Ex.T().fromJson(result, Result.class);
        // A successful reply is accepted without further action.
        if (net != null && net.status == 0) {  // 获取信息成功

        } else {
            if (net == null) {
                u_2.c(TAG, " ====> 操作失败：net == null");
            } else {
                u_2.c(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                ae.a(activity, net.message);
            }
        }
    }

    @Override
    public void onSuccess(int what, InputStream inputStream, HashMap<String, String> headers, boolean saveCache) {

    }

    @Override
    public void onError(int what, int error, String message) {
        // Errors never change the screen; they are logged and shown as a generic network-error
        // toast.
        u_2.c(TAG, "=e{" + error + "}/mesaage{" + message + "}/what{" + what + "}");
        ae.a(activity, R.string.content_tip_net_error);
    }

    @Override
    public void onReceiver(Intent intent) {

    }

    /**
     * Resets both tabs to black text on white, then gives the tapped tab the kl_ff759f background
     * and white text, so exactly one tab is highlighted after each tap. The argument is cast to
     * TextView, so only the two tab views may be passed in.
     */
    private void selectTab(View tab) {
        logTab.setTextColor(Ex.Android(context).getResources().getColor(R.color.black));
        videoTab.setTextColor(Ex.Android(context).getResources().getColor(R.color.black));

        logTab.setBackgroundColor(Ex.Android(context).getResources().getColor(R.color.white));
        videoTab.setBackgroundColor(Ex.Android(context).getResources().getColor(R.color.white));

        tab.setBackgroundColor(Ex.Android(context).getResources().getColor(R.color.kl_ff759f));
        ((TextView)tab).setTextColor(Ex.Android(context).getResources().getColor(R.color.white));
    }
}
