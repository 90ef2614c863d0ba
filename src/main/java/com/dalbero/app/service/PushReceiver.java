package com.dalbero.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalbero.app.entry.KLPushNotify;

/**
 * Hears the push broadcast (a KLPushNotify in the extras) and lets the service show it.
 */
class PushReceiver extends BroadcastReceiver {

    final KLPushService pushService;

    PushReceiver(KLPushService service) {
        pushService = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (KLPushService.GETUI_PUSH_ACTION.equals(intent.getAction())) {
            KLPushNotify notify = intent.getParcelableExtra(KLPushService.GETUI_PUSH_BUNDLE_KEY);
            if (notify != null) {
                pushService.showNotification(notify);
            }
        }
    }
}
