/*
 * Shows a recorded video with its uploader's profile, a comment tab and a shop tab, plus follow,
 * favorite, share and comment actions. initIntentData reads the video id, type and path. initViews
 * wires the listeners, and initData posts the detail request, whose PcResponseListener builds a
 * NetVideo and passes it to bindVideoInfo. bindVideoInfo fills the header, starts the player
 * (after a mobile-data prompt in some branches) and opens the comment tab. Other actions call
 * request with a what code; onStart(what) builds that code's parameters and onSuccess/onError
 * handle its reply. A Timer drives progressHandler once a second, controls hide through delayed
 * messages to handleMessage, and onPause/onResume save and restore position and orientation.
 */
package com.dalbero.app.ui.video;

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
import android.os.PowerManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.media.player.sdk.error.ErrorCode;
import com.media.player.sdk.state.PageState;
import com.dalbero.app.R;
import com.dalbero.app.event.VideoIdEvent;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.util.LocationHelper;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.callback.KLDialogCallback;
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
import com.dalbero.app.ui.me.MeDetailActivity;
import com.dalbero.app.widget.KLDialog;
import com.dalbero.app.widget.KLTittleBar;
import com.dalbero.app.widget.VideoPlayerView;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.EventBusUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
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

/**
 * One instance acts as its own click, network, broadcast, buffering and emoji-keyboard listener,
 * so all view state lives in this object; the network and receiver callbacks are registered in
 * initIntentData through setCallbacks.
 */
public class PcVideoPlayBackActivity extends KLBaseSwipeBackActivity implements
        OnClickListener,
        ExNetIble,
        ExReceiverIble, IMediaPlayer.OnBufferingUpdateListener, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    private static final int STATE_LOADING = 5;
    private static final int STATE_READY = 6;
    private static final int STATE_PLAYING = 7;
    private static final int STATE_PAUSED = 8;
    private static final int STATE_ERROR = 9;
    private static final int STATE_ENDED = 10;
    private static final int STATE_IDLE = 11;
    /**
     * What codes for mHandler, dispatched in handleMessage. The two hide codes are posted with
     * HIDE_DELAY_MS, so controls disappear 10000 ms (ten seconds) after they are scheduled.
     */
    private static final int MSG_HIDE_NORMAL_CONTROLS = 1001;
    private static final int MSG_HIDE_CONTROLS = 1002;
    private static final int MSG_ENABLE_DEFINITION = 1003;
    private static final int MSG_SHOW_NUMBERS_TIP = 1004;
    private static final long HIDE_DELAY_MS = 10000L;

    /**
     * 视频, 商家tab
     */
    public static final int TAB_COMMENT = 1;
    /**
     * switchTab and updateTabSelection branch on these values, and fragmentCache stores them as
     * strings, so TAB_SHOP is cached under "2".
     */
    public static final int TAB_SHOP = 2;
    private static final int SOURCE_PRIMARY = 1;
    private static final int SOURCE_SECONDARY = 2;
    /**
     * screenMode starts at SCREEN_NORMAL and is given to PopMenu as its initial item; after a menu
     * pick, getScreenLayoutParams stores the picked index (0 to 3) in the same field.
     */
    private static final int SCREEN_NORMAL = 1;
    private static final int SCREEN_FULL = 2;
    private static final int SCREEN_CROP = 3;
    private static final int SCREEN_STRETCH = 4;
    /**
     * Every extra key below is this simple name plus a suffix, so callers must build intents from
     * these constants rather than literal strings.
     */
    public static final String TAG = PcVideoPlayActivity.class
            .getSimpleName();
    public static final String EXTRA_VIDEO_ID = TAG + "intent_id";
    public static final String EXTRA_VIDEO_TYPE = TAG + "intent_type";
    public static final String EXTRA_VIDEO_PATH = TAG + "intent_path";

    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;

    @ViewInject(R.id.avd_fl_video)
    private FrameLayout videoFrame;

    @ViewInject(R.id.avd_rl_content)
    private RelativeLayout contentLayout;

    // 视频信息
    @ViewInject(R.id.avd_ri_icon)
    private RoundedImageView userIcon;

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

    // 竖屏
    @ViewInject(R.id.avd_rl_video_normal)
    RelativeLayout normalVideoLayout;

    @ViewInject(R.id.avd_rl_n_top)
    private RelativeLayout normalTopLayout;

    @ViewInject(R.id.avd_rl_n_bottom)
    private RelativeLayout normalBottomLayout;

    // 顶部控制条
    @ViewInject(R.id.avd_tv_n_back)
    private TextView backText;

    @ViewInject(R.id.avd_tv_n_share)
    private TextView shareText;

    @ViewInject(R.id.avd_tv_n_collection)
    private TextView collectionText;

    // 底部控制条
    @ViewInject(R.id.avd_iv_n_play)
    ImageView normalPlayIcon;

    @ViewInject(R.id.avd_sb_n_video)
    SeekBar normalSeekBar;

    @ViewInject(R.id.avd_tv_n_full_screen)
    private TextView fullScreenText;

    // 横屏
    @ViewInject(R.id.avd_rl_video_land)
    private RelativeLayout landVideoLayout;

    @ViewInject(R.id.avd_tv_tanmu)
    private TextView danmakuText;

    @ViewInject(R.id.avd_et_comment)
    private EmojiconEditText commentEdit;

    @ViewInject(R.id.avd_tv_send_comment)
    private TextView sendCommentText;

    @ViewInject(R.id.avd_tv_send_location)
    private TextView sendLocationText;

    // 评论区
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

    /**
     * 加载失败
     */
    @ViewInject(R.id.avd_rl_warn)
    private RelativeLayout warnLayout;

    @ViewInject(R.id.pub_ll_refresh)
    private LinearLayout refreshLayout;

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
     * Assigned from the detail response and null until it arrives; the share, follow and comment
     * paths check it before use.
     */
    NetVideo video;
    private NetComment comment;

    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    /**
     * Written in onPause from the player position and used as the seek target in onResume, so
     * playback resumes where it stopped; 0 on the first resume.
     */
    private int lastPlayPosition = 0;

    /**
     * Set in bindVideoInfo once a non-null video arrives. While it is false, network failures
     * replace the page with a status layer; afterwards they just log and toast.
     */
    private boolean videoLoaded;

    private int defaultControlMode = 1;
    private boolean loadStarted;

    private boolean isLive;

    private boolean isSeeking;
    private boolean dataInitialized;
    /**
     * Set when onPause forces portrait from landscape, so that onResume can rotate back and then
     * clear it.
     */
    private boolean restoreLandscape;
    String videoId;
    /**
     * Image host prefix returned with the detail data; the avatar, share image and shop fragment
     * prepend it to relative image paths, so it must be set before bindVideoInfo runs.
     */
    private String picHost;
    /**
     * Sent with the what 11 comment parameters; the detail-response path in PcResponseListener
     * sets it to an empty string.
     */
    private String keyTag;

    VideoPlayerView player;
    /**
     * Chooses the playback branch in initViews, bindVideoInfo, onClick and onDestroy. If the
     * intent has no type extra the field stays 0 and none of the type-1 or type-2 branches run.
     */
    int videoType;
    /**
     * Source handed to the player in startPlayback.
     */
    private String videoPath;

    @Override
    protected int getLayoutResId() {
        // Adds FLAG_KEEP_SCREEN_ON to the window here, before the layout id is returned, so the
        // screen stays on for the whole activity alongside the wake lock.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return R.layout.activity_pc_play_detail;
    }

    @Override
    protected void initIntentData() {

        // Registers this activity for network and broadcast callbacks; this has to happen before
        // any request call, or onStart/onSuccess would not be reached for this page.
        setCallbacks(this, this);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(EXTRA_VIDEO_ID)) {
            videoId = intent.getStringExtra(EXTRA_VIDEO_ID);
        }

        if (intent != null && intent.hasExtra(EXTRA_VIDEO_TYPE)) {
            // Read only when the extra is present, so the default of 2 is not used when the extra
            // is absent.
            videoType = intent.getIntExtra(EXTRA_VIDEO_TYPE, 2);
        }

        if (intent != null && intent.hasExtra(EXTRA_VIDEO_PATH)) {
            videoPath = intent.getStringExtra(EXTRA_VIDEO_PATH);
        }
    }

    /**
     * 当前fragment
     */
    private int tabIndex;
    private KLBaseFragment currentFragment;
    /**
     * Created lazily in switchTab; each tab's fragment is built once, with the video as it was at
     * that first switch, and reused afterwards.
     */
    private Map<String, KLBaseFragment> fragmentCache;

    @Override
    protected void handleMessage(int what, Message msg) {
        // Runs messages posted to mHandler: re-enabling the definition button, the viewer-count
        // tip dialog, and the delayed hiding of portrait and landscape controls.
        switch (what) {
            // Posted 5000 ms after the definition menu opens, so the button cannot reopen the menu
            // during those five seconds.
            case MSG_ENABLE_DEFINITION:
                definitionButton.setEnabled(true);
                break;
            // The tip's callback returns early with no video id, finishes straight away when
            // offline, and otherwise sends what 9, whose success handler finishes the activity
            // after logging the viewer's exit.
            case MSG_SHOW_NUMBERS_TIP:
                bufferProgress.setVisibility(View.GONE);
                KLDialog.getInstance(mActivity).showCancelableWarnDialog(Ex.Android(mContext).string(R.string.content_tip_live_video_numbers), false, new KLDialogCallback() {
                    @Override
                    public void onResult(int position) {
                        if (Ex.String().isEmpty(videoId))
                            return;
                        if (!ActivityUtils.isNetworkConnected(mContext)) {
                            finish();
                        } else {
                            request("http://app.service.example/video/live/logNowViewers.do", 9, false, 103, false);
                        }
                    }
                });
                break;
            // Hides only the portrait control layer; the landscape controls are handled by
            // MSG_HIDE_CONTROLS.
            case MSG_HIDE_NORMAL_CONTROLS:
                // 竖屏
                normalVideoLayout.setVisibility(View.GONE);
                break;
            case MSG_HIDE_CONTROLS:
                setControlsVisible(View.GONE, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A visible warn layer means no video is showing, so back closes the page; in landscape,
        // back first returns to portrait and a second press closes the page.
        if (warnLayout.getVisibility() == View.VISIBLE) {
            finish();
        } else {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else
                finish();
        }
    }

    @Override
    public void onResume() {
        // Acquired here and released in onPause, so the pair stays balanced across each
        // resume/pause cycle.
        wakeLock.acquire();
        if (resumedFromPause) {
            resumedFromPause = false;
            // Restores the pause icon on both play buttons when playback had started, so the icons
            // match the player after resumePlayback below.
            if (videoStarted) {
                playButton.setImageResource(R.drawable.btn_pause);
                normalPlayIcon.setImageResource(R.drawable.btn_pause);
            }
        } else if (wasPlayingBeforePause != null && wasPlayingBeforePause && videoStarted) {
            playButton.setImageResource(R.drawable.btn_pause);
            normalPlayIcon.setImageResource(R.drawable.btn_pause);
        }
        super.onResume();
        // Undoes the forced portrait from onPause: the activity goes back to landscape when it was
        // in landscape before pausing.
        if (restoreLandscape) {
            if (!isLandscape()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
        // Seeks before resumePlayback so playback continues from the position saved in onPause.
        player.seekTo(lastPlayPosition);
        restoreLandscape = false;
        player.resumePlayback();
    }

    @Override
    public void onPause() {
        // Releases the wake lock taken in onResume; the position is read before player.pause
        // below.
        wakeLock.release();
        // Leaving in landscape forces portrait and records restoreLandscape so onResume can rotate
        // back.
        if (isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            restoreLandscape = true;
        }
        lastPlayPosition = player.getCurrentPosition();
        super.onPause();
        player.pause();
    }

    @Override
    protected void onDestroy() {
        // Marks the shared page state as DETAIL as this screen goes away.
        PageState.current = PageState.Page.DETAIL;
        if (videoType == 1) {
            if (video != null && video.provider == 1) {
            }
            if (video != null && video.provider == 2) {
                // Stops the progress task and drops pending player-error messages, then dismisses
                // any open error dialog so it is not left attached to a destroyed window.
                if (progressTask != null)
                    progressTask.cancel();
                errorHandler.removeCallbacksAndMessages(null);
                errorHandler = null;
                if (errorDialog != null)
                    errorDialog.dismiss();
            }
        }
        if (videoType == 2) {
            if (progressTask != null)
                progressTask.cancel();
            if (errorHandler != null)
                errorHandler.removeCallbacksAndMessages(null);
            errorHandler = null;
            if (errorDialog != null)
                errorDialog.dismiss();
        }
        // Clearing videoStarted stops any TimerTask run that is still under way from posting
        // another progress message, and cancel ends the timer's thread.
        videoStarted = false;
        progressTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Rapid repeated clicks are rejected with a toast before any action, and the keyboard is
        // hidden before each handled click.
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(mActivity, R.string.content_tip_is_fast);
            return;
        }
        ActivityUtils.hideKeyboard(mActivity);
        switch (view.getId()) {
            // 加关注
            case R.id.avd_tv_attention_add:
                // Following needs a login. The view's attention-flag tag reads "0" when not
                // following, which sends what 2 (add), and anything else sends what 3 (delete);
                // onSuccess flips the tag so the next click does the opposite.
                if (!KLApplication.isLoggedIn()) {
                    KLApplication.startLogin(mActivity, TAG);
                    return;
                }
                if (video != null && video.uid != null) {
                    if (view.getTag(R.id.content_user_attention_flag).toString().equals("0")) {
                        request("http://app.service.example/concern/add.do", 2, false, 103, false);
                    } else {
                        request("http://app.service.example/concern/delete.do", 3, false, 103, false);
                    }
                }
                break;
            // 视频评论
            case R.id.avd_rl_comment:
                // Switching runs only when the clicked tab differs from tabIndex, so repeated
                // clicks on the open tab do nothing.
                if (tabIndex != TAB_COMMENT) {
                    tabIndex = TAB_COMMENT;
                    switchTab(tabIndex);
                    updateTabSelection(tabIndex);
                }
                break;
            // 商家
            case R.id.avd_rl_shop:
                if (tabIndex != TAB_SHOP) {
                    tabIndex = TAB_SHOP;
                    switchTab(tabIndex);
                    updateTabSelection(tabIndex);
                }
                break;
            // 表情选择
            case R.id.avd_tv_tanmu:
                if (emojiconLayout.getVisibility() == View.VISIBLE)
                    emojiconLayout.setVisibility(View.GONE);
                else {
                    emojiconLayout.setVisibility(View.VISIBLE);
                }
                break;
            // 发表评论
            case R.id.avd_tv_send_comment:
                // Newlines are stripped before the checks: the login, an empty comment and a
                // length over 300 characters all stop here, so a 301-character comment is
                // rejected. onStart reads the edit text again to build the parameters.
                emojiconLayout.setVisibility(View.GONE);
                final String content = commentEdit.getText().toString().replace("\n", "");
                if (!KLApplication.isLoggedIn()) {
                    KLApplication.startLogin(mActivity, TAG);
                    return;
                }
                if (Ex.String().isEmpty(content)) {
                    ToastUtils.show(mActivity, R.string.content_tip_not_empty_content);
                    return;
                }
                if (content.length() > 300) {
                    ToastUtils.show(mActivity, R.string.content_tip_long_content);
                    return;
                }
                // Type 2, or type 1 with provider 2, posts what 6 and gets a locally inserted
                // comment on success; other type-1 videos post what 11. A video built by
                // PcResponseListener has provider 1, so with type 1 it takes the what 11 path.
                if (videoType == 2 || (videoType == 1 && video != null && video.provider == 2)) {
                    request("http://app.service.example/video/addNoPushComment.do", 6, false, 103, false);
                } else if (videoType == 1) {
                    request("http://app.service.example/video/addComment.do", 11, false, 103, false);
                }
                break;
            // 全屏
            case R.id.avd_tv_n_full_screen:
                // Toggles between the landscape and portrait requests; when the change reaches
                // onConfigurationChanged, the video frame is resized there.
                if (!isLandscape())
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                else
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            // 后退
            case R.id.avd_tv_n_back:
                onBackPressed();
                break;
            // 分享
            case R.id.avd_tv_n_share:
                // Sharing needs the loaded video; the share text arrives with what 10 and is
                // handed to the share SDK in onSuccess.
                if (video == null)
                    return;
                request("http://app.service.example/share/getShareContent.do", 10, false, 103, false);
                break;
            // 收藏
            case R.id.avd_tv_n_collection:
                if (!KLApplication.isLoggedIn()) {
                    KLApplication.startLogin(mActivity, TAG);
                    return;
                }
                if (videoId == null)
                    return;
                // The collection tag is "0" when not collected, which sends what 4 (add);
                // otherwise what 5 removes it. Both success handlers rewrite the tag.
                if (view.getTag().toString().equals("0")) {
                    request("http://app.service.example/collection/add.do", 4, false, 103, false);
                } else {
                    request("http://app.service.example/collection/delete.do", 5, false, 103, false);
                }
                break;
            //加载失败
            case R.id.pub_tv_load_not:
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

    @Override
    public Map<String, String> onStart(int what) {
        String content = commentEdit.getText().toString().replace("\n", "");
        String local = sendLocationText.getText().toString();
        switch (what) {
            case 1:
                return MgrNet.getVideoNet().buildVideoIdParams(mContext, videoId);
            // 加关注
            case 2:
                return MgrNet.getUserNet().buildConcernParams(mContext, video.uid);
            // 取消关注
            case 3:
                return MgrNet.getUserNet().buildConcernCheckParams(mContext, video.uid);
            // 加收藏
            case 4:
                return MgrNet.getUserNet().buildCollectionParams(mContext, videoId, 3);
            // 取消收藏
            case 5:
                return MgrNet.getUserNet().buildCollectionDeleteParams(mContext, videoId);
            // 评论视频
            case 6:
                return MgrNet.getVideoNet().buildCommentVideoParams(mContext, videoId, content, 1000L, local);
            // 获取用户状态信息
            case 7:
                return MgrNet.getUserNet().buildTopicTargetParams(mContext, video.uid, videoId);
            //直播间增加观看人数
            case 8:
                return MgrNet.getVideoNet().buildVideoAddParams(mContext, videoId);
            //直播间退出减少观看人数
            case 9:
                return MgrNet.getVideoNet().buildVideoRemoveParams(mContext, videoId);
            //分享
            case 10:
                return MgrNet.getKLAppNet().buildBareParams(mContext);
            // 评论视频
            case 11:
                return MgrNet.getVideoNet().buildPublishCommentParams(mContext, videoId, content, 1000L, local, keyTag);
            default:
                break;
        }
        return null;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean cache) {
        LogUtils.debug(TAG, " ====> result:{" + result + "}/what:{" + what + "}");
        if (Ex.String().isEmpty(result)) {
            ToastUtils.show(mActivity, R.string.content_tip_request_result_empty);
            return;
        }
        Result net = Ex.T().getString2Cls(result, Result.class);
        if (net == null || net.status != 0) {
            if (net == null) {
                LogUtils.debug(TAG, " ====> 操作失败：net == null");
            } else {
                LogUtils.debug(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                ToastUtils.show(mActivity, net.message);
            }
            switch (what) {
                case 1:
                    showStatusLayer(notFoundLayout);
                    break;
                default:
                    break;
            }
            return;
        }
        refreshLayout.setVisibility(View.GONE);
        warnLayout.setVisibility(View.GONE);
        switch (what) {
            case 1:
                // net.data is written back to JSON with Gson and parsed into the concrete type,
                // the same pattern the other codes use. picHost is set before bindVideoInfo
                // because the avatar URL is built from it, and the video id is posted on the event
                // bus after binding.
                NetVideoDetail detail = Ex.T().getString2Cls(new Gson().toJson(net.data), NetVideoDetail.class);
                if (detail == null)
                    return;
                picHost = detail.picIp;
                video = detail.video;
                currentVideoId = detail.video.id;
                keyTag = detail.video.keyTag;
                videoId = currentVideoId;
                bindVideoInfo(detail.video);
                Bundle bundle = new Bundle();
                EventBusUtils.post(new VideoIdEvent(videoId));
                break;
            // 加关注
            case 2:
                // The follow handlers broadcast the attention change, swap the button image and
                // rewrite the attention flag tag, so the next click sends the opposite request.
                ToastUtils.show(mActivity, R.string.content_tip_attention_success);
                Ex.Activity(mContext).sendBroadcast("live_broadcase_change_attention", null);
                attentionButton.setBackgroundResource(R.drawable.btn_myattent_attented);
                attentionButton.setTag(R.id.content_user_attention_flag, "1");
                break;
            // 取消关注
            case 3:
                ToastUtils.show(mActivity, R.string.content_tip_attention_cannel_success);
                Ex.Activity(mContext).sendBroadcast("live_broadcase_change_attention", null);
                attentionButton.setBackgroundResource(R.drawable.btn_classroom_unattention);
                attentionButton.setTag(R.id.content_user_attention_flag, "0");
                break;
            // 加收藏
            case 4:
                // Marks the star as collected and broadcasts the video id, the video type and the
                // add flag under FragmentMeCollection's add action; what 5 below mirrors this with
                // the remove flag and action.
                ToastUtils.show(mActivity, R.string.content_tip_collection_success);
                collectionText.setTag("1");
                collectionText.setBackgroundResource(R.drawable.btn_video_topstar_cur);
                Bundle cltBlle = new Bundle();
                cltBlle.putString(FragmentMeCollection.EXTRA_ID, videoId);
                cltBlle.putInt(FragmentMeCollection.EXTRA_TYPE, FragmentMeCollection.TYPE_VIDEO);
                cltBlle.putInt(FragmentMeCollection.EXTRA_TYPE_COLLECTION, FragmentMeCollection.COLLECTION_ADD);
                Ex.Activity(mContext).sendBroadcast(FragmentMeCollection.ACTION_ADD_COLLECTION, cltBlle);
                break;
            // 取消收藏
            case 5:
                ToastUtils.show(mActivity, R.string.content_tip_collection_cannel_success);
                collectionText.setTag("0");
                collectionText.setBackgroundResource(R.drawable.btn_video_topstar);
                Bundle cltBboo = new Bundle();
                cltBboo.putString(FragmentMeCollection.EXTRA_ID, videoId);
                cltBboo.putInt(FragmentMeCollection.EXTRA_TYPE, FragmentMeCollection.TYPE_VIDEO);
                cltBboo.putInt(FragmentMeCollection.EXTRA_TYPE_COLLECTION, FragmentMeCollection.COLLECTION_REMOVE);
                Ex.Activity(mContext).sendBroadcast(FragmentMeCollection.ACTION_REMOVE_COLLECTION, cltBboo);
                break;
            // 评论视频
            case 6:
                // The comment is treated as posted only when the reply carries a commentId. The
                // local copy takes its time in seconds from the clock (5250 ms becomes 5) and its
                // text is read before the field is cleared, so it matches what was sent; it is
                // then broadcast for insertion into the comment list.
                NetResult resul = Ex.T().getString2Cls(new Gson().toJson(net.data), NetResult.class);
                if (resul == null || Ex.String().isEmpty(resul.commentId))
                    return;
                ToastUtils.show(mActivity, R.string.content_tip_send_comment_success);
                comment = new NetComment();
                comment.createTime = System.currentTimeMillis() / 1000L;
                comment.content = commentEdit.getText().toString().replace("\n", "");
                comment.location = sendLocationText.getText().toString();
                comment.id = resul.commentId;
                comment.videoId = videoId;
                comment.uid = KLApplication.getAdminUser().uid;
                commentEdit.setText("");
                Bundle commentBle = new Bundle();
                commentBle.putParcelable(FragmentVideoComment.EXTRA_COMMENT_OBJECT, comment);
                Ex.Activity(mActivity).sendBroadcast(FragmentVideoComment.ACTION_INSERT_COMMENT_ITEM, commentBle);
                break;
            // 获取用户状态信息
            case 7:
                // Applies the collected and following flags returned by what 7 to the two buttons.
                NetOperMgr oper = Ex.T().getString2Cls(new Gson().toJson(net.data), NetOperMgr.class);
                if (oper == null)
                    return;
                updateUserState(oper);
                break;
            // 直播间添加观看人数
            case 8:
                LogUtils.debug(TAG, " WHAT_GET_VIDEO_NEW_LOOK_ADD = 0");
                break;
            // 直播间减去观看人数
            case 9:
                // The what 9 reply closes the page; this is the end of the viewer-count tip's flow
                // in handleMessage.
                LogUtils.debug(TAG, " WHAT_GET_VIDEO_NEW_LOOK_DEL = 0");
                finish();
                break;
            //分享
            case 10:
                // Uses the qukWatchPC share entry. dealNull runs before the URL is read, and the
                // "[videoId]" placeholder is replaced with the current id, so a template ending in
                // "play/[videoId]" becomes "play/42" for id "42". The image URL is picHost plus
                // the video's pic path.
                NetShareList share = Ex.T().getString2Cls(new Gson().toJson(net.data), NetShareList.class);
                if (share == null || video == null)
                    return;
                NetShare netShare = share.qukWatchPC;
                netShare.dealNull();
                netShare.url = netShare.url.replace("[videoId]", videoId);
                ShareUMeng.getInstance().shareAll(mActivity, video.title, video.content, picHost + video.pic,
                        netShare.url, ShareBizController.SHARE_FOR_PC_PLAY, video.userInfo.nickname);
                break;
            //评论视频
            case 11:
                // Unlike what 6, this reply inserts no local comment item; it confirms with a
                // toast and clears the field.
                ToastUtils.show(mActivity, R.string.content_tip_send_comment_success);
                commentEdit.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int what, InputStream ins, HashMap<String, String> head, boolean cache) {

    }

    @Override
    public void onError(int what, int errorNo, String strMsg) {
        if (!videoLoaded) {
            if (errorNo == 600) {
                showStatusLayer(wifiFailLayout);
            } else {
                showStatusLayer(loadFailLayout);
            }
        }
        LogUtils.debug(TAG, "=e{" + errorNo + "}/mesaage{" + strMsg + "}/what{" + what + "}");
        ToastUtils.show(mActivity, R.string.content_tip_net_error);
    }

    @Override
    public void onReceiver(Intent intent) {
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();

    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(commentEdit);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(commentEdit, emojicon);
    }

    @Override
    protected String[] getPermissions() {
        return null;
    }

    @Override
    protected void initViews() {
        titleBar.setTitle(Ex.Android(mContext).string(R.string.layout_title_video_detail), true);
        titleBar.setExt("", false, this);
        collectionText.setTag("0");

        collectionText.setBackgroundResource(R.drawable.btn_video_topstar);
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
        attentionButton.setBackgroundResource(R.drawable.btn_classroom_unattention);
        attentionButton.setTag(R.id.content_user_attention_flag, "0");

        // The player view is looked up here rather than injected; onPause, onResume and the
        // playback methods call it.
        player = (VideoPlayerView) findViewById(R.id.pc_play_videoview);

        fullScreenText.setOnClickListener(this);
        collectionText.setOnClickListener(this);
        attentionButton.setOnClickListener(this);
        shareText.setOnClickListener(this);
        backText.setOnClickListener(this);
        danmakuText.setOnClickListener(this);
        // 加载，网络，错误页公用
        notFoundText.setOnClickListener(this);
        wifiFailText.setOnClickListener(this);
        initFailText.setOnClickListener(this);
        loadFailText.setOnClickListener(this);
        // On ACTION_DOWN in landscape, type 2 or provider-2 videos toggle the controls once
        // playback has started, and type 1 videos toggle them at any time; showing them schedules
        // a hide after 10 s. In portrait the touch toggles the portrait layer instead. Returning
        // false leaves the event for the views below.
        videoFrame.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtils.debug(TAG, " setOnTouchListener 0");
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    LogUtils.debug(TAG, " setOnTouchListener 1 / " + isLandscape());
                    if (isLandscape()) {
                        LogUtils.debug(TAG, " setOnTouchListener 2");
                        if (videoType == 2 || (video != null && video.provider == 2)) {
                            // 视频回放及直播打开/隐藏播放控件
                            if (videoStarted) {
                                if (controlsVisible) {
                                    setControlsVisible(View.GONE, false);
                                } else {
                                    setControlsVisible(View.VISIBLE, true);
                                    scheduleHideControls(HIDE_DELAY_MS);
                                }
                            }
                        } else if (videoType == 1) {
                            if (controlsVisible) {
                                setControlsVisible(View.GONE, false);
                            } else {
                                setControlsVisible(View.VISIBLE, true);
                                scheduleHideControls(HIDE_DELAY_MS);
                            }
                        }
                    } else {
                        LogUtils.debug(TAG, " setOnTouchListener mRlVideoNormal.getVisibility() " + normalVideoLayout.getVisibility());
                        // 显示/隐藏顶部控制条
                        if (normalVideoLayout.getVisibility() == View.VISIBLE) {
                            normalVideoLayout.setVisibility(View.GONE);
                        } else {
                            normalVideoLayout.setVisibility(View.VISIBLE);
                            scheduleHideNormalControls(HIDE_DELAY_MS);
                        }
                    }
                }
                return false;
            }
        });
        // When hideKeyboard returns true the emoji panel is hidden as well; returning false lets
        // the edit text still take focus and place the cursor.
        commentEdit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (ActivityUtils.hideKeyboard(mActivity))
                    emojiconLayout.setVisibility(View.GONE);
                return false;
            }
        });
        // 拖动
        normalSeekBar.setOnSeekBarChangeListener(seekListener);
        normalPlayIcon.setOnClickListener(clickListener);
        // 选地理位置
        LocationHelper.getInstance(mContext).bindLocation(sendLocationText);

        //默认视频
        normalVideoLayout.setVisibility(RelativeLayout.VISIBLE);


        // 评论
        commentLayout.setOnClickListener(this);
        // 商家
        shopLayout.setOnClickListener(this);
        sendCommentText.setOnClickListener(this);
        if (videoType == 1) {
            initVodMode();
        }
        if (videoType == 2) {
            initTapeMode();
        }
        // Sets the initial portrait frame height before any configuration change arrives.
        adjustVideoHeight();
    }

    private void initVodMode() {

    }

    private void initTapeMode() {

    }

    /**
     * Integer math multiplies before dividing, so a 1080-pixel-wide screen gives 1080 * 3 / 5 =
     * 648 pixels of height.
     */
    private void adjustVideoHeight() {
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) videoFrame
                .getLayoutParams();
        contentParams.height = getResources().getDisplayMetrics().widthPixels * 3 / 5;
        videoFrame.setLayoutParams(contentParams);
    }

    /**
     * Shared by the portrait play icon and the landscape player controls. Both play buttons toggle
     * the player the same way and keep both icons in step.
     */
    OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.avd_iv_n_play:
                    if (player.isPlaying()) {
                        player.pause();
                        playButton.setImageResource(R.drawable.btn_play);
                        normalPlayIcon.setImageResource(R.drawable.btn_play);
                    } else {
                        player.start();
                        playButton.setImageResource(R.drawable.btn_pause);
                        normalPlayIcon.setImageResource(R.drawable.btn_pause);
                    }
                    break;
            /* back */
                case R.id.backPlayList:
                    onBackPressed();
                    break;
                case R.id.subtitleBtn:
                    subtitleMenu.showAsDropDown(v);
                    break;
                case R.id.definitionBtn:
                    // Disables the definition button while its menu opens; MSG_ENABLE_DEFINITION
                    // re-enables it 5000 ms later.
                    definitionButton.setEnabled(false);
                    definitionMenu.showAsDropDown(v);
                    mHandler.sendEmptyMessageDelayed(MSG_ENABLE_DEFINITION, 5000L);
                    break;
                case R.id.btnPlay:
                    if (player.isPlaying()) {
                        player.pause();
                        playButton.setImageResource(R.drawable.btn_play);
                        normalPlayIcon.setImageResource(R.drawable.btn_play);
                    } else {
                        player.start();
                        playButton.setImageResource(R.drawable.btn_pause);
                        normalPlayIcon.setImageResource(R.drawable.btn_pause);
                    }
                    break;
            /* screen Size menu */
                case R.id.playScreenSizeBtn:
                    screenSizeMenu.showAsDropDown(v);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initData() {
        loadStarted = true;
        dataInitialized = true;
        httpClient = AbHttpUtil.getInstance(mContext);
        startLoad();
    }

    /**
     * A null video shows the not-found layer only if nothing has loaded yet, so a later empty
     * reply does not hide a playing video. Otherwise it marks the video loaded, logs the viewer's
     * entry (what 8), fills the header, starts playback, opens the comment tab and, when logged
     * in, asks for the collect/follow state (what 7).
     */
    private void bindVideoInfo(final NetVideo param) {
        if (param == null) {
            if (!videoLoaded) {
                showStatusLayer(notFoundLayout);
            }
            return;
        }
        videoLoaded = true;
        // 进入播放
        request("http://app.service.example/video/live/logNowViewers.do", 8, false, 103, false);

        param.dealNull();
        userIcon.setImageResource(R.drawable.avatar_shequ_left_unlogin);
        // The avatar click opens the uploader's profile with the uid captured from this video.
        userIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(MeDetailActivity.EXTRA_USER_ID, param.uid);
                Ex.Activity(mActivity).startNew(MeDetailActivity.class, bundle);
            }
        });

        // The placeholder avatar stays when there is no head image path; otherwise the path is
        // prefixed with picHost and passed through ImageUrlHelper before loading.
        if (param.userInfo != null && !Ex.String().isEmpty(param.userInfo.head_img_url)) {
            String url = picHost + param.userInfo.head_img_url;
            String imgUrl = ImageUrlHelper.getInstance().buildUrl(url);
            org.kymjs.kjframe.b_2.b().b(userIcon, imgUrl, R.drawable.avatar_shequ_left_unlogin, R.drawable.avatar_shequ_left_unlogin);
        }
        // A missing userInfo gives level 0.
        KLApplication.setLevelBackground(levelText, param.userInfo != null ? param.userInfo.level : 0);
        nickText.setText(param.userInfo.nickname);
        if (param.userInfo.is_master != 0) {
            rankIcon.setVisibility(View.VISIBLE);
        } else {
            rankIcon.setVisibility(View.GONE);
        }

        if (video.videoType == 2) {
            timeText.setText(TimeFormatter.getInstance().formatDate(param.publishTime * 1000L));
        } else {
            timeText.setText(TimeFormatter.getInstance().formatDate(param.publishTime * 1000L));
        }

        // Player setup runs in a fixed order: initPlayerViews finds the views, initHandlers
        // creates the task, startPlayback schedules it and writes the title view, and the
        // screen-size menu comes last. For provider 1 playback starts at once and the mobile-data
        // dialog only offers to leave; for provider 2 and type 2, setup waits for the user's
        // confirmation when not on Wi-Fi.
        if (videoType == 1) {
            if (video.provider == 1) {
                initPlayerViews();
                showVideoTitle(param.title);
                initHandlers();
                startPlayback(param.id, param.title);
                initScreenSizeMenu();
                normalSeekBar.setVisibility(View.VISIBLE);
                normalPlayIcon.setVisibility(View.VISIBLE);

                if (!ActivityUtils.isWifiConnected(mContext)) {
                    KLDialog.getInstance(mActivity).showSelectDialog(Ex.Android(mContext).string(R.string.content_tip_play_2g_3g_is), Ex.Android(mContext).string(R.string.layout_continue), Ex.Android(mContext).string(R.string.layout_cannel), new KLDialogCallback() {
                        @Override
                        public void onResult(int position) {
                            KLDialog.getInstance(mActivity).dismissDialog();
                            if (position == KLDialogCallback.POSITIVE) {
                            }
                            if (position == KLDialogCallback.NEGATIVE) {
                                finish();
                            }
                        }
                    });
                }
            }
            if (video.provider == 2) {
                if (!ActivityUtils.isWifiConnected(mContext)) {
                    KLDialog.getInstance(mActivity).showSelectDialog(Ex.Android(mContext).string(R.string.content_tip_play_2g_3g_is), Ex.Android(mContext).string(R.string.layout_continue), Ex.Android(mContext).string(R.string.layout_cannel), new KLDialogCallback() {
                        @Override
                        public void onResult(int position) {
                            KLDialog.getInstance(mActivity).dismissDialog();
                            if (position == KLDialogCallback.POSITIVE) {
                                initPlayerViews();
                                initHandlers();
                                startPlayback(param.tapeId, param.title);
                                initScreenSizeMenu();
                                KLDialog.getInstance(mActivity).dismissDialog();
                            }
                            if (position == KLDialogCallback.NEGATIVE) {
                                finish();
                            }
                        }
                    });
                } else {
                    initPlayerViews();
                    initHandlers();
                    startPlayback(param.tapeId, param.title);
                    initScreenSizeMenu();
                }
            }
        }
        if (videoType == 2) {
            if (!ActivityUtils.isWifiConnected(mContext)) {
                KLDialog.getInstance(mActivity).showSelectDialog(Ex.Android(mContext).string(R.string.content_tip_play_2g_3g_is), Ex.Android(mContext).string(R.string.layout_continue), Ex.Android(mContext).string(R.string.layout_cannel), new KLDialogCallback() {
                    @Override
                    public void onResult(int position) {
                        KLDialog.getInstance(mActivity).dismissDialog();
                        if (position == KLDialogCallback.POSITIVE) {
                            initPlayerViews();
                            initHandlers();
                            startPlayback(param.tapeId, param.title);
                            initScreenSizeMenu();
                        }
                        if (position == KLDialogCallback.NEGATIVE) {
                            finish();
                        }
                    }
                });
            } else {
                initPlayerViews();
                initHandlers();
                startPlayback(param.tapeId, param.title);
                initScreenSizeMenu();
            }
        }
        // 隐藏播放控件
        scheduleHideNormalControls(HIDE_DELAY_MS);
        tabIndex = TAB_COMMENT;
        switchTab(tabIndex);
        updateTabSelection(tabIndex);

        if (KLApplication.isLoggedIn())
            request("http://app.service.example/cy/check.do", 7, false, 103, false);
    }

    /**
     * Resets both buttons to the unset state first, then marks each flag that equals 1, so any
     * other value shows as not collected or not following.
     */
    private void updateUserState(NetOperMgr oper) {
        if (oper == null) {
            return;
        }
        collectionText.setTag("0");
        collectionText.setBackgroundResource(R.drawable.btn_video_topstar);
        attentionButton.setBackgroundResource(R.drawable.btn_classroom_unattention);
        attentionButton.setTag(R.id.content_user_attention_flag, "0");
        if (oper.isCollected == 1) {
            collectionText.setTag("1");
            collectionText.setBackgroundResource(R.drawable.btn_video_topstar_cur);
        }
        if (oper.isConcern == 1) {
            attentionButton.setBackgroundResource(R.drawable.btn_myattent_attented);
            attentionButton.setTag(R.id.content_user_attention_flag, "1");
        }
    }

    /**
     * Anything other than portrait counts as landscape, including an undefined orientation.
     */
    final boolean isLandscape() {
        return Configuration.ORIENTATION_PORTRAIT != getResources()
                .getConfiguration().orientation;
    }

    @Override
    public void onConfigurationChanged(Configuration newConf) {
        super.onConfigurationChanged(newConf);
        adjustLayoutForOrientation(newConf);
    }

    /**
     * The frame takes the screen width. Landscape adds the fullscreen flag and uses the full
     * height; portrait clears it and uses width * 3 / 5 in float math, so 1080 gives 648.0,
     * truncated to 648. Other orientation values leave the height unchanged, and adjustVideoSize
     * runs only when both saved dimensions are positive.
     */
    private void adjustLayoutForOrientation(Configuration newConf) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) videoFrame
                .getLayoutParams();
        contentParams.width = dm.widthPixels;
        if (newConf.orientation == Configuration.ORIENTATION_LANDSCAPE)// 如果为横向屏
        {
            // 隐藏状态栏
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            contentParams.height = dm.heightPixels;
            enterLandscape();
        } else if (newConf.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 显示状态栏
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            contentParams.height = (int) (contentParams.width * 3.0f / 5.0f);
            enterPortrait();
        }

        videoFrame.setLayoutParams(contentParams);
        if (savedHeight > 0 && savedWidth > 0) {
            adjustVideoSize(savedWidth, savedHeight, contentParams.width, contentParams.height);
        }
    }

    /**
     * Swaps to the portrait control layer, schedules its hide, and sets the requested orientation
     * to SENSOR so the device's rotation can choose the orientation again.
     */
    private void enterPortrait() {
        // 竖屏
        normalVideoLayout.setVisibility(View.VISIBLE);
        landVideoLayout.setVisibility(View.GONE);
        // 延时隐藏竖屏控制条
        scheduleHideNormalControls(HIDE_DELAY_MS);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * Swaps to the landscape layer and schedules the landscape controls to hide after 10 s.
     */
    private void enterLandscape() {
        normalVideoLayout.setVisibility(View.GONE);
        landVideoLayout.setVisibility(View.VISIBLE);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(dm.widthPixels, dm.heightPixels);
        // 延时隐藏横屏控制条
        scheduleHideControls(HIDE_DELAY_MS);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (ActivityUtils.hideKeyboard(mActivity))
                emojiconLayout.setVisibility(View.GONE);
        }
        return super.onTouchEvent(event);
    }

    private void prepareSubtitle() {
    }

    private void releaseSubtitle() {
    }

    /**
     * On ACTION_DOWN after playback has started, it flips the landscape controls; unlike the frame
     * listener it schedules no hide, and it returns false so the touch continues.
     */
    private OnTouchListener rootTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (videoStarted && event.getAction() == MotionEvent.ACTION_DOWN) {
                if (controlsVisible) {
                    setControlsVisible(View.GONE, false);
                } else {
                    setControlsVisible(View.VISIBLE, true);
                }

            }
            return false;
        }
    };

    /**
     * Each call posts a new delayed message; earlier pending messages with the same code are not
     * removed here.
     */
    private void scheduleHideNormalControls(long delayMillis) {
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_NORMAL_CONTROLS, delayMillis);
    }

    private void scheduleHideControls(long delayMillis) {
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, delayMillis);
    }

    private void adjustVideoSize(int width, int height, int windowWidth, int windowHeight) {
    }

    private void startLoad() {
        requestVideoDetail();
    }

    /**
     * Fragments are created on first use and cached by tab number. The shop fragment gets the
     * video and picHost, and the comment fragment gets the id, description, watch count as text
     * and the publish date (seconds times 1000). On the first call the comment fragment is added;
     * switching to shop adds shop and hides comment, and switching back shows comment and hides
     * shop.
     */
    private void switchTab(int index) {
        KLBaseFragment fragment = null;
        if (fragmentCache == null) {
            fragmentCache = new HashMap<>();
        }
        if (fragmentCache.containsKey(index + ""))
            fragment = fragmentCache.get(index + "");
        if (fragment == null) {
            if (index == TAB_SHOP) {
                fragment = new FragmentVideoShop();
                Bundle bundle = new Bundle();
                bundle.putParcelable(FragmentVideoShop.EXTRA_SHOP, video);
                bundle.putString(FragmentVideoShop.EXTRA_PIC_IP, picHost);
                fragment.setArguments(bundle);
            }
            if (index == TAB_COMMENT) {
                fragment = new FragmentVideoComment();
                Bundle bundle = new Bundle();
                LogUtils.debug(TAG, " switchFragment description = " + video.content);
                bundle.putString(FragmentVideoComment.EXTRA_ID, video.id);
                bundle.putString(FragmentVideoComment.EXTRA_CONTENT, video.content);
                bundle.putString(FragmentVideoComment.EXTRA_PLAY_NUM, video.watchNum + "");
                String time = TimeFormatter.getInstance().format(video.publishTime * 1000L, "yyyy年MM月dd日");
                if (video.type == 2) {
                    time = TimeFormatter.getInstance().format(video.publishTime * 1000L, "yyyy年MM月dd日");
                }
                bundle.putString(FragmentVideoComment.EXTRA_CREATE_TIME, time);
                fragment.setArguments(bundle);
            }
            fragmentCache.put(index + "", fragment);
        }
        // Returns when the tab is already showing or the activity is going away, so no transaction
        // is started on a finishing activity.
        if (currentFragment == fragment || mActivity == null || mActivity.isFinishing()) {
            return;
        }
        FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
        if (fragment != null && fragment.isAdded()) {
            // commitAllowingStateLoss lets a switch that lands after state saving go through
            // instead of throwing; the switch may be lost if the activity is then recreated.
            transaction.show(fragment).hide(currentFragment).commitAllowingStateLoss();
        } else {
            if (currentFragment == null) {
                transaction.add(R.id.avd_fl_content, fragment).commitAllowingStateLoss();
            } else {
                transaction.add(R.id.avd_fl_content, fragment).hide(currentFragment).commitAllowingStateLoss();
            }
        }
        currentFragment = fragment;
    }

    /**
     * Shows the refresh and warn containers and exactly one of the status panels; a visible warn
     * layer is what makes onBackPressed close the page.
     */
    private void showStatusLayer(RelativeLayout layout) {
        refreshLayout.setVisibility(View.VISIBLE);
        warnLayout.setVisibility(View.VISIBLE);
        notFoundLayout.setVisibility(View.GONE);
        initFailLayout.setVisibility(View.GONE);
        wifiFailLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
    }

    public void fullScroll() {
        LogUtils.debug(TAG, " fullScroll = 0");
        if (currentFragment instanceof FragmentVideoShop) {
        }
        if (currentFragment instanceof FragmentVideoComment) {
        }
    }

    /**
     * Both tabs are reset to the unselected color and line first, so an index other than the two
     * tab constants leaves neither selected.
     */
    private void updateTabSelection(int index) {
        videoTabLine.setVisibility(View.INVISIBLE);
        shopTabLine.setVisibility(View.INVISIBLE);
        videoTabText.setTextColor(Ex.Android(mContext)
                .resources().getColor(R.color.kl_tab_sel_no));
        shopTabText.setTextColor(Ex.Android(mContext)
                .resources().getColor(R.color.kl_tab_sel_no));
        if (index == TAB_COMMENT) {
            videoTabLine.setVisibility(View.VISIBLE);
            videoTabText.setTextColor(Ex.Android(mContext)
                    .resources().getColor(R.color.kl_tab_sel_ed));
        }
        if (index == TAB_SHOP) {
            shopTabLine.setVisibility(View.VISIBLE);
            shopTabText.setTextColor(Ex.Android(mContext)
                    .resources().getColor(R.color.kl_tab_sel_ed));
        }
    }

    /**
     * Player control views found in initPlayerViews; they stay null until a playback branch of
     * bindVideoInfo runs, which is why setControlsVisible checks topControlLayout first.
     */
    private TextView videoIdText;
    SeekBar progressBar;
    TextView playTimeText;
    TextView durationText;
    ImageView playButton;
    private ImageView playListButton;
    private ProgressBar bufferProgress;
    private LinearLayout topControlLayout;
    private RelativeLayout bottomControlLayout;
    private LinearLayout volumeLayout;
    private Button screenSizeButton;
    Button definitionButton;
    private Button subtitleButton;
    private AbHttpUtil httpClient;

    VerticalSeekBar volumeSeekBar;
    AudioManager audioManager;
    private TextView subtitleText;

    private boolean videoPrepared;
    /**
     * Set in startPlayback and cleared in onDestroy; the progress task and the control toggles in
     * landscape check it.
     */
    boolean videoStarted;

    /**
     * Tracks whether the landscape controls are shown; setControlsVisible and
     * setAllControlsVisible keep it in step with the views.
     */
    boolean controlsVisible = false;
    private Map<String, Integer> qualityMap;

    private int screenMode = SCREEN_NORMAL;
    private int savedWidth;
    private int savedHeight;
    private int lastSeekTarget = 0;
    private int lastDefinitionIndex = 0;
    private boolean resumedFromPause = false;

    private boolean controlsLocked = false;
    private int maxVolume;
    int currentVolume;

    Handler progressHandler;
    private TimerTask progressTask;
    /**
     * Created with the activity so that onDestroy can cancel it whether or not playback ever
     * started.
     */
    private Timer progressTimer = new Timer();
    private String[] subtitleOptions;
    /**
     * A Boolean rather than boolean, so onResume checks it for null before unboxing.
     */
    private Boolean wasPlayingBeforePause;

    PopMenu screenSizeMenu;
    PopMenu definitionMenu;
    PopMenu subtitleMenu;

    /**
     * Labels of the screen-size menu; the picked index, 0 to 3, goes to getScreenLayoutParams.
     */
    final String[] screenSizeOptions = new String[]{"满屏", "100%", "75%", "50%"};
    private final String[] switchOptions = new String[]{"开启", "关闭"};

    private final String defaultTitle = "";
    protected String currentVideoId;
    String currentTitle;
    Dialog errorDialog;
    int playerState;

    // 播放出错时提示并关闭页面
    private Handler errorHandler = new Handler() {
        AlertDialog.Builder builder;
        DialogInterface.OnClickListener finishListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        };

        @Override
        public void handleMessage(Message msg) {
            String message = "";
            int errorState;
            if (ErrorCode.INVALID_REQUEST.getValue() == msg.what) {
                message = "\u65e0\u6cd5\u64ad\u653e\u6b64\u89c6\u9891\uff0c\u8bf7\u68c0\u67e5\u89c6\u9891\u72b6\u6001";
                errorState = 0;
            } else if (ErrorCode.NETWORK_ERROR.getValue() == msg.what) {
                message = "\u65e0\u6cd5\u64ad\u653e\u6b64\u89c6\u9891\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u72b6\u6001";
                errorState = 0;
            } else if (ErrorCode.PROCESS_FAIL.getValue() == msg.what) {
                message = "\u65e0\u6cd5\u64ad\u653e\u6b64\u89c6\u9891\uff0c\u8bf7\u68c0\u67e5\u5e10\u6237\u4fe1\u606f";
                errorState = 0;
            } else {
                errorState = 1;
            }
            if (errorState == 0) {
                builder = new AlertDialog.Builder(PcVideoPlayBackActivity.this);
                // setCancelable(false) means the dialog is closed only through its OK button,
                // which finishes the activity.
                errorDialog = builder.setTitle("\u63d0\u793a").setMessage(message).setPositiveButton("OK", finishListener).setCancelable(false).show();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 主要功能实现 初始化播放器等
     */

    final void initPlayerViews() {
        playButton = (ImageView) findViewById(R.id.btnPlay);
        playListButton = (ImageView) findViewById(R.id.backPlayList);
        bufferProgress = (ProgressBar) findViewById(R.id.bufferProgressBar);
        videoIdText = (TextView) findViewById(R.id.videoIdText);
        playTimeText = (TextView) findViewById(R.id.playDuration);
        durationText = (TextView) findViewById(R.id.videoDuration);
        playTimeText.setText(ParamsUtil.millsecondsToStr(0));
        durationText.setText(ParamsUtil.millsecondsToStr(0));
        screenSizeButton = (Button) findViewById(R.id.playScreenSizeBtn);
        screenSizeButton.setVisibility(View.INVISIBLE);
        definitionButton = (Button) findViewById(R.id.definitionBtn);
        subtitleButton = (Button) findViewById(R.id.subtitleBtn);


        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 获取最大音量
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        volumeSeekBar = (VerticalSeekBar) findViewById(R.id.volumeSeekBar);
        volumeSeekBar.setThumbOffset(2);
        volumeSeekBar.setMax(maxVolume);
        volumeSeekBar.setProgress(currentVolume);
        volumeSeekBar.setOnSeekBarChangeListener(volumeListener);

        progressBar = (SeekBar) findViewById(R.id.skbProgress);
        progressBar.setOnSeekBarChangeListener(seekListener);

        topControlLayout = (LinearLayout) findViewById(R.id.playerTopLayout);
        volumeLayout = (LinearLayout) findViewById(R.id.volumeLayout);
        bottomControlLayout = (RelativeLayout) findViewById(R.id.playerBottomLayout);

        playButton.setOnClickListener(clickListener);
        playListButton.setOnClickListener(clickListener);
        screenSizeButton.setOnClickListener(clickListener);
        definitionButton.setOnClickListener(clickListener);
        subtitleButton.setOnClickListener(clickListener);
        subtitleText = (TextView) findViewById(R.id.subtitleText);
    }

    /**
     * 创建刷新播放进度的 Handler 与定时任务
     */
    final void initHandlers() {
        // The handler is built on the thread that calls initHandlers and updates the views there,
        // while the TimerTask runs on the Timer's thread and only posts messages to it. The bars
        // show position * max / duration, so 30,000 ms of 120,000 with a max of 100 gives 25;
        // nothing updates while the duration is not yet positive.
        progressHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (player != null) {
                    durationText.setText(ParamsUtil.millsecondsToStr(player.getDuration()));
                    int currentPosition = player.getCurrentPosition();
                    int total = player.getDuration();
                    if (total > 0) {
                        long pos = currentPosition * progressBar.getMax() / total;
                        playTimeText.setText(ParamsUtil.millsecondsToStr(player.getCurrentPosition()));
                        progressBar.setProgress((int) pos);
                        normalSeekBar.setProgress((int) pos);
                    }
                }
            }
        };
        progressTask = new TimerTask() {

            @Override
            public void run() {
                if (videoStarted)
                    progressHandler.sendEmptyMessage(0);
            }
        };
    }

    /**
     * Shows the share button, swaps the back button image and puts the given text in the landscape
     * title view.
     */
    private void showVideoTitle(String desc) {
        shareText.setVisibility(View.VISIBLE);
        backText.setBackgroundResource(R.drawable.btn_video_live_vertical_back);
        videoIdText.setText(desc);
    }

    /**
     * Schedules the progress task at once and then every 1000 ms, and sets the player source to
     * videoPath. A TimerTask can be scheduled only once, so initHandlers must create a new
     * progressTask before each call to this method.
     */
    private void startPlayback(String id, String title) {
        progressTimer.schedule(progressTask, 0L, 1000L);
        videoStarted = true;
        videoIdText.setText(title);
        videoPrepared = false;
        player.setVideoPath(videoPath);
    }

    /**
     * The menu opens with screenMode as its initial item. A pick toasts the label and passes the
     * index to getScreenLayoutParams, which stores it as screenMode and returns full-display
     * params centered in the parent.
     */
    final void initScreenSizeMenu() {
        screenSizeMenu = new PopMenu(this, R.drawable.popdown, screenMode);
        screenSizeMenu.addItems(screenSizeOptions);
        screenSizeMenu.setOnItemClickListener(new PopMenu.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                ToastUtils.show(mContext, screenSizeOptions[index]);
                getScreenLayoutParams(index).addRule(RelativeLayout.CENTER_IN_PARENT);
            }
        });
    }

    /**
     * Stores the mode before building the params from the default display's current width and
     * height.
     */
    final RelativeLayout.LayoutParams getScreenLayoutParams(int mode) {
        screenMode = mode;
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int viewWidth = wm.getDefaultDisplay().getWidth();
        int viewHeight = wm.getDefaultDisplay().getHeight();

        return new RelativeLayout.LayoutParams(viewWidth, viewHeight);
    }

    // 监听播放时回调函数
    @Override
    public void onBufferingUpdate(IMediaPlayer player, int percent) {
        progressBar.setSecondaryProgress(percent);
        normalSeekBar.setSecondaryProgress(percent);
        bufferProgress.setVisibility(View.GONE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) || (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP)) {
            // show controller
            if (audioManager != null && (videoType == 2 || (videoType == 1 && video != null && video.provider == 2))) {
                int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (currentVolume != volume) {
                    currentVolume = volume;
                    volumeSeekBar.setProgress(currentVolume);
                }
                if (videoStarted) {
                    setControlsVisible(View.VISIBLE, true);
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The first argument is the View visibility value and the second mirrors it into
     * controlsVisible. The top layer always follows it, while the bottom and volume layers follow
     * only for type 1; before initPlayerViews has run it does nothing.
     */
    private void setControlsVisible(int flag, boolean visible) {
        if (topControlLayout == null)
            return;
        controlsVisible = visible;
        topControlLayout.setVisibility(flag);
        if (videoType == 1) {
            bottomControlLayout.setVisibility(flag);
            volumeLayout.setVisibility(flag);
        }
    }

    /**
     * Sets all three control layers regardless of video type and, unlike setControlsVisible, does
     * not check for uninitialised views.
     */
    private void setAllControlsVisible(int flag, boolean visible) {
        controlsVisible = visible;
        topControlLayout.setVisibility(flag);
        bottomControlLayout.setVisibility(flag);
        volumeLayout.setVisibility(flag);
    }

    /**
     * Maps bar progress to a time: a 120,000 ms video at progress 25 of 100 targets 30,000 ms. The
     * last two steps (99 or 100 of 100) target 0, which also shows the play icon. Changes that do
     * not come from the user, such as the timer's updates, set the pause icon. The seek happens
     * when the user releases the bar.
     */
    OnSeekBarChangeListener seekListener = new OnSeekBarChangeListener() {
        int seekTarget = 0;

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            player.seekTo(seekTarget);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (player != null) {
                seekTarget = player.getDuration() * progress / seekBar.getMax();
                if (progress == seekBar.getMax() - 1 || progress == seekBar.getMax()) {
                    seekTarget = 0;
                }
                if (seekTarget == 0) {
                    playButton.setImageResource(R.drawable.btn_play);
                    normalPlayIcon.setImageResource(R.drawable.btn_play);
                }
                if (!fromUser) {
                    playButton.setImageResource(R.drawable.btn_pause);
                    normalPlayIcon.setImageResource(R.drawable.btn_pause);
                }
            }
        }
    };

    /**
     * Moving the bar sets the music stream volume to the progress value with no flags, so no
     * system volume UI appears, and records it in currentVolume for dispatchKeyEvent to compare
     * against.
     */
    VerticalSeekBar.OnSeekBarChangeListener volumeListener = new VerticalSeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(VerticalSeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(VerticalSeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            currentVolume = progress;
            volumeSeekBar.setProgress(progress);
        }
    };

    /**
     * Forwards the result to UMShareAPI after super, so the share SDK receives results from the
     * share flow started by the what 10 reply.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The detail request is posted straight through httpClient with code 18 and handled by
     * PcResponseListener, not by onStart/onSuccess; it sends the logged-in user's uid with the
     * video id.
     */
    private void requestVideoDetail() {
        AbRequestParams params = new AbRequestParams();
        params.put("uid", KLApplication.getAdminUser().uid);
        params.put("videoId", videoId);
        httpClient.post("http://app.service.example/qukVideo/detail.do", 18, params, new PcResponseListener());
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    /**
     * Builds the page's NetVideo from the detail reply. A status of "0" with data maps the video
     * and uploader fields, sets provider 1 and an empty keyTag, binds the video and posts its id
     * on the event bus. A "0" status without data shows the server message, and a failure shows
     * the load-failure layer if nothing has loaded yet.
     */
    class PcResponseListener extends AbStringHttpResponseListener {
        @Override
        public void onSuccess(int statusCode, int what, String content) {
            switch (what) {
                case 18:
                    VideoDetailBean bean = VideoDetailBean.parser(content);
                    if (bean != null && bean.getStatus().equals("0")) {
                        if (bean.getData() != null) {
                            VideoDetailBean.VideoDeatilData data = bean.getData();
                            VideoLiveVideos liveVideo = data.getVideo();
                            picHost = data.getPicIp();
                            video = new NetVideo();
                            video.provider = 1;
                            video.id = liveVideo.get_id();
                            video.content = liveVideo.getDescription();
                            // A watch count that is not a decimal integer string counts as 0.
                            video.watchNum = Ex.String().isNumber(liveVideo.getWatchCount()) ? Integer.parseInt(liveVideo.getWatchCount()) : 0;
                            video.title = liveVideo.getTitle();
                            video.pic = liveVideo.getPic();
                            video.uid = liveVideo.getUid();
                            video.products = liveVideo.getProducts();
                            // Both id fields take the server's id, so later requests and the share
                            // URL use the id from the reply rather than the one from the intent.
                            currentVideoId = liveVideo.get_id();
                            video.publishTime = liveVideo.getCreateTimeLong();
                            keyTag = "";
                            videoId = currentVideoId;
                            NetUserInfo info = new NetUserInfo();
                            info.nickname = liveVideo.getNickname();
                            info.head_img_url = liveVideo.getHeadUrl();
                            info.level = liveVideo.getLevel();
                            info.is_master = liveVideo.getIsMaster();
                            video.userInfo = info;
                            bindVideoInfo(video);
                            new Bundle();
                            EventBusUtils.post(new VideoIdEvent(videoId));
                            break;
                        }
                        ToastUtils.show(mContext, bean.getMessage());
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onStart(int what) {
        }

        @Override
        public void onFinish(int what) {
        }

        @Override
        public void onFailure(int statusCode, int what, String content, Throwable error) {
            if (!videoLoaded) {
                showStatusLayer(loadFailLayout);
            }
            ToastUtils.show(mActivity, R.string.content_tip_net_error);
        }
    }

}
