/*
 * Touch listener that hides emojiconLayout whenever f.f returns true for the host activity. It
 * returns false so the touch still reaches the view's normal handling.
 */
package com.dalbero.app.ui.main.video;

import android.view.MotionEvent;
import android.view.View;

import com.ab.f.f;

class DetailVideoPlayActivity$2 implements View.OnTouchListener {

    final DetailVideoPlayActivity activity;

    DetailVideoPlayActivity$2(DetailVideoPlayActivity playactivity) {
        activity = playactivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        if (f.f(activity.hostActivity)) {
            activity.emojiconLayout.setVisibility(View.GONE);
        }
        return false;
    }
}
