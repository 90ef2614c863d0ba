package com.dalbero.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

/**
 * Hears the update broadcast (version code + download url in the extras) and hands it to the
 * service's UpdateHandler, which starts the download.
 */
class UpdateReceiver extends BroadcastReceiver {

    final KLMainService mainService;

    UpdateReceiver(KLMainService service) {
        mainService = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (KLMainService.UPDATE_ACTION.equals(intent.getAction())) {
            Message msg = mainService.handler.obtainMessage(UpdateHandler.UPDATE_MESSAGE, intent.getExtras());
            mainService.handler.sendMessage(msg);
        }
    }
}
