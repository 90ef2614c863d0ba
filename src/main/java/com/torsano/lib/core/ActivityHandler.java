/*
 * Routes each message for one activity on the handler's thread. A what value above 1000 goes to
 * the activity's own message hook. Anything else is treated as a request result and goes to the
 * network callback: both success overloads, or the error method, chosen by arg2.
 */
package com.torsano.lib.core;

import android.os.Handler;
import android.os.Message;

import com.torsano.lib.core.utils.Ex;

import java.io.InputStream;
import java.util.HashMap;

class ActivityHandler extends Handler {

  final ExBaseSwipeBackActivity activity;

  ActivityHandler(ExBaseSwipeBackActivity activity) {
    this.activity = activity;
  }

  /**
   * Handler异步处理网络数据
   */
  @Override
  public void handleMessage(Message msg) {
    int request_id = msg.what;
    // 自定义消息
    if (request_id > 1000) {
      activity.onMessageReceived(request_id, msg);
    } else {
      String result = msg.getData().getString("result");
      boolean isShow = msg.getData().getBoolean("isShow");
      // Zero means success; any other value is an error code, such as 1 for an empty URL or 600
      // for no network from requestData.
      int errorId = msg.arg2;
      // 取消进度框
      if (isShow) {
        // Dismissal comes before the lifecycle check, so the dialog still closes when the result
        // is dropped.
        Ex.Dialog(activity.appContext).dismissProgressDialog();
      }

      // activity是否还在生命周期
      if (activity.activityInstance == null || activity.appContext == null) {
        return;
      }

      // 成功
      if (errorId == 0) {
        boolean isCache = msg.getData().getBoolean("cache");
        if (isCache) {
          // Both success overloads are called; a cached result has no stream or cookies, so the
          // second receives nulls.
          activity.netCallback.onSuccess(request_id, result, isCache);
          activity.netCallback.onSuccess(request_id, null, null, isCache);
        } else {
          HashMap<String, String> cookies = (HashMap<String, String>) msg.getData().getSerializable("cookies");
          InputStream stream = (InputStream) msg.obj;
          activity.netCallback.onSuccess(request_id, result, isCache);
          activity.netCallback.onSuccess(request_id, stream, cookies, isCache);
        }
      } else {
        // 失败
        activity.netCallback.onError(request_id, errorId, result);

      }
    }
  }
}
