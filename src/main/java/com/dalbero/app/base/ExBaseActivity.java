/*
 * Base for the app's activities. onCreate runs a fixed setup sequence and registers a broadcast
 * receiver for the actions the subclass lists. requestData checks the URL and the network, may
 * show a loading dialog, then starts an HTTP call. Its callback, like postResult for early
 * failures, posts a Message to handler, which passes the outcome to the ExNetIble given to
 * setIbles. Codes above 1000 go to handleCustomMessage instead. setIbles must run before the first
 * request or broadcast, because both interfaces are called without a null check.
 */
package com.dalbero.app.base;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.torsano.lib.core.ExIndexActivity;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.ParamUtils;
import com.torsano.lib.core.utils.RegisterUtils;
import com.torsano.lib.ext.xutils.ViewUtils;

import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.c.p;
import org.kymjs.kjframe.c.t;

/**
 * Activity基类.
 */
@SuppressLint("HandlerLeak")
public abstract class ExBaseActivity extends ExIndexActivity {

    /**
     * These codes stay at or below 1000, so handler reads them as request results. CODE_POST and
     * CODE_GET also select the call in requestData.
     */
    public static final int CODE_DEFAULT = 100;
    public static final int CODE_SECOND = 101;
    /** Post请求 */
    public static final int CODE_POST = 102;
    /** Get请求 */
    public static final int CODE_GET = 103;
    public final static int CODE_EXTRA = 104;
    /**
     * Null until onCreate has set the layout. While it is null, handler and receiver drop their
     * work.
     */
    public ExBaseActivity activity; // Activity类型

    /**
     * Filled by setIbles. requestData calls netIble.onStart unconditionally, so a request made
     * before setIbles throws NullPointerException.
     */
    ExNetIble netIble; // 准备网络的接口
    ExReceiverIble receiverIble; // 准备广播的接口

    /** Activity 的 handler */
    public Handler handler = new Handler() {

        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            if (activity == null || mContext == null)
                return;
            // 没有当前Activity时，不去刷新界面
            if (Ex.Activity(mContext).getCurrent() == null)
                return;

            // what carries the caller's resultCode. For example, 1001 goes to handleCustomMessage,
            // while CODE_DEFAULT (100) is treated as a network result.
            final int result_code = msg.what;
            if (result_code > 1000) {
                handleCustomMessage(result_code, msg);
            } else {
                final String result = msg.getData().getString("result");
                final boolean isShow = msg.getData().getBoolean("isShow");
                // arg2 holds the outcome: 0 from the success callback, 1 for an empty URL, 600 for
                // no network, otherwise the error number passed to onFailure.
                final int code = msg.arg2;
                if (isShow) {
                    Ex.Dialog(mContext).dismissProgressDialog();
                }

                // 返回结果不是JSON时按网络错误处理
                try {
                    // The parsed object is discarded; this only tests the text. Because the test
                    // runs before the code check, any result text that is not JSON reaches onError
                    // as the no-network string instead of itself, even when the code is 0.
                    new JSONObject(result);
                } catch (JSONException e1) {
                    netIble.onError(result_code, code, Ex.Android(mContext).string(R.string.ex_str_net_no));
                    return;
                }

                // 服务器返回的code
                if (code == 0) {
                    // Messages posted by requestData never set cache to true, and getBoolean
                    // defaults to false. So this branch runs only for messages that some other
                    // sender marks as cached, and it passes no stream and no cookies.
                    boolean cache = msg.getData().getBoolean("cache");
                    if (cache) {
                        netIble.onSuccess(result_code, result, cache);
                        netIble.onSuccess(result_code, null, null, cache);
                    } else {
                        // The four-argument onSuccess gets the stream from msg.obj and the cookie
                        // map from the bundle. Each is null when the sender did not set it.
                        HashMap<String, String> cookies = (HashMap<String, String>) msg.getData().getSerializable("cookies");
                        InputStream is = (InputStream) msg.obj;
                        netIble.onSuccess(result_code, result, cache);
                        netIble.onSuccess(result_code, is, cookies, cache);
                    }
                } else {
                    netIble.onError(result_code, code, result);
                }
            }
        }

    };

    // 广播接收者实例
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (activity == null)
                return;
            receiverIble.onReceiver(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RegisterUtils.register(this);
        // The layout is set before injection and initViews, so the views they look up exist.
        // Receivers are registered after initData, and the activity is added to the Ex.Activity
        // list last.
        setContentView(getLayoutId());
        activity = this;
        ViewUtils.inject(this); // 初始化Xutils
        initViews(); // 初始化组件
        initData(); // 初始化数据操作
        initListeners(); // 初始化事件监听
        registerReceivers(); // 注册广播接收者
        Ex.Activity(mContext).add(activity);
    }

    /**
     * 设置布局
     */
    protected abstract int getLayoutId();

    /** 初始化组件 */
    protected abstract void initViews();

    /** 初始化数据操作 */
    protected abstract void initData();

    /** 初始化事件监听 */
    protected abstract void initListeners();

    /**
     * 处理自定义的消息
     * @param result_code 消息码，预先设置的，大于1000即可
     * @param msg 消息体
     */
    protected abstract void handleCustomMessage(int result_code, Message msg);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RegisterUtils.unregister(this);
        unregisterReceivers(); // 注销广播
        // Drops messages already queued, so their results are not delivered to the interfaces
        // after destruction.
        handler.removeCallbacksAndMessages(null); // 清空handler数据源
    }

    /** 准备action */
    protected abstract String[] getReceiverActions();

    /**
     * 准备网络请求的接口NET_IBLE和广播的接口RECEIVER_IBLE
     * @param _netIble 网络请求接口
     * @param _receiverIble 广播接口
     */
    protected void setIbles(ExNetIble _netIble, ExReceiverIble _receiverIble){
        this.netIble = _netIble;
        this.receiverIble = _receiverIble;
    }

    /**
     * 对外提供请求接口，自定义loading方式
     */
    public void request(String url, int resultCode, int postOrGet, boolean isCache) {
        // Always asks for the loading dialog. requestData shows it only when isCache is false.
        requestData(url, resultCode, true, postOrGet, isCache);
    }

    /**
     * 对外提供请求接口，自定义loading方式
     */
    public void requestData(String url, int resultCode, boolean isShow, int postOrGet, boolean isCache) {

        // 0.参数验证
        if (Ex.String().isEmpty(url)) {
            // Failures are reported through the handler, not returned. Callers see them in onError
            // on a later pass of the message loop.
            postResult(resultCode, 1, Ex.Android(mContext).string(R.string.ex_str_param_not_empty), isShow);
            return;
        }

        // 1.网络验证
        if (!ActivityUtils.isNetworkConnected(mContext) && !ActivityUtils.isNetworkConnected(mContext)) {
            // Code 600 means no network, and no HTTP call is made.
            postResult(resultCode, 600, Ex.Android(mContext).string(R.string.ex_str_net_no), isShow);
            return;
        }

        // 2.如果有耗时操作，显示LoadingDialog
        if (isShow && !isCache) {
            // The dialog is skipped while the activity is finishing or not yet set.
            if (activity != null && !activity.isFinishing()) {
                Ex.Dialog(activity).showProgressDialog("", Ex.Android(mContext).string(R.string.ex_str_loading));
            }
        }

        // 3.请求数据
        t params = ParamUtils.build(netIble.onStart(resultCode));
        // The base fields come from netIble.onStart for this resultCode. Each following call
        // passes a field name and a value: tracking info, the UMENG_CHANNEL meta value, the admin
        // user's token and uid, the device id, the current time in milliseconds and the version
        // code. Numbers become strings by appending an empty string.
        params.a("page", buriedPointInfo.getPage());
        params.a("channel", Ex.Device(mContext).getMetaValue("UMENG_CHANNEL"));
        params.a("pseq", buriedPointInfo.getPseq());
        params.a("tseq", buriedPointInfo.getTseq());
        params.a("token", KLApplication.getAdminUser().token);
        params.a("uid", KLApplication.getAdminUser().uid);
        params.a("deviceNo", Ex.Device(mContext).getDeviceId() + "");
        params.a("timestamps", System.currentTimeMillis() + "");
        params.a("clientVersion", Ex.Device(mContext).getVersionCode() + "");
        params.a("deviceType", "Andriod");

        // A success becomes a message with arg2 0 and cache false. onFailure reuses postResult, so
        // both outcomes reach handleMessage in the same shape.
        p httpCallBack = new p() {
            public void onSuccess(String result) {
                super.onSuccess(result);
                Message msg = handler.obtainMessage();
                msg.what = resultCode;
                msg.arg2 = 0;
                Bundle data = new Bundle();
                data.putString("result", result);
                data.putBoolean("cache", false);
                data.putBoolean("isShow", isShow);
                msg.setData(data);
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                postResult(resultCode, errorNo, strMsg, isShow);
            }

        };
        // CODE_POST takes the first call and CODE_GET the second with the built fields. Any other
        // value, such as CODE_DEFAULT, takes the second call with null in place of those fields.
        if (postOrGet == CODE_POST) {
            org.kymjs.kjframe.b_2.a().a(url, params, httpCallBack);
        } else if (postOrGet == CODE_GET) {
            org.kymjs.kjframe.b_2.a().b(url, params, httpCallBack);
        } else {
            org.kymjs.kjframe.b_2.a().b(url, null, httpCallBack);
        }
    }

    /**
     * 获取数据失败
     * @param resultCode 请求码
     * @param code 失败码，返回失败信息
     * @param result 服务端传过来的信息
     * @param isShow 是否显示Dialog
     */
    private void postResult(int resultCode, int code, String result, boolean isShow) {
        // No cache flag is written, so handleMessage reads it as false.
        Message msg = handler.obtainMessage();
        msg.what = resultCode; // 可用来区分不同的请求
        msg.arg2 = code;
        Bundle data = new Bundle();
        data.putString("result", result);
        data.putBoolean("isShow", isShow);
        msg.setData(data);
        handler.sendMessage(msg);
    }


    /*===============================注册广播接收者逻辑================================*/
    private void registerReceivers() {
        try {
            IntentFilter filter = new IntentFilter();
            String[] actions = getReceiverActions();
            // Nothing is registered when the subclass returns null. An empty array registers a
            // filter with no actions, which matches no intent.
            if (actions != null) {
                for (int i = 0; i < actions.length; i++) {
                    filter.addAction(actions[i]);
                }
                mContext.registerReceiver(receiver, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterReceivers() {
        try {
            String[] actions = getReceiverActions();
            // The same null test decides whether to unregister, so getReceiverActions must answer
            // the same way here as at registration. Unregistering a receiver that was never
            // registered throws IllegalArgumentException, which is caught and printed.
            if (receiver != null && actions != null) {
                mContext.unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
