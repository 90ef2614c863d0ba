/*
 * Dialog callback that always dismisses the dialog first. On confirm it sets up player views and
 * timers, plays the video's tapeId with its title, and builds the screen-size menu. Cancel
 * finishes the activity, and other buttons only close the dialog.
 */
package com.dalbero.app.ui.main.video;

import com.dalbero.app.callback.KLDialogCallback;
import com.dalbero.app.net.entry.NetVideo;
import com.dalbero.app.widget.KLDialog;

class DetailVideoPlayActivity$8 extends KLDialogCallback {

    final DetailVideoPlayActivity activity;
    final NetVideo video;

    DetailVideoPlayActivity$8(DetailVideoPlayActivity playactivity, NetVideo netvideo) {
        activity = playactivity;
        video = netvideo;
    }

    @Override
    public void onButtonClick(int i) {
        KLDialog.getInstance(activity.hostActivity).dismiss();
        if (i == KLDialogCallback.BUTTON_CONFIRM) {
            activity.initPlayerViews();
            activity.initTimerTasks();
            activity.playVideo(video.tapeId, video.title);
            activity.initScreenSizeMenu();
        }
        if (i == KLDialogCallback.BUTTON_CANCEL)
            activity.finish();
    }
}
