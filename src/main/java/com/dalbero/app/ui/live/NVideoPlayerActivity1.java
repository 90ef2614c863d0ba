/*
 * Plays either a live stream or a recorded video and surrounds it with social and shopping
 * features. initData reads isLive and videoId from the intent, and those two values steer the
 * layout branches, the request parameters and the playback URL. Server calls are tagged with REQ_*
 * codes: onStart builds each call's parameters from the current field values, and onSuccess
 * dispatches on the same code. Pushed broadcasts feed live events into onReceiver: viewer entries,
 * new comments, like totals and product collection changes. The Handler field drives every timer:
 * progress refresh each second, a heartbeat every five seconds for live streams, like batching
 * after three seconds, and hiding comment bubbles after four seconds.
 */
package com.dalbero.app.ui.live;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dalbero.app.R;
import com.dalbero.app.adapter.LiveCommentAdapter;
import com.dalbero.app.adapter.VideoViewsHeaderAdapter;
import com.dalbero.app.base.KLBaseActivity;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.lib.share.ShareUMeng;
import com.dalbero.app.listener.OnSizeChangedListener;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.AllViewsVideoBean;
import com.dalbero.app.net.entry.BaseBean;
import com.dalbero.app.net.entry.LiveCommentBean;
import com.dalbero.app.net.entry.NetProduct;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.net.entry.ShareContentBean;
import com.dalbero.app.net.entry.UserInfoBean;
import com.dalbero.app.ui.live.bean.VideoLiveDetail;
import com.dalbero.app.ui.live.giftanimation.FavorLayout;
import com.dalbero.app.ui.live.jsutil.MediaPlayerVideoView;
import com.dalbero.app.ui.live.jsutil.Strings;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.util.LocationHelper;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.widget.CustomRoundImageView;
import com.dalbero.app.widget.HorizontalListView;
import com.dalbero.app.widget.KLLineraLayout;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.socialize.UMShareAPI;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.kymjs.kjframe.b_2;

/**
 * The activity is the click, size-change, network and broadcast callback for itself, so every
 * listener and request result lands in the methods below.
 */
public class NVideoPlayerActivity1 extends KLBaseActivity implements View.OnClickListener, OnSizeChangedListener, ExNetIble, ExReceiverIble {

    /**
     * Used as the log tag and also passed to KLApplication.startLogin when a logged-out user tries
     * to comment or collect.
     */
    static final String TAG = NVideoPlayerActivity1.class.getSimpleName();
    @ViewInject(R.id.play_video_hr_ll)
    private LinearLayout horListLayout; //底部全局布局

    @ViewInject(R.id.play_video_listview)
    XListView commentListView;//评论列表
    @ViewInject(R.id.play_video_horlistview)
    private HorizontalListView horListView;//头像列表

    @ViewInject(R.id.play_video_comment_rl)
    RelativeLayout commentLayout;//最新评论布局
    @ViewInject(R.id.iaqf_shop_content)
    private LinearLayout shopContentLayout;//商品列表布局
    @ViewInject(R.id.recommend_product_view)
    private LinearLayout recommendProductLayout;
    @ViewInject(R.id.no_product_view)
    private LinearLayout noProductLayout;
    @ViewInject(R.id.play_video_favorlayout)
    FavorLayout favorLayout;
    @ViewInject(R.id.play_video_play_rl)
    RelativeLayout playLayout;
    @ViewInject(R.id.finish_live_ll)
    LinearLayout finishLiveLayout; //结束直播布局
    @ViewInject(R.id.live_comment_head_iv)
    ImageView commentHeadImage;//最新评论头像
    @ViewInject(R.id.finish_live_views_tv)
    private TextView finishViewsText;  //总观看人数
    @ViewInject(R.id.finish_live_zambias_tv)
    private TextView finishZambiaText; //总点赞数
    @ViewInject(R.id.play_video_zambia_tv)
    TextView zambiaText; //点赞按钮
    @ViewInject(R.id.play_video_close_iv)
    private ImageView closeImage; //关闭按钮(播放器)
    @ViewInject(R.id.finsih_live_close_iv)
    private ImageView finishCloseImage;//关闭按钮(结束直播)
    @ViewInject(R.id.btn_live_for_share)
    private ImageView liveShareImage;//分享按钮
    @ViewInject(R.id.play_video_send_tv)
    TextView sendText;//发送按钮
    @ViewInject(R.id.play_video_comment_edttxt)
    EditText commentEdit;//评论输入框
    @ViewInject(R.id.play_video_comment_tv)
    private TextView commentText;//评论按钮
    @ViewInject(R.id.live_comment_name_tv)
    private TextView commentNameText;//评论用户名
    @ViewInject(R.id.live_comment_content_tv)
    private TextView commentContentText;//评论内容
    @ViewInject(R.id.play_video_share_iv)
    private ImageView videoShareImage;//分享按钮（播放器控制栏）
    @ViewInject(R.id.play_video_shop_tv)
    TextView shopText;//购物车按钮
    @ViewInject(R.id.play_video_header_iv_good)
    private ToggleButton goodToggle; //购物车弹窗商品按钮
    /**
     * Filled in setupViews with six stroke-shape backgrounds; a viewer-entry broadcast picks one
     * at random for the entry banner.
     */
    private int[] shapeResIds; //选择shape数组
    /**
     * Set by the REQ_SHARE_CONTENT response; only its video picture is read when building the
     * share.
     */
    private ShareContentBean shareContent;//分享内容外部容器
    /**
     * Stays null until REQ_LIVE_DETAIL succeeds. Code that reads id, products or buyUrl depends on
     * it having arrived, and the heartbeat requests the detail only while it is still null.
     */
    private VideoLiveDetail liveDetail; //直播详情
    /**
     * Shared by reference with headerAdapter, so the head-URL response refills this same list in
     * place and then only needs notifyDataSetChanged.
     */
    private List<String> headUrls; //用户头像列表
    private VideoViewsHeaderAdapter headerAdapter; //用户头像列表适配器
    /**
     * Created in setupViews and created again on the first comment page, so any code holding the
     * adapter must read this field rather than cache it.
     */
    LiveCommentAdapter commentAdapter; //评论列表适配器
    @ViewInject(R.id.play_video_name_tv)
    private TextView nameText;//用户名
    @ViewInject(R.id.play_video_sign_tv)
    private TextView signText;//个人签名
    @ViewInject(R.id.play_video_header_iv)
    private RoundedImageView headerImage;//用户头像
    @ViewInject(R.id.play_video_location_tv)
    private TextView locationText;  //位置信息
    @ViewInject(R.id.play_video_attention_tv)
    private TextView attentionText; //关注按钮
    @ViewInject(R.id.btn_live_for_collection)
    private ImageView collectionImage; //收藏按钮
    @ViewInject(R.id.finish_live_collection_tv)
    private TextView finishCollectionText;//收藏按钮（结束后）

    @ViewInject(R.id.play_video_in_name_tv)
    private TextView inNameText; //入场提示名字
    @ViewInject(R.id.play_video_in_rl)
    RelativeLayout inLayout; //用户入场布局

    @ViewInject(R.id.avd_iv_n_play)
    ImageView playImage;

    @ViewInject(R.id.avd_sb_n_video)
    SeekBar progressBar;

    @ViewInject(R.id.avd_tv_n_play_time)
    private TextView playTimeText;
    @ViewInject(R.id.show_qklive)
    private KLLineraLayout qkLiveLayout;
    Context hostContext;
    KSYMediaPlayer mediaPlayer;
    private Dialog endDialog;
    @ViewInject(R.id.player_surfaceview)
    MediaPlayerVideoView videoView;
    @ViewInject(R.id.relative_yindao)
    RelativeLayout guideLayout; //引导动画
    @ViewInject(R.id.play_operate_rl1)
    private RelativeLayout operateLayout;//底部控制布局
    /**
     * Message codes for the handler field below, and REQ_* codes that tag network calls. Both are
     * plain ints in separate spaces: a REQ code never reaches the handler and a MSG code never
     * reaches onStart or onSuccess.
     */
    public static final int MSG_UPDATE_PROGRESS = 100;
    private final int MSG_SEND_COMMENT_TIP = 105;
    private final int MSG_ZAMBIA_FLUSH = 106;
    private final int MSG_HEART_TICK = 107;
    private final int MSG_ANIM_START = 7;
    private final int MSG_ANIM_STOP = 8;
    private final int MSG_HIDE_COMMENT_LAYOUT = 9;
    public static final int MSG_HIDE_COMMENT_BUBBLE = 104;
    private final int MSG_SHOW_COMMENT = 10;
    public static final int REQ_HEART_STATE = 1;
    public static final int REQ_LIVE_DETAIL = 2;
    public static final int REQ_HEAD_URL = 3;
    public static final int REQ_SHARE_CONTENT = 4;
    public static final int REQ_COMMENT_LIST = 5;
    public static final int REQ_USER_INFO = 6;
    public static final int REQ_ZAMBIA_COUNT = 11;
    public static final int REQ_COLLECT = 12;
    public static final int REQ_ADD_COMMENT = 13;
    public static final int REQ_LIVE_VALID = 14;
    /**
     * Prefix for relative image paths: the host avatar, the share picture and the product lists
     * passed to showShopProducts and showRecommendProducts.
     */
    private String resourceHost = "http://res.app.liveshop.example"; //图片路径
    /**
     * Empty until the detail response sets it to the HLS URL for live or the record URL for video.
     * onResume treats an empty value as "details not loaded yet", and playVideo shows an error
     * dialog instead of playing when it is still empty.
     */
    private String videoUrl = ""; //视频播放地址
    private String videoId = ""; //视频ID
    /**
     * Taken from field 3 of a viewer-entry broadcast; onStart reads it when building the
     * REQ_USER_INFO parameters.
     */
    private String commentUserId = "";
    /**
     * Captured from the edit box when Send is tapped. The add-comment parameters and the local
     * comment built after success both read it, so it must not change between the request and its
     * response.
     */
    private String commentContent = ""; //评论内容
    /**
     * Sent as the reply target in the add-comment parameters; nothing shown assigns it beyond the
     * empty default.
     */
    String replyId = ""; //回复评论ID

    /**
     * Tracks whether playback is paused. It is set by onPause and the play button and cleared by
     * onResume; onResume reads it to decide whether the live heartbeat must be restarted.
     */
    boolean isPaused = false;//是否暂停
    private boolean isLive = false;  //区分直播/视频
    /**
     * True for the first page or a pull-to-refresh, false for load-more. REQ_COMMENT_LIST uses it
     * to choose between rebuilding the list and appending to it.
     */
    private boolean isFirstLoad = true;  //区分首次加载和下拉加载
    boolean detailRequested = false;
    /**
     * Whether the comment list and viewer row are expanded. The comment button flips it, and a
     * successful send forces it back to true.
     */
    private boolean isListVisible = true; //下拉列表是否显示
    /**
     * Alternates which action an incoming pushed comment takes while the list is visible. When
     * true, the bubble is hidden and the flag flips to false; when false, the bubble is shown and
     * the flag stays false. The comment button also flips it.
     */
    private boolean commentToggleFlag = true; //评论按钮开关
    /**
     * Playback position in milliseconds saved by onPause. The prepared listener seeks to it once
     * and then resets it to 0.
     */
    long lastPlayPosition = 0; //上一个播放位置
    /**
     * One-based page index sent with REQ_COMMENT_LIST. It is bumped after each successful page,
     * and a pull-to-refresh resets it to 1.
     */
    private int commentPage = 1; //评论页面位置
    /**
     * Like batching. zambiaCount is the displayed total. pendingZambiaCount counts local clicks
     * the server has not confirmed, and sentZambiaCount is the part of them already in flight.
     * Example: three clicks give pending 3; the flush after 3 s sends them and sets sent 3; two
     * more clicks make pending 5; the success response leaves pending 2 and sent 0, and the next
     * flush sends those 2.
     */
    private int zambiaCount = 0;
    int pendingZambiaCount = 0;
    int sentZambiaCount = 0;
    /**
     * True when no MSG_ZAMBIA_FLUSH is queued. The first like click queues the flush and clears
     * it; the flush sets it again.
     */
    boolean isZambiaTimerIdle = true;
    /**
     * The backing list for commentAdapter. It is filled by the comment list response, by pushed
     * comments and by the user's own sent comments.
     */
    List<LiveCommentBean.LiveComments> comments = new ArrayList<>();

    /**
     * Must stay equal to the literal in getReceiverActions, because onReceiver compares the
     * broadcast action against this constant.
     */
    public static final String PUSH_HEART_COUNTS_ACTION = "push_heart_counts";

    @Override
    protected int getLayoutId() {
        // Keeps the screen on for the whole window. The flag is set here because the base class
        // asks for the layout id early.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return R.layout.activity_nvideo_player1;
    }

    @Override
    protected void initData() {
        // The intent extras are read here because isLive and videoId are used by bindListeners,
        // setupViews and every request's parameters. A missing videoId extra leaves videoId null.
        hostContext = this;
        bindCallbacks(this, this);
        isLive = getIntent().getBooleanExtra("isLive", false);
        videoId = getIntent().getStringExtra("videoId");
    }

    @Override
    protected void bindListeners() {
        // The activity is the single click listener for every control; onClick dispatches on the
        // view id.
        goodToggle.setOnClickListener(this); //购物车弹窗
        playImage.setOnClickListener(this);  //播放和暂停
        videoShareImage.setOnClickListener(this);  //分享
        closeImage.setOnClickListener(this);          //关闭
        finishCloseImage.setOnClickListener(this);    //关闭(结束直播)
        commentText.setOnClickListener(this);              //评论
        zambiaText.setOnClickListener(this);   //点赞
        collectionImage.setOnClickListener(this);  //收藏
        finishCollectionText.setOnClickListener(this); //收藏（结束直播）
        liveShareImage.setOnClickListener(this); //分享（结束直播）
        sendText.setOnClickListener(this); //发送文字
        commentEdit.setOnClickListener(this);  //编辑文字
        qkLiveLayout.setOnSizeChangedListener(this); //布局大小改变监听
        progressBar.setOnSeekBarChangeListener(seekBarListener); //播放进度条监听
        progressBar.setEnabled(true);
        // The guide overlay is hidden when the preference flag is true. Otherwise it stays until
        // the first touch, which hides it and consumes the event so nothing under it reacts.
        if (Ex.Perference(hostContext).getBoolean("config_pre_tag_app_is_once_video_shop")) {
            guideLayout.setVisibility(View.GONE);
        }
        guideLayout.setOnTouchListener(new View.OnTouchListener() {
                                           @Override
                                           public boolean onTouch(View v,
                                                                  MotionEvent event) {
                                               guideLayout.setVisibility(View.GONE);
                                               return true;
                                           }

                                       }
        );
        // Live mode hides the bottom seek bar. Recorded video shows the seek bar and starts with
        // the comment list, viewer row, bubble, edit box and Send hidden, and gives the comment
        // button the same drawable as the comment button's collapse branch.
        if (isLive) { //判断直播还是视频
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            horListLayout.setVisibility(View.GONE);
            commentListView.setVisibility(View.GONE);
            horListView.setVisibility(View.GONE);
            commentLayout.setVisibility(View.GONE);
            commentHeadImage.setVisibility(View.GONE);
            zambiaText.setVisibility(View.VISIBLE);
            sendText.setVisibility(View.GONE);
            commentEdit.setVisibility(View.GONE);
            commentEdit.setText("");
            Drawable up = getResources().getDrawable(R.drawable.btn_live_foruser_pl);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are
            // set from its minimum size first.
            int width = up != null ? up.getMinimumWidth() : 0;
            int height = up != null ? up.getMinimumHeight() : 0;
            up.setBounds(0, 0, width, height);
            commentText.setCompoundDrawables(null, up, null, null);
        }
    }

    @Override
    protected void setupViews() {
        // The location helper is initialised, given a listener that ignores results, and started.
        LocationHelper.getInstance(hostContext).init();
        LocationHelper.getInstance(hostContext).setOnLocationListener(new LocationHelper.OnLocationListener() {
            @Override
            public void onLocation(int status, String city) {
            }
        });
        LocationHelper.getInstance(hostContext).start();

        // Player callbacks are attached before any URI exists; playVideo sets the URI only after
        // the detail response arrives.
        videoView.setOnPreparedListener(preparedListener);
        videoView.setOnErrorListener(errorListener);
        videoView.setOnBufferingUpdateListener(bufferingListener);
        videoView.setOnSeekCompleteListener(seekCompleteListener);
        videoView.setOnInfoListener(infoListener);
        videoView.setOnCompletionListener(completionListener);
        videoView.setOnVideoSizeChangedListener(videoSizeListener);
        videoView.setKeepScreenOn(true);
        // Makes the hardware volume keys control the music stream that video playback uses.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);


        headUrls = new ArrayList<String>();
        headerAdapter = new VideoViewsHeaderAdapter(headUrls, hostContext);
        horListView.setAdapter(headerAdapter); //头像列表

        commentAdapter = new LiveCommentAdapter(hostContext, comments);
        commentListView.setAdapter(commentAdapter);

        commentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                 @Override
                                                 public void onFocusChange(View v, boolean hasFocus) {
                                                 }
                                             }
        );

        // Background choices for the viewer-entry banner; the receiver indexes this array with a
        // random number in [0, length).
        shapeResIds = new int[]{R.drawable.round_blue_stoke_shape, R.drawable.round_gray_stoke_shape, R.drawable.round_green_stoke_shape,
                R.drawable.round_purple_stoke_shape, R.drawable.round_red_stoke_shape, R.drawable.round_yellow_stoke_shape};

        // The comment list and viewer avatars are fetched at setup for both modes, in parallel
        // with the detail or heartbeat request that onResume starts.
        requestNet("http://app.liveshop.example/video/getCommentList.do", REQ_COMMENT_LIST, false, 102, false); //评论列表
        requestNet("http://app.liveshop.example/JSLive/live/getHeadUrl.do", REQ_HEAD_URL, false, 102, false); // 观众头像列表
        // The stored time of the last comment refresh; 0 means it was never saved, so the current
        // time is shown instead.
        Long refreshTime = Ex.Perference(hostContext).getLong("config_pre_tag_user_collection_comment_list_refresh_time");
        if (refreshTime == 0) {
            refreshTime = System.currentTimeMillis();
        }
        // The pull-to-refresh header starts hidden.
        commentListView.getHeaderView().setVisibility(View.GONE);

        // Pull-to-refresh and load-more exist only for recorded video. Refresh clears the list and
        // restarts at page 1 with isFirstLoad true, so its response goes through the first-load
        // branch. Load-more keeps the current page and appends.
        if (!isLive) {
            commentListView.setRefreshTime(TimeFormatter.getInstance().formatTime(refreshTime, "MM-dd HH:mm"));
            commentListView.setPullRefreshEnable(new XListView.IXListViewListener() {
                @Override
                public void onRefresh() {
                    isFirstLoad = true;
                    commentPage = 1;
                    comments.clear();
                    commentAdapter.notifyDataSetChanged();
                    requestNet("http://app.liveshop.example/video/getCommentList.do", REQ_COMMENT_LIST, false, 102, false);
                }

                @Override
                public void onLoadMore() {
                    isFirstLoad = false;
                    requestNet("http://app.liveshop.example/video/getCommentList.do", REQ_COMMENT_LIST, false, 102, false);
                }
            });
        }
        // While the user drags the comment list, any pending hide is cancelled and the
        // latest-comment bubble is hidden at once. The hide message is then sent immediately,
        // which also clears the bubble text. Returning false lets the list still scroll.
        commentListView.setOnTouchListener(new View.OnTouchListener() {
                                               @Override
                                               public boolean onTouch(View v, MotionEvent event) {
                                                   switch (event.getAction()) {
                                                       case MotionEvent.ACTION_DOWN:
                                                           break;
                                                       case MotionEvent.ACTION_MOVE:
                                                           handler.removeMessages(MSG_HIDE_COMMENT_LAYOUT);
                                                           commentLayout.setVisibility(View.GONE);
                                                           commentHeadImage.setVisibility(View.GONE);
                                                           handler.sendEmptyMessage(MSG_HIDE_COMMENT_LAYOUT);
                                                           break;
                                                       case MotionEvent.ACTION_UP:
                                                           break;
                                                   }
                                                   return false;
                                               }
                                           }

        );
    }

    @Override
    public void onBackPressed() {
        // Back goes through closePlayer, so the player is released and the heartbeat stopped
        // before the activity finishes.
        closePlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause removed the heartbeat, so a live stream coming back from a pause schedules the
        // next tick 5 s later. The non-short-circuit & gives the same result here as &&.
        if (isPaused & isLive) {
            handler.sendEmptyMessageDelayed(MSG_HEART_TICK, 5000);
        }
        // Playback resumes only once a player exists; before the first detail response mediaPlayer
        // is still null.
        if (mediaPlayer != null) {
            videoView.start();
            playImage.setImageResource(R.drawable.btn_pause);
            isPaused = false;
        }
        // On the first resume no URL is known yet. A live stream first checks the heartbeat, whose
        // success then requests the detail; a recorded video requests the detail directly.
        if (!detailRequested && Ex.String().isEmpty(videoUrl)) {
            if (isLive) {
                requestNet("http://app.liveshop.example/JSLive/heart.do", REQ_HEART_STATE, false, 102, false);
            } else {
                requestNet("http://app.liveshop.example/JSLive/detail.do", REQ_LIVE_DETAIL, false, 102, false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            // The position is saved before pausing, so a re-prepared player can seek back to it in
            // the prepared listener.
            lastPlayPosition = videoView.getCurrentPosition();
            videoView.pause();
            playImage.setImageResource(R.drawable.btn_play);
            isPaused = true;
        }
        // The heartbeat stops while the activity is paused and is restarted by onResume.
        if (isLive) {
            handler.removeMessages(MSG_HEART_TICK);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // All queued messages are dropped and the field is nulled, so the like-animation
            // thread and refreshProgress, which both null-check handler, stop posting after
            // destroy.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (endDialog != null) {
            endDialog.dismiss();
        }
    }

    @Override
    protected String[] getReceiverActions() {
        // Subscribes to four actions: viewer entry, pushed comment, like total push, and product
        // collection change.
        return new String[]{FragmentVideoComment.ACTION_COMMENT_IN_VIDEO, FragmentVideoComment.ACTION_COMMENT_GETUI, "push_heart_counts", "isCollectedPost"};
    }

    @Override
    public void onReceiver(Intent intent) {
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();
        // Broadcasts without an action or extras are ignored before any field splitting.
        if (action == null || bundle == null) {
            return;
        }
        // Viewer-entry payload is "||"-separated: [0] nickname, [1] visit count, [2] video id, [3]
        // user id. Example: "name||12||v1||u9" passes only when videoId is "v1"; payloads with
        // fewer than four fields are dropped.
        if (action.equals(FragmentVideoComment.ACTION_COMMENT_IN_VIDEO)) {
            String comment_info = bundle.getString(FragmentVideoComment.EXTRA_COMMENT_STRING);
            String[] infos = comment_info.split("\\|\\|");
            if (infos == null || infos.length < 4 || !infos[2].equals(videoId)) {
                return;
            }
            // A fresh Random seeded with the clock picks one of the shape backgrounds, so the
            // banner colour varies between entries.
            int i = new Random(System.currentTimeMillis()).nextInt(shapeResIds.length);
            inLayout.setBackgroundResource(shapeResIds[i]);
            inLayout.setVisibility(View.VISIBLE);
            commentLayout.setVisibility(View.GONE);
            commentHeadImage.setVisibility(View.GONE);
            inNameText.setText(infos[0]);

            // The list is lifted by dp_45 to make room for the banner. Removing the pending hide
            // first means repeated entries extend the 4 s window instead of stacking;
            // MSG_HIDE_COMMENT_BUBBLE restores zero padding.
            commentListView.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.dp_45));
            handler.removeMessages(MSG_HIDE_COMMENT_BUBBLE);
            handler.sendEmptyMessageDelayed(MSG_HIDE_COMMENT_BUBBLE, 4000);

            // The entering user's profile is fetched so their avatar can be moved to the top of
            // the viewer row in the REQ_USER_INFO response.
            commentUserId = infos[3];
            if (!Ex.String().isEmpty(commentUserId)) {
                requestNet("http://app.liveshop.example/user/getUserInfoByUid.do", REQ_USER_INFO, false, 102, false);
            } else {
                LogUtils.print(commentUserId + "为空");
            }
            // Field 1 must be numeric; Integer.valueOf throws NumberFormatException otherwise. The
            // count updates both the end-of-live total and the viewer row counter.
            int visitNums = Integer.valueOf(infos[1]);
            finishViewsText.setText(TimeFormatter.formatCount(visitNums));
            headerAdapter.setCount(infos[1]);
        } else if (action.equals(FragmentVideoComment.ACTION_COMMENT_GETUI)) {
            String comment_info = bundle.getString(FragmentVideoComment.EXTRA_COMMENT_STRING);
            String[] infos = comment_info.split("\\|\\|"); //切割信息
            if (infos == null || infos.length < 7) {
                return;
            }
            String id = infos[3];
            if (!id.equals(videoId)) {
                return;
            }
            String userId = infos[4];
            // The user's own comments are skipped here because a successful REQ_ADD_COMMENT
            // already appends them locally.
            if (userId.equals(KLApplication.getAdminUser().uid)) {
                return;  //用户本人的评论不再显示
            }
            //评论
            LiveCommentBean cmt = new LiveCommentBean();
            LiveCommentBean.LiveComments comment = cmt.new LiveComments(infos[0]);
            LiveCommentBean.LiveCommentUserInfo userInfo = cmt.new LiveCommentUserInfo();
            userInfo.setNickname(infos[5]);
            userInfo.setHead_img_url(infos[6]);
            // The creation time is stored as epoch seconds in a string, the same form the
            // comment-list sort parses with Long.parseLong.
            comment.setCreateTime(System.currentTimeMillis() / 1000 + "");
            comment.setUserInfo(userInfo);
            if (comments != null) {
                comments.add(comment);  //增加评论
            }
            commentAdapter.notifyDataSetChanged();

            // MSG_SHOW_COMMENT pads the list and schedules the entry banner to hide; the banner is
            // also hidden right away because a comment replaces it.
            handler.sendEmptyMessage(MSG_SHOW_COMMENT);
            inLayout.setVisibility(View.GONE);

            // With the list visible, the bubble follows commentToggleFlag: while it is true the
            // bubble hides and the flag flips to false; while it is false the new comment is shown
            // for 4 s. A collapsed list always hides the bubble.
            if (isListVisible) {
                if (commentToggleFlag) {
                    commentLayout.setVisibility(View.GONE);
                    commentHeadImage.setVisibility(View.GONE);
                    commentToggleFlag = !commentToggleFlag;
                } else {
                    commentLayout.setVisibility(View.VISIBLE);
                    commentHeadImage.setVisibility(View.VISIBLE);
                    // The bubble text is capped at the list's current pixel width so long comments
                    // wrap inside it.
                    commentContentText.setMaxWidth(commentListView.getWidth()); //设置最大像素
                    commentContentText.setText(comment.getContent());
                    commentNameText.setText(comment.getUserInfo().getNickname());
                    handler.removeMessages(MSG_HIDE_COMMENT_LAYOUT);
                    handler.sendEmptyMessageDelayed(MSG_HIDE_COMMENT_LAYOUT, 4000);
                    // The avatar URL is the adapter's base URL plus the sender's path and is built
                    // only when both are non-null; otherwise a transparent icon is shown.
                    if (commentAdapter.getImgBaseUrl() != null && userInfo.getHead_img_url() != null) {
                        String url = ImageUrlHelper.getInstance().buildUrl(commentAdapter.getImgBaseUrl() + comment.getUserInfo().getHead_img_url());
                        b_2.b().b(commentHeadImage, url, R.drawable.avatar_shequ_left_unlogin, R.drawable.avatar_shequ_left_unlogin);
                    } else {
                        commentHeadImage.setImageResource(R.drawable.live_icon_transparent);
                    }
                }
            } else {
                commentLayout.setVisibility(View.GONE);
                commentHeadImage.setVisibility(View.GONE);
            }
        } else if (action.equals(PUSH_HEART_COUNTS_ACTION)) {
            // Like-total payload is comma-separated: [1] new server total, [2] video id. The
            // animation plays the increase over the shown total, capped at 10. Example: shown 40,
            // push 47 gives 7 hearts; push 100 gives 10; a push at or below the shown total gives
            // none.
            String push_info = bundle.getString(FragmentVideoComment.EXTRA_COMMENT_STRING);
            String[] infos = push_info.split(",");
            if (infos == null || infos.length < 3 || !infos[2].equals(videoId)) {
                return;
            }
            // Concatenating with "" and parsing again returns the same int as the subtraction.
            int newCount = Integer.parseInt(Integer.parseInt(infos[1]) - zambiaCount + ""); //增量 int 类型
            zambiaCount = Integer.parseInt(infos[1]) + 0;
            finishZambiaText.setText(TimeFormatter.formatCount(zambiaCount));
            zambiaText.setText(TimeFormatter.formatCount(zambiaCount));
            startFavorAnimation(newCount > 10 ? 10 : newCount);
        } else if (action.equals("isCollectedPost")) {
            // A product's collected flag changes elsewhere; the matching product in the loaded
            // detail is updated by p_id. Every product with that id is updated, and liveDetail
            // must already be loaded.
            String pId = bundle.getString("pId");
            int isCollected = bundle.getInt("isCollect", 0);
            for (int i = 0, size = liveDetail.products.size(); i < size; i++) {
                if (liveDetail.products.get(i).p_id.equals(pId)) {
                    liveDetail.products.get(i).isCollected = isCollected;
                }
            }
        }
    }

    /**
     * Left empty; all message codes are handled by the Handler field further down.
     */
    @Override
    protected void handleMessage(int what, Message msg) {

    }

    /**
     * 布局高度变大时（输入法收起）恢复底部按钮
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The null checks cover size callbacks that arrive before view injection. Only growth (h >
        // oldh) restores the like button and hides Send; shrinking leaves the input state as it
        // is.
        if (sendText != null && zambiaText != null && shopText != null && h > oldh) {
            sendText.setVisibility(View.GONE);
            zambiaText.setVisibility(View.VISIBLE);
            if (liveDetail != null) {
                if (!Ex.String().isEmpty(liveDetail.buyUrl)) {
                    shopText.setVisibility(View.GONE);
                } else {
                    shopText.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every control except the like button is throttled by isFastClick, so rapid liking still
        // counts each tap.
        if (v.getId() != R.id.play_video_zambia_tv && TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(hostContext, R.string.content_tip_is_fast);
            return;
        }

        // Tapping the edit box keeps the keyboard up; any other control dismisses it first.
        if (v.getId() != R.id.play_video_comment_edttxt) //隐藏输入框
        {
            ActivityUtils.hideInputBox(hostContext);
            ActivityUtils.hideSoftKeyboard(hostContext);
        }

        switch (v.getId()) {
            case R.id.play_video_header_iv_good: //商品列表按钮
                // The product strip toggles only between GONE and VISIBLE; an INVISIBLE state is
                // left unchanged.
                if (shopContentLayout.getVisibility() == View.GONE) {
                    shopContentLayout.setVisibility(View.VISIBLE);
                } else if (shopContentLayout.getVisibility() == View.VISIBLE) {
                    shopContentLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.play_video_comment_tv: //评论(颜色大小改变)
                // The comment button collapses the list, viewer row, bubble and input when
                // expanded, and restores them with the close icon when collapsed. Both flags flip
                // after either branch.
                if (isListVisible) {
                    horListLayout.setVisibility(View.GONE);
                    commentListView.setVisibility(View.GONE);
                    horListView.setVisibility(View.GONE);
                    commentLayout.setVisibility(View.GONE);
                    commentHeadImage.setVisibility(View.GONE);
                    zambiaText.setVisibility(View.VISIBLE);

                    if (liveDetail != null && !Ex.String().isEmpty(liveDetail.buyUrl)) {
                        shopText.setVisibility(View.GONE);
                    } else {
                        shopText.setVisibility(View.GONE);
                    }
                    sendText.setVisibility(View.GONE);
                    commentEdit.setVisibility(View.GONE);
                    commentEdit.setText("");
                    Drawable up = getResources().getDrawable(R.drawable.btn_live_foruser_pl);

                    int width = up != null ? up.getMinimumWidth() : 0;
                    int height = up != null ? up.getMinimumHeight() : 0;
                    up.setBounds(0, 0, width, height);
                    commentText.setCompoundDrawables(null, up, null, null);
                } else {
                    horListLayout.setVisibility(View.VISIBLE);
                    commentListView.setVisibility(View.VISIBLE);
                    horListView.setVisibility(View.VISIBLE);
                    zambiaText.setVisibility(View.VISIBLE);
                    if (liveDetail != null && !Ex.String().isEmpty(liveDetail.buyUrl)) {
                        shopText.setVisibility(View.GONE);
                    } else {
                        shopText.setVisibility(View.GONE);
                    }
                    commentEdit.setVisibility(View.VISIBLE);
                    sendText.setVisibility(View.GONE);
                    Drawable up = getResources().getDrawable(R.drawable.btn_live_foruser_plclose);

                    int width = up != null ? up.getMinimumWidth() : 0;
                    int height = up != null ? up.getMinimumHeight() : 0;
                    up.setBounds(0, 0, width, height);

                    commentText.setCompoundDrawables(null, up, null, null);
                }
                commentToggleFlag = !commentToggleFlag;
                isListVisible = !isListVisible; //评论列表是否显示
                break;
            case R.id.play_video_zambia_tv:   //点赞
                // The heart and the local total update at once. The server is told later in one
                // batch: only the first click of a burst queues MSG_ZAMBIA_FLUSH for 3 s.
                favorLayout.addHeart();
                zambiaCount++;
                pendingZambiaCount++;
                finishZambiaText.setText(TimeFormatter.formatCount(zambiaCount));
                zambiaText.setText(TimeFormatter.formatCount(zambiaCount));
                if (isZambiaTimerIdle) {
                    isZambiaTimerIdle = false;
                    handler.sendEmptyMessageDelayed(MSG_ZAMBIA_FLUSH, 3000);
                }
                break;
            case R.id.play_video_comment_edttxt: //输入框
                // Focusing the input swaps the like and shop buttons for Send; onSizeChanged swaps
                // them back when the layout grows.
                sendText.setVisibility(View.VISIBLE);
                zambiaText.setVisibility(View.GONE);
                shopText.setVisibility(View.GONE);
                break;
            case R.id.play_video_send_tv: //发送
                // Commenting requires a logged-in user; otherwise the login screen opens and
                // nothing is sent.
                if (!KLApplication.isLoggedIn()) {
                    KLApplication.startLogin(activity, TAG);
                    return;
                }
                commentContent = commentEdit.getText().toString();
                // The text is stored in commentContent before the request, because the parameter
                // builder and the success handler both read that field.
                if (!Ex.String().isEmpty(commentContent)) {
                    requestNet("http://app.liveshop.example/video/addComment.do", REQ_ADD_COMMENT, false, 103, false);
                } else {
                    ToastUtils.show(hostContext, R.string.content_tip_not_empty_content);
                }
                break;
            case R.id.play_video_share_iv: //分享
            // Both share buttons first fetch share content; the share itself starts in the
            // REQ_SHARE_CONTENT response once the picture is known.
            case R.id.btn_live_for_share: //分享
                String shareUrl = "http://app.liveshop.example/share/getShareContent.do";
                requestNet(shareUrl, REQ_SHARE_CONTENT, false, 102, false); //分享接口
                break;
            case R.id.btn_live_for_collection: //收藏按钮
            case R.id.finish_live_collection_tv: //收藏按钮（结束后）
                // Collecting needs both a login and a loaded detail, because its parameters use
                // liveDetail.id.
                if (!KLApplication.isLoggedIn()) {
                    KLApplication.startLogin(activity, TAG);
                    return;
                }
                if (liveDetail == null) {
                    break;
                }
                requestNet("http://app.liveshop.example/collection/add.do", REQ_COLLECT, false, 102, false);
                break;
            case R.id.play_video_close_iv: //关闭
            case R.id.finsih_live_close_iv: //关闭（结束后）
                closePlayer();
                break;

            case R.id.avd_iv_n_play://播放和停止
                // The play button toggles between pause and start and keeps its icon and isPaused
                // in step.
                if (!isPaused) {
                    playImage.setImageResource(R.drawable.btn_play);
                    videoView.pause();
                } else {
                    playImage.setImageResource(R.drawable.btn_pause);
                    videoView.start();
                }
                isPaused = !isPaused;
                break;
        }
    }

    @Override
    public Map<String, Object> onStartNetParam(int whatRequest) {
        return null;
    }

    @Override
    public Map<String, String> onStart(int whatRequest) {
        // Parameters are built when the framework asks for them, from the field values at that
        // moment, so commentContent, commentPage, pendingZambiaCount and commentUserId must be set
        // before requestNet. Live heartbeat and validity checks use the same builder with the
        // value 2. Unknown codes return null.
        switch (whatRequest) {
            case REQ_HEART_STATE:
                return MgrNet.getJinShanNet().buildVideoCategoryParams(hostContext, videoId, 2);
            case REQ_LIVE_DETAIL:
                return MgrNet.getJinShanNet().buildVideoOwnerParams(hostContext, videoId);
            case REQ_HEAD_URL:
                return MgrNet.getJinShanNet().buildIdOnlyParams(hostContext, videoId);
            case REQ_SHARE_CONTENT:
                return MgrNet.getJinShanNet().buildEmptyParams(hostContext);
            case REQ_COMMENT_LIST:
                return MgrNet.getJinShanNet().buildVideoPageParams(hostContext, videoId, commentPage, 0);
            case REQ_ZAMBIA_COUNT:
                return MgrNet.getJinShanNet().buildVideoNumParams(hostContext, videoId, pendingZambiaCount);
            case REQ_COLLECT:
                return MgrNet.getJinShanNet().buildCollectionTypeParams(hostContext, liveDetail.id);
            case REQ_USER_INFO:
                return MgrNet.getJinShanNet().buildSignedVersionParams(hostContext, commentUserId);
            case REQ_ADD_COMMENT:
                return MgrNet.getJinShanNet().buildVideoCommentParams(hostContext, videoId, commentContent, replyId);
            case REQ_LIVE_VALID:
                return MgrNet.getJinShanNet().buildVideoCategoryParams(hostContext, videoId, 2);
        }
        return null;
    }

    @Override
    public void onSuccess(int whatRequest, String result, boolean cache) {
        // Every text response is logged with its request code before parsing.
        LogUtils.log(TAG, " ====> result:{" + result + "}/what:{" + whatRequest + "}");
        if (Ex.String().isEmpty(result)) {
            return;
        }
        // A generic Result is parsed to check the status. A failure is logged and its message
        // toasted, but the switch still runs, and several cases parse their own bean type from the
        // raw text.
        Result net = Ex.T().getString2Cls(result, Result.class);
        if (net == null || net.status != 0) {
            if (net == null) {
                LogUtils.log(TAG, " ====> 操作失败：net == null");
            } else {
                LogUtils.log(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                ToastUtils.showText(activity, net.message);
            }
        }

        switch (whatRequest) {
            case REQ_HEART_STATE:
                // Heartbeat outcomes: status 0 with no detail yet fetches the detail; status 1
                // means the stream ended and closes the player; an unparsable reply also closes
                // it. Other statuses change nothing here beyond the toast above.
                if (net != null) {
                    if (net.status == 0) {
                        if (liveDetail == null) {
                            String live_detail_url = "http://app.liveshop.example/JSLive/detail.do";
                            requestNet(live_detail_url, REQ_LIVE_DETAIL, false, 102, false);
                        }
                    } else if (net.status == 1) {
                        ToastUtils.showText(hostContext, "直播已结束");
                        onBackPressed();
                    }
                } else {
                    onBackPressed();
                }
                break;
            case REQ_LIVE_DETAIL:
                if (net == null) {
                    break;
                }
                if (net.status == 0) {
                    // net.data is turned back into JSON with Gson and parsed as VideoLiveDetail,
                    // because the generic Result does not hold it as that type.
                    liveDetail = Ex.T().getString2Cls(new Gson().toJson(net.data), VideoLiveDetail.class);
                    if (liveDetail != null) {
                        if (liveDetail.products != null) {
                            // Products fill both the quick strip and the recommendation list, and
                            // the product toggle appears only when a product list exists.
                            showShopProducts(liveDetail.products, resourceHost);//显示商品列表
                            showRecommendProducts(liveDetail.products, resourceHost);
                            goodToggle.setVisibility(View.VISIBLE); //商品列表按钮
                        } else {
                            goodToggle.setVisibility(View.GONE);
                        }
                        nameText.setText(liveDetail.nickname); //用户昵称
                        if (liveDetail.userDesc == null || liveDetail.userDesc.isEmpty()) {
                            signText.setText(getResources().getText(R.string.empty_sign)); //无签名
                        } else {
                            signText.setText(liveDetail.userDesc); //用户签名
                        }
                        if (liveDetail.location == null || liveDetail.location.isEmpty()) {
                            locationText.setText(R.string.empty_location); //无位置
                        } else {
                            locationText.setText(liveDetail.location);//位置
                        }
                        String url = resourceHost + liveDetail.headUrl; //用户头像
                        url = ImageUrlHelper.getInstance().buildUrl(url);
                        b_2.b().b(headerImage, url, R.drawable.avatar_shequ_left_unlogin, R.drawable.avatar_shequ_left_unlogin);
                        if (liveDetail.isConcerned == 1) {//判断是否已关注
                            attentionText.setText("已关注");
                        } else {
                            attentionText.setText("关注");
                        }
                        if (!Ex.String().isEmpty(liveDetail.buyUrl)) {
                            shopText.setVisibility(View.GONE);
                        } else {
                            shopText.setVisibility(View.GONE);
                        }
                        // The viewer counter, the end-of-live total and the collection label all
                        // show the server's watch count.
                        headerAdapter.setCount(liveDetail.watchCount + ""); //用户列表数量
                        finishViewsText.setText(TimeFormatter.formatCount(liveDetail.watchCount));
                        // The like total is seeded from the server's praise count; local clicks
                        // and pushed totals then build on this value.
                        zambiaCount = liveDetail.praise; //点赞数量
                        if (liveDetail.isCollected == 0) { //是否收藏
                            collectionImage.setImageResource(R.drawable.btn_user_live_foruser_uncollect);
                        } else {
                            collectionImage.setImageResource(R.drawable.btn_user_live_foruser_collected);
                        }
                        finishCollectionText.setText(liveDetail.watchCount + ""); //总共的人数
                        zambiaText.setText(TimeFormatter.formatCount(zambiaCount));
                        // Live plays the HLS URL and starts the 5 s heartbeat loop; recorded video
                        // plays the record URL with no heartbeat.
                        if (isLive) {
                            videoUrl = liveDetail.hlsUrl;
                            handler.sendEmptyMessageDelayed(MSG_HEART_TICK, 5000);
                        } else {
                            videoUrl = liveDetail.recordUrl; //播放地址
                        }
                        playVideo(); //播放
                    }
                } else {
                    if (!Ex.String().isEmpty(net.message)) {
                        ToastUtils.showText(hostContext, net.message);
                    } else {
                        ToastUtils.showText(hostContext, "其他错误");
                    }
                }
                break;
            case REQ_HEAD_URL:  //用户头像列表
                // The head URLs come as one comma-separated string. The list is cleared and
                // refilled, skipping empty items: "a.jpg,,b.jpg" yields two entries. picIp becomes
                // the adapter's URL prefix.
                AllViewsVideoBean allViews = AllViewsVideoBean.parser(result);
                if (allViews != null && allViews.getStatus().equals("0")) {
                    headUrls.clear();
                    String headUrl = allViews.getHeadUrl();
                    String[] urlArray = headUrl.split(",");
                    for (int i = 0; i < urlArray.length; i++) {
                        if (!urlArray[i].isEmpty()) {
                            headUrls.add(urlArray[i]);
                        }
                    }
                    headerAdapter.setUrlPrefix(allViews.getPicIp());
                    headerAdapter.notifyDataSetChanged();
                }
                break;
            case REQ_SHARE_CONTENT: //分享按钮
                shareContent = ShareContentBean.parser(result);
                if (shareContent != null && shareContent.getStatus().equals("0")) {
                    if (liveDetail != null) {
                        // The share link is built from the detail's id, so sharing before the
                        // detail has loaded shows a failure toast instead.
                        String shareUrl = "http://res.app.liveshop.example/html/appshare_v2/jshan_mobile.html?" + "videoId=" + liveDetail.id;
                        String pic = shareContent.getData().getVideo().getPic();
                        String nickName = liveDetail.nickname;
                        if (pic != null) {
                            // A picture path without "http" is treated as relative and prefixed
                            // with resourceHost; a literal "null" becomes an empty string.
                            if (!pic.contains("http")) {
                                pic = resourceHost + pic;
                            }
                            if (pic == null || pic.equalsIgnoreCase("null")) {
                                pic = "";
                            }
                            // The share starts only when the share content had a picture path; a
                            // null picture means no share and no toast.
                            ShareUMeng.getInstance().shareAll(activity, liveDetail.title, "", pic, shareUrl, 4, nickName);
                        }
                    } else {
                        ToastUtils.show(hostContext, R.string.share_fail);
                    }
                }
                break;
            case REQ_COMMENT_LIST: //评论列表
                LiveCommentBean commentBean = LiveCommentBean.parser(result);
                if (commentBean != null && commentBean.getStatus().equals("0")) {
                    // The first page is merged and sorted by ascending creation seconds. A live
                    // stream then empties the list, so it starts blank and fills only from pushes
                    // and the user's own sends. A new adapter with bubbles and an image base URL
                    // replaces the old one.
                    if (isFirstLoad) {
                        comments.addAll(commentBean.getData().getVideoComments());
                        Comparator<LiveCommentBean.LiveComments> comparator = new Comparator<LiveCommentBean.LiveComments>() {
                            @Override
                            public int compare(LiveCommentBean.LiveComments lhs, LiveCommentBean.LiveComments rhs) {
                                return Long.compare(Long.parseLong(lhs.getCreateTime()), Long.parseLong(rhs.getCreateTime()));
                            }
                        };
                        Collections.sort(comments, comparator);
                        if (isLive) {
                            comments.clear();
                        }
                        commentAdapter = new LiveCommentAdapter(hostContext, comments);
                        commentAdapter.setBubbleEnabled(true);
                        commentAdapter.setImgBaseUrl("http://res.app.liveshop.example/");
                        commentListView.setAdapter(commentAdapter);  //评论列表初始化
                        if (comments.size() != 0) {
                            commentListView.setSelection(0); //回到顶部
                        }
                        // For recorded video, the refresh time is saved for the header label,
                        // refreshing stops, an empty later page shows a no-more toast, and the
                        // page advances.
                        if (!isLive) {
                            if (commentPage > 1)
                                commentListView.setSelection(0);  //回到顶部
                            Ex.Perference(hostContext).putLong("config_pre_tag_user_collection_comment_list_refresh_time", System.currentTimeMillis());
                            commentListView.stopRefresh(TimeFormatter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd HH:mm")); //停止刷新
                            if (commentBean.getData().getVideoComments().size() == 0 && commentPage > 1) {
                                ToastUtils.showText(hostContext, "没有更多评论啦");
                            }
                            commentPage++;
                        }
                    } else {
                        // Load-more pages hold up to ten items: a shorter page marks the end, and
                        // a full one just stops the footer spinner. The items are appended and the
                        // page advances.
                        if (commentBean.getData().getVideoComments().size() < 10) { //是否有更多
                            commentListView.noMoreForShow();
                        } else {
                            commentListView.stopLoadMore();
                        }
                        comments.addAll(commentBean.getData().getVideoComments());
                        commentAdapter.notifyDataSetChanged();
                        commentPage++;
                    }
                }
                break;
            case REQ_USER_INFO: //用户信息
                UserInfoBean userInfoBean = UserInfoBean.parser(result);
                if (userInfoBean != null && userInfoBean.getStatus().equals("0")) {
                    // The entering viewer's avatar is moved to, or added at, the front of the
                    // viewer row.
                    headerAdapter.addOrMoveToTop(userInfoBean.getData().getUserInfo().getHead_img_url());
                }
                break;
            case REQ_ZAMBIA_COUNT: //点赞数目
                BaseBean baseBean = BaseBean.parser(result);
                if (baseBean != null && baseBean.getStatus().equals("0")) {
                    // On success only the in-flight part is removed from pending, so clicks made
                    // while the request was out stay queued for the next flush.
                    pendingZambiaCount -= sentZambiaCount;
                    sentZambiaCount = 0;
                }
                break;
            case REQ_COLLECT: //收藏接口
                // Only status 0 marks the item collected; other statuses rely on the generic toast
                // above, and an unparsable reply shows a network-error toast.
                if (net != null) {
                    if (net.status == 0) {
                        collectionImage.setImageResource(R.drawable.btn_user_live_foruser_collected);
                        ToastUtils.show(hostContext, R.string.content_tip_collection_already);
                    }
                } else {
                    ToastUtils.show(hostContext, R.string.content_tip_net_error);
                }
                break;
            case REQ_ADD_COMMENT: //发送评论
                // On success the comment is appended locally from commentContent and the logged-in
                // user's profile, the input resets, and the bubble shows it for 4 s. The keyboard
                // is hidden whatever the outcome.
                BaseBean base = BaseBean.parser(result);
                if (base != null) {
                    if (base.getStatus().equals("0")) {
                        LiveCommentBean cmt = new LiveCommentBean();
                        LiveCommentBean.LiveComments comment = cmt.new LiveComments(commentContent);
                        LiveCommentBean.LiveCommentUserInfo userInfo = cmt.new LiveCommentUserInfo();
                        userInfo.setHead_img_url(KLApplication.getAdminUser().userInfo.head_img_url);
                        userInfo.setNickname(KLApplication.getAdminUser().userInfo.nickname);
                        comment.setContent(commentContent);
                        comment.setUserInfo(userInfo);
                        comment.setCreateTime(System.currentTimeMillis() / 1000 + "");
                        comments.add(comment);


                        commentAdapter.notifyDataSetChanged();
                        commentEdit.setText("");
                        zambiaText.setVisibility(View.VISIBLE);
                        if (!Ex.String().isEmpty(liveDetail.buyUrl)) {
                            shopText.setVisibility(View.GONE);
                        } else {
                            shopText.setVisibility(View.GONE);
                        }
                        commentEdit.setVisibility(View.VISIBLE);
                        sendText.setVisibility(View.GONE);
                        isListVisible = true;//评论输入列表是否显示
                        handler.sendEmptyMessage(MSG_SHOW_COMMENT);
                        inLayout.setVisibility(View.GONE);
                        commentLayout.setVisibility(View.VISIBLE);
                        commentHeadImage.setVisibility(View.VISIBLE);
                        commentContentText.setMaxWidth(commentListView.getWidth()); //设置最大像素
                        commentContentText.setText(comment.getContent());
                        commentNameText.setText(comment.getUserInfo().getNickname());
                        if (commentAdapter.getImgBaseUrl() != null && userInfo.getHead_img_url() != null) {
                            String url = ImageUrlHelper.getInstance().buildUrl(commentAdapter.getImgBaseUrl() + comment.getUserInfo().getHead_img_url());
                            b_2.b().b(commentHeadImage, url, R.drawable.avatar_shequ_left_unlogin, R.drawable.avatar_shequ_left_unlogin);
                        } else {
                            commentHeadImage.setImageResource(R.drawable.live_icon_transparent);
                        }
                        handler.sendEmptyMessageDelayed(MSG_HIDE_COMMENT_LAYOUT, 4000);
                    } else {
                        ToastUtils.showText(hostContext, base.getMessage());
                    }
                } else {
                    ToastUtils.showText(hostContext, "发送评论失败啦，请再试一次");
                }
                ActivityUtils.hideInputBox(hostContext); //隐藏输入框
                ActivityUtils.hideSoftKeyboard(hostContext); //隐藏软键盘
                break;
            case REQ_LIVE_VALID: //直播是否有效
                // The validity check keeps playing on status 0 and closes the player on any other
                // status, with a toast.
                if (net.status == 0) {
                    LogUtils.print("直播有效");
                } else if (net.status == 1) {
                    ToastUtils.showText(hostContext, "直播已结束");
                    closePlayer();
                } else {
                    ToastUtils.showText(hostContext, net.message);
                    closePlayer();
                }
                break;
        }
    }

    @Override
    public void onSuccess(int whatRequest, InputStream is, HashMap<String, String> headers, boolean cache) {

    }

    @Override
    public void onError(int whatRequest, int status, String errorMessage) {

    }

    /**
     * A non-empty URL is handed to the video view and its player is captured; a non-null
     * mediaPlayer is what onResume, onPause, refreshProgress and closePlayer check before touching
     * playback.
     */
    private void playVideo() {
        if (!Ex.String().isEmpty(videoUrl)) {
            videoView.setVideoURI(videoUrl);
            mediaPlayer = videoView.mediaPlayer;
        } else {
            // The dialog's OK button does nothing, so the activity stays open on the error and the
            // user leaves with close or back.
            DialogInterface.OnClickListener finishListener =
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    };

            // The dialog is kept in a field so onDestroy can dismiss it; it cannot be cancelled by
            // touching outside or pressing back.
            endDialog = new AlertDialog.Builder(hostContext)
                    .setTitle("提示")
                    .setMessage("无法播放此视频，请检查视频状态")
                    .setPositiveButton("OK", finishListener)
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * On prepare the stream loops, any position saved by onPause is restored once, and the first
     * refreshProgress call starts the one-second progress loop.
     */
    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        public void onPrepared(IMediaPlayer mp) {
            mp.setLooping(true);
            if (lastPlayPosition > 0) {
                videoView.seekTo(lastPlayPosition);
                lastPlayPosition = 0;
            }
            refreshProgress((int) videoView.getCurrentPosition());
        }
    };

    private IMediaPlayer.OnBufferingUpdateListener bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {
            // Passing -1 makes refreshProgress read the position from the view instead.
            refreshProgress(-1);//进度条
            LogUtils.log(TAG, "onBufferingUpdate: " + i + "%");
        }
    };

    private IMediaPlayer.OnSeekCompleteListener seekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer iMediaPlayer) {
            LogUtils.log(TAG, "onSeekComplete: " + iMediaPlayer.getCurrentPosition());
            refreshProgress((int) videoView.getCurrentPosition());
        }
    };
    /**
     * Dragging the bar pauses progress updates so they do not move the thumb. Releasing seeks to
     * the thumb position in milliseconds, and the seek-complete callback restarts the update loop.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            LogUtils.print("onStartTrackingTouch");
            handler.removeMessages(MSG_UPDATE_PROGRESS);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The bar's maximum is the duration in milliseconds, so its progress value can be
            // passed straight to seekTo.
            videoView.seekTo(seekBar.getProgress() + 0L);
            LogUtils.print("onStopTrackingTouch" + (seekBar.getProgress() + 0L));
        }
    };
    private IMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
            // Non-positive sizes are only logged; valid sizes are also only logged, and no layout
            // change follows either way.
            if (width <= 0 || height <= 0) {
                LogUtils.log(TAG, "invalid video width(" + width + ") or height(" + height + ")");
                return;
            }
            LogUtils.log(TAG, "onVideoSizeChanged: width:" + width + "/height:" + height + "/sar_num:" + sar_num);
        }
    };
    /**
     * On completion the progress loop stops and playback restarts on the UI thread; the prepared
     * listener also sets looping.
     */
    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            LogUtils.log(TAG, "onCompletion");
            handler.removeMessages(MSG_UPDATE_PROGRESS);
            runOnUiThread(new Runnable() {
                public void run() {
                    videoView.start();
                }
            });
        }
    };
    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
            LogUtils.log(TAG, "Error: " + i + "," + i1);
            // Returning false reports the error as not handled by this listener.
            return false;
        }
    };

    /**
     * Every info event is logged and reported as not handled.
     */
    public IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
            LogUtils.log(TAG, "Info: " + i + "," + i1);
            return false;
        }
    };

    /**
     * Returns -1 until a player exists. A positive cur is used as the position; 0 or -1 reads it
     * from the view. The bar range becomes the duration and the label shows position and duration.
     * The method reschedules itself one second later, so it keeps running until its message is
     * removed.
     */
    public int refreshProgress(int cur) {
        if (mediaPlayer == null) {
            return -1;
        }
        long currentPosition = (cur > 0 ? cur : videoView.getCurrentPosition());
        long duration = videoView.getDuration();

        progressBar.setMax((int) duration);
        progressBar.setProgress((int) currentPosition);
        if (currentPosition >= 0) {
            playTimeText.setText(Strings.formatMillis(currentPosition) + "/" + Strings.formatMillis(duration));
        }
        if (handler != null) {
            handler.removeMessages(MSG_UPDATE_PROGRESS);
            handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
        }
        return (int) currentPosition;
    }

    /**
     * The player is released and nulled before finish, so later callbacks and lifecycle methods
     * see no player; for a live stream the heartbeat is also removed.
     */
    private void closePlayer() {
        if (mediaPlayer != null) {
            videoView.release(true);
            mediaPlayer = null;
        }

        if (isLive) {
            handler.removeMessages(MSG_HEART_TICK);
        }
        finish();
    }

    /**
     * Posts nums heart messages from a pool thread with random 0–499 ms pauses between them, so
     * hearts rise staggered. The handler field is read again on each pass, so the loop stops once
     * onDestroy has nulled it.
     */
    private void startFavorAnimation(final int nums) {
        if (nums <= 0) {
            return;
        }
        Ex.Thread().execute(new Runnable() {  //线程池操作
            @Override
            public void run() {
                for (int i = 0; i < nums; i++) {
                    Handler h = handler;
                    if (h == null) {
                        return;
                    }
                    h.sendEmptyMessage(MSG_ANIM_START);
                    int sleepTime = new Random(System.currentTimeMillis()).nextInt(500);
                    try {
                        Thread.sleep(sleepTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Builds one strip item per product, reading liveDetail.products. The first-time guide is
     * shown when products exist and the guide flag is not set. A null product stops the loop, so
     * later products are not added. The slide-in animation replays on the container for each added
     * item.
     */
    private void showShopProducts(ArrayList<NetProduct> productBean, String urlPrefix) {
        if (liveDetail.products != null) {
        }
        if (liveDetail.products != null && liveDetail.products.size() != 0) {
            if (!Ex.Perference(hostContext).getBoolean("config_pre_tag_app_is_once_video_shop")) {
                guideLayout.setVisibility(View.VISIBLE);
            }
            shopContentLayout.removeAllViews(); //移除所有视图
            int showCount = liveDetail.products.size();
            if (showCount < 1) {
                goodToggle.setVisibility(View.GONE);
            } else {
                goodToggle.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < showCount; i++) {
                final NetProduct tmpProduct = liveDetail.products.get(i);
                if (tmpProduct == null) {
                    return;
                }
                // Each item opens the product page for its p_id with the boolean true; the
                // recommendation list passes false.
                View newPlatformLayout = LayoutInflater.from(hostContext).inflate(R.layout.live_shop_list_item, null);
                CustomRoundImageView newPlatformImageView = Ex.Android(hostContext).getViewHolder(newPlatformLayout, R.id.live_shop_item_iv);
                newPlatformImageView.setImageResource(R.drawable.wait_shop_index_4);
                newPlatformImageView.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                KLApplication.startProductWebView(hostContext, tmpProduct.p_id, true);
                                                            }
                                                        }
                );

                // The image is loaded from the resource host only when a picture path exists;
                // otherwise the waiting placeholder stays.
                if (!Ex.String().isEmpty(tmpProduct.pPic)) {
                    String url = "http://res.app.liveshop.example/" + tmpProduct.pPic;
                    LogUtils.log("loadShopList", url);
                    b_2.b().b(newPlatformImageView, url, R.drawable.wait_shop_index_4, R.drawable.wait_shop_index_4);
                }
                shopContentLayout.addView(newPlatformLayout); //添加到布局
                Animation in_from_right = AnimationUtils.loadAnimation(hostContext, R.anim.in_from_right);
                shopContentLayout.startAnimation(in_from_right);
            }
        }
    }

    /**
     * Rebuilds the recommendation list from the given products with title, reference price, price
     * and picture, and shows noProductLayout whenever the list is non-empty.
     */
    private void showRecommendProducts(ArrayList<NetProduct> sProducts, String urlPrefix) {
        if (sProducts != null && sProducts.size() != 0) {
            recommendProductLayout.removeAllViews();
            int recommendCount = sProducts.size();
            noProductLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < recommendCount; i++) {
                final NetProduct product = sProducts.get(i);
                View newPlatformLayout = LayoutInflater.from(hostContext).inflate(R.layout.item_recommend_product_view, null);
                ImageView newPlatformImageView = Ex.Android(hostContext).getViewHolder(newPlatformLayout, R.id.product_iv_item);
                TextView tvTitle = Ex.Android(hostContext).getViewHolder(newPlatformLayout, R.id.product_tv_title);
                TextView topLeftPrice = Ex.Android(hostContext).getViewHolder(newPlatformLayout, R.id.product_top_left_price);
                TextView topRightPrice = Ex.Android(hostContext).getViewHolder(newPlatformLayout, R.id.product_top_right_price);
                newPlatformImageView.setImageResource(R.drawable.wait_shop_index_4);
                newPlatformLayout.setOnClickListener(new View.OnClickListener() {
                                                         @Override
                                                         public void onClick(View v) {
                                                             KLApplication.startProductWebView(hostContext, product.p_id, false);
                                                         }
                                                     }
                );
                tvTitle.setText(product.pTitle);
                topLeftPrice.setText("官方参考价:" + product.oPrice);
                topRightPrice.setText(product.pPrice + "");
                if (!Ex.String().isEmpty(product.pPic)) {
                    String url = "http://res.app.liveshop.example/" + product.pPic;
                    LogUtils.log("loadShopList", url);
                    b_2.b().b(newPlatformImageView, url, R.drawable.wait_shop_index_4, R.drawable.wait_shop_index_4);
                }
                recommendProductLayout.addView(newPlatformLayout);
            }
        }
    }

    /**
     * Runs the activity's timers on the main thread. Comment bubbles and the entry banner hide
     * after their delays, progress refreshes, likes are flushed in batches, the live heartbeat
     * repeats, and hearts from pushed like totals are added.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_COMMENT_LAYOUT: //隐藏评论布局
                    commentLayout.setVisibility(View.GONE);
                    commentContentText.setText("");
                    commentHeadImage.setVisibility(View.GONE);
                    break;
                case MSG_HIDE_COMMENT_BUBBLE: //隐藏气泡
                    inLayout.setVisibility(View.GONE);
                    commentListView.setPadding(0, 0, 0, 0);
                    break;
                case MSG_UPDATE_PROGRESS:  //更新进度
                    refreshProgress((int) videoView.getCurrentPosition());
                    break;
                case MSG_ZAMBIA_FLUSH:
                    // The flush sends only when pending differs from what is already in flight,
                    // then marks the timer idle so the next like click can queue a new flush.
                    if (pendingZambiaCount != sentZambiaCount) {
                        requestNet("http://app.liveshop.example/JSLive/praise.do", REQ_ZAMBIA_COUNT, false, 102, false);
                        sentZambiaCount = pendingZambiaCount;
                    }
                    isZambiaTimerIdle = true;
                    break;
                case MSG_HEART_TICK:
                    // Each heartbeat tick requests the live state and schedules the next tick 5 s
                    // later; the loop runs until onPause, closePlayer or onDestroy removes it.
                    requestNet("http://app.liveshop.example/JSLive/heart.do", REQ_HEART_STATE, false, 102, false);
                    handler.sendEmptyMessageDelayed(MSG_HEART_TICK, 5000);
                    break;
                case MSG_ANIM_START:
                    favorLayout.addHeart();
                    break;
                case MSG_ANIM_STOP:
                    break;
                case MSG_SHOW_COMMENT://显示评论布局
                    // Pads the list for the bubble and restarts the 4 s timer that hides the entry
                    // banner and removes the padding.
                    commentListView.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.dp_45));
                    handler.removeMessages(MSG_HIDE_COMMENT_BUBBLE);
                    handler.sendEmptyMessageDelayed(MSG_HIDE_COMMENT_BUBBLE, 4000);
                    break;
                case MSG_SEND_COMMENT_TIP:
                    break;
            }
        }
    };

    /**
     * Injected like the other views; bindListeners reads it to show the seek bar only for recorded
     * video.
     */
    @ViewInject(R.id.avd_rl_n_bottom)
    private RelativeLayout bottomLayout;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is passed to the base class and then to UMShareAPI, so results
        // from share screens opened by ShareUMeng reach that library.
        super.onActivityResult(requestCode, resultCode, data);
        //分享时回调
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected String getPageName() {
        // The fixed page name reported to the base class for this screen in both live and video
        // modes.
        return "mobileLiving";
    }
}
