/*
 * Abstract dialog fragment base that does the same request, result-message and broadcast routing
 * as the activity base, with its context and host taken from getActivity in onCreate. Unlike the
 * activity, its handler passes non-zero results to onError as they are, without a JSON check, and
 * dismisses the progress dialog before its null check. It also records page tracking:
 * recordCreatePoint fills buriedPointInfo before initData, and onResume reports it again. The
 * page, pseq and tseq sent with each request come from that object. The root view is inflated and
 * set up once and reused by later onCreateView calls.
 */
package com.dalbero.app.base;

import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.ComponentRegistry;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ParamsUtils;
import com.torsano.lib.core.utils.model.BuriedPointInfo;
import com.torsano.lib.ext.xutils.ViewUtils;

import java.io.InputStream;
import java.util.HashMap;

import org.kymjs.kjframe.b_2;
import org.kymjs.kjframe.c.p;
import org.kymjs.kjframe.c.t;

/**
 * Subclasses must call setIbles, usually from initData, before any request or subscribed broadcast
 * arrives.
 */
public abstract class KLSBaseDialogFragment extends DialogFragment {
    /**
     * Null until onCreate; the toast, dialog, device and receiver calls all use it.
     */
    public Context context;
    protected FragmentActivity currentActivity;
    ExNetIble netIble;
    ExReceiverIble receiverIble;

    public static final int CODE_100 = 100;
    public static final int CODE_101 = 101;
    public static final int CODE_102 = 102;
    public static final int CODE_103 = 103;
    public static final int CODE_105 = 105;
    public static final int CODE_106 = 106;
    /**
     * As in the activity base, only 102, 103, 105 and 106 select a dispatch call; any other type
     * takes the 103 branch.
     */
    public static final int CODE_104 = 104;

    /**
     * Cached across onCreateView calls so views, injection and listeners are set up only once.
     */
    private View rootView;

    protected abstract void initData();

    protected abstract void onCustomMessage(int requestCode, Message msg);

    protected abstract void bindViews(View rootView);

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initListeners();

    protected abstract String[] getReceiverActions();

    /**
     * Its value becomes the page recorded by recordCreatePoint and sent as the page parameter.
     */
    protected abstract String getPageName();
    protected BuriedPointInfo buriedPointInfo = new BuriedPointInfo();

    /**
     * Created on the constructing thread, so netIble callbacks run there. what values above 1000
     * go to onCustomMessage; the rest follow the isShow, arg2 and Bundle layout built by
     * sendResultMessage and the callback.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int requestId = msg.what;
            if (requestId > 1000) {
                onCustomMessage(requestId, msg);
            } else {
                String result = msg.getData().getString("result");
                boolean flag = msg.getData().getBoolean("isShow");
                int statusCode = msg.arg2;
                if (flag) {
                    // Runs before the null check, so the dialog is dismissed even when the result
                    // is then dropped.
                    Ex.Dialog(context).dismissProgressDialog();
                }
                // currentActivity becomes null in onDestroy, so results arriving after destruction
                // are ignored.
                if (currentActivity == null || context == null) {
                    return;
                }
                if (statusCode == 0) {
                    boolean isCache = msg.getData().getBoolean("cache");
                    // Cache is never set true by the senders here, so the else branch runs with a
                    // null stream and null cookies.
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
                    netIble.onError(requestId, statusCode, result);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ComponentRegistry.register(this);
        // The host must be a FragmentActivity, or this cast throws ClassCastException.
        currentActivity = (FragmentActivity) getActivity();
        context = getActivity();
        // recordCreatePoint runs before initData, so any request it starts sends the recorded
        // page.
        recordCreatePoint();
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Setup inside this block happens only on the first call; initViews runs before bindViews
        // and initListeners.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), null);
            ViewUtils.inject(KLSBaseDialogFragment.this, rootView);
            initViews();
            bindViews(rootView);
            initListeners();
        }
        // The entry animation is set on every onCreateView call, including reuse of the cached
        // view.
        rootView.setAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.product_dialog_in_animation));
        registerReceivers();
        // A reused rootView may still belong to its earlier container. A view can have only one
        // parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the page recorded at creation each time the dialog returns to the foreground.
        recordResumePoint();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ComponentRegistry.unregister(this);
        unregisterReceivers();
        handler.removeCallbacksAndMessages(null);
        // Cleared last so the handler and the receiver ignore anything that arrives afterwards.
        currentActivity = null;
    }

    /**
     * 保存网络回调与广播回调对象
     */
    protected void setIbles(ExNetIble ible_1, ExReceiverIble ible_2) {
        this.netIble = ible_1;
        this.receiverIble = ible_2;
    }

    /**
     * Always requests the loading dialog, which isShowNet can still suppress.
     */
    protected void request(final String url, int requestCode, int type, boolean isShowNet) {
        requestWithOptions(url, requestCode, true, type, isShowNet);
    }

    protected void requestWithOptions(final String url, final int requestCode, final boolean isShowLoadingDialog, int type, boolean isShowNet) {
        //请求地址为空
        if (Ex.String().isEmpty(url)) {
            // Status 1 with a localized message; without the activity's JSON check this text
            // reaches onError unchanged.
            sendResultMessage(requestCode, 1, Ex.Android(context).string(R.string.ex_str_param_not_empty), isShowLoadingDialog);
            return;
        }

        //无网络连接时
        if (!ActivityUtils.isNetworkConnected(context) && !ActivityUtils.isNetworkConnected(context)) {
            // Status 600 is the no-network code that onError receives.
            sendResultMessage(requestCode, 600, Ex.Android(context).string(R.string.ex_str_net_no), isShowLoadingDialog);
            return;
        }

        //加载网络进度条动画  当前界面正在展示时
        if (isShowLoadingDialog && !isShowNet && currentActivity != null) {
            String strProgress = Ex.Android(context).string(R.string.ex_str_loading);
            Ex.Dialog(currentActivity).showProgressDialog("", strProgress);
        }
        //得当网络请求的参数对象
        t params = ParamsUtils.convert(netIble.onStart(requestCode));
        params.a("page", buriedPointInfo.getPage());
        params.a("channel", Ex.Device(context).getMetaValue("UMENG_CHANNEL"));
        params.a("pseq", buriedPointInfo.getPseq());
        params.a("tseq", buriedPointInfo.getTseq());
        params.a("token", KLApplication.getAdminUser().token);
        params.a("uid", KLApplication.getAdminUser().uid);
        params.a("deviceNo", Ex.Device(context).getDeviceId() + "");
        params.a("timestamps", System.currentTimeMillis() + "");
        params.a("clientVersion", Ex.Device(context).getVersionCode() + "");
        params.a("deviceType", "Andriod");
        // Turns both outcomes into handler messages, so netIble runs on the handler's thread.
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
     * Sets no cache flag and no obj, so on status 0 the handler would pass a null stream and null
     * cookies.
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
            // With null actions no receiver is registered; each onCreateView call reaches this
            // method, and failures are printed and ignored.
            if (actions != null) {
                for (int i = 0; i < actions.length; i++) {
                    intentFilter.addAction(actions[i]);
                }
                context.registerReceiver(receiver, intentFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterReceivers() {
        try {
            String[] ssss = getReceiverActions();
            // Needs the same null or non-null answer as at registration, or unregisterReceiver
            // throws and the exception is only printed.
            if (receiver != null && ssss != null) {
                context.unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts arriving after onDestroy find currentActivity null and are dropped.
            if (null == currentActivity) {
                return;
            }
            receiverIble.onReceiver(intent);
        }
    };


    private void recordCreatePoint() {
        // Takes the point from the shared handler for context and the page name from the subclass,
        // so getPageName must be ready before onCreate.
        buriedPointInfo.setPoint(Ex.BuriedPointHandler(context).onCreatePoint());
        buriedPointInfo.setPage(getPageName());
        LogUtils.log("onCreatePoint:当前页面为：", buriedPointInfo.getPage() + "当前index" + buriedPointInfo.getPseq() + " 累计访问量" + buriedPointInfo.getTseq());
    }

    private void recordResumePoint() {
        // Passes this dialog's recorded info to the shared handler. The log then shows this page
        // together with the handler's current pseq and tseq, not the values stored locally.
        Ex.BuriedPointHandler(context).onResumePoint(buriedPointInfo);
        BuriedPointInfo temBuriedPointInfo=Ex.BuriedPointHandler(context).getBuriedPointInfo();
        LogUtils.log("onResumePoint:当前页面为：", buriedPointInfo.getPage() + "当前index" + temBuriedPointInfo.getPseq() + " 累计访问量" + temBuriedPointInfo.getTseq());

    }

    /**
     * Uses context, so it only works between onCreate and detachment.
     */
    protected void showToast(String text){
        Toast.makeText(context,text,Toast.LENGTH_SHORT).show();
    }
}
