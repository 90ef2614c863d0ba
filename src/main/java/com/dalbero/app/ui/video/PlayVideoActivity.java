/*
 * Shows one video, either a live stream or a recording as chosen by the isLive extra, together
 * with the uploader's profile, product lists, a comment list and a heart counter. onResume starts
 * the fetch: live streams first get a status check. The detail reply then fills the views, picks
 * the stream URL and starts the player. Every network call goes through httpClient with an integer
 * code, and PlayVideoResponseListener's switch uses that code to route the reply. Timer ticks,
 * delayed UI changes and batched heart sends pass through the main-thread handler. Broadcasts feed
 * pushed comments, viewer arrivals, heart totals and product collection changes into shared fields
 * such as comments, watchCount and zambiaCount.
 */
package com.dalbero.app.ui.video;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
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
import com.dalbero.app.base.KLBaseNet;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.listener.OnSizeChangedListener;
import com.dalbero.app.net.entry.AllViewsVideoBean;
import com.dalbero.app.net.entry.BaseBean;
import com.dalbero.app.net.entry.LiveCommentBean;
import com.dalbero.app.net.entry.NetProduct;
import com.dalbero.app.net.entry.ShareContentBean;
import com.dalbero.app.net.entry.UserInfoBean;
import com.dalbero.app.net.entry.VideoDetailBean;
import com.dalbero.app.net.entry.VideoLiveVideos;
import com.dalbero.app.ui.live.FragmentVideoComment;
import com.dalbero.app.ui.live.giftanimation.FavorLayout;
import com.dalbero.app.ui.login.LoginActivity;
import com.dalbero.app.ui.pub.WebActivity;
import com.dalbero.app.ui.pub.WebYouZanActivity;
import com.dalbero.app.ui.shop.GoodsDetailActivity;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.util.LocationHelper;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.widget.CustomRoundImageView;
import com.dalbero.app.widget.HorizontalListView;
import com.dalbero.app.widget.KLLineraLayout;
import com.dalbero.app.widget.VideoPlayerView;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.widget.xlistview.IXListViewLoadMore;
import com.torsano.lib.ext.widget.xlistview.IXListViewRefreshListener;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.god.http.AbHttpUtil;
import com.god.http.AbRequestParams;
import com.god.http.AbStringHttpResponseListener;
import com.ksyun.media.player.IMediaPlayer;
import com.makeramen.roundedimageview.RoundedImageView;

import org.kymjs.kjframe.b_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the click, size-change, load-more and buffering callbacks. onClick serves every view
 * registered in initViews and bindClickListeners, and onSizeChanged serves qkLiveLayout.
 */
public class PlayVideoActivity extends Activity implements View.OnClickListener,
		OnSizeChangedListener, IXListViewLoadMore, IMediaPlayer.OnBufferingUpdateListener {

	VideoPlayerView videoPlayer;

	private RelativeLayout bottomBar;
	private RelativeLayout operateBar;
	TextView playTimeText;
	private ImageView playButton;
	SeekBar progressBar;

	private Timer videoTimer;
	Timer hintTimer;
	RelativeLayout guideLayout;

	private RelativeLayout playRootLayout;
	private LinearLayout hrLayout;
	private TextView liveCommentContentText;
	private TextView liveCommentNameText;
	ImageView liveCommentHeadImage;
	private LinearLayout finishLiveLayout;
	private ImageView finishLiveCloseImage;
	private ImageView shareImage;
	private TextView finishViewsText;
	private TextView finishZambiasText;
	private TextView finishCollectionText;
	private Button finishMainButton;

	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, or
	 * unregisterReceiver throws.
	 */
	private PlayBroadcastReceiver broadcastReceiver;

	private KLLineraLayout qkLiveLayout;
	private ShareContentBean shareContent;

	private AbHttpUtil httpClient;
	Context context;

	/**
	 * Read once from the intent. It selects the live-status check in onResume, the HDL or record
	 * URL, pull-to-refresh (recordings only) and whether startPlayer seeks before playing.
	 */
	boolean isLive;
	private String videoId;
	private String videoUrl;

	/**
	 * Null until the first detail reply with status "0" (code 18); the attention and share paths
	 * check it for null before use.
	 */
	private VideoLiveVideos videoInfo;

	LinearLayout userInfoLayout;
	TextView nameText;
	TextView signText;
	TextView locationText;
	TextView attentionText;
	ToggleButton goodToggle;
	RoundedImageView headImage;

	ImageView closeImage;

	XListView commentListView;
	TextView commentTabText;
	TextView shopTabText;
	EditText commentEdit;
	TextView sendText;
	FavorLayout favorLayout;
	TextView zambiaText;
	ImageView shareButtonImage;
	ImageView collectionImage;

	RelativeLayout inPlayLayout;
	RelativeLayout commentLayout;

	HorizontalListView horizontalListView;
	LinearLayout topLayout;
	LinearLayout shopContentLayout;
	LinearLayout recommendLayout;
	LinearLayout noProductLayout;

	/**
	 * Set on every onPause, so onResume seeks back to pausedPosition only after a pause has
	 * happened, and then clears it.
	 */
	private boolean wasPlaying = false;
	private int pausedPosition = 0;

	private String logTag = "PlayVideoActivity";

	/**
	 * Backing list shared with commentAdapter. The adapter is rebuilt over this same list on
	 * refresh, and new local or pushed comments are appended here before notifyDataSetChanged.
	 */
	List<LiveCommentBean.LiveComments> comments = new ArrayList<>();
	LiveCommentAdapter commentAdapter;

	private VideoViewsHeaderAdapter viewsHeaderAdapter;
	/**
	 * Viewer avatar paths handed to viewsHeaderAdapter. The code 20 reply clears and refills this
	 * list in place, so the adapter keeps the same list object.
	 */
	private List<String> headUrls;

	/**
	 * Six border drawables; each viewer-arrival broadcast picks one at random as the background of
	 * inPlayLayout.
	 */
	private int[] roundStokeDrawables;
	/**
	 * Last position picked with the seek bar; startPlayer seeks to it before playing a recording.
	 * Starts at 0.
	 */
	int resumeSeekPosition;
	/**
	 * Heart taps not yet confirmed by the server. It grows on each tap and shrinks only by the
	 * amount a successful sendHeart request carried.
	 */
	int pendingHeartCount = 0;

	String commentText;

	Boolean requesting = false;

	private int watchCount = 0;
	private int zambiaCount = 0;

	/**
	 * False while the 3-second throttle message (what 1) is pending, so a burst of taps schedules
	 * only one delayed send.
	 */
	boolean canSendHeart = true;
	/**
	 * Counts hearts animated by sendZambias; reset to 0 when a heart send succeeds.
	 */
	int sentHeartCount = 0;
	/**
	 * Copy of pendingHeartCount taken when a send starts, so the success handler subtracts exactly
	 * what was sent.
	 */
	private int heartCountInFlight = 0;

	/**
	 * Tells the comment reply whether to replace the list (refresh or first load) or append to it
	 * (load more). It starts true, so the first load replaces.
	 */
	private boolean isRefreshing = true;

	/**
	 * Next comment page to request. It advances after each successful refresh reply for recordings
	 * and after every successful load-more reply.
	 */
	int pageNum = 1;
	private final int firstPage = 1;
	/**
	 * Prefix placed before a video picture path that contains no "http" when the share data is
	 * built.
	 */
	private String imageBaseUrl = "";

	// message what
	private final int msgVideoTask = 3;
	/**
	 * what codes for handler. The heart throttle uses the literal what 1, which none of these
	 * constants equal, and msgHeartTick comes from VideoTask once a second.
	 */
	private final int msgSetHeadUrl = 4;
	private final int msgHideTip = 5;
	private final int msgShowComment = 6;
	private final int msgHideComment = 7;
	private final int msgResetZambia = 8;
	private final int msgHideCommentBar = 9;
	private final int msgShowInput = 10;
	private final int msgRefreshViews = 11;
	private final int msgHeartTick = 12;
	private final int msgFinish = 13;

	/**
	 * Set when the live-ended check reports status "1". After that, onResume no longer restarts
	 * playback and VideoTask ticks do nothing.
	 */
	private boolean isFinished = false;
	/**
	 * True while the comment panel is shown. The comment tab flips it, and sending a comment
	 * forces it true; pushed comments are shown only while it is true.
	 */
	private boolean commentOpen = true;
	/**
	 * Flips with commentOpen on each tab click, and the pushed-comment handler also flips it on
	 * its own. It decides whether the delayed hide messages leave the comment bar visible.
	 */
	private boolean commentToggled = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen awake for as long as this activity's window is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_play_video);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Receives pushed comments, viewer arrivals, heart totals and product collection changes;
		// PlayBroadcastReceiver handles each action.
		broadcastReceiver = new PlayBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(FragmentVideoComment.ACTION_COMMENT_IN_VIDEO);
		filter.addAction(FragmentVideoComment.ACTION_COMMENT_GETUI);
		filter.addAction("push_heart_counts");
		filter.addAction("isCollectedPost");
		// Android 13 added the exported flag to registerReceiver; RECEIVER_NOT_EXPORTED limits
		// these actions to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, filter);
		}
		imageBaseUrl = "http://res.video.example/";

		// Order matters here. context must be set before initViews, which reads the guide flag
		// through it. readIntentExtras must run first because initViews branches on isLive, and
		// initData needs the views.
		context = this;
		readIntentExtras();
		initViews();
		bindClickListeners();
		initData();
	}

	/**
	 * videoId is sent with most requests. isLive defaults to false when the extra is absent, so a
	 * missing extra plays as a recording.
	 */
	protected void readIntentExtras() {
		isLive = getIntent().getBooleanExtra("isLive", false);
		videoId = getIntent().getStringExtra("videoId");
	}

	/**
	 * Looks up every view and sets the starting layout. Live streams show only the operate bar;
	 * recordings show both bars with the comment area collapsed.
	 */
	protected void initViews() {
		guideLayout = (RelativeLayout) findViewById(R.id.relative_yindao);
		guideLayout.setOnClickListener(this);
		inPlayLayout = (RelativeLayout) findViewById(R.id.play_video_in_rl);
		commentLayout = (RelativeLayout) findViewById(R.id.play_video_comment_rl);

		operateBar = (RelativeLayout) findViewById(R.id.play_operate_rl1);
		bottomBar = (RelativeLayout) findViewById(R.id.avd_rl_n_bottom);
		playTimeText = (TextView) findViewById(R.id.avd_tv_n_play_time);
		playButton = (ImageView) findViewById(R.id.avd_iv_n_play);
		playButton.setOnClickListener(this);
		progressBar = (SeekBar) findViewById(R.id.avd_sb_n_video);
		progressBar.setOnSeekBarChangeListener(seekListener);
		videoPlayer = (VideoPlayerView) findViewById(R.id.play_video_qkplayerview);

		userInfoLayout = (LinearLayout) findViewById(R.id.play_video_user_info_ll);
		nameText = (TextView) findViewById(R.id.play_video_name_tv);
		signText = (TextView) findViewById(R.id.play_video_sign_tv);
		locationText = (TextView) findViewById(R.id.play_video_location_tv);
		attentionText = (TextView) findViewById(R.id.play_video_attention_tv);
		goodToggle = (ToggleButton) findViewById(R.id.play_video_header_iv_good);
		headImage = (RoundedImageView) findViewById(R.id.play_video_header_iv);
		// Hides the shop guide when the boolean read for this key is already true; the touch
		// listener below and the relative_yindao click both set it.
		if (Ex.Perference(context).getBoolean(
				"config_pre_tag_app_is_once_video_shop")) {
			guideLayout.setVisibility(View.GONE);
		}

		// Returning false lets the touch continue to the click listener too, which hides the guide
		// and sets the key again.
		guideLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				guideLayout.setVisibility(View.GONE);
				Ex.Perference(context).putBoolean(
						"config_pre_tag_app_is_once_video_shop", true);
				return false;
			}
		});

		closeImage = (ImageView) findViewById(R.id.play_video_close_iv);
		commentListView = (XListView) findViewById(R.id.play_video_listview);
		noProductLayout = (LinearLayout) findViewById(R.id.no_product_view);
		commentTabText = (TextView) findViewById(R.id.play_video_comment_tv);
		shopTabText = (TextView) findViewById(R.id.play_video_shop_tv);
		inNameText = (TextView) findViewById(R.id.play_video_in_name_tv);
		commentEdit = (EditText) findViewById(R.id.play_video_comment_edttxt);
		sendText = (TextView) findViewById(R.id.play_video_send_tv);
		favorLayout = (FavorLayout) findViewById(R.id.play_video_favorlayout);
		zambiaText = (TextView) findViewById(R.id.play_video_zambia_tv);
		horizontalListView = (HorizontalListView) findViewById(R.id.play_video_horlistview);
		hrLayout = (LinearLayout) findViewById(R.id.play_video_hr_ll);
		playRootLayout = (RelativeLayout) findViewById(R.id.play_video_play_rl);
		finishLiveLayout = (LinearLayout) findViewById(R.id.finish_live_ll);
		finishLiveCloseImage = (ImageView) findViewById(R.id.finsih_live_close_iv);
		shareImage = (ImageView) findViewById(R.id.play_video_share_iv);
		shareButtonImage = (ImageView) findViewById(R.id.btn_live_for_share);
		finishViewsText = (TextView) findViewById(R.id.finish_live_views_tv);
		finishZambiasText = (TextView) findViewById(R.id.finish_live_zambias_tv);
		finishCollectionText = (TextView) findViewById(R.id.finish_live_collection_tv);
		collectionImage = (ImageView) findViewById(R.id.btn_live_for_collection);
		finishMainButton = (Button) findViewById(R.id.finsih_live_main_btn);
		liveCommentContentText = (TextView) findViewById(R.id.live_comment_content_tv);
		liveCommentNameText = (TextView) findViewById(R.id.live_comment_name_tv);
		liveCommentHeadImage = (ImageView) findViewById(R.id.live_comment_head_iv);
		qkLiveLayout = (KLLineraLayout) findViewById(R.id.show_qklive);
		topLayout = (LinearLayout) findViewById(R.id.show_quklive_top);
		shopContentLayout = (LinearLayout) findViewById(R.id.iaqf_shop_content);
		recommendLayout = (LinearLayout) findViewById(R.id.recommend_product_view);
		// Recordings start with the comment list, avatar row, comment bar, send button and input
		// hidden, only the heart button shown, and the btn_live_foruser_pl icon on the comment
		// tab.
		if (isLive) {
			operateBar.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.GONE);
		} else {
			hrLayout.setVisibility(View.GONE);
			commentListView.setVisibility(View.GONE);
			horizontalListView.setVisibility(View.GONE);
			commentLayout.setVisibility(View.GONE);
			liveCommentHeadImage.setVisibility(View.GONE);
			zambiaText.setVisibility(View.VISIBLE);
			sendText.setVisibility(View.GONE);
			commentEdit.setVisibility(View.GONE);
			commentEdit.setText("");

			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first; without bounds the icon draws at zero size.
			Drawable rightDrawable = getResources().getDrawable(R.drawable.btn_live_foruser_pl);
			rightDrawable.setBounds(0, 0,
					rightDrawable != null ? rightDrawable
							.getMinimumWidth() : 0,
							rightDrawable != null ? rightDrawable
									.getMinimumHeight() : 0);
			commentTabText.setCompoundDrawables(null, rightDrawable, null, null);

			operateBar.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
		progressBar.setSecondaryProgress(percent);
	}

	/**
	 * Every listener here is this activity, so each tap lands in the switch on the view id in
	 * onClick.
	 */
	private void bindClickListeners() {
		goodToggle.setOnClickListener(this);
		closeImage.setOnClickListener(this);
		zambiaText.setOnClickListener(this);
		commentTabText.setOnClickListener(this);
		attentionText.setOnClickListener(this);
		sendText.setOnClickListener(this);
		finishLiveCloseImage.setOnClickListener(this);
		shareImage.setOnClickListener(this);
		shareButtonImage.setOnClickListener(this);
		collectionImage.setOnClickListener(this);
		finishCollectionText.setOnClickListener(this);
		finishMainButton.setOnClickListener(this);
		shopTabText.setOnClickListener(this);
		commentEdit.setOnClickListener(this);
		// Size changes of qkLiveLayout arrive in onSizeChanged, which restores the bottom buttons
		// when the layout grows.
		qkLiveLayout.setOnSizeChangedListener(this);
		topLayout.setOnClickListener(this);
	}

	/**
	 * Sets up location, adapters and list behavior, then starts the first comment and avatar
	 * requests; their replies fill comments and headUrls through the listener.
	 */
	protected void initData() {
		// Location tracking starts here so that sendComment can attach getLocation(). The listener
		// does nothing, and onDestroy stops the tracking.
		LocationHelper.getInstance(context).init();
		LocationHelper.getInstance(context).setOnLocationListener(new LocationHelper.OnLocationListener() {
			@Override
			public void onLocation(int status, String city) {
			}
		});
		LocationHelper.getInstance(context).start();
		context = PlayVideoActivity.this;
		httpClient = AbHttpUtil.getInstance(this);
		headUrls = new ArrayList<String>();
		viewsHeaderAdapter = new VideoViewsHeaderAdapter(headUrls, context);
		horizontalListView.setAdapter(viewsHeaderAdapter);

		// Focusing the input posts msgShowInput after 200 ms. That message scrolls to the last
		// comment and raises the bottom padding to dp_170.
		commentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View view, boolean focused) {
				if (focused)
					handler.sendEmptyMessageDelayed(msgShowInput, 200);
			}
		});

		roundStokeDrawables = new int[] {
				R.drawable.round_blue_stoke_shape,
				R.drawable.round_gray_stoke_shape,
				R.drawable.round_green_stoke_shape,
				R.drawable.round_purple_stoke_shape,
				R.drawable.round_red_stoke_shape,
				R.drawable.round_yellow_stoke_shape };

		// First page with isMax "0". isRefreshing starts true, so the reply replaces the list and
		// builds a fresh adapter.
		loadComments(1, "0");

		// Runs again 4 s after each viewer-arrival broadcast, through msgSetHeadUrl.
		loadHeadUrls();
		commentAdapter = new LiveCommentAdapter(PlayVideoActivity.this, comments);
		commentListView.setAdapter(commentAdapter);
		// Last refresh time, saved by the comment reply. A stored 0 (never saved) falls back to
		// now, shown as MM-dd HH:mm.
		Long refershTime = Ex.Perference(context).getLong(
				"config_pre_tag_user_collection_comment_list_refresh_time");
		if (refershTime == 0) {
			refershTime = System.currentTimeMillis();
		}

		// The header stays hidden at start; pull-to-refresh is enabled below for recordings only.
		commentListView.getHeaderView().setVisibility(View.GONE);
		if (!isLive) {
			commentListView.setRefreshTime(TimeFormatter.getInstance().format(refershTime,
					"MM-dd HH:mm"));
			// Pull-to-refresh resets to page 1 with isMax "1" and sets isRefreshing, so the reply
			// replaces the list.
			commentListView
					.setPullRefreshEnable(new IXListViewRefreshListener() {
						public void onRefresh() {
							isRefreshing = true;
							pageNum = 1;
							loadComments(pageNum, "1");
						}
					});
		}

		// 设置touch event
		commentListView.setOnTouchListener(new View.OnTouchListener() {

			// Any touch on the comment list hides the live-ended panel. Returning false keeps the
			// list's own scrolling and clicks working.
			public boolean onTouch(View view, MotionEvent motionevent) {
				// 影藏掉直播结束的；
				finishLiveLayout.setVisibility(View.GONE);
				return false;
			}
		});
		// Resize mode lets the layout shrink for the keyboard, which is how onSizeChanged sees the
		// height change; onResume sets the mode again.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	/**
	 * On the first resume videoUrl is still null, so this starts the fetch chain that ends in
	 * startPlayer. Later resumes restart the existing player. A non-null empty URL skips both, and
	 * nothing restarts once the stream is marked finished.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onResume() {
		super.onResume();
		if (!isFinished) {
			if (videoUrl == null) {
				if (isLive) {
					checkLive();
				} else {
					loadVideoDetail();
				}
			} else if (!videoUrl.isEmpty()) {
				// Seeks only after a pause. Clearing wasPlaying keeps a second resume from seeking
				// back again before the next onPause saves a new position.
				if (wasPlaying) {
					videoPlayer.seekTo(pausedPosition);// 切换回来时继续播放
					wasPlaying = false;
				}
				videoPlayer.startPlay();
			}
		}
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	/**
	 * Saves the position and pauses on every pause, including the one before finishing, so
	 * wasPlaying is true on any later resume.
	 */
	@Override
	public void onPause() {
		LogUtils.debug("onPause");
		ActivityUtils.hideKeyboard(context);
		ActivityUtils.hideInputWindow(context);
		super.onPause();
		pausedPosition = videoPlayer.getCurrentPosition(); // 保存播放位置
		wasPlaying = true;
		videoPlayer.pause();
	}

	/**
	 * Queued handler messages are dropped and the timer is cancelled, so no tick or delayed send
	 * reaches the views after destroy. Then the receiver and location updates stop.
	 */
	@Override
	protected void onDestroy() {
		LogUtils.debug("onDestroy");
		super.onDestroy();
		releaseResources();
		handler.removeCallbacksAndMessages(null);
		if (videoTimer != null) {
			videoTimer.cancel();
			videoTimer.purge();
			videoTimer = null;
		}
		ActivityUtils.hideKeyboard(context);
		ActivityUtils.hideInputWindow(context);
		unregisterReceiver(broadcastReceiver);
		LocationHelper.getInstance(context).stop();
	}

	/**
	 * Returns the latest viewer and heart counts to the caller with RESULT_OK. The close buttons
	 * in onClick return the same two extras.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("watchCount", watchCount);
		intent.putExtra("zambiaCount", zambiaCount);
		setResult(Activity.RESULT_OK, intent);
		super.onBackPressed();
	}

	/**
	 * 0x5 is the request code promptLogin uses, so a successful login reloads the detail with the
	 * logged-in uid, which resets the follow label and collect icon. Other codes are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case 0x5:
			if (resultCode == Activity.RESULT_OK) {
				this.loadVideoDetail();
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * Dispatches every registered view by id. All taps except the heart button go through the
	 * fast-click guard first, and all except the comment input hide the keyboard.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onClick(View view) {
		// The heart button skips the guard so that every rapid tap counts.
		if (view.getId() != R.id.play_video_zambia_tv) {
            if (TimeFormatter.getInstance().isFastClick()) {
                ToastUtils.show(context, R.string.content_tip_is_fast);
                return;
            }
        }

		LogUtils.debug("----" + view.getId());
		if (view.getId() != R.id.play_video_comment_edttxt) {
			ActivityUtils.hideKeyboard(context);
			ActivityUtils.hideInputWindow(context);
		}

		switch (view.getId()) {
		// Both finish-panel buttons and the close icon return watchCount and zambiaCount, the same
		// as onBackPressed.
		case R.id.finsih_live_close_iv:
		case R.id.finsih_live_main_btn:
			Intent finishIntent = new Intent();
			finishIntent.putExtra("watchCount", watchCount);
			finishIntent.putExtra("zambiaCount", zambiaCount);
			setResult(Activity.RESULT_OK, finishIntent);
			finish();
			break;
		case R.id.play_video_close_iv:
			Intent closeIntent = new Intent();
			closeIntent.putExtra("watchCount", watchCount);
			closeIntent.putExtra("zambiaCount", zambiaCount);
			setResult(Activity.RESULT_OK, closeIntent);
			finish();
			break;
		case R.id.show_quklive_top:
			ActivityUtils.hideKeyboard(context);
			ActivityUtils.hideInputWindow(context);
			break;
		// Switches the product strip between GONE and VISIBLE; an INVISIBLE strip is left as it
		// is.
		case R.id.play_video_header_iv_good:
			if (this.shopContentLayout.getVisibility() == View.GONE) {
				this.shopContentLayout.setVisibility(View.VISIBLE);
			} else if (this.shopContentLayout.getVisibility() == View.VISIBLE){
				this.shopContentLayout.setVisibility(View.GONE);
			}
			break;
		// Needs a logged-in user and loaded videoInfo and refuses to follow oneself. It then calls
		// delete or add depending on isConcerned; the label changes only when the reply succeeds.
		case R.id.play_video_attention_tv:
			if (!KLApplication.isLoggedIn()) {
				promptLogin();
				return;
			}
			if (videoInfo == null) {
				return;
			}
			if (KLApplication.getAdminUser().uid.equals(videoInfo.getUid())) {
				ToastUtils.show(context, R.string.attention_self);
				return;
			}
			if (videoInfo.getIsConcerned().equals("1")) {
				cancelConcern(videoInfo.getUid());
			} else {
				followUser(videoInfo.getUid());
			}
			// This broadcast goes out right after the request is posted, before any reply, so it
			// is sent even if the request later fails.
			Ex.Activity(context).sendBroadcast("live_broadcase_change_attention", null);
			break;
		case R.id.play_video_share_iv:
		case R.id.btn_live_for_share:
			share();
			break;
		// When commentOpen is true, this collapses the comment area and shows the open icon.
		// Otherwise it shows the list, avatar row and input with the close icon; the send button
		// stays hidden until the input is tapped.
		case R.id.play_video_comment_tv:
			if (commentOpen) {
				hrLayout.setVisibility(View.GONE);
				commentListView.setVisibility(View.GONE);
				horizontalListView.setVisibility(View.GONE);
				commentLayout.setVisibility(View.GONE);
				liveCommentHeadImage.setVisibility(View.GONE);
				zambiaText.setVisibility(View.VISIBLE);
				if (videoInfo != null && !Ex.String().isEmpty(videoInfo.getBuyurl())) {
					shopTabText.setVisibility(View.GONE);
				} else {
					shopTabText.setVisibility(View.GONE);
				}
				sendText.setVisibility(View.GONE);
				commentEdit.setVisibility(View.GONE);
				commentEdit.setText("");

				Drawable rightDrawable = getResources().getDrawable(
						R.drawable.btn_live_foruser_pl);
				rightDrawable.setBounds(0, 0,
						rightDrawable != null ? rightDrawable
								.getMinimumWidth() : 0,
								rightDrawable != null ? rightDrawable
										.getMinimumHeight() : 0);
				commentTabText.setCompoundDrawables(null, rightDrawable, null,
						null);
			} else {
				hrLayout.setVisibility(View.VISIBLE);
				commentListView.setVisibility(View.VISIBLE);
				horizontalListView.setVisibility(View.VISIBLE);
				zambiaText.setVisibility(View.VISIBLE);
				if (videoInfo != null && !Ex.String().isEmpty(videoInfo.getBuyurl())) {
					shopTabText.setVisibility(View.GONE);
				} else {
					shopTabText.setVisibility(View.GONE);
				}
				commentEdit.setVisibility(View.VISIBLE);
				sendText.setVisibility(View.GONE);
				Drawable rightDrawable = getResources().getDrawable(
						R.drawable.btn_live_foruser_plclose);
				rightDrawable
						.setBounds(
								0,
								0,
								rightDrawable != null ? rightDrawable
										.getMinimumWidth() : 0,
								rightDrawable != null ? rightDrawable
										.getMinimumHeight() : 0);
				commentTabText.setCompoundDrawables(null, rightDrawable, null,
						null);
			}
			// Both flags flip together here, but the pushed-comment handler flips commentToggled
			// alone, so the two can differ.
			commentToggled = !commentToggled;
			commentOpen = !commentOpen;
			break;
		// Plain pause and resume that keep no saved position; the icon shows btn_play while paused
		// and btn_pause while playing.
		case R.id.avd_iv_n_play:
			if (videoPlayer.isPlaying()) {
				videoPlayer.pause();
				playButton.setImageResource(R.drawable.btn_play);
			} else {
				videoPlayer.start();
				playButton.setImageResource(R.drawable.btn_pause);
			}
			break;
		// Tapping the input swaps the heart button for the send button; onSizeChanged swaps them
		// back when the layout grows again.
		case R.id.play_video_comment_edttxt:
			sendText.setVisibility(View.VISIBLE);
			zambiaText.setVisibility(View.GONE);
			shopTabText.setVisibility(View.GONE);
			break;
		// Logged-out users go to login with the buy URL and type 4 in the bundle; logged-in users
		// open the buy URL in WebYouZanActivity.
		case R.id.play_video_shop_tv:
			if (!KLApplication.isLoggedIn()) {
				Bundle bundle = new Bundle();
				bundle.putString(WebActivity.KEY_URL, videoInfo.getBuyurl());
				bundle.putInt(LoginActivity.KEY_TYPE, 4);
				Ex.Activity(context).startNew(LoginActivity.class, bundle);
			} else {
				Intent intent = new Intent(context, WebYouZanActivity.class);
				intent.putExtra("shop_youzan_url", videoInfo.getBuyurl());
				startActivity(intent);
			}
			break;
		// Each tap animates a heart, raises both counts and updates both labels; the server is
		// told later, in batches.
		case R.id.play_video_zambia_tv:
			favorLayout.addHeart();
			zambiaCount++;
			pendingHeartCount++;
			finishZambiasText.setText(TimeFormatter.formatCount(zambiaCount));
			zambiaText.setText(TimeFormatter.formatCount(zambiaCount));

			// 控制发送点赞的频率，3秒发一次
			if (canSendHeart) {
				// Only the first tap in a window schedules what 1 after 3000 ms. Later taps just
				// add to pendingHeartCount, which the next send carries in one request. Example: 7
				// taps before either message fires give one request with num 7.
				canSendHeart = false;
				handler.sendEmptyMessageDelayed(1, 3000l);
			}
			break;
		// Needs login and non-empty text. The text is kept in commentText because the success
		// handler builds the local comment from that field.
		case R.id.play_video_send_tv:
			if (!KLApplication.isLoggedIn()) {
				promptLogin();
				return;
			}
			commentText = commentEdit.getText().toString();
			if (!Ex.String().isEmpty(commentText)) {
				sendComment(commentText);
			} else {
				ToastUtils.show(context, R.string.content_tip_not_empty_content);
			}
			break;
		// Needs login; the icon switches to collected only after a successful reply (code 25).
		case R.id.btn_live_for_collection:
		case R.id.finish_live_collection_tv:
			if (!KLApplication.isLoggedIn()) {
				promptLogin();
				return;
			}
			collectVideo(videoInfo.get_id());
			break;
			// Same effect as the guide's touch listener: hide the guide and set the key so it
			// stays hidden.
			case R.id.relative_yindao:
				guideLayout.setVisibility(View.GONE);
				Ex.Perference(context).putBoolean("config_pre_tag_app_is_once_video_shop", true);
				break;
		default:
			break;
		}
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void releaseResources() {
	}

	/**
	 * Load-more keeps the list and asks for the current pageNum with isMax "0"; the reply appends
	 * and advances pageNum.
	 */
	@Override
	public void onLoadMore() {
		isRefreshing = false;
		loadComments(pageNum, "0");
	}

	/**
	 * Called from each successful detail reply. Sets the path, starts the one-second VideoTask
	 * timer once, and for recordings seeks to resumeSeekPosition before starting.
	 */
	private void startPlayer() {
		videoPlayer.setVideoPath(videoUrl);
		// The timer is created once per activity and cancelled in onDestroy, so a repeat detail
		// reply after login does not add a second ticker.
		if (videoTimer == null) {
			videoTimer = new Timer();
			videoTimer.schedule(new VideoTask(), 0, 1000);
		}
		if (isLive) {
			videoPlayer.startPlay();
		} else {
			videoPlayer.seekTo(resumeSeekPosition);
			videoPlayer.startPlay();
		}
	}

	/**
	 * Shows a prompt, then opens login with request code 0x5 so that onActivityResult reloads the
	 * detail after a successful login.
	 */
	private void promptLogin() {
		ToastUtils.show(context, "还未登录，请进行登录");
		Bundle bundle = new Bundle();
		bundle.putInt(LoginActivity.KEY_TYPE, 2);
		bundle.putString(LoginActivity.KEY_DATA, "");
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, 0x5);
	}

	/**
	 * Hands a Runnable to Ex.Thread().execute that adds one heart and sleeps 300 ms, count times;
	 * a count of zero or less does nothing.
	 */
	private void sendZambias(final int count) {
		if (count > 0) {
			Ex.Thread().execute(new Runnable() {
				private int remaining = count;

				public void run() {
					// --remaining >= 0 runs exactly count times; with count 3 the body runs for
					// remaining 2, 1 and 0.
					while (--remaining >= 0) {
						sentHeartCount++;
						favorLayout.addHeart();
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	/**
	 * Posts msgFinish to handler from the timer thread instead of touching views directly.
	 */
	class ReloadTask extends TimerTask {

		@Override
		public void run() {
			handler.sendEmptyMessage(msgFinish);
		}

	}

	/**
	 * Requests the avatars of the current viewers of videoId; the reply (code 20) replaces
	 * headUrls.
	 */
	final void loadHeadUrls() {
		AbRequestParams params = new AbRequestParams();
		params.put("id", videoId);
		httpClient.post("http://app.video.example/JSLive/live/getHeadUrl.do", 20, params, new PlayVideoResponseListener());
	}

	/**
	 * Live-status check before playback (code 19). Status "0" loads the detail; status "1" or an
	 * unparsable reply leaves the page.
	 */
	private void checkLive() {
		// 判断直播是否结束；
		AbRequestParams params = new AbRequestParams();
		params.put("id", videoId);
		httpClient.post("http://app.video.example/qukVideo/live/check.do", 19, params, new PlayVideoResponseListener());
	}

	/**
	 * Same check under code 24. On status "1" its reply switches to the live-ended panel instead
	 * of leaving.
	 */
	final void checkLiveEnded() {
		// 查看直播时的页面结束直播；
		AbRequestParams params = new AbRequestParams();
		params.put("id", videoId);
		httpClient.post("http://app.video.example/qukVideo/live/check.do", 24, params, new PlayVideoResponseListener());
	}

	/**
	 * Follows the uploader; the reply (code 13) sets isConcerned to "1" and updates the label.
	 */
	private void followUser(String followedId) {
		AbRequestParams params = new AbRequestParams();
		params.put("account_id", KLApplication.getAdminUser().uid);
		params.put("concerned_account_id", followedId);
		httpClient.post("http://app.video.example/concern/add.do", 13, params, new PlayVideoResponseListener());
	}

	/**
	 * Fetches the share templates with no parameters; the reply (code 0x5) fills them from
	 * videoInfo.
	 */
	private void share() {
		AbRequestParams params = new AbRequestParams();
		httpClient.post("http://app.video.example/share/getShareContent.do", 0x5, params, new PlayVideoResponseListener());
	}

	/**
	 * Unfollows the uploader; the reply (code 14) sets isConcerned to "0" and updates the label.
	 */
	private void cancelConcern(String cancelId) {
		AbRequestParams params = new AbRequestParams();
		params.put("account_id", KLApplication.getAdminUser().uid);
		params.put("concerned_account_id", cancelId);
		httpClient.post("http://app.video.example/concern/delete.do", 14, params, new PlayVideoResponseListener());
	}

	/**
	 * Collects the video by its _id for the current uid; the reply has code 25.
	 */
	private void collectVideo(String videoId) {
		AbRequestParams params = new AbRequestParams();
		params.put("uid", KLApplication.getAdminUser().uid);
		params.put("collectionId", videoId);
		params.put("type", "5");// 5表示collect视频
		httpClient.post("http://app.video.example/collection/add.do", 25, params, new PlayVideoResponseListener());
	}

	/**
	 * Fetches the video, sending the current uid with videoId. The reply (code 18) drives the
	 * whole screen and starts playback.
	 */
	final void loadVideoDetail() {
		AbRequestParams params = new AbRequestParams();
		params.put("uid", KLApplication.getAdminUser().uid);
		params.put("videoId", videoId);
		httpClient.post("http://app.video.example/qukVideo/detail.do", 18, params, new PlayVideoResponseListener());
	}

	/**
	 * needList is sent as isMax: "0" for the first load and for load-more, "1" for
	 * pull-to-refresh. The reply has code 9.
	 */
	private void loadComments(int pageNum, String needList) {
		AbRequestParams params = new AbRequestParams();
		params.put("pageNum", "" + pageNum);
		params.put("isMax", needList);
		params.put("videoId", videoId);
		httpClient.post("http://app.video.example/video/getCommentList.do", 9, params, new PlayVideoResponseListener());
	}

	/**
	 * Besides the text, sends the helper's last location, a fixed videoTime of "100" and an empty
	 * keyTag. The reply has code 11.
	 */
	private void sendComment(String content) {
		AbRequestParams params = new AbRequestParams();
		params.put("videoId", videoId);
		params.put("uid", KLApplication.getAdminUser().uid);
		params.put("content", content);
		params.put("location", LocationHelper.getInstance(context).getLocation());
		params.put("videoTime", "100");
		params.put("keyTag", "");
		httpClient.post("http://app.video.example/video/addComment.do", 11, params, new PlayVideoResponseListener());
	}

	/**
	 * Sends all pending taps at once and records that number as in flight. Both callers call it
	 * only when pendingHeartCount > 0.
	 */
	final void sendHeartCount() {
		AbRequestParams params = new AbRequestParams();
		params.put("videoId", videoId);
		heartCountInFlight = pendingHeartCount;
		params.put("num", "" + pendingHeartCount);
		httpClient.post("http://app.video.example/qukVideo/sendHeart.do", 17, params, new PlayVideoResponseListener());
	}

	/**
	 * Looks up a viewer who just joined; the reply (code 23) adds that viewer's avatar to the row
	 * or moves it to the top.
	 */
	private void loadUserInfo(String uid) {
		long serverTimeStamp = System.currentTimeMillis();

		// sign is computed over these five values only. Each must match its copy in params below,
		// and appid is not part of the signed map.
		HashMap<String, String> signMap = new HashMap<String, String>();
		signMap.put("deviceId", Ex.Device(context).getDeviceId());
		signMap.put("versionId", "" + Ex.Device(context).getVersionCode());
		signMap.put("reqTime", "" + serverTimeStamp);
		signMap.put("operatorUid", KLApplication.getAdminUser().uid);
		signMap.put("uid", uid);

		AbRequestParams params = new AbRequestParams();
		params.put("appid", "YOUR_APP_ID");

		params.put("deviceId", Ex.Device(context).getDeviceId());
		params.put("versionId", "" + Ex.Device(context).getVersionCode());
		params.put("reqTime", "" + serverTimeStamp);
		params.put("operatorUid", KLApplication.getAdminUser().uid);// 当前操作人的id
		params.put("uid", uid);
		params.put("sign", KLBaseNet.sign(signMap));

		httpClient.post("http://app.video.example/user/getUserInfoByUid.do", 23, params, new PlayVideoResponseListener());
	}

	/**
	 * One instance is created per request; each reply comes back here and is routed by the integer
	 * given to post.
	 */
	class PlayVideoResponseListener extends AbStringHttpResponseListener {
		@TargetApi(Build.VERSION_CODES.GINGERBREAD)
		@Override
		public void onSuccess(int what, int statusCode, String content) {
			LogUtils.debug(what + "-----" + content);
			BaseBean base;

			// The switch reads the second callback argument, whose case values match the integer
			// passed to each httpClient.post call.
			switch (statusCode) {
			// Live-ended check. Status "1" marks the stream finished and swaps the player for the
			// finish panel; any other status, or an unparsable reply, loads the detail instead.
			case 24:
				base = BaseBean.parser(content);
				if (base != null) {
					if (base.getStatus().equals("1")) {
						isFinished = true;
						playRootLayout.setVisibility(View.GONE);
						finishLiveLayout.setVisibility(View.VISIBLE);
						ActivityUtils.hideKeyboard(context);
						ActivityUtils.hideInputWindow(context);
					} else {
						loadVideoDetail();
					}
				} else {
					loadVideoDetail();
				}
				break;
			// Share data needs status "0" and a loaded videoInfo. playType "1" uses the QukWatchPC
			// template; any other value uses QukWatch.
			case 0x5:
				shareContent = ShareContentBean.parser(content);
				if (shareContent != null
						&& shareContent.getStatus().equals("0")) {
					String imageUrl = null;
					if (videoInfo == null) {
						ToastUtils.show(context, R.string.share_fail);
						return;
					}
					String shareUrl;
					if (videoInfo.getPlayType().equals("1")) {
						// The words nickname and title in the template text are replaced with the
						// video's values; a null nickname becomes an empty string.
						String shareContentText = shareContent.getData().getQukWatchPC()
								.getQqContent();
								shareContentText = shareContentText
								.replace(
                                        "nickname",
                                        videoInfo.getNickname() == null ? "" : videoInfo
												.getNickname()).replace("title",
								videoInfo.getTitle());
						// A picture path without "http" is treated as relative, so "a.jpg" becomes
						// imageBaseUrl + "a.jpg".
						imageUrl = videoInfo.getPic();
						if (!imageUrl.contains("http"))
							imageUrl = imageBaseUrl + imageUrl;

						shareUrl = shareContent.getData().getQukWatchPC()
								.getUrl();
								// The PC link carries a [videoId] placeholder, which is replaced
								// by the video _id.
								shareUrl = shareUrl.replace(
										"[videoId]",
										videoInfo.get_id());
					} else {
						String shareContentText = shareContent.getData().getQukWatch()
								.getQqContent();
								shareContentText = shareContentText
								.replace(
                                        "nickname",
                                        videoInfo.getNickname() == null ? "" : videoInfo
												.getNickname()).replace("title",
								videoInfo.getTitle());
						imageUrl = videoInfo.getPic();
						if (!imageUrl.contains("http"))
							imageUrl = imageBaseUrl + imageUrl;
						if(imageUrl!= null && imageUrl.equalsIgnoreCase("null")) {
						}

						// The other link gets "? &type=2&videoId=" and the _id appended.
						shareUrl = shareContent.getData()
								.getQukWatch()
								.getUrl()
								+ "? &type=2&videoId="
								+ videoInfo.get_id();
					}

				}
				break;
			// Comment sent. On status "0" a local comment is built from commentText and the
			// current user's avatar and nickname, appended, and shown in the bar for 4 s. The
			// receiver skips pushed copies from the current user, so this is where one's own
			// comment enters the list.
			case 11:
				base = BaseBean.parser(content);
				if (base != null) {
					if (base.getStatus().equals("0")) {
						LiveCommentBean.LiveComments newComment = new LiveCommentBean().new LiveComments(
								commentText);
						LiveCommentBean.LiveCommentUserInfo userinfo = new LiveCommentBean().new LiveCommentUserInfo();
						userinfo.setHead_img_url(KLApplication.getAdminUser().userInfo.head_img_url);
						userinfo.setNickname(KLApplication.getAdminUser().userInfo.nickname);

						newComment.setContent(commentText);
						newComment.setUserInfo(userinfo);
						// createTime is epoch seconds as a string, the form the refresh sort
						// parses with Long.parseLong.
						newComment.setCreateTime("" + System.currentTimeMillis() / 1000);
						comments.add(newComment);
						commentAdapter.notifyDataSetChanged();
						commentEdit.setText("");
						zambiaText.setVisibility(View.VISIBLE);
						if (!Ex.String().isEmpty(videoInfo.getBuyurl())) {
							shopTabText.setVisibility(View.GONE);
						} else {
							shopTabText.setVisibility(View.GONE);
						}
						commentEdit.setVisibility(View.VISIBLE);
						sendText.setVisibility(View.GONE);

						// Sending forces the panel open and shows the input again through
						// msgShowInput.
						commentOpen = true;
						handler.sendEmptyMessage(msgShowInput);
						inPlayLayout.setVisibility(View.GONE);
						commentLayout.setVisibility(View.VISIBLE);
						liveCommentHeadImage.setVisibility(View.VISIBLE);
						liveCommentContentText.setMaxWidth(commentListView.getWidth());
						liveCommentContentText.setText(newComment.getContent());
						liveCommentNameText.setText(newComment.getUserInfo()
								.getNickname());
						// msgHideCommentBar clears and hides this bar after 4 s.
						handler.sendEmptyMessageDelayed(msgHideCommentBar, 4000);
						if (commentAdapter.getImgBaseUrl() != null
								&& userinfo.getHead_img_url() != null) {
							String url = ImageUrlHelper.getInstance().buildUrl(
									commentAdapter.getImgBaseUrl()
											+ newComment.getUserInfo()
													.getHead_img_url());
							b_2.b().b(
									liveCommentHeadImage,
									url,
									R.drawable.avatar_shequ_left_unlogin,
									R.drawable.avatar_shequ_left_unlogin);
						} else {
							liveCommentHeadImage
									.setImageResource(R.drawable.live_icon_transparent);
						}
					} else {
						ToastUtils.show(context, base.getMessage());
					}
				} else {
					ToastUtils.show(context, "发送评论失败啦，请再试一次");
				}
				break;
			// Follow reply: isConcerned and the label change only on status "0", so a failed
			// request leaves them unchanged.
			case 13:
				base = BaseBean.parser(content);
				if (base != null) {
					if (base.getStatus().equals("0")) {
						videoInfo.setIsConcerned("1");
						attentionText.setText("已关注");
					} else {
						ToastUtils.show(context, base.getMessage());
					}
				} else {
					ToastUtils.show(context, R.string.content_tip_net_error);
				}
				break;
			// Unfollow reply; the mirror of code 13.
			case 14:
				base = BaseBean.parser(content);
				if (base != null) {
					if (base.getStatus().equals("0")) {
						videoInfo.setIsConcerned("0");
						attentionText.setText("关注");
					} else {
						ToastUtils.show(context, base.getMessage());
					}
				} else {
					ToastUtils.show(context, R.string.content_tip_net_error);
				}
				break;
			// Collect reply: the icon changes only on status "0", and a parsed non-zero status
			// shows nothing.
			case 25:
				base = BaseBean.parser(content);
				if (base != null) {
					if (base.getStatus().equals("0")) {
						collectionImage.setImageResource(R.drawable.btn_user_live_foruser_collected);
						ToastUtils.show(context, R.string.content_tip_collection_already);
					}
				} else {
					ToastUtils.show(context, R.string.content_tip_net_error);
				}
				break;
			// Heart send reply: taps made while the request was out stay pending.
			case 17:
				base = BaseBean.parser(content);
				if (base != null && base.getStatus().equals("0")) {
					// Example: 5 were sent and 2 more taps came in meanwhile, so pending 7 becomes
					// 7 − 5 = 2. A failed send leaves all 7 pending for the next tick.
					pendingHeartCount = pendingHeartCount - heartCountInFlight;
					heartCountInFlight = 0;
					sentHeartCount = 0;
				}
				break;
			// Live-status reply. "0" means still live and loads the detail. "1", or an unparsable
			// reply, closes the page through onBackPressed, which returns the counts; other
			// statuses do nothing.
			case 19:
				base = BaseBean.parser(content);
				if (base != null) {
					if (base.getStatus().equals("0")) {
						loadVideoDetail();
					} else if (base.getStatus().equals("1")) {
						// 直播已结束
						ToastUtils.show(context, "直播已结束");
						PlayVideoActivity.this.onBackPressed();
					}
				} else {
					// 直播已结束
					PlayVideoActivity.this.onBackPressed();
				}
				break;
			// Detail reply. On status "0" it stores videoInfo, shows products, picks the stream
			// URL, fills the profile and counters, then calls startPlayer. Any other status toasts
			// the message or a fallback; an unparsable reply does nothing.
			case 18:
				requesting = false;
				VideoDetailBean detailBean = VideoDetailBean.parser(content);
				if (detailBean != null) {
					if (detailBean.getStatus().equals("0")) {
						videoInfo = detailBean.getData().getVideo();
						// Products are shown only when both the list and picIp are present;
						// otherwise the product toggle is hidden.
						if ((videoInfo.getProducts() != null) && (detailBean.getData().getPicIp() != null)) {
							showShopProducts(videoInfo.getProducts(), detailBean.getData().getPicIp());
							showRecommendProducts(videoInfo.getProducts(), detailBean.getData().getPicIp());
							goodToggle.setVisibility(View.VISIBLE);
						} else {
							goodToggle.setVisibility(View.GONE);
						}
						// Live plays the HDL URL and recordings play the record URL; a non-null
						// value here also stops onResume from fetching again.
						if (isLive) {
							videoUrl = videoInfo.getQukHdlUrl();
						} else {
							videoUrl = videoInfo.getQukRecordUrl();
						}
						nameText.setText(videoInfo.getNickname());
						if (videoInfo.getUdesc() != null
								&& !videoInfo.getUdesc().isEmpty()) {
							signText.setText(videoInfo.getUdesc());
						} else {
							signText.setText(getResources().getText(
									R.string.empty_sign));
						}
						if (videoInfo.getLocation() != null
								&& !videoInfo.getLocation().isEmpty()) {

							locationText.setText(videoInfo.getLocation());
						} else {
							locationText
									.setText(R.string.empty_location);
						}
						String url = ImageUrlHelper.getInstance().buildUrl(
								detailBean.getData().getPicIp()
										+ videoInfo.getHeadUrl());
						b_2.b().b(
								headImage,
								url,
								R.drawable.avatar_shequ_left_unlogin,
								R.drawable.avatar_shequ_left_unlogin);
						if (videoInfo.getIsConcerned().equals("1")) {
							attentionText.setText("已关注");
						} else {
							attentionText.setText("关注");
						}
						if (!Ex.String().isEmpty(videoInfo.getBuyurl())) {
							shopTabText.setVisibility(View.GONE);
						} else {
							shopTabText.setVisibility(View.GONE);
						}
						viewsHeaderAdapter.setCount(detailBean.getData()
								.getVideo().getWatchCount());
						String watchCountText = detailBean.getData().getVideo().getWatchCount();
						// null, empty and the text "null" all count as 0; any other value goes
						// through Integer.valueOf, so "1532" gives 1532.
						watchCount = (watchCountText == null || watchCountText.isEmpty() || watchCountText.equals("null")) ? 0 : Integer.valueOf(watchCountText);
						finishViewsText
								.setText(TimeFormatter.formatCount(watchCount));
						String praiseCount = "0";
						String pageviewCount = "0";
						if (detailBean.getData().getVideo().getPraise() != null
								&& !detailBean.getData().getVideo().getPraise().isEmpty()
								&& !detailBean.getData().getVideo().getPraise().equals("null")) {
							praiseCount = detailBean.getData().getVideo()
									.getPraise();
						}
						// Praise gets the same fallback and seeds zambiaCount, which local taps
						// and pushed totals then build on.
						zambiaCount = Integer.parseInt(praiseCount);
						if (detailBean.getData().getVideo().getWatchCount() != null
								&& !detailBean.getData().getVideo().getWatchCount().isEmpty()
								&& !detailBean.getData().getVideo().getWatchCount().equals("null")) {
							pageviewCount = detailBean.getData().getVideo()
									.getWatchCount();
						}
						// isCollected 0 shows the uncollect icon; any other value shows the
						// collected icon.
						if (detailBean.getData().getVideo().getIsCollected() == 0) {
							collectionImage
									.setImageResource(R.drawable.btn_user_live_foruser_uncollect);
						} else {
							collectionImage
									.setImageResource(R.drawable.btn_user_live_foruser_collected);
						}
						// The finish panel's collection label shows the watch count text, or "0"
						// when it is missing.
						finishCollectionText.setText(pageviewCount);
						zambiaText.setText(TimeFormatter
								.formatCount(zambiaCount));
						startPlayer();
					} else {
						// 添加提示
						if(!Ex.String().isEmpty(detailBean.getMessage())){
							ToastUtils.show(context, detailBean.getMessage());
						}else{
							ToastUtils.show(context, "其他错误");
						}
					}
				}
				break;
			// Viewer avatars: headUrl is a comma-separated list, and empty pieces are dropped.
			// Example: "a.png,,b.png" yields two entries, shown with picIp as their prefix.
			case 20:
				AllViewsVideoBean allviewsBean = AllViewsVideoBean
						.parser(content);
				if (allviewsBean != null) {
					if (allviewsBean.getStatus().equals("0")) {
						headUrls.clear();
						String[] headUrlArray = allviewsBean.getHeadUrl()
								.split(",");
						for (int i = 0; i < headUrlArray.length; i++) {
							if (!headUrlArray[i].isEmpty()) {
								headUrls.add(headUrlArray[i]);
							}
						}
						viewsHeaderAdapter.setUrlPrefix(allviewsBean.getPicIp());
						viewsHeaderAdapter.notifyDataSetChanged();
					}
				}
				break;
			// Comment page reply; isRefreshing decides whether the page replaces the list or is
			// appended to it.
			case 0x9:
				LiveCommentBean commentListBean = LiveCommentBean.parser(content);
				if (commentListBean != null) {
					if (commentListBean.getStatus().equals("0")) {
						// Replace path: the page is sorted oldest first by createTime.
						if (isRefreshing) {
							comments.clear();
							comments.addAll(commentListBean.getData()
									.getVideoComments());

							// 按创建时间排序
							Comparator<LiveCommentBean.LiveComments> comparator = new Comparator<LiveCommentBean.LiveComments>() {
								// createTime must be a numeric string; Long.parseLong throws on
								// anything else.
								@Override
								public int compare(LiveCommentBean.LiveComments lhs, LiveCommentBean.LiveComments rhs) {
									Long long1 = Long.parseLong(lhs.getCreateTime());
									Long long2 = Long.parseLong(rhs.getCreateTime());
									return long1.compareTo(long2);
								}
							};
							Collections.sort(comments, comparator);

							// For live streams the fetched history is dropped, so the list starts
							// empty and fills from pushed and sent comments.
							if (isLive) {
								comments.clear();
							}

							// A new adapter over the same comments list, with bubbles on and an
							// image base set, replaces the one from initData; later
							// notifyDataSetChanged calls use this one.
							commentAdapter = new LiveCommentAdapter(PlayVideoActivity.this, comments);
							commentAdapter.setBubbleEnabled(true);
							commentAdapter
									.setImgBaseUrl("http://res.video.example/");
							commentListView.setAdapter(commentAdapter);
							if (comments.size() != 0) {
								commentListView.setSelection(0);
							}
							// Recordings save the refresh time for the next start, stop the pull
							// animation, show a toast when a later page is empty, and advance
							// pageNum.
							if (!isLive) {
								if (pageNum > 1) {
									commentListView.setSelection(0);
								}
								Ex.Perference(context)
										.putLong(
												"config_pre_tag_user_collection_comment_list_refresh_time",
												System.currentTimeMillis());
								commentListView.stopRefresh(TimeFormatter.getInstance()
										.format(System.currentTimeMillis(), "MM-dd HH:mm"));
								if (commentListBean.getData().getVideoComments()
										.size() == 0 && pageNum > 1) {
									ToastUtils.show(context, "没有更多评论啦");
								}
								pageNum++;
							}
						} else {
							// Load-more path: fewer than 10 items marks the end, otherwise the
							// footer just stops; for example, 7 items calls noMoreForShow. Either
							// way the items are appended and pageNum advances.
							if (commentListBean.getData().getVideoComments()
									.size() < 10) {
								commentListView.noMoreForShow();
							} else {
								commentListView.stopLoadMore();
							}
							comments.addAll(commentListBean.getData()
									.getVideoComments());
							commentAdapter.notifyDataSetChanged();
							pageNum++;
						}
					}
				}
				break;
			// Viewer info reply: adds that viewer's avatar to the row or moves it to the top.
			case 23:
				UserInfoBean userinfoBean = UserInfoBean.parser(content);
				if (userinfoBean != null) {
					if (userinfoBean.getStatus().equals("0")) {
						viewsHeaderAdapter.addOrMoveToTop(userinfoBean.getData()
								.getUserInfo().getHead_img_url());
					}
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

		/**
		 * Only a failed comment request (code 9) is handled, by stopping the load-more footer;
		 * other failures are silent.
		 */
		@Override
		public void onFailure(int what, int statusCode, String content, final Throwable error) {
			switch (statusCode) {
			case 9:
				commentListView.stopLoadMore();
				break;
			}
		}
	}

	/**
	 * Runs on the Timer thread every second, so it only posts msgHeartTick and lets handler do the
	 * work on the main thread.
	 */
	private class VideoTask extends TimerTask {
		@Override
		public void run() {
			if (isFinished) {
				return;
			}
			LogUtils.debug("VideoTask:run");
			handler.sendEmptyMessage(msgHeartTick);
		}
	}

	/**
	 * Registered without a handler, so onReceive runs on the main thread and can update views
	 * directly. Extras arrive as strings split on "||" or "," with fixed positions, and entries
	 * for another videoId are ignored.
	 */
	private class PlayBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(android.content.Context context, Intent intent) {
			String action = intent.getAction();
			Bundle bundle = intent.getExtras();
			/**
             * 收到观看者的广播；
             * parts[1]:观看人数
             * parts[2]:videoID
             * parts[3]:uid
             * */
			if (action == null || bundle == null) {
				return;
			}
			// Viewer arrival: needs at least 4 parts and this videoId. Example: "nick||12||v1||u9"
			// on video v1 shows nick, sets watchCount to 12 and loads u9's info.
			if (action.equals(FragmentVideoComment.ACTION_COMMENT_IN_VIDEO)) {
				String commentString = bundle.getString(FragmentVideoComment.EXTRA_COMMENT_STRING);
				String[] parts = commentString.split("\\|\\|");
				if (parts == null) {
					return;
				}
				if ((parts.length >= 4) && parts[2].equals(videoId)) {
					// A fresh seed each time picks one of the six borders; nextInt(length) stays
					// within the array.
					Random rnd = new Random(System.currentTimeMillis());// 新的seed产生随机颜色
					int val = rnd.nextInt(roundStokeDrawables.length);
					inPlayLayout.setBackgroundResource(roundStokeDrawables[val]);
					inPlayLayout.setVisibility(View.VISIBLE);
					commentLayout.setVisibility(View.GONE);
					liveCommentHeadImage.setVisibility(View.GONE);
					inNameText.setText(parts[0]);
					commentListView.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.dp_45));
					// Removing the pending message first means a burst of arrivals reloads the
					// avatars once, 4 s after the last arrival.
					handler.removeMessages(msgSetHeadUrl);
					handler.sendEmptyMessageDelayed(msgSetHeadUrl, 4000l);
					loadUserInfo(parts[3]);
					// Integer.valueOf throws on a non-numeric count.
					watchCount = Integer.valueOf(parts[1]);
					finishViewsText.setText(TimeFormatter.formatCount(watchCount));
					viewsHeaderAdapter.setCount(parts[1]);
				}
			} else if (action.equals(FragmentVideoComment.ACTION_COMMENT_GETUI)) {
				/**
                 * 接受到推送的评论字符串；
                 * parts[0]:content
                 * parts[3]:videoId
                 * parts[4]:uid
                 * parts[5]:nickname
                 * parts[6]:headUrl
                 * */
				String commentString = bundle.getString(FragmentVideoComment.EXTRA_COMMENT_STRING);
				String[] parts = commentString.split("\\|\\|");
				if (parts == null) {
					return;
				}
				// Pushed comment: needs at least 7 parts, this videoId, and a sender other than
				// the current user, whose own comments code 11 has already added.
				if ((parts.length >= 7) && parts[3].equals(videoId) && !parts[4].equals(KLApplication.getAdminUser().uid)) {
					LiveCommentBean.LiveComments newComment = new LiveCommentBean().new LiveComments(
							parts[0]);
					LiveCommentBean.LiveCommentUserInfo userinfo = new LiveCommentBean().new LiveCommentUserInfo();
					userinfo.setNickname(parts[5]);
					userinfo.setHead_img_url(parts[6]);
					newComment.setCreateTime("" + System.currentTimeMillis() / 1000);
					newComment.setUserInfo(userinfo);
					if (comments != null) {
						comments.add(newComment);
					}
					commentAdapter.notifyDataSetChanged();
					handler.sendEmptyMessage(msgShowInput);
					inPlayLayout.setVisibility(View.GONE);
					// With the panel open, a true commentToggled hides the bar and flips the flag
					// to false. Pushed comments after that show for 4 s each, and each one
					// restarts the hide timer.
					if (commentOpen) {
						if (commentToggled) {
							// 关闭评论时，评论view不显示
							commentLayout.setVisibility(View.GONE);
							liveCommentHeadImage.setVisibility(View.GONE);
							commentToggled = !commentToggled;
						} else {
							// 开启评论时，评论view显示4秒
							commentLayout.setVisibility(View.VISIBLE);
							liveCommentHeadImage.setVisibility(View.VISIBLE);
							liveCommentContentText.setMaxWidth(commentListView.getWidth());
							liveCommentContentText.setText(newComment.getContent());
							liveCommentNameText.setText(newComment.getUserInfo().getNickname());
							handler.removeMessages(msgHideCommentBar);
							handler.sendEmptyMessageDelayed(msgHideCommentBar, 4000);

							if (commentAdapter.getImgBaseUrl() != null && userinfo.getHead_img_url() != null) {
								String url = ImageUrlHelper.getInstance().buildUrl(
										commentAdapter.getImgBaseUrl()
												+ newComment.getUserInfo().getHead_img_url());
								b_2.b().b(
										liveCommentHeadImage,
										url,
										R.drawable.avatar_shequ_left_unlogin,
										R.drawable.avatar_shequ_left_unlogin);
							} else {
								liveCommentHeadImage.setImageResource(R.drawable.live_icon_transparent);
							}
						}
					} else {
						commentLayout.setVisibility(View.GONE);
						liveCommentHeadImage.setVisibility(View.GONE);
					}
				}
			} else if (action.equals("push_heart_counts")) {
				// Heart total: parts[1] is the new total and parts[2] the video. The rise over
				// zambiaCount is animated, up to 10 hearts.
				String commentString = bundle.getString(FragmentVideoComment.EXTRA_COMMENT_STRING);
				String[] parts = commentString.split(",");
				if (parts == null) {
					return;
				}
				if ((parts.length >= 3) && parts[2].equals(videoId)) {
					// Example: local 40 and pushed 55 give 15, capped to 10 hearts. A total below
					// the local count gives a negative value and no animation.
					int thumbsUpCount = Integer.parseInt(parts[1]) - zambiaCount;
					zambiaCount = Integer.parseInt(parts[1]);
					finishZambiasText.setText(TimeFormatter.formatCount(zambiaCount));
					zambiaText.setText(TimeFormatter.formatCount(zambiaCount));
					if (thumbsUpCount > 10) {
						thumbsUpCount = 10;
					}
					sendZambias(thumbsUpCount);
				}
			} else if (action.equals("isCollectedPost")) {
				// Product collection change: every product with a matching p_id takes the new
				// isCollected value.
				String pid = bundle.getString("pId");
				int isCollect = bundle.getInt("isCollect", 0);// 缺省时0，未收藏
				int count = videoInfo.getProducts().size();
				for (int i = 0; i < count; i++) {
					if (videoInfo.getProducts().get(i).p_id.equals(pid)) {
						videoInfo.getProducts().get(i).isCollected = isCollect;
					}
				}
			}
		}
	}

	public void onLayoutMeasured(float w, float h, int predictW, int predictH) {
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// 键盘收起来了，恢复底部按钮
		if (sendText != null && zambiaText != null && shopTabText != null && h > oldh) {
			// Only growth (h > oldh) acts: the send button hides and the heart button returns.
			// Shrinking does nothing.
			sendText.setVisibility(View.GONE);
			zambiaText.setVisibility(View.VISIBLE);
			if (videoInfo != null) {
				if (!Ex.String().isEmpty(videoInfo.getBuyurl())) {
					shopTabText.setVisibility(View.GONE);
				} else {
					shopTabText.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Assigned in initViews and set to the arriving viewer's name by the receiver.
	 */
	TextView inNameText;
    
    /**显示商品列表
     */
	private void showShopProducts(ArrayList<NetProduct> product, String picIp) {
		if (videoInfo.getProducts() != null) {
		}
		// Reads videoInfo's own product list, not the product argument; nothing is built for a
		// null or empty list.
		if (videoInfo.getProducts() == null
				|| videoInfo.getProducts().size() == 0) {
			return;
		}
		// When products are shown and the guide key is not yet set, the shop guide appears until
		// the user touches it.
		if (!Ex.Perference(context).getBoolean(
				"config_pre_tag_app_is_once_video_shop")) {
			guideLayout.setVisibility(View.VISIBLE);
		}
		shopContentLayout.removeAllViews();
		int count = videoInfo.getProducts().size();
		// 如果有商品则出现点击事件，否则不显示点击事件；
		if(count < 1){
			goodToggle.setVisibility(View.GONE);
		}else {
			goodToggle.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < count; i++) { // 遍历所有展示商品item，并加入到线性布局
			final NetProduct product2 = videoInfo.getProducts().get(i);
            // A null entry ends the method, so products after it are not added.
            if (product2 == null) {
                return;
            }
            View v = LayoutInflater.from(context).inflate(R.layout.live_shop_list_item, null);

            CustomRoundImageView iv = Ex.Android(context).getViewHolder(v,R.id.live_shop_item_iv);
            iv.setImageResource(R.drawable.wait_shop_index_4);
            // Each item opens GoodsDetailActivity for its p_id; the view is disabled while
            // startActivity is called.
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(android.view.View view) {
                    view.setEnabled(false);
                    ActivityUtils.hideKeyboard(context);
                    ActivityUtils.hideInputWindow(context);

                    Intent intent = new Intent(context, GoodsDetailActivity.class);
                    intent.putExtra(GoodsDetailActivity.EXTRA_PRODUCT_ID, product2.p_id);
                    startActivity(intent);
                    view.setEnabled(true);
                }
            });

            if (!Ex.String().isEmpty(product2.pPic)) {
                String product_url = "http://res.video.example/" + product2.pPic;
                LogUtils.debug("loadShopList", product_url);
                b_2.b().b(iv, product_url,
                        R.drawable.wait_shop_index_4,
                        R.drawable.wait_shop_index_4);
            }

            shopContentLayout.addView(v);
            // The slide-in animation runs on the whole strip and restarts with each added item.
            Animation mAnimation = AnimationUtils.loadAnimation(context, R.anim.in_from_right);
            shopContentLayout.startAnimation(mAnimation);
        }
	}

	/**
	 * 显示推荐商品
	 */
	private void showRecommendProducts(ArrayList<NetProduct> product, String picIp) {
		// Builds the recommended list from the product argument, each row with a picture, title
		// and two prices; returns early on a null or empty list.
		if (product == null || product.size() == 0) {
			return;
		}
		recommendLayout.removeAllViews();
		int count = product.size();
		// noProductLayout is made visible whenever there is at least one product.
		noProductLayout.setVisibility(View.VISIBLE);
		for (int i = 0; i < count; i++) { // 遍历所有展示商品item，并加入到线性布局
			final NetProduct product2 = product.get(i);
			View v = LayoutInflater.from(context).inflate(R.layout.item_recommend_product_view, null);

			ImageView iv = Ex.Android(context).getViewHolder(v,R.id.product_iv_item);
			TextView title = Ex.Android(context).getViewHolder(v, R.id.product_tv_title);
			TextView price = Ex.Android(context).getViewHolder(v, R.id.product_top_left_price);
			TextView oldPrice = Ex.Android(context).getViewHolder(v, R.id.product_top_right_price);
			iv.setImageResource(R.drawable.wait_shop_index_4);
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(android.view.View view) {
					view.setEnabled(false);
					ActivityUtils.hideKeyboard(context);
					ActivityUtils.hideInputWindow(context);

					Intent intent = new Intent(context, GoodsDetailActivity.class);
					intent.putExtra(GoodsDetailActivity.EXTRA_PRODUCT_ID, product2.p_id);
					startActivity(intent);
					view.setEnabled(true);
				}
			});

			title.setText(product2.pTitle);
			// oPrice goes into the left label after a reference-price prefix, and pPrice into the
			// right label.
			price.setText("官方参考价:"+product2.oPrice);
			oldPrice.setText(""+product2.pPrice);

			if (!Ex.String().isEmpty(product2.pPic)) {
				String product_url = "http://res.video.example/" + product2.pPic;
				LogUtils.debug("loadShopList", product_url);
				b_2.b().b(iv, product_url,
						R.drawable.wait_shop_index_4,
						R.drawable.wait_shop_index_4);
			}

			recommendLayout.addView(v);
		}
	}

	/**
	 * Created during construction on the main thread, so timer posts and delayed messages run on
	 * the UI thread; onDestroy clears its queue.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message message) {
			switch (message.what) {
			// Once-a-second tick: sends the pending taps, if there are any.
			case msgHeartTick:
				if (pendingHeartCount > 0) {
					sendHeartCount();
					return;
				}
				break;
			// End of the 3-second tap window: reopens the window and sends whatever is still
			// pending.
			case 1:
				canSendHeart = true;
				if (pendingHeartCount > 0) {
					sendHeartCount();
				}
				break;
			case msgSetHeadUrl:
				loadHeadUrls();
				break;
			// Input mode: scroll to the newest comment, raise the bottom padding to dp_170, hide
			// the heart button and show the input.
			case msgShowInput:
				commentListView.setSelection(comments.size());
				commentListView.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.dp_170));
				zambiaText.setVisibility(View.GONE);
				if (videoInfo != null) {
					if (!Ex.String().isEmpty(videoInfo.getBuyurl())) {
						shopTabText.setVisibility(View.GONE);
					} else {
						shopTabText.setVisibility(View.GONE);
					}
				}
				commentEdit.setVisibility(View.VISIBLE);
				sendText.setVisibility(View.GONE);
				break;
			// Follows msgShowComment by 4 s. Shows the top bar, hides the viewer tip, and shows or
			// hides the comment bar according to commentToggled.
			case msgHideComment:
				topLayout.setVisibility(View.VISIBLE);
				inPlayLayout.setVisibility(View.GONE);
				if (commentToggled) {
					commentLayout.setVisibility(View.VISIBLE);
					liveCommentHeadImage.setVisibility(View.VISIBLE);
				} else {
					commentLayout.setVisibility(View.GONE);
					liveCommentHeadImage.setVisibility(View.GONE);
				}
				break;
			// Clears and hides the single-comment bar that sending or a pushed comment showed.
			case msgHideCommentBar:
				liveCommentContentText.setText("");
				commentLayout.setVisibility(View.GONE);
				liveCommentHeadImage.setVisibility(View.GONE);
				break;
			// Same as msgHideComment, except the top bar is left untouched.
			case msgHideTip:
				inPlayLayout.setVisibility(View.GONE);
				if (commentToggled) {
					commentLayout.setVisibility(View.VISIBLE);
					liveCommentHeadImage.setVisibility(View.VISIBLE);
				} else {
					commentLayout.setVisibility(View.GONE);
					liveCommentHeadImage.setVisibility(View.GONE);
				}
				break;
			// Shows the comment bar with 45 dp padding and schedules msgHideComment 4 s later.
			case msgShowComment:
				liveCommentHeadImage.setVisibility(View.VISIBLE);
				commentLayout.setVisibility(View.VISIBLE);
				commentListView.setPadding(0, 0, 0,getResources().getDimensionPixelOffset(R.dimen.dp_45));
				handler.removeMessages(msgShowComment);
				handler.sendEmptyMessageDelayed(msgHideComment, 4000l);
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Dragging only updates the time label; the seek happens once, on release.
	 */
	SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStartTrackingTouch(SeekBar seekBar) {
			seekBar.setThumb(getResources().getDrawable(
					R.drawable.seekbar_thumb_pic_n));
		}

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (fromUser) {
				// Maps progress to a time: duration 200000, progress 25 and max 100 give 50000.
				int playTime = videoPlayer.getDuration() * progress
						/ seekBar.getMax();
				playTimeText.setText(TimeFormatter.formatDuration(playTime));
			}
		}

		@TargetApi(Build.VERSION_CODES.GINGERBREAD)
		public void onStopTrackingTouch(SeekBar seekBar) {
			seekBar.setThumb(getResources().getDrawable(
					R.drawable.seekbar_thumb_pic_n));
			// Same mapping as while dragging. The result is also kept in resumeSeekPosition so
			// that startPlayer can seek there.
			int playTime = videoPlayer.getDuration()
					* seekBar.getProgress()
					/ seekBar.getMax();
			videoPlayer.seekTo(playTime);
			resumeSeekPosition = playTime;
		}
	};
}
