/*
 * Plays one video through the player of a VideoSurfaceView. If the intent brings a URL it plays at
 * once. Otherwise it asks the detail endpoint for the video id and plays the returned playUrl.
 * Playback starts from the prepared callback, and the player is released in onDestroy. An intent
 * with from set to 1 makes Back open the main screen before finishing.
 */
package com.dalbero.app.ui.live;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.dalbero.app.R;
import com.dalbero.app.base.KLSBaseActivity;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.ResultShop;
import com.dalbero.app.ui.live.bean.VideoLiveDetail;
import com.dalbero.app.ui.live.jsutil.VideoSurfaceView;
import com.dalbero.app.ui.main.MainActivity;
import com.dalbero.app.widget.KLTittleBar;
import com.google.gson.Gson;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.xutils.annotation.ViewInject;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays one on-demand (CC) video: the address given, or the one in the video's detail.
 */
public class NCCVideoPlayActivity extends KLSBaseActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {

    public static final String TAG = NCCVideoPlayActivity.class.getSimpleName();

    /** Callers name the id and the type two ways each; nothing tells them apart, so each pair shares one key. */
    public static final String EXTRA_ID = TAG + "extra_intent_id";
    public static final String EXTRA_VIDEO_ID = EXTRA_ID;
    public static final String EXTRA_TYPE = TAG + "extra_intent_type";
    public static final String EXTRA_VIDEO_TYPE = EXTRA_TYPE;
    /** 1: opened from the splash or a push, Back goes to the main screen. */
    public static final String EXTRA_FROM = TAG + "extra_intent_from";
    public static final String EXTRA_VIDEO_URL = TAG + "extra_intent_video_url";

    /**
     * The request code for the detail call. It is passed to requestWithOptions and comes back as
     * what.
     */
    private static final int REQUEST_DETAIL = 1;

    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;
    @ViewInject(R.id.ancc_sv_video)
    private VideoSurfaceView videoView;

    private KSYMediaPlayer player;
    /**
     * Defaults to "" so that the detail params never get null when no id extra is given.
     */
    private String videoId = "";
    private String videoUrl;
    private int from;

    @Override
    protected String getPageName() {
        return "CCVideo";
    }

    @Override
    protected int getLayoutId() {
        // Keeping the screen on is set here, before the layout is returned, so it applies for the
        // whole time the page is up.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return R.layout.activity_ncc_video_play;
    }

    @Override
    protected void initView() {
        setIbles(this, this);
        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_ID)) {
            videoId = intent.getStringExtra(EXTRA_ID);
        }
        videoUrl = intent.getStringExtra(EXTRA_VIDEO_URL);
        from = intent.getIntExtra(EXTRA_FROM, 0);
        titleBar.setTitle(Ex.Android(mContext).string(R.string.layout_title_video_detail), true);
        titleBar.getBack().setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The listener reads the player field when preparation ends, which happens after the
        // assignment below, since play only runs later from initListeners or onSuccess.
        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                player.start();
            }
        });
        player = videoView.getMediaPlayer();
    }

    @Override
    protected void initListeners() {
        // With no URL the video has to be looked up by id first. onSuccess then calls play.
        if (Ex.String().isEmpty(videoUrl)) {
            requestWithOptions("http://app.video.example/JSLive/detail2.do", REQUEST_DETAIL, true, CODE_102, false);
        } else {
            play();
        }
    }

    private void play() {
        // The detail path can also end here, when the detail has no playUrl or fails to parse.
        if (Ex.String().isEmpty(videoUrl)) {
            ToastUtils.show(this, R.string.content_tip_play_error);
            return;
        }
        try {
            player.setDataSource(videoUrl);
            player.prepareAsync();
        } catch (IOException e) {
            LogUtils.debug(TAG, "play error:" + e.getMessage());
            ToastUtils.show(this, R.string.content_tip_play_error);
        }
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (from == 1) {
            // A screen opened from the splash or a push may have nothing under it, so the main
            // screen is started before leaving.
            Ex.Activity(this).startNew(MainActivity.class);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released once and the field nulled, so a later onDestroy call does nothing
        // more.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public Map<String, String> onStart(int what) {
        // The request params are built from videoId, which is "" when the intent had none.
        return MgrNet.getJinShanNet().buildVideoIdParams(mContext, videoId);
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean isCache) {
        LogUtils.debug(TAG, " ====> result:{" + result + "}/what:{" + what + "}");
        ResultShop net = Ex.T().getString2Cls(result, ResultShop.class);
        // A null parse result or a nonzero status stops here. The server message is shown when
        // there is one.
        if (net == null || net.status != 0) {
            ToastUtils.show(this, net == null ? getString(R.string.content_tip_play_error) : net.message);
            return;
        }
        // data is an untyped Object, so it is written back to JSON and parsed again into
        // VideoLiveDetail.
        VideoLiveDetail detail = Ex.T().getString2Cls(new Gson().toJson(net.data), VideoLiveDetail.class);
        if (detail != null) {
            titleBar.setTitle(detail.title, true);
            // If detail is null, videoUrl keeps its previous empty value and play shows the error
            // toast.
            videoUrl = detail.playUrl;
        }
        play();
    }

    @Override
    public void onSuccess(int what, InputStream stream, HashMap<String, String> cookies, boolean isCache) {
    }

    @Override
    public void onError(int what, int code, String message) {
        LogUtils.debug(TAG, "Exception =e{" + code + "}/message{" + message + "}");
        // Network errors only show a toast. Nothing retries, and the video stays unplayed.
        ToastUtils.show(this, R.string.content_tip_net_error);
    }

    @Override
    public void onReceiver(Intent intent) {
    }

    @Override
    protected void onCustomMessage(int what, Message msg) {
    }

    @Override
    protected String[] getReceiverActions() {
        return null;
    }
}
