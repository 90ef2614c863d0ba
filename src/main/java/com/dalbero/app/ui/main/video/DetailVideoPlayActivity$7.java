/*
 * Dialog callback for a recorded video. On confirm it builds the player views, starts the timer
 * tasks, plays tapeId with its title and sets up the screen-size menu, in that order. Cancel
 * finishes the activity.
 */
package com.dalbero.app.ui.main.video;

import com.dalbero.app.callback.KLDialogCallback;
import com.dalbero.app.net.entry.NetVideo;
import com.dalbero.app.widget.KLDialog;

class DetailVideoPlayActivity$7 extends KLDialogCallback {

    final DetailVideoPlayActivity activity;
    final NetVideo video;

    DetailVideoPlayActivity$7(DetailVideoPlayActivity playactivity, NetVideo netvideo) {
        activity = playactivity;
        video = netvideo;
    }

    @Override
    public void onButtonClick(int i) {
        // Dismissing first means the dialog closes whichever button was pressed.
        KLDialog.getInstance(activity.hostActivity).dismiss();
        if (i == KLDialogCallback.BUTTON_CONFIRM) {
            activity.initPlayerViews();
            activity.initTimerTasks();
            activity.playVideo(video.tapeId, video.title);
            activity.initScreenSizeMenu();
            KLDialog.getInstance(activity.hostActivity).dismiss();
        }
        if (i == KLDialogCallback.BUTTON_CANCEL) {
            activity.finish();
        }
    }
}
