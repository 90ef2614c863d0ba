/*
 * Plays one live stream or recorded replay, picked by the "isLive" and "videoId" extras, on a
 * SurfaceView through KSYMediaPlayer, with comments, likes, viewer avatars, products and sharing
 * around it. On resume with no URL yet, live mode asks the heartbeat endpoint and goes on to fetch
 * the detail only on status 0, while replay fetches the detail at once. The detail reply fills the
 * header and product views, picks hlsUrl or recordUrl and calls preparePlayback, and onPrepared
 * starts a one-second progress loop. Every network call passes a REQ_* code to requestNet, onStart
 * returns its parameters, and the reply comes back by code to onSuccess or onError. A single
 * Handler runs the timers: the live check, like reports, progress, and hiding notices and bubbles.
 */
package com.dalbero.app.ui.live;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dalbero.app.R;
import com.dalbero.app.adapter.LiveCommentAdapter;
import com.dalbero.app.adapter.VideoViewsHeaderAdapter;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.util.LocationHelper;
import com.dalbero.app.base.KLBaseActivity;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.lib.share.ShareUMeng;
import com.dalbero.app.listener.OnSizeChangedListener;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.AllViewsVideoBean;
import com.dalbero.app.net.entry.BaseBean;
import com.dalbero.app.net.entry.LiveCommentBean;
import com.dalbero.app.net.entry.LiveCommentBean.LiveCommentUserInfo;
import com.dalbero.app.net.entry.LiveCommentBean.LiveComments;
import com.dalbero.app.net.entry.NetProduct;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.net.entry.ShareContentBean;
import com.dalbero.app.net.entry.UserInfoBean;
import com.dalbero.app.ui.live.bean.VideoLiveDetail;
import com.dalbero.app.ui.live.floatview.MediaPlaybackService;
import com.dalbero.app.ui.live.giftanimation.FavorLayout;
import com.dalbero.app.ui.live.jsutil.Strings;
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
import com.torsano.lib.ext.widget.xlistview.XListView.IXListViewListener;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.socialize.UMShareAPI;

import java.io.IOException;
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
 * Acts as its own click, size-change, network and broadcast callback, and passes itself to
 * initCallbacks in readIntentExtras for the network and receiver roles.
 */
public class NVideoPlayerActivity2 extends KLBaseActivity implements OnClickListener, OnSizeChangedListener, ExNetIble,
		ExReceiverIble {
	/**
	 * Set to this activity in readIntentExtras, so it is null before that call.
	 */
	Context appContext;
	/**
	 * Built in initPlayerAndData and set to null by onDestroy and onLiveFinished; the callbacks
	 * that run later null-check it before use.
	 */
	KSYMediaPlayer mediaPlayer;
	@ViewInject(R.id.play_operate_rl1)
	private RelativeLayout operateLayout;
	@ViewInject(R.id.avd_rl_n_bottom)
	private RelativeLayout bottomBar;
	@ViewInject(R.id.play_video_hr_ll)
	private LinearLayout horizontalListLayout;
	@ViewInject(R.id.play_video_listview)
	XListView commentList;
	@ViewInject(R.id.play_video_horlistview)
	private HorizontalListView horizontalList;
	@ViewInject(R.id.play_video_comment_rl)
	RelativeLayout commentLayout;
	@ViewInject(R.id.iaqf_shop_content)
	private LinearLayout shopContent;
	@ViewInject(R.id.recommend_product_view)
	private LinearLayout recommendProductLayout;
	@ViewInject(R.id.no_product_view)
	private LinearLayout noProductLayout;
	@ViewInject(R.id.play_video_favorlayout)
	FavorLayout favorLayout;
	@ViewInject(R.id.play_video_play_rl)
	private RelativeLayout playLayout;
	@ViewInject(R.id.finish_live_ll)
	private LinearLayout finishLiveLayout;
	@ViewInject(R.id.live_comment_head_iv)
	ImageView commentHeadImage;
	@ViewInject(R.id.finish_live_views_tv)
	private TextView finishViewsText;
	@ViewInject(R.id.finish_live_zambias_tv)
	private TextView finishZambiasText;
	@ViewInject(R.id.play_video_zambia_tv)
	TextView zambiaText;
	@ViewInject(R.id.play_video_close_iv)
	private ImageView closeImage;
	@ViewInject(R.id.finsih_live_close_iv)
	private ImageView finishCloseImage;
	@ViewInject(R.id.btn_live_for_share)
	private ImageView shareImage;
	@ViewInject(R.id.play_video_send_tv)
	TextView sendText;
	@ViewInject(R.id.play_video_comment_edttxt)
	EditText commentEdit;
	@ViewInject(R.id.play_video_comment_tv)
	private TextView commentText;
	@ViewInject(R.id.live_comment_name_tv)
	private TextView commentNameText;
	@ViewInject(R.id.live_comment_content_tv)
	private TextView commentContentText;
	@ViewInject(R.id.play_video_share_iv)
	private ImageView shareIcon;
	@ViewInject(R.id.play_video_shop_tv)
	TextView shopText;
	/**
	 * Border shapes for the viewer-entry notice; onReceiver picks one at random for each entry.
	 */
	private int[] stokeDrawables;
	private ShareContentBean shareContent;
	/**
	 * Parsed from the REQ_LIVE_DETAIL reply and null until then. REQ_DURATION, REQ_COLLECT,
	 * sharing and product clicks read its id, buyUrl and products.
	 */
	private VideoLiveDetail liveDetail;
	@ViewInject(R.id.play_video_header_iv_good)
	private ToggleButton goodToggle; // 开启商品
	@ViewInject(R.id.play_video_name_tv)
	private TextView nameText;
	@ViewInject(R.id.play_video_sign_tv)
	private TextView signText;
	@ViewInject(R.id.play_video_header_iv)
	private RoundedImageView headerImage;
	@ViewInject(R.id.play_video_location_tv)
	private TextView locationText;
	@ViewInject(R.id.play_video_attention_tv)
	private TextView attentionText;
	@ViewInject(R.id.btn_live_for_collection)
	private ImageView collectionImage;
	@ViewInject(R.id.finish_live_collection_tv)
	private TextView collectionText;
	@ViewInject(R.id.play_video_in_name_tv)
	private TextView inNameText;
	@ViewInject(R.id.play_video_in_rl)
	RelativeLayout inLayout;
	@ViewInject(R.id.avd_iv_n_play)
	ImageView playImage;
	@ViewInject(R.id.avd_sb_n_video)
	SeekBar progressBar;
	@ViewInject(R.id.avd_tv_n_play_time)
	private TextView playTimeText;
	@ViewInject(R.id.avd_tv_n_full_screen)
	private TextView fullScreenText;
	@ViewInject(R.id.show_qklive)
	private KLLineraLayout qkLiveLayout;
	/**
	 * Shown by preparePlayback when the detail has no video URL, and dismissed in onDestroy.
	 */
	private Dialog errorDialog;
	/**
	 * Avatar list shared with headerAdapter, so REQ_HEAD_URL refills it in place and then notifies
	 * the adapter.
	 */
	private List<String> headUrls;
	private VideoViewsHeaderAdapter headerAdapter;
	LiveCommentAdapter commentAdapter;
	String extraText;
	int extraCount;

	// 播放范围
	@ViewInject(R.id.player_surfaceview)
	// 播放的view
	private SurfaceView surfaceView;
	@ViewInject(R.id.relative_yindao)
	// 商品开启的引导
	RelativeLayout guideLayout;

	Surface surface = null;
	private SurfaceHolder surfaceHolder = null;
	/**
	 * Last reported video size in pixels; it is applied to the holder with setFixedSize.
	 */
	int surfaceWidth = 0;
	int surfaceHeight = 0;

	/**
	 * Request codes passed to requestNet and handed back to onStart, onSuccess and onError to tell
	 * the calls apart.
	 */
	public final static int REQ_HEARTBEAT = 1;
	public final static int REQ_LIVE_DETAIL = 2;
	public final static int REQ_HEAD_URL = 3;
	public final static int REQ_SHARE_CONTENT = 4;
	public final static int REQ_COMMENT_LIST = 5;
	public final static int REQ_USER_INFO = 6;
	public final static int REQ_ZAMBIA_REPORT = 11;
	public final static int REQ_COLLECT = 12;
	public final static int REQ_ADD_COMMENT = 13;
	public final static int REQ_LIVE_CHECK = 14;
	public final static int REQ_DURATION = 15;
	public final static int REQ_PLAY_LOG = 16;

	/**
	 * Message codes for the private Handler at the end of the class; each name matches the case
	 * that handles it.
	 */
	private final int msgLiveNotice = 105;
	private final int msgZambiaReport = 106;
	private final int msgLiveHeartbeat = 107;
	private final int msgHideComment = 7;
	private final int msgHideKeyboard = 8;
	private final int msgHideCommentBubble = 9;
	private final int msgRefreshComments = 10;
	/**
	 * Progress-loop message; updatePlaybackProgress removes any queued copy and posts a new one a
	 * second later, so only one loop runs.
	 */
	public final static int MSG_PROGRESS = 0x0064;
	/**
	 * Broadcast action carrying a comma-separated like total; it is registered in
	 * getReceiverActions.
	 */
	public static final String HEART_COUNTS_ACTION = "push_heart_counts";
	public final static int MSG_HIDE_NOTICE = 0x0068;
	/**
	 * Prefix added to the relative picture paths in the detail (avatar, share image) before they
	 * are loaded.
	 */
	private String resBaseUrl = "http://res.videolive.example/";
	/**
	 * Empty until the detail reply fills it. While it is empty, each onResume of an unfinished
	 * screen asks for the heartbeat or the detail again.
	 */
	private String videoUrl = "";
	/**
	 * Video id from the intent. It goes into most request parameters and is used to drop pushed
	 * messages that belong to other videos.
	 */
	private String liveVideoId = "";
	/**
	 * User id of the last viewer who entered, taken from an entry broadcast and used in
	 * REQ_USER_INFO.
	 */
	private String targetUserId = "";
	/**
	 * Text captured when send is tapped. It is sent by REQ_ADD_COMMENT and copied into the local
	 * comment when the reply succeeds.
	 */
	private String pendingComment = "";
	String commentSource = "";
	private String durationText = "";
	/**
	 * Tracks what the play button shows: true after pause, completion or onPause, false after
	 * start.
	 */
	boolean paused = false;
	private boolean isLiveMode = false;
	/**
	 * True when the next comment reply should replace the list (refresh or first load), false when
	 * it should append (load more).
	 */
	private boolean firstCommentPage = true;
	/**
	 * Set by onLiveFinished; onResume then neither restarts the player nor requests anything.
	 */
	private boolean finished = false;
	/**
	 * True while the comment list is hidden and the comment button shows its open icon. A click on
	 * that button toggles it, and pushed comments raise a bubble only while it is true.
	 */
	private boolean commentsVisible = true;
	/**
	 * Alternates for each pushed comment, so a bubble shows on every second one. The hide timer
	 * sets it back to true.
	 */
	private boolean commentBubbleShown = true;
	/**
	 * Makes the first progress update of a replay report the duration once, through REQ_DURATION.
	 */
	private boolean needDuration = true;
	/**
	 * Player position saved in onPause; onPrepared seeks back to it when it is not zero.
	 */
	long savedPosition = 0;
	/**
	 * Next comment page to ask for. It starts at 1, is reset by pull-to-refresh, and rises by one
	 * after each reply in replay mode and after each load-more reply.
	 */
	private int commentPage = 1;
	/**
	 * Like total on screen. The detail seeds it, own taps add to it, and the heart-count broadcast
	 * overwrites it.
	 */
	private int zambiaCount = 0;
	/**
	 * Taps not yet confirmed by the server; REQ_ZAMBIA_REPORT sends the whole value.
	 */
	int pendingZambia = 0;
	/**
	 * Part of pendingZambia carried by the report in flight; zero means no report is pending.
	 */
	int sentZambia = 0;
	/**
	 * True when no report is scheduled, so the next tap posts msgZambiaReport three seconds later.
	 */
	boolean zambiaTimerFree = true;
	/**
	 * Backing list of commentAdapter. It is cleared, sorted and appended in place, and pushed or
	 * sent comments are added to it directly.
	 */
	List<LiveComments> comments = new ArrayList<LiveComments>();

	/**
	 * Sets FLAG_KEEP_SCREEN_ON on the window while returning the layout, so the flag is applied
	 * before the content view exists.
	 */
	@Override
	protected int getLayoutResId() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		return R.layout.activity_nvideo_player2;
	}

	/**
	 * Registers this activity for network and broadcast callbacks and reads the mode and video id.
	 * A missing "isLive" extra means replay.
	 */
	@Override
	protected void readIntentExtras() {
		appContext = this;
		initCallbacks(this, this);

		isLiveMode = getIntent().getBooleanExtra("isLive", false);
		liveVideoId = getIntent().getStringExtra("videoId");
	}

	/**
	 * Wires the click, size and seek listeners. In replay mode it also hides the viewer strip,
	 * comment list, bubble and input, and sets the closed comment icon with commentsVisible false.
	 */
	@Override
	protected void initViewState() {
		goodToggle.setOnClickListener(this);
		playImage.setOnClickListener(this);
		shareIcon.setOnClickListener(this);
		closeImage.setOnClickListener(this);
		finishCloseImage.setOnClickListener(this);
		commentText.setOnClickListener(this);
		zambiaText.setOnClickListener(this);
		collectionImage.setOnClickListener(this);
		collectionText.setOnClickListener(this);
		shareImage.setOnClickListener(this);
		sendText.setOnClickListener(this);
		commentEdit.setOnClickListener(this);
		fullScreenText.setOnClickListener(this);
		qkLiveLayout.setOnSizeChangedListener(this);
		progressBar.setOnSeekBarChangeListener(seekBarListener);
		progressBar.setEnabled(true);
		// The guide overlay stays visible only until the preference is true; showShopProducts
		// reads the same key.
		if (Ex.Perference(appContext).getBoolean("config_pre_tag_app_is_once_video_shop")) { // 等于false的时候为第一次进入
			guideLayout.setVisibility(View.GONE);
		}
		// 引导蒙版的触摸事件，不拦截
		guideLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return false;
			}
		});
		// Live mode hides the progress bar row, since a stream has no seekable timeline here.
		if (isLiveMode) {
			bottomBar.setVisibility(View.GONE);
		} else {
			bottomBar.setVisibility(View.VISIBLE);
			horizontalListLayout.setVisibility(View.GONE);
			commentList.setVisibility(View.GONE);
			horizontalList.setVisibility(View.GONE);
			commentLayout.setVisibility(View.GONE);
			commentHeadImage.setVisibility(View.GONE);
			zambiaText.setVisibility(View.VISIBLE);
			sendText.setVisibility(View.GONE);
			commentEdit.setVisibility(View.GONE);
			commentEdit.setText("");
			Drawable drawable = getResources().getDrawable(R.drawable.btn_live_foruser_pl);
			drawable.setBounds(0, 0, drawable != null ? drawable.getMinimumWidth() : 0,
					drawable != null ? drawable.getMinimumHeight() : 0);
			commentText.setCompoundDrawables(null, drawable, null, null);
			commentsVisible = false;
		}
	}

	/**
	 * Starts location, builds the player and registers its listeners, attaches the surface
	 * callback, and creates both adapters. It then asks for the first comment page and the viewer
	 * avatars.
	 */
	@Override
	protected void initPlayerAndData() {
		// 定位
		LocationHelper.getInstance(appContext).init();
		LocationHelper.getInstance(appContext).setListener(new LocationHelper.OnLocationListener() {

			@Override
			public void onLocation(int status, String city) {
			}
		});
		LocationHelper.getInstance(appContext).start();
		// Playback does not begin here: the data source is set later in preparePlayback, and the
		// display is attached in surfaceCreated.
		mediaPlayer = new KSYMediaPlayer.Builder(this).build();
		// Register listeners
		mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
		mediaPlayer.setOnCompletionListener(completionListener);
		mediaPlayer.setOnPreparedListener(preparedListener);
		mediaPlayer.setOnInfoListener(infoListener);
		mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
		mediaPlayer.setOnErrorListener(errorListener);
		mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
		mediaPlayer.setScreenOnWhilePlaying(true);
		// Caps the player's buffer at five seconds.
		mediaPlayer.setBufferTimeMax(5.0f);

		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(surfaceCallback);
		surfaceView.setKeepScreenOn(true);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// 头像
		headUrls = new ArrayList<String>();
		headerAdapter = new VideoViewsHeaderAdapter(headUrls, appContext);
		horizontalList.setAdapter(headerAdapter);
		commentAdapter = new LiveCommentAdapter(appContext, comments);
		commentList.setAdapter(commentAdapter);

		// The play controls are hidden while the comment box has focus and come back when it loses
		// focus.
		commentEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// 获取焦点弹出键盘，隐藏播放
				if (hasFocus) {
					operateLayout.setVisibility(View.GONE);
				} else {
					operateLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		// Six shapes, so onReceiver's random index runs from 0 to 5.
		stokeDrawables = new int[] { R.drawable.round_blue_stoke_shape, R.drawable.round_gray_stoke_shape,
				R.drawable.round_green_stoke_shape, R.drawable.round_purple_stoke_shape,
				R.drawable.round_red_stoke_shape, R.drawable.round_yellow_stoke_shape };
		// 评论列表
		requestNet("http://app.videolive.example/video/getCommentList.do", REQ_COMMENT_LIST, false, 102, false);
		requestNet("http://app.videolive.example/JSLive/live/getHeadUrl.do", REQ_HEAD_URL, false, 102, false);

		// Last refresh time saved by the comment reply; a stored 0 falls back to now for the
		// label.
		Long refreshTime = Ex.Perference(appContext).getLong("config_pre_tag_user_collection_comment_list_refresh_time");
		if (refreshTime == 0) {
			refreshTime = System.currentTimeMillis();
		}
		commentList.getHeaderView().setVisibility(View.GONE);
		// Only replay gets pull-to-refresh and load-more. Refresh resets the page and asks for
		// page 1, and load-more asks for commentPage with firstCommentPage false so the reply is
		// appended.
		if (!isLiveMode) {
			commentList.setRefreshTime(TimeFormatter.getInstance().format(refreshTime, "MM-dd HH:mm"));
			commentList.setPullRefreshEnable(new IXListViewListener() {

				@Override
				public void onRefresh() {
					commentPage = 1;
					firstCommentPage = true;
					requestNet("http://app.videolive.example/video/getCommentList.do", REQ_COMMENT_LIST, false, 102,
							false);
				}

				@Override
				public void onLoadMore() {
					firstCommentPage = false;
					requestNet("http://app.videolive.example/video/getCommentList.do", REQ_COMMENT_LIST, false, 102,
							false);
				}
			});
		}
		// Touching the list hides the keyboard and returns false, so scrolling still works.
		commentList.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ActivityUtils.hideSoftInput(appContext);
				ActivityUtils.hideSoftInputWindow(appContext);
				return false;
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Saves the position and pauses so onPrepared or onResume can pick up there. In live mode the
	 * heartbeat chain stops so no checks run in the background.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (mediaPlayer != null) {
			savedPosition = mediaPlayer.getCurrentPosition();
			mediaPlayer.pause();
			playImage.setImageResource(R.drawable.btn_play);
			paused = true;
		}
		if (isLiveMode) {
			handler.removeMessages(msgLiveHeartbeat);
		}
	}

	/**
	 * Restarts a paused player unless the live has finished. The heartbeat restarts after five
	 * seconds only when onPause had paused a player.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Read before the start below resets paused, so the heartbeat decision uses the state left
		// by onPause.
		boolean wasPaused = paused;
		if (mediaPlayer != null & !finished) {
			mediaPlayer.start();
			playImage.setImageResource(R.drawable.btn_pause);
			paused = false;
		}

		if (!finished) {
			if (wasPaused & isLiveMode) {
				handler.sendEmptyMessageDelayed(msgLiveHeartbeat, 5000);
			}
			// Only an empty URL triggers the first request, so returning from the background after
			// playback began issues no new detail or heartbeat call.
			if (Ex.String().isEmpty(videoUrl)) {
				if (isLiveMode) {
					requestNet("http://app.videolive.example/JSLive/heart.do", REQ_HEARTBEAT, false, 102, false);
				} else {
					requestNet("http://app.videolive.example/JSLive/detail.do", REQ_LIVE_DETAIL, false, 102, false);
				}
			}
		}
	}

	/**
	 * Releases the player and drops all queued Handler messages. The handler is then set to null,
	 * which updatePlaybackProgress checks before posting the next tick.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		if (errorDialog != null) {
			errorDialog.dismiss();
		}
	}

	/**
	 * Two comment actions from FragmentVideoComment, the like-count action and the
	 * collection-state action.
	 */
	@Override
	protected String[] getReceiverActions() {
		return new String[] { FragmentVideoComment.ACTION_COMMENT_IN_VIDEO, FragmentVideoComment.ACTION_COMMENT_GETUI,
				HEART_COUNTS_ACTION, "isCollectedPost" };

	}

	/**
	 * Each broadcast carries its payload in the EXTRA_COMMENT_STRING extra (or pId and isCollect
	 * for collection state). Payloads for other video ids are ignored.
	 */
	@Override
	public void onReceiver(Intent intent) {
		String action = intent.getAction();
		Bundle bundle = intent.getExtras();
		if (action != null && bundle != null) {
			if (action.equals(FragmentVideoComment.ACTION_COMMENT_IN_VIDEO)) {
				String content = bundle.getString(FragmentVideoComment.EXTRA_COMMENT_STRING);
				// Entry payload fields: [0] display name, [1] viewer count, [2] video id, [3] user
				// id. Fewer than four fields are ignored.
				String[] string = content.split("\\|\\|");

				if (string != null && string.length >= 4) {
					// 做了一次筛选
					if (string[2].equals(liveVideoId)) {
						// Seeded with the current time, so the notice border changes between
						// entries; nextInt(6) gives 0 to 5.
						Random random = new Random(System.currentTimeMillis());
						int i = random.nextInt(stokeDrawables.length);
						inLayout.setBackgroundResource(stokeDrawables[i]);
						inLayout.setVisibility(View.VISIBLE);
						commentLayout.setVisibility(View.GONE);
						commentHeadImage.setVisibility(View.GONE);

						inNameText.setText(string[0]);
						// Bottom padding keeps the last list rows clear of the entry notice while
						// it shows.
						commentList.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.dp_45));
						handler.removeMessages(MSG_HIDE_NOTICE);
						// Any earlier hide timer is dropped, so the notice stays four seconds
						// after the latest entry.
						handler.sendEmptyMessageDelayed(MSG_HIDE_NOTICE, 4000);
						// The user id is fetched so REQ_USER_INFO can move that viewer's avatar to
						// the front of the strip.
						targetUserId = string[3];
						if (!Ex.String().isEmpty(targetUserId)) {
							requestNet("http://app.videolive.example/user/getUserInfoByUid.do", REQ_USER_INFO, false,
									102, false);
						} else {
							LogUtils.debug(targetUserId + "为空");
						}
						// The viewer count must be a decimal integer; Integer.valueOf throws
						// NumberFormatException on any other text.
						int value = Integer.valueOf(string[1]);
						finishViewsText.setText(TimeFormatter.formatCount(value));
						headerAdapter.setCount(string[1]);
					}
				}
			} else if (action.equals(FragmentVideoComment.ACTION_COMMENT_GETUI)) {
				// g:comment:user||用户名||评论id||直播id||用户id||nickname||head_img_url

				String content = bundle.getString(FragmentVideoComment.EXTRA_COMMENT_STRING);
				// Needs at least seven fields. Comments from the logged-in user are skipped,
				// because REQ_ADD_COMMENT already added them locally.
				String[] string = content.split("\\|\\|");

				if (string != null && string.length >= 7) {
					// 做了一次筛选
					if (string[3].equals(liveVideoId) && !string[4].equals(KLApplication.getAdminUser().uid)) {
						LiveComments comment = new LiveCommentBean().new LiveComments(string[0]);
						LiveCommentUserInfo userInfo = new LiveCommentBean().new LiveCommentUserInfo();
						userInfo.setNickname(string[5]);
						userInfo.setHead_img_url(string[6]);
						// Creation time in whole seconds as a string, the same form the comment
						// sort parses.
						comment.setCreateTime(System.currentTimeMillis() / 1000 + "");
						comment.setUserInfo(userInfo);

						if (comments != null) {
							comments.add(comment);
						}
						commentAdapter.notifyDataSetChanged();
						// Posts the scroll to the list end through the Handler instead of
						// scrolling inline.
						handler.sendEmptyMessage(msgRefreshComments);
						inLayout.setVisibility(View.GONE);

						// 显示泡泡
						if (commentsVisible) {

							// First pushed comment after a hide: the bubble stays hidden and the
							// flag flips. The next one shows the bubble for four seconds, after
							// which the timer sets the flag to true again.
							if (commentBubbleShown) {
								commentLayout.setVisibility(View.GONE);
								commentHeadImage.setVisibility(View.GONE);
								commentBubbleShown = !commentBubbleShown;
							} else {
								commentLayout.setVisibility(View.VISIBLE);
								commentHeadImage.setVisibility(View.VISIBLE);
								commentContentText.setMaxWidth(commentList.getWidth());
								commentContentText.setText(comment.getContent());
								commentNameText.setText(comment.getUserInfo().getNickname());
								handler.removeMessages(msgHideCommentBubble);
								handler.sendEmptyMessageDelayed(msgHideCommentBubble, 4000);
								// The avatar is built from the adapter's base URL plus the pushed
								// path. Without either one, a transparent icon is shown.
								if (commentAdapter.getImgBaseUrl() != null && userInfo.getHead_img_url() != null) {
									String headUrl = ImageUrlHelper.getInstance().buildUrl(
											commentAdapter.getImgBaseUrl() + comment.getUserInfo().getHead_img_url());
									b_2.b().b(commentHeadImage, headUrl, R.drawable.avatar_shequ_left_unlogin,
											R.drawable.avatar_shequ_left_unlogin);
								} else {
									commentHeadImage.setImageResource(R.drawable.live_icon_transparent);
								}
							}
						} else {
							commentLayout.setVisibility(View.GONE);
							commentHeadImage.setVisibility(View.GONE);
						}
					}
				}
			} else if (action.equals(HEART_COUNTS_ACTION)) {
				String content = bundle.getString(FragmentVideoComment.EXTRA_COMMENT_STRING);
				// Comma payload: [1] total likes, [2] video id.
				String[] string = content.split(",");
				if (string != null && string.length >= 3) {
					// 做了一次筛选
					if (string[2].equals(liveVideoId)) {
						// Only the rise since the last known total is animated. Example:
						// zambiaCount 40 and a total of 55 give count 15, capped to 10 hearts. A
						// falling total gives a negative count, and reportHeartCount ignores it.
						int count = Integer.parseInt(string[1]) - zambiaCount;
						zambiaCount = Integer.parseInt(string[1]);
						finishZambiasText.setText(TimeFormatter.formatCount(zambiaCount));
						zambiaText.setText(TimeFormatter.formatCount(zambiaCount));
						reportHeartCount(count > 10 ? 10 : count);
					}
				}
			} else if (action.equals("isCollectedPost")) {
				// Marks the matching product as collected or not; isCollect defaults to 0 when the
				// extra is absent.
				String pid = bundle.getString("pId");
				int isCollect = bundle.getInt("isCollect", 0);
				int size = liveDetail.products.size();
				for (int i = 0; i < size; i++) {
					if (liveDetail.products.get(i).p_id.equals(pid)) {
						liveDetail.products.get(i).isCollected = isCollect;
					}
				}
			}
		}
	}

	@Override
	protected void handleMessage(int what, Message message) {
	}

	/**
	 * Every click except the like button goes through the fast-click check. Every click except the
	 * comment box itself hides the keyboard first.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.play_video_zambia_tv && TimeFormatter.getInstance().isFastClick()) {
			ToastUtils.show(appContext, R.string.content_tip_is_fast);
			return;
		}
		if (v.getId() != R.id.play_video_comment_edttxt) {
			ActivityUtils.hideSoftInput(appContext);
			ActivityUtils.hideSoftInputWindow(appContext);
		}
		Drawable drawable = null;
		switch (v.getId()) {
		case R.id.play_video_close_iv:
		case R.id.finsih_live_close_iv:
			onBackPressed();
			break;
		// Shows or hides the product strip; any other visibility state (INVISIBLE) is left alone.
		case R.id.play_video_header_iv_good:
			if (shopContent.getVisibility() == View.GONE) {
				shopContent.setVisibility(View.VISIBLE);
			} else if (shopContent.getVisibility() == View.VISIBLE) {
				shopContent.setVisibility(View.GONE);
			}
			break;
		// Sharing starts with a REQ_SHARE_CONTENT request; the share sheet opens only from its
		// reply.
		case R.id.play_video_share_iv:
		case R.id.btn_live_for_share:
			requestNet("http://app.videolive.example/share/getShareContent.do", REQ_SHARE_CONTENT, false, 102, false);
			break;
		// Toggles between the hidden comments state (list, strip and input hidden, open icon) and
		// the shown state (close icon). Both flags flip afterwards, and queued bubble timers are
		// cancelled when hiding.
		case R.id.play_video_comment_tv:
			// 点击评论消息
			if (commentsVisible) {
				handler.removeMessages(msgHideCommentBubble);
				handler.removeMessages(msgHideComment);
				horizontalListLayout.setVisibility(View.GONE);
				commentList.setVisibility(View.GONE);
				horizontalList.setVisibility(View.GONE);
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
				drawable = getResources().getDrawable(R.drawable.btn_live_foruser_pl);
				drawable.setBounds(0, 0, drawable != null ? drawable.getMinimumWidth() : 0,
						drawable != null ? drawable.getMinimumHeight() : 0);
				commentText.setCompoundDrawables(null, drawable, null, null);
			} else {
				horizontalListLayout.setVisibility(View.VISIBLE);
				commentList.setVisibility(View.VISIBLE);
				horizontalList.setVisibility(View.VISIBLE);
				zambiaText.setVisibility(View.VISIBLE);
				if (liveDetail != null && !Ex.String().isEmpty(liveDetail.buyUrl)) {
					shopText.setVisibility(View.GONE);
				} else {
					shopText.setVisibility(View.GONE);
				}
				commentEdit.setVisibility(View.VISIBLE);
				sendText.setVisibility(View.GONE);
				drawable = getResources().getDrawable(R.drawable.btn_live_foruser_plclose);
				drawable.setBounds(0, 0, drawable != null ? drawable.getMinimumWidth() : 0,
						drawable != null ? drawable.getMinimumHeight() : 0);
				commentText.setCompoundDrawables(null, drawable, null, null);
			}

			// Flipping the bubble flag with the visibility flag keeps the every-second-comment
			// rhythm in step with the list state.
			commentBubbleShown = !commentBubbleShown;
			commentsVisible = !commentsVisible;
			break;
		case R.id.btn_live_for_collection:
		case R.id.finish_live_collection_tv:
			// Collecting needs a login and a loaded detail, because REQ_COLLECT sends
			// liveDetail.id.
			if (!KLApplication.isLoggedIn()) {
				KLApplication.startLogin(activity, TAG);
				return;
			}
			if (liveDetail == null) {
				break;
			}
			requestNet("http://app.videolive.example/collection/add.do", REQ_COLLECT, false, 102, false);
			break;
		case R.id.avd_iv_n_play:
			// The icon shows the action the next tap will take: play while paused, pause while
			// playing.
			if (!paused) {// 点击在播放过程中
				playImage.setImageResource(R.drawable.btn_play);
				mediaPlayer.pause();
			} else {
				playImage.setImageResource(R.drawable.btn_pause);
				mediaPlayer.start();
			}
			paused = !paused;
			break;
		// Tapping the box swaps the like and shop buttons for send; onSizeChanged swaps them back.
		case R.id.play_video_comment_edttxt:
			sendText.setVisibility(View.VISIBLE);
			zambiaText.setVisibility(View.GONE);
			shopText.setVisibility(View.GONE);
			break;
		case R.id.play_video_send_tv:
			if (!KLApplication.isLoggedIn()) {
				KLApplication.startLogin(activity, TAG);
				return;
			}
			// An empty box shows a toast and sends nothing.
			pendingComment = commentEdit.getText().toString();
			if (!Ex.String().isEmpty(pendingComment)) {
				requestNet("http://app.videolive.example/video/addComment.do", REQ_ADD_COMMENT, false, 103, false);
			} else {
				ToastUtils.show(appContext, R.string.content_tip_not_empty_content);
			}
			break;
		// Each tap animates a heart and counts at once, while the server gets taps in batches.
		// Only the first tap after a report was sent posts the 3 s timer.
		case R.id.play_video_zambia_tv:
			favorLayout.addHeart();
			zambiaCount++;
			pendingZambia++;
			finishZambiasText.setText(TimeFormatter.formatCount(zambiaCount));
			zambiaText.setText(TimeFormatter.formatCount(zambiaCount));
			if (zambiaTimerFree) {
				zambiaTimerFree = false;
				handler.sendEmptyMessageDelayed(msgZambiaReport, 3000);
			}
			break;
		// Starts MediaPlaybackService with the "createUI" action and then closes the screen.
		// preparePlayback has already saved the URL and id under the float_movie preference keys.
		case R.id.avd_tv_n_full_screen:
			Intent intent = new Intent("createUI");
			intent.setClass(appContext, MediaPlaybackService.class);
			appContext.startService(intent);
			this.onBackPressed();
			break;
		}
	}

	/**
	 * Runs when the watched layout changes size. Views may still be null during early layout, so
	 * it returns early.
	 */
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (sendText == null || zambiaText == null || shopText == null) {
			return;
		}
		// When the layout grows taller, the send button is hidden and the like button comes back.
		if (h > oldh) {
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

	/**
	 * Builds the parameter map for each request code from the shared fields, so those fields must
	 * be set before requestNet is called. Codes with no case get null.
	 */
	@Override
	public Map<String, String> onStart(int what) {
		Map<String, String> map = null;
		switch (what) {
		case REQ_LIVE_CHECK:
			map = MgrNet.getJinShanNet().buildVideoCategoryParams(appContext, liveVideoId, 2);
			return map;
		case REQ_DURATION:
			map = MgrNet.getJinShanNet().buildDurationParams(appContext, liveDetail.id, durationText);
			return map;
		case REQ_HEARTBEAT:
			map = MgrNet.getJinShanNet().buildVideoCategoryParams(appContext, liveVideoId, 2);
			return map;
		case REQ_LIVE_DETAIL:
			map = MgrNet.getJinShanNet().buildVideoOwnerParams(appContext, liveVideoId);
			return map;
		case REQ_HEAD_URL:
			map = MgrNet.getJinShanNet().buildIdOnlyParams(appContext, liveVideoId);
			return map;
		case REQ_COMMENT_LIST:
			map = MgrNet.getJinShanNet().buildVideoPageParams(appContext, liveVideoId, commentPage, 0);
			return map;
		case REQ_ADD_COMMENT:
			map = MgrNet.getJinShanNet().buildVideoCommentParams(appContext, liveVideoId, pendingComment, commentSource);
			return map;
		case REQ_USER_INFO:
			map = MgrNet.getJinShanNet().buildSignedVersionParams(appContext, targetUserId);
			return map;
		case REQ_SHARE_CONTENT:
			map = MgrNet.getJinShanNet().buildEmptyParams(appContext);
			return map;
		case REQ_ZAMBIA_REPORT:
			map = MgrNet.getJinShanNet().buildVideoNumParams(appContext, liveVideoId, pendingZambia);
			return map;
		case REQ_COLLECT:
			map = MgrNet.getJinShanNet().buildCollectionTypeParams(appContext, liveDetail.id);
			return map;
		case REQ_PLAY_LOG:
			// The play log sends extraText and extraCount with two empty trailing values.
			map = MgrNet.getJinShanNet().buildUploadResultParams(appContext, liveVideoId, extraText, extraCount, "", "");
			return map;
		}
		return null;
	}

	@Override
	public Map<String, Object> onStartNetParam(int what) {
		return null;
	}

	/**
	 * Parses the common Result envelope once and logs failures, then handles each code. Several
	 * codes parse the raw text again with their own bean. An empty body does nothing beyond
	 * clearing sentZambia for a like report.
	 */
	@Override
	public void onSuccess(int what, String result, boolean isCache) {
		LogUtils.debug(TAG, " ====> result:{" + result + "}" + "/what:{" + what + "}");
		if (!Ex.String().isEmpty(result)) {
			Result net = Ex.T().getString2Cls(result, Result.class);

			// Only logs; each case below decides on its own what a null or non-zero status means.
			if (net == null || net.status != 0) {
				if (net == null) {
					LogUtils.debug(TAG, " ====> 操作失败：net == null");
				} else {
					LogUtils.debug(TAG, " ====> 操作失败：" + "status:{" + net.status + "}" + "/message:{" + net.message + "}");
				}
			}
			switch (what) {
			// Periodic live check: status 0 keeps playing, and any other status ends the live and
			// stops the heartbeat chain. An unparsable reply is ignored.
			case REQ_LIVE_CHECK:
				if (net == null) {
					break;
				}
				if (net.status == 0) {// 有效动直播
					LogUtils.debug("直播有效");
				} else if (net.status == 1) {// 结束直播
					onLiveFinished();
					handler.removeMessages(msgLiveHeartbeat);
				} else {// 其他错误
					onLiveFinished();
					handler.removeMessages(msgLiveHeartbeat);
				}
				break;
			// First live check from onResume: status 0 goes on to the detail, and status 1 or an
			// unparsable reply closes the screen.
			case REQ_HEARTBEAT:
				if (net != null) {
					if (net.status == 0) {// 有效动直播
						requestNet("http://app.videolive.example/JSLive/detail.do", REQ_LIVE_DETAIL, false, 102, false);
					} else if (net.status == 1) {// 结束直播
						onBackPressed();
					}
				} else {
					onBackPressed();
				}
				break;
			// Fills the header from the detail, shows products when the list is present, seeds the
			// like and viewer counts, then plays. A failed reply shows the server message or a
			// generic text.
			case REQ_LIVE_DETAIL:
				if (net != null && net.status == 0) {
					// data is re-serialised with Gson and parsed into VideoLiveDetail, because
					// Result holds it untyped.
					liveDetail = Ex.T().getString2Cls(new Gson().toJson(net.data), VideoLiveDetail.class);
					if (liveDetail != null) {
						// 有这个参数代表有商品
						if (liveDetail.products != null) {
							showShopProducts(liveDetail.products, resBaseUrl);
							showRecommendProducts(liveDetail.products, resBaseUrl);
							goodToggle.setVisibility(View.VISIBLE);
						} else {
							goodToggle.setVisibility(View.GONE);
						}
						nameText.setText(liveDetail.nickname);
						if (liveDetail.userDesc != null && !liveDetail.userDesc.isEmpty()) {
							signText.setText(liveDetail.userDesc);
						} else {
							signText.setText(getResources().getText(R.string.empty_sign));
						}
						if (liveDetail.location != null && !liveDetail.location.isEmpty()) {
							locationText.setText(liveDetail.location);
						} else {
							locationText.setText(R.string.empty_location);
						}
						// Avatar path from the detail, prefixed with resBaseUrl.
						final String headUrl = ImageUrlHelper.getInstance().buildUrl(resBaseUrl + liveDetail.headUrl);
						b_2.b().b(headerImage, headUrl, R.drawable.avatar_shequ_left_unlogin,
								R.drawable.avatar_shequ_left_unlogin);
						if (liveDetail.isConcerned == 1) {
							attentionText.setText("已关注");
						} else {
							attentionText.setText("关注");
						}
						if (!Ex.String().isEmpty(liveDetail.buyUrl)) {
							shopText.setVisibility(View.GONE);

						} else {
							shopText.setVisibility(View.GONE);
						}
						headerAdapter.setCount("" + liveDetail.watchCount);
						finishViewsText.setText(TimeFormatter.formatCount(liveDetail.watchCount));
						// Seeds the like total, so later broadcasts and taps count from the
						// server's praise figure.
						zambiaCount = liveDetail.praise;
						if (liveDetail.isCollected == 0) {// 未收藏
							collectionImage.setImageResource(R.drawable.btn_user_live_foruser_uncollect);
						} else {
							collectionImage.setImageResource(R.drawable.btn_user_live_foruser_collected);
						}
						collectionText.setText(liveDetail.watchCount + "");
						zambiaText.setText(TimeFormatter.formatCount(zambiaCount));
						// Live mode plays hlsUrl and starts the repeating 5 s liveness check.
						// Replay plays recordUrl with no checks.
						if (isLiveMode) {
							// The heartbeat starts only once the stream URL is known, with the
							// first check five seconds later.
							videoUrl = liveDetail.hlsUrl;
							handler.sendEmptyMessageDelayed(msgLiveHeartbeat, 5000);
						} else {
							videoUrl = liveDetail.recordUrl;
						}
						preparePlayback();
					}
				} else if (net != null && !Ex.String().isEmpty(net.message)) {
					ToastUtils.show(appContext, net.message);
				} else {
					ToastUtils.show(appContext, "其他错误");
				}
				break;
			// The head URL string is comma-separated and empty items are dropped. Example: "a,,b"
			// gives two avatars, and the picture prefix goes to the adapter.
			case REQ_HEAD_URL:
				AllViewsVideoBean headBean = AllViewsVideoBean.parser(result);
				if (headBean != null) {
					if (headBean.getStatus().equals("0")) {
						headUrls.clear();
						// Only status "0" replaces the list; other replies keep the current
						// avatars.
						String[] urls = headBean.getHeadUrl().split(",");
						for (int i = 0; i < urls.length; i++) {
							String string = urls[i];
							if (!string.isEmpty()) {
								headUrls.add(string);
							}
						}
						headerAdapter.setUrlPrefix(headBean.getPicIp());
						headerAdapter.notifyDataSetChanged();
					}
				}
				break;
			// On success the sent text is appended as a local comment with the logged-in user's
			// name and avatar, shown in the bubble and hidden after four seconds. The keyboard is
			// hidden in every outcome.
			case REQ_ADD_COMMENT:
				BaseBean addBean = BaseBean.parser(result);
				if (addBean != null) {
					if (addBean.getStatus().equals("0")) {
						// pendingComment, not the current box text, is used, so typing during the
						// request does not change the posted comment.
						final LiveComments comment = new LiveCommentBean().new LiveComments(pendingComment);
						LiveCommentUserInfo userInfo = new LiveCommentBean().new LiveCommentUserInfo();
						userInfo.setHead_img_url(KLApplication.getAdminUser().userInfo.head_img_url);
						userInfo.setNickname(KLApplication.getAdminUser().userInfo.nickname);
						comment.setContent(pendingComment);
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
						commentsVisible = true;
						handler.sendEmptyMessage(msgRefreshComments);
						inLayout.setVisibility(View.GONE);
						commentLayout.setVisibility(View.VISIBLE);
						commentHeadImage.setVisibility(View.VISIBLE);
						commentContentText.setMaxWidth(commentList.getWidth());
						commentContentText.setText(comment.getContent());
						commentNameText.setText(comment.getUserInfo().getNickname());
						if (commentAdapter.getImgBaseUrl() != null && userInfo.getHead_img_url() != null) {
							String headUrl = ImageUrlHelper.getInstance().buildUrl(
									commentAdapter.getImgBaseUrl() + comment.getUserInfo().getHead_img_url());
							b_2.b().b(commentHeadImage, headUrl, R.drawable.avatar_shequ_left_unlogin,
									R.drawable.avatar_shequ_left_unlogin);
						} else {
							commentHeadImage.setImageResource(R.drawable.live_icon_transparent);
						}
						// The bubble timer sets commentBubbleShown back to true when it fires.
						handler.sendEmptyMessageDelayed(msgHideCommentBubble, 4000);
					} else {
						ToastUtils.show(appContext, addBean.getMessage());
					}
				} else {
					ToastUtils.show(appContext, "发送评论失败啦，请再试一次");
				}
				ActivityUtils.hideSoftInput(appContext);
				ActivityUtils.hideSoftInputWindow(appContext);
				break;
			// Replaces or appends the comment list depending on firstCommentPage. Replies whose
			// status is not "0" change nothing.
			case REQ_COMMENT_LIST:

				LiveCommentBean commentBean = LiveCommentBean.parser(result);
				if (commentBean != null) {
					if (commentBean.getStatus().equals("0")) {
						if (firstCommentPage) {
							comments.clear();
							comments.addAll(commentBean.getData().getVideoComments());
							// Orders comments newest first by their numeric second stamps.
							// Example: "1700" comes before "1600".
							Comparator<LiveComments> comparator = new Comparator<LiveCommentBean.LiveComments>() {
								public int compare(final LiveComments s1, final LiveComments s2) {
									try {
										long time1 = Long.parseLong(s1.getCreateTime());
										long time2 = Long.parseLong(s2.getCreateTime());
										if (time1 < time2) {
											return 1;
										} else if (time1 > time2) {
											return -1;
										} else {
											return 0;
										}
									} catch (NumberFormatException e) {
										return 1;
									}
								}
							};
							Collections.sort(comments, comparator);
							// In live mode the fetched history is dropped after the sort, so the
							// list shows only comments pushed or sent while watching.
							if (isLiveMode) {
								comments.clear();
							}
							// The first page gets a new adapter with bubbles on and the image base
							// set, which pushed comments use for avatars.
							commentAdapter = new LiveCommentAdapter(appContext, comments);
							commentAdapter.setBubbleEnabled(true);
							commentAdapter.setImgBaseUrl("http://res.videolive.example/");
							commentList.setAdapter(commentAdapter);
							if (comments.size() != 0) {
								commentList.setSelection(0);
							}
							if (!isLiveMode) {
								if (commentPage > 1) {
									commentList.setSelection(0);
								}
								Ex.Perference(appContext).putLong(
										"config_pre_tag_user_collection_comment_list_refresh_time",
										System.currentTimeMillis());
								commentList.stopRefresh(
										TimeFormatter.getInstance().format(System.currentTimeMillis(), "MM-dd HH:mm"));
								// An empty page after the first shows the no-more toast, and the
								// page number still advances.
								if (commentBean.getData().getVideoComments().size() == 0 && commentPage > 1) {
									ToastUtils.show(appContext, "没有更多评论啦");
								}
								commentPage++;
							}
						} else {
							// Fewer than ten items ends load-more. Example: 7 items call
							// noMoreForShow, while 10 only stop the loading footer.
							if (commentBean.getData().getVideoComments().size() < 10) {
								commentList.noMoreForShow();
							} else {
								commentList.stopLoadMore();
							}
							comments.addAll(commentBean.getData().getVideoComments());
							commentAdapter.notifyDataSetChanged();
							commentPage++;
						}
					}
				}
				break;
			// A successful lookup adds the entering viewer's avatar to the strip or moves it to
			// the front.
			case REQ_USER_INFO:
				UserInfoBean userBean = UserInfoBean.parser(result);
				if (userBean != null) {
					if (userBean.getStatus().equals("0")) {
						headerAdapter.addOrMoveToTop(userBean.getData().getUserInfo().getHead_img_url());
					}
				}
				break;
			// Builds the share link from the detail id and opens every share target with the
			// title, picture and nickname. Without a detail, a share-failure toast is shown.
			case REQ_SHARE_CONTENT:
				shareContent = ShareContentBean.parser(result);
				if (shareContent != null) {
					if (shareContent.getStatus().equals("0")) {
						if (liveDetail != null) {
							String shareUrl = "http://res.videolive.example/html/appshare_v2/jshan_mobile.html?videoId="
									+ liveDetail.id;
							String picUrl = liveDetail.pic;
							String title = liveDetail.nickname;
							// 图片可能为空
							if (picUrl != null) {
								// Relative picture paths get resBaseUrl; anything containing
								// "http" is used as is.
								picUrl = !picUrl.contains("http") ? resBaseUrl + picUrl : picUrl;
							} else {
								picUrl = "";
							}
							ShareUMeng.getInstance().shareAll(activity, liveDetail.title, "", picUrl, shareUrl, 4, title);

						} else {
							ToastUtils.show(appContext, R.string.share_fail);
						}
					}
				}
				break;
			// Removes the confirmed taps from the pending count.
			case REQ_ZAMBIA_REPORT:
				BaseBean baseBean = BaseBean.parser(result);
				if (baseBean != null) {
					if (baseBean.getStatus().equals("0")) {
						// Only the taps that went out with this report are removed. Taps made
						// while the request was in flight stay pending. Example: 5 taps are sent
						// (sentZambia = 5), 2 more arrive before the reply (pendingZambia = 7),
						// and on status "0" pendingZambia becomes 2 and sentZambia 0. Any other
						// reply keeps pendingZambia, so those taps go out with the next report.
						pendingZambia -= sentZambia;
						sentZambia = 0;
					}
				}
				sentZambia = 0;
				break;
			// Marks the video collected when status is 0. A reply that cannot be parsed shows a
			// network error.
			case REQ_COLLECT:
				if (net != null) {
					if (net.status == 0) {
						int collectionCount = liveDetail.watchCount + 1;
						collectionText.setText(collectionCount + "");
						collectionImage.setImageResource(R.drawable.btn_user_live_foruser_collected);
						ToastUtils.show(appContext, R.string.content_tip_collection_already);
					}
				} else {
					ToastUtils.show(appContext, R.string.content_tip_net_error);
					return;
				}
				break;
			}
		} else if (what == REQ_ZAMBIA_REPORT) {
			// An empty body releases the in-flight marker so the next scheduled report can go out.
			sentZambia = 0;
		}
	}

	@Override
	public void onSuccess(int what, InputStream result, HashMap<String, String> headers, boolean isCache) {
	}

	/**
	 * Clearing sentZambia after a failed like report lets msgZambiaReport resend the whole
	 * pendingZambia next time.
	 */
	@Override
	public void onError(int what, int status, String error) {
		if (what == REQ_ZAMBIA_REPORT) {
			sentZambia = 0;
		}
		ToastUtils.show(appContext, R.string.content_tip_net_error);
	}

	// 直播播放，回放播放
	private void preparePlayback() {
		// A non-empty URL is prepared asynchronously and onPrepared starts playback. The URL and
		// video id are saved to preferences for the floating player. An empty URL shows a
		// non-cancelable dialog whose button closes the screen.
		try {
			if (!Ex.String().isEmpty(videoUrl)) {
				mediaPlayer.setDataSource(videoUrl);
				mediaPlayer.prepareAsync();
				Ex.Perference(appContext).putString("float_movie_video_path", videoUrl);
				Ex.Perference(appContext).putString("float_movie_videoid", liveVideoId);
			} else {
				// The dialog's only way out is OK, which leaves the screen.
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						onBackPressed();
					}
				};
				errorDialog = new AlertDialog.Builder(appContext).setTitle("提示").setMessage("无法播放此视频，请检查视频状态")
						.setPositiveButton("OK", listener).setCancelable(false).show();
			}
		} catch (IOException e) {
			e.printStackTrace();
			ToastUtils.show(appContext, "无法播放此视频，请检查视频状态");
			onBackPressed();
		}
	}

	/**
	 * Releases the player and shows the finished panel in place of the playback panel. finished
	 * stops onResume from restarting anything.
	 */
	public void onLiveFinished() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		playLayout.setVisibility(View.GONE);
		finishLiveLayout.setVisibility(View.VISIBLE);
		ActivityUtils.hideSoftInput(appContext);
		ActivityUtils.hideSoftInputWindow(appContext);
		finished = true;
	}

	// 更新进度条位置和文字
	// 把当前进度转换成字符格式
	public int updatePlaybackProgress(int position) {
		// Returns -1 once the player is released, and no new tick is posted, so the progress loop
		// ends.
		if (mediaPlayer == null) {
			return -1;
		}
		// A positive position (from a seek drag or the live duration) is shown in place of the
		// player's own; 0 or -1 means use the current position.
		long pos = position > 0 ? position : mediaPlayer.getCurrentPosition();
		long duration = mediaPlayer.getDuration();
		// Replay only: the duration goes out once in whole seconds. Example: 125400 ms gives
		// "125".
		if (needDuration && !isLiveMode) {
			durationText = (int) (duration / 1000) + "";
			requestNet("http://app.videolive.example/JSLive/updateVideoDuration.do", REQ_DURATION, false, 102, false);
			needDuration = false;
		}
		// The bar's range is the duration in ms, so a drag's progress value can go to seekTo
		// directly.
		progressBar.setMax((int) duration);
		progressBar.setProgress((int) pos);
		if (pos >= 0) {
			// 以下代码可把当前播放时间转换成字符形式显示，如：01:27：34/02:05：21
			String time = Strings.millisToString(pos) + "/" + Strings.millisToString(duration);
			playTimeText.setText(time);
		}
		// Re-arms the one-second tick. The handler is null after onDestroy, which stops the loop.
		if (handler != null) {
			handler.removeMessages(MSG_PROGRESS);
			handler.sendEmptyMessageDelayed(MSG_PROGRESS, 1000);
		}
		return (int) pos;
	}

	/**
	 * Plays up to the given number of hearts one per second on a pool thread. Zero or a negative
	 * count does nothing.
	 */
	private void reportHeartCount(final int count) {
		if (count > 0) {
			Ex.Thread().execute(new Runnable() {
				@Override
				public void run() {
					// 每秒显示一个点赞动画
					for (int zambiaCount = count; zambiaCount > 0; zambiaCount--) {
						// FavorLayout is a view, so each heart is added on the UI thread while the
						// pool thread does the waiting.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								favorLayout.addHeart();
							}
						});
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			});

		}
	}

	/**
	 * Fills the product strip with one image per product and slides it in. An empty list returns
	 * early, and a null product stops the loop.
	 */
	private void showShopProducts(ArrayList<NetProduct> list, String headUrl) {
		if (liveDetail.products != null) {

		}
		if (liveDetail.products != null) {
			if (liveDetail.products.size() == 0) {
				return;
			}
			// The guide overlay appears only while the once-shown preference is false.
			if (!Ex.Perference(appContext).getBoolean("config_pre_tag_app_is_once_video_shop")) {
				guideLayout.setVisibility(View.VISIBLE);
			}
			shopContent.removeAllViews();
			int len = liveDetail.products.size();
			// 商品图片显示
			if (len < 1) {
				goodToggle.setVisibility(View.GONE);
			} else {
				goodToggle.setVisibility(View.VISIBLE);
			}
			// The slide-in animation restarts on each item added; the strip animates as a whole.
			for (int i = 0; i < len; i++) {
				NetProduct product = liveDetail.products.get(i);
				// Returns rather than skipping, so products after a null entry are not shown.
				if (product == null) {
					return;
				}
				// 商品
				View temShop = LayoutInflater.from(appContext).inflate(R.layout.live_shop_list_item, null);
				CustomRoundImageView imageView = Ex.Android(appContext).getViewHolder(temShop,
						R.id.live_shop_item_iv);
				imageView.setImageResource(R.drawable.wait_shop_index_4);
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// 点击商品时，若评论列表正在显示则将其收起
						if (!commentsVisible && horizontalListLayout.getVisibility() == View.VISIBLE) {
							horizontalListLayout.setVisibility(View.GONE);
							commentList.setVisibility(View.GONE);
							horizontalList.setVisibility(View.GONE);
							zambiaText.setVisibility(View.VISIBLE);
							if (liveDetail != null) {
								if (!Ex.String().isEmpty(liveDetail.buyUrl)) {
									shopText.setVisibility(View.GONE);
								} else {
									shopText.setVisibility(View.GONE);
								}
							}
							commentEdit.setVisibility(View.GONE);
							sendText.setVisibility(View.GONE);
							Drawable drawable = null;
							drawable = getResources().getDrawable(R.drawable.btn_live_foruser_plclose);
							drawable.setBounds(0, 0, drawable != null ? drawable.getMinimumWidth() : 0,
									drawable != null ? drawable.getMinimumHeight() : 0);
							commentText.setCompoundDrawables(null, drawable, null, null);
							commentsVisible = true;
						}
					}
				});
				if (!Ex.String().isEmpty(product.pPic)) {
					String imageUrl = "http://res.videolive.example/" + product.pPic;
					LogUtils.debug("loadShopList", imageUrl);
					b_2.b().b(imageView, imageUrl, R.drawable.wait_shop_index_4,
							R.drawable.wait_shop_index_4);
				}
				shopContent.addView(temShop);
				Animation pushRightIn = (Animation) AnimationUtils.loadAnimation(appContext, R.anim.in_from_right);
				shopContent.startAnimation(pushRightIn);
			}
		}
	}

	/**
	 * 立即购买商品列表
	 */
	private void showRecommendProducts(ArrayList<NetProduct> list, String headUrl) {
		// Builds one card per product with title, reference price, current price and image; a null
		// or empty list leaves the layout unchanged.
		if (list == null || list.size() == 0) {
			return;
		}
		recommendProductLayout.removeAllViews();
		int id = list.size();
		// 商品图片显示
		noProductLayout.setVisibility(View.VISIBLE);
		// The cards are rebuilt from scratch because removeAllViews cleared the old ones.
		for (int i = 0; i < id; i++) {
			final NetProduct product = list.get(i);
			View temShop = LayoutInflater.from(appContext).inflate(R.layout.item_recommend_product_view, null);
			ImageView imageView = Ex.Android(appContext).getViewHolder(temShop, R.id.product_iv_item);
			TextView titleText = Ex.Android(appContext).getViewHolder(temShop, R.id.product_tv_title);
			TextView priceText = Ex.Android(appContext).getViewHolder(temShop, R.id.product_top_left_price);
			TextView originPriceText = Ex.Android(appContext).getViewHolder(temShop, R.id.product_top_right_price);
			imageView.setImageResource(R.drawable.wait_shop_index_4);
			temShop.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
				}
			});
			titleText.setText(product.pTitle);
			priceText.setText("官方参考价:" + product.oPrice);
			originPriceText.setText(product.pPrice + "");
			if (!Ex.String().isEmpty(product.pPic)) {
				String imageUrl = "http://res.videolive.example/" + product.pPic;
				LogUtils.debug("loadShopList", imageUrl);
				b_2.b().b(imageView, imageUrl, R.drawable.wait_shop_index_4,
						R.drawable.wait_shop_index_4);
			}
			recommendProductLayout.addView(temShop);
		}
	}

	/**
	 * Every activity result is also passed to UMShareAPI.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 友盟统计的页面名
	 **/
	@Override
	protected String getPageName() {
		return "mobileLiving";
	}

	/**
	 * Runs once preparePlayback's async prepare is done. It starts playback and the progress loop,
	 * restores the saved position, disables seeking for live streams, and logs replay plays
	 * through REQ_PLAY_LOG.
	 */
	private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(IMediaPlayer mp) {
			// Resets the stored audio position to zero each time a video becomes ready.
			Ex.Perference(appContext).putLong("config_pre_tag_current_player_audio_position", 0);
			if (isLiveMode) {
				progressBar.setEnabled(false);
			}
			// The surface buffer is sized to the decoded video before start.
			surfaceHolder.setFixedSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
			mediaPlayer.start();
			updatePlaybackProgress(-1);
			// A saved position comes from onPause. Without one, live mode shows the bar at the
			// stream's reported duration.
			if (savedPosition != 0) {
				mediaPlayer.seekTo(savedPosition);
				updatePlaybackProgress(-1);
			} else if (isLiveMode) {
				updatePlaybackProgress((int) mediaPlayer.getDuration());
			}
			playImage.setImageResource(R.drawable.btn_pause);
			LogUtils.debug("Video", "教练开始直播：");
			paused = false;
			// Only replays are logged with extraText and extraCount.
			if (!isLiveMode) {
				requestNet("http://app.videolive.example/JSLive/recordPlayTime.do", REQ_PLAY_LOG, false, 102, false);
			}
		}
	};
	private IMediaPlayer.OnBufferingUpdateListener bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(IMediaPlayer mp, int i) {

		}

	};
	private IMediaPlayer.OnSeekCompleteListener seekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {

		@Override
		public void onSeekComplete(IMediaPlayer mp) {
		}
	};
	int bufferPercent = 0;

	/**
	 * During a drag the time text follows the finger without seeking; the single seek happens when
	 * the drag ends.
	 */
	private OnSeekBarChangeListener seekBarListener = new OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Programmatic setProgress calls from updatePlaybackProgress arrive with fromUser
			// false and are ignored.
			if (fromUser) {
				updatePlaybackProgress(progress);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// paused becomes false, but the play icon is not changed here.
			mediaPlayer.seekTo(seekBar.getProgress());
			paused = false;
		}
	};
	/**
	 * Fits the SurfaceView to the video's aspect inside its parent: tall videos fill the height,
	 * and others fill the width.
	 */
	private IMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
			surfaceWidth = width;
			surfaceHeight = height;
			if (surfaceWidth > 0 && surfaceHeight > 0) { // 防止非法参数
				// Example: a 720x1280 video in a 1080x1920 parent gives an aspect of 0.5625, so
				// the width is 1080 and the height 1920. A 1280x720 video in a 1080-wide parent
				// gets a height of 607.
				final float aspectRatio = (float) width / height;
				View container = (View) surfaceView.getParent();
				int surfaceViewWidth = container.getWidth();
				int surfaceViewHeight = container.getHeight();
				ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
				// A square video takes the width-filling branch.
				if (height > width) {
					// 视频高大于宽
					int realWidth = (int) (surfaceViewHeight * aspectRatio);
					params.width = realWidth;
					params.height = surfaceViewHeight;
				} else {
					int realHeight = (int) (surfaceViewWidth / aspectRatio);
					params.width = ViewGroup.LayoutParams.MATCH_PARENT;
					params.height = realHeight;
				}
				surfaceView.setLayoutParams(params);
				if (surfaceHolder != null) {
					surfaceHolder.setFixedSize(surfaceWidth, surfaceHeight);
				}
			}
		}
	};
	/**
	 * At the end of a replay the player rewinds to 0 and pauses, so play starts over. Live streams
	 * are left as they are.
	 */
	private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(IMediaPlayer mp) {
			if (isLiveMode) {// 直播结束不管怎么样不做播放处理
			} else {
				// The rewind comes before the pause, so the bar's next tick shows 0.
				mediaPlayer.seekTo(0);
				mediaPlayer.pause();
				playImage.setImageResource(R.drawable.btn_play);
				paused = true;
			}
		}
	};
	/**
	 * Returns true for every error. In live mode it also starts one reconnect notice chain.
	 */
	private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(IMediaPlayer mp, int what, int extra) {
			boolean haltPlayback = true;
			if (isLiveMode) {// 直播出错时提示
				LogUtils.debug("Video", "直播错误：" + what + "," + extra);
				// The notice repeats every 5 s by re-posting itself while the player is not
				// playing. Only one chain runs at a time.
				handler.removeMessages(msgLiveNotice);
				handler.sendEmptyMessage(msgLiveNotice);
			}
			LogUtils.debug("Video", "直播错误：" + what + "," + extra);
			return haltPlayback;
		}
	};
	public IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(IMediaPlayer mp, int i, int i1) {
			return false;
		}
	};

	/**
	 * Runs on the thread that creates the activity. The messages handled here are posted by this
	 * class's own callbacks and timers.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A tap batch is due. The timer is reopened so the next tap schedules a new report.
			// The request sends the whole pendingZambia, and sentZambia records how much of it
			// went out. While an earlier report is in flight the batch waits 3 s more.
			case msgZambiaReport:
				// An earlier report is still unanswered, so this batch waits three more seconds
				// while the timer stays taken.
				if (sentZambia > 0) {
					sendEmptyMessageDelayed(msgZambiaReport, 3000);
					break;
				}
				zambiaTimerFree = true;
				sentZambia = pendingZambia;
				requestNet("http://app.videolive.example/JSLive/stats/heartCounts.do", REQ_ZAMBIA_REPORT, false, 102,
						false);
				break;
			// Progress tick; updatePlaybackProgress posts the next one.
			case MSG_PROGRESS:
				updatePlaybackProgress(-1);
				break;
			// Sends one live check and schedules the next five seconds later. onPause, onDestroy
			// and a failed check remove the message to stop the chain.
			case msgLiveHeartbeat:
				requestNet("http://app.videolive.example/JSLive/heart.do", REQ_LIVE_CHECK, false, 102, false);
				sendEmptyMessageDelayed(msgLiveHeartbeat, 5000);
				break;
			case msgRefreshComments:
				commentList.setSelection(commentList.getBottom());
				commentList.smoothScrollToPosition(commentList.getBottom());
				// 使用handler，在handler内部的runnable中延迟才能用这句，并且有效果，其他直接调用无效果
				break;
			// Hides the viewer-entry notice four seconds after the latest entry.
			case MSG_HIDE_NOTICE:
				inLayout.setVisibility(View.GONE);
				break;
			// Hiding the bubble also resets the flag, so the next pushed comment restarts the
			// every-second-comment rhythm.
			case msgHideCommentBubble:
				commentLayout.setVisibility(View.GONE);
				commentHeadImage.setVisibility(View.GONE);
				commentBubbleShown = true;
				break;
			case msgHideKeyboard:
				ActivityUtils.hideSoftInput(appContext);
				ActivityUtils.hideSoftInputWindow(appContext);
				break;
			// The notice shows only while a player exists and is not playing. Once playback
			// resumes or the player is released, it stops re-posting.
			case msgLiveNotice:
				if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
					ToastUtils.show(appContext, "直播暂时中断，正在尝试重新连接");
					handler.sendEmptyMessageDelayed(msgLiveNotice, 5000);
				}
				break;
			}
		}
	};

	/**
	 * Connects the player to the surface's lifetime: the display is attached when the surface
	 * exists and detached when it goes.
	 */
	private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

		}

		// 创建
		public void surfaceCreated(SurfaceHolder surfaceHolder) {
			// The player may already be released (after onLiveFinished), so nothing is attached
			// then.
			if (mediaPlayer != null) {
				mediaPlayer.setDisplay(surfaceHolder);
			}
		}

		// 销毁
		public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
			// Detaching before the surface is gone keeps the player from drawing to a dead
			// surface, for example while the screen is in the background.
			if (mediaPlayer != null) {
				mediaPlayer.setDisplay(null);
			}
		}
	};

}
