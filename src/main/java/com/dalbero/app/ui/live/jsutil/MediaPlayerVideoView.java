/*
 * Makes a VideoSurfaceView usable like Android's VideoView. setVideoURI sets the data source,
 * prepares it asynchronously and starts playback once it is ready. The caller's prepared listener
 * is held here and called from a wrapper that setVideoURI installs in the base view. Open errors
 * reach the caller's error listener with MEDIA_ERROR_UNKNOWN.
 */
package com.dalbero.app.ui.live.jsutil;

import android.content.Context;
import android.util.AttributeSet;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;

import java.io.IOException;

/**
 * A VideoSurfaceView used like a VideoView: setVideoURI opens the address and playback starts
 * once it is prepared. mediaPlayer is set by setVideoURI and cleared by release.
 */
public class MediaPlayerVideoView extends VideoSurfaceView {

    public KSYMediaPlayer mediaPlayer;
    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnErrorListener errorListener;

    public MediaPlayerVideoView(Context context) {
        super(context);
    }

    public MediaPlayerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores the listener. Passing it to super would let setVideoURI's wrapper replace it,
     * and it would no longer be called before start.
     */
    @Override
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        errorListener = listener;
        // Passed on to super as well, so the player's own errors reach the same listener.
        super.setOnErrorListener(listener);
    }

    public void setVideoURI(String path) {
        mediaPlayer = getMediaPlayer();
        // Installs a new wrapper on each call, so the caller's listener can be changed before or
        // after setVideoURI.
        super.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                if (preparedListener != null) {
                    preparedListener.onPrepared(mp);
                }
                // Playback starts after the caller's listener has returned, whatever that listener
                // did.
                start();
            }
        });
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            // Reported like VideoView does: the caller's error listener gets MEDIA_ERROR_UNKNOWN.
            if (errorListener != null) {
                errorListener.onError(mediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    /**
     * These controls go through getMediaPlayer rather than the mediaPlayer field, so they do not
     * depend on setVideoURI having set it.
     */
    public void start() {
        getMediaPlayer().start();
    }

    public void pause() {
        getMediaPlayer().pause();
    }

    public void seekTo(long position) {
        getMediaPlayer().seekTo(position);
    }

    public long getCurrentPosition() {
        return getMediaPlayer().getCurrentPosition();
    }

    public long getDuration() {
        return getMediaPlayer().getDuration();
    }

    public void release(boolean clearTargetState) {
        getMediaPlayer().release();
        // The field is cleared after the release so callers can tell this view no longer has an
        // opened video.
        mediaPlayer = null;
    }
}
