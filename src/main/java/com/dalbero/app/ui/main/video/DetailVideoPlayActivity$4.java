/*
 * Confirm handler for the exit dialog. On BUTTON_CONFIRM it finishes the activity and, with a
 * non-empty videoId and a connected network, sends request type 103. Any other button only
 * dismisses the dialog, and the dialog is dismissed on every path.
 */
package com.dalbero.app.ui.main.video;

import com.dalbero.app.callback.KLDialogCallback;
import com.dalbero.app.widget.KLDialog;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.network.NetworkChecker;

class DetailVideoPlayActivity$4 extends KLDialogCallback {

    final DetailVideoPlayActivity activity;

    DetailVideoPlayActivity$4(DetailVideoPlayActivity playactivity) {
        activity = playactivity;
    }

    @Override
    public void onButtonClick(int i) {
        // Buttons other than confirm skip straight to the dismiss at the end.
        if (i == KLDialogCallback.BUTTON_CONFIRM) {
            activity.finish();
            if (!Ex.String().isEmpty(activity.videoId)) {
                if (!NetworkChecker.getInstance(activity.context).isConnected()) {
                    // This return skips the dismiss below, so dismiss here first.
                    KLDialog.getInstance(activity.hostActivity).dismiss();
                    return;
                }
                activity.request("http://api.video-app.example/video/live/logNowViewers.do", 9, false, 103, false);
            }
        }
        KLDialog.getInstance(activity.hostActivity).dismiss();
    }
}
