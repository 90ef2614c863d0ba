/*
 * Touch handler that toggles the player controls on each finger-down. In landscape it flips the
 * full controls through setControlsVisibility and calls delayHideControls(10000L) when it shows
 * them. In portrait it flips normalVideoLayout and calls delayHideNormalLayout(10000L) when it
 * shows it. Every path returns false, so the touch is not consumed and normal handling of the
 * event still runs.
 */
package com.dalbero.app.ui.main.video;

import android.view.MotionEvent;
import android.view.View;

import com.ab.f.u_2;

class DetailVideoPlayActivity$1 implements View.OnTouchListener {

    final DetailVideoPlayActivity activity;

    DetailVideoPlayActivity$1(DetailVideoPlayActivity playactivity) {
        activity = playactivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        u_2.c(activity.TAG, " setOnTouchListener 0");
        // Action 0 is MotionEvent.ACTION_DOWN; moves and lifts return here, so one tap toggles
        // once.
        if (motionevent.getAction() != 0) {
            return false;
        }
        u_2.c(activity.TAG, " setOnTouchListener 1 / " + activity.isLandscape());
        if (activity.isLandscape()) {
            u_2.c(activity.TAG, " setOnTouchListener 2");
            // With playType 2 or a provider-2 video, toggling waits until isPrepared is true.
            // playType 1 toggles without that check, and any other combination does nothing.
            if (activity.playType == 2 || activity.video != null && activity.video.provider == 2) {
                if (activity.isPrepared) {
                    if (activity.controlsShown) {
                        activity.setControlsVisibility(View.GONE, false);
                    } else {
                        activity.setControlsVisibility(View.VISIBLE, true);
                        activity.delayHideControls(10000L);
                        return false;
                    }
                }
            } else if (activity.playType == 1) {
                if (activity.controlsShown) {
                    activity.setControlsVisibility(View.GONE, false);
                } else {
                    activity.setControlsVisibility(View.VISIBLE, true);
                    activity.delayHideControls(10000L);
                }
            }
        } else {
            // Portrait mode uses normalVideoLayout rather than the full controls.
            u_2.c(activity.TAG, " setOnTouchListener mRlVideoNormal.getVisibility() " + activity.normalVideoLayout.getVisibility());
            if (activity.normalVideoLayout.getVisibility() == View.VISIBLE) {
                activity.normalVideoLayout.setVisibility(View.GONE);
            } else {
                activity.normalVideoLayout.setVisibility(View.VISIBLE);
                activity.delayHideNormalLayout(10000L);
            }
        }
        return false;
    }
}
