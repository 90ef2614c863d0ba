/*
 * Vertical volume bar listener that writes each progress value straight to the music stream and
 * mirrors it into currentVolume and volumeSeekBar.
 */
package com.dalbero.app.ui.main.video;

import com.dalbero.app.lib.cc.VerticalSeekBar;

class DetailVideoPlayActivity$16 implements VerticalSeekBar.OnSeekBarChangeListener {

    final DetailVideoPlayActivity activity;

    DetailVideoPlayActivity$16(DetailVideoPlayActivity playactivity) {
        activity = playactivity;
    }

    @Override
    public void onProgressChanged(VerticalSeekBar verticalseekbar, int i, boolean flag) {
        // Stream 3 is AudioManager.STREAM_MUSIC, and flag 0 shows no system volume UI. Progress i
        // is used directly as the volume index.
        activity.audioManager.setStreamVolume(3, i, 0);
        activity.currentVolume = i;
        activity.volumeSeekBar.setProgress(i);
    }

    @Override
    public void onStartTrackingTouch(VerticalSeekBar verticalseekbar) {
    }

    @Override
    public void onStopTrackingTouch(VerticalSeekBar verticalseekbar) {
    }
}
