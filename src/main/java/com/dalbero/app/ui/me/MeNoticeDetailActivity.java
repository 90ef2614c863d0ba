/*
 * Shows one notice's title, time and contents, taken from four intent extras keyed by the EXTRA_
 * constants. initParams copies the extras into fields, and initData fills a view for each value
 * that is present, then calls requestDetail when an id was given. The status panels under
 * refreshLayout are hidden at start. showLayout reveals exactly one of them. The retry labels run
 * initData again, and the not-found label closes the screen. The network callbacks only log and
 * show toasts.
 */
package com.dalbero.app.ui.me;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class MeNoticeDetailActivity extends KLBaseSwipeBackActivity implements View.OnClickListener,
        ExNetIble, ExReceiverIble {
    public static final String simpleName = MeNoticeDetailActivity.class.getSimpleName();

    @Override
    protected String getPageName() {
        return simpleName;
    }

    /**
     * Each key is the class's simple name with a suffix, for example simpleName + "bundle_id".
     * Callers must use these constants for the extras to be found.
     */
    public static final String EXTRA_ID = simpleName + "bundle_id";
    public static final String EXTRA_TITLE = simpleName + "bundle_title";
    public static final String EXTRA_TIME = simpleName + "bundle_time";
    public static final String EXTRA_CONTENTS = simpleName + "bundle_contents";

    /**
     * These four fields stay null or 0 when their extra is absent, and initData then leaves the
     * matching view untouched.
     */
    private String noticeId;
    private String noticeTitle;
    private long noticeTime;
    private String noticeContents;
    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;
    @ViewInject(R.id.amnd_tv_title)
    private TextView titleView;
    @ViewInject(R.id.amnd_tv_time)
    private TextView timeView;
    @ViewInject(R.id.amnd_tv_content)
    private TextView contentView;
    @ViewInject(R.id.pub_ll_refresh)
    private LinearLayout refreshLayout;
    @ViewInject(R.id.pub_rl_loading)
    private RelativeLayout loadingLayout;
    @ViewInject(R.id.pub_rl_load_not)
    private RelativeLayout loadFailedLayout;
    @ViewInject(R.id.pub_rl_wifi_not)
    private RelativeLayout noWifiLayout;
    @ViewInject(R.id.pub_rl_find_not)
    private RelativeLayout notFoundLayout;
    @ViewInject(R.id.pub_rl_init_not)
    private RelativeLayout initNotLayout;
    @ViewInject(R.id.pub_tv_load_not)
    private TextView loadFailedView;
    @ViewInject(R.id.pub_tv_wifi_not)
    private TextView noWifiView;
    @ViewInject(R.id.pub_tv_find_not)
    private TextView notFoundView;
    @ViewInject(R.id.pub_tv_init_not)
    private TextView initNotView;

    /**************************************************************
     * Launch
     **************************************************************/

    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_notice_detail;
    }

    @Override
    protected void initParams() {
        registerListeners(this, this);
        // Each extra is read only when present. The time is read with a default of 0, which
        // initData treats as "no time".
        Intent intent = getIntent();
        if (null != intent && intent.hasExtra(EXTRA_ID)) {
            noticeId = intent.getStringExtra(EXTRA_ID);
        }
        if (null != intent && intent.hasExtra(EXTRA_TITLE)) {
            noticeTitle = intent.getStringExtra(EXTRA_TITLE);
        }
        if (null != intent && intent.hasExtra(EXTRA_TIME)) {
            noticeTime = intent.getLongExtra(EXTRA_TIME, 0);
        }
        if (null != intent && intent.hasExtra(EXTRA_CONTENTS)) {
            noticeContents = intent.getStringExtra(EXTRA_CONTENTS);
        }
    }

    @Override
    protected void initViews() {
        titleBar.setTitle(Ex.Android(mContext).string(R.string.layout_title_me_notice_detail), true);
        titleBar.setExt("", false, this);
        // The overlay holding the loading and error panels starts hidden; showLayout is what makes
        // it visible again.
        refreshLayout.setVisibility(View.GONE);
        notFoundView.setOnClickListener(this);
        noWifiView.setOnClickListener(this);
        initNotView.setOnClickListener(this);
        loadFailedView.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // Empty or missing text leaves the layout's own text in place.
        if (!Ex.String().isEmpty(noticeTitle)) {
            titleView.setText(noticeTitle);
        }
        // noticeTime is a long, so the multiplication cannot overflow int. For example, 1500000000
        // becomes 1500000000000 milliseconds before it is formatted as "yyyy-MM-dd HH:mm".
        if ((noticeTime != 0)) {
            // the time extra is in seconds
            timeView.setText(TimeFormatter.getInstance().formatTime(noticeTime * 1000, "yyyy-MM-dd HH:mm"));
        }
        if (!Ex.String().isEmpty(noticeContents)) {
            contentView.setText(noticeContents);
        }
        // The detail request is made only when an id was passed in.
        if (!Ex.String().isEmpty(noticeId)) {
            requestDetail();
        }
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
        // Rapid repeated taps get a toast and are dropped, which stops retries from stacking.
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(mActivity, R.string.content_tip_is_fast);
            return;
        }
        ActivityUtils.hideSoftInput(mActivity);
        switch (v.getId()) {
            // All three retry labels run initData again, which refills the views from the stored
            // fields and requests the detail again if there is an id.
            case R.id.pub_tv_load_not:
            case R.id.pub_tv_wifi_not:
            case R.id.pub_tv_init_not:
                initData();
                break;
            // On not-found the user cannot retry, so the screen closes.
            case R.id.pub_tv_find_not:
                mActivity.finish();
                break;
            default:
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
        // Status 0 is success and nothing follows. A non-zero status logs and toasts the server
        // message. A null parse is only logged.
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
        // The only branch is default, so every request id gets the same network-error toast.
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

    private void requestDetail() {

    }

    /**
     * The overlay is shown and all five panels are hidden before the target is made visible, so
     * exactly one panel shows when target is one of them. Any other layout passed in leaves all
     * five hidden.
     */
    private void showLayout(RelativeLayout target) {
        refreshLayout.setVisibility(View.VISIBLE);
        notFoundLayout.setVisibility(View.GONE);
        initNotLayout.setVisibility(View.GONE);
        noWifiLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadFailedLayout.setVisibility(View.GONE);
        target.setVisibility(View.VISIBLE);
    }
}
