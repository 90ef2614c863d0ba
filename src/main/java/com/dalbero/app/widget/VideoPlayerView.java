/*
 * VideoView whose resume calls start() instead of VideoView's own resume; resumePlayback and
 * startPlay are start() under other names.
 */
package com.dalbero.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/** The app's video view: resume/startPlay/resumePlayback all (re)start playback. */
public class VideoPlayerView extends VideoView {
    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void resume() {
        start();
    }

    public void resumePlayback() {
        start();
    }

    public void startPlay() {
        start();
    }
}
