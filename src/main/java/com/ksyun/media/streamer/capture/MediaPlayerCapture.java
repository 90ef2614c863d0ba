/*
 * Wraps a KSYMediaPlayer so that a media file's decoded audio is pushed to mAudioSrcPin as
 * AudioBufFrame objects. The expected order is openVideo, then start, then pause or stop.
 * openVideo stops any earlier player, builds a new one and wires listeners and playback settings.
 * start sets the source and prepares asynchronously, and the prepared listener then allocates raw
 * video buffers and starts playback. stop detaches every listener before releasing the player,
 * while release frees it without stopping or detaching.
 */
package com.ksyun.media.streamer.capture;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.Log;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.streamer.framework.AudioBufFormat;
import com.ksyun.media.streamer.framework.AudioBufFrame;
import com.ksyun.media.streamer.framework.ImgBufFrame;
import com.ksyun.media.streamer.framework.ImgTexFrame;
import com.ksyun.media.streamer.framework.SrcPin;

import java.nio.ByteBuffer;

public class MediaPlayerCapture {
    static String TAG = "MediaPlayerCapture";
    private Context context;

    /**
     * Only the audio pin is created by the constructor; the two image pins are left null.
     */
    public SrcPin<AudioBufFrame> mAudioSrcPin;
    public SrcPin<ImgTexFrame> mImgTexSrcPin;
    public SrcPin<ImgBufFrame> mImgBufSrcPin;

    /**
     * Null before openVideo and after stop or release; each public method checks it before use.
     */
    KSYMediaPlayer player;

    public MediaPlayerCapture(Context context) {
        this.context = context;
        mAudioSrcPin = new SrcPin<AudioBufFrame>();
    }

    private KSYMediaPlayer.OnAudioPCMListener audioPcmListener = new KSYMediaPlayer.OnAudioPCMListener() {
        @Override
        public void a(IMediaPlayer iMediaPlayer, ByteBuffer byteBuffer, long l, int i, int i1, int i2) {
            // The last three ints are passed to AudioBufFormat in reverse order, and the long is
            // handed to the frame unchanged.
            AudioBufFormat format=new AudioBufFormat(i2,i1,i);
            AudioBufFrame frame=new AudioBufFrame(format,byteBuffer,l);
            // Each PCM callback becomes exactly one frame on the pin.
            mAudioSrcPin.onFrameAvailable(frame);
        }
    };

    private KSYMediaPlayer.OnVideoRawDataListener videoRawListener = new KSYMediaPlayer.OnVideoRawDataListener() {
        @Override
        public void a(IMediaPlayer iMediaPlayer, byte[] bytes, int i, int i1, int i2, int i3) {
        }
    };

    private KSYMediaPlayer.OnVideoTextureListener videoTextureListener=new KSYMediaPlayer.OnVideoTextureListener(){
        @Override
        public void a(IMediaPlayer iMediaPlayer, SurfaceTexture surfaceTexture, int i) {

        }
    };
    private IMediaPlayer.OnPreparedListener preparedListener=new IMediaPlayer.OnPreparedListener() {
        @Override
        public void a(IMediaPlayer iMediaPlayer) {
            if (player != null) {
                // Clears any display surface before playback begins.
                player.setDisplay(null);
                int width = player.getVideoWidth();
                int height = player.getVideoHeight();

                // Five buffers of width*height*4 bytes each, e.g. 1280x720 gives 3,686,400 bytes
                // per buffer; allocate makes heap buffers, so array() returns their backing arrays
                // for registration.
                ByteBuffer[] bufs = new ByteBuffer[5];
                for (int i = 0; i < bufs.length; i++) {
                    bufs[i] = ByteBuffer.allocate(width * height * 4);
                    player.addVideoRawBuffer(bufs[i].array());
                }
                // Playback starts only here, after the preparation that start triggers.
                player.start();
            }
        }
    };
    private IMediaPlayer.OnBufferingUpdateListener bufferingListener= new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void a(IMediaPlayer iMediaPlayer, int i) {
            long duration = player.getDuration();
            // Converts the buffered percentage into the same units as the duration, e.g. 40 of a
            // duration of 200000 gives 80000; multiplying before dividing keeps the long
            // arithmetic exact.
            long progress = duration * i / 100;

        }
    };
    private IMediaPlayer.OnSeekCompleteListener seekCompleteListener=new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void a(IMediaPlayer iMediaPlayer) {
            Log.d(TAG, "onSeekComplete...............");
        }
    };
    private IMediaPlayer.OnCompletionListener completionListener=new IMediaPlayer.OnCompletionListener() {
        @Override
        public void a(IMediaPlayer iMediaPlayer) {

        }
    };

    private IMediaPlayer.OnErrorListener errorListener=new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean a(IMediaPlayer iMediaPlayer, int i, int i1) {
            switch (i) {
                case IMediaPlayer.MEDIA_ERROR_UNKNOWN:
                    Log.e(TAG, "OnErrorListener, Error Unknown:" + i + ",extra:" + i1);
                    break;
                default:
                    Log.e(TAG, "OnErrorListener, Error:" + i + ",extra:" + i1);
            }
            return false;
        }
    };

    public IMediaPlayer.OnInfoListener mOnInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean a(IMediaPlayer iMediaPlayer, int what, int extra) {
            Log.d(TAG, "onInfo, what:" + what + ",extra:" + extra);
            return false;
        }
    };

    public void openVideo(boolean loopback,float bgmVol,boolean isMute) {
        // Releases any earlier player first, so repeated calls never leave two players alive.
        stop();
        player = new KSYMediaPlayer.Builder(context).build();
        player.setOnBufferingUpdateListener(bufferingListener);
        player.setOnCompletionListener(completionListener);
        player.setOnInfoListener(mOnInfoListener);
        player.setOnErrorListener(errorListener);
        player.setOnSeekCompleteListener(seekCompleteListener);
        player.setScreenOnWhilePlaying(true);
        player.setBufferTimeMax(5.0f);
        // Looping, volume and mute are set at build time; the same volume is applied to both
        // channels.
        player.setLooping(loopback);
        player.setVolume(bgmVol, bgmVol);
        // The boolean is mapped to 1 for muted and 0 for audible.
        player.setPlayerMute(isMute?1:0);
        player.setOnAudioPCMAvailableListener(audioPcmListener);
        player.setVideoRawDataListener(videoRawListener);
        player.setOnPreparedListener(preparedListener);
        player.setOnVideoTextureListener(videoTextureListener);
    }

    public void start(String videoPath) {
        if (player != null) {
            try {
                // Needs openVideo first; without a player this does nothing. An exception from any
                // of these calls leaves the player unprepared and is logged like a player error.
                player.setDataSource(videoPath);
                // Set after the data source and before prepareAsync so that it takes effect for
                // this preparation.
                player.setOption(4, "overlay-format", 842225234L);
                // Returns at once; playback begins later in the prepared listener.
                player.prepareAsync();
            } catch (Exception e) {
                Log.e(TAG, "start, Error:" + videoPath, e);
            }
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    //when player is not used,please stop it.
    public void stop() {
        if (player != null) {
            player.stop();
            // Listeners are cleared before release so that no callback reaches this object after
            // stop.
            player.setOnBufferingUpdateListener (null);
            player.setOnCompletionListener(null);
            player.setOnInfoListener(null);
            player.setOnErrorListener(null);
            player.setOnSeekCompleteListener(null);
            player.setOnAudioPCMAvailableListener(null);
            player.setVideoRawDataListener(null);
            player.setOnPreparedListener(null);
            player.setOnVideoTextureListener(null);
            player.release();
            // Later calls become no-ops until openVideo builds a fresh player.
            player = null;
        }
    }

    public void release(){
        if ( player != null ) {
            // Unlike stop, this does not call stop or clear the listeners before freeing the
            // player.
            player.release();
            player = null;
        }
    }
}
