/*
 * Abstract fragment base that inflates and caches its root view once, turns network results and
 * broadcasts into calls on listeners chosen by subclasses, and tears these down in onDestroy.
 * sendRequest checks the URL and connectivity, may show a progress dialog, builds parameters from
 * netListener.onStart plus fixed session and device fields, and issues a call chosen by
 * requestType. Every outcome, including validation failures, becomes a Message posted to handler,
 * which dismisses the dialog and then calls netListener.onSuccess or onError. setListeners must
 * have been called before a request or broadcast arrives, since the handler and receiver call both
 * listeners directly.
 */
package com.dalbero.app.base;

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
import android.widget.Toast;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.torsano.lib.core.ExIndexFragment;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.FragmentTracker;
import com.torsano.lib.core.utils.RequestParamsUtils;
import com.torsano.lib.ext.xutils.ViewUtils;

import org.kymjs.kjframe.c.p;
import org.kymjs.kjframe.c.t;

import java.io.InputStream;
import java.util.HashMap;

/**
 * @Description Fragment基类
 */
public abstract class KLSBaseFragment extends ExIndexFragment {

    /**
     * Codes for sendRequest's requestType; only POST, PUT, DELETE and PATCH are matched there, so
     * GET, HEAD, DEFAULT and any other value take the final else branch.
     */
    public static final int REQUEST_TYPE_DEFAULT = 100;
    public static final int REQUEST_TYPE_GET = REQUEST_TYPE_DEFAULT + 1;
    public static final int REQUEST_TYPE_POST = REQUEST_TYPE_DEFAULT + 2;
    public static final int REQUEST_TYPE_PUT = REQUEST_TYPE_DEFAULT + 3;
    public static final int REQUEST_TYPE_DELETE = REQUEST_TYPE_DEFAULT + 5;
    public static final int REQUEST_TYPE_PATCH = REQUEST_TYPE_DEFAULT + 6;
    public static final int REQUEST_TYPE_HEAD = REQUEST_TYPE_DEFAULT + 4;
    /**
     * Kept across onCreateView calls so the layout is inflated and wired only once per fragment
     * instance.
     */
    private View rootView;
    /**
     * Set to null in onDestroy; the handler and receiver treat null as "destroyed" and stop
     * delivering.
     */
    public FragmentActivity activity;
    public Context appContext;
    public Handler handler = new Handler() {//消息管理
        @Override
        public void handleMessage(Message msg) {
            // Values above 1000 go to the subclass, so msgIds passed to sendRequest must stay at
            // or below 1000 for replies to reach netListener; 1001, for example, would land in
            // handleCustomMessage.
            if (msg.what > 1000) {
                handleCustomMessage(msg.what, msg);
            } else {
                String result = msg.getData().getString("result");//结果
                boolean isShow = msg.getData().getBoolean("isShow");//是否显示提示框
                int status = msg.arg2;//成功或者是失败
                // Dismissed before the destroyed check, so a dialog opened by a request is closed
                // even when its reply is then dropped.
                if (isShow) {
                    Ex.Dialog(appContext).dismissProgressDialog();
                }
                if (activity == null || appContext == null) {
                    return;
                }
                // Status 0 is success; anything else, such as 1 for an empty URL, 600 for no
                // network or a failure code, reaches onError with result as its message.
                if (status == 0) {
                    boolean cache = msg.getData().getBoolean("cache");//是否有缓存
                    // Messages built in this class carry cache false or omit the key, which reads
                    // as false, so this branch only runs for messages posted to handler from
                    // elsewhere.
                    if (cache) {
                        netListener.onSuccess(msg.what, result, cache);
                        netListener.onSuccess(msg.what, null, null, cache);
                    } else {
                        // sendRequest's success callback sets neither cookies nor obj, so for its
                        // replies both arrive as null.
                        HashMap<String, String> cookies = (HashMap<String, String>) msg.getData().getSerializable("cookies");
                        InputStream inputStream = (InputStream) msg.obj;
                        // Both overloads are called in turn, so a listener may implement either
                        // the string form or the stream form.
                        netListener.onSuccess(msg.what, result, cache);
                        netListener.onSuccess(msg.what, inputStream, cookies, cache);
                    }
                } else {
                    netListener.onError(msg.what, status, result);
                }
            }
        }
    };
    ExNetIble netListener;
    ExReceiverIble receiverListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentTracker.register(this);
        activity = getActivity();
        // The application context is used for toasts and receiver registration so they do not hold
        // the activity.
        appContext = getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // On later calls, such as returning from the back stack, the cached view is reused; it is
        // detached from its old parent below because a View with a parent cannot be added again.
        if (rootView == null) {
            // recordCreatePoint supplies the layout resource; inflating with a null root means the
            // XML root's layout params are not resolved against container.
            rootView = inflater.inflate(recordCreatePoint(), null);
            ViewUtils.inject(this, rootView);
            recordResumePoint();
            initView(rootView);
            initListeners();
            // Registered once with the view and unregistered in onDestroy, so broadcasts keep
            // arriving while the view is off screen.
            registerActionReceiver();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FragmentTracker.unregister(this);
        unregisterActionReceiver();
        // Pending replies are dropped so no listener callback runs after destroy.
        handler.removeCallbacksAndMessages(null);
        activity = null;
    }

    protected abstract int recordCreatePoint();

    protected abstract void recordResumePoint();

    protected abstract void initView(View view);

    protected abstract void initListeners();

    protected abstract void handleCustomMessage(int msgId, android.os.Message msg);

    protected void setListeners(ExNetIble netListener, ExReceiverIble receiverListener) {
        this.netListener = netListener;
        this.receiverListener = receiverListener;
    }

    /**
     * Defaults isCache to true, which skips the progress dialog; e.g. sendRequest(url, 5,
     * REQUEST_TYPE_POST, true) shows none, yet the handler still calls dismiss.
     */
    public void sendRequest(String url, final int msgId, int requestType, boolean isShow) {
        sendRequest(url, msgId, true, requestType, isShow);
    }


    public void sendRequest(String url, final int msgId, boolean isCache, int requestType, final boolean isShow) {
        // Input errors are posted as status 1 rather than thrown, so they reach onError
        // asynchronously like any other result.
        if (Ex.String().isEmpty(url)) {
            sendResultMessage(msgId, 1, Ex.Android(appContext).string(R.string.ex_str_param_not_empty), isShow);
            return;
        }
        if (!ActivityUtils.isNetworkAvailable(appContext) && !ActivityUtils.isNetworkAvailable(appContext)) {
            sendResultMessage(msgId, 600, Ex.Android(appContext).string(R.string.ex_str_net_no), isShow);
            return;
        }
        // The dialog needs the activity context, so it is skipped once the fragment is destroyed.
        if (isShow && !isCache && activity != null) {
            Ex.Dialog(activity).showProgressDialog("", Ex.Android(appContext).string(R.string.ex_str_loading));
        }
        // netListener.onStart supplies the request-specific fields; the shared session, device and
        // timing fields are added after them.
        t params = RequestParamsUtils.toParams(netListener.onStart(msgId));
        params.a("page", buriedPointInfo.getPage());
        params.a("channel", Ex.Device(appContext).getMetaValue("UMENG_CHANNEL"));
        params.a("pseq", buriedPointInfo.getPseq());
        params.a("tseq", buriedPointInfo.getTseq());
        params.a("token", KLApplication.getAdminUser().token);
        params.a("uid", KLApplication.getAdminUser().uid);
        params.a("deviceNo", "" + Ex.Device(appContext).getDeviceId());
        params.a("timestamps", "" + System.currentTimeMillis());
        params.a("clientVersion", "" + Ex.Device(appContext).getVersionCode());
        params.a("deviceType", "Andriod");

        // Both callbacks post to handler, so listener code runs on the handler's thread whichever
        // thread the callback arrives on.
        p callback = new p() {
            @Override
            public void onSuccess(String arg0) {
                super.onSuccess(arg0);
                Message message = handler.obtainMessage();
                message.what = msgId;
                message.arg2 = 0;
                Bundle bundle = new Bundle();
                bundle.putString("result", arg0);
                bundle.putBoolean("cache", false);
                bundle.putBoolean("isShow", isShow);
                message.setData(bundle);
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(int code, String strMsg) {
                super.onFailure(code, strMsg);
                // The failure code becomes the status, so a failure reported with code 0 would be
                // handled as a success with strMsg as the result.
                sendResultMessage(msgId, code, strMsg, isShow);
            }
        };
        if (requestType == REQUEST_TYPE_POST) {
            org.kymjs.kjframe.b_2.a().a(url, params, false, callback);
        } else if (requestType == REQUEST_TYPE_PUT) {
            org.kymjs.kjframe.b_2.a().b(url, params, false, callback);
        } else if (requestType == REQUEST_TYPE_DELETE) {
            org.kymjs.kjframe.b_2.a().d(url, params, false, callback);
        } else if (requestType == REQUEST_TYPE_PATCH) {
            org.kymjs.kjframe.b_2.a().c(url, params, false, callback);
        } else {
            org.kymjs.kjframe.b_2.a().b(url, params, false, callback);
        }
    }

    /**
     * No "cache" key is set, so the handler reads it as false.
     */
    private void sendResultMessage(int msgId, int code, String strMsg, boolean isShow) {
        Message message = handler.obtainMessage();
        message.what = msgId;
        message.arg2 = code;
        Bundle bundle = new Bundle();
        bundle.putString("result", strMsg);
        bundle.putBoolean("isShow", isShow);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    protected abstract String[] getReceiverActions();

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Covers broadcasts already queued when onDestroy nulls activity and unregisters.
            if (activity != null) {
                receiverListener.onReceiver(intent);
            }
        }
    };

    /**
     * A null array registers nothing, while an empty array registers a filter that matches no
     * action; errors are printed, not rethrown.
     */
    private void registerActionReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            String[] actions = getReceiverActions();
            if (actions != null) {
                for (int i = 0; i < actions.length; i++) {
                    intentFilter.addAction(actions[i]);
                }
                appContext.registerReceiver(receiver, intentFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterActionReceiver() {
        try {
            // Mirrors registration: only unregisters when the actions array is non-null, and the
            // caught exception covers a receiver that was never registered.
            String[] actions = getReceiverActions();
            if (receiver != null && actions != null) {
                appContext.unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the application context, so it works after the activity is detached as long as onCreate
     * has run.
     */
    protected void showToast(String strMsg) {
        Toast.makeText(appContext, strMsg, Toast.LENGTH_SHORT).show();
    }
}
