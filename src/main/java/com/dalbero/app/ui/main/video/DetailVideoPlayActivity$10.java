/*
 * Timer task that, while isPrepared is set, posts empty message 0 to the activity's handler, so
 * the work runs on that handler's thread instead of the timer thread.
 */
package com.dalbero.app.ui.main.video;

import java.util.TimerTask;

class DetailVideoPlayActivity$10 extends TimerTask {

    final DetailVideoPlayActivity activity;

    DetailVideoPlayActivity$10(DetailVideoPlayActivity playactivity) {
        activity = playactivity;
    }

    @Override
    public void run() {
        if (activity.isPrepared) {
            activity.handler.sendEmptyMessage(0);
        }
    }
}
