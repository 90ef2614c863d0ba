/*
 * Wraps a KSYMediaPlayer in a SurfaceView. The player is built with the view, and each listener
 * setter passes straight to it. The holder callback attaches the player to the surface when the
 * surface is created and detaches it when the surface is destroyed. Callers wire listeners here
 * and take the player itself from getMediaPlayer() for playback and release. surfaceChanged does
 * nothing, so size changes are not passed on.
 */
package com.dalbero.app.ui.live.jsutil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;

/**
 * A SurfaceView that owns a KSYMediaPlayer and shows it on its surface while the surface exists.
 * The screen sets the listeners here, takes the player from getMediaPlayer() and releases it.
 */
public class VideoSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private final KSYMediaPlayer mediaPlayer;

    public VideoSurfaceView(Context context) {
        this(context, null);
    }

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Built in the constructor, so the player exists before any surface does; the display is
        // only given to it later, in surfaceCreated.
        mediaPlayer = new KSYMediaPlayer.Builder(context).build();
        // Registering this view as the holder's callback is what lets surfaceCreated and
        // surfaceDestroyed reach it; without it the player never gets a display.
        getHolder().addCallback(this);
    }

    public KSYMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        mediaPlayer.setOnPreparedListener(listener);
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        mediaPlayer.setOnCompletionListener(listener);
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        mediaPlayer.setOnBufferingUpdateListener(listener);
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        mediaPlayer.setOnSeekCompleteListener(listener);
    }

    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener) {
        mediaPlayer.setOnVideoSizeChangedListener(listener);
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        mediaPlayer.setOnInfoListener(listener);
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        mediaPlayer.setOnErrorListener(listener);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaching here stops the player from drawing into a surface that is gone; a new surface
        // is attached again in surfaceCreated.
        mediaPlayer.setDisplay(null);
    }
}
