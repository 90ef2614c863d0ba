/*
 * On UPDATE_MESSAGE, reads the version code and download URL from the Bundle in msg.obj. It passes
 * them with Ex.Device(...).getContextName() to Ex.Update(...).update, using the owning service's
 * context.
 */
package com.dalbero.app.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.torsano.lib.core.utils.Ex;

/**
 * UpdateHandler
 */
class UpdateHandler extends Handler {

    /**
     * The what code senders must use. Messages with any other code are ignored.
     */
    static final int UPDATE_MESSAGE = 1000;

    final KLMainService mainService;

    UpdateHandler(KLMainService service) {
        mainService = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case UPDATE_MESSAGE:
                // msg.obj must be a Bundle, otherwise the cast throws ClassCastException. A null
                // obj skips the update.
                Bundle bundle = (Bundle) msg.obj;
                if (bundle != null) {
                    String vcode = bundle.getString(KLMainService.UPDATE_VCODE_KEY);
                    String downUrl = bundle.getString(KLMainService.UPDATE_DOWN_URL_KEY);
                    Ex.Update(mainService.context).update(Ex.Device(mainService.context).getContextName(), vcode, downUrl, true);
                }
                break;
            default:
                break;
        }
    }
}
