/*
 * Dialog callback for a live video. The dialog is dismissed first; confirm then passes the video's
 * liveNum and playPassword to the activity's room-join method, and cancel finishes the activity.
 * Other buttons only close the dialog.
 */
package com.dalbero.app.ui.main.video;

import com.dalbero.app.callback.KLDialogCallback;
import com.dalbero.app.net.entry.NetVideo;
import com.dalbero.app.widget.KLDialog;

class DetailVideoPlayActivity$6 extends KLDialogCallback {

    final DetailVideoPlayActivity activity;
    final NetVideo video;

    DetailVideoPlayActivity$6(DetailVideoPlayActivity playactivity, NetVideo netvideo) {
        activity = playactivity;
        video = netvideo;
    }

    @Override
    public void onButtonClick(int i) {
        KLDialog.getInstance(activity.hostActivity).dismiss();
        if (i == KLDialogCallback.BUTTON_CONFIRM)
            activity.joinGenseeRoom(video.liveNum, video.playPassword);
        if (i == KLDialogCallback.BUTTON_CANCEL)
            activity.finish();
    }
}
