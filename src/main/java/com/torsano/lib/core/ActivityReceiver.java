package com.torsano.lib.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards every broadcast it receives to the activity's receiver callback, but only while the
 * activity's instance field is non-null.
 */
class ActivityReceiver extends BroadcastReceiver {

  final ExBaseSwipeBackActivity activity;

  ActivityReceiver(ExBaseSwipeBackActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (activity.activityInstance != null) {
      activity.receiverCallback.onReceiver(intent);
    }
  }
}
