/*
 * Base activity that fixes the setup order for subclasses and routes network results and
 * broadcasts to callbacks they supply. onCreate sets the layout, records the instance and
 * application context, and injects views. It then runs initView, initListener and initData before
 * registering the receiver, so setCallbacks must be called in those hooks before any request or
 * broadcast. requestData hands a NetRequestCallback to the network library. Its results, like
 * local errors from sendResultMessage, return as messages to ActivityHandler through
 * messageHandler. onDestroy unregisters the receiver and drops queued messages.
 */
package com.torsano.lib.core;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.torsano.lib.R;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.ActivityStack;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.ParamsUtils;
import com.torsano.lib.ext.widget.swipbacklayout.app.SwipeBackActivity;
import com.torsano.lib.ext.xutils.ViewUtils;

import org.kymjs.kjframe.c.t;

/**
 *
 *         全局父类Activity
 *
 */
@SuppressLint("HandlerLeak")
public abstract class ExBaseSwipeBackActivity extends SwipeBackActivity {

  public final static int TYPE_BASE = 100;
  public final static int TYPE_CACHE = 101;

  /**
   * http请求方法标识
   */
  public final static int TYPE_POST = 102;
  public final static int TYPE_GET = 103;
  /**
   * requestData sends any method other than TYPE_POST or TYPE_GET, including this one, as a GET
   * with null params.
   */
  public final static int TYPE_FILE = 104;
  /**
   * Set in onCreate; ActivityHandler and ActivityReceiver treat null here as the activity no
   * longer being live.
   */
  protected ExBaseSwipeBackActivity activityInstance;
  /**
   * Application context used to register the receiver, look up strings and dismiss the progress
   * dialog.
   */
  protected Context appContext;

  /**
   * 广播
   */
  private BroadcastReceiver broadcastReceiver = new ActivityReceiver(this);

  /**
   * Supplied through setCallbacks and read by ActivityReceiver for every broadcast.
   */
  ExReceiverIble receiverCallback;

  /**
   * Supplied through setCallbacks. requestData asks it for parameters, and ActivityHandler
   * delivers results to it.
   */
  ExNetIble netCallback;

  /**
   * Handler控制子线程和UI线程之间的通信
   */
  @SuppressLint("HandlerLeak")
  protected Handler messageHandler = new ActivityHandler(this);

  @Override
  @SuppressLint("InlinedApi")
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ActivityStack.onActivityCreated(this);
    // The layout must be set before injection and initView so that the views exist when looked up.
    setContentView(getLayoutId());

    // Assigned before the init hooks, so a request started from initData can already show the
    // progress dialog.
    activityInstance = this;
    appContext = this.getApplicationContext();
    //	    再打开一个xUtils里面的注解处理能力
    ViewUtils.inject(this);


    initView();                    // 初始化View组件
    initListener();              // 初始化事件监听
    initData();                   // 初始化组件数据
    // Registration runs after the init hooks, so the actions from getReceiverActions may depend on
    // state they set.
    registerActionReceiver();      // 注册广播事件
    Ex.Activity(appContext).add(activityInstance);
  }

  /**
   * 初始化View组件
   */
  protected abstract void initView();                 // 初始化View组件

  /**
   * 初始化事件监听
   */
  protected abstract void initListener();           // 初始化事件监听

  /**
   * 初始化构件数据
   */
  protected abstract void initData();                // 初始化构件数据

  /**
   * 处理自定义消息（what大于1000）
   */
  protected abstract void onMessageReceived(int msgWhat, Message msg);

  /**
   * 添加要接收的广播类型
   *
   * @return
   */
  protected abstract String[] getReceiverActions();

  protected abstract int getLayoutId();              // 加载页面layout资源

  @Override
  protected void onDestroy() {
    super.onDestroy();
    ActivityStack.onActivityDestroyed(this);
    // 注销广播事件
    unregisterActionReceiver();
    // Clears queued messages so results already posted never reach the callbacks after
    // destruction.
    messageHandler.removeCallbacksAndMessages(null);
  }

  //工具方法类
  /**
   * 初始化CallBack
   *
   * @param netCallback
   */
  protected void setCallbacks(ExNetIble netCallback, ExReceiverIble receiverCallback) {
    this.netCallback = netCallback;
    this.receiverCallback = receiverCallback;
  }

  /**
   * http请求方法
   *
   * @param api_url
   * @param request_id
   * @param method
   * @param isCache
   */
  protected void request(String api_url, int request_id, int method, boolean isCache) {
    // Always asks for the progress dialog, though requestData still skips showing it for cache
    // requests.
    requestData(api_url, request_id, true, method, isCache);
  }

  /**
   * http请求
   *
   * @param url
   * @param request_id
   * @param isShowProgress
   * @param method
   * @param isCache
   */
  protected void requestData(String url, int request_id, boolean isShowProgress, int method, boolean isCache) {
    // 没有地址
    if (Ex.String().isEmpty(url)) {
      // Error code 1 marks an empty URL; it reaches netCallback.onError through the handler like
      // any other failure.
      sendResultMessage(request_id, 1, Ex.Android(appContext).string(R.string.ex_str_param_not_empty), isShowProgress);
      return;
    }
    // 有网络
    else if (ActivityUtils.isNetworkAvailable(appContext) || ActivityUtils.isNetworkAvailable(appContext)) {
      // 显示进度框
      if (isShowProgress && !isCache) {
        // Shown only when progress was requested and the request is not a cache request.
        if (null != activityInstance) {
          Ex.Dialog(activityInstance).showProgressDialog("", Ex.Android(appContext).string(R.string.ex_str_loading));
        }
      }
      // 加载网络
      t params = ParamsUtils.toParams(netCallback.onStart(request_id));
      // 网络回调
      NetRequestCallback netRequestCallback = new NetRequestCallback(this, request_id, isShowProgress);

      // POST and GET pass the parameters built from netCallback.onStart; any other method passes
      // null parameters.
      if (method == TYPE_POST) {
        org.kymjs.kjframe.b_2.a().a(url, params, netRequestCallback);
      } else if (method == TYPE_GET) {
        org.kymjs.kjframe.b_2.a().b(url, params, netRequestCallback);
      } else {
        org.kymjs.kjframe.b_2.a().b(url, null, netRequestCallback);
      }

    } else {
      // Error code 600 marks no available network.
      sendResultMessage(request_id, 600, Ex.Android(appContext).string(R.string.ex_str_net_no), isShowProgress);
    }
  }

  /**
   * Handler发送消息
   *
   * @param request_id
   * @param error_id
   * @param error_text
   * @param isShow
   */
  void sendResultMessage(int request_id, int error_id, String error_text, boolean isShow) {
    // Sets what to the request id and arg2 to the error code, and bundles the text under result
    // with the isShow flag. Sending goes through the handler, so delivery is asynchronous even on
    // the UI thread.
    Message message;
    message = messageHandler.obtainMessage();
    message.what = request_id;
    message.arg2 = error_id;
    Bundle bundle = new Bundle();
    bundle.putString("result", error_text);
    bundle.putBoolean("isShow", isShow);
    message.setData(bundle);
    messageHandler.sendMessage(message);
  }

  /**
   * 注册广播事件
   */
  private void registerActionReceiver() {
    // Any exception during registration is printed and swallowed so onCreate can finish.
    try {
      IntentFilter filter = new IntentFilter();
      String[] registerActionsName = getReceiverActions();
      // A null action list registers nothing; unregisterActionReceiver checks the same condition
      // to skip unregistering.
      if (registerActionsName != null) {
        for (int idx = 0; idx < registerActionsName.length; idx++) {
          filter.addAction(registerActionsName[idx]);
        }
        // Registered on the application context, so it must be unregistered explicitly in
        // onDestroy.
        appContext.registerReceiver(broadcastReceiver, filter);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 注销广播事件
   */
  private void unregisterActionReceiver() {
    try {
      String[] registerActionsName = getReceiverActions();
      // Mirrors the registration condition by calling getReceiverActions again; an exception from
      // unregistering is printed and ignored.
      if (broadcastReceiver != null && registerActionsName != null) {
        appContext.unregisterReceiver(broadcastReceiver);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
