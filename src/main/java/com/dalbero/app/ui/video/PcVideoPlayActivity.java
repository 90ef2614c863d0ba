/*
 * Shows one video with its publisher, plays it in an embedded player and hosts a comment tab and a
 * product tab beneath it. initIntent reads the id, type and path extras, initViews wires the
 * controls and sizes the player frame, and initData posts a detail request whose
 * PcResponseListener builds a NetVideo and passes it to showVideoDetail. That method fills the
 * header, starts playback according to sourceType and provider (sometimes only after a mobile-data
 * prompt), opens the comment tab and asks for the follow and collection state. Follow, collect,
 * comment, share and viewer-count calls go through requestData with a request code, and the same
 * code selects the parameters in onStart and the result branch in onSuccess. Two handlers hide
 * controls after a delay: the inherited mHandler, whose messages arrive in handleCustomMessage,
 * and hideHandler for the player panel, whose views exist only once initPlayerViews has run.
 */
package com.dalbero.app.ui.video;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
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

import com.media.player.core.state.PageState;
import com.dalbero.app.R;
import com.dalbero.app.event.VideoIdEvent;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.util.LocationHelper;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.lib.cc.ParamsUtil;
import com.dalbero.app.lib.cc.PopMenu;
import com.dalbero.app.lib.cc.VerticalSeekBar;
import com.dalbero.app.lib.share.ShareUMeng;
import com.dalbero.app.lib.share.biz.ShareBizController;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetComment;
import com.dalbero.app.net.entry.NetOperMgr;
import com.dalbero.app.net.entry.NetResult;
import com.dalbero.app.net.entry.NetShare;
import com.dalbero.app.net.entry.NetShareList;
import com.dalbero.app.net.entry.NetUserInfo;
import com.dalbero.app.net.entry.NetVideo;
import com.dalbero.app.net.entry.NetVideoDetail;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.net.entry.VideoDetailBean;
import com.dalbero.app.net.entry.VideoLiveVideos;
import com.dalbero.app.ui.live.FragmentVideoComment;
import com.dalbero.app.ui.live.FragmentVideoShop;
import com.dalbero.app.ui.me.FragmentMeCollection;
import com.dalbero.app.widget.AKLDialogListener;
import com.dalbero.app.widget.KLDialog;
import com.dalbero.app.widget.KLTittleBar;
import com.dalbero.app.widget.VideoPlayerView;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.core.utils.BusUtils;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.god.http.AbHttpUtil;
import com.god.http.AbRequestParams;
import com.god.http.AbStringHttpResponseListener;
import com.google.gson.Gson;
import com.ksyun.media.player.IMediaPlayer;
import com.makeramen.roundedimageview.RoundedImageView;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.umeng.socialize.UMShareAPI;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PcVideoPlayActivity extends KLBaseSwipeBackActivity implements View.OnClickListener, ExNetIble,
        ExReceiverIble, IMediaPlayer.OnBufferingUpdateListener, EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener {

	/**
	 * Request codes shared by requestData, onStart and onSuccess. Codes 1 to 4 (detail, follow,
	 * unfollow, collect) are written as bare literals at their call sites, so the named codes
	 * start at 5 to keep clear of them.
	 */
	private static final int WHAT_DEL_COLLECTION = 5;
    private static final int WHAT_ADD_TANMU = 6;
    private static final int WHAT_CHECK_OPER = 7;
    private static final int WHAT_VIEWER_ADD = 8;
    private static final int WHAT_VIEWER_DEL = 9;
    private static final int WHAT_SHARE = 10;
    private static final int WHAT_ADD_COMMENT = 11;
    /**
     * Message codes for the inherited mHandler, dispatched in handleCustomMessage. They start at
     * 1001 so they stay apart from the small request codes above.
     */
    private static final int MSG_HIDE_NORMAL = 1001;
    private static final int MSG_HIDE_CONTROLS = 1002;
    private static final int MSG_ENABLE_DEFINITION = 1003;
    private static final int MSG_LIVE_LIMIT = 1004;
    public static final String TAG = PcVideoPlayActivity.class.getSimpleName();
    /**
     * Intent extra keys are prefixed with the class's simple name, so callers must use these
     * constants rather than the bare suffixes.
     */
    public static final String EXTRA_VIDEO_ID = PcVideoPlayActivity.TAG + "intent_id";
    public static final String EXTRA_VIDEO_TYPE = PcVideoPlayActivity.TAG + "intent_type";
    public static final String EXTRA_VIDEO_PATH = PcVideoPlayActivity.TAG + "intent_path";
	/**
	 * Values held in currentTab. updateTabState compares against the literals 1 and 2, which match
	 * these constants, so the two must change together.
	 */
	public static final int TAB_COMMENT = 1;
    public static final int TAB_SHOP = 2;

    /**
     * Values of sourceType taken from EXTRA_VIDEO_TYPE. If the extra is absent, sourceType stays
     * 0, and then neither the mode setup in initViews nor any playback branch in showVideoDetail
     * runs.
     */
    private static final int TYPE_VOD = 1;
    private static final int TYPE_LIVE = 2;
    /**
     * Stored into screenMode by createVideoLayoutParams. Both modes currently produce layout
     * params of the full display size, so only the recorded mode differs.
     */
    private static final int SCREEN_MODE_FULL = 3;
    private static final int SCREEN_MODE_SMALL = 4;
    
    /**
     * Compared with video.provider to choose the playback route. PcResponseListener always sets
     * provider to 1, which is PROVIDER_VOD.
     */
    private static final int PROVIDER_VOD = 1;
    private static final int PROVIDER_LIVE = 2;
    /**
     * Ten seconds, used for every delayed hide of the player panel, the portrait overlay and the
     * landscape controls.
     */
    private static final long HIDE_DELAY = 10000L;

    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;

    /** 播放器 */
    @ViewInject(R.id.avd_fl_video)
    private FrameLayout videoFrame;
    @ViewInject(R.id.avd_rl_content)
    private RelativeLayout contentLayout;
    /** 发布者头像 */
    @ViewInject(R.id.avd_ri_icon)
    private RoundedImageView userIcon;
    /** 发布者昵称 */
    @ViewInject(R.id.avd_tv_nick)
    private TextView nickText;
    /** 发布者身份 */
    @ViewInject(R.id.avd_iv_rank)
    private ImageView rankIcon;
    /** 发布者等级 */
    @ViewInject(R.id.avd_tv_lev)
    private TextView levelText;
    /** 发布时间 */
    @ViewInject(R.id.avd_tv_time)
    private TextView timeText;
    /** 关注 */
    @ViewInject(R.id.avd_tv_attention_add)
    private TextView attentionAddText;
    /** 表情面板 */
    @ViewInject(R.id.ald_rl_emojicon)
    RelativeLayout emojiconLayout;

    @ViewInject(R.id.avd_rl_video_normal)
    RelativeLayout normalVideoLayout;
    @ViewInject(R.id.avd_rl_n_top)
    private RelativeLayout normalTopLayout;
    @ViewInject(R.id.avd_rl_n_bottom)
    private RelativeLayout normalBottomLayout;
    /** 返回&分享 */
    @ViewInject(R.id.avd_tv_n_back)
    private TextView normalBackText;
    @ViewInject(R.id.avd_tv_n_share)
    private TextView normalShareText;
    /** 收藏 */
    @ViewInject(R.id.avd_tv_n_collection)
    private TextView normalCollectionText;
    /** 播放 */
    @ViewInject(R.id.avd_iv_n_play)
    private ImageView normalPlayIcon;
    /** 进度 */
    @ViewInject(R.id.avd_sb_n_video)
    private SeekBar normalSeekBar;
    /** 全屏 */
    @ViewInject(R.id.avd_tv_n_full_screen)
    private TextView normalFullScreenText;

    @ViewInject(R.id.avd_rl_video_land)
    private RelativeLayout landVideoLayout;
    /** 弹幕&发送 */
    @ViewInject(R.id.avd_tv_tanmu)
    private TextView tanmuText;
    @ViewInject(R.id.avd_et_comment)
    private EmojiconEditText commentEdit;
    @ViewInject(R.id.avd_tv_send_comment)
    private TextView sendCommentText;
    @ViewInject(R.id.avd_tv_send_location)
    private TextView sendLocationText;


    /** tab */
    @ViewInject(R.id.avd_rl_comment)
    private RelativeLayout commentLayout;
    @ViewInject(R.id.avd_rl_shop)
    private RelativeLayout shopLayout;
    @ViewInject(R.id.avd_tv_video_line)
    private TextView videoTabLine;
    @ViewInject(R.id.avd_tv_shop_line)
    private TextView shopTabLine;
    @ViewInject(R.id.avd_tv_video)
    private TextView videoTabText;
    @ViewInject(R.id.avd_tv_shop)
    private TextView shopTabText;

    /** 网络异常或者请求异常 */
    @ViewInject(R.id.avd_rl_warn)
    private RelativeLayout warnLayout;
    /** 数据加载失败==>点击重新加载/重试 */
    @ViewInject(R.id.pub_ll_refresh)
    private LinearLayout refreshLayout;
    /** 正在加载 */
    @ViewInject(R.id.pub_rl_loading)
    private RelativeLayout loadingLayout;
    /** 加载数据失败，请重试 */
    @ViewInject(R.id.pub_rl_load_not)
    private RelativeLayout loadNotLayout;
    /** Wifi模式加载失败 */
    @ViewInject(R.id.pub_rl_wifi_not)
    private RelativeLayout wifiNotLayout;
    /** 未找到结果 */
    @ViewInject(R.id.pub_rl_find_not)
    private RelativeLayout findNotLayout;
    /** 初始化界面==>网络请求失败 */
    @ViewInject(R.id.pub_rl_init_not)
    private RelativeLayout initNotLayout;
    /** 加载数据失败，请重试 */
    @ViewInject(R.id.pub_tv_load_not)
    private TextView loadNotText;
    /** Wifi模式加载失败 */
    @ViewInject(R.id.pub_tv_wifi_not)
    private TextView wifiNotText;
    /** 未找到结果 */
    @ViewInject(R.id.pub_tv_find_not)
    private TextView findNotText;
    /** 初始化页面失败 */
    @ViewInject(R.id.pub_tv_init_not)
    private TextView initNotText;

    /**
     * Built after a successful danmaku post and broadcast to the comment fragment so that the new
     * item appears without a reload.
     */
    private NetComment comment;
    /**
     * Filled by the detail response. Many handlers null-check it, but switchTab and
     * showVideoDetail read its fields directly, so they must run only after it is set.
     */
    NetVideo video;
    private PowerManager powerManager;
    /**
     * Acquired in onResume and released in onPause, so each release matches one acquire across the
     * lifecycle.
     */
    private PowerManager.WakeLock wakeLock;
    /** 是否已加载过视频详情 */
    private boolean hasLoaded;

    private boolean requestStarted;
    private boolean isPrepared;
    private boolean isCompleted;
    /**
     * Starts as the id from the intent. It is replaced by the server's id once the detail loads,
     * and all later requests send that replacement.
     */
    String videoId;
    int sourceType;
    private int currentTab;
    private boolean initDone;
    /**
     * Set when onPause forces portrait while the screen is landscape, so that onResume can return
     * to landscape and then clear the flag.
     */
    private boolean restoreOrientation;
    private KLBaseFragment currentFragment;
    /**
     * Created lazily by switchTab and keyed by the tab number as a string, so each tab's fragment
     * is built once and then reused.
     */
    private Map<String, KLBaseFragment> fragmentCache;
    /**
     * Image host returned with the detail. It is prepended to relative image paths for the avatar
     * and the share picture.
     */
    private String picHost;
    /**
     * Sent with regular comments. It is an empty string when the detail came through
     * PcResponseListener.
     */
    private String keyTag;
    private VideoPlayerView videoPlayerView;
    /**
     * Taken from the intent extra. playVideoPath hands this path to the player, so it must be set
     * before playback starts.
     */
    private String videoPath;
    private int videoWidth;
    private int videoHeight;
    private ProgressBar bufferProgressBar;
    private SeekBar progressSeekBar;
    Button definitionButton;
    private ImageView playButton;
    private ImageView backPlayListButton;
    private TextView videoIdText;// 视频标题显示
    private TextView playDurationText;
    private TextView videoDurationText;
    private Button screenSizeButton;
    private Button subtitleButton;
    /**
     * Mirrors the music stream volume. The volume listener and dispatchKeyEvent compare against it
     * to keep the vertical seek bar in step with the system volume.
     */
    int currentVolume;
    /**
     * Built by createDefinitionMenu. The click listener null-checks all three menus before showing
     * them, so a tap before a menu exists does nothing.
     */
    PopMenu definitionMenu;
    PopMenu screenSizeMenu;
    PopMenu subtitleMenu;
    // 播放器聚焦时的控制区域
    private LinearLayout playerTopLayout;
    private LinearLayout volumeLayout;
    private RelativeLayout playerBottomLayout;
    AudioManager audioManager;
    private int maxVolume;
    VerticalSeekBar volumeSeekBar;
    private TextView subtitleText;
    protected String currentVideoId;
    String pendingVideoId;
    int playPosition;
    private boolean videoLoaded;
    boolean isPlaying;
    private Map<String, Integer> definitionMap;
    Handler handler;
    private TimerTask hideTask;
    /**
     * Cancelled in onDestroy, which ends the timer's background thread together with the page.
     */
    private Timer hideTimer = new Timer();
    /**
     * Starts at 1 and is passed to the PopMenu constructor. After that, createVideoLayoutParams
     * overwrites it with a SCREEN_MODE value.
     */
    private int screenMode = 1;
    /**
     * Stays null unless something assigns it. While it is null, the second branch of onResume is
     * skipped.
     */
    private Boolean resumedFlag;
    // 控制面板是否可见
    boolean controlsVisible = false;

    private int retryCount = 0;
    private int loadCount = 0;
    private String[] definitionNames;
    private boolean resumedFromPause = false;
    private boolean isFullScreen = false;
    Dialog loadingDialog;
    private AbHttpUtil httpUtil;

    /**
     * Items of the menu built by createDefinitionMenu. Its click listener matches these exact
     * strings, so an item renamed here must also be renamed there.
     */
    final String[] screenModeNames = { "满屏", "100%", "75%", "50%" };

    private final String[] switchOptions = { "开启", "关闭" };

	private final String emptyText = "";

	private int defaultType = 1;

    /**
     * Adds the keep-screen-on window flag before returning the layout id, so the screen stays
     * awake for as long as the window exists, in addition to the wake lock.
     */
    @Override
    protected int getLayoutId() {
        // 保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        return R.layout.activity_pc_play_detail;
    }

    /**
     * Shared by the player's own buttons and the portrait play icon, and dispatched on the view id
     * or on the video frame itself.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View arg0) {
            int id = arg0.getId();
            if (id == R.id.btnPlay || id == R.id.avd_iv_n_play) {
                // isPlaying starts as false after playVideoPath, so the first tap calls resume,
                // flips the flag to true, and the next tap pauses.
                if (isPlaying) {
                    videoPlayerView.pause();
                } else {
                    videoPlayerView.resume();
                }
                isPlaying = !isPlaying;
            } else if (id == R.id.backPlayList) {
                finish();
            } else if (id == R.id.playScreenSizeBtn) {
                if (screenSizeMenu != null) {
                    screenSizeMenu.show(arg0, 0, -1);
                }
            } else if (id == R.id.definitionBtn) {
                if (definitionMenu != null) {
                    definitionMenu.show(arg0, 0, -1);
                }
            } else if (id == R.id.subtitleBtn) {
                if (subtitleMenu != null) {
                    subtitleMenu.show(arg0, 0, -1);
                }
            } else if (arg0 == videoFrame) {
                // The panel toggles only while playing. Pending hide messages are cleared first so
                // that an older timer cannot hide a panel that was just shown. Showing the panel
                // schedules message 0 to hide it after ten seconds.
                if (isPlaying) {
                    if (controlsVisible) {
                        hideHandler.removeCallbacksAndMessages(null);
                        setAllControlsVisible(View.GONE, false);
                    } else {
                        hideHandler.removeCallbacksAndMessages(null);
                        setAllControlsVisible(View.VISIBLE, true);
                        hideHandler.sendEmptyMessageDelayed(0, HIDE_DELAY);
                    }
                }
            }
        }
    };
    
    /**
     * Attached to both the portrait seek bar and the player's progress bar. Only changes made by
     * the user seek the player and are mirrored onto the other bar, so programmatic updates do not
     * loop back.
     */
    SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean arg2) {
            if (arg2) {
        	// Each drag restarts the ten-second hide countdown, so the panel stays up while the
        	// user is seeking.
        	hideHandler.removeCallbacksAndMessages(null);
        	hideHandler.sendEmptyMessageDelayed(0, HIDE_DELAY);
                videoPlayerView.seekTo(progress);
                if (progressSeekBar != null) {
                    progressSeekBar.setProgress(progress);
                }
                normalSeekBar.setProgress(progress);
            }
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }

    };
    
    /**
     * Sets the music stream volume from the vertical bar and then reads back the value the system
     * applied, so that currentVolume matches what dispatchKeyEvent later compares against.
     */
    VerticalSeekBar.OnSeekBarChangeListener volumeListener = new VerticalSeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean arg2) {
            if (arg2) {
        	hideHandler.removeCallbacksAndMessages(null);
        	hideHandler.sendEmptyMessageDelayed(0, HIDE_DELAY);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
        }

        public void onStartTrackingTouch(VerticalSeekBar seekBar) {
        }

        public void onStopTrackingTouch(VerticalSeekBar seekBar) {
        }

    };

    /**
     * On a touch down while playing, flips the panel between shown and hidden after dropping any
     * pending hide. It returns false, so the touch still reaches other listeners.
     */
    private View.OnTouchListener videoTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN && isPlaying) {
                hideHandler.removeCallbacksAndMessages(null);
                setAllControlsVisible(controlsVisible ? View.GONE : View.VISIBLE, !controlsVisible);
            }
            return false;
        }
    };

    // 控制面板的延时隐藏
    private Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                setAllControlsVisible(View.GONE, false);
            }
        }
    };

    /**
     * Reads each extra only when its key is present, so a missing extra leaves the field at its
     * default. The TYPE_LIVE default of getIntExtra applies only when the key exists but does not
     * hold an int.
     */
    @Override
    protected void initIntent() {
        setIbles(this, this);

        Intent dIntent = getIntent();
        if (dIntent != null) {
            if (dIntent.hasExtra(EXTRA_VIDEO_ID))
                videoId = dIntent.getStringExtra(EXTRA_VIDEO_ID);
            if (dIntent.hasExtra(EXTRA_VIDEO_TYPE))
                sourceType = dIntent.getIntExtra(EXTRA_VIDEO_TYPE, TYPE_LIVE);
            if (dIntent.hasExtra(EXTRA_VIDEO_PATH))
                videoPath = dIntent.getStringExtra(EXTRA_VIDEO_PATH);
        }
    }

    @Override
    protected void initViews() {
        // 标题
        titleBar.setTitle(Ex.Android(mContext).string(R.string.layout_title_video_detail), true);
        titleBar.setExt("", false, this);

        // The tags start as "0", meaning not collected and not followed. onClick reads these tags
        // to choose between the add request and the delete request, and onSuccess updates them.
        normalCollectionText.setTag("0");
        normalCollectionText.setBackgroundResource(R.drawable.btn_video_topstar);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The full wake lock is created here but is only acquired and released in onResume and
        // onPause.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
        attentionAddText.setBackgroundResource(R.drawable.btn_classroom_unattention);
        attentionAddText.setTag(R.id.content_user_attention_flag, "0");

        videoPlayerView = (VideoPlayerView) findViewById(R.id.pc_play_videoview);

        normalFullScreenText.setOnClickListener(this);
        attentionAddText.setOnClickListener(this);
        normalCollectionText.setOnClickListener(this);
        normalShareText.setOnClickListener(this);
        normalBackText.setOnClickListener(this);
        tanmuText.setOnClickListener(this);
        findNotText.setOnClickListener(this);
        wifiNotText.setOnClickListener(this);
        initNotText.setOnClickListener(this);
        loadNotText.setOnClickListener(this);
        // A touch on the video closes the emoji panel only when it is visible and
        // ActivityUtils.hideSoftInput reports true. The listener returns false, so the frame's
        // other touch handling still runs.
        videoFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                EmojiconEditText contentEdit = commentEdit;
                if (null != contentEdit) {
                    if (emojiconLayout.getVisibility() == View.VISIBLE
                            && ActivityUtils.hideSoftInput(mActivity)) {
                        emojiconLayout.setVisibility(View.GONE);
                    }
                }
                return false;
            }
        });
        // 输入框的触摸监听，收起表情面板
        commentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN
                        && ActivityUtils.hideSoftInput(mActivity)) {
                    emojiconLayout.setVisibility(View.GONE);
                }
                return false;
            }
        });

        normalSeekBar.setOnSeekBarChangeListener(seekListener);
        normalPlayIcon.setOnClickListener(clickListener);

        // The location shown here is read back from this text view and sent with every comment and
        // danmaku.
        LocationHelper.getInstance(mContext).showLocation(sendLocationText);

        normalVideoLayout.setVisibility(View.VISIBLE);

        commentLayout.setOnClickListener(this);
        shopLayout.setOnClickListener(this);
        sendCommentText.setOnClickListener(this);

        // The mode setup runs only for the two known types. Any other sourceType skips both.
        if (sourceType == TYPE_VOD) {
            initVodMode();
        }
        if (sourceType == TYPE_LIVE) {
            initLiveMode();
        }
        // Gives the portrait player frame a height of three fifths of the screen width before the
        // first layout.
        adjustVideoHeight();
    }

    /**
     * Also serves as the retry action for the status layouts. Each call sets the started flags
     * again and requests the detail afresh.
     */
    @Override
    protected void initData() {
        requestStarted = true;
        initDone = true;
        httpUtil = AbHttpUtil.getInstance(mContext);
        loadDetail();
    }

    @Override
    protected String[] getExtraPermissions() {
        return null;
    }

    /**
     * Receives the MSG_ codes sent through the inherited mHandler, which lets timer and delayed
     * work reach the UI thread.
     */
    @Override
    protected void handleCustomMessage(int what, Message msg) {
        switch (what) {
        case MSG_HIDE_NORMAL:// 隐藏浮动窗口
            normalVideoLayout.setVisibility(View.GONE);
            break;
        case MSG_HIDE_CONTROLS:
            // The player control layouts may not exist yet, for example while the mobile-data
            // prompt is still open, so the hide is skipped until initPlayerViews has run.
            if (playerTopLayout != null) {
                setTopAndBottomVisible(View.GONE, false);
            }
            break;
        case MSG_ENABLE_DEFINITION:

            definitionButton.setEnabled(true);
            break;
        // Posted when hideTask runs. The task runs on the Timer thread, so it goes through
        // mHandler to touch the views.
        case MSG_LIVE_LIMIT:
            bufferProgressBar.setVisibility(View.GONE);

            KLDialog.getInstance(mActivity).showCancelableWarnDialog(Ex.Android(mContext).string(R.string.content_tip_live_video_numbers),
                    false, new AKLDialogListener() {
                        @Override
                        public void onDialogResult(String result) {
                            // The left button leaves the page and the right button resumes the
                            // player.
                            if (KLDialog.LEFT.equals(result)) {
                                finish();
                            }
                            if (KLDialog.RIGHT.equals(result)) {
                                videoPlayerView.resume();
                            }
                        }
                    });

            break;
        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back has three outcomes. It leaves directly over the error layout, it drops to portrait
        // from landscape, and otherwise it asks for confirmation before finishing.
        if (warnLayout.getVisibility() == View.VISIBLE) {
            finish();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            KLDialog.getInstance(mActivity).showConfirmDialog(Ex.Android(mContext).string(R.string.content_tip_live_video_success),
                    new AKLDialogListener() {
                        @Override
                        public void onDialogResult(String result) {
                            if (KLDialog.RIGHT.equals(result)) {
                                // 视频退出全屏
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                                finish();
                            }
                        }
                    });
        }
    }

    @Override
    public void onResume() {
        wakeLock.acquire();
        // After a pause, the pause icons are restored only if playback was running. This step
        // dereferences playButton, which initPlayerViews sets.
        if (resumedFromPause) {
            resumedFromPause = false;
            if (isPlaying) {
                playButton.setImageResource(R.drawable.btn_pause);
                normalPlayIcon.setImageResource(R.drawable.btn_pause);
            }
        } else if (resumedFlag != null) {
            if (resumedFlag && isPlaying) {
                playButton.setImageResource(R.drawable.btn_pause);
                normalPlayIcon.setImageResource(R.drawable.btn_pause);
            }
        }

        super.onResume();
        // Returns to landscape if onPause forced portrait, then clears the flag so that later
        // resumes leave the orientation alone.
        if (restoreOrientation) {
            if (!isLandscape()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            restoreOrientation = false;
        }
        videoPlayerView.resume();
    }

    @Override
    public void onPause() {
        // Releases the lock taken in onResume, then forces portrait from landscape and remembers
        // it, so onResume can switch back.
        wakeLock.release();
        if (isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            restoreOrientation = true;
        }
        super.onPause();
        videoPlayerView.pause();
    }

    @Override
    protected void onDestroy() {
        // Sets the shared page state to DETAIL before teardown.
        PageState.current = PageState.Page.DETAIL;
        if (sourceType == TYPE_VOD) {
            if (video != null && video.provider == PROVIDER_VOD) {
            }
            // For live-provider videos, and likewise for live sources below, the pending task, the
            // queued hide messages and the loading dialog are all cleared so that none of them
            // outlives the activity.
            if (video != null && video.provider == PROVIDER_LIVE) {
                if (hideTask != null) {
                    hideTask.cancel();
                }
                hideHandler.removeCallbacksAndMessages(null);
                hideHandler = null;

                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        }

        if (sourceType == TYPE_LIVE) {
            if (hideTask != null) {
                hideTask.cancel();
            }
            hideHandler.removeCallbacksAndMessages(null);
            hideHandler = null;

            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
        // Cancelling the timer ends its thread for every source type.
        hideTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View arg0) {
        // Rapid repeated taps are rejected with a toast before any request, which keeps a double
        // tap from sending the same add or delete twice.
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(mActivity, R.string.content_tip_is_fast);
            return;
        }
        ActivityUtils.hideSoftInput(mActivity);

        switch (arg0.getId()) {
        case R.id.avd_tv_attention_add:// 关注
            if (!KLApplication.isLoggedIn()) {
                KLApplication.startLogin(mActivity, TAG);
                return;
            }
            if (video != null && video.uid != null) {
                // The flag tag chooses the request: "0" sends follow with code 2 and anything else
                // sends unfollow with code 3. onSuccess then flips the tag, so the next tap does
                // the opposite.
                if (arg0.getTag(R.id.content_user_attention_flag).toString().equals("0")) {
                    requestData("http://app.videoshop.example/concern/add.do", 2, false,
                            103, false);
                } else {
                    requestData("http://app.videoshop.example/concern/delete.do", 3,
                            false, 103, false);
                }
            }
            break;


        case R.id.avd_rl_comment:
            // Switching happens only when the tab actually changes. The fragment swap runs first
            // and then the indicator update.
            if (currentTab != TAB_COMMENT) {
                currentTab = TAB_COMMENT;
                switchTab(currentTab);
                updateTabState(currentTab);
            }
            break;

        case R.id.avd_rl_shop: // 商品
            if (currentTab != TAB_SHOP) {
                currentTab = TAB_SHOP;
                switchTab(currentTab);
                updateTabState(currentTab);
            }
            break;
        case R.id.avd_tv_tanmu:
            // Toggles the emoji panel. The keyboard has already been hidden at the top of onClick.
            if (emojiconLayout.getVisibility() == View.VISIBLE) {
                // 如果表情布局在可见的状态，就让它隐藏
                emojiconLayout.setVisibility(View.GONE);
            } else {
                emojiconLayout.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.avd_tv_send_comment:
            emojiconLayout.setVisibility(View.GONE);
            // 获取评论的信息,去掉换行。
            String contentStr = commentEdit.getText().toString().replace("\n", "");

            if (!KLApplication.isLoggedIn()) {
                KLApplication.startLogin(mActivity, TAG);
            } else if (Ex.String().isEmpty(contentStr)) {
                ToastUtils.show(mActivity, R.string.content_tip_not_empty_content);
            } else if (contentStr.length() > 300) {
                ToastUtils.show(mActivity, R.string.content_tip_long_content);
            } else if (sourceType == TYPE_LIVE || (sourceType == TYPE_VOD && video != null && video.provider == PROVIDER_LIVE)) {
                requestData("http://app.videoshop.example/video/addNoPushComment.do", WHAT_ADD_TANMU, false,
                        103, false);

            } else if (sourceType == TYPE_VOD) {
                requestData("http://app.videoshop.example/video/addComment.do", WHAT_ADD_COMMENT, false,
                        103, false);
            }

            break;
        case R.id.avd_tv_n_full_screen:
            // Only requests the new orientation. The resizing and the layout swap happen in
            // onConfigurationChanged through applyOrientation.
            if (!isLandscape()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            break;
        case R.id.avd_tv_n_back:
            onBackPressed();
            break;
        case R.id.avd_tv_n_share:
            // Sharing needs the loaded video, because the success branch reads its title, picture
            // and publisher.
            if (video != null) {
                requestData("http://app.videoshop.example/share/getShareContent.do", WHAT_SHARE, false,
                        103, false);
            }
            break;
        case R.id.avd_tv_n_collection:
            if (!KLApplication.isLoggedIn()) {
                KLApplication.startLogin(mActivity, TAG);
            } else if (videoId != null) {
                // Uses the view's plain tag, which initViews and onSuccess keep at "0" or "1". "0"
                // sends collect with code 4 and anything else sends uncollect.
                if (arg0.getTag().toString().equals("0")) {
                    requestData("http://app.videoshop.example/collection/add.do",
                            4, false, 103, false);
                } else {
                    requestData("http://app.videoshop.example/collection/delete.do",
                            WHAT_DEL_COLLECTION, false, 103, false);

                }
            }
            break;

        // The three retry labels reload the detail. The not-found label instead closes the page.
        case R.id.pub_tv_load_not: // 重刷
        case R.id.pub_tv_wifi_not:
        case R.id.pub_tv_init_not:
            initData();
            break;
        case R.id.pub_tv_find_not:
            mActivity.finish();
            break;
        default:
            break;
        }
    }

    /**
     * Builds the form fields for a request code. The comment text, with newlines removed, and the
     * location are read from the views at request time, and unknown codes return null.
     */
    @Override
    public Map<String, String> onStart(int what) {

        String content = commentEdit.getText().toString().replace("\n", "");
        String location = sendLocationText.getText().toString();

        switch (what) {
        case 1:// 获取视频详情
            return MgrNet.getVideoNet().buildVideoIdParams(mContext, videoId);
        case 2:// 关注
            // Codes 2, 3 and 7 read video.uid. Their callers issue them only after the detail has
            // set video, either behind a uid check or from showVideoDetail.
            return MgrNet.getUserNet().buildConcernParams(mContext, video.uid);
        case 3:// 取消关注
            return MgrNet.getUserNet().buildConcernCheckParams(mContext, video.uid);
        case 4:// 收藏
            return MgrNet.getUserNet().buildCollectionParams(mContext, videoId, 3);
        case WHAT_DEL_COLLECTION:// 取消收藏
            return MgrNet.getUserNet().buildCollectionDeleteParams(mContext, videoId);
        case WHAT_ADD_TANMU:// 弹幕
            return MgrNet.getVideoNet().buildCommentVideoParams(mContext, videoId, content, 1000L, location);
        case WHAT_CHECK_OPER:// 关注及收藏状态
            return MgrNet.getUserNet().buildTopicTargetParams(mContext, video.uid, videoId);
        case WHAT_VIEWER_ADD:// 观看人数增加
            return MgrNet.getVideoNet().buildVideoAddParams(mContext, videoId);
        case WHAT_VIEWER_DEL:// 观看人数减少
            return MgrNet.getVideoNet().buildVideoRemoveParams(mContext, videoId);
        case WHAT_SHARE:// 分享
            return MgrNet.getKLAppNet().buildBareParams(mContext);
        case WHAT_ADD_COMMENT:// 评论
            return MgrNet.getVideoNet().buildPublishCommentParams(mContext, videoId, content, 1000L, location, keyTag);
        
        default:
            break;
        }

        return null;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    /**
     * An empty body only shows a toast. Otherwise the body is parsed into Result: a status other
     * than 0 is a failure, and any success first hides the warning and refresh layouts and then
     * branches on the request code.
     */
    @Override
    public void onSuccess(int what, String result, boolean isCache) {
        LogUtils.debug(TAG, " ====> result:{" + result + "}/what:{" + what + "}");

        if (Ex.String().isEmpty(result)) {
            ToastUtils.show(mActivity, R.string.content_tip_request_result_empty);

        } else {
            Result rst = Ex.T().getString2Cls(result, Result.class);

            if (rst == null || rst.status != 0) {
                if (rst == null) {
                    LogUtils.debug(TAG, " ====> 操作失败：net == null");
                } else {
                    LogUtils.debug(TAG, " ====> 操作失败：status:{" + rst.status + "}/message:{" + rst.message + "}");
                    ToastUtils.show(mActivity, rst.message);
                }

                // 网络异常处理
                switch (what) {
                // Only a failed detail request, code 1, changes the page, by showing the not-found
                // layout. Other failures end with the toast and the log.
                case 1:
                    showStatusLayout(findNotLayout);
                    break;
                default:
                    break;
                }

            } else {
                refreshLayout.setVisibility(View.GONE);
                warnLayout.setVisibility(View.GONE);
                switch (what) {
                case 1:// 视频详情
                    // rst.data is serialized back to JSON with Gson and then parsed into the typed
                    // class. The other data branches below do the same.
                    NetVideoDetail detail = Ex.T().getString2Cls(new Gson().toJson(rst.data),
                            NetVideoDetail.class);
                    if (detail != null) {
                        picHost = detail.picIp;
                        video = detail.video;
                        currentVideoId = detail.video.id;
                        keyTag = detail.video.keyTag;
                        // The server's id replaces the intent's id before the detail is shown, so
                        // later requests and the posted VideoIdEvent carry the server value.
                        videoId = currentVideoId;
                        showVideoDetail(detail.video);
                        BusUtils.post(new VideoIdEvent(videoId));
                    }
                    break;
                case 2:// 关注
                    ToastUtils.show(mActivity, R.string.content_tip_attention_success);
                    // Broadcasts the change so that other screens listening for this action can
                    // refresh their follow state.
                    Ex.Activity(mContext).sendBroadcast("live_broadcase_change_attention",
                            null);

                    attentionAddText.setBackgroundResource(R.drawable.btn_myattent_attented);
                    attentionAddText.setTag(R.id.content_user_attention_flag, "1");

                    break;
                case 3:// 取消关注
                    ToastUtils.show(mActivity, R.string.content_tip_attention_cannel_success);
                    Ex.Activity(mContext).sendBroadcast("live_broadcase_change_attention",
                            null);

                    attentionAddText.setBackgroundResource(R.drawable.btn_classroom_unattention);
                    attentionAddText.setTag(R.id.content_user_attention_flag, "0");
                    break;
                case 4:// 收藏
                    ToastUtils.show(mActivity, R.string.content_tip_collection_success);
                    normalCollectionText.setTag("1");
                    normalCollectionText.setBackgroundResource(R.drawable.btn_video_topstar_cur);
                    // The broadcast carries the video id, the video type and an add flag, so
                    // collection lists can insert the item. The remove branch sends the same
                    // fields with the remove flag.
                    Bundle addBundle = new Bundle();
                    addBundle.putString(FragmentMeCollection.EXTRA_ID, videoId);
                    addBundle.putInt(FragmentMeCollection.EXTRA_TYPE, FragmentMeCollection.TYPE_VIDEO);
                    addBundle.putInt(FragmentMeCollection.EXTRA_TYPE_COLLECTION, FragmentMeCollection.COLLECTION_ADD);
                    Ex.Activity(mContext).sendBroadcast(FragmentMeCollection.ACTION_ADD_COLLECTION, addBundle);
                    break;
                case WHAT_DEL_COLLECTION:// 取消收藏
                    ToastUtils.show(mActivity, R.string.content_tip_collection_cannel_success);
                    normalCollectionText.setTag("0");
                    normalCollectionText.setBackgroundResource(R.drawable.btn_video_topstar);
                    Bundle delBundle = new Bundle();
                    delBundle.putString(FragmentMeCollection.EXTRA_ID, videoId);
                    delBundle.putInt(FragmentMeCollection.EXTRA_TYPE, FragmentMeCollection.TYPE_VIDEO);
                    delBundle.putInt(FragmentMeCollection.EXTRA_TYPE_COLLECTION, FragmentMeCollection.COLLECTION_REMOVE);
                    Ex.Activity(mContext).sendBroadcast(FragmentMeCollection.ACTION_REMOVE_COLLECTION, delBundle);
                    break;
                case WHAT_ADD_TANMU:// 弹幕返回
                    NetResult retComment = Ex.T().getString2Cls(new Gson().toJson(rst.data),
                            NetResult.class);
                    // Without a returned comment id the branch stops early and leaves the text in
                    // the input, so nothing is inserted into the list.
                    if (retComment == null || Ex.String().isEmpty(retComment.commentId)) {
                        return;
                    }
                    ToastUtils.show(mActivity, R.string.content_tip_send_comment_success);
                    comment = new NetComment();
                    // Stored in seconds: for example, 5,250 ms becomes 5 through integer division.
                    comment.createTime = System.currentTimeMillis() / 1000;
                    // The content is read from the input before it is cleared two steps below.
                    // Reversing that order would insert an empty comment.
                    comment.content = commentEdit.getText().toString().replace("\n", "");
                    comment.location = sendLocationText.getText().toString();
                    comment.id = retComment.commentId;
                    comment.videoId = videoId;
                    comment.uid = KLApplication.getAdminUser().uid;

                    commentEdit.setText(emptyText);
                    Bundle bundleComment = new Bundle();
                    bundleComment.putParcelable(FragmentVideoComment.EXTRA_COMMENT_OBJECT, comment);
                    Ex.Activity(mActivity).sendBroadcast(FragmentVideoComment.ACTION_INSERT_COMMENT_ITEM,
                            bundleComment);

                    break;
                case WHAT_CHECK_OPER:
					NetOperMgr netOperMgr = Ex.T().getString2Cls(new Gson().toJson(rst.data),
							NetOperMgr.class);
					if (netOperMgr != null) {
						updateCollectionState(netOperMgr);
					}

					break;
				case WHAT_VIEWER_ADD:
					LogUtils.debug(TAG, " WHAT_GET_VIDEO_NEW_LOOK_ADD = 0");
					break;
				case WHAT_VIEWER_DEL:
					LogUtils.debug(TAG, " WHAT_GET_VIDEO_NEW_LOOK_DEL = 0");
					// A successful viewer-removal response closes the page.
					finish();
					break;
				case WHAT_SHARE:
					NetShareList list = Ex.T().getString2Cls(new Gson().toJson(rst.data),
							NetShareList.class);
					if (list != null && video != null) {
						NetShare share = list.qukWatchPC;
						share.dealNull();
						// Replaces the "[videoId]" placeholder in the share URL with the current
						// id. The share image is picHost joined to the video's picture path.
						share.url = share.url.replace("[videoId]", videoId);
						ShareUMeng.getInstance().shareAll(mActivity, video.title, video.content, picHost + video.pic,
								share.url, ShareBizController.SHARE_FOR_PC_PLAY, video.userInfo.nickname);
					}
					break;
                case WHAT_ADD_COMMENT:
                    ToastUtils.show(mActivity, R.string.content_tip_send_comment_success);
                    commentEdit.setText(emptyText);
                    break;
                default:
                    break;
                }
            }
        }

    }

    @Override
    public void onSuccess(int what, InputStream is, HashMap<String, String> headers,
            boolean isCache) {
    }

    @Override
    public void onError(int what, int error, String errorMessage) {
        // Status layouts appear only before the first detail load. Error code 600 picks the Wi-Fi
        // layout, and any other code picks the generic load-failure layout.
        if (!hasLoaded) {
            if (error == 600) {
                showStatusLayout(wifiNotLayout);
            } else {
                showStatusLayout(loadNotLayout);
            }
        }
        LogUtils.debug(TAG, "=e{" + error + "}/mesaage{" + errorMessage + "}/what{" + what + "}");
        ToastUtils.show(mActivity, R.string.content_tip_net_error);
    }

    @Override
    public void onReceiver(Intent intent) {
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resizes the frame and swaps the portrait and landscape control layouts for the new
        // orientation.
        applyOrientation(newConfig);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches not consumed by any view close the emoji panel when hideSoftInput reports true,
        // and then go through normal handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN && ActivityUtils.hideSoftInput(mActivity)) {
            emojiconLayout.setVisibility(View.GONE);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // Both emoji callbacks edit the comment input, so the emoji panel writes to the same text
        // the send button reads.
        EmojiconsFragment.backspace(commentEdit);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(commentEdit, emojicon);
    }

    private void loadDetail() {
        requestVideoDetail();
    }
    
    private void initVodMode() {
    }
    
    private void initLiveMode() {
    }
    
    /**
     * Integer arithmetic multiplies before it divides: a width of 1080 px gives 1080 × 3 / 5 = 648
     * px of height.
     */
    private void adjustVideoHeight() {
        LinearLayout.LayoutParams videoParams = (LinearLayout.LayoutParams) videoFrame
                .getLayoutParams();
        videoParams.height = getResources().getDisplayMetrics().widthPixels * 3 / 5;
        videoFrame.setLayoutParams(videoParams);
    }

    private void showVideoDetail(final NetVideo net) {
        // A null video shows the not-found layout only before the first load, so a later empty
        // result leaves a page that has already loaded untouched.
        if (net == null) {
            if (!hasLoaded) {
                showStatusLayout(findNotLayout);
            }
            return;
        }
        hasLoaded = true;
        // Registers a viewer with code 8 each time a detail is shown.
        requestData("http://app.videoshop.example/video/live/logNowViewers.do", WHAT_VIEWER_ADD,
                false, 103, false);
        net.dealNull();

        // Sets the default avatar first and then loads the remote one only when the publisher has
        // a head image path, so the default stays if that load fails.
        userIcon.setImageResource(R.drawable.avatar_shequ_left_unlogin);
        userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });

        if (net.userInfo != null && !Ex.String().isEmpty(net.userInfo.head_img_url)) {
            // The relative head path is joined to picHost and passed through ImageUrlHelper before
            // loading.
            String mark = picHost + net.userInfo.head_img_url;
            mark = ImageUrlHelper.getInstance().getUrl(mark);
            org.kymjs.kjframe.b_2.b().b(userIcon, mark,
                    R.drawable.avatar_shequ_left_unlogin,
                    R.drawable.avatar_shequ_left_unlogin);
        }

        KLApplication.setLevelBackground(levelText, net.userInfo.level);

        nickText.setText(net.userInfo.nickname);

        // Any non-zero is_master shows the rank badge, and 0 hides it.
        if (net.userInfo.is_master != 0) {
            rankIcon.setVisibility(View.VISIBLE);// 是否加V用户
        } else {
            rankIcon.setVisibility(View.GONE);
        }
        if (video.videoType == 2) {
            // publishTime is in seconds and is multiplied by a long 1000 to get milliseconds:
            // 1,500 becomes 1,500,000 ms.
            timeText.setText(TimeFormatter.getInstance().formatTime(net.publishTime * 1000l));
        } else {
            timeText.setText(TimeFormatter.getInstance().formatTime(net.publishTime * 1000l));
        }

        if (sourceType == TYPE_VOD) {
            // For VOD-provider videos, playback is started before any prompt and the portrait seek
            // bar and play icon are hidden. On mobile data the prompt's continue button resumes
            // the player.
            if (video.provider == PROVIDER_VOD) {
                initPlayerViews();
                showVideoTitle(net.title);
                playVideoPath(net.id, net.title);
                normalSeekBar.setVisibility(View.GONE);
                normalPlayIcon.setVisibility(View.GONE);
                if (!ActivityUtils.isWifi(mContext)) {
                    KLDialog.getInstance(mActivity).showSelectDialog(
                            Ex.Android(mContext).string(R.string.content_tip_play_2g_3g_is),
                            Ex.Android(mContext).string(R.string.layout_continue),
                            Ex.Android(mContext).string(R.string.layout_cannel),
                            new AKLDialogListener() {
                                @Override
                                public void onDialogResult(String result) {
                                    if (KLDialog.LEFT.equals(result)) {
                                        videoPlayerView.resume();
                                    }
                                }
                            });
                }
            }
            if (video.provider == PROVIDER_LIVE) {
                // For live-provider videos on mobile data, the player views, the task, the
                // playback and the menu are all set up only after the user continues, and
                // cancelling closes the page.
                if (!ActivityUtils.isWifi(mContext)) {
                    KLDialog.getInstance(mActivity).showSelectDialog(
                            Ex.Android(mContext).string(R.string.content_tip_play_2g_3g_is),
                            Ex.Android(mContext).string(R.string.layout_continue),
                            Ex.Android(mContext).string(R.string.layout_cannel),
                            new AKLDialogListener() {
                                @Override
                                public void onDialogResult(String result) {
                                    if (KLDialog.LEFT.equals(result)) {
                                        initPlayerViews();
                                        createHideTask();
                                        playVideoPath(net.tapeId, net.title);
                                        createDefinitionMenu();
                                    }
                                    if (KLDialog.RIGHT.equals(result)) {
                                        mActivity.finish();
                                    }
                                }
                            });
                } else {
                    initPlayerViews();
                    createHideTask();
                    playVideoPath(net.tapeId, net.title);
                    createDefinitionMenu();
                }
            }
        }

        // Live sources follow the same order as live-provider VOD: player views, then the hide
        // task, then playback, then the menu, which the menu's button needs.
        if (sourceType == TYPE_LIVE) {
            if (!ActivityUtils.isWifi(mContext)) {
                KLDialog.getInstance(mActivity).showSelectDialog(
                        Ex.Android(mContext).string(R.string.content_tip_play_2g_3g_is),
                        Ex.Android(mContext).string(R.string.layout_continue),
                        Ex.Android(mContext).string(R.string.layout_cannel),
                        new AKLDialogListener() {
                            @Override
                            public void onDialogResult(String result) {
                                if (KLDialog.LEFT.equals(result)) {
                                    initPlayerViews();
                                    createHideTask();
                                    playVideoPath(net.tapeId, net.title);
                                    createDefinitionMenu();
                                }
                                if (KLDialog.RIGHT.equals(result)) {
                                    mActivity.finish();
                                }
                            }
                        });
            } else {
                initPlayerViews();
                createHideTask();
                playVideoPath(net.tapeId, net.title);
                createDefinitionMenu();
            }
        }
        // 延时隐藏控制面板
        scheduleHideVideoLayout(HIDE_DELAY);
        // Always opens the comment tab after loading. switchTab needs video to be set, and it is
        // by this point.
        currentTab = 1;
        switchTab(currentTab);
        updateTabState(currentTab);

        // 是否关注过
        if (KLApplication.isLoggedIn()) {
            requestData("http://app.videoshop.example/cy/check.do",
                    WHAT_CHECK_OPER, false, 103, false);
        }
    }

    /**
     * Resets both buttons to the unset state and then applies each flag that equals 1, so any
     * other value leaves its button unset.
     */
    private void updateCollectionState(NetOperMgr netOperMgr) {
        if (netOperMgr != null) {
			normalCollectionText.setTag("0");
			normalCollectionText.setBackgroundResource(R.drawable.btn_video_topstar);
            attentionAddText.setBackgroundResource(R.drawable.btn_classroom_unattention);
            attentionAddText.setTag(R.id.content_user_attention_flag, "0");
            
			if (netOperMgr.isCollected == 1) {
				normalCollectionText.setTag("1");
				normalCollectionText
						.setBackgroundResource(R.drawable.btn_video_topstar_cur);
			}

			if (netOperMgr.isConcern == 1) {
				attentionAddText.setBackgroundResource(R.drawable.btn_myattent_attented);
				attentionAddText.setTag(R.id.content_user_attention_flag, "1");
			}
        }
    }

    final boolean isLandscape() {
        // Any orientation other than portrait, including an undefined one, counts as landscape
        // here.
        return Configuration.ORIENTATION_PORTRAIT != getResources().getConfiguration().orientation;
    }

    /**
     * Landscape sets the fullscreen flag and fills the screen height. Portrait clears the flag and
     * uses three fifths of the width, so a width of 1080 gives 648. The width is always the screen
     * width.
     */
    private void applyOrientation(Configuration newConfig) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        LinearLayout.LayoutParams videoParams = (LinearLayout.LayoutParams) videoFrame
                .getLayoutParams();
        videoParams.width = dm.widthPixels;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            videoParams.height = dm.heightPixels;
            enterLandscape();

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            videoParams.height = (int) (videoParams.width * 3.0f / 5.0f);
            enterPortrait();
        }

        videoFrame.setLayoutParams(videoParams);
    }

    private void enterPortrait() {
        normalVideoLayout.setVisibility(View.VISIBLE);
        landVideoLayout.setVisibility(View.GONE);
        scheduleHideVideoLayout(HIDE_DELAY);
        // Requesting sensor orientation lets device rotation change the layout again after a
        // forced portrait or landscape request.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * Shows the landscape layout in place of the portrait one and queues MSG_HIDE_CONTROLS to hide
     * the player controls after ten seconds.
     */
    private void enterLandscape() {
        normalVideoLayout.setVisibility(View.GONE);
        landVideoLayout.setVisibility(View.VISIBLE);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        new RelativeLayout.LayoutParams(dm.widthPixels, dm.heightPixels);
        scheduleHideControls(HIDE_DELAY);
    }

    private void resetUi() {
    }

    private void releaseUi() {
    }

    /**
     * Each call queues another delayed message without removing earlier ones, so the overlay hides
     * at the first deadline that expires.
     */
    private void scheduleHideVideoLayout(long delay) {
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_NORMAL, delay);
    }

    private void scheduleHideControls(long delay) {
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, delay);
    }

    /**
     * Builds each tab's fragment on first use with its arguments and caches it under the tab
     * number as a string. Later switches show the cached fragment and hide the current one.
     */
    private void switchTab(int pos) {
        KLBaseFragment targe = null;
        if (fragmentCache == null) {
            fragmentCache = new HashMap<String, KLBaseFragment>();
        }
        if (fragmentCache.containsKey("" + pos)) {
            targe = fragmentCache.get("" + pos);
        }
        if (targe == null) {
            if (pos == TAB_SHOP) {
                targe = new FragmentVideoShop();
                Bundle bun = new Bundle();
                bun.putParcelable(FragmentVideoShop.EXTRA_SHOP, video);
                bun.putString(FragmentVideoShop.EXTRA_PIC_IP, picHost);
                targe.setArguments(bun);
            }
            if (pos == TAB_COMMENT) {
                targe = new FragmentVideoComment();
                Bundle bun = new Bundle();
                LogUtils.debug(TAG, " switchFragment description = " + video.content);
                bun.putString(FragmentVideoComment.EXTRA_ID, video.id);
                bun.putString(FragmentVideoComment.EXTRA_CONTENT, video.content);
                bun.putString(FragmentVideoComment.EXTRA_PLAY_NUM, video.watchNum + "");
                String createTime;
                // The publish time in seconds becomes milliseconds and is formatted with the
                // year-month-day pattern. Both branches produce the same string.
                String firstTime = TimeFormatter.getInstance().format(video.publishTime * 1000l,
                        "yyyy年MM月dd日");
                if (video.type == 2) {
                    createTime = TimeFormatter.getInstance().format(video.publishTime * 1000l,
                            "yyyy年MM月dd日");
                } else {

                    createTime = firstTime;
                }
                bun.putString(FragmentVideoComment.EXTRA_CREATE_TIME, createTime);
                targe.setArguments(bun);
            }
            fragmentCache.put("" + pos, targe);
        }
        // Nothing is committed when the target is already current or the activity is finishing.
        // commitAllowingStateLoss lets the swap go through even after the state has been saved.
        if (currentFragment != targe && mActivity != null && !mActivity.isFinishing()) {
            FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager()
                    .beginTransaction();

            if (targe != null && targe.isAdded()) {
                fragmentTransaction.show(targe).hide(currentFragment).commitAllowingStateLoss();
            } else {
                // The first fragment is added with nothing to hide. Later additions also hide the
                // current one, so only one tab is visible at a time.
                if (currentFragment == null) {
                    fragmentTransaction.add(R.id.avd_fl_content, targe).commitAllowingStateLoss();
                } else {
                    fragmentTransaction.add(R.id.avd_fl_content, targe)
                            .hide(currentFragment)
                            .commitAllowingStateLoss();
                }
            }
            currentFragment = targe;
        }
    }

    /**
     * Shows the refresh and warning containers with exactly one child layout visible. While the
     * warning is up, onBackPressed closes the page directly.
     */
    private void showStatusLayout(RelativeLayout cur) {
        refreshLayout.setVisibility(View.VISIBLE);
        warnLayout.setVisibility(View.VISIBLE);
        findNotLayout.setVisibility(View.GONE);
        initNotLayout.setVisibility(View.GONE);
        wifiNotLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadNotLayout.setVisibility(View.GONE);
        cur.setVisibility(View.VISIBLE);
    }

    public void fullScroll() {
        LogUtils.debug(TAG, " fullScroll = 0");
        if (currentFragment instanceof FragmentVideoShop) {
        }
        if (currentFragment instanceof FragmentVideoComment) {
        }
    }

    /**
     * Clears both tab indicators and colours first and then highlights the selected one, so
     * exactly one tab looks selected when pos is 1 or 2.
     */
    private void updateTabState(int pos) {
        videoTabLine.setVisibility(View.INVISIBLE);
        shopTabLine.setVisibility(View.INVISIBLE);
        videoTabText.setTextColor(Ex.Android(mContext).resources()
                .getColor(R.color.kl_tab_sel_no));
        shopTabText.setTextColor(Ex.Android(mContext).resources().getColor(R.color.kl_tab_sel_no));

        if (pos == 1) {
            videoTabLine.setVisibility(View.VISIBLE);
            videoTabText.setTextColor(Ex.Android(mContext).resources()
                    .getColor(R.color.kl_tab_sel_ed));
        }
        if (pos == 2) {
            shopTabLine.setVisibility(View.VISIBLE);
            shopTabText.setTextColor(Ex.Android(mContext).resources()
                    .getColor(R.color.kl_tab_sel_ed));
        }
    }

    /**
     * Looks up the player's own controls in the layout. The panel toggles, the seek sync, the
     * buffering callback and the menus all use these fields, so this must run first.
     */
    final void initPlayerViews() {
        playButton = (ImageView) findViewById(R.id.btnPlay);
        backPlayListButton = (ImageView) findViewById(R.id.backPlayList);
        bufferProgressBar = (ProgressBar) findViewById(R.id.bufferProgressBar);
        videoIdText = (TextView) findViewById(R.id.videoIdText);
        playDurationText = (TextView) findViewById(R.id.playDuration);
        videoDurationText = (TextView) findViewById(R.id.videoDuration);
        // Both time labels start at the string ParamsUtil builds for zero milliseconds.
        playDurationText.setText(ParamsUtil.millsecondsToStr(0));
        videoDurationText.setText(ParamsUtil.millsecondsToStr(0));
        screenSizeButton = (Button) findViewById(R.id.playScreenSizeBtn);
        definitionButton = (Button) findViewById(R.id.definitionBtn);
        subtitleButton = (Button) findViewById(R.id.subtitleBtn);

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeSeekBar = (VerticalSeekBar) findViewById(R.id.volumeSeekBar);
        // 设置滑块偏移
        volumeSeekBar.setThumbOffset(2);
        // The volume bar runs from 0 to the stream's maximum and starts at the current volume, so
        // a progress value is a volume index.
        volumeSeekBar.setMax(maxVolume);
        volumeSeekBar.setProgress(currentVolume);
        volumeSeekBar.setOnSeekBarChangeListener(volumeListener);

        progressSeekBar = (SeekBar) findViewById(R.id.skbProgress);
        progressSeekBar.setOnSeekBarChangeListener(seekListener);

        playerTopLayout = (LinearLayout) findViewById(R.id.playerTopLayout);
        volumeLayout = (LinearLayout) findViewById(R.id.volumeLayout);
        playerBottomLayout = (RelativeLayout) findViewById(R.id.playerBottomLayout);

        playButton.setOnClickListener(clickListener);
        backPlayListButton.setOnClickListener(clickListener);
        screenSizeButton.setOnClickListener(clickListener);
        definitionButton.setOnClickListener(clickListener);
        subtitleButton.setOnClickListener(clickListener);

        subtitleText = (TextView) findViewById(R.id.subtitleText);
    }

    final void createHideTask() {
        // The task posts MSG_LIVE_LIMIT through mHandler, because it runs on the Timer thread.
        hideTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(MSG_LIVE_LIMIT);
            }
        };
    }

    private void showVideoTitle(String title) {
        normalShareText.setVisibility(View.VISIBLE);
        normalBackText.setBackgroundResource(R.drawable.btn_video_live_vertical_back);
        videoIdText.setText(title);
    }

    /**
     * Resets isPlaying and the loaded flag before handing videoPath to the player, so the play
     * toggle starts from the not-playing state.
     */
    private void playVideoPath(String id, String title) {
        isPlaying = false;
        videoIdText.setText(title);
        videoLoaded = false;

        // 播放视频
        videoPlayerView.setVideoPath(videoPath);
    }

    /**
     * Offers the screenModeNames items on the definition button. A selection shows its text on the
     * button and resizes the video view.
     */
    final void createDefinitionMenu() {
        definitionMenu = new PopMenu(this, R.drawable.popdown, screenMode);

        definitionMenu.addItems(screenModeNames);
        definitionMenu.setOnItemClickListener(new PopMenu.OnMenuItemClickListener() {
            public void onMenuItemClick(CharSequence item) {
                RelativeLayout.LayoutParams layoutParams = null;

                if (TextUtils.isEmpty(item)) {
                    return;
                }

                // "满屏" and "100%" both choose the full mode, and "75%" and "50%" both choose the
                // small mode. An item matching none of them leaves the layout unchanged.
                if (0 == item.toString().compareTo("满屏")) {
                    definitionButton.setText(item);
                    layoutParams = createVideoLayoutParams(SCREEN_MODE_FULL);
                }

                if (0 == item.toString().compareTo("100%")) {
                    definitionButton.setText(item);
                    layoutParams = createVideoLayoutParams(SCREEN_MODE_FULL);
                }

                if (0 == item.toString().compareTo("75%")) {
                    definitionButton.setText(item);
                    layoutParams = createVideoLayoutParams(SCREEN_MODE_SMALL);
                }

                if (0 == item.toString().compareTo("50%")) {
                    definitionButton.setText(item);
                    layoutParams = createVideoLayoutParams(SCREEN_MODE_SMALL);
                }

                if (null != layoutParams) {
                    videoPlayerView.setLayoutParams(layoutParams);
                }
            }
        });
    }

    /**
     * Records the mode and returns params sized to the default display: a 1920×1080 display gives
     * 1920×1080 for either mode.
     */
    final RelativeLayout.LayoutParams createVideoLayoutParams(int screen) {
        screenMode = screen;
        RelativeLayout.LayoutParams layoutParams = null;

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();

        layoutParams = new RelativeLayout.LayoutParams(width, height);

        return layoutParams;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mediaPlayer, int percent) {
        // The buffered percentage is shown as secondary progress on both bars. The first update
        // also hides the buffering spinner.
        progressSeekBar.setSecondaryProgress(percent);
        normalSeekBar.setSecondaryProgress(percent);
        // 隐藏缓存进度框
        bufferProgressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // For live sources, and VOD sources from the live provider, a volume key syncs the
        // vertical bar with the stream volume and shows the top controls while playing. The event
        // is always passed on, so the system still changes the volume.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP)
                && (sourceType == TYPE_LIVE || (sourceType == TYPE_VOD && video != null && video.provider == PROVIDER_LIVE))
                && audioManager != null) {
            int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (currentVolume != streamVolume) {
                currentVolume = streamVolume;
                volumeSeekBar.setProgress(currentVolume);
            }
            if (isPlaying) {
                setTopAndBottomVisible(View.VISIBLE, true);
            }
        }

        return super.dispatchKeyEvent(event);
    }

    private void setTopAndBottomVisible(final int show, boolean and) {
        // The top bar follows every call, but the bottom bar and the volume column change only for
        // live sources.
        controlsVisible = and;
        playerTopLayout.setVisibility(show);
        if (sourceType == TYPE_LIVE) {
            playerBottomLayout.setVisibility(show);
            volumeLayout.setVisibility(show);
        }
    }

    private void setAllControlsVisible(final int show, boolean and) {
        // Unlike setTopAndBottomVisible, this changes all three areas regardless of the source
        // type.
        controlsVisible = and;
        playerTopLayout.setVisibility(show);
        playerBottomLayout.setVisibility(show);
        volumeLayout.setVisibility(show);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so that share flows started from this page can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles the detail request posted with code 18 and maps its response onto the NetVideo
     * fields that showVideoDetail and switchTab read.
     */
    class PcResponseListener extends AbStringHttpResponseListener {

        // 获取数据成功会调用这里
        @Override
        public void onSuccess(int statusCode, int what, String content) {
            switch (what) {
            case 18: // 视频详情

                VideoDetailBean videoDetail = VideoDetailBean.parser(content);
                if (videoDetail != null) {
                    // Only the status "0" counts as success. A successful response with no data
                    // shows its message instead.
                    if (videoDetail.getStatus().equals("0")) {
                        if (videoDetail.getData() != null) {
                            VideoDetailBean.VideoDeatilData data = videoDetail.getData();

                            VideoLiveVideos vod = data.getVideo();
                            picHost = data.getPicIp();
                            video = new NetVideo();
                            // Provider 1 is PROVIDER_VOD, so for a VOD source showVideoDetail
                            // starts playback immediately.
                            video.provider = 1;
                            video.id = vod.get_id();
                            video.content = vod.getDescription();
                            // A non-numeric watch count becomes 0: "42" gives 42 and "abc" gives
                            // 0.
                            video.watchNum = Ex.String().isNumber(vod.getWatchCount()) ? Integer.parseInt(vod.getWatchCount()) : 0;
                            video.title = vod.getTitle();
                            video.pic = vod.getPic();
                            video.uid = vod.getUid();
                            video.products = vod.getProducts();

                            currentVideoId = vod.get_id();
                            video.publishTime = vod.getCreateTimeLong();
                            // This response carries no key tag, so regular comments are sent with
                            // an empty one.
                            keyTag = "";
                            videoId = currentVideoId;

                            NetUserInfo useInfo = new NetUserInfo();
                            useInfo.nickname = vod.getNickname();
                            useInfo.head_img_url = vod.getHeadUrl();
                            useInfo.level = vod.getLevel();
                            useInfo.is_master = vod.getIsMaster();
                            video.userInfo = useInfo;

                            showVideoDetail(video);
                            BusUtils.post(new VideoIdEvent(videoId));
                        } else {
                            ToastUtils.show(mContext, videoDetail.getMessage());
                        }
                    }
                }
                break;
            default:
                break;
            }
        }

        // 开始执行前
        @Override
        public void onStart(int what) {
        }

        // 完成后调用，失败，成功
        @Override
        public void onFinish(int what) {
        }

        // 失败，调用
        @Override
        public void onFailure(int statusCode, int what, String content, Throwable error) {
            // Like onError, a failure shows the load-failure layout only while nothing has been
            // loaded.
            if (!hasLoaded) {
                showStatusLayout(loadNotLayout);
            }
        }
    }

    /**
     * Posts the logged-in user's uid and the current videoId under request code 18, which
     * PcResponseListener matches.
     */
    private void requestVideoDetail() {
        AbRequestParams params = new AbRequestParams();
        params.put("uid", KLApplication.getAdminUser().uid);
        params.put("videoId", videoId);
        httpUtil.post("http://app.videoshop.example/qukVideo/detail.do", 18, params,
                new PcResponseListener());
    }

}
