/*
 * Touch handler that flips the controls on each finger-down once isPrepared is set. It schedules
 * no automatic hide and returns false, so the event is not consumed.
 */
package com.dalbero.app.ui.main.video;

import android.view.MotionEvent;
import android.view.View;

class DetailVideoPlayActivity$17 implements View.OnTouchListener {

    final DetailVideoPlayActivity activity;

    DetailVideoPlayActivity$17(DetailVideoPlayActivity playactivity) {
        activity = playactivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        // Action 0 is MotionEvent.ACTION_DOWN.
        if (activity.isPrepared && motionevent.getAction() == 0) {
            if (activity.controlsShown) {
                activity.setControlsVisibility(View.GONE, false);
            } else {
                activity.setControlsVisibility(View.VISIBLE, true);
            }
        }
        return false;
    }
}
