/*
 * Plays one live video stream, identified by the "videoId" extra, in a KSYMediaPlayer, with a
 * chat-room overlay for comments, likes and viewer counts, plus goods, share, follow and collect
 * actions. initListeners wires the player callbacks and sends REQ_ENTER_LIVE. Its success requests
 * REQ_LIVE_DETAIL, whose result fills videoDetail, joins the chat group, sets playUrl and calls
 * startPlayback. The first rendered frame starts a one-second stall watchdog and a five-second
 * server heartbeat through the base handler. When the heartbeat reports status 1, a second detail
 * fetch in fetchMode 1 swaps the player layout for the finish summary. Most click, broadcast and
 * result handlers read videoDetail, which is assigned only by the detail result.
 */
package com.dalbero.app.ui.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.util.ActivityHelper;
import com.dalbero.app.util.AttentionBlackDao;
import com.dalbero.app.util.CommonUtil;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.util.KLTimeUtils;
import com.dalbero.app.util.KeyboardAdjuster;
import com.dalbero.app.util.LocationHelper;
import com.dalbero.app.base.KLiveBaseActivity;
import com.dalbero.app.callback.KLDialogCallback;
import com.dalbero.app.callback.KLLocationCallback;
import com.dalbero.app.callback.KLShareCallback;
import com.dalbero.app.callback.KeyboardStatusCallback;
import com.dalbero.app.callback.LiveCommentNickCallback;
import com.dalbero.app.callback.LiveGoodsDialogClickCallBack;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.entry.KLLocation;
import com.dalbero.app.lib.share.ShareUMeng;
import com.dalbero.app.lib.share.bean.ShareForLiveStatus;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetProduct;
import com.dalbero.app.net.entry.ResultShop;
import com.dalbero.app.ui.live.adapter.JSVideoCommentAdapter;
import com.dalbero.app.ui.live.bean.LiveCommentListBean;
import com.dalbero.app.ui.live.bean.VideoLiveDetail;
import com.dalbero.app.ui.live.giftanimation.BarrageLayout;
import com.dalbero.app.ui.live.giftanimation.FavorLayout;
import com.dalbero.app.ui.live.giftanimation.GiftControlLayout;
import com.dalbero.app.ui.live.jsutil.Strings;
import com.dalbero.app.ui.live.jsutil.VideoSurfaceView;
import com.dalbero.app.ui.shop.ShopCarDialogActivity;
import com.dalbero.app.widget.KLDialog;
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
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.makeramen.roundedimageview.RoundedImageView;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.umeng.socialize.UMShareAPI;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click and touch listener, keyboard-status callback, comment-nick
 * callback and goods-dialog callback. Through ExNetIble (onStart, onSuccess, onError) it handles
 * every network request, and through ExReceiverIble (getReceiverActions, onReceiver) it handles
 * broadcasts, so state changes from all of these meet in the fields below.
 */
public class NVideoPlayerActivity extends KLiveBaseActivity implements View.OnClickListener, View.OnTouchListener,
        KeyboardStatusCallback, LiveCommentNickCallback, LiveGoodsDialogClickCallBack, ExNetIble, ExReceiverIble {
    /**
     * Request ids. Each one is passed to requestWithOptions, then switched on in onStart to build
     * that request's parameters and in onSuccess to handle its result, so every value must stay
     * distinct.
     */
    public static final int REQ_ENTER_LIVE = 1;
    public static final int REQ_HEART = 2;
    public static final int REQ_LIVE_DETAIL = 3;
    public static final int REQ_SEND_HEART = 4;
    public static final int REQ_COLLECT_ADD = 5;
    public static final int REQ_ADD_COMMENT = 6;
    public static final int REQ_HEART_CHECK = 7;
    public static final int REQ_COLLECT_DELETE = 8;
    public static final int REQ_REPORT_ERROR = 9;
    public static final int REQ_GOODS_LIST = 10;
    public static final int REQ_EXIT_LIVE = 13;
    public static final int REQ_ATTENTION_ADD = 14;
    public static final int REQ_ATTENTION_DELETE = 15;

    /**
     * Broadcast action and extras for the goods count. onReceiver reads CONTENT_GOODS_NUM as a
     * String and parses it with Integer.parseInt, so senders must put a decimal number string, not
     * an int.
     */
    public static final String ACTION_GOODS_NUM = "broad_action_goods_num";
    public static final String CONTENT_GOODS_NUM = "broad_content_goods_num";
    public static final String CONTENT_GOODS_LIVE = "broad_content_goods_live";

    /**
     * Used both as the log tag and as the fragment tag when the anchor, goods and goods-attribute
     * dialogs are shown.
     */
    public static final String TAG = NVideoPlayerActivity.class.getSimpleName();
    /**
     * Handler message ids handled in onCustomMessage. The base class also delivers MSG_HEART,
     * MSG_COMMENT, MSG_OWN_COMMENT and MSG_VIEWERS (1008 to 1011), so these values must not
     * collide with those.
     */
    private final int MSG_SEND_HEART = 1001;
    /**
     * Each MSG_FAVOR_TICK adds one floating heart. playFavorBursts posts a batch of them.
     */
    private final int MSG_FAVOR_TICK = 1002;
    /**
     * MSG_HEARTBEAT re-posts itself every five seconds and each time sends REQ_HEART_CHECK, until
     * that check returns status 1.
     */
    private final int MSG_HEARTBEAT = 1003;
    /**
     * MSG_CHECK_PLAYBACK runs the once-a-second watchdog that compares playback positions to
     * detect a frozen stream.
     */
    private final int MSG_CHECK_PLAYBACK = 1004;
    Context context;
    /**
     * Taken from playerSurface in initListeners. onDestroy releases it and sets it to null, which
     * is why the player listeners check for null first.
     */
    KSYMediaPlayer mediaPlayer;
    /**
     * Assigned only when REQ_LIVE_DETAIL succeeds. Until then the handlers that read uid,
     * isCollected or the counts have no object to read.
     */
    VideoLiveDetail videoDetail;
    /**
     * errorMessage and errorCode are filled by the default branch of errorListener just before
     * REQ_REPORT_ERROR is sent, because onStart reads them to build the report parameters.
     */
    String errorMessage;
    int errorCode;
    /**
     * The collect icon inside the share panel, captured by onShareImage. The collect add and
     * delete results update it only when it is non-null, which means the share panel has been
     * opened at least once.
     */
    ImageView collectionIcon;
    JSVideoCommentAdapter commentAdapter;
    /**
     * Wall-clock milliseconds used as "now" for the live timer. It is set from the server's
     * currentTime in the detail result, or from System.currentTimeMillis on the first frame if it
     * is still 0.
     */
    long startTime = 0;
    /**
     * videoWidth and videoHeight stay 0 until onPrepared stores the real size. videoSizeListener
     * ignores all size events while either value is still 0.
     */
    int videoWidth = 0;
    int videoHeight = 0;
    private AnchorInfoDialogFragment anchorInfoDialog;
    private LiveGoodsDialogFragment liveGoodsDialog;
    private GoodsAttrDialogFragment goodsAttrDialog;
    /**
     * The formatted position from the previous watchdog tick. It starts empty, so the first tick
     * compares against "".
     */
    private String lastPosition = "";
    /**
     * Starts from the detail's watchCount and grows by viewerIncrement on each MSG_VIEWERS
     * message.
     */
    private int viewerCount;
    /**
     * Prefix for image paths that the server returns without a scheme, such as videoDetail.pic
     * (only when it lacks "http") and headUrl.
     */
    private String resHost = "http://res.liveshow.example/";
    /**
     * Set from videoDetail.hlsUrl. startPlayback uses it as the data source, and the 40020 info
     * event and reconnecting REQ_HEART results reload it.
     */
    String playUrl = "";
    /**
     * Read from the intent extra in initView and included in nearly every request's parameters.
     */
    private String videoId = "";
    private String commentText = "";
    /**
     * Empty until the location callback delivers both province and city. It is then sent with each
     * comment.
     */
    String cityName = "";
    boolean isBuffering = false;
    /**
     * Set by showFinishView and onDestroy. While true, sendHeart sends nothing and showNetError
     * hides its overlay again.
     */
    private boolean liveEnded;
    /**
     * Toggled by horizontal flings. It stops a repeated right swipe from hiding the panel again,
     * and a repeated left swipe from showing it again.
     */
    boolean isPanelHidden = false;
    /**
     * Set by showNetError. It is cleared by info event 50001 or by the watchdog seeing progress.
     * While it is true, a tap on the spinner sends a heart and a successful REQ_HEART reloads the
     * stream.
     */
    boolean isReconnecting = false;
    /**
     * Counts consecutive watchdog ticks with no position change. It is checked before it is
     * incremented, so showNetError first fires on the eleventh stalled tick (check value 10),
     * about eleven seconds, and then again on every further stalled tick.
     */
    int frozenCount = 0;
    /**
     * The displayed like total. It starts from the detail's praise, then grows with local taps and
     * with heartCount from remote MSG_HEART messages.
     */
    private int zambiaCount = 0;
    /**
     * Local taps not yet sent. The MSG_SEND_HEART batch reads it and then resets it to zero.
     */
    private int pendingHeartCount = 0;
    /**
     * Holds the batch size only during MSG_SEND_HEART, so that it can be subtracted from
     * pendingHeartCount. It is back to 0 afterwards.
     */
    private int sentHeartCount = 0;
    /**
     * Batching gate. The first tap clears it and schedules MSG_SEND_HEART three seconds later.
     * Taps inside that window only add to pendingHeartCount, and the message sets the gate again.
     */
    private boolean canSendHeart = true;
    /**
     * Passed to sendLiveComment. Nothing in this class assigns it, so it keeps the default false.
     */
    private boolean isAnonymousComment;
    /**
     * The first MSG_HEART delivered to this activity is dropped without counting or animating.
     */
    private boolean skipFirstHeart = true;
    /**
     * 0 during normal playback. The REQ_HEART_CHECK result sets it to 1 when status is 1, so the
     * next detail result shows the finish view instead of starting playback.
     */
    private int fetchMode = 0;
    /**
     * Local follow store. isAttention decides the follow button's visibility and which of add or
     * delete is requested, and the attention results save to it or delete from it.
     */
    AttentionBlackDao attentionManager = new AttentionBlackDao();
    private List<NetProduct> productList = new ArrayList<NetProduct>();
    /**
     * Holds one key, "localGoodNum", with the last total goods count seen. updateGoodsCount uses
     * it as the baseline to compute the badge change.
     */
    private Map<String, Integer> goodsCountMap = new HashMap<String, Integer>();
    /**
     * The number on the goods-list badge. Opening the goods list resets it to 0, and
     * updateGoodsCount adjusts it.
     */
    private int goodsCount;
    // 聊天房间id
    protected String chatGroupId = "";
    /**
     * The comment total loaded from the detail. fillFinishView reads the detail's own
     * commentCount, not this field.
     */
    private int commentCount = 0;
    /**
     * True when the comment list is scrolled to or near its end. New comments then scroll into
     * view. When it is false, newCommentIcon is shown instead.
     */
    boolean autoScrollEnabled = true;
    @ViewInject(R.id.man)
    private RelativeLayout manLayout;
    @ViewInject(R.id.player_surfaceview)
    private VideoSurfaceView playerSurface;
    @ViewInject(R.id.tv_joinin)
    private TextView joinInText;
    /**
     * Loading overlay. It is hidden on the first frame and on reconnect success, and it consumes
     * touches. A tap on it during reconnect sends a heart request.
     */
    @ViewInject(R.id.spin_kit_layout)
    RelativeLayout spinKitLayout;
    /**
     * First-run guide overlay. checkLeadView shows it until a tap stores the preference flag.
     */
    @ViewInject(R.id.video_play_leadview)
    private RelativeLayout leadViewLayout;
    /**
     * Network error overlay, shown by showNetError. A tap retries by sending a heart request.
     */
    @ViewInject(R.id.video_play_netError_view)
    private LinearLayout netErrorLayout;
    @ViewInject(R.id.video_play_netError_iv)
    private ImageView netErrorIcon;
    @ViewInject(R.id.video_play_netError_tv)
    private TextView netErrorText;
    // 直播视频整体布局
    @ViewInject(R.id.play_video_play_rl)
    RelativeLayout playVideoLayout;

    @ViewInject(R.id.finish_live_time_tv)
    private TextView finishTimeText;
    @ViewInject(R.id.finish_live_views_tv)
    private TextView finishViewsText;
    @ViewInject(R.id.finish_live_zambias_tv)
    private TextView finishZambiasText;
    @ViewInject(R.id.finish_live_comment_tv)
    private TextView finishCommentText;
    @ViewInject(R.id.finish_live_addcar_tv)
    private TextView finishAddCarText;
    @ViewInject(R.id.finish_live_attation_tv)
    private TextView finishAttentionText;
    @ViewInject(R.id.finish_live_collection_tv)
    private TextView finishCollectionText;
    @ViewInject(R.id.finsih_live_return_btn)
    private LinearLayout finishReturnButton;
    // 评论layout
    @ViewInject(R.id.public_send_live_comment_layout)
    private RelativeLayout sendCommentLayout;
    @ViewInject(R.id.public_live_comment_content_edit)
    private EmojiconEditText commentEdit;
    @ViewInject(R.id.public_send_live_comment_tv)
    private TextView sendCommentText;
    @ViewInject(R.id.live_gift_control_layout)
    private GiftControlLayout giftControlLayout;
    @ViewInject(R.id.play_video_close_iv)
    private ImageView playCloseIcon;
    @ViewInject(R.id.anchor_info_layout)
    private RelativeLayout anchorInfoLayout;
    @ViewInject(R.id.anchor_icon)
    private RoundedImageView anchorIcon;
    @ViewInject(R.id.is_vip)
    private ImageView vipIcon;
    @ViewInject(R.id.anchor_nick)
    private EmojiconTextView anchorNickText;
    @ViewInject(R.id.attent_anchor_button)
    private TextView attentAnchorButton;
    @ViewInject(R.id.anthor_location_icon)
    private ImageView locationIcon;
    @ViewInject(R.id.anthor_location_tv)
    private TextView locationText;
    @ViewInject(R.id.user_view_num_tv)
    TextView userViewNumText;
    /**
     * Shows the time since the live was created. Its base is set on the first rendered frame, and
     * onDestroy stops it.
     */
    @ViewInject(R.id.anthor_time_chronometer)
    Chronometer timeChronometer;
    // 弹幕
    @ViewInject(R.id.barrage_layout)
    private BarrageLayout barrageLayout;
    @ViewInject(R.id.play_video_listview)
    XListView commentListView;
    /**
     * Shown when comments arrive while the user has scrolled up. A tap jumps to the newest comment
     * and turns auto-scroll back on.
     */
    @ViewInject(R.id.image_newComment)
    ImageView newCommentIcon;
    // 点赞
    @ViewInject(R.id.play_video_favorlayout)
    private FavorLayout favorLayout;
    @ViewInject(R.id.video_play_shopcar)
    private ImageView shopCarIcon;
    @ViewInject(R.id.show_qklive)
    private KLLineraLayout qkLiveLayout;
    @ViewInject(R.id.video_play_share_iv)
    private ImageView shareIcon;
    @ViewInject(R.id.bottom_icons_layout)
    private RelativeLayout bottomIconsLayout;
    @ViewInject(R.id.video_play_goodslist_iv)
    private ImageView goodsListIcon;
    /**
     * Goods badge text. showGoodsCount hides it for 0.
     */
    @ViewInject(R.id.video_play_goodslist_num)
    private TextView goodsListNumText;
    @ViewInject(R.id.video_play_comment_iv)
    private ImageView commentIcon;
    @ViewInject(R.id.video_play_zambia_tv)
    private TextView zambiaText;
    @ViewInject(R.id.gap_layout1)
    private LinearLayout gapLayout1;
    @ViewInject(R.id.gap_layout2)
    private LinearLayout gapLayout2;
    /**
     * The end-of-live summary. showFinishView makes it visible and hides playVideoLayout.
     */
    @ViewInject(R.id.finish_live_ll)
    private LinearLayout finishLiveLayout;
    @ViewInject(R.id.finsih_live_close_iv)
    private ImageView finishCloseIcon;
    /**
     * Once the stream is prepared, it records the video size, applies scaling mode 2 (the same
     * mode the size listener reapplies), starts playback and clears isBuffering.
     */
    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            if (mediaPlayer != null) {
                videoWidth = mediaPlayer.getVideoWidth();
                videoHeight = mediaPlayer.getVideoHeight();
                mediaPlayer.setVideoScalingMode(2);
                mediaPlayer.start();
                isBuffering = false;
            }
        }
    };
    private IMediaPlayer.OnBufferingUpdateListener bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {

        }
    };
    private IMediaPlayer.OnSeekCompleteListener seekListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer iMediaPlayer) {
            Log.e(TAG, "onSeekComplete...............");
        }
    };
    /**
     * Reacts only after onPrepared has stored a non-zero size. When the reported size differs, it
     * re-reads the size from the player and reapplies scaling mode 2.
     */
    private IMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
            if (videoWidth <= 0 || videoHeight <= 0) {
                return;
            }

            if (videoWidth != width || videoHeight != height) {
                videoWidth = mp.getVideoWidth();
                videoHeight = mp.getVideoHeight();

                if (mediaPlayer != null) {
                    mediaPlayer.setVideoScalingMode(2);
                }
            }
        }
    };
    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {

        }
    };
    /**
     * An IO error shows the network overlay and marks the player as reconnecting. Codes -1010 and
     * -10001 are ignored. Any other code is stored and reported to the server through
     * REQ_REPORT_ERROR. The listener always returns false.
     */
    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            switch (what) {
                case IMediaPlayer.MEDIA_ERROR_IO:
                    showNetError();
                    Log.e(TAG, "文件或网络相关问题错误");
                    break;
                case -1010: // MEDIA_ERROR_UNSUPPORTED
                    break;
                case -10001:
                    break;
                default:
                    errorMessage = "Error Unknown,extra:" + extra;
                    errorCode = what;
                    // errorMessage and errorCode are assigned on the previous lines so that
                    // onStart can read them when it builds the REQ_REPORT_ERROR parameters.
                    requestWithOptions("http://api.liveshow.example/JSLive/collectError.do", REQ_REPORT_ERROR, false,
                            103, false);
                    Log.e(TAG, "OnErrorListener, Error Unknown:" + what + ",extra:" + extra);

            }
            return false;
        }
    };
    /**
     * 网络重连监听: OnInfo方法 监听: do "reload [URL]" here for network reconnect
     */
    public IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            Log.e(TAG, "onInfo, what:" + what + ",extra:" + extra);

            switch (what) {

                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    LogUtils.debug("neterror", "开始缓存");
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    LogUtils.debug("neterror", "缓存结束");
                    break;
                // First visible frame. This starts the live timer, hides the loading spinner and
                // starts the watchdog and heartbeat loops.
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: // 视频开始整备结束，可见第一帧
                    if (startTime == 0) {
                        startTime = System.currentTimeMillis();
                    }
                    // Elapsed live time in milliseconds: startTime minus creation time, with
                    // createTimeLong in seconds. For example, if the live was created 600 s before
                    // startTime, baseTime is 600000, the chronometer base becomes elapsedRealtime
                    // minus 600000, and the timer shows 10:00.
                    long baseTime = startTime - videoDetail.createTimeLong * 1000L;
                    timeChronometer.setBase(Math.abs(SystemClock.elapsedRealtime() - baseTime));
                    timeChronometer.start();
                    spinKitLayout.setVisibility(View.GONE);
                    // Both loops re-post themselves, so any pending messages are removed before
                    // posting. Without this, a repeated first-frame event, for instance after a
                    // reload, would start a second chain of each loop.
                    if (handler != null) {
                        // The watchdog starts after 1 s and the heartbeat after 5 s.
                        handler.removeMessages(MSG_CHECK_PLAYBACK);
                        handler.removeMessages(MSG_HEARTBEAT);
                        handler.sendEmptyMessageDelayed(MSG_CHECK_PLAYBACK, 1000);
                        handler.sendEmptyMessageDelayed(MSG_HEARTBEAT, 5 * 1000);
                    }
                    break;
                // Info code 40020 makes the player reload playUrl in fast reload mode.
                case 40020: // 重新加载播放地址
                    if (mediaPlayer != null) {
                        mediaPlayer.reload(playUrl, true, KSYMediaPlayer.KSYReloadMode.KSY_RELOAD_MODE_FAST);
                    }
                    break;
                // Info code 50001 ends reconnect mode, resets the stall counter and hides the
                // spinner.
                case 50001: // 重连成功
                    isReconnecting = false;
                    frozenCount = 0;
                    spinKitLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    @Override
    protected int getLayoutId() {
        // Keeps the screen on while this activity's window is showing. The flag is set here,
        // before the layout id is returned.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return R.layout.activity_nvideo_player;
    }

    @Override
    protected void initView() {
        // Registers this activity for its callbacks and attaches the keyboard adjuster so the
        // comment input layout moves with the soft keyboard.
        context = this;
        registerCallbacks(this, this);
        ActivityHelper.attach(this, this);
        KeyboardAdjuster.attachKeyboardAdjuster(manLayout, sendCommentLayout);
        Intent intent = getIntent();
        // Without a "videoId" extra, startPlayback runs at once while playUrl is still empty, so
        // its empty-URL check decides what happens.
        if (intent != null && intent.hasExtra("videoId")) {
            videoId = getIntent().getStringExtra("videoId");
        } else {
            startPlayback();
        }
    }

    @Override
    protected void initData() {
        // All tappable views route to onClick. The three overlays use onTouch so that they consume
        // touches meant for the views beneath them.
        shopCarIcon.setOnClickListener(this);
        goodsListIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        playCloseIcon.setOnClickListener(this);
        finishCloseIcon.setOnClickListener(this);
        zambiaText.setOnClickListener(this);
        sendCommentText.setOnClickListener(this);
        commentIcon.setOnClickListener(this);
        finishAttentionText.setOnClickListener(this);
        finishCollectionText.setOnClickListener(this);
        finishReturnButton.setOnClickListener(this);
        anchorInfoLayout.setOnClickListener(this);
        attentAnchorButton.setOnClickListener(this);
        gapLayout1.setOnClickListener(this);
        gapLayout2.setOnClickListener(this);
        giftControlLayout.setOnClickListener(this);

        commentEdit.setOnKeyListener(this);

        spinKitLayout.setOnTouchListener(this);
        leadViewLayout.setOnTouchListener(this);
        netErrorLayout.setOnTouchListener(this);

        newCommentIcon.setOnClickListener(this);

        // Decides whether the first-run guide is shown, based on the stored preference flag.
        checkLeadView();

        commentAdapter = new JSVideoCommentAdapter(context, new ArrayList<LiveCommentListBean>(), this, commentListView);
        commentListView.setAdapter(commentAdapter);
        commentListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Auto-scroll is on when the last visible position is within one of the adapter count.
            // For example, with 20 comments and position 19 visible the difference is 1, so new
            // comments keep scrolling into view. Scrolling further up turns auto-scroll off.
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                // 判断滚动到底部
                if (Math.abs(view.getLastVisiblePosition() - commentAdapter.getCount()) <= 1) {
                    autoScrollEnabled = true;
                    newCommentIcon.setVisibility(View.GONE);
                } else {
                    autoScrollEnabled = false;
                }

                switch (state) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // The goods list is fetched at start. Its result sets the badge baseline through
        // updateGoodsCount.
        requestWithOptions("http://api.liveshow.example/JSLive/getProducts.do", REQ_GOODS_LIST, false, 102, false);
    }

    @Override
    protected void initListeners() {
        // The location callback builds cityName once both province and city are known. When they
        // are equal, only the province is used; otherwise they are concatenated. It then stops
        // further location updates.
        LocationHelper.getInstance(context).requestLocation();
        LocationHelper.getInstance(context).setCallback(new KLLocationCallback() {
            @Override
            public void onLocation(KLLocation location) {
                if (location != null && location.province != null && location.city != null) {
                    if (location.province.equals(location.city)) {
                        cityName = location.province;
                    } else {
                        cityName = location.province + location.city;
                    }
                    LocationHelper.getInstance(context).stop();
                }
            }
        });
        LocationHelper.getInstance(context).start();

        // All player listeners are registered on the surface before its media player is read into
        // mediaPlayer.
        playerSurface.setOnPreparedListener(preparedListener);
        playerSurface.setOnCompletionListener(completionListener);
        playerSurface.setOnBufferingUpdateListener(bufferingListener);
        playerSurface.setOnSeekCompleteListener(seekListener);
        playerSurface.setOnVideoSizeChangedListener(videoSizeListener);
        playerSurface.setOnInfoListener(infoListener);
        playerSurface.setOnErrorListener(errorListener);

        mediaPlayer = playerSurface.getMediaPlayer();

        // REQ_ENTER_LIVE starts the request chain: its success leads to REQ_LIVE_DETAIL and then
        // to startPlayback.
        requestWithOptions("http://api.liveshow.example/JSLive/heart.do", REQ_ENTER_LIVE, false, 102, false);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Every way out of this screen comes through here: back key, close icons, error dialogs, a
        // failed enter and openBackActivity. Each one sends the exit request and then finishes.
        requestWithOptions("http://api.liveshow.example/JSLive/exitLive.do", REQ_EXIT_LIVE, false, 102, false);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released once. liveEnded is set so that sendHeart sends nothing after
        // destruction.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            liveEnded = true;
        }
        if (timeChronometer != null) {
            timeChronometer.stop();
        }
    }

    @Override
    protected String[] getReceiverActions() {
        // Three broadcast actions, each handled by one branch of onReceiver.
        return new String[]{"isCollectedPost", ACTION_GOODS_NUM, "intent_attention_extra"};
    }

    @Override
    public void onReceiver(Intent intent) {
        String action = intent.getAction();
        Bundle b = intent.getExtras();
        // Updates isCollected on every product in videoDetail.products whose p_id matches. It
        // relies on videoDetail already being loaded.
        if (action.equals("isCollectedPost")) {
            String pId = b.getString("pId");
            int isCollect = b.getInt("isCollect", 0);
            int i = videoDetail.products.size();
            for (int a = 0; a < i; a++) {
                if (videoDetail.products.get(a).p_id.equals(pId)) {
                    videoDetail.products.get(a).isCollected = isCollect;
                }
            }
        } else if (action.equals(ACTION_GOODS_NUM)) {
            String liveId = b.getString(CONTENT_GOODS_LIVE);
            // The new total runs through updateGoodsCount, so the badge shows the change against
            // the stored baseline, not the raw total.
            int productSize = Integer.parseInt(b.getString(CONTENT_GOODS_NUM));
            goodsCount = updateGoodsCount(productSize);
            showGoodsCount(goodsCount);
        } else if (action.equals("intent_attention_extra")) {
            // This activity sends this same action after its own follow add or delete, so it also
            // receives its own broadcasts. The button, toast and finish-screen text are all set
            // from the local follow store.
            if (!Ex.String().isEmpty(videoDetail.uid) && attentionManager.isAttention(videoDetail.uid)) {
                attentAnchorButton.setVisibility(View.GONE);
                ToastUtils.showSuccess(context, R.string.content_tip_attention_success);
                Drawable cartDrawable = context.getResources().getDrawable(R.drawable.icon_liveover_attationed);
                cartDrawable.setBounds(0, 0, cartDrawable.getMinimumWidth(), cartDrawable.getMinimumHeight());
                finishAttentionText.setCompoundDrawables(cartDrawable, null, null, null);
                finishAttentionText.setText("已关注");
            } else {
                attentAnchorButton.setVisibility(View.VISIBLE);
                ToastUtils.showSuccess(context, R.string.content_tip_attention_cannel_success);
                Drawable cartDrawable = context.getResources().getDrawable(R.drawable.icon_liveover_attation);
                cartDrawable.setBounds(0, 0, cartDrawable.getMinimumWidth(), cartDrawable.getMinimumHeight());
                finishAttentionText.setCompoundDrawables(cartDrawable, null, null, null);
                finishAttentionText.setText("关注");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The like targets skip the isFast throttle so rapid taps all count. Every other click is
        // rejected with a toast when it comes too soon after the last one.
        if (v.getId() == R.id.video_play_zambia_tv || v.getId() == R.id.live_gift_control_layout
                || v.getId() == R.id.gap_layout1 || v.getId() == R.id.gap_layout2) {

        } else {
            if (KLTimeUtils.getInstance().isFast()) {
                ToastUtils.show(context, Ex.Android(context).string(R.string.content_tip_is_fast));
                return;
            }
        }

        // The keyboard is hidden for every click except send, which hides it itself only when the
        // comment is accepted.
        if (v.getId() != R.id.public_send_live_comment_tv) {
            ActivityUtils.hideKeyboard(context);
        }

        switch (v.getId()) {
            case R.id.play_video_close_iv:
            case R.id.finsih_live_close_iv:
                onBackPressed();
                break;
            case R.id.video_play_shopcar:
                startActivity(new Intent(context, ShopCarDialogActivity.class));
                ((Activity) context).overridePendingTransition(R.anim.product_dialog_in_animation, 0);
                break;
            case R.id.attent_anchor_button:
            case R.id.finish_live_attation_tv:
                // The local follow store decides the direction: if the anchor is followed, a
                // delete is requested; otherwise an add.
                if (attentionManager.isAttention(videoDetail.uid)) {
                    requestWithOptions("http://api.liveshow.example/concern/delete.do", REQ_ATTENTION_DELETE, false,
                            103, false);
                } else {
                    requestWithOptions("http://api.liveshow.example/concern/add.do", REQ_ATTENTION_ADD, false, 102,
                            false);
                }
                break;
            case R.id.finish_live_collection_tv:
                // isCollected 0 means not collected, so the request is an add; any other value
                // requests a delete.
                if (videoDetail.isCollected == 0) {
                    requestWithOptions("http://api.liveshow.example/collection/add.do", REQ_COLLECT_ADD, false, 102,
                            false);
                } else {
                    requestWithOptions("http://api.liveshow.example/collection/delete.do", REQ_COLLECT_DELETE, false,
                            102, false);
                }
                break;
            case R.id.anchor_info_layout:
                showAnchorInfo(videoDetail.uid);
                break;
            case R.id.video_play_comment_iv:
                // Shows the comment input, hides the bottom icons, focuses the input and opens the
                // keyboard. onKeyboardStatusChanged restores the icons when the keyboard closes.
                sendCommentLayout.setVisibility(View.VISIBLE);
                commentEdit.requestFocus();
                bottomIconsLayout.setVisibility(View.INVISIBLE);
                ActivityUtils.showKeyboard(context);
                break;
            case R.id.public_send_live_comment_tv:
                sendComment();
                break;
            case R.id.video_play_goodslist_iv:
                // 重置购物车数量，重新加入新商品
                goodsCount = 0;
                // The shop-car icon's geometry is passed to the dialog as the array x, y, width,
                // height, in that order, for its animation.
                showGoodsCount(0);
                float[] animationVariable = {shopCarIcon.getX(), shopCarIcon.getY(), shopCarIcon.getWidth(),
                        shopCarIcon.getHeight()};
                liveGoodsDialog = new LiveGoodsDialogFragment();
                Intent intent = new Intent();
                intent.putExtra(LiveGoodsDialogFragment.EXTRA_INTENT_VIDEO_ID, videoId);
                intent.putExtra(GoodsAttrDialogFragment.EXTRA_ANIMATION_VARIABLE, animationVariable);
                liveGoodsDialog.setData(intent, this);
                liveGoodsDialog.show(getFragmentManager(), TAG);
                break;
            case R.id.video_play_share_iv:
                if (videoDetail != null) {
                    // The share link is built from videoId. A relative cover path gets resHost in
                    // front, and a null cover becomes an empty string. The nickname is passed in
                    // the argument after the fixed 4.
                    String shareUrl = "http://res.liveshow.example/html/appshare_v2/jshan_mobile.html?videoId="
                            + videoId;
                    String mImageUrl = videoDetail.pic;
                    String headUrl = videoDetail.nickname;
                    if (mImageUrl != null) {
                        if (!mImageUrl.contains("http")) {
                            mImageUrl = resHost + mImageUrl;
                        }
                    } else
                        mImageUrl = "";
                    ShareForLiveStatus status = new ShareForLiveStatus();
                    status.setCollectStatus(videoDetail.isCollected);
                    ShareUMeng.getInstance().shareAllForLive(currentActivity, videoDetail.title, "", mImageUrl,
                            shareUrl, 4, headUrl, new KLShareCallback(status) {
                                @Override
                                public void onShareImage(ImageView shareCollectionImage) {
                                    // A tap on the share panel's collect icon remembers that icon,
                                    // so the collect result can change its image, then toggles
                                    // collection the same way the finish-screen button does.
                                    collectionIcon = shareCollectionImage;
                                    if (videoDetail.isCollected == 0) {
                                        requestWithOptions("http://api.liveshow.example/collection/add.do",
                                                REQ_COLLECT_ADD, false, 102, false);
                                    } else {
                                        requestWithOptions("http://api.liveshow.example/collection/delete.do",
                                                REQ_COLLECT_DELETE, false, 102, false);
                                    }
                                }
                            });
                } else {
                    ToastUtils.show(context, Ex.Android(context).string(R.string.share_fail));
                }
                break;
            case R.id.finsih_live_return_btn:
                openBackActivity();
                break;
            case R.id.image_newComment:
                // Jumps to the last comment and turns auto-scroll back on.
                commentListView.setSelection(commentAdapter.getCount() - 1);
                newCommentIcon.setVisibility(View.GONE);
                autoScrollEnabled = true;
                break;
            case R.id.gap_layout1:
            case R.id.gap_layout2:
            case R.id.live_gift_control_layout:
            case R.id.video_play_zambia_tv:
                // Each tap animates a heart and counts it at once. For taps at 0, 1 and 2 s, only
                // the first schedules MSG_SEND_HEART, at 3 s, and that batch then carries a count
                // of 3.
                favorLayout.addHeart();
                zambiaCount++;
                pendingHeartCount++;
                zambiaText.setText(KLTimeUtils.formatCount(zambiaCount));
                if (canSendHeart) {
                    canSendHeart = false;
                    handler.sendEmptyMessageDelayed(MSG_SEND_HEART, 3 * 1000);
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Each listed overlay returns true so the touch is consumed and does not reach the views
        // underneath. Other views return false.
        boolean b = false;
        switch (v.getId()) {
            case R.id.video_play_netError_view:
                // Retry: sends a heart request, which reloads the stream if isReconnecting is set,
                // resets the stall count and shows the spinner in place of the error.
                sendHeart();
                frozenCount = 0;
                spinKitLayout.setVisibility(View.VISIBLE);
                joinInText.setText("正在连接...");
                netErrorLayout.setVisibility(View.GONE);
                b = true;
                break;
            case R.id.spin_kit_layout:
                if (isReconnecting) {
                    sendHeart();
                }
                b = true;
                break;
            case R.id.video_play_leadview:
                leadViewLayout.setVisibility(View.GONE);
                // Stores the preference flag so that checkLeadView hides the guide on later
                // visits.
                Ex.Perference(context).putBoolean(
                        "config_pre_tag_app_is_once_see_live", true);
                b = true;
                break;
        }
        return b;
    }

    @Override
    public void onNickSelected(String uid) {
        showAnchorInfo(uid);
    }

    @Override
    public void onKeyboardStatusChanged(int keyboardHeight) {
        // A keyboard height of 0 means the keyboard has closed, so the comment input is hidden and
        // the bottom icons come back.
        if (keyboardHeight == 0) {
            sendCommentLayout.setVisibility(View.GONE);
            bottomIconsLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void sendComment() {
        // commentText is kept in a field because the REQ_ADD_COMMENT parameters are built from it
        // later, in the MSG_OWN_COMMENT handler. Trimmed text must be 1 to 30 characters.
        commentText = commentEdit.getText().toString().trim();
        // An empty comment or one longer than 30 characters only shows a toast. The input is
        // cleared only when the comment is accepted.
        if (Ex.String().isEmpty(commentText)) {
            ToastUtils.show(context, Ex.Android(context).string(R.string.content_tip_not_empty_content));
        } else if (commentText.length() > 30) {
            ToastUtils
                    .show(context, Ex.Android(context).string(R.string.content_tip_comment_length_more));
        } else {
            super.sendLiveComment(commentText, isAnonymousComment);
            commentEdit.setText("");
            ActivityUtils.hideKeyboard(context);
        }
    }

    @Override
    public void onGoodsDialogClick(Intent intent) {
        // Opens the goods attribute dialog with the intent that the goods list dialog passed back.
        goodsAttrDialog = new GoodsAttrDialogFragment();
        goodsAttrDialog.setIntent(intent);
        goodsAttrDialog.show(getFragmentManager(), TAG);
    }

    /**
     * Returns the parameter map for the request id. Ids without a case return null. The attention
     * cases read videoDetail.uid, and REQ_SEND_HEART reads pendingHeartCount at the moment the
     * parameters are built.
     */
    @Override
    public Map<String, String> onStart(int what) {
        Map<String, String> params = null;
        switch (what) {
            case REQ_ENTER_LIVE:
                params = MgrNet.getJinShanNet().buildVideoCategoryParams(context, videoId, 2);
                break;
            case REQ_HEART:
                params = MgrNet.getJinShanNet().buildVideoCategoryParams(context, videoId, 2);
                break;
            case REQ_LIVE_DETAIL:
                params = MgrNet.getJinShanNet().buildVideoOwnerParams(context, videoId);
                break;
            case REQ_SEND_HEART:
                params = MgrNet.getJinShanNet().buildVideoNumParams(context, videoId, pendingHeartCount);
                break;
            case REQ_COLLECT_ADD:
                params = MgrNet.getJinShanNet().buildCollectionTypeParams(context, videoId);
                break;
            case REQ_ADD_COMMENT:
                params = MgrNet.getJinShanNet().buildVideoCommentParams(context, videoId, commentText, cityName);
                break;
            case REQ_HEART_CHECK:
                params = MgrNet.getJinShanNet().buildVideoCategoryParams(context, videoId, 2);
                break;
            case REQ_COLLECT_DELETE:
                params = MgrNet.getJinShanNet().buildCollectionParams(context, videoId);
                break;
            case REQ_REPORT_ERROR:
                params = MgrNet.getJinShanNet().buildUploadResultParams(context, videoId, errorMessage, errorCode, "", "");
                break;
            case REQ_GOODS_LIST:
                params = MgrNet.getShopNet().buildVideoParams(context, videoId);
                break;
            case REQ_ATTENTION_ADD:
                params = MgrNet.getCommunityNet().buildConcernGroupParams(context, videoDetail.uid, chatGroupId);
                break;
            case REQ_ATTENTION_DELETE:
                params = MgrNet.getUserNet().buildConcernCheckParams(context, videoDetail.uid);
                break;
            case REQ_EXIT_LIVE:
                params = MgrNet.getJinShanNet().buildVideoUidParams(context, videoId);
                break;
        }
        return params;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean isCacheData) {
        // Status 0 means success. A failure or a null parse is only logged here; each case below
        // checks net itself. An empty result string skips every case.
        LogUtils.debug(TAG, " ====> result:{" + result + "}/what:{" + what + "}");
        if (!Ex.String().isEmpty(result)) {
            ResultShop<?> net = Ex.T().getString2Cls(result, ResultShop.class);
            if (net == null || net.status != 0) {
                if (net == null) {
                    LogUtils.debug(TAG, " ====> 操作失败：net == null");
                } else {
                    LogUtils.debug(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                }
            }
            switch (what) {
                case REQ_ENTER_LIVE:
                    // A failed enter, or a response that does not parse, is treated as a finished
                    // live: a toast is shown and the screen is left.
                    if (net != null) {
                        if (net.status == 0) {
                            // 进入直播间成功
                            requestWithOptions("http://api.liveshow.example/JSLive/detail2.do", REQ_LIVE_DETAIL,
                                    false, 102, false);
                        } else {
                            ToastUtils.show(context, R.string.content_tip_live_video_has_finish);
                            onBackPressed();
                        }
                    } else {
                        ToastUtils.show(context, R.string.content_tip_live_video_has_finish);
                        onBackPressed();
                    }
                    break;
                case REQ_HEART:
                    if (net != null) {
                        if (net.status == 0) {
                            // Reloads only while reconnecting and with a known URL. Otherwise a
                            // successful heart only logs.
                            if (isReconnecting && !TextUtils.isEmpty(playUrl)) {
                                mediaPlayer.reload(playUrl, true, KSYMediaPlayer.KSYReloadMode.KSY_RELOAD_MODE_FAST);
                            } else {
                                LogUtils.debug("CurrentPosition", "已经重连成功了");
                            }
                        } else {
                            ToastUtils.show(context, net.message);
                        }
                    }
                    break;
                case REQ_LIVE_DETAIL:
                    if (net != null && net.status == 0) {
                        // The server time is stored first so that the first-frame timer measures
                        // against it, not against the device clock.
                        startTime = net.currentTime;
                        videoDetail = Ex.T().getString2Cls(new Gson().toJson(net.data), VideoLiveDetail.class);
                        // In finish mode the result is used only to fill the summary. The break
                        // also skips startPlayback.
                        if (fetchMode == 1) {
                            showFinishView();
                            break;
                        }
                        // The chat room is joined only with a non-empty group id. playUrl is taken
                        // from the detail after the anchor header is filled.
                        if (videoDetail != null) {
                            videoDetail.dealNull();
                            chatGroupId = videoDetail.groupId;

                            if (!TextUtils.isEmpty(chatGroupId)) {
                                joinChatRoom(chatGroupId);
                            } else {
                                ToastUtils.show(context, "聊天室初始化失败");
                            }
                            updateAnchorInfo();
                            playUrl = videoDetail.hlsUrl;
                        }
                    }
                    // Runs even when the detail request failed. playUrl is then still unset, so
                    // startPlayback's empty check sends it to showPlayError.
                    startPlayback();
                    break;
                case REQ_SEND_HEART:
                    break;
                case REQ_COLLECT_ADD:
                    if (net != null && net.status == 0) {
                        // Marks the video as collected and updates both the share-panel icon, if
                        // captured, and the finish-screen button.
                        videoDetail.isCollected = 1;
                        if (collectionIcon != null) {
                            collectionIcon.setImageResource(R.drawable.icon_share_collectioned);
                        }
                        ToastUtils.show(context, R.string.content_tip_collection_success);
                        Drawable cartDrawable = context.getResources().getDrawable(
                                R.drawable.icon_liveover_collectioned);
                        cartDrawable.setBounds(0, 0, cartDrawable.getMinimumWidth(), cartDrawable.getMinimumHeight());
                        finishCollectionText.setCompoundDrawables(cartDrawable, null, null, null);
                        finishCollectionText.setText("已收藏");
                    } else
                        ToastUtils.show(context, Ex.Android(context).string(R.string.content_tip_net_error));
                    break;
                case REQ_ADD_COMMENT:
                    break;
                case REQ_HEART_CHECK:
                    // Status 1 switches to finish mode: detail is fetched again for the summary,
                    // and both self-posting loops are stopped so they no longer run. Status 0 and
                    // other values change nothing.
                    if (net != null && net.status != 0) {
                        if (net.status == 1) {
                            fetchMode = 1;
                            requestWithOptions("http://api.liveshow.example/JSLive/detail2.do", REQ_LIVE_DETAIL,
                                    false, 102, false);
                            handler.removeMessages(MSG_CHECK_PLAYBACK);
                            handler.removeMessages(MSG_HEARTBEAT);
                        } else {
                            // do nothing
                        }
                    } else {
                        // do nothing
                    }
                    break;
                case REQ_COLLECT_DELETE:
                    // Marks the video as not collected and restores the uncollected icons and
                    // label.
                    videoDetail.isCollected = 0;
                    if (collectionIcon != null) {
                        collectionIcon.setImageResource(R.drawable.icon_share_collection);
                    }
                    Drawable cartDrawable = context.getResources().getDrawable(R.drawable.icon_liveover_collection);
                    cartDrawable.setBounds(0, 0, cartDrawable.getMinimumWidth(), cartDrawable.getMinimumHeight());
                    finishCollectionText.setCompoundDrawables(cartDrawable, null, null, null);
                    finishCollectionText.setText("收藏");
                    ToastUtils.show(context, R.string.content_tip_collection_cannel_success);
                    break;
                case REQ_REPORT_ERROR:
                    break;
                case REQ_GOODS_LIST:
                    // The product list size goes through updateGoodsCount. On the first call it
                    // becomes both the baseline and the badge value.
                    productList = Ex.T().getString2List(new Gson().toJson(net.data), NetProduct.class);
                    goodsCount = productList.size();
                    goodsCount = updateGoodsCount(goodsCount);
                    showGoodsCount(goodsCount);
                    break;
                case REQ_ATTENTION_ADD:
                    if (net == null || net.status != 0) {
                        ToastUtils.show(context, Ex.Android(context).string(R.string.content_tip_net_error));
                        break;
                    }
                    // 关注本地数据库
                    attentionManager.saveAttention(videoDetail.uid, videoDetail.level, videoDetail.nickname,
                            videoDetail.headUrl, videoDetail.isMaster);
                    // After the follow is saved to the local store, the follow button is hidden,
                    // with a toast if it was showing, and the finish label switches to the
                    // followed state.
                    if (attentAnchorButton.getVisibility() == View.VISIBLE) {
                        attentAnchorButton.setVisibility(View.GONE);
                        ToastUtils.showSuccess(context, R.string.content_tip_attention_success);
                    }
                    Drawable drawable = context.getResources().getDrawable(R.drawable.icon_liveover_attationed);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    finishAttentionText.setCompoundDrawables(drawable, null, null, null);
                    finishAttentionText.setText("已关注");
                    // Announces the new follow state with the anchor uid. This activity's own
                    // receiver also handles this action.
                    Intent liveIntent = new Intent();
                    liveIntent.putExtra("intent_attention", videoDetail.uid);
                    liveIntent.setAction("intent_attention_extra");
                    currentActivity.sendBroadcast(liveIntent);
                    break;
                case REQ_ATTENTION_DELETE:
                    // 删除本地关注数据库
                    attentionManager.deleteAttention(videoDetail.uid);
                    // After the follow is removed from the local store, the follow button is shown
                    // again, with a toast if it was hidden, and the finish label is reset.
                    if (attentAnchorButton.getVisibility() == View.GONE) {
                        attentAnchorButton.setVisibility(View.VISIBLE);
                        ToastUtils.showSuccess(context, R.string.content_tip_attention_cannel_success);
                    }
                    Drawable drawableDelete = context.getResources().getDrawable(R.drawable.icon_liveover_attation);
                    drawableDelete.setBounds(0, 0, drawableDelete.getMinimumWidth(), drawableDelete.getMinimumHeight());
                    finishAttentionText.setCompoundDrawables(drawableDelete, null, null, null);
                    finishAttentionText.setText("关注");
                    Intent liveDeleteIntent = new Intent();
                    liveDeleteIntent.putExtra("intent_attention", videoDetail.uid);
                    liveDeleteIntent.setAction("intent_attention_extra");
                    currentActivity.sendBroadcast(liveDeleteIntent);
                    break;
                case REQ_EXIT_LIVE:
                    break;
            }
        }
    }

    /**
     * Fills the anchor header from videoDetail. It needs dealNull to have run first, because
     * location.equals would throw on a null location.
     */
    private void updateAnchorInfo() {
        anchorNickText.setText(videoDetail.nickname);
        // When the location equals that one literal value, both location views are hidden;
        // otherwise the location text is shown.
        if (videoDetail.location.equals("大美人星球")) {
            locationIcon.setVisibility(View.GONE);
            locationText.setVisibility(View.GONE);
        } else {
            locationIcon.setVisibility(View.VISIBLE);
            locationText.setVisibility(View.VISIBLE);
            locationText.setText(videoDetail.location);
        }
        // The follow button is hidden when the anchor is already followed or is the logged-in
        // user.
        if (attentionManager.isAttention(videoDetail.uid)
                || KLApplication.getAdminUser().uid.equals(videoDetail.uid)) {
            attentAnchorButton.setVisibility(View.GONE);
        } else {
            attentAnchorButton.setVisibility(View.VISIBLE);
        }
        // The avatar path is prefixed with resHost and passed through ImageUrlHelper before it is
        // loaded into anchorIcon.
        String requestURL = resHost + videoDetail.headUrl;
        String url = ImageUrlHelper.getInstance().buildUrl(requestURL);
        org.kymjs.kjframe.b_2.b().b(anchorIcon, url, R.drawable.avatar_shequ_left_unlogin,
                R.drawable.avatar_shequ_left_unlogin);
        // 观众数目
        viewerCount = videoDetail.watchCount;
        // The viewer and like counters start from the detail values. Later chat messages and taps
        // add to them.
        commentCount = videoDetail.commentCount;
        userViewNumText.setText("" + viewerCount);
        // 点赞数目
        zambiaCount = videoDetail.praise;
        zambiaText.setText(KLTimeUtils.formatCount(zambiaCount));
    }

    @Override
    public void onSuccess(int what, InputStream result, HashMap<String, String> headers, boolean isCacheData) {

    }

    /**
     * Any failed request, whatever its id, only shows the generic network-error toast.
     */
    @Override
    public void onError(int what, int status, String message) {
        ToastUtils.show(context, Ex.Android(context).string(R.string.content_tip_net_error));
    }

    /**
     * The dialog receives the tapped user's uid, type 0, the chat group id and the anchor's uid,
     * so it can tell whether the tapped user is the anchor. It reads videoDetail.uid.
     */
    public void showAnchorInfo(String uid) {
        anchorInfoDialog = new AnchorInfoDialogFragment();
        Bundle b = new Bundle();
        b.putString("bundle_extra_userid", uid);
        b.putInt("bundle_extra_type", 0);
        b.putString("bundle_extra_groupid", chatGroupId);
        b.putString("bundle_extra_anchorid", videoDetail.uid);
        anchorInfoDialog.setBundle(b);
        anchorInfoDialog.show(getFragmentManager(), TAG);
    }

    /**
     * 开始下载数据
     */
    private void startPlayback() {
        // Without Wi-Fi, the user must confirm before the stream is set and prepared; cancelling
        // leaves the screen. An empty URL, a missing player or an IOException shows the play-error
        // dialog. prepareAsync leads to onPrepared, which starts playback.
        try {
            if (!Ex.String().isEmpty(playUrl) && mediaPlayer != null) {
                // This check only runs once a URL and a player both exist, so the dialog never
                // appears for a missing stream.
                if (!ActivityUtils.isWifiConnected(context)) {
                    KLDialog.getInstance(currentActivity).showSelectDialog(
                            Ex.Android(context).string(R.string.content_tip_play_2g_3g_is),
                            Ex.Android(context).string(R.string.layout_continue),
                            Ex.Android(context).string(R.string.layout_cannel),
                            new KLDialogCallback() {
                                @Override
                                public void onDialogClick(int position) {
                                    KLDialog.getInstance(currentActivity).dismissDialog();
                                    // Confirm sets the data source and prepares the stream. An
                                    // IOException here is caught inside the callback, because the
                                    // outer try has already returned.
                                    if (position == KLDialogCallback.CONFIRM) {
                                        try {
                                            mediaPlayer.setDataSource(playUrl);
                                            mediaPlayer.prepareAsync();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            showPlayError();
                                        }
                                    }
                                    // Cancel leaves the screen through onBackPressed.
                                    if (position == KLDialogCallback.CANCEL) {
                                        onBackPressed();
                                    }
                                }
                            });
                } else {
                    mediaPlayer.setDataSource(playUrl);
                    mediaPlayer.prepareAsync();
                }
            } else {
                showPlayError();
            }
        } catch (IOException e) {
            e.printStackTrace();
            showPlayError();
        }
    }

    /**
     * Hides the error overlay and the close icon, sends the exit request, fills the summary, then
     * swaps the player layout for the finish layout and closes the keyboard. liveEnded is set
     * last.
     */
    public void showFinishView() {
        netErrorLayout.setVisibility(View.GONE);
        playCloseIcon.setVisibility(View.GONE);
        requestWithOptions("http://api.liveshow.example/JSLive/exitLive.do", REQ_EXIT_LIVE, false, 102, false);
        fillFinishView();
        playVideoLayout.setVisibility(View.GONE);
        finishLiveLayout.setVisibility(View.VISIBLE);
        ActivityUtils.hideInputMethod(context);
        ActivityUtils.hideKeyboard(context);
        liveEnded = true;
    }

    /**
     * Fills the summary from the detail fetched in finish mode. The follow and collect labels and
     * icons reflect the local store and isCollected at that moment.
     */
    private void fillFinishView() {
        finishTimeText.setText(KLTimeUtils.getInstance().formatDuration(videoDetail.duration));
        finishZambiasText.setText(KLTimeUtils.formatCount(videoDetail.praise));
        finishViewsText.setText("" + videoDetail.watchCount);
        finishCommentText.setText("" + videoDetail.commentCount);
        finishAddCarText.setText("" + videoDetail.zcCount);

        Drawable attentionDrawable;
        if (!attentionManager.isAttention(videoDetail.uid)) {
            attentionDrawable = context.getResources().getDrawable(R.drawable.icon_liveover_attation);
            finishAttentionText.setText("关注");
        } else {
            attentionDrawable = context.getResources().getDrawable(R.drawable.icon_liveover_attationed);
            finishAttentionText.setText("已关注");
        }
        attentionDrawable.setBounds(0, 0, attentionDrawable.getMinimumWidth(), attentionDrawable.getMinimumHeight());
        finishAttentionText.setCompoundDrawables(attentionDrawable, null, null, null);

        Drawable collectionDrawable;
        if (videoDetail.isCollected == 0) {
            collectionDrawable = context.getResources().getDrawable(R.drawable.icon_liveover_collection);
            finishCollectionText.setText("收藏");
        } else {
            collectionDrawable = context.getResources().getDrawable(R.drawable.icon_liveover_collectioned);
            finishCollectionText.setText("已收藏");
        }
        collectionDrawable.setBounds(0, 0, collectionDrawable.getMinimumWidth(), collectionDrawable.getMinimumHeight());
        finishCollectionText.setCompoundDrawables(collectionDrawable, null, null, null);
    }

    /**
     * The baseline is the last total. Example: the first list has 5 goods, so the badge is 5 and
     * the baseline 5. Opening the list sets the badge to 0. A total of 7 then gives a badge of 2
     * and a baseline of 7. A total of 6 after that gives 2 − 1 = 1, with a baseline of 6.
     */
    private int updateGoodsCount(int newCount) {
        // On the first call there is no baseline yet, so the whole count becomes both the baseline
        // and the badge.
        if (goodsCountMap.isEmpty()) {
            goodsCountMap.put("localGoodNum", newCount);
            goodsCount = newCount;
        } else {
            // With the badge at 0, only growth above the baseline shows. A shrink or an equal
            // count leaves it at 0.
            if (goodsCount == 0) {
                if (newCount > goodsCountMap.get("localGoodNum")) {
                    goodsCount = newCount - goodsCountMap.get("localGoodNum");
                } else {
                    goodsCount = 0;
                }

            } else {
                // With a non-zero badge, growth adds the increase and a shrink subtracts the
                // decrease, with the result floored at 0.
                if (newCount > (goodsCountMap.get("localGoodNum"))) {
                    goodsCount = Math.abs(newCount - goodsCountMap.get("localGoodNum")) + goodsCount;
                } else {
                    goodsCount = goodsCount - Math.abs(newCount - goodsCountMap.get("localGoodNum"));
                    if (goodsCount <= 0) {
                        goodsCount = 0;
                    }
                }
            }
            // The new total always replaces the baseline after the badge has been adjusted.
            goodsCountMap.put("localGoodNum", newCount);
        }
        return goodsCount;
    }

    /**
     * Zero hides the badge, and any other value is shown as text. Negative values cannot occur,
     * because updateGoodsCount floors at 0.
     */
    private void showGoodsCount(int num) {
        if (num == 0) {
            goodsListNumText.setVisibility(View.GONE);
        } else {
            goodsListNumText.setText("" + num);
            goodsListNumText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the guide until the preference flag has been stored by a tap on it.
     */
    private void checkLeadView() {
        if (Ex.Perference(context).getBoolean("config_pre_tag_app_is_once_see_live")) {
            leadViewLayout.setVisibility(View.GONE);
        } else {
            leadViewLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends REQ_HEART only while the live has not ended and a videoId is known. Its success
     * reloads the stream when isReconnecting is set.
     */
    private void sendHeart() {
        if (!liveEnded && !Ex.String().isEmpty(videoId)) {
            requestWithOptions("http://api.liveshow.example/JSLive/heart.do", REQ_HEART, false, 102, false);
        }
    }

    /**
     * Marks the player as reconnecting, then shows the error overlay, unless the finish summary is
     * already showing.
     */
    final void showNetError() {
        isReconnecting = true;

        if (finishLiveLayout.getVisibility() != View.VISIBLE) {
            // With no network, the error icon and the network-error text are shown. When the
            // network is up, the icon is hidden and the anchor-leave text is shown instead.
            if (!ActivityUtils.isNetworkConnected(context)) {
                netErrorIcon.setVisibility(View.VISIBLE);
                netErrorText.setText(Ex.Android(context).string(R.string.content_videoplay_net_error));
            } else {
                netErrorIcon.setVisibility(View.GONE);
                netErrorText.setText(Ex.Android(context).string(R.string.content_videoplay_anchor_leave));
            }
            netErrorLayout.setVisibility(View.VISIBLE);
            spinKitLayout.setVisibility(View.GONE);

            // After the live has ended, the overlay is hidden again. isReconnecting stays set.
            if (liveEnded) {
                netErrorLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows a one-button dialog unless the activity is already finishing. The button leaves the
     * screen.
     */
    private void showPlayError() {
        if (!isFinishing()) {
            KLDialog.getInstance(currentActivity).showTitleAttentionedDialog(
                    Ex.Android(context).string(R.string.layout_warm_titile),
                    Ex.Android(context).string(R.string.content_tip_play_error), "OK",
                    new KLDialogCallback() {
                        @Override
                        public void onDialogClick(int position) {
                            KLDialog.getInstance(currentActivity).dismissDialog();
                            onBackPressed();
                        }
                    });
        }
    }

    /**
     * Opens the replay activity for the same videoId, then leaves this screen through
     * onBackPressed, which also sends the exit request.
     */
    private void openBackActivity() {
        Intent intent = new Intent(context, NVideoPlayerBackActivity.class);
        intent.putExtra("videoId", videoId);
        startActivity(intent);
        onBackPressed();
    }

    /**
     * Shows the server message for status -1 and -2. Any other status shows nothing.
     */
    private void showResultError(ResultShop<?> net) {
        switch (net.status) {
            case -2:
                ToastUtils.show(context, net.message);
                break;
            case -1:
                ToastUtils.show(context, net.message);
                break;
        }
    }

    /**
     * Posts favorCount MSG_FAVOR_TICK messages, each delayed 50 ms from the moment it is posted,
     * through the shared handler. Each message adds one heart in onCustomMessage.
     */
    private void playFavorBursts(final int favorCount) {
        if (favorCount > 0) {
            Ex.Thread().execute(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < favorCount; i++) {
                        handler.sendEmptyMessageDelayed(MSG_FAVOR_TICK, 50);
                    }
                }
            });
        }
    }


    /**
     * Interprets horizontal flings between the viewer count and the top of the comment list as
     * show and hide gestures for the live overlay. Taps, double taps and long presses only log.
     */
    private GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Log.d(TAG, "onDoubleTap 双击！");
            return super.onDoubleTap(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Log.d(TAG, "onLongPress 长按！");
            super.onLongPress(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float touchDownY = e1.getRawY();
            float touchUpY = e2.getRawY();

            int[] viewerLocation = new int[2];
            userViewNumText.getLocationOnScreen(viewerLocation);
            int userViewY = viewerLocation[1];
            int[] listViewLocation = new int[2];
            commentListView.getLocationOnScreen(listViewLocation);
            int listViewY = listViewLocation[1];

            // The fling counts only when both the down and the up Y positions lie between the
            // viewer count's top and the comment list's top on screen. Anything outside that band
            // falls through to the default handling.
            if (touchDownY < userViewY || touchUpY < userViewY || touchDownY > listViewY
                    || touchUpY > listViewY) {
                return super.onFling(e1, e2, velocityX, velocityY);
            }

            // A right swipe hides playVideoLayout with a slide-out animation. A left swipe shows
            // it again with a slide-in animation. isPanelHidden prevents repeats.
            switch (CommonUtil.getSwipeDirection(e1, e2)) {
                case CommonUtil.SWIPE_RIGHT:
                    if (!isPanelHidden) {
                        isPanelHidden = true;
                        playVideoLayout.setVisibility(View.GONE);
                        playVideoLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.view_out_toright_animation));
                    }
                    break;
                case CommonUtil.SWIPE_LEFT:
                    if (isPanelHidden) {
                        isPanelHidden = false;
                        playVideoLayout.setVisibility(View.VISIBLE);
                        playVideoLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.view_in_from_right_animation));
                    }
                    break;
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Log.d(TAG, "onSingleTapConfirmed 单击！");
            return super.onSingleTapConfirmed(e);
        }
    });

    /**
     * Every touch goes through the gesture detector first. Normal dispatch is skipped only when
     * the detector reports the event as handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Handles this class's own message ids together with the chat-derived ids that the base class
     * delivers.
     */
    @Override
    protected void onCustomMessage(int what, Message msg) {
        switch (what) {
            // The next beat is posted before the check request, so the loop keeps its five-second
            // rhythm until it is removed.
            case MSG_HEARTBEAT:
                handler.sendEmptyMessageDelayed(MSG_HEARTBEAT, 5 * 1000);
                requestWithOptions("http://api.liveshow.example/JSLive/heart.do", REQ_HEART_CHECK, false, 102,
                        false);
                break;
            case MSG_CHECK_PLAYBACK:
                // Reads the player's current position as formatted text. A null mediaPlayer, as
                // after onDestroy, would make this call throw.
                String currentPosition = Strings.formatPosition(mediaPlayer.getCurrentPosition());
                LogUtils.debug("CurrentPosition", currentPosition);
                // Progress means the text changed and is not "0:00". For example, "0:10" followed
                // by "0:11" is progress. "0:11" twice in a row, or "0:00", counts as stalled.
                if (!lastPosition.equals(currentPosition) && !currentPosition.equals("0:00")) {
                    // 进度在走
                    frozenCount = 0; // 停留检测器清零
                    // 恢复播放
                    if (isReconnecting) {
                        LogUtils.debug("CurrentPosition", "自动复原");
                        isReconnecting = false;
                        spinKitLayout.setVisibility(View.GONE);
                        netErrorLayout.setVisibility(View.GONE);
                    }
                } else {
                    // 进度停留
                    LogUtils.debug("CurrentPosition", "相等了");
                    // Each stalled tick increments the counter. Once the count reaches 10,
                    // showNetError runs on every further stalled tick until progress resets it.
                    if (frozenCount > 9) {
                        LogUtils.debug("CurrentPosition", lastPosition + ",,," + currentPosition);
                        showNetError();
                    }
                    frozenCount++;
                }

                // The current position becomes the reference for the next tick, and the watchdog
                // re-posts itself one second later.
                lastPosition = currentPosition;
                handler.sendEmptyMessageDelayed(MSG_CHECK_PLAYBACK, 1000); // 1s
                break;
            // Reopens the tap gate, then sends the batched count both to the chat room and to the
            // server.
            case MSG_SEND_HEART:
                canSendHeart = true;
                sentHeartCount = pendingHeartCount;
                // A CMD chat-room message, "cmd_heart", addressed to chatGroupId and carrying the
                // batch size in its heartCount attribute.
                EMMessage cmdMessage = EMMessage.createSendMessage(EMMessage.Type.CMD);
                cmdMessage.setReceipt(chatGroupId);
                EMCmdMessageBody cmdBody = new EMCmdMessageBody("cmd_heart");
                cmdMessage.addBody(cmdBody);
                cmdMessage.setAttribute("heartCount", pendingHeartCount);
                cmdMessage.setChatType(EMMessage.ChatType.ChatRoom);
                EMClient.getInstance().chatManager().sendMessage(cmdMessage);

                requestWithOptions("http://api.liveshow.example/JSLive/sendHeart.do", REQ_SEND_HEART, false, 102,
                        false);

                // sentHeartCount was set to pendingHeartCount at the start of this case, so the
                // subtraction leaves pendingHeartCount at 0. Both are zero before the next batch.
                pendingHeartCount = pendingHeartCount - sentHeartCount;
                sentHeartCount = 0;
                break;
            case MSG_FAVOR_TICK:
                favorLayout.addHeart();
                break;
            /** 刷新观众人数 */
            case MSG_VIEWERS:
                // Adds the base class's viewerIncrement to the running viewer count and shows the
                // result.
                viewerCount += viewerIncrement;
                userViewNumText.setText("" + viewerCount);
                break;
            // Adds the remote heartCount to the like total. Animation is capped at 10: an
            // increment of 25 adds 25 to the count but plays 10 hearts.
            case MSG_HEART:
                if (skipFirstHeart) {
                    // 跳过本次心跳消息
                    skipFirstHeart = false;
                } else {
                    // The chat message is carried in the message data under the key "message".
                    Bundle data = msg.getData();
                    EMMessage emMsg = data.getParcelable("message");
                    // 增加点赞
                    int increment = emMsg.getIntAttribute("heartCount", 0);
                    zambiaCount += increment;
                    zambiaText.setText(KLTimeUtils.formatCount(zambiaCount));
                    int barrageCount = increment <= 10 ? increment : 10;
                    playFavorBursts(barrageCount);
                }
                break;
            /** 评论刷新 */
            case MSG_COMMENT:
                // Converts the chat message to a list item and drops it only when its type is 3
                // and its userId is the anchor's uid.
                Bundle newData = msg.getData();
                EMMessage emMessage = newData.getParcelable("message");
                LiveCommentListBean commentBean = convertToComment(emMessage);
                // 排除自己
                if (commentBean.type == 3 && videoDetail.uid.equals(commentBean.userId)) {
                    return;
                }
                // The comment is appended to the list. With auto-scroll on, the list jumps to the
                // new comment; otherwise the new-comment indicator is shown.
                commentAdapter.addBean(commentBean);
                if (autoScrollEnabled) {
                    newCommentIcon.setVisibility(View.GONE);
                    commentListView.setSelection(commentAdapter.getCount() - 1);
                } else {
                    newCommentIcon.setVisibility(View.VISIBLE);
                }
                break;
            /** 发送评论刷新 */
            case MSG_OWN_COMMENT:
                // The user's own comment is always appended and scrolled into view, regardless of
                // auto-scroll. It is then posted to the server with the commentText stored by
                // sendComment.
                Bundle newData_send = msg.getData();
                EMMessage emMessage_send = newData_send.getParcelable("message");
                LiveCommentListBean commentBean_send = convertToComment(emMessage_send);
                commentAdapter.addBean(commentBean_send);
                commentListView.setSelection(commentAdapter.getCount() - 1);
                // 取消新消息提醒
                newCommentIcon.setVisibility(View.GONE);
                requestWithOptions("http://api.liveshow.example/video/addComment.do", REQ_ADD_COMMENT, false, 103,
                        false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the UMeng share API so that share flows started from this
        // screen receive their results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Page name reported to the base class for this screen.
     */
    @Override
    protected String getPageName() {
        return "mobileLiving";
    }
}
