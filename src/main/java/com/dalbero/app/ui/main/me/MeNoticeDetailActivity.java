/*
 * Shows one notice's title, time and body, taken from intent extras, with a set of loading and
 * error panels around the content. readIntent registers the activity for network and receiver
 * callbacks and copies whichever extras are present. initView hides the panel area and makes each
 * panel's text clickable. loadData fills the text views and calls loadDetail only when an id was
 * supplied. Retry taps run loadData again, while the not-found text closes the screen.
 */
package com.dalbero.app.ui.main.me;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.f.ae;
import com.ab.f.f;
import com.ab.f.u_2;
import com.dalbero.app.R;
import com.dalbero.app.util.ClickFilter;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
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
 * 我的消息详情
 */
public class MeNoticeDetailActivity extends KLBaseSwipeBackActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {
    public static final String TAG = MeNoticeDetailActivity.class.getSimpleName();
    /**
     * Extra keys are prefixed with the class's simple name, giving keys like
     * "MeNoticeDetailActivitybundle_id". Callers must use these constants rather than literal
     * strings.
     */
    public static final String EXTRA_ID       = TAG + "bundle_id";
    public static final String EXTRA_TITLE    = TAG + "bundle_title";
    public static final String EXTRA_TIME     = TAG + "bundle_time";
    public static final String EXTRA_CONTENTS = TAG + "bundle_contents";

    @ViewInject(R.id.pub_tb_title)    private KLTittleBar      titleBar;
    @ViewInject(R.id.amnd_tv_title)    private TextView         titleText;
    @ViewInject(R.id.amnd_tv_time)    private TextView         timeText;
    @ViewInject(R.id.amnd_tv_content)    private TextView         contentText;
    @ViewInject(R.id.pub_ll_refresh)    private LinearLayout     refreshLayout;
    @ViewInject(R.id.pub_rl_loading)    private RelativeLayout   loadingLayout;
    @ViewInject(R.id.pub_rl_load_not)    private RelativeLayout   loadNotLayout;
    @ViewInject(R.id.pub_rl_wifi_not)    private RelativeLayout   wifiNotLayout;
    @ViewInject(R.id.pub_rl_find_not)    private RelativeLayout   findNotLayout;
    @ViewInject(R.id.pub_rl_init_not)    private RelativeLayout   initNotLayout;
    @ViewInject(R.id.pub_tv_load_not)    private TextView         loadNotText;
    @ViewInject(R.id.pub_tv_wifi_not)    private TextView         wifiNotText;
    @ViewInject(R.id.pub_tv_find_not)    private TextView         findNotText;
    @ViewInject(R.id.pub_tv_init_not)    private TextView         initNotText;

    //数据
    private String noticeId;
    private String noticeTitle;
    /**
     * Time in seconds. 0 means no time was passed, and the time view is then left untouched.
     */
    private long   noticeTime;
    private String noticeContents;

    @Override    protected int getLayoutId() {
        return R.layout.activity_me_notice_detail;
    }

    @Override    protected void readIntent() {
        registerListeners(this, this);
        Intent intent = getIntent();
        // Each extra is read on its own, so any subset may be supplied. An absent extra leaves its
        // field null, or 0 for the time.
        if (intent != null && intent.hasExtra(EXTRA_ID)) {
            noticeId = intent.getStringExtra(EXTRA_ID);
        }
        if (intent != null && intent.hasExtra(EXTRA_TITLE)) {
            noticeTitle = intent.getStringExtra(EXTRA_TITLE);
        }
        if (intent != null && intent.hasExtra(EXTRA_TIME)) {
            // The extra must be stored as a long; a value of another type yields the 0 default.
            noticeTime = intent.getLongExtra(EXTRA_TIME,0l);
        }
        if (intent != null && intent.hasExtra(EXTRA_CONTENTS)) {
            noticeContents = intent.getStringExtra(EXTRA_CONTENTS);
        }
    }

    @Override    protected void initView() {
        titleBar.setTitle(Ex.Android(mContext).string(R.string.layout_title_me_notice_detail), true);
        titleBar.setButton("",false,this);
        // The panel container stays hidden until showLayout is called, so the notice content is
        // what shows by default.
        refreshLayout.setVisibility(View.GONE);
        
        // All four panel texts share one listener, and onClick decides by id whether to retry or
        // leave.
        findNotText.setOnClickListener(this);
        wifiNotText.setOnClickListener(this);
        initNotText.setOnClickListener(this);
        loadNotText.setOnClickListener(this);
    }

    @Override    protected void loadData() {
        // Each view is set only when its value is present, so the layout's default text stays for
        // missing extras.
        if (!Ex.String().isEmpty(noticeTitle)) {
            titleText.setText(noticeTitle);
        }
        if (noticeTime != 0) {
            // The time is multiplied by 1000 to turn seconds into milliseconds before formatting
            // with the given pattern; for example, 90 becomes 90000. The product is computed in
            // long arithmetic because noticeTime is a long.
            timeText.setText(ClickFilter.getInstance().formatTime(noticeTime * 1000,"yyyy-MM-dd HH:mm"));
        }
        if (!Ex.String().isEmpty(noticeContents)) {
            contentText.setText(noticeContents);
        }
        
        // Without an id there is nothing to look up, so only the values from the intent are shown.
        if (!Ex.String().isEmpty(noticeId)){
            loadDetail();
        }
    }

    @Override    protected String[] getPermissions() {
        return super.getPermissions();
    }

    @Override    protected void handleMessage(int what, Message msg) {
    }

    @Override    public void onClick(View view) {
        if (ClickFilter.getInstance().isFastClick()) {
            ae.a(mActivity, R.string.content_tip_is_fast);
            return;
        }

        f.f(mActivity);
        switch (view.getId()) {
            // Retry from the load-failed, no-network or init-failed panels repeats the whole
            // loadData, which refills the texts and asks for the detail again.
            case R.id.pub_tv_load_not:
            case R.id.pub_tv_wifi_not:
            case R.id.pub_tv_init_not:
                loadData();
                break;
            case R.id.pub_tv_find_not:
                mActivity.finish();
                break;
        }
    }

    @Override    public Map<String, String> onStart(int what) {
        return null;
    }

    @Override    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override    public void onSuccess(int what, String result, boolean isReadCacthcache) {
        u_2.c(TAG, " ====> result:{" + result + "}/what:{" + what + "}");
        if (Ex.String().isEmpty(result)) {
            ae.a(mActivity, R.string.content_tip_request_result_empty);
            return;
        }
        // Success needs both a parsable reply and status 0, and any other outcome returns early. A
        // non-null reply with a non-zero status passes its message to the user.
        Result net = Ex.T().getString2Cls(result, Result.class);
        if (net == null || net.status != 0) {
            if (net == null) {
                u_2.c(TAG, " ====> 操作失败：net == null");
            } else {
                u_2.c(TAG, " ====> 操作失败：net == null");
                ae.a(mActivity, net.message);
            }
            return;
        }
    }

    @Override    public void onSuccess(int what, InputStream result, HashMap<String, String> headerMap, boolean isReadCacth) {

    }

    @Override    public void onError(int what, int code, String message) {
        u_2.c(TAG, "=e{" + code + "}/mesaage{" + message + "}/what{" + what + "}");
        ae.a(mActivity, R.string.content_tip_net_error);
    }

    @Override    public void onReceiver(Intent it_) {
    }

    //='=============================================================================
    //
    //私有方法
    //
    //='=============================================================================
    private void loadDetail(){
    }
    
    //隐藏其他;显示需要显示的
    private void showLayout(RelativeLayout layout) {
        // The container must be made visible too, since initView hid it.
        refreshLayout.setVisibility(View.VISIBLE);

        // Every panel is hidden first, so exactly one ends up visible whichever was shown before.
        // The argument is expected to be one of these five panels.
        findNotLayout.setVisibility(View.GONE);
        initNotLayout.setVisibility(View.GONE);
        wifiNotLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadNotLayout.setVisibility(View.GONE);

        layout.setVisibility(View.VISIBLE);
    }
}
