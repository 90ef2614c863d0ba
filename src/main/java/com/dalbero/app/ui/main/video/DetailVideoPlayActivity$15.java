/*
 * Seek bar listener that turns bar progress into a millisecond position while the thumb moves. It
 * seeks the player only when the touch ends, keeping position between the two callbacks.
 */
package com.dalbero.app.ui.main.video;

import android.widget.SeekBar;

import com.dalbero.app.R;

class DetailVideoPlayActivity$15 implements SeekBar.OnSeekBarChangeListener {

    int position;
    final DetailVideoPlayActivity activity;

    DetailVideoPlayActivity$15(DetailVideoPlayActivity playactivity) {
        activity = playactivity;
        position = 0;
    }

    @Override
    public void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
        if (activity.player != null) {
            // Example: progress 50 of max 100 on a 200000 ms video gives 100000. The product is
            // computed in int before the division.
            position = (i * activity.player.getDuration()) / seekbar.getMax();
            // Progress at max or max-1 resets position to 0, so a drag to the end seeks back to
            // the start.
            if (i == seekbar.getMax() - 1 || i == seekbar.getMax()) {
                position = 0;
            }
            if (position == 0) {
                activity.playButton.setImageResource(R.drawable.btn_play);
                activity.normalPlayIcon.setImageResource(R.drawable.btn_play);
            }
            // For changes not made by the user (flag false), both icons switch to pause.
            if (!flag) {
                activity.playButton.setImageResource(R.drawable.btn_pause);
                activity.normalPlayIcon.setImageResource(R.drawable.btn_pause);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
        // Seeks to the last computed position, which is 0 if no progress change has arrived yet.
        activity.player.seekTo(position);
    }
}
