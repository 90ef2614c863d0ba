/*
 * Handler that refreshes the playback UI on each message. It sets subtitleText from the subtitle
 * at the current position and, when duration is positive, updates the elapsed-time text and both
 * progress bars.
 */
package com.dalbero.app.ui.main.video;

import android.os.Handler;
import android.os.Message;

import com.dalbero.app.lib.cc.ParamsUtil;

class DetailVideoPlayActivity$9 extends Handler {

    final DetailVideoPlayActivity activity;

    DetailVideoPlayActivity$9(DetailVideoPlayActivity playactivity) {
        activity = playactivity;
    }

    // Refreshes subtitle text, elapsed time and seek bar positions from the player.
    @Override
    public void handleMessage(Message message) {
        if (activity.player != null) {
            activity.subtitleText.setText(activity.subtitle.getSubtitleByTime(activity.player.getCurrentPosition()));
            int i = activity.player.getCurrentPosition();
            int j = activity.player.getDuration();
            // A duration of zero or less skips the update and so avoids dividing by zero.
            if (j > 0) {
                // Casting i to long keeps i * max from overflowing int. Example: 90000 ms of a
                // 180000 ms video with max 1000 gives 500.
                long l = (long) i * activity.progressSeekBar.getMax() / j;
                activity.playDurationText.setText(ParamsUtil.millsecondsToStr(activity.player.getCurrentPosition()));
                activity.progressSeekBar.setProgress((int) l);
                activity.normalSeekBar.setProgress((int) l);
            }
        }
    }
}
