/*
 * Abstract FragmentActivity base that fixes the startup order (layout, view injection, subclass
 * init hooks, broadcast receiver, activity stack) and tears the receiver and handler queue down on
 * destroy. Network work goes through doRequest: it checks the URL and connectivity, may show a
 * loading dialog, and asks the ExNetIble set by setIbles for headers and parameters. It then
 * answers from the cache or sends a GET, POST or generic request. Every outcome reaches the
 * subclass as a Message whose what is the caller's request code, so one handleResult can tell the
 * requests apart.
 */
package com.torsano.lib.core;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.torsano.lib.R;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.helper.NetworkChecker;
import com.torsano.lib.core.utils.helper.ParamBuilder;
import com.torsano.lib.ext.xutils.ViewUtils;

import java.util.Map;

/**
 * 通用
 * Activity 基类
 */
@SuppressLint("HandlerLeak")
public abstract class ExBaseActivity extends FragmentActivity {

    // 各种请求码定义
    public static final int REQUEST_PLAIN = 100;
    /**
     * Only REQUEST_GET, REQUEST_POST and REQUEST_CACHE are compared in doRequest; any other method
     * value takes the generic request branch.
     */
    public static final int REQUEST_UPLOAD = 101;
    public static final int REQUEST_GET = 102;
    public static final int REQUEST_POST = 103;
    public static final int REQUEST_CACHE = 104;

    // 所在上下文
    public Context context;

    // 当前对象
    public ExBaseActivity currentActivity;

    // 消息处理器
    public Handler handler = new ActivityHandler(this);

    // 接受器对象
    ExNetIble netIble;
    /**
     * Both callbacks are null until setIbles runs; doRequest calls netIble without a null check
     * once the URL and network checks pass.
     */
    ExReceiverIble receiverIble;
    /**
     * Registered on the application context, not the activity, so it must be unregistered in
     * onDestroy or it stays attached after the activity is gone.
     */
    private BroadcastReceiver receiver = new ActivityReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ViewUtils.inject, because injection looks up views in the
        // content that is already attached.
        setContentView(this.getLayoutId());                 //init layout
        currentActivity = this;
        context = getApplicationContext();
        ViewUtils.inject(this);                             //init ViewUtils
        initViews();                                        //init views
        initData();                                         //init data
        initListeners();                                    //init listeners
        registerActionReceiver();                           //init receiver
        // Added to the stack manager only after every init hook has returned.
        Ex.Activity(context).addActivity(currentActivity);    //add to stack manager
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterActionReceiver();                         //destroy receiver
        // A null token clears every queued message and runnable, so results queued before
        // destruction are not delivered to a dead activity.
        handler.removeCallbacksAndMessages(null);             //remove handler's message
    }

    /**
     * set listener method
     *
     * @param netIble      --网络回调接口
     * @param receiverIble --receiver回调接口
     */
    protected void setIbles(ExNetIble netIble, ExReceiverIble receiverIble) {
        this.netIble = netIble;
        this.receiverIble = receiverIble;
    }

    /**
     * 请求网络数据入口
     *
     * @param url     网络链接
     * @param code    请求类型
     * @param method  请求方式
     * @param isCache 是否需要缓存
     */
    public void requestNet(String url, final int code, final int method, final boolean isCache) {
        // Always asks for the loading dialog; callers that need no UI call doRequest directly.
        doRequest(url, code, true, method, isCache);
    }

    /**
     * @param url      网络链接
     * @param code     请求类型
     * @param isNeedUI 是否需要展示loading框
     * @param method   请求方式
     * @param isCache  是否需要缓存
     */
    public void doRequest(
            String url, final int code,
            boolean isNeedUI, final int method,
            boolean isCache) {
        // 若网络链接为空,则直接返回 分参数错误到主线程处理
        if (Ex.String().isEmpty(url)) {
            // An empty URL is reported with result code 1 and a localized message, and no request
            // is made.
            sendResultMessage(
                    code, 1,
                    Ex.Android(context).getString(R.string.ex_str_param_not_empty), isNeedUI);
            return;
        }
        // 若网络是断开的,则直接返回 无网络情况到主线程处理
        if (!(NetworkChecker.getInstance(context).isConnected() ||
                NetworkChecker.getInstance(context).isConnected())) {
            // No connection is reported with result code 600 before any headers or parameters are
            // requested from netIble.
            sendResultMessage(
                    code, 600,
                    Ex.Android(context).getString(R.string.ex_str_net_no), isNeedUI);
            return;
        }

        /* 否则开始准备请求网络数据 */
        // 展示加载框
        if (isNeedUI) if (!isCache)
            if (currentActivity != null && !currentActivity.isFinishing()) {
                // 判断当前是否有父类activity
                if (currentActivity.getParent() != null)
                    currentActivity = (ExBaseActivity) currentActivity.getParent();
                // The loading dialog appears only when UI is wanted and caching is off; with
                // caching on, a cache hit would answer at once, so no spinner is shown.
                Ex.Dialog(currentActivity).showLoading(
                        "", Ex.Android(context).getString(R.string.ex_str_loading));
            }
        // 获取请求头信息
        final Map<String, String> headers = netIble.onStart(code);
        // 取出参数列表
        Map<String, Object> params = netIble.onStartNetParam(code);

        String key;
        // For REQUEST_CACHE the cache key is the MD5 of the caller's param_cache_key entry;
        // otherwise it is the MD5 of the URL built together with the headers, so identical URL and
        // headers share one cache entry.
        if (method == REQUEST_CACHE) {
            // 使用缓存时,从params中取出缓存key进行md5加密
            String cacheKey = (String) params.get("param_cache_key");
            key = Ex.MD5().md5(cacheKey);
        } else {
            key = Ex.MD5().md5(ParamBuilder.getInstance().buildUrl(url, headers));
        }
        // 准备请求回调处理
        NetCallback callback = new NetCallback(this, code, isNeedUI);

        // A cache hit is posted as a normal result with arg2 0 and cache true, then returns
        // without touching the network; a miss or empty key falls through to a live request.
        if (isCache && !Ex.String().isEmpty(key)) {
            // 读取当前缓存
            String result = Ex.Cache(context).read(key);
            if (!Ex.String().isEmpty(result)) {
                Message message = handler.obtainMessage();
                message.what = code;
                message.arg2 = 0;
                message.obj = null;
                Bundle data = new Bundle();
                data.putSerializable("cookies", null);
                data.putString("result", result);
                data.putBoolean("cache", true);
                data.putBoolean("isShow", isNeedUI);
                message.setData(data);
                handler.sendMessage(message);
                return;
            }
        }
        // 否则开始加载网络
        if (method == REQUEST_GET) {
            // get请求
            Ex.Net(context).get(url, headers, callback);
        } else if (method == REQUEST_POST) {
            // post请求
            Ex.Net(context).post(url, headers, callback);
        } else {
            // 默认可以上传
            Object paramsObject = params.get("param_object");
            // The generic branch reads its body object and cookie string from the parameter map
            // under fixed keys, so netIble must put them there for upload or plain requests.
            String cookieString = (String) params.get("param_cookie_str");
            Ex.Net(context).request(url, paramsObject, cookieString, callback);
        }
    }

    /**
     * send message process result
     */
    private void sendResultMessage(
            int currentCode, int resultCode,
            String result, boolean isShowDialog) {
        // Failures use the same message layout as successes: what holds the request code, arg2 the
        // result code, and the bundle holds the text and whether a dialog was shown.
        Message message = handler.obtainMessage();
        message.what = currentCode;
        message.arg2 = resultCode;
        Bundle data = new Bundle();
        data.putString("result", result);
        data.putBoolean("isShow", isShowDialog);
        message.setData(data);
        handler.sendMessage(message);
    }

    /**
     * handle net callback events
     *
     * @param code    --接口过来的请求码
     * @param message --信息
     */
    protected abstract void handleResult(int code, Message message);

    /**
     * set layout id
     *
     * @return --R.layout.xxxxx
     */
    protected abstract int getLayoutId();

    /**
     * init views
     */
    protected abstract void initViews();

    /**
     * init data
     */
    protected abstract void initData();

    /**
     * set Listeners
     */
    protected abstract void initListeners();

    /**
     * add broadcast action
     *
     * @return --需要监听的广播 action 列表
     */
    protected abstract String[] getReceiverActions();

    // register broadcast receiver
    private void registerActionReceiver() {
        try {
            IntentFilter filter = new IntentFilter(); // init filter
            String[] actions = getReceiverActions();
            // A null action list means the subclass listens for nothing, so the receiver is never
            // registered.
            if (actions != null) {
                for (int i = 0; i < actions.length; i++) filter.addAction(actions[i]);
                context.registerReceiver(receiver, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // unregister broadcast receiver
    private void unregisterActionReceiver() {
        try {
            String[] actions = getReceiverActions();
            // The same null check as in registration is required, since unregistering a receiver
            // that was never registered throws; getReceiverActions must therefore give a
            // consistent null or non-null answer across both calls.
            if (receiver != null && actions != null)
                context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
