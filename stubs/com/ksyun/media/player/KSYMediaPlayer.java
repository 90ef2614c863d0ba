// Stand-in for KSYun player SDK: com.ksyun.media.player.KSYMediaPlayer. Nothing can be decoded
// or shown here: the player takes any data source, prepareAsync() reports prepared on the main
// looper, and start() plays an empty medium (size 0, duration 0): the first start() after a
// prepare reports its first frame (info MEDIA_INFO_VIDEO_RENDERING_START) on the main looper,
// then the medium completes at once unless looping. No frames, sound or PCM are produced.
package com.ksyun.media.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Only the prepared, completion and info listeners are kept; the error, seek, buffering, size,
 * PCM, raw-data and texture setters drop theirs, so unlike the SDK those callbacks never fire.
 */
public class KSYMediaPlayer implements IMediaPlayer {

    public enum KSYReloadMode {
        KSY_RELOAD_MODE_FAST
    }

    public interface OnAudioPCMListener {
        void a(IMediaPlayer mp, ByteBuffer buffer, long pts, int channels, int sampleRate, int sampleFormat);
    }

    public interface OnVideoRawDataListener {
        void a(IMediaPlayer mp, byte[] buffer, int size, int width, int height, int format);
    }

    public interface OnVideoTextureListener {
        void a(IMediaPlayer mp, SurfaceTexture texture, int textureId);
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public KSYMediaPlayer build() {
            return new KSYMediaPlayer();
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String dataSource;
    private boolean playing;
    private boolean looping;
    private boolean released;
    private boolean rendered;
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnInfoListener infoListener;

    private KSYMediaPlayer() {
    }

    public void setDataSource(String path) throws IOException {
        dataSource = path;
    }

    public void prepareAsync() {
        rendered = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released && preparedListener != null) {
                    preparedListener.onPrepared(KSYMediaPlayer.this);
                }
            }
        });
    }

    public void start() {
        playing = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A pause(), stop() or release() before this runs cancels both the first-frame
                // info and the completion; only prepareAsync resets rendered, so a second start()
                // reports no new first frame.
                if (!released && playing && !rendered) {
                    rendered = true;
                    if (infoListener != null) {
                        infoListener.onInfo(KSYMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    }
                }
                if (!released && playing && !looping) {
                    playing = false;
                    if (completionListener != null) {
                        completionListener.onCompletion(KSYMediaPlayer.this);
                    }
                }
            }
        });
    }

    public boolean isPlaying() {
        return playing;
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
    }

    public void release() {
        playing = false;
        released = true;
    }

    public void reload(String path, boolean flushBuffer) {
        dataSource = path;
    }

    public void reload(String path, boolean flushBuffer, KSYReloadMode mode) {
        dataSource = path;
    }

    /**
     * Does nothing and never reports a seek completion, where the SDK moves the position and tells
     * its listener.
     */
    public void seekTo(long position) {
    }

    @Override
    public long getCurrentPosition() {
        return 0;
    }

    public long getDuration() {
        return 0;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setDisplay(SurfaceHolder holder) {
    }

    public void setVideoScalingMode(int mode) {
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    public void setBufferTimeMax(float seconds) {
    }

    public void setVolume(float left, float right) {
    }

    public void setPlayerMute(int mute) {
    }

    public void setOption(int category, String name, long value) {
    }

    public void addVideoRawBuffer(byte[] buffer) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }

    public void setOnAudioPCMAvailableListener(OnAudioPCMListener listener) {
    }

    public void setVideoRawDataListener(OnVideoRawDataListener listener) {
    }

    public void setOnVideoTextureListener(OnVideoTextureListener listener) {
    }
}
