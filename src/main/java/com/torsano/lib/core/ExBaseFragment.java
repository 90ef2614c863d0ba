/*
 * Abstract base fragment that inflates its layout once, runs the subclass setup hooks, registers a
 * broadcast receiver for subclass-supplied actions, and routes network request results through a
 * Handler. doRequest checks the url and connectivity, may show a progress dialog, takes headers
 * and options from netIble, builds an MD5 cache key, and either posts a cached JSON result to the
 * handler or sends a GET, POST or generic request. setIbles must be called before any request.
 * onDestroy undoes the registration and drops queued messages.
 */
package com.torsano.lib.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsano.lib.R;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.helper.NetworkChecker;
import com.torsano.lib.core.utils.helper.ParamBuilder;
import com.torsano.lib.ext.xutils.ViewUtils;

import java.util.Map;

/**
 * 基类碎片
 */
public abstract class ExBaseFragment extends Fragment {

    /**
     * doRequest and sendResultMessage post their results here, and onDestroy removes anything
     * still queued.
     */
    public Handler handler = new MessageHandler(this);
    public FragmentActivity activity;
    public Context appContext;

    ExNetIble netIble;
    ExReceiverIble receiverIble;

    /**
     * The view is kept across onCreateView calls, so it is inflated and initialized only once per
     * fragment instance, even when the view is recreated.
     */
    private View rootView;

    // 广播接收者
    private BroadcastReceiver receiver = new ActionReceiver(this);
    /**
     * doRequest only checks for REQUEST_GET, REQUEST_POST and REQUEST_CACHE; any other value, such
     * as REQUEST_DEFAULT or REQUEST_UPLOAD, takes the generic request path.
     */
    public static final int REQUEST_DEFAULT = 100;
    public static final int REQUEST_UPLOAD = 101;
    // Get请求
    public static final int REQUEST_GET = 102;
    // Post请求
    public static final int REQUEST_POST = 103;
    // 缓存请求
    public static final int REQUEST_CACHE = 104;

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // 获取当前活动
        this.activity = getActivity();
        this.appContext = getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Only the first call inflates the layout and runs initData, initViews, initEvents and
        // receiver registration in that order; later calls return the cached view without running
        // the hooks again.
        if (rootView == null) {
            // 加载布局
            this.rootView = inflater.inflate(getLayoutId(), null);
            ViewUtils.inject(this, rootView);
            // 初始化数据
            initData();
            // 初始化控件
            initViews(rootView);
            // 初始化事件
            initEvents();
            // 注册广播接收者
            this.registerReceiver();
        }

        // The cached view may still be attached to the container from an earlier view creation,
        // and adding a view that already has a parent throws IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered and every queued handler message is removed, so no stale
        // result is handled after destruction.
        super.onDestroy();
        // 注销广播接收者
        this.unregisterReceiver();
        // 清除消息
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 设置监听器
     *
     * @param netIble      网络接口（参数设置）
     * @param receiverIble 广播接收者（事件）
     */
    protected void setIbles(ExNetIble netIble, ExReceiverIble receiverIble) {
        // doRequest calls netIble.onStart and onStartNetParam without a null check, so this must
        // run before the first request.
        this.netIble = netIble;
        this.receiverIble = receiverIble;
    }

    /**
     * 获取当前页对应布局
     */
    protected abstract int getLayoutId();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化控件
     */
    protected abstract void initViews(View contentView);

    /**
     * 初始化事件
     */
    protected abstract void initEvents();

    /**
     * 获取广播action
     */
    protected abstract String[] getReceiverActions();

    /**
     * 接收消息后操作
     */
    protected abstract void handleMessage(int requestCode, Message msg);

    /**
     * 网络请求（显示加载对话框）
     *
     * @param url         请求链接
     * @param requestCode 请求识别码
     * @param requestType 请求类型
     * @param isCache     是否为缓存对象
     */
    protected void request(String url, int requestCode, int requestType, boolean isCache) {
        // isShow is always true here, but doRequest still skips the dialog when isCache is set.
        doRequest(url, requestCode, true, requestType, isCache);
    }

    /**
     * 参数请求
     *
     * @param url         请求链接
     * @param requestCode 请求识别码
     * @param isShow      加载对话框
     * @param requestType 请求类型
     * @param isCache     是否为缓存对象
     */
    public void doRequest(String url, int requestCode, boolean isShow, int requestType, boolean isCache) {
        // 判读是否为空
        if (Ex.String().isEmpty(url)) {
            // 参数非法
            this.sendResultMessage(requestCode, 1, Ex.Android(appContext).getString(R.string.ex_str_param_not_empty), isShow);
            // An empty url is reported with status 1 in arg2 and no request is made.
            return;
        }
        // 判断网络是否可用
        if (!NetworkChecker.getInstance(appContext).isConnected() && !NetworkChecker.getInstance(appContext).isConnected()) {
            // 网络不可用
            this.sendResultMessage(requestCode, 600, Ex.Android(appContext).getString(R.string.ex_str_net_no), isShow);
            // No connection is reported with status 600; a cache hit later uses 0.
            return;
        }
        // 是否加载对话框
        if (isShow) {
            // The dialog is shown only for non-cache requests while an activity is attached.
            if (!isCache) {
                if (activity != null) {
                    Ex.Dialog(activity).showProgress("", Ex.Android(appContext).getString(R.string.ex_str_loading));
                }
            }
        }
        // 请求头
        Map<String, String> headers = netIble.onStart(requestCode);
        // 请求参数
        Map<String, Object> options = netIble.onStartNetParam(requestCode);
        // 定义key
        String key;
        // 查询缓存
        if (requestType == REQUEST_CACHE) {
            // For REQUEST_CACHE the key is the MD5 of options' "param_cache_key"; for other types
            // it is the MD5 of the string ParamBuilder builds from the url and headers.
            String cacheKeyParam = (String) options.get("param_cache_key");
            key = Ex.MD5().getMd5(cacheKeyParam);
        } else {
            key = Ex.MD5().getMd5(ParamBuilder.getInstance().buildUrl(url, headers));
        }
        RequestCallback callback = new RequestCallback(this, requestCode, isShow);
        // On a hit the stored JSON is posted with arg2 0 and cache set to true, and the method
        // returns without a network call; a miss or empty key falls through to the network.
        if (isCache && !Ex.String().isEmpty(key)) {
            String jsonData = Ex.Cache(appContext).get(key);
            if (!Ex.String().isEmpty(jsonData)) {
                Message message = handler.obtainMessage();
                message.what = requestCode;
                message.arg2 = 0;
                message.obj = null;
                Bundle bundle = new Bundle();
                bundle.putSerializable("cookies", null);
                bundle.putString("result", jsonData);
                bundle.putBoolean("cache", true);
                bundle.putBoolean("isShow", isShow);
                message.setData(bundle);
                handler.sendMessage(message);
                return;
            }
        }
        if (requestType == REQUEST_GET) {
            Ex.Net(appContext).get(url, headers, callback);
        } else if (requestType == REQUEST_POST) {
            Ex.Net(appContext).post(url, headers, callback);
        } else {
            // 第一个参数
            Object params = options.get("param_object");
            // cookie串
            String cookieStr = (String) options.get("param_cookie_str");
            // The generic path takes its body object and cookie string from the netIble options
            // rather than from the headers.
            Ex.Net(appContext).request(url, params, cookieStr, callback);
        }
    }

    /**
     * 发送结果
     */
    private void sendResultMessage(int what, int arg2, String result, boolean isShow) {
        // what carries the request code, arg2 the status, and the bundle carries the result text
        // and the isShow flag.
        Message message = handler.obtainMessage();
        message.what = what;
        message.arg2 = arg2;
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        bundle.putBoolean("isShow", isShow);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * 注册广播
     */
    private void registerReceiver() {
        // Registration failures are printed and swallowed, so the fragment keeps working without
        // broadcasts.
        try {
            IntentFilter filter = new IntentFilter();
            String[] actions = this.getReceiverActions();
            // Null actions means no receiver is registered; an empty array still registers one
            // with no actions.
            if (actions != null) {
                for (int i = 0; i < actions.length; i++) {
                    filter.addAction(actions[i]);
                }
                appContext.registerReceiver(receiver, filter);
            }
        } catch (Exception e) {
            // 注册广播异常
            e.printStackTrace();
        }
    }

    /**
     * 注销广播
     */
    private void unregisterReceiver() {
        try {
            String[] actions = this.getReceiverActions();
            // getReceiverActions is called again, so it must give null or non-null the same way it
            // did at registration, or unregistering is skipped or fails.
            if (receiver != null && actions != null) {
                appContext.unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            // 注销广播异常
            e.printStackTrace();
        }
    }

}
