/*
 * Handler for playback errors. It compares message.what with the codes of b's INVALID_REQUEST,
 * NETWORK_ERROR and PROCESS_FAIL constants, and a match picks a message string. It then shows a
 * non-cancelable alert whose OK button finishes the activity; unmatched codes show nothing.
 */
package com.dalbero.app.ui.main.video;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.a.a.a.c.b;

class DetailVideoPlayActivity$19 extends Handler {

    AlertDialog.Builder dialogBuilder;
    final DetailVideoPlayActivity activity;

    DetailVideoPlayActivity$19(DetailVideoPlayActivity playactivity) {
        activity = playactivity;
    }

    /**
     * One listener instance is created per handler and reused by every dialog it builds.
     */
    android.content.DialogInterface.OnClickListener positiveListener = new DetailVideoPlayActivity$19$1(this);

    // Shows a blocking error dialog for known playback error codes.
    @Override
    public void handleMessage(Message message) {
        String s = "";
        // flag stays true unless a known code matched; false means a dialog is needed.
        boolean flag = true;
        if (b.INVALID_REQUEST.a() == message.what) {
            s = "\u65e0\u6cd5\u64ad\u653e\u6b64\u89c6\u9891\uff0c\u8bf7\u68c0\u67e5\u89c6\u9891\u72b6\u6001";
            flag = false;
        } else if (b.NETWORK_ERROR.a() == message.what) {
            s = "\u65e0\u6cd5\u64ad\u653e\u6b64\u89c6\u9891\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u72b6\u6001";
            flag = false;
        } else if (b.PROCESS_FAIL.a() == message.what) {
            s = "\u65e0\u6cd5\u64ad\u653e\u6b64\u89c6\u9891\uff0c\u8bf7\u68c0\u67e5\u5e10\u6237\u4fe1\u606f";
            flag = false;
        }
        if (!flag) {
            dialogBuilder = new android.app.AlertDialog.Builder(activity);
            // The shown dialog is kept in activity.dialog. Because setCancelable(false) stops back
            // from closing it, OK is the way out.
            activity.dialog = dialogBuilder.setTitle("\u63d0\u793a").setMessage(s).setPositiveButton("OK", positiveListener).setCancelable(false).show();
        }
        super.handleMessage(message);
    }
}
