// Stand-in for KSYun player SDK: com.ksyun.media.player.IMediaPlayer. Its listeners carry both
// the names the app implements (onPrepared, ...) and the short names the in-tree
// MediaPlayerCapture implements (a); each forwards to the other, so an implementation overrides
// one of the two. The constants take android.media.MediaPlayer's values.
package com.ksyun.media.player;

/**
 * Each listener's two default methods call each other, so an implementation that overrides neither
 * recurses until a StackOverflowError.
 */
public interface IMediaPlayer {
    int MEDIA_ERROR_UNKNOWN = 1;
    int MEDIA_ERROR_IO = -1004;
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;

    int getVideoWidth();

    int getVideoHeight();

    long getCurrentPosition();

    void setLooping(boolean looping);

    interface OnPreparedListener {
        default void onPrepared(IMediaPlayer mp) {
            a(mp);
        }

        default void a(IMediaPlayer mp) {
            onPrepared(mp);
        }
    }

    interface OnCompletionListener {
        default void onCompletion(IMediaPlayer mp) {
            a(mp);
        }

        default void a(IMediaPlayer mp) {
            onCompletion(mp);
        }
    }

    interface OnSeekCompleteListener {
        default void onSeekComplete(IMediaPlayer mp) {
            a(mp);
        }

        default void a(IMediaPlayer mp) {
            onSeekComplete(mp);
        }
    }

    interface OnBufferingUpdateListener {
        default void onBufferingUpdate(IMediaPlayer mp, int percent) {
            a(mp, percent);
        }

        default void a(IMediaPlayer mp, int percent) {
            onBufferingUpdate(mp, percent);
        }
    }

    interface OnErrorListener {
        default boolean onError(IMediaPlayer mp, int what, int extra) {
            return a(mp, what, extra);
        }

        default boolean a(IMediaPlayer mp, int what, int extra) {
            return onError(mp, what, extra);
        }
    }

    interface OnInfoListener {
        default boolean onInfo(IMediaPlayer mp, int what, int extra) {
            return a(mp, what, extra);
        }

        default boolean a(IMediaPlayer mp, int what, int extra) {
            return onInfo(mp, what, extra);
        }
    }

    interface OnVideoSizeChangedListener {
        default void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            a(mp, width, height, sarNum, sarDen);
        }

        default void a(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            onVideoSizeChanged(mp, width, height, sarNum, sarDen);
        }
    }
}
