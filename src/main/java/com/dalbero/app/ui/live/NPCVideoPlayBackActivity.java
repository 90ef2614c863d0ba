/*
 * Plays a recorded video in a KSY media player and shows the publisher, comments and products
 * around it. loadData registers the player callbacks and requests the video detail. onSuccess
 * turns that reply into a NetVideo, and bindVideo then fills the header, starts playback (after a
 * confirmation dialog when not on Wi-Fi) and opens the comment or shop fragment. Every network
 * call goes through request with a WHAT_ id: onStart builds its parameters, and onSuccess or
 * onError handles the reply. One Handler drives a once-a-second progress refresh and a ten-second
 * auto-hide of the controls, and orientation decides which control set, seek bar and container
 * height are used.
 */
package com.dalbero.app.ui.live;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalbero.app.R;
import com.dalbero.app.event.VideoIdEvent;
import com.dalbero.app.base.KLBaseActivity;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.callback.KLDialogCallback;
import com.dalbero.app.callback.KLLocationCallback;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.entry.KLLocation;
import com.dalbero.app.lib.cc.PopMenu;
import com.dalbero.app.lib.cc.VerticalSeekBar;
import com.dalbero.app.lib.share.ShareUMeng;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetComment;
import com.dalbero.app.net.entry.NetOperMgr;
import com.dalbero.app.net.entry.NetPersonInfo;
import com.dalbero.app.net.entry.NetResult;
import com.dalbero.app.net.entry.NetShareList;
import com.dalbero.app.net.entry.NetUserInfo;
import com.dalbero.app.net.entry.NetVideo;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.live.bean.VideoLiveDetail;
import com.dalbero.app.ui.live.jsutil.Strings;
import com.dalbero.app.ui.live.jsutil.VideoSurfaceView;
import com.dalbero.app.ui.me.FragmentMeCollection;
import com.dalbero.app.ui.me.MeDetailActivity;
import com.dalbero.app.util.AttentionBlackDao;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.util.LocationHelper;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.widget.KLDialog;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.EventUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.makeramen.roundedimageview.RoundedImageView;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.umeng.socialize.UMShareAPI;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Screen for playing back one video by id, with its comment and shop tabs, collection and follow
 * toggles, sharing and an emoji comment box; it is its own click, network and receiver callback.
 */
public class NPCVideoPlayBackActivity extends KLBaseActivity implements
        View.OnClickListener, ExNetIble, ExReceiverIble, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    @ViewInject(R.id.avd_sv_video)
    private VideoSurfaceView videoView;
    @ViewInject(R.id.avd_rl_warn)
    private RelativeLayout warnLayout;
    @ViewInject(R.id.pub_ll_refresh)
    private LinearLayout refreshLayout;
    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;
    @ViewInject(R.id.bufferProgressBar)
    ProgressBar bufferProgress;
    @ViewInject(R.id.avd_fl_video)
    private FrameLayout videoContainer;
    @ViewInject(R.id.avd_rl_content)
    private RelativeLayout contentLayout;

    @ViewInject(R.id.avd_ri_icon)
    private RoundedImageView avatarView;
    @ViewInject(R.id.avd_tv_nick)
    private TextView nickText;
    @ViewInject(R.id.avd_iv_rank)
    private ImageView rankIcon;
    @ViewInject(R.id.avd_tv_lev)
    private TextView levelText;
    @ViewInject(R.id.avd_tv_time)
    private TextView timeText;
    @ViewInject(R.id.avd_tv_attention_add)
    private TextView attentionButton;
    @ViewInject(R.id.ald_rl_emojicon)
    RelativeLayout emojiconLayout;
    @ViewInject(R.id.avd_rl_video_normal)
    RelativeLayout normalVideoLayout;
    @ViewInject(R.id.avd_rl_n_top)
    private RelativeLayout topBar;
    @ViewInject(R.id.avd_rl_n_bottom)
    private RelativeLayout bottomBar;
    @ViewInject(R.id.avd_tv_shop_line)
    private TextView shopLine;
    @ViewInject(R.id.avd_tv_video)
    private TextView videoTab;
    @ViewInject(R.id.avd_tv_shop)
    private TextView shopTab;

    @ViewInject(R.id.pub_rl_loading)
    private RelativeLayout loadingLayout;
    @ViewInject(R.id.pub_rl_load_not)
    private RelativeLayout loadFailLayout;
    @ViewInject(R.id.pub_rl_wifi_not)
    private RelativeLayout wifiFailLayout;
    @ViewInject(R.id.pub_rl_find_not)
    private RelativeLayout notFoundLayout;
    @ViewInject(R.id.pub_rl_init_not)
    private RelativeLayout initFailLayout;
    @ViewInject(R.id.pub_tv_load_not)
    private TextView loadFailText;
    @ViewInject(R.id.pub_tv_wifi_not)
    private TextView wifiFailText;
    @ViewInject(R.id.pub_tv_find_not)
    private TextView notFoundText;
    @ViewInject(R.id.pub_tv_init_not)
    private TextView initFailText;


    /**
     * Set to the activity itself in initData; used as the context for toasts, dialogs, resources
     * and helper singletons.
     */
    Context appContext;
    /**
     * Taken from videoView in loadData and set to null once released, which is why the lifecycle
     * methods and listeners check it before use.
     */
    KSYMediaPlayer player;
    private Dialog alertDialog;
    /**
     * Fragment now shown in the avd_fl_content container; switchFragment hides it when another tab
     * is shown and then replaces it.
     */
    private KLBaseFragment currentFragment;
    /**
     * Tab fragments keyed by the tab number as a string ("1" comments, "2" shop), so switching
     * back reuses the fragment instead of adding a new one.
     */
    private Map<String, KLBaseFragment> fragmentCache;
    AudioManager audioManager;
    /**
     * Last music-stream volume, read in loadData and updated whenever the vertical volume bar
     * moves.
     */
    int currentVolume;
    private int maxVolume;
    /**
     * Current tab, 1 for comments and 2 for shop; compared in onClick so tapping the already
     * selected tab does nothing.
     */
    private int selectedTab;
    @ViewInject(R.id.avd_tv_n_back)
    private TextView backButton;
    @ViewInject(R.id.avd_tv_n_share)
    private TextView shareButton;
    @ViewInject(R.id.avd_tv_n_collection)
    private TextView collectionButton;
    @ViewInject(R.id.avd_iv_n_play)
    private ImageView smallPlayButton;
    @ViewInject(R.id.avd_sb_n_video)
    SeekBar smallSeekBar;
    @ViewInject(R.id.avd_tv_n_full_screen)
    private TextView fullScreenButton;
    @ViewInject(R.id.avd_rl_video_land)
    RelativeLayout landscapeLayout;
    @ViewInject(R.id.btnPlay)
    private ImageView playButton;
    @ViewInject(R.id.backPlayList)
    private ImageView playListButton;
    @ViewInject(R.id.skbProgress)
    private SeekBar progressSeekBar;
    @ViewInject(R.id.videoIdText)
    TextView videoIdText;
    @ViewInject(R.id.playDuration)
    private TextView playTimeText;
    @ViewInject(R.id.videoDuration)
    private TextView durationText;
    @ViewInject(R.id.playScreenSizeBtn)
    private Button screenSizeButton;
    @ViewInject(R.id.definitionBtn)
    private Button definitionButton;
    @ViewInject(R.id.subtitleBtn)
    private Button subtitleButton;
    @ViewInject(R.id.volumeSeekBar)
    VerticalSeekBar volumeSeekBar;
    /**
     * Popup for the display-ratio choices in resolutionNames, built by initResolutionMenu once
     * playback starts.
     */
    private PopMenu resolutionMenu;
    private PopMenu screenSizeMenu;
    private PopMenu subtitleMenu;
    @ViewInject(R.id.avd_tv_tanmu)
    private TextView danmuButton;
    @ViewInject(R.id.avd_et_comment)
    private EmojiconEditText commentInput;
    @ViewInject(R.id.avd_tv_send_comment)
    private TextView sendCommentButton;
    @ViewInject(R.id.avd_rl_comment)
    private RelativeLayout commentTab;
    @ViewInject(R.id.avd_rl_shop)
    private RelativeLayout shopTabLayout;
    @ViewInject(R.id.avd_tv_video_line)
    private TextView videoLine;
    /**
     * Becomes true in bindVideo once a detail reply has been shown; after that, onError no longer
     * swaps the screen for a failure layout.
     */
    private boolean videoBound;
    /**
     * Built from the detail reply in onSuccess; stays null until then, so every click and request
     * that reads video.uid checks it or runs only after binding.
     */
    private NetVideo video;
    private NetComment comment;
    /**
     * Publisher profile from the WHAT_USER_INFO reply; used to save or remove the local follow
     * record when a follow request succeeds.
     */
    private NetPersonInfo personInfo;

    /**
     * Index into resolutionNames; 1 ("100%") is preselected when the menu is first built, and
     * createDisplayLayoutParams overwrites it with the chosen position.
     */
    private int resolutionIndex = 1;//显示比例的选择
    final String[] resolutionNames = {"满屏", "100%", "75%", "50%"};
    private final String[] switchNames = {"开启", "关闭"};

    /**
     * Video frame size recorded when the player is prepared; the size-change listener compares new
     * sizes against these.
     */
    int videoWidth = 0, videoHeight = 0;
    /**
     * Video id from the launching intent, later replaced by the id in the detail reply; sent with
     * almost every request.
     */
    public String videoId = "";
    /**
     * Stream address; the intent may supply one, but a successful detail reply overwrites it with
     * the reply's play URL before playback starts.
     */
    public String videoPath = "";
    /**
     * Prefix joined to the relative avatar path in bindVideo and passed to the shop fragment for
     * its images.
     */
    public String imageBaseUrl = "http://res.video.example/";
    /**
     * Readable place name sent with each new comment; filled from the location helper and updated
     * by its callback.
     */
    public String location = "";
    /**
     * Video length in whole seconds as a string, set in updateProgress just before the duration
     * upload request is sent.
     */
    private String durationSeconds = "";
    /**
     * Whether the tap-to-show controls are visible; flipped by toggleControls and reset to false
     * by the auto-hide message.
     */
    boolean controlsVisible = false;
    /**
     * Desired play state; callers set this first and then call togglePlayPause, which starts or
     * pauses the player from it.
     */
    boolean paused = false;
    /**
     * Cleared after the first duration upload so the length is reported only once per activity
     * instance.
     */
    private boolean needDuration = true;


    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_PLAYBACK = 2;

    static final String TAG = NPCVideoPlayBackActivity.class.getSimpleName();
    public static final String INTENT_ID = TAG + "intent_id";
    /**
     * Handler message that runs updateProgress, which re-posts it every second to keep the seek
     * bars moving.
     */
    public static final int MSG_UPDATE_PROGRESS = 100;
    /**
     * Handler message posted with a ten-second delay to hide the visible control layout.
     */
    public static final int MSG_HIDE_CONTROLS = 101;
    public static final String INTENT_TYPE = TAG + "intent_type";
    public static final String INTENT_PATH = TAG + "intent_path";
    /** The names most callers use for INTENT_ID and INTENT_PATH. */
    public static final String KEY_INTENT_ID = INTENT_ID;
    public static final String KEY_INTENT_PATH = INTENT_PATH;
    /**
     * Same values that selectedTab, switchFragment and updateTabState use for the comment and shop
     * tabs.
     */
    public static final int TAB_COMMENT = 1;
    public static final int TAB_SHOP = 2;


    /**
     * 资源请求相关
     */
    public static final int WHAT_DETAIL = 1;//获取视频基本内容
    public static final int WHAT_LOG_VIEWERS = 2;//记录观看人数
    public static final int WHAT_CHECK = 3;//查询收藏与关注状态
    public static final int WHAT_SHARE = 4;//获取分享内容
    public static final int WHAT_ADD_COLLECTION = 5;//添加收藏
    public static final int WHAT_DELETE_COLLECTION = 6;//取消收藏
    public static final int WHAT_ADD_CONCERN = 7;//添加关注
    public static final int WHAT_DELETE_CONCERN = 8;//取消关注
    public static final int WHAT_ADD_COMMENT = 9;//添加评论
    public static final int WHAT_UPDATE_DURATION = 10;//上传视频时长
    public static final int WHAT_USER_INFO = 11;//获取当前主播的信息,这是用于保存关注列表的

    /**
     * Adds the keep-screen-on flag to the window so the display stays lit during playback, then
     * returns this screen's layout.
     */
    @Override
    protected int getLayoutId() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return R.layout.activity_npc_video_playback;
    }

    /**
     * Reads the video id and optional stream path from the intent; if an extra is missing, the
     * field keeps its empty default, and the detail request is still sent with that value.
     */
    @Override
    protected void initData() {
        appContext = this;
        // Registers this activity as both the network and the receiver callback, so the WHAT_
        // replies reach onStart, onSuccess and onError here.
        bindCallbacks(this, this);
        //获取视频ID
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(INTENT_ID)) {
            videoId = intent.getStringExtra(INTENT_ID);
        }
        if (intent != null && intent.hasExtra(INTENT_PATH)) {
            videoPath = intent.getStringExtra(INTENT_PATH);
        }

    }

    /**
     * Wires every clickable view to onClick, both seek bars to the shared seekListener, and starts
     * location lookup so new comments can carry a place name.
     */
    @Override
    protected void initView() {
        titleBar.setTitle(Ex.Android(appContext).string(
                R.string.layout_title_video_detail), true);
        titleBar.setExt("", false, this);
        backButton.setBackgroundResource(R.drawable.btn_video_live_vertical_back);
        smallSeekBar.setOnSeekBarChangeListener(seekListener);
        smallSeekBar.setEnabled(true);
        volumeSeekBar.setOnSeekBarChangeListener(volumeListener);
        progressSeekBar.setOnSeekBarChangeListener(seekListener);
        avatarView.setOnClickListener(this);
        smallPlayButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        collectionButton.setOnClickListener(this);
        attentionButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        playListButton.setOnClickListener(this);
        screenSizeButton.setOnClickListener(this);
        definitionButton.setOnClickListener(this);
        subtitleButton.setOnClickListener(this);
        danmuButton.setOnClickListener(this);
        commentTab.setOnClickListener(this);
        shopTabLayout.setOnClickListener(this);
        sendCommentButton.setOnClickListener(this);
        notFoundText.setOnClickListener(this);
        wifiFailText.setOnClickListener(this);
        initFailText.setOnClickListener(this);
        loadFailText.setOnClickListener(this);

        LocationHelper.getInstance(this.appContext).init();
        // Province and city are joined unless they are equal, e.g. "A" and "B" give "AB" while "A"
        // and "A" give "A"; once a fix has both parts, updates stop.
        LocationHelper.getInstance(this.appContext).setCallback(new KLLocationCallback() {
            @Override
            public void onLocation(KLLocation location) {
                if (location != null && location.province != null && location.city != null) {
                    if (location.province.equals(location.city)) {
                        NPCVideoPlayBackActivity.this.location = location.province;
                    } else {
                        NPCVideoPlayBackActivity.this.location = location.province + location.city;
                    }
                    LocationHelper.getInstance(NPCVideoPlayBackActivity.this.appContext).stop();
                }
            }
        });
        LocationHelper.getInstance(this.appContext).start();
        // Takes whatever address the helper already holds, so a comment has a value before the
        // callback fires; the callback then overwrites it.
        location = LocationHelper.getInstance(this.appContext).getAddress();

        // Touching the comment box hides the emoji panel when toggleSoftInput reports true;
        // returning false lets the edit text still take focus and place the cursor.
        commentInput.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (ActivityUtils.toggleSoftInput(NPCVideoPlayBackActivity.this.appContext)) {
                    emojiconLayout.setVisibility(View.GONE);
                }
                return false;
            }
        });
        this.normalVideoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Registers all player callbacks, sets up the volume bar and the portrait container height,
     * then requests the video detail. The retry texts call this again, which re-registers the same
     * listeners and repeats the detail request.
     */
    @Override
    protected void loadData() {
        videoView.setOnTouchListener(touchListener);
        videoView.setOnPreparedListener(preparedListener);
        videoView.setOnCompletionListener(this.completionListener);
        videoView.setOnBufferingUpdateListener(this.bufferingListener);
        videoView.setOnSeekCompleteListener(this.seekCompleteListener);
        videoView.setOnVideoSizeChangedListener(this.sizeChangedListener);
        videoView.setOnInfoListener(infoListener);
        videoView.setOnErrorListener(errorListener);
        // The player belongs to the surface view; every later player call goes through this
        // reference until releaseAndFinish or onDestroy releases it.
        player = videoView.getMediaPlayer();

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The volume bar uses the music stream's own scale, so its progress can be passed straight
        // to setStreamVolume.
        volumeSeekBar.setMax(this.maxVolume);
        volumeSeekBar.setProgress(this.currentVolume);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.videoContainer.getLayoutParams();
        // Container height is three fifths of the screen width, e.g. a 1080 px wide screen gives
        // 648 px; adjustForOrientation uses the same ratio for portrait.
        layoutParams.height = (getResources().getDisplayMetrics().widthPixels) * 3 / 5;
        this.videoContainer.setLayoutParams(layoutParams);
        // Starts the load chain: the reply is handled under WHAT_DETAIL in onSuccess, and any
        // failure before binding shows a failure layout through onError.
        request("http://app.video.example/JSLive/detail2.do", WHAT_DETAIL, false, 102, false);
    }

    /**
     * Resizes the video container and swaps control sets whenever the activity gets a
     * configuration change, for example after the full-screen button requests a new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adjustForOrientation(newConfig);
    }

    @Override
    protected String[] getReceiverActions() {
        return null;
    }

    /**
     * Ignores taps that come too fast after the previous one and shows a toast instead; otherwise
     * it toggles the soft keyboard before handling the tapped view.
     */
    @Override
    public void onClick(View v) {
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(appContext, R.string.content_tip_is_fast);
        } else {
            ActivityUtils.toggleSoftInput(appContext);
            switch (v.getId()) {
                case R.id.avd_ri_icon://点击头像，进入个人主页
                    if (this.video != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString(MeDetailActivity.EXTRA_USER_ID, video.uid);
                        Ex.Activity(appContext).startNew(MeDetailActivity.class, bundle);
                    }
                    break;
                case R.id.avd_tv_attention_add://添加/取消对主播的关注
                    if (!KLApplication.isLoggedIn()) {
                        KLApplication.startLogin(activity, TAG);
                    } else {
                        if (video != null && video.uid != null) {
                            // The follow state lives in a keyed tag, "1" once followed; any other
                            // value, including no tag before the check reply, sends an add-follow
                            // request.
                            if (!"1".equals(v.getTag(R.id.content_user_attention_flag))) {
                                request("http://app.video.example/concern/add.do",
                                        WHAT_ADD_CONCERN, false, 103, false);
                            } else {
                                request("http://app.video.example/concern/delete.do",
                                        WHAT_DELETE_CONCERN, false, 103, false);
                            }
                            break;
                        }
                    }
                    break;
                case R.id.avd_rl_comment:
                    // Switches tabs only when a different tab is chosen and the video is loaded,
                    // because building a tab fragment reads fields of video.
                    if (this.selectedTab != 1 && video != null) {
                        this.selectedTab = 1;
                        switchFragment(this.selectedTab);
                        currentFragment.setUserVisibleHint(true);
                        updateTabState(this.selectedTab);
                    }
                    break;
                case R.id.avd_rl_shop:
                    if (this.selectedTab != 2 && video != null) {
                        this.selectedTab = 2;
                        switchFragment(this.selectedTab);
                        currentFragment.setUserVisibleHint(true);
                        updateTabState(this.selectedTab);
                    }
                    break;
                case R.id.avd_tv_tanmu:
                    // The same button toggles the emoji panel; opening it also toggles the soft
                    // keyboard a second time after the toggle at the top of onClick.
                    if (this.emojiconLayout.getVisibility() == View.VISIBLE) {
                        this.emojiconLayout.setVisibility(View.GONE);
                    } else {
                        this.emojiconLayout.setVisibility(View.VISIBLE);
                        ActivityUtils.toggleSoftInput(appContext);
                    }
                    break;
                case R.id.avd_tv_send_comment://视频直播页评论留言框
                    this.emojiconLayout.setVisibility(View.GONE);
                    // Newlines are stripped, and the text must be non-empty and at most 300
                    // characters, so 300 passes and 301 is rejected with a toast. onStart reads
                    // the input again when it builds the request.
                    String content = this.commentInput.getText().toString().replace("\n", "");
                    if (!KLApplication.isLoggedIn()) {
                        KLApplication.startLogin(activity, TAG);
                    } else {
                        if (Ex.String().isEmpty(content)) {
                            ToastUtils.show(activity, R.string.content_tip_not_empty_content);
                        } else if (content.length() > 300) {
                            ToastUtils.show(activity, R.string.content_tip_long_content);
                        } else {
                            request("http://app.video.example/video/addNoPushComment.do",
                                    WHAT_ADD_COMMENT, false,
                                    103, false);
                        }
                    }
                    break;

                case R.id.avd_tv_n_back:
                    this.releaseAndFinish();
                    break;
                case R.id.avd_tv_n_share://分享视频
                    if (video != null) {
                        request("http://app.video.example/share/getShareContent.do",
                                WHAT_SHARE, false,
                                103, false);
                    }
                    break;
                case R.id.avd_tv_n_collection:
                    if (!KLApplication.isLoggedIn()) {
                        KLApplication.startLogin(activity, TAG);
                    } else {
                        // Collection state is kept in the button's plain tag: "1" sends a remove
                        // request, and anything else, including no tag yet, sends an add request.
                        if (!Ex.String().isEmpty(videoId)) {
                            if (!"1".equals(v.getTag())) {
                                request("http://app.video.example/collection/add.do", WHAT_ADD_COLLECTION,
                                        false,
                                        103, false);
                            } else {
                                request("http://app.video.example/collection/delete.do",
                                        WHAT_DELETE_COLLECTION, false,
                                        103, false);
                            }
                            break;
                        }
                    }
                    break;
                case R.id.pub_tv_load_not:
                case R.id.pub_tv_wifi_not:
                case R.id.pub_tv_init_not:
                    // Retry texts on the failure layouts reload the whole screen through loadData.
                    this.loadData();
                    break;
                case R.id.pub_tv_find_not://找不到直播
                    activity.finish();
                    break;
                //播放控制
                case R.id.btnPlay:
                case R.id.avd_iv_n_play:
                    // Flips the wanted state first, because togglePlayPause decides between pause
                    // and start from the paused field.
                    paused = (paused ? false : true);
                    togglePlayPause(paused);
                    break;
                case R.id.avd_tv_n_full_screen:
                    // Only requests the orientation; the layout change happens in
                    // onConfigurationChanged once the new configuration arrives.
                    if (!isLandscape()) {
                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    break;
                case R.id.backPlayList:
                    this.onBackPressed();
                    break;
            }
        }
    }

    /**
     * Pauses playback and stops the progress loop while the activity is hidden; onResume restarts
     * both.
     */
    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        if (player != null) {
            togglePlayPause(paused);
        }

        handler.removeMessages(MSG_UPDATE_PROGRESS);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears paused and starts the player, so returning to the screen resumes playback even if
        // it was paused before leaving, then restarts the progress loop after one second.
        this.paused = false;
        if (player != null) {
            togglePlayPause(paused);
        }

        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
        }
    }

    /**
     * Releases the player, drops every pending handler message and the handler itself, closes the
     * unplayable-video dialog, and detaches from the location helper so its callback no longer
     * reaches this activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
            player = null;
        }

        if (this.handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (alertDialog != null) {
            alertDialog.dismiss();
        }

        LocationHelper.getInstance(this.appContext).stop();
        LocationHelper.getInstance(this.appContext).setCallback(null);
    }

    @Override
    public void onReceiver(Intent intent) {

    }

    /**
     * In landscape, back first returns to portrait; only in portrait does it release the player
     * and close the screen.
     */
    @Override
    public void onBackPressed() {
        if (isLandscape()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            this.releaseAndFinish();
        }
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(commentInput);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(commentInput, emojicon);
    }

    /**
     * Builds the form parameters for each WHAT_ request. The branches that read video.uid run only
     * after video is set, and the comment branch takes the input text at the moment the request is
     * built.
     */
    @Override
    public Map<String, String> onStart(int what) {
        Map<String, String> param = null;
        String content = commentInput.getText().toString().replace("\n", "");
        switch (what) {
            case WHAT_DETAIL:
                param = MgrNet.getJinShanNet().buildVideoOwnerParams(appContext, videoId);
                break;
            case WHAT_LOG_VIEWERS:
                param = MgrNet.getJinShanNet().buildVideoAddParams(appContext, videoId);
                break;
            case WHAT_CHECK:
                param = MgrNet.getUserNet().buildTopicTargetParams(appContext, video.uid, videoId);
                break;
            case WHAT_SHARE:
                param = MgrNet.getKLAppNet().buildBareParams(appContext);
                break;
            case WHAT_ADD_COLLECTION:
                param = MgrNet.getUserNet().buildCollectionParams(appContext, videoId, 3);
                break;
            case WHAT_DELETE_COLLECTION:
                param = MgrNet.getUserNet().buildCollectionDeleteParams(appContext, videoId);
                break;
            case WHAT_ADD_CONCERN:
                param = MgrNet.getUserNet().buildConcernParams(appContext, video.uid);
                break;
            case WHAT_DELETE_CONCERN:
                param = MgrNet.getUserNet().buildConcernCheckParams(appContext, video.uid);
                break;
            case WHAT_ADD_COMMENT:
                // The comment parameters carry the cleaned input text, the fixed value 1000L and
                // the current place name.
                param = MgrNet.getVideoNet().buildCommentVideoParams(appContext, videoId, content, 1000L, location);
                break;
            case WHAT_UPDATE_DURATION:
                //上传视频时长
                param = MgrNet.getJinShanNet().buildDurationParams(appContext, videoId, durationSeconds);
                break;
            case WHAT_USER_INFO:
                //获取当前主播的信息,这是用于保存关注列表的
                param = MgrNet.getUserNet().buildUidParams(appContext, video.uid);
                break;
            default:
                break;
        }
        return param;
    }

    /**
     * Returns no object parameters for any request; every call uses the string map from onStart.
     */
    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    /**
     * Handles every WHAT_ reply. An empty body only shows a toast. A body that fails to parse, or
     * a nonzero status, is logged, and for WHAT_DETAIL the not-found layout is shown. Otherwise
     * the warning layer is hidden and the reply is dispatched by id; the collection and follow
     * branches do nothing when the status is nonzero.
     */
    @Override
    public void onSuccess(int what, String value, boolean isCache) {
        LogUtils.debug(TAG, " ====> result:{" + value + "}/what:{" + what + "}");
        if (Ex.String().isEmpty(value)) {
            ToastUtils.show(activity, R.string.content_tip_request_result_empty);
        } else {
            Result result = Ex.T().getString2Cls(value, Result.class);
            if (result == null || result.status != 0) {
                if (result == null) {
                    LogUtils.debug(TAG, " ====> 操作失败：net == null");
                } else {
                    LogUtils.debug(TAG, " ====> 操作失败：status:{" + result.status + "}/message:{" + result.message + "}");
                }
                switch (what) {
                    case WHAT_DETAIL:
                        showStatusLayout(NPCVideoPlayBackActivity.this.notFoundLayout);
                        break;
                    default:
                        break;
                }
            }
            // Nothing below can run without a parsed result, so an unparsable body ends here after
            // the logging above.
            if (result == null) {
                return;
            }
            this.warnLayout.setVisibility(View.GONE);
            switch (what) {
                case WHAT_DETAIL:
                    if (result.status == 0) {
                        Gson gson = new Gson();
                        // The reply's data field is untyped, so it is written back to JSON and
                        // parsed again into the concrete class; the same round trip is used for
                        // each typed reply below.
                        String json = gson.toJson(result.data);
                        VideoLiveDetail item = Ex.T().getString2Cls(json, VideoLiveDetail.class);
                        if (item != null) {
                            // Copies the detail into a NetVideo so that bindVideo, the fragments
                            // and the share flow all read one shape; videoId is also replaced with
                            // the server's id.
                            video = new NetVideo();
                            video.provider = 1;
                            video.id = item.id;
                            video.content = item.description;
                            video.watchNum = item.watchCount;
                            video.title = item.title;
                            video.pic = item.pic;
                            video.uid = item.uid;
                            video.products = item.products;
                            video.products2 = item.products2;
                            videoId = item.id;
                            video.publishTime = item.createTimeLong;//创建视频的时间,可以做发布时间
                            NetUserInfo user = new NetUserInfo();
                            user.nickname = item.nickname;
                            user.head_img_url = item.headUrl;
                            user.level = item.level;
                            user.is_master = item.isMaster;
                            video.userInfo = user;
                            // The server's play URL replaces any path from the intent, so it is
                            // the address startPlayback uses.
                            this.videoPath = item.playUrl;
                            this.bindVideo(video);
                            // Announces the confirmed video id to event subscribers, then asks for
                            // the publisher's profile, which is needed later to save a follow
                            // locally.
                            EventUtils.post(new VideoIdEvent(videoId));
                            //获取主播个人信息
                            request("http://app.video.example/new/user/getUserInfoByUid.do",
                                    WHAT_USER_INFO, false,
                                    103, false);
                        }
                    } else {
                        ToastUtils.show(appContext, result.message);
                    }
                    break;
                case WHAT_LOG_VIEWERS:

                    break;
                case WHAT_CHECK:
                    Gson operGson;
                    String operJson;
                    operGson = new Gson();
                    operJson = operGson.toJson(result.data);
                    NetOperMgr mgr = Ex.T().getString2Cls(operJson, NetOperMgr.class);
                    if (mgr != null) {
                        // The check reply fixes the initial collection and follow buttons, and
                        // their tags decide which request the next tap sends.
                        this.applyOperState(mgr);
                    }
                    break;
                case WHAT_SHARE:
                    Gson shareGson = new Gson();
                    String shareJson = shareGson.toJson(result.data);
                    NetShareList share = Ex.T().getString2Cls(shareJson, NetShareList.class);
                    if (share != null && this.video != null) {
                        // The share link is built from the video id, and the text, image and
                        // publisher name come from the bound video rather than from the share
                        // reply.
                        share.qukWatchPC.dealNull();
                        String url = "http://res.video.example/html/appshare_v2/jshan_pc.html?videoId=" + videoId;
                        String userName = this.video.userInfo.nickname;
                        String title = this.video.content;
                        String content = this.video.title;
                        String icon = "http://res.video.example/" + this.video.pic;
                        ShareUMeng.getInstance().shareAll(activity, content, title, icon, url, 5, userName);
                    }
                    break;
                case WHAT_ADD_COLLECTION:
                    if (result.status != 0) {
                        break;
                    }
                    ToastUtils.show(activity, R.string.content_tip_collection_success);
                    // Tag "1" makes the next tap remove the collection; the broadcast lets the
                    // collection list add this video without reloading.
                    collectionButton.setTag("1");
                    collectionButton.setBackgroundResource(R.drawable.btn_video_topstar_cur);
                    Bundle collBundle = new Bundle();
                    collBundle.putString(FragmentMeCollection.EXTRA_ID, videoId);
                    collBundle.putInt(FragmentMeCollection.EXTRA_TYPE, FragmentMeCollection.TYPE_VIDEO);
                    collBundle.putInt(FragmentMeCollection.EXTRA_TYPE_COLLECTION, FragmentMeCollection.COLLECTION_ADD);
                    Ex.Activity(appContext).sendBroadcast(FragmentMeCollection.ACTION_ADD_COLLECTION, collBundle);
                    break;
                case WHAT_DELETE_COLLECTION:
                    if (result.status != 0) {
                        break;
                    }
                    ToastUtils.show(activity, R.string.content_tip_collection_cannel_success);
                    // Tag "0" makes the next tap add the collection again; the broadcast removes
                    // this video from the collection list.
                    collectionButton.setTag("0");
                    collectionButton.setBackgroundResource(R.drawable.btn_video_topstar);
                    Bundle cancelBundle = new Bundle();
                    cancelBundle.putString(FragmentMeCollection.EXTRA_ID, videoId);
                    cancelBundle.putInt(FragmentMeCollection.EXTRA_TYPE, FragmentMeCollection.TYPE_VIDEO);
                    cancelBundle.putInt(FragmentMeCollection.EXTRA_TYPE_COLLECTION, FragmentMeCollection.COLLECTION_REMOVE);
                    Ex.Activity(appContext).sendBroadcast(FragmentMeCollection.ACTION_REMOVE_COLLECTION, cancelBundle);
                    break;
                case WHAT_ADD_CONCERN:
                    if (result.status != 0) {
                        break;
                    }
                    ToastUtils.show(activity, R.string.content_tip_attention_success);
                    Ex.Activity(appContext).sendBroadcast(
                            "live_broadcase_change_attention", null);
                    attentionButton.setBackgroundResource(R.drawable.btn_myattent_attented);
                    attentionButton.setTag(R.id.content_user_attention_flag, "1");
                    if (personInfo != null) {
                        // Saves the follow locally only if the publisher profile has arrived;
                        // without it, the server change still succeeds but nothing is stored.
                        AttentionBlackDao.saveAttention(personInfo.uid, personInfo.level, personInfo.nickname, personInfo.head_img_url, personInfo.is_master);
                    }
                    break;
                case WHAT_DELETE_CONCERN:
                    if (result.status != 0) {
                        break;
                    }
                    ToastUtils.show(activity, R.string.content_tip_attention_cannel_success);
                    Ex.Activity(appContext).sendBroadcast(
                            "live_broadcase_change_attention", null);
                    attentionButton.setBackgroundResource(R.drawable.btn_classroom_unattention);
                    attentionButton.setTag(R.id.content_user_attention_flag, "0");
                    if (personInfo != null) {
                        AttentionBlackDao.deleteAttention(personInfo.uid);
                    }
                    break;
                case WHAT_ADD_COMMENT:
                    Gson commentGson = new Gson();
                    String json = commentGson.toJson(result.data);
                    NetResult r = Ex.T().getString2Cls(json, NetResult.class);
                    if (r != null) {
                        // A reply without a comment id is treated as not posted: no toast, and the
                        // input keeps its text.
                        if (!Ex.String().isEmpty(r.commentId)) {
                            ToastUtils.show(appContext, R.string.content_tip_send_comment_success);
                            ActivityUtils.toggleSoftInput(appContext);
                            comment = new NetComment();
                            comment.createTime = System.currentTimeMillis() / 1000;
                            // Reads the input again before clearing it below, so the inserted item
                            // shows what was sent; the time is in seconds, e.g. 1700000000123 ms
                            // becomes 1700000000.
                            comment.content = commentInput.getText().toString().replace("\n", "");
                            comment.location = location;
                            comment.id = r.commentId;
                            comment.videoId = videoId;
                            comment.uid = KLApplication.getAdminUser().uid;
                            commentInput.setText("");
                            Bundle bundle = new Bundle();
                            bundle.putParcelable(FragmentVideoComment.EXTRA_COMMENT_OBJECT,
                                    comment);
                            // The comment fragment receives the new item by broadcast and can
                            // insert it without reloading the list.
                            Ex.Activity(appContext).sendBroadcast(
                                    FragmentVideoComment.ACTION_INSERT_COMMENT_ITEM,
                                    bundle);
                        }
                    }
                    break;
                case WHAT_USER_INFO:
                    Gson userGson = new Gson();
                    String userJson = userGson.toJson(result.data);
                    // A null parse leaves personInfo null, which makes later follow changes skip
                    // the local save.
                    personInfo = Ex.T().getString2Cls(userJson, NetPersonInfo.class);
                    if (personInfo == null) {
                        ToastUtils.show(activity, R.string.content_tip_request_result_empty);
                    }
                    break;
            }
        }
    }

    @Override
    public void onSuccess(int what, InputStream input, HashMap<String, String> header, boolean isCache) {

    }

    /**
     * Network failures change the screen only before a video is bound: code 600 shows the
     * no-network layout and any other code the load-failure layout. After binding, failures are
     * silent here.
     */
    @Override
    public void onError(int what, int code, String message) {
        if (!this.videoBound) {
            if (code == 600) {
                showStatusLayout(NPCVideoPlayBackActivity.this.wifiFailLayout);
            } else {
                showStatusLayout(NPCVideoPlayBackActivity.this.loadFailLayout);
            }
        }
    }


    /**
     * 用途：状态视图对应
     *
     * @param layout
     */
    private void showStatusLayout(RelativeLayout layout) {
        refreshLayout.setVisibility(View.VISIBLE);
        warnLayout.setVisibility(View.VISIBLE);
        notFoundLayout.setVisibility(View.GONE);
        initFailLayout.setVisibility(View.GONE);
        wifiFailLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * 切换播放暂停状态
     *
     * @param toggle
     */
    private void togglePlayPause(boolean toggle) {
        if (paused) {
            playButton.setImageResource(R.drawable.btn_play);
            smallPlayButton.setImageResource(R.drawable.btn_play);
            player.pause();
        } else {
            playButton.setImageResource(R.drawable.btn_pause);
            smallPlayButton.setImageResource(R.drawable.btn_pause);
            player.start();
        }
    }

    /**
     * 横竖屏切换
     *
     * @param config
     */
    private void adjustForOrientation(Configuration config) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.videoContainer.getLayoutParams();
        layoutParams.width = dm.widthPixels;
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            layoutParams.height = dm.heightPixels;
            showLandscapeControls();
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            layoutParams.height = (int) (layoutParams.width * 3.0f / 5.0f);
            showPortraitControls();
        }
        this.videoContainer.setLayoutParams(layoutParams);
    }

    /**
     * Both show methods also post the ten-second auto-hide, so the new control set disappears
     * unless it is touched again.
     */
    private void showPortraitControls() {
        this.normalVideoLayout.setVisibility(View.VISIBLE);
        this.landscapeLayout.setVisibility(View.GONE);
        handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 10000);
    }

    private void showLandscapeControls() {
        this.normalVideoLayout.setVisibility(View.GONE);
        this.landscapeLayout.setVisibility(View.VISIBLE);
        handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 10000);
    }

    /**
     * 绑定播放器
     *
     * @param video
     */
    private void bindVideo(final NetVideo video) {
        if (video == null) {
            if (!videoBound) {
                this.showStatusLayout(NPCVideoPlayBackActivity.this.notFoundLayout);
            }
        } else {
            this.videoBound = true;
            //记录观看人数
            request("http://app.video.example/video/live/logNowViewers.do", WHAT_LOG_VIEWERS, false,
                    103, false);
            // dealNull runs before userInfo fields are read, which the header code below depends
            // on.
            video.dealNull();
            String url = imageBaseUrl + video.userInfo.head_img_url;
            url = ImageUrlHelper.getInstance().buildUrl(url);
            // Any exception from the image load is swallowed, so a bad avatar URL never stops
            // binding; the default head image is set as both placeholder and error image.
            try {
                Glide.with(this.appContext)
                        .load(url)
                        .d(R.drawable.avatar_shequ_default_headimg)
                        .j(R.drawable.avatar_shequ_default_headimg)
                        .f().g().into(this.avatarView);
            } catch (Exception e) {

            }
            KLApplication.setLevelBackground(levelText, video.userInfo != null ? video.userInfo.level : 0);
            nickText.setText(video.userInfo.nickname);
            if (video.userInfo.is_master != 0) {
                rankIcon.setVisibility(View.VISIBLE);
            } else {
                rankIcon.setVisibility(View.GONE);
            }
            // publishTime is in seconds, so it is multiplied by 1000 for the millisecond
            // formatter; the long literal keeps the product from overflowing int.
            timeText.setText(TimeFormatter.getInstance().formatTime(video.publishTime * 1000L));
            if (!ActivityUtils.isWifi(this.appContext)) {
                // On a non-Wi-Fi connection playback waits for the user: continue starts it and
                // sets up the title and menu, and cancel closes the screen.
                KLDialog.getInstance(this.activity).show(
                        Ex.Android(this.appContext).string(
                                R.string.content_tip_play_2g_3g_is),
                        Ex.Android(this.appContext).string(
                                R.string.layout_continue),
                        Ex.Android(this.appContext).string(
                                R.string.layout_cannel),
                        new KLDialogCallback() {
                            @Override
                            public void onResult(int flag) {
                                KLDialog.getInstance(NPCVideoPlayBackActivity.this.activity).dismiss();
                                if (flag == KLDialogCallback.BUTTON_OK) {
                                    startPlayback();
                                    NPCVideoPlayBackActivity.this
                                            .videoIdText
                                            .setText(video.title);
                                    initResolutionMenu();
                                }
                                if (flag == KLDialogCallback.BUTTON_CANCEL) {
                                    NPCVideoPlayBackActivity.this.finish();
                                }
                            }
                        });
            } else {
                startPlayback();
                this.videoIdText.setText(video.title);
                this.initResolutionMenu();
            }
            handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 10000);
            // Opens on the shop tab when the video has a non-empty products2 list, otherwise on
            // comments.
            if (video.products2 != null && video.products2.size() != 0) {
                this.selectedTab = 2;
            } else {
                this.selectedTab = 1;
            }

            // switchFragment always sets currentFragment here, because the first switch has no
            // current fragment to compare with, so the visibility hint call cannot see null.
            this.switchFragment(this.selectedTab);
            this.currentFragment.setUserVisibleHint(true);
            this.updateTabState(this.selectedTab);
            if (KLApplication.isLoggedIn()) {
                request("http://app.video.example/cy/check.do",
                        WHAT_CHECK, false,
                        103, false);
            }
        }
    }

    /**
     * Hands the stream path to the player and prepares it in the background; preparedListener
     * starts playback once ready. An empty path shows a non-cancelable dialog whose only button
     * closes the screen.
     */
    final void startPlayback() {
        //使用JinShanPlayer播放视频
        if (!Ex.String().isEmpty(this.videoPath)) {
            try {
                player.setDataSource(this.videoPath);
                player.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtils.show(appContext, R.string.content_tip_play_error);
            }

        } else {
            this.alertDialog = new AlertDialog.Builder(appContext).setTitle(
                    "提示").setMessage("无法播放此视频，请检查视频状态").setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int which) {
                            finish();
                        }
                    }).setCancelable(false).show();

        }

    }

    /**
     * 选择 商品商城/评论 展示页{1.评论; 2.商品商城}
     *
     * @param index
     */
    private void switchFragment(int index) {
        KLBaseFragment fragment = null;
        if (fragmentCache == null) {
            fragmentCache = new HashMap<String, KLBaseFragment>();
        }
        // The key is the tab number as text, e.g. 2 becomes "2".
        if (fragmentCache.containsKey(index + "")) {
            fragment = fragmentCache.get(index + "");
        }
        if (fragment == null) {
            //商品商城
            if (index == 2) {
                fragment = new FragmentVideoShop();
                Bundle bundle = new Bundle();
                bundle.putParcelable(FragmentVideoShop.EXTRA_SHOP, video);
                bundle.putString(FragmentVideoShop.EXTRA_PIC_IP, imageBaseUrl);
                fragment.setArguments(bundle);
            }
            //评论
            if (index == 1) {
                fragment = new FragmentVideoComment();
                Bundle bundle = new Bundle();
                LogUtils.debug(TAG, " switchFragment description = " + video.content);
                bundle.putString(FragmentVideoComment.EXTRA_ID, video.id);
                bundle.putString(FragmentVideoComment.EXTRA_CONTENT, video.content);
                bundle.putString(FragmentVideoComment.EXTRA_PLAY_NUM, video.watchNum + "");
                // Publish time in seconds is turned into milliseconds and formatted as year, month
                // and day for the comment header; both branches use the same pattern.
                String time = TimeFormatter.getInstance().format(video.publishTime * 1000L, "yyyy年MM月dd日");
                if (video.type == 2) {
                    time = TimeFormatter.getInstance().format(video.publishTime * 1000L, "yyyy年MM月dd日");
                }
                bundle.putString(FragmentVideoComment.EXTRA_CREATE_TIME, time);
                fragment.setArguments(bundle);
            }
            fragmentCache.put(index + "", fragment);
        }

        // Skips the transaction when the tab is already showing or the activity is closing;
        // commitAllowingStateLoss lets a switch after state saving go through instead of throwing.
        if (currentFragment != fragment && activity != null && !activity.isFinishing()) {
            FragmentManager fm = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            if (fragment != null && fragment.isAdded()) {
                transaction.show(fragment).hide(currentFragment)
                        .commitAllowingStateLoss();
            } else {
                if (currentFragment == null) {
                    transaction.add(R.id.avd_fl_content, fragment)
                            .commitAllowingStateLoss();
                } else {
                    transaction.add(R.id.avd_fl_content, fragment).hide(currentFragment)
                            .commitAllowingStateLoss();
                }
            }
            currentFragment = fragment;
        }
    }

    /**
     * 评论选项卡／商品选项卡的选项变化
     *
     * @param index
     */
    private void updateTabState(int index) {
        this.videoLine.setVisibility(View.INVISIBLE);
        this.shopLine.setVisibility(View.INVISIBLE);
        this.videoTab.setTextColor(Ex.Android(appContext).resources().getColor(R.color.kl_tab_sel_no));
        this.shopTab.setTextColor(Ex.Android(appContext).resources().getColor(R.color.kl_tab_sel_no));
        if (index == 1) {
            this.videoLine.setVisibility(View.VISIBLE);
            this.videoTab
                    .setTextColor(Ex.Android(appContext).resources().getColor(R.color.kl_tab_sel_ed));
        }
        if (index == 2) {
            this.shopLine.setVisibility(View.VISIBLE);
            this.shopTab.setTextColor(Ex.Android(appContext).resources().getColor(R.color.kl_tab_sel_ed));
        }
    }

    /**
     * 初始化"分辨率菜单"
     */
    final void initResolutionMenu() {
        this.resolutionMenu = new PopMenu(this, R.drawable.popdown, this.resolutionIndex);
        this.resolutionMenu.addItems(resolutionNames);

        this.resolutionMenu.setOnItemClickListener(new PopMenu.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ToastUtils.show(appContext, resolutionNames[position]);
                RelativeLayout.LayoutParams layoutParams = createDisplayLayoutParams(position);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
        });
    }

    /**
     * Stores the chosen index so a menu built later opens on it, and returns layout parameters the
     * size of the default display, whatever the index.
     */
    final RelativeLayout.LayoutParams createDisplayLayoutParams(int index) {
        this.resolutionIndex = index;
        int displayWidth;
        int displayHeight;

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        displayWidth = windowManager.getDefaultDisplay().getWidth();
        displayHeight = windowManager.getDefaultDisplay().getHeight();

        return new RelativeLayout.LayoutParams(displayWidth, displayHeight);
    }

    /**
     * Shared exit path for back, completion and the back button: the player is released before
     * finishing, and pending hide and progress messages are removed so they cannot touch the
     * released player.
     */
    final void releaseAndFinish() {
        if (player != null) {
            player.release();
            player = null;
        }
        handler.removeMessages(MSG_HIDE_CONTROLS);
        handler.removeMessages(MSG_UPDATE_PROGRESS);
        finish();
    }

    /**
     * 更新播放进度到SeekBar
     *
     * @param position
     * @return 当前播放位置，播放器为空时返回-1
     */
    public int updateProgress(int position) {
        if (player == null) {
            return -1;
        } else {
            // A positive position comes from a user seek and is used as is; 0 means read the
            // player. Both seek bars use milliseconds, so progress maps straight to seekTo.
            long current = (position > 0) ? (long) position : player.getCurrentPosition();
            long total = player.getDuration();
            if (needDuration) {
                if (total > 0) {
                    // Duration is in milliseconds and is sent as whole seconds, e.g. 125400 ms
                    // gives "125". needDuration is cleared only after a positive length, so the
                    // upload is retried until the player knows it.
                    durationSeconds = (total / 1000) + "";
                    request("http://app.video.example/JSLive/updateVideoDuration.do",
                            WHAT_UPDATE_DURATION, false,
                            102, false);
                    needDuration = false;
                }

            }

            if (current >= 0) {
                if (this.isLandscape()) {
                    progressSeekBar.setMax((int) total);
                    progressSeekBar.setProgress((int) current);
                    playTimeText.setText(Strings.formatDuration(current));
                    durationText.setText(Strings.formatDuration(total));
                } else {
                    smallSeekBar.setMax((int) total);
                    smallSeekBar.setProgress((int) current);
                }

            }
            if (handler != null) {
                // Removing before re-posting keeps a single pending progress message even when
                // seeks and the timer both call in.
                handler.removeMessages(MSG_UPDATE_PROGRESS);
                handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);

            }
            return (int) current;
        }
    }

    /**
     * Every touch on the video toggles the overlay controls; returning false leaves the event for
     * the view's own handling.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            toggleControls(v, event);
            return false;
        }
    };

    /**
     * Flips controlsVisible on each call and shows or hides the layout for the current
     * orientation. Showing posts the ten-second auto-hide, and hiding cancels it.
     */
    private void toggleControls(View v, MotionEvent event) {
        controlsVisible = (!controlsVisible);
        if (isLandscape()) {
            if (controlsVisible) {
                this.landscapeLayout.setVisibility(View.VISIBLE);
                handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 10000);
            } else {
                this.landscapeLayout.setVisibility(View.GONE);
                handler.removeMessages(MSG_HIDE_CONTROLS);
            }
        } else {
            if (controlsVisible) {
                this.normalVideoLayout.setVisibility(View.VISIBLE);
                handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 10000);
            } else {
                this.normalVideoLayout.setVisibility(View.GONE);
                handler.removeMessages(MSG_HIDE_CONTROLS);
            }
        }
    }

    /**
     * Moving the vertical bar sets the music stream volume with no flags and records it in
     * currentVolume.
     */
    VerticalSeekBar.OnSeekBarChangeListener volumeListener = new VerticalSeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(VerticalSeekBar verticalSeekBar) {

        }

        @Override
        public void onStartTrackingTouch(VerticalSeekBar verticalSeekBar) {

        }

        @Override
        public void onProgressChanged(VerticalSeekBar verticalSeekBar, int progress, boolean fromUser) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            currentVolume = progress;
            volumeSeekBar.setProgress(progress);
        }
    };

    /**
     * Shared by the portrait and landscape seek bars. Only user drags seek, so the setProgress
     * calls in updateProgress do not trigger seeks back into the player.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                player.seekTo((long) progress);
                updateProgress(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * 注册播放监听：mediaPlayer准备就绪的监听
     */
    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {

        // Records the frame size, sets scaling mode 2, starts playback and starts the progress
        // loop; in landscape it requests landscape again, and it marks the state as playing.
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            if (player != null) {
                NPCVideoPlayBackActivity.this.videoWidth = NPCVideoPlayBackActivity.this.player.getVideoWidth();
                NPCVideoPlayBackActivity.this.videoHeight = NPCVideoPlayBackActivity.this.player.getVideoHeight();
                NPCVideoPlayBackActivity.this.player.setVideoScalingMode(2);
                player.start();
                NPCVideoPlayBackActivity.this.updateProgress(0);
                if (NPCVideoPlayBackActivity.this.isLandscape()) {
                    NPCVideoPlayBackActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }

                NPCVideoPlayBackActivity.this.paused = false;
            }
        }
    };

    private IMediaPlayer.OnBufferingUpdateListener bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
            long duration = NPCVideoPlayBackActivity.this.player.getDuration();
            // Buffered share of the duration in milliseconds, e.g. 200000 ms at 25% gives 50000.
            // It only updates the portrait bar, whose max is also in milliseconds.
            long secProgress = duration * percent / 100;
            smallSeekBar.setSecondaryProgress((int) secProgress);
        }
    };

    private IMediaPlayer.OnVideoSizeChangedListener sizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sar_num, int sar_den) {
            // Acts only after onPrepared has stored a real size and the new size differs; it
            // re-reads the size from the player and applies the scaling mode again.
            if (NPCVideoPlayBackActivity.this.videoWidth > 0 && NPCVideoPlayBackActivity.this.videoHeight > 0 &&
                    (width != NPCVideoPlayBackActivity.this.videoWidth || height != NPCVideoPlayBackActivity.this.videoHeight)) {

                NPCVideoPlayBackActivity.this.videoWidth = iMediaPlayer.getVideoWidth();
                NPCVideoPlayBackActivity.this.videoHeight = iMediaPlayer.getVideoHeight();
                if (player != null) {
                    player.setVideoScalingMode(2);

                }
            }
        }
    };

    private IMediaPlayer.OnSeekCompleteListener seekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            Log.e(TAG, "onSeekComplete...............");
        }
    };

    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer pMediaPlayer) {
            // When the video ends, a non-cancelable dialog waits for confirmation and then
            // releases the player and closes the screen.
            new AlertDialog.Builder(activity).setTitle("提示").setMessage("视频播放结束").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    NPCVideoPlayBackActivity.this.releaseAndFinish();
                }
            }).setCancelable(false).show();
        }
    };

    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(IMediaPlayer arg0, int what, int extra) {
            // Only logs the error by kind; it does not change the screen or the player.
            switch (what) {
                case IMediaPlayer.MEDIA_ERROR_UNKNOWN:
                    Log.e(TAG, "OnErrorListener, Error Unknown:" + what + ",extra:" + extra);
                    break;
                case IMediaPlayer.MEDIA_ERROR_IO:
                    Log.e(TAG, "OnErrorListener, 文件或网络相关问题错误:" + what + ",extra:" + extra);
                    break;

                default:
                    Log.e(TAG, "OnErrorListener, Error:" + what + ",extra:" + extra);
            }
            return false;
        }
    };

    public IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            Log.e(TAG, "onInfo, what:" + what + ",extra:" + extra);
            switch (what) {
                // The first rendered frame hides the buffering spinner.
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    bufferProgress.setVisibility(View.GONE);
                    break;
                // For info code 40020 the current videoPath is reloaded in fast mode.
                case 40020:
                    // 播放器请求重新加载当前地址
                    if (player != null)
                        player.reload(videoPath, true, KSYMediaPlayer.KSYReloadMode.KSY_RELOAD_MODE_FAST);
                    break;
                default:
                    Log.e(TAG, "klinfo" + what + ",extra:" + extra);
            }
            return false;
        }
    };

    /**
     * Runs on the main thread, where both messages touch views: the progress refresh and the
     * auto-hide, which clears controlsVisible and hides the controls for the current orientation.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    NPCVideoPlayBackActivity.this.updateProgress(0);
                    break;
                case MSG_HIDE_CONTROLS:
                    NPCVideoPlayBackActivity.this.controlsVisible = false;
                    if (isLandscape()) {
                        landscapeLayout.setVisibility(View.GONE);
                    } else {
                        normalVideoLayout.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * Any orientation other than portrait counts as landscape.
     */
    final boolean isLandscape() {
        return Configuration.ORIENTATION_PORTRAIT != (getResources().getConfiguration().orientation);
    }

    /**
     * Resets both buttons to "not collected" and "not followed" with tags "0", then sets them from
     * the check reply, where 1 means set; onClick reads these tags to choose the next request.
     */
    private void applyOperState(NetOperMgr mgr) {
        if (mgr != null) {
            collectionButton.setTag("0");
            collectionButton.setBackgroundResource(R.drawable.btn_video_topstar);
            attentionButton.setBackgroundResource(R.drawable.btn_classroom_unattention);
            attentionButton.setTag(R.id.content_user_attention_flag, "0");
            if (mgr.isCollected == 1) {
                collectionButton.setTag("1");
                collectionButton.setBackgroundResource(R.drawable.btn_video_topstar_cur);
            }
            if (mgr.isConcern == 1) {
                attentionButton.setBackgroundResource(R.drawable.btn_myattent_attented);
                attentionButton.setTag(R.id.content_user_attention_flag, "1");
            }
        }
    }

    /**
     * Forwards activity results to the share library so the share started from WHAT_SHARE can
     * complete its flow.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fixed page name reported to the base activity.
     */
    @Override
    protected String getPageName() {
        return "PCLived";
    }
}
