/*
 * Carries one request's id and progress flag from requestData to the network library, then turns
 * its results into messages for the activity's handler. Successes are sent with arg2 0 and cache
 * false. Failures go through sendResultMessage with the library's error number.
 */
package com.torsano.lib.core;

import android.os.Bundle;
import android.os.Message;

import org.kymjs.kjframe.c.p;

/**
 * 网络请求回调函数
 *
 */
class NetRequestCallback extends p {

  final ExBaseSwipeBackActivity activity;
  final boolean showProgress;
  final int requestId;

  NetRequestCallback(ExBaseSwipeBackActivity activity, int requestId, boolean showProgress) {
    this.activity = activity;
    this.requestId = requestId;
    this.showProgress = showProgress;
  }

  @Override
  public void onSuccess(String t) {
    super.onSuccess(t);
    Message message = activity.messageHandler.obtainMessage();
    message.what = requestId;
    // ActivityHandler reads arg2 0 as success and then calls both onSuccess overloads.
    message.arg2 = 0;
    Bundle bundle = new Bundle();
    bundle.putString("result", t);
    bundle.putBoolean("cache", false);
    bundle.putBoolean("isShow", showProgress);
    message.setData(bundle);
    activity.messageHandler.sendMessage(message);
  }

  @Override
  public void onFailure(int errNo, String strMsg) {
    super.onFailure(errNo, strMsg);
    activity.sendResultMessage(requestId, errNo, strMsg, showProgress);

  }
}
