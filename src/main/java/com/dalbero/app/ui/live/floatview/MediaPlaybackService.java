/*
 * Shows a floating video window over other apps. onStartCommand with "createUI" builds the window
 * once, and playback starts when the player is prepared. A tap, or a failure to set the data
 * source, calls stopSelf, and onDestroy then releases the player and removes the view.
 */
package com.dalbero.app.ui.live.floatview;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.dalbero.app.ui.live.jsutil.VideoSurfaceView;
import com.ksyun.media.player.IMediaPlayer;
import com.torsano.lib.core.utils.Ex;

import java.io.IOException;

/**
 * Plays the video the player screen handed over (preference "float_movie_video_path") in a small
 * window floating over other screens. Started with the action "createUI"; a tap on the window
 * closes it.
 */
public class MediaPlaybackService extends Service {

    private WindowManager windowManager;
    private VideoSurfaceView floatView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The floatView check means a second "createUI" while the window is up does not add
        // another one.
        if (intent != null && "createUI".equals(intent.getAction()) && floatView == null) {
            createFloatView();
        }
        // If the system kills the service, it is not restarted, and the window is gone.
        return START_NOT_STICKY;
    }

    private void createFloatView() {
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        // Not focusable, so key events and input keep going to the screen underneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        // The window is half the screen width at 16:9. For example, 1080 gives 540 by 303, because
        // 4860/16 is cut down to 303.
        params.width = getResources().getDisplayMetrics().widthPixels / 2;
        params.height = params.width * 9 / 16;

        floatView = new VideoSurfaceView(this);
        floatView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                floatView.getMediaPlayer().start();
            }
        });
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopSelf();
            }
        });
        // The view is added before the data source is set, so the surface can exist by the time
        // prepareAsync finishes.
        windowManager.addView(floatView, params);
        try {
            floatView.getMediaPlayer().setDataSource(Ex.Perference(this).getString("float_movie_video_path"));
            floatView.getMediaPlayer().prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            // stopSelf leads to onDestroy, which releases the player and removes the already added
            // view.
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a service stopped before any window was created.
        if (floatView != null) {
            floatView.getMediaPlayer().release();
            windowManager.removeView(floatView);
            floatView = null;
        }
    }
}
