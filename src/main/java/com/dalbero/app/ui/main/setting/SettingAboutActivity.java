package com.dalbero.app.ui.main.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.f.ae;
import com.ab.f.u_2;
import com.dalbero.app.R;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.main.pub.WebActivity;
import com.dalbero.app.util.ClickFilter;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.xutils.annotation.ViewInject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 关于界面
 */
public class SettingAboutActivity extends KLBaseSwipeBackActivity implements View.OnClickListener, ExNetIble,
        ExReceiverIble {

    /**
     * Simple class name, passed as the first argument of every u_2.c call in this class.
     */
    public static final String TAG = SettingAboutActivity.class.getSimpleName();
    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_about;
    }

    /**
     * Passes this activity as both the network callback (ExNetIble) and the receiver callback
     * (ExReceiverIble) to setIble.
     */
    @Override
    protected void init() {
        //-----IBLE(网络请求接口)-----
        setIble(this, this);
    }

    @Override
    protected void initView() {
        titleBar.setTitle(Ex.Android(context).string(R.string.layout_title_setting_about),true);
        titleBar.setRightText("", false, this);

        //版本号
        versionView.setText("v" + Ex.Device(context).u());
        
        showLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        userTipView.setOnClickListener(this);
        serviceTipView.setOnClickListener(this);

        // Returning false leaves the long press unconsumed, following the standard Android
        // OnLongClickListener contract.
        iconView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClickFilter.getInstance().handleLongClick(activity);
                return false;
            }
        });
        
    }

    @Override
    protected void initData() {
    }

    /**
     * Keeps the base class's receiver actions unchanged, so onReceiver below has nothing of its
     * own to handle.
     */
    @Override
    protected String[] getReceiverActions() {
        return super.getReceiverActions();
    }

    @Override
    protected void handleMessage(int what, Message msg) {
    }

    /**
     * The fast-click check runs before any view id is examined. When ClickFilter reports a fast
     * click, the tip is passed to ae.a and no page is opened.
     */
    @Override
    public void onClick(View view) {
        if (ClickFilter.getInstance().isFastClick()) {
            ae.a(activity, R.string.content_tip_is_fast);
            return;
        }

        //WebActivity参数
        Bundle bundle = null;

        // Each of the four ids builds a fresh Bundle with an asset URL under KEY_URL and 1 under
        // KEY_TYPE, then hands WebActivity.class and that bundle to Ex.Activity(context).b. Any
        // other id reaches default and does nothing.
        switch (view.getId()) {
            case R.id.asa_rl_show:
                //应用功能
                bundle = new Bundle();
                bundle.putString(WebActivity.KEY_URL, "file:///android_asset/fun.html");
                bundle.putInt(WebActivity.KEY_TYPE, 1);
                Ex.Activity(context).b(WebActivity.class, bundle);
                break;

            case R.id.asa_rl_help:
                //帮助
                bundle = new Bundle();
                bundle.putString(WebActivity.KEY_URL, "file:///android_asset/question.html");
                bundle.putInt(WebActivity.KEY_TYPE, 1);
                Ex.Activity(context).b(WebActivity.class, bundle);
                break;

            case R.id.asa_tv_tip_user:
                //用户使用协议
                bundle = new Bundle();
                bundle.putString(WebActivity.KEY_URL, "file:///android_asset/user_protocol.html");
                bundle.putInt(WebActivity.KEY_TYPE, 1);
                Ex.Activity(context).b(WebActivity.class, bundle);
                break;

            case R.id.asa_tv_tip_ser:
                //服务协议
                bundle = new Bundle();
                bundle.putString(WebActivity.KEY_URL, "file:///android_asset/privacy_protocol.html");
                bundle.putInt(WebActivity.KEY_TYPE, 1);
                Ex.Activity(context).b(WebActivity.class, bundle);
                break;

            default:
                break;
        }
    }

    /**
     * Returns null because this screen builds no request headers or parameters.
     */
    @Override
    public Map<String, String> onStart(int what) {
        return null;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    /**
     * An empty reply only shows a tip. Otherwise the reply is parsed into Result: a null parse is
     * only logged, a non-zero status is logged and its message passed to ae.a, and status 0 ends
     * with no further work.
     */
    @Override
    public void onSuccess(int what, String result, boolean isCache) {
        u_2.c(TAG, " ====> result:{" + result + "}/what:{" + what + "}");
        if (Ex.String().isEmpty(result)) {
            ae.a(activity, R.string.content_tip_request_result_empty);
            return;
        }

        Result net = Ex.T().getString2Cls(result, Result.class);
        if (net == null || net.status != 0) {
            if (net == null) {
                u_2.c(TAG, " ====> 操作失败：net == null");
            } else {
                u_2.c(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                ae.a(activity, net.message);
            }
            return;
        }

    }

    @Override
    public void onSuccess(int what, InputStream stream, HashMap<String, String> headerMap, boolean isCache) {
    }

    /**
     * Logs the error code, message and request id, then passes the message to ae.a.
     */
    @Override
    public void onError(int what, int error, String message) {
        u_2.c(TAG, "=e{" + error + "}/mesaage{" + message + "}/what{" + what + "}");
        ae.a(activity, message);
    }

    @Override
    public void onReceiver(Intent intent) {
    }

    //-------------------------------控件对象(类属性)-------------------------------
    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;
    /**
     * These fields are filled from the matching layout ids by ViewInject, so initView depends on
     * injection having already run.
     */
    @ViewInject(R.id.asa_iv_icon)
    private ImageView iconView;
    @ViewInject(R.id.asa_rl_show)
    private RelativeLayout showLayout;
    @ViewInject(R.id.asa_rl_help)
    private RelativeLayout helpLayout;
    @ViewInject(R.id.asa_tv_tip_user)
    private TextView userTipView;
    @ViewInject(R.id.asa_tv_tip_ser)
    private TextView serviceTipView;
    @ViewInject(R.id.asa_tv_version)
    private TextView versionView;

}
