/*
 * Builds a swipe-back screen with a title bar and three XListView fields bound from
 * activity_me_appoint. initData registers the activity as network and receiver callback, and
 * initView sets the title from a string resource. The network callbacks log each response and
 * report failures with toasts. Clicks pass a fast-click check and close the keyboard before
 * dispatch by view id.
 */
package com.dalbero.app.ui.me;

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
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.xutils.annotation.ViewInject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * ---------------------------------------------------------------------------
 * Description :  我的约视
 * ---------------------------------------------------------------------------
 */
public class MeAppointActivity extends KLBaseSwipeBackActivity implements View.OnClickListener, ExNetIble,ExReceiverIble {

    public static final String TAG = MeAppointActivity.class.getSimpleName();

    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;

    /**
     * Three lists bound from the layout by id; none of them is given an adapter here.
     */
    @ViewInject(R.id.ama_tv_f_playing)
    private XListView playingList;

    @ViewInject(R.id.ama_tv_f_play)
    private XListView playList;

    @ViewInject(R.id.ama_tv_f_played)
    private XListView playedList;


    @Override protected int getLayoutId() {
        return R.layout.activity_me_appoint;
    }

    @Override protected void initData() {
        // Registers this activity as the network and broadcast callback.
        setIbles(this,this);
    }

    @Override protected void initView() {
        // Title text comes from a string resource; the true flag is passed through to the title
        // bar.
        titleBar.setTitle(Ex.Android(mContext).string(R.string.layout_title_me_appoint), true);
        // The extra slot gets empty text, a false flag and this activity as its click listener.
        titleBar.setExt("", false, this);
    }

    @Override protected void afterInitView() {

    }

    @Override protected String[] getRequiredPermissions() {
        return super.getRequiredPermissions();
    }

    @Override protected void handleMessage(int what, Message msg) {

    }

    @Override protected String getPageName() {
        return TAG;
    }

    @Override public void onClick(View v) {
        // Clicks inside the fast-click window are dropped with a toast.
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(activity, R.string.content_tip_is_fast);
            return;
        }
        // The keyboard is closed before any click is dispatched by view id.
        ActivityUtils.hideKeyboard(activity);
        switch (v.getId()) {

        }
    }

    @Override public Map<String, Object> onStartNetParam(int i) {
        return null;
    }

    @Override public Map<String, String> onStart(int what) {
        // Returns null for every request code.
        Map<String, String> params = null;
        switch (what) {

        }
        return params;
    }

    @Override public void onSuccess(int what, String result, boolean isCache) {
        LogUtils.debug(TAG, " ====> result:{" + result + "}/what:{" + what + "}");
        // An empty body only shows a toast; otherwise the body is parsed as a Result, and status 0
        // counts as success.
        if (Ex.String().isEmpty(result)) {
            ToastUtils.show(activity, R.string.content_tip_request_result_empty);
        } else {
            Result net = Ex.T().getString2Cls(result, Result.class);
            if (net != null && net.status == 0) {
                switch (what) {

                }
            } else if (net == null) {
                LogUtils.debug(TAG, " ====> 操作失败：net == null");
            } else {
                LogUtils.debug(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                ToastUtils.showText(activity, net.message);
            }
        }
    }

    @Override public void onSuccess(int what, InputStream stream, HashMap<String, String> headers, boolean isCache) {

    }

    @Override public void onError(int what, int errorCode, String errorMsg) {
        // Every network error is logged and answered with the same generic toast, whatever the
        // request code.
        LogUtils.debug(TAG, "=e{" + errorCode + "}/mesaage{" + errorMsg + "}/what{" + what + "}");
        ToastUtils.show(activity, R.string.content_tip_net_error);
    }

    @Override public void onReceiver(Intent intent) {

    }
}
