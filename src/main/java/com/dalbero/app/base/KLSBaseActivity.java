/*
 * Abstract activity base that sends network requests and reports their outcome and any subscribed
 * broadcasts to callback objects that subclasses store with setIbles. onCreate sets the layout and
 * runs initView, initData and initListeners in that order. It then registers a receiver for the
 * subclass's actions and adds the activity to Ex.Activity's list. requestWithOptions checks the
 * URL and connectivity, may show a progress dialog, builds the parameters and hands them to
 * b_2.a() with a callback. Every outcome, early failures included, is posted to handler with the
 * request code as what, so netIble is called from the handler rather than from the callback.
 */
package com.dalbero.app.base;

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
import com.torsano.lib.core.utils.ComponentRegistry;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.ParamsUtils;
import com.torsano.lib.ext.xutils.ViewUtils;

import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.b_2;
import org.kymjs.kjframe.c.p;
import org.kymjs.kjframe.c.t;

public abstract class KLSBaseActivity extends ExIndexActivity {
    /**
     * Set to this in onCreate; the handler and the receiver treat null as not ready and drop what
     * they receive.
     */
    public KLSBaseActivity currentActivity;
    /**
     * Must be set through setIbles before the first request, because requestWithOptions calls
     * netIble.onStart and the handler calls its onSuccess and onError without null checks.
     */
    ExNetIble netIble;
    ExReceiverIble receiverIble;

    /**
     * Of these codes, only 102, 103, 105 and 106 are compared in requestWithOptions to pick the
     * dispatch call; any other type value takes the same branch as 103.
     */
    public static final int CODE_100 = 100;
    public static final int CODE_101 = 101;
    public static final int CODE_102 = 102;
    public static final int CODE_103 = 103;
    public static final int CODE_105 = 105;
    public static final int CODE_106 = 106;
    public static final int CODE_104 = 104;

    /**
     * Created on the thread that constructs the activity, so netIble and onCustomMessage run
     * there. For what values of 1000 or less, arg2 carries the status and the Bundle carries
     * result, isShow and optionally cache and cookies.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // When any of these is missing the message is dropped whole, so the progress dialog is
            // not dismissed and netIble hears nothing.
            if (null == currentActivity || mContext == null || Ex.Activity(mContext).getCurrent() == null) {
                return;
            }

            int requestId = msg.what;
            // Codes above 1000 are kept for messages the subclass posts itself, so request codes
            // must stay at 1000 or below or their results reach onCustomMessage.
            if (requestId > 1000) {
                onCustomMessage(requestId, msg);
            } else {
                String result = msg.getData().getString("result");
                boolean flag = msg.getData().getBoolean("isShow");
                int statusCode = msg.arg2;
                // isShow mirrors isShowLoadingDialog, so dismissal runs even when isShowNet kept
                // the dialog from being shown.
                if (flag) {
                    Ex.Dialog(currentActivity).dismissProgressDialog();
                }
                // Result text that does not parse as a JSON object goes to onError with this fixed
                // text and the message's own status, even when that status is 0. The plain
                // resource strings from the empty-URL and no-network checks land here, with status
                // 1 or 600 kept.
                try {
                    new JSONObject(result);
                } catch (JSONException e) {
                    netIble.onError(requestId, statusCode, "系统异常（解析错误）");
                    return;
                }
                // Status 0 means success. Both onSuccess overloads fire, the string form first.
                if (statusCode == 0) {
                    boolean isCache = msg.getData().getBoolean("cache");
                    // The senders here put cache as false or leave it out, and getBoolean then
                    // returns false. So the else branch runs, and because they set neither obj nor
                    // cookies, the stream overload receives null for both.
                    if (isCache) {
                        netIble.onSuccess(requestId, result, isCache);
                        netIble.onSuccess(requestId, null, null, isCache);
                    } else {

                        HashMap<String, String> header = (HashMap<String, String>) msg.getData().getSerializable("cookies");
                        InputStream inputStream = (InputStream) msg.obj;
                        netIble.onSuccess(requestId, result, isCache);
                        netIble.onSuccess(requestId, inputStream, header, isCache);
                    }
                } else {
                    // A non-zero status is either the code from the callback's onFailure or 1 or
                    // 600 from the early checks.
                    netIble.onError(requestId, statusCode, result);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ComponentRegistry.register(this);
        // The content view must exist before ViewUtils.inject, and currentActivity must be set
        // before initData so that requests started there pass the handler's null check.
        setContentView(getLayoutId());
        currentActivity = this;
        ViewUtils.inject(KLSBaseActivity.this);

        initView();
        initData();
        initListeners();
        registerReceivers();
        Ex.Activity(mContext).add(currentActivity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ComponentRegistry.unregister(this);
        unregisterReceivers();
        // Drops results still queued so netIble is not called after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 保存网络回调与广播回调对象
     */
    protected void setIbles(ExNetIble ible_1, ExReceiverIble ible_2) {
        this.netIble = ible_1;
        this.receiverIble = ible_2;
    }

    /**
     * Always asks for the loading dialog; isShowNet can still suppress it.
     */
    public void request(final String url, int requestCode, int type, boolean isShowNet) {
        requestWithOptions(url, requestCode, true, type, isShowNet);
    }

    public void requestWithOptions(final String url, final int requestCode, final boolean isShowLoadingDialog, int type, boolean isShowNet) {
        //请求地址为空
        if (Ex.String().isEmpty(url)) {
            sendResultMessage(requestCode, 1, Ex.Android(mContext).string(R.string.ex_str_param_not_empty), isShowLoadingDialog);
            return;
        }

        //无网络连接时
        if (!ActivityUtils.isNetworkConnected(mContext) && !ActivityUtils.isNetworkConnected(mContext)) {
            sendResultMessage(requestCode, 600, Ex.Android(mContext).string(R.string.ex_str_net_no), isShowLoadingDialog);
            return;
        }

        //加载网络进度条动画  当前界面正在展示时
        if (isShowLoadingDialog && !isShowNet && currentActivity != null && !currentActivity.isFinishing()) {
            String strProgress = Ex.Android(mContext).string(R.string.ex_str_loading);
            Ex.Dialog(currentActivity).showProgressDialog("", strProgress);
        }
        //得当网络请求的参数对象
        t params = ParamsUtils.convert(netIble.onStart(requestCode));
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

        // Only posts a message, so the shared success and error handling runs in the handler.
        p callBack = new p() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Message message = handler.obtainMessage();
                message.what = requestCode;
                message.arg2 = 0;
                Bundle bd = new Bundle();
                bd.putString("result", result);
                bd.putBoolean("cache", false);
                bd.putBoolean("isShow", isShowLoadingDialog);
                message.setData(bd);
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(int code, String response) {
                super.onFailure(code, response);
                sendResultMessage(requestCode, code, response, isShowLoadingDialog);
            }
        };

        //按请求类型发送
        if (type == CODE_102) {
            b_2.a().a(url, params, false, callBack);
        } else if (type == CODE_103) {
            b_2.a().b(url, params, false, callBack);
        } else if (type == CODE_105) {
            b_2.a().d(url, params, false, callBack);
        } else if (type == CODE_106) {
            b_2.a().c(url, params, false, callBack);
        } else {
            b_2.a().b(url, params, false, callBack);
        }
    }

    /**
     * Leaves cache unset and obj null, so the handler takes its non-cache branch with a null
     * stream and null cookies.
     */
    private void sendResultMessage(int requestCode, int statusCode, String strResult, boolean isShowLoadingDialog) {
        Message msg = handler.obtainMessage();
        msg.what = requestCode;
        msg.arg2 = statusCode;
        Bundle data = new Bundle();
        data.putString("result", strResult);
        data.putBoolean("isShow", isShowLoadingDialog);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    private void registerReceivers() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            String[] actions = getReceiverActions();
            // A null array means the activity subscribes to nothing and no receiver is registered;
            // registration errors are printed and ignored.
            if (actions != null) {
                for (int i = 0; i < actions.length; i++) {
                    intentFilter.addAction(actions[i]);
                }
                mContext.registerReceiver(receiver, intentFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterReceivers() {
        try {
            String[] ssss = getReceiverActions();
            // getReceiverActions must give the same null or non-null answer here as at
            // registration. Otherwise unregisterReceiver throws IllegalArgumentException, which is
            // caught and printed.
            if (receiver != null && ssss != null) {
                mContext.unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == currentActivity) {
                return;
            }
            // receiverIble must be set whenever getReceiverActions returns non-null.
            receiverIble.onReceiver(intent);
        }
    };

    protected abstract int getLayoutId();

    /**
     * Receives, on the handler's thread, messages whose what is above 1000.
     */
    protected abstract void onCustomMessage(int requestCode, Message msg);

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListeners();

    /**
     * Returning null skips receiver registration and unregistration.
     */
    protected abstract String[] getReceiverActions();

}
