/*
 * Dialog callback that acts only for a non-empty videoId and does not check the button index. If
 * the network is down it finishes the activity; otherwise it sends request type 103 to the
 * endpoint below. An empty videoId makes the click do nothing.
 */
package com.dalbero.app.ui.main.video;

import com.dalbero.app.callback.KLDialogCallback;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.network.NetworkChecker;

class DetailVideoPlayActivity$3 extends KLDialogCallback {

    final DetailVideoPlayActivity activity;

    DetailVideoPlayActivity$3(DetailVideoPlayActivity playactivity) {
        activity = playactivity;
    }

    @Override
    public void onButtonClick(int i) {
        if (!Ex.String().isEmpty(activity.videoId)) {
            if (!NetworkChecker.getInstance(activity.context).isConnected()) {
                activity.finish();
                return;
            }
            activity.request("http://api.video-app.example/video/live/logNowViewers.do", 9, false, 103, false);
        }
    }
}
