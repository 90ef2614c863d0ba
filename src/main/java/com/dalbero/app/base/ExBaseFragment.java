/*
 * Base for the app's fragments. It inflates one root view and keeps it, runs the subclass hooks
 * once, registers a broadcast receiver on the application context, and sends HTTP requests.
 * Request outcomes return through handler to the ExNetIble given to setIbles. requestData checks
 * its input and the network and posts every outcome as a Message; codes above 1000 go to
 * handleCustomMessage. activity and context2 are filled in onCreate. onDestroy clears activity,
 * and the handler and receiver test it before calling the interfaces.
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
import com.torsano.lib.core.utils.ParamUtils;
import com.torsano.lib.core.utils.RegisterUtils;
import com.torsano.lib.ext.xutils.ViewUtils;

import java.io.InputStream;
import java.util.HashMap;

import org.kymjs.kjframe.c.p;
import org.kymjs.kjframe.c.t;

/**
 * Fragment基类
 */
public abstract class ExBaseFragment extends ExIndexFragment {


    /**
     * Same values as the activity base. A result code must stay at or below 1000 to be read as a
     * request result rather than a custom message.
     */
    public static final int CODE_DEFAULT = 100;
    public static final int CODE_SECOND = 101;
    /** Post请求 */
    public static final int CODE_POST = 102;
    /** Get请求 */
    public static final int CODE_GET = 103;
    public final static int CODE_EXTRA = 104;
    /**
     * Kept across onCreateView calls, so inflation, injection and receiver registration happen
     * once per fragment instance.
     */
    private View rootView; // 根布局
    public Handler handler = new Handler() {

        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // A what above 1000 marks a subclass message. For example, 1001 goes to
            // handleCustomMessage, while CODE_GET (103) is read as a request result.
            final int result_code = msg.what;
            if (result_code > 1000) {
                handleCustomMessage(result_code, msg);
            } else {
                final String result = msg.getData().getString("result");
                final boolean isShow = msg.getData().getBoolean("isShow");
                // arg2 is 0 on success, 1 for an empty URL, 600 without network, or the error
                // number from onFailure.
                final int code = msg.arg2;
                if (isShow) {
                    // The dialog is closed before the activity check, so it closes even when the
                    // result itself is then dropped.
                    Ex.Dialog(context2).dismissProgressDialog();
                }

                // activity is null after onDestroy, so results that arrive later go no further.
                if (activity == null || context2 == null)
                    return;

                // 服务端httpcode
                if (code == 0) {
                    // requestData's callback always posts cache false. This branch only serves
                    // messages from another sender that set it, and passes no stream or cookies.
                    boolean cache = msg.getData().getBoolean("cache");
                    if (cache) {
                        netIble.onSuccess(result_code, result, cache);
                        netIble.onSuccess(result_code, null, null, cache);
                    } else {
                        HashMap<String, String> cookies = (HashMap<String, String>) msg .getData().getSerializable("cookies");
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
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // Broadcasts that arrive after onDestroy has cleared activity are not forwarded.
            if (activity != null) {
                receiverIble.onReceiver(intent);
            }
        }
    };
    public FragmentActivity activity;
    /**
     * The application context outlives the hosting activity. The receiver registered on it stays
     * registered until unregisterReceivers runs.
     */
    public Context context2;
    ExNetIble netIble; // 准备网络的接口
    ExReceiverIble receiverIble; // 准备广播的接口

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RegisterUtils.register(this);
        activity = getActivity();
        // getActivity must return non-null here, so the fragment has to be attached when onCreate
        // runs.
        context2 = getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // recordCreatePoint supplies the layout id. Inflating with a null parent means layout
            // params declared on the root in XML are not applied.
            rootView = inflater.inflate(recordCreatePoint(), null);
            ViewUtils.inject(this, rootView); // 将此Fragment注入到Xutils中
            // On the first inflate only, recordResumePoint runs before bindViews, then initData,
            // then receiver registration.
            recordResumePoint(); // 初始化组件之前的数据
            bindViews(rootView); // 初始化组件
            initData(); // 初始化各种数据
            registerReceivers();
        }
        // A kept root may still sit in the container of an earlier view. A View can have only one
        // parent, so it is detached before being returned for reuse.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView); // 从旧的父布局移除，以便重新添加
        }
        return rootView;
    }

    /**
     * 设置布局
     */
    protected abstract int recordCreatePoint();

    /** 处理自定义的消息 */
    protected abstract void handleCustomMessage(int result_code, Message msg);

    /** 初始化组件之前的数据 */
    protected abstract void recordResumePoint();

    /** 初始化组件 */
    protected abstract void bindViews(View rootView);

    /** 初始化数据操作 */
    protected abstract void initData();

    @Override
    public void onDestroy() {
        super.onDestroy();
        RegisterUtils.unregister(this);
        unregisterReceivers();
        // Queued messages are dropped and activity is cleared. context2 is kept, so showToast and
        // the string lookups still have a context.
        handler.removeCallbacksAndMessages(null); // 清空handler数据源
        activity = null;
    }

    /** 准备action */
    protected abstract String[] getReceiverActions();

    /**
     * 准备网络请求的接口NET_IBLE和广播的接口RECEIVER_IBLE
     * @param _netIble 网络请求接口
     * @param _receiverIble 广播接口
     */
    protected void setIbles(ExNetIble _netIble, ExReceiverIble _receiverIble) {
        this.netIble = _netIble;
        this.receiverIble = _receiverIble;
    }

    /**
     * 对外提供请求接口，自定义loading方式
     */
    public void request(String url, int resultCode, int ppostOrGet, boolean isCache) {
        // Always asks for the loading dialog. It appears only when isCache is false.
        requestData(url, resultCode, true, ppostOrGet, isCache);
    }

    /**
     * 对外提供请求接口，自定义loading方式
     */
    public void requestData(String url, int resultCode, boolean isShow, int postOrGet, boolean isCache) {

        // 0.参数验证
        if (Ex.String().isEmpty(url)) {
            // An empty URL is posted as code 1 and no call is made.
            postResult(resultCode, 1, Ex.Android(context2).string(R.string.ex_str_param_not_empty), isShow);
            return;
        }

        // 1.网络验证
        if (!ActivityUtils.isNetworkConnected(context2) && !ActivityUtils.isNetworkConnected(context2)) {
            // Code 600 means no network. The message goes through the handler like any other
            // failure.
            postResult(resultCode, 600, Ex.Android(context2).string(R.string.ex_str_net_no), isShow);
            return;
        }

        // 2.如果有耗时操作，显示LoadingDialog
        if (isShow && !isCache) {
            // The dialog is shown on the hosting activity and is skipped once onDestroy has
            // cleared it.
            if (activity != null) {
                Ex.Dialog(activity).showProgressDialog("", Ex.Android(context2).string(R.string.ex_str_loading));
            }
        }

        // 3.请求数据
        t params = ParamUtils.build(this.netIble.onStart(resultCode));
        // The base fields come from netIble.onStart for this resultCode. Each following call
        // passes a field name and a value: tracking info, the UMENG_CHANNEL meta value, the admin
        // user's token and uid, the device id, the current time in milliseconds and the version
        // code, with numbers turned into strings.
        params.a("page", buriedPointInfo.getPage());
        params.a("channel", Ex.Device(context2).getMetaValue("UMENG_CHANNEL"));
        params.a("pseq", buriedPointInfo.getPseq());
        params.a("tseq", buriedPointInfo.getTseq());
        params.a("token", KLApplication.getAdminUser().token);
        params.a("uid", KLApplication.getAdminUser().uid);
        params.a("deviceNo", Ex.Device(context2).getDeviceId() + "");
        params.a("timestamps", System.currentTimeMillis() + "");
        params.a("clientVersion", Ex.Device(context2).getVersionCode() + "");
        params.a("deviceType", "Andriod");


        // A success becomes a message with arg2 0 and cache false. onFailure goes through
        // postResult, so both outcomes reach handleMessage alike.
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
        // value takes the second call with null in place of those fields.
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
     * @param isShow 是否显示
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
            // Nothing is registered when the subclass returns null. An empty array gives a filter
            // with no actions, which matches no intent.
            if (actions != null) {
                for (int i = 0; i < actions.length; i++) {
                    filter.addAction(actions[i]);
                }
                context2.registerReceiver(receiver, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterReceivers() {
        try {
            String[] actions = getReceiverActions();
            // getReceiverActions must answer the same way as at registration. Unregistering a
            // receiver that was never registered throws IllegalArgumentException, which is caught
            // and printed.
            if (receiver != null && actions != null) {
                context2.unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showToast(String msg) {
        // context2 is null until onCreate, so toasts work only after that point.
        Toast.makeText(context2, msg, Toast.LENGTH_SHORT).show();
    }
}
