/*
 * Plays one live video stream and shows its author, comments and shop tabs. initData reads the
 * video id and stream path from the intent, loadData wires the KSY player listeners, sizes the
 * video frame and requests the detail, and a successful detail fills a NetVideo, swaps in the
 * stream URL and hands it to showVideoInfo, which starts playback and sends the follow-up
 * requests. Every request passes a WHAT_ code to request(); onStart builds the parameters for that
 * code, and onSuccess or onError handle its result by the same code. One Handler drives a
 * one-second progress refresh, a ten-second auto-hide of the controls and a five-second heartbeat
 * whose non-zero status ends playback. Rotation resizes the frame and swaps the portrait and
 * landscape control sets, and exitLive releases the player and finishes.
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
import com.dalbero.app.net.entry.NetOperMgr;
import com.dalbero.app.net.entry.NetPersonInfo;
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
 * Acts as its own click listener, network callback, receiver callback and emoji-picker callback,
 * so all of these entry points share the fields below.
 */
public class NPCVideoPlayActivity extends KLBaseActivity implements 
	View.OnClickListener, ExNetIble, ExReceiverIble,
	EmojiconGridFragment.OnEmojiconClickedListener, 
	EmojiconsFragment.OnEmojiconBackspaceClickedListener
{

	/**
	 * Built from NPCVideoPlayBackActivity's simple name. It also prefixes the EXTRA_ keys and is
	 * the tag passed to the login flow.
	 */
	static final String TAG = NPCVideoPlayBackActivity.class.getSimpleName();
	
	/**
	 * Request codes for request(). Each one picks a branch in onStart and in onSuccess, so a new
	 * request needs a case in both. They are kept apart from the handler message codes 100 to 102
	 * declared further down.
	 */
	public static final int WHAT_GET_DETAIL = 1;
	public static final int WHAT_LOG_VIEWERS = 2;
	public static final int WHAT_CHECK_OPERATION = 3;
	public static final int WHAT_SHARE = 4;
	public static final int WHAT_COLLECT_ADD = 5;
	public static final int WHAT_COLLECT_DEL = 6;
	public static final int WHAT_ATTENTION_ADD = 7;
	public static final int WHAT_ATTENTION_DEL = 8;
	public static final int WHAT_SEND_COMMENT = 9;
	public static final int WHAT_NEW_LOOK_DEL = 10;
	public static final int WHAT_HEART = 11;
	public static final int WHAT_GET_PERSON_INFO = 12;
	public static final int WHAT_EXIT_LIVE = 13;

	/**
	 * These values double as fragment cache keys ("1" and "2"). onClick and updateTabs also
	 * compare tabIndex with the literals 1 and 2, so these constants must keep those values.
	 */
	public static final int TAB_COMMENT = 1;
	public static final int TAB_SHOP = 2;
	
	/**
	 * Callers put the video id and stream path under these keys, and initData reads them.
	 */
	public static final String EXTRA_ID = TAG + "intent_id";
	public static final String EXTRA_TYPE = TAG + "intent_type";
	public static final String EXTRA_PATH = TAG + "intent_path";
	
	public static final int BROADCAST_COLLECT_ADD = 1;
	public static final int BROADCAST_COLLECT_DEL = 2;
	
	//---------------------------------------------------- mView
	
	@ViewInject(R.id.avd_sv_video) private VideoSurfaceView videoView;
	/**
	 * Container for the loading and failure layouts. showStatusLayout makes it visible, and
	 * onSuccess hides it again for any result that reaches its main switch.
	 */
	@ViewInject(R.id.avd_rl_warn) private RelativeLayout warnLayout;
	@ViewInject(R.id.pub_ll_refresh) private LinearLayout refreshLayout;
	@ViewInject(R.id.pub_tb_title) private KLTittleBar titleBar;
	/**
	 * Buffering spinner, hidden once the player reports that rendering has started.
	 */
	@ViewInject(R.id.bufferProgressBar) ProgressBar bufferProgressBar;
	
	/**
	 * Fragment now shown in the content area. It is null until the first switchFragment call, and
	 * switchFragment hides it when another tab takes over.
	 */
	private KLBaseFragment currentFragment;
	
	@ViewInject(R.id.avd_fl_video) private FrameLayout videoFrameLayout;
	@ViewInject(R.id.avd_rl_content) private RelativeLayout contentLayout;
	
	@ViewInject(R.id.avd_ri_icon) private RoundedImageView avatarImage;
	@ViewInject(R.id.avd_tv_nick) private TextView nickText;
	@ViewInject(R.id.avd_iv_rank) private ImageView rankImage;
	@ViewInject(R.id.avd_tv_lev) private TextView levelText; //等级
	@ViewInject(R.id.avd_tv_time) private TextView timeText;
	@ViewInject(R.id.avd_tv_attention_add) private TextView attentionAddText;
	@ViewInject(R.id.ald_rl_emojicon) RelativeLayout emojiconLayout;
	@ViewInject(R.id.avd_tv_tanmu) private TextView tanmuText;
	/**
	 * Read twice for a comment: onClick validates the text and onStart reads it again when it
	 * builds the parameters. Newlines are stripped both times, so the two checks agree.
	 */
	@ViewInject(R.id.avd_et_comment) private EmojiconEditText commentEditText;
	@ViewInject(R.id.avd_tv_send_comment) private TextView sendCommentText;
	
	@ViewInject(R.id.avd_rl_comment) private RelativeLayout commentTabLayout;
	@ViewInject(R.id.avd_rl_shop) private RelativeLayout shopTabLayout;
	@ViewInject(R.id.avd_tv_video_line) private TextView videoTabLine;
	@ViewInject(R.id.avd_tv_shop_line) private TextView shopTabLine;
	@ViewInject(R.id.avd_tv_video) private TextView videoTabText;
	@ViewInject(R.id.avd_tv_shop) private TextView shopTabText;
	
	@ViewInject(R.id.pub_rl_loading) private RelativeLayout loadingLayout;
	@ViewInject(R.id.pub_rl_load_not) private RelativeLayout loadFailLayout;
	@ViewInject(R.id.pub_rl_wifi_not) private RelativeLayout wifiFailLayout;
	@ViewInject(R.id.pub_rl_find_not) private RelativeLayout notFoundLayout;
	@ViewInject(R.id.pub_rl_init_not) private RelativeLayout initFailLayout;
	@ViewInject(R.id.pub_tv_load_not) private TextView loadFailText;
	@ViewInject(R.id.pub_tv_wifi_not) private TextView wifiFailText;
	@ViewInject(R.id.pub_tv_find_not) private TextView notFoundText;
	@ViewInject(R.id.pub_tv_init_not) private TextView initFailText;
	
	
	//---------------------------------------------------- mParam

	private int tabIndex;

	/**
	 * Set once showVideoInfo receives a non-null video. After that, onError stops swapping in
	 * failure layouts, so a failed heartbeat or comment request does not cover a video that is
	 * already playing.
	 */
	private boolean hasLoaded;
	
	/**
	 * Created lazily by switchFragment and keyed by the tab index as a string. Each tab's fragment
	 * is built once and then reused.
	 */
	private Map<String, KLBaseFragment> fragmentCache;
	/**
	 * Null until the detail request succeeds. onStart dereferences its uid for the check, follow
	 * and person-info requests, so those are only sent after it is set, and the click guards below
	 * test it for the same reason.
	 */
	private NetVideo videoInfo;
	/**
	 * Filled by the person-info request. The follow handlers mirror changes into AttentionBlackDao
	 * only when it is non-null.
	 */
	private NetPersonInfo personInfo;

	//---------------------------------------------------- mParam-intent

	public String videoId = "";
	/**
	 * Starts as the intent's path and is replaced by the detail's HLS URL. startPlayback and both
	 * reload calls read it.
	 */
	public String videoPath = "";
	/**
	 * Base URL put in front of the avatar path in showVideoInfo. It is also passed to the shop
	 * fragment for its images.
	 */
	public String resUrl = "http://res.server.example/";
	/**
	 * Sent with every comment. initView seeds it from the last known address, and the location
	 * callback overwrites it.
	 */
	public String location = "";

	/**
	 * Sets keep-screen-on as a side effect of supplying the layout, so the flag covers the whole
	 * life of the activity.
	 */
	@Override
	protected int getLayoutId() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		return R.layout.activity_npc_video_play;
	}

	@Override
	protected void initData() {
		// The context field is declared further down. It is set here before any other method in
		// this class uses it.
		context = this;
		initCallbacks(this, this);
		Intent intent = getIntent();
		// A missing extra keeps the empty default. An empty videoPath later makes startPlayback
		// show its cannot-play dialog.
		if (intent != null && intent.hasExtra(EXTRA_ID)) {
			videoId = intent.getStringExtra(EXTRA_ID);
		}
		if (intent != null && intent.hasExtra(EXTRA_PATH)) {
			videoPath = intent.getStringExtra(EXTRA_PATH);
		}
	}

	@Override
	protected void initView() {
		titleBar.setTitle(Ex.Android(context).string(R.string.layout_title_video_detail), true);
		titleBar.setExt("", false, this);
		normalBackText.setBackgroundResource(R.drawable.btn_video_live_vertical_back);

		// The portrait seek bar and play button start hidden, but their listeners are still
		// attached below.
		normalSeekBar.setVisibility(View.GONE);
		normalPlayImage.setVisibility(View.GONE);
		
		normalSeekBar.setOnSeekBarChangeListener(seekBarListener);
		normalSeekBar.setEnabled(true);
		
		volumeSeekBar.setOnSeekBarChangeListener(volumeSeekBarListener);
		// Both seek bars share one listener, because seeking only acts on drags made by the user.
		landSeekBar.setOnSeekBarChangeListener(seekBarListener);

		avatarImage.setOnClickListener(this);
		normalPlayImage.setOnClickListener(this);
		normalFullScreenText.setOnClickListener(this);
		normalCollectionText.setOnClickListener(this);
		attentionAddText.setOnClickListener(this);
		normalShareText.setOnClickListener(this);
		normalBackText.setOnClickListener(this);

		landPlayButton.setOnClickListener(this);
		landPlayListButton.setOnClickListener(this);
		screenSizeButton.setOnClickListener(this);
		definitionButton.setOnClickListener(this);
		subtitleButton.setOnClickListener(this);
		tanmuText.setOnClickListener(this);

		commentTabLayout.setOnClickListener(this);
		shopTabLayout.setOnClickListener(this);
		sendCommentText.setOnClickListener(this);

		notFoundText.setOnClickListener(this);
		wifiFailText.setOnClickListener(this);
		initFailText.setOnClickListener(this);
		loadFailText.setOnClickListener(this);
		
		LocationHelper.getInstance(context).init();
		// The first fix that has both a province and a city sets location and stops the updates.
		// For example, province "A" with city "B" gives "AB", and province "A" with city "A" gives
		// just "A".
		LocationHelper.getInstance(context).setCallback(new KLLocationCallback() {
			@Override
			public void onLocation(KLLocation location) {
				if (location != null && location.province != null && location.city != null){
					if (location.province.equals(location.city)){
						NPCVideoPlayActivity.this.location = location.province;
					} else {
						NPCVideoPlayActivity.this.location = location.province + location.city;
					}
					LocationHelper.getInstance(context).stop();
				}
			}
		});
		LocationHelper.getInstance(context).start();
		// Read at once so location holds the last known address before the callback fires.
		location = LocationHelper.getInstance(context).getAddress();

		// Returns false so the touch still reaches the edit text and focuses it. When
		// hideSoftInput returns true, the emoji panel closes as well.
		commentEditText.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (ActivityUtils.hideSoftInput(context)){
					emojiconLayout.setVisibility(View.GONE);
				}
				return false;
			}
		});
	}

	/**
	 * Also run by the retry buttons in onClick, so each retry re-attaches the listeners, fetches
	 * the player again and requests the detail again.
	 */
	@Override
	protected void loadData() {
		videoView.setOnTouchListener(videoTouchListener);
		videoView.setOnPreparedListener(preparedListener);
		videoView.setOnCompletionListener(completionListener);
		videoView.setOnBufferingUpdateListener(bufferingListener);
		videoView.setOnSeekCompleteListener(seekCompleteListener);
		videoView.setOnVideoSizeChangedListener(videoSizeListener);
		videoView.setOnInfoListener(infoListener);
		videoView.setOnErrorListener(errorListener);

		// Every later player call goes through this field. exitLive and onDestroy release it and
		// set it to null, which the null checks elsewhere rely on.
		player = videoView.getMediaPlayer();

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		volumeSeekBar.setMax(maxVolume);
		volumeSeekBar.setProgress(currentVolume);

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoFrameLayout.getLayoutParams();
		// Portrait height is three fifths of the screen width in integer math. For example, a
		// width of 1080 gives 1080 * 3 / 5 = 648.
		layoutParams.height = (this.getResources().getDisplayMetrics().widthPixels * 3 / 5);
		videoFrameLayout.setLayoutParams(layoutParams);
		
		// Starts the chain that ends in onSuccess(WHAT_GET_DETAIL), which builds videoInfo and
		// begins playback.
		request("http://app.server.example/JSLive/detail2.do", WHAT_GET_DETAIL, false, 102, false);
	}

	@Override
	protected String[] getReceiverActions() {
		return null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Resizes the video frame and swaps the control sets in place of recreating the activity.
		adjustLayoutForOrientation(newConfig);
	}

	@Override
	public void onReceiver(Intent intent) {
		
	}
	
	@Override
	public void onClick(View v) {
		// A click that comes too soon after the previous one is dropped with a toast before any
		// branch runs, and that includes back and retry.
		if (TimeFormatter.getInstance().isFastClick()){ 
			ToastUtils.show(activity, Ex.Android(context).string(R.string.content_tip_is_fast));
			return;
		}
		ActivityUtils.hideSoftInput(activity);
		switch (v.getId()) {

		case R.id.avd_ri_icon:
			if (videoInfo != null){
				Bundle bundle = new Bundle();
				bundle.putString(MeDetailActivity.EXTRA_USER_ID, videoInfo.uid);
				Ex.Activity(context).startNew(MeDetailActivity.class, bundle);
			}
			break;
		case R.id.avd_tv_attention_add:
			if (!KLApplication.isLogin()){
				KLApplication.toLogin(activity, TAG);
				break;
			}
			if (videoInfo != null && videoInfo.uid != null){
				// The tag holds "0" when the user does not follow the author and "1" when they do.
				// A missing tag counts as "0"; any other value sends a delete.
				Object flag = v.getTag(R.id.content_user_attention_flag);
				if (flag == null || flag.toString().equals("0")){
					request("http://app.server.example/concern/add.do", WHAT_ATTENTION_ADD, false, 103, false);
				} else {
					request("http://app.server.example/concern/delete.do", WHAT_ATTENTION_DEL, false, 103, false);
				}
			}
			break;
		case R.id.avd_rl_comment:
			// Does nothing if the comment tab is already selected, or if the detail has not
			// loaded, because the fragments are built from videoInfo.
			if (tabIndex == 1 || videoInfo == null){
				break;
			}
			tabIndex = TAB_COMMENT;
			switchFragment(tabIndex);
			currentFragment.setUserVisibleHint(true);
			updateTabs(tabIndex);
			break;
		case R.id.avd_rl_shop:
			if (tabIndex == 2 || videoInfo == null){
				break;
			}
			tabIndex = TAB_SHOP;
			switchFragment(tabIndex);
			currentFragment.setUserVisibleHint(true);
			updateTabs(tabIndex);
			break;
		case R.id.avd_tv_tanmu:
			// Toggles the emoji panel. Opening it also hides the soft keyboard so the two do not
			// overlap.
			if (emojiconLayout.getVisibility() == View.VISIBLE){
				emojiconLayout.setVisibility(View.GONE);
			} else {
				emojiconLayout.setVisibility(View.VISIBLE);
				ActivityUtils.hideSoftInput(context);
			}
			break;
		case R.id.avd_tv_send_comment:
			// The emoji panel closes even if the checks below reject the comment. The checks run
			// in this order: login, then empty text, then a length over 300 characters after
			// newlines are removed (301 is rejected, 300 passes).
			emojiconLayout.setVisibility(View.GONE);
			String comment = commentEditText.getText().toString().replace("\n", "");
			if (!KLApplication.isLogin()){
				KLApplication.toLogin(activity, TAG);
				break;
			}
			if (Ex.String().isEmpty(comment)){
				ToastUtils.showRes(activity, R.string.content_tip_not_empty_content);
				break;
			}
			if (comment.length() > 300){
				ToastUtils.showRes(activity, R.string.content_tip_long_content);
				break;
			}
			request("http://app.server.example/video/addComment.do", WHAT_SEND_COMMENT, false, 103, false);
			break;
		case R.id.avd_iv_n_play:
			// Flips paused first and then does what updatePlayState does, so both play icons stay
			// in step with the player.
			paused = !paused;
			if (paused){
				landPlayButton.setImageResource(R.drawable.btn_play);
				normalPlayImage.setImageResource(R.drawable.btn_play);
				player.pause();
			} else {
				landPlayButton.setImageResource(R.drawable.btn_pause);
				normalPlayImage.setImageResource(R.drawable.btn_pause);
				player.start();
			}
			break;
		case R.id.avd_tv_n_full_screen:
			// Only requests the orientation. The actual resize happens when onConfigurationChanged
			// runs.
			if (isLandscape()){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			break;
		case R.id.avd_tv_n_back:
			onBackPressed();
			break;
		case R.id.avd_tv_n_share:
			if (videoInfo != null){
				request("http://app.server.example/share/getShareContent.do", WHAT_SHARE, false, 103, false);
			}
			break;
		case R.id.avd_tv_n_collection:
			if (!KLApplication.isLogin()){
				KLApplication.toLogin(activity, TAG);
				break;
			}
			if (!Ex.String().isEmpty(videoId)){
				// The tag comes from applyOperationState or an earlier collect result. A missing
				// tag or "0" sends an add, and anything else sends a delete.
				if (v.getTag() == null || v.getTag().toString().equals("0")){
					request("http://app.server.example/collection/add.do", WHAT_COLLECT_ADD, false, 103, false);
				} else {
					request("http://app.server.example/collection/delete.do", WHAT_COLLECT_DEL, false, 103, false);
				}
			}
			break;
		case R.id.backPlayList:
			onBackPressed();
			break;
		case R.id.pub_tv_load_not:
		case R.id.pub_tv_wifi_not:
		case R.id.pub_tv_init_not:
			// These retry buttons re-run loadData from the start.
			loadData();
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses playback and cancels the pending heartbeat, so no heartbeat is sent while the
		// screen is in the background.
		paused = true;
		if (player != null) {
			updatePlayState(paused);
		}
		handler.removeMessages(WHAT_HEART_TIMER);
	}

	@Override
	public void onResume() {
		super.onResume();
		paused = false;
		if (player != null) {
			updatePlayState(paused);
		}
		// Restarts the heartbeat loop five seconds after resuming.
		handler.sendEmptyMessageDelayed(WHAT_HEART_TIMER, 5000L);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The location callback is cleared so a late fix cannot write into a destroyed activity.
		LocationHelper.getInstance(context).stop();
		LocationHelper.getInstance(context).setCallback(null);
		if (player != null) {
			player.release();
			player = null;
		}
		if (handler != null) {
			// Drops every pending progress, hide and heartbeat message. Setting the field to null
			// makes updateProgress skip its rescheduling.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onBackPressed() {
		// In landscape, back only returns to portrait. In portrait it asks for confirmation before
		// leaving.
		if (isLandscape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			KLDialog.getInstance(activity).showConfirmDialog(Ex.Android(context).string(R.string.content_tip_live_video_success), new KLDialogCallback() {
				@Override
				public void onResult(int flag) {
					// On confirm, the viewer-removal request goes out only when there is a network
					// connection; exitLive runs either way. The dialog is dismissed whatever the
					// result.
					if (flag == KLDialogCallback.CONFIRM) {
						if (!Ex.String().isEmpty(videoId)) {
							if (ActivityUtils.isNetworkConnected(context)) {
								request("http://app.server.example/video/live/logNowViewers.do", WHAT_NEW_LOOK_DEL, false, 103, false);
							}
						}
						exitLive();
					}
					KLDialog.getInstance(activity).dismissDialog();
				}
			});
		}
	}

	//---------------------------------------------------- 表情
	
	@Override
	public void onEmojiconBackspaceClicked(View v) {
		// Backspace and emoji picks from the picker are applied to the comment field.
		EmojiconsFragment.backspace(commentEditText);
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(commentEditText, emojicon);
	}

	//---------------------------------------------------- 联网获取参数
	
	@Override
	public Map<String, String> onStart(int what) {
		// Returns null for any code without a case. The comment text is read here for every call,
		// although only WHAT_SEND_COMMENT uses it.
		Map<String, String> paramMap = null;
		String comment = commentEditText.getText().toString().replace("\n", "");
		switch (what) {
		case WHAT_GET_DETAIL:
			paramMap = MgrNet.getJinShanNet().buildVideoOwnerParams(context, videoId);
			break;
		case WHAT_LOG_VIEWERS:
			paramMap = MgrNet.getJinShanNet().buildVideoAddParams(context, videoId);
			break;
		case WHAT_CHECK_OPERATION:
			// Needs videoInfo to be set. showVideoInfo sends this request only after the detail
			// has filled it in.
			paramMap = MgrNet.getUserNet().buildTopicTargetParams(context, videoInfo.uid, videoId);
			break;
		case WHAT_SHARE:
			paramMap = MgrNet.getKLAppNet().buildBareParams(context);
			break;
		case WHAT_COLLECT_ADD:
			paramMap = MgrNet.getUserNet().buildCollectionParams(context, videoId, 3);
			break;
		case WHAT_COLLECT_DEL:
			paramMap = MgrNet.getUserNet().buildCollectionDeleteParams(context, videoId);
			break;
		case WHAT_ATTENTION_ADD:
			paramMap = MgrNet.getUserNet().buildConcernParams(context, videoInfo.uid);
			break;
		case WHAT_ATTENTION_DEL:
			paramMap = MgrNet.getUserNet().buildConcernCheckParams(context, videoInfo.uid);
			break;
		case WHAT_SEND_COMMENT:
			paramMap = MgrNet.getVideoNet().buildPublishCommentParams(context, videoId, comment, 1000L, location, "");
			break;
		case WHAT_NEW_LOOK_DEL:
			paramMap = MgrNet.getVideoNet().buildVideoRemoveParams(context, videoId);
			break;
		case WHAT_HEART:
			paramMap = MgrNet.getJinShanNet().buildVideoCategoryParams(context, videoId, 2);
			break;
		case WHAT_GET_PERSON_INFO:
			paramMap = MgrNet.getUserNet().buildUidParams(context, videoInfo.uid);
			break;
		case WHAT_EXIT_LIVE:
			paramMap = MgrNet.getJinShanNet().buildVideoUidParams(context, videoId);
			break;
		}
		return paramMap;
	}

	@Override
	public Map<String, Object> onStartNetParam(int what) {
		// No request here uses object-valued parameters.
		return null;
	}

	//---------------------------------------------------- 联网回调
	
	@Override
	public void onSuccess(int what, String result, boolean fromCache) {
		LogUtils.debug(TAG, " ====> result:{" + result + "}/what:{" + what + "}");
		
		// An empty body stops here for every code, with a toast.
		if (Ex.String().isEmpty(result)) {
			ToastUtils.showRes(activity, R.string.content_tip_request_result_empty);
			return;
		} 

		// Result is parsed first to read status and message. Its data is then written back to JSON
		// and parsed again into the class that the request code expects.
		Gson gson = new Gson();
		Result net = Ex.T().getString2Cls(result, Result.class);	
		// A failed detail shows the not-found layout. Failed user actions and unparsed results stop
		// here; other failures continue into the switch below.
		if (net == null || net.status != 0 ){
			if (net == null) {
				LogUtils.debug(TAG, " ====> 操作失败：net == null");
			} else {
				LogUtils.debug(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
			}
			switch (what) {
			case WHAT_GET_DETAIL:
				showStatusLayout(notFoundLayout);
				break;
			case WHAT_COLLECT_ADD:
			case WHAT_COLLECT_DEL:
			case WHAT_ATTENTION_ADD:
			case WHAT_ATTENTION_DEL:
			case WHAT_SEND_COMMENT:
				return;
			}
			// A null result ends here for every code. A parsed result with a non-zero status goes
			// on to the switch, which is how the heartbeat branch sees status 1 and other values.
			if (net == null) return;
		}

		// Hidden for every result that reaches the switch.
		warnLayout.setVisibility(View.GONE);

		switch (what) {
		case WHAT_GET_DETAIL:
			if (net.status == 0){
				VideoLiveDetail video = Ex.T().getString2Cls(gson.toJson(net.data), VideoLiveDetail.class);
				// An unparseable detail leaves videoInfo null, so the tabs and the actions that
				// depend on it stay inactive.
				if (video == null) break;

				// Copies the detail into the NetVideo shape that showVideoInfo and both tab
				// fragments read.
				videoInfo = new NetVideo();
				videoInfo.provider = 1;

				videoInfo.id = video.id;
				videoInfo.content = video.description;
				videoInfo.watchNum = video.watchCount;
				videoInfo.title = video.title;
				videoInfo.pic = video.pic;
				videoInfo.uid = video.uid;
				videoInfo.products = video.products;
				videoInfo.products2 = video.products2;
				
				// The id returned by the server replaces the intent's id, so every later request
				// uses it.
				videoId = video.id;
				// Stored in seconds. showVideoInfo and switchFragment multiply it by 1000 before
				// formatting it.
				videoInfo.publishTime = video.createTimeLong;

				NetUserInfo userInfo = new NetUserInfo();
				userInfo.nickname = video.nickname;
				userInfo.head_img_url = video.headUrl;
				userInfo.level = video.level;
				userInfo.is_master = video.isMaster;
				videoInfo.userInfo = userInfo; 
				
				// Must be set before showVideoInfo, because startPlayback reads videoPath.
				videoPath = video.hlsUrl;
				showVideoInfo(videoInfo);
				
				EventUtils.post(new VideoIdEvent(videoId));
                // The person info is fetched only after videoInfo.uid is known, since onStart
                // reads that uid for this request.
                request("http://app.server.example/new/user/getUserInfoByUid.do", WHAT_GET_PERSON_INFO, false, 103, false);
			
			} else {
				ToastUtils.show(context, net.message);
			} 
			break;
		case WHAT_COLLECT_ADD:
			ToastUtils.showRes(activity, R.string.content_tip_collection_success);
			// The tag becomes "1" so the next tap sends a delete. The broadcast tells collection
			// lists to add this video.
			normalCollectionText.setTag("1");
			normalCollectionText.setBackgroundResource(R.drawable.btn_video_topstar_cur);
			Bundle bundle = new Bundle();
			bundle.putString(FragmentMeCollection.EXTRA_ID, videoId);
			bundle.putInt(FragmentMeCollection.EXTRA_TYPE, FragmentMeCollection.TYPE_VIDEO);
			bundle.putInt(FragmentMeCollection.EXTRA_TYPE_COLLECTION, FragmentMeCollection.COLLECTION_ADD);
			Ex.Activity(context).sendBroadcast(FragmentMeCollection.ACTION_ADD_COLLECTION, bundle);
			break;
		case WHAT_COLLECT_DEL:
			ToastUtils.showRes(activity, R.string.content_tip_collection_cannel_success);
			normalCollectionText.setTag("0");
			normalCollectionText.setBackgroundResource(R.drawable.btn_video_topstar);
			Bundle bundle2 = new Bundle();
			bundle2.putString(FragmentMeCollection.EXTRA_ID, videoId);
			bundle2.putInt(FragmentMeCollection.EXTRA_TYPE, FragmentMeCollection.TYPE_VIDEO);
			bundle2.putInt(FragmentMeCollection.EXTRA_TYPE_COLLECTION, FragmentMeCollection.COLLECTION_REMOVE);
			Ex.Activity(context).sendBroadcast(FragmentMeCollection.ACTION_REMOVE_COLLECTION, bundle2);
			break;
		case WHAT_ATTENTION_ADD:
			ToastUtils.showRes(activity, R.string.content_tip_attention_success);
			Ex.Activity(context).sendBroadcast("live_broadcase_change_attention", null);
			attentionAddText.setBackgroundResource(R.drawable.btn_myattent_attented);
			// Flag "1" makes the next tap on the follow button send a delete. The local follow
			// list is updated only if the person info has loaded.
			attentionAddText.setTag(R.id.content_user_attention_flag, "1");
			if(personInfo != null){
				AttentionBlackDao.saveAttention(personInfo.uid,personInfo.level,
						personInfo.nickname, personInfo.head_img_url, personInfo.is_master);
			}
			break;
		case WHAT_ATTENTION_DEL:
			ToastUtils.showRes(activity, R.string.content_tip_attention_cannel_success);
			Ex.Activity(context).sendBroadcast("live_broadcase_change_attention", null);
			attentionAddText.setBackgroundResource(R.drawable.btn_classroom_unattention);
			// Flag "0" makes the next tap send an add again, and the author is removed from the
			// local follow list.
			attentionAddText.setTag(R.id.content_user_attention_flag, "0");
			if(personInfo != null){
				AttentionBlackDao.deleteAttention(personInfo.uid);
			}
			break;
		case WHAT_SEND_COMMENT:
			ToastUtils.show(activity, Ex.Android(context).string(R.string.content_tip_send_comment_success));
			// The field is cleared only after the server accepts the comment, so a failed send
			// keeps the text.
			commentEditText.setText("");
			ActivityUtils.hideSoftInput(context);
			break;
		case WHAT_NEW_LOOK_DEL:
			LogUtils.debug(TAG, " WHAT_GET_VIDEO_NEW_LOOK_DEL = 0");
			break;
		case WHAT_CHECK_OPERATION:
			NetOperMgr oper = Ex.T().getString2Cls(gson.toJson(net.data), NetOperMgr.class);
			if (oper != null) {
				// Sets the collect and follow buttons from the server's state for this video and
				// author.
				applyOperationState(oper);
			}
			break;
		case WHAT_SHARE:
			NetShareList share = Ex.T().getString2Cls(gson.toJson(net.data), NetShareList.class);
			if (share != null && videoInfo != null){
				share.qukWatchPC.dealNull();
				// The share link carries the video id, and the picture URL is the resource base
				// plus the relative picture path.
				String url = "http://res.server.example/html/appshare_v2/jshan_pc.html?videoId=" + videoInfo.id;
				String nick = videoInfo.userInfo.nickname;
				String desc = videoInfo.content;
				String title = videoInfo.title;
				String picUrl = "http://res.server.example/" + videoInfo.pic;
				ShareUMeng.getInstance().shareAll(activity, title, desc, picUrl, url, 5, nick);
			}
			break;
		case WHAT_HEART:
			// Status 0 keeps playing. Every other status stops the heartbeat loop and shows the
			// end dialog, which exits on confirm.
			if (net.status == 0) {
				LogUtils.log("直播有效");
			} else if (net.status == 1) {
				handler.removeMessages(WHAT_HEART_TIMER);
				showPlayEndDialog();
			} else {// 其他错误
				handler.removeMessages(WHAT_HEART_TIMER);
				showPlayEndDialog();
			}
			break;

		case WHAT_GET_PERSON_INFO:
			personInfo = Ex.T().getString2Cls(gson.toJson(net.data), NetPersonInfo.class);
			// A null person info only shows a toast. The follow handlers then skip updating the
			// local list.
			if(personInfo == null){
				ToastUtils.show(activity, Ex.Android(context).string(R.string.content_tip_request_result_empty));
			}
			break;
		}
	}

	@Override
	public void onSuccess(int what, InputStream stream, HashMap<String, String> headers,boolean fromCache) {
	}

	@Override
	public void onError(int what, int errorCode, String error) {
		// Failures change the screen only before the first successful load. Error code 600 selects
		// the Wi-Fi layout and any other code the load-failure layout.
		if (!hasLoaded) {
			if (errorCode == 600) {
				showStatusLayout(wifiFailLayout);
			} else {
				showStatusLayout(loadFailLayout);
			}
		}
	}
	
	/**
	 * Hides all five status layouts and then shows the one passed in, so exactly one is visible
	 * inside the warning container.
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

	//---------------------------------------------------- mEvent
	
	private View.OnTouchListener videoTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			// Every touch event that arrives flips the controls. Returning false leaves the event
			// unconsumed.
			toggleControls(v, ev);
			return false;
		}
	};
	
	/**
	 * Callers must check that player is non-null first, as onPause and onResume do.
	 */
	private void updatePlayState(boolean paused) {
		if (paused) {
			landPlayButton.setImageResource(R.drawable.btn_play);
			normalPlayImage.setImageResource(R.drawable.btn_play);
			player.pause();
		} else {
			landPlayButton.setImageResource(R.drawable.btn_pause);
			normalPlayImage.setImageResource(R.drawable.btn_pause);
			player.start();
		}
	}
	
	/**
	 * Width always follows the current screen. Landscape goes fullscreen at full height, and
	 * portrait drops fullscreen and uses three fifths of the width, for example 1080 gives
	 * (int)(1080 * 3 / 5f) = 648.
	 */
	private void adjustLayoutForOrientation(Configuration newConfig) {
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoFrameLayout.getLayoutParams();
		layoutParams.width = dm.widthPixels;
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			layoutParams.height = dm.heightPixels;
			showLandscapeControls();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			layoutParams.height = ((int) (layoutParams.width * 3 / 5f));
			showPortraitControls();
		}
		videoFrameLayout.setLayoutParams(layoutParams);
	}

	/**
	 * Shows the portrait controls and schedules them to hide after ten seconds.
	 */
	private void showPortraitControls() {
		normalControlLayout.setVisibility(View.VISIBLE);
		landControlLayout.setVisibility(View.GONE);
		handler.sendEmptyMessageDelayed(WHAT_HIDE_CONTROLS, 10000);
	}

	/**
	 * The landscape set shows its top bar with the bottom bar hidden, and hides after ten seconds.
	 */
	private void showLandscapeControls() {
		normalControlLayout.setVisibility(View.GONE);
		landControlLayout.setVisibility(View.VISIBLE);
		playerTopLayout.setVisibility(View.VISIBLE);
		playerBottomLayout.setVisibility(View.GONE);
		handler.sendEmptyMessageDelayed(WHAT_HIDE_CONTROLS, 10000);
	}

	private void showVideoInfo(NetVideo info) {
		// A null video shows the not-found layout only before the first load. Once something has
		// loaded, it is ignored.
		if (info == null) {
			if (!hasLoaded){
				showStatusLayout(notFoundLayout);
			}
			return;
		} else {
			hasLoaded = true;
		}
		// Logs this viewer each time a non-null video is shown.
		request("http://app.server.example/video/live/logNowViewers.do", WHAT_LOG_VIEWERS, false, 103, false);
		// Runs before userInfo is read below.
		info.dealNull();
		String url = this.resUrl + info.userInfo.head_img_url ;
		url = ImageUrlHelper.getInstance().format(url);
		try {
			// A failed avatar load is swallowed so the rest of the header and the playback still
			// go ahead.
			Glide.with(context).load(url).d(R.drawable.avatar_shequ_default_headimg).j(R.drawable.avatar_shequ_default_headimg).f().g().into(avatarImage);
		} catch (Exception e) {
		}
		KLApplication.setLevel(levelText, info.userInfo != null ? info.userInfo.level : 0);
		nickText.setText(info.userInfo.nickname);
		if (info.userInfo.is_master != 0) {
			rankImage.setVisibility(View.VISIBLE);
		} else {
			rankImage.setVisibility(View.GONE);
		}
		// publishTime is in seconds, so it is scaled to milliseconds for the formatter.
		timeText.setText(TimeFormatter.getInstance().formatPublishTime(info.publishTime * 1000L));

		videoIdText.setText(info.title);

		// On mobile data the user must confirm first. Confirm starts playback, cancel exits, and
		// any other result only closes the dialog.
		if (!ActivityUtils.isWifi(context)) {
			KLDialog.getInstance(activity).showSelectDialog(Ex.Android(context).string(R.string.content_tip_play_2g_3g_is), Ex.Android(context).string(R.string.layout_continue), Ex.Android(context).string(R.string.layout_cannel), new KLDialogCallback() {
				@Override
				public void onResult(int flag) {
					KLDialog.getInstance(activity).dismissDialog();
					if (flag == KLDialogCallback.CONFIRM)
						startPlayback();
					if (flag == KLDialogCallback.CANCEL)
						exitLive();
				}
			});
		} else {
			startPlayback();
		}

		normalControlLayout.setVisibility(View.VISIBLE);
		Message msg = new Message();
		msg.what = WHAT_HIDE_CONTROLS;
		// The portrait controls stay up for ten seconds, then the handler hides them.
		handler.sendMessageDelayed(msg, 10000);
		
		// The shop tab opens first only when products2 has entries. A null or empty list opens the
		// comment tab.
		if (info.products2 == null || info.products2.size() == 0) {
			tabIndex = TAB_COMMENT;
		} else {
			tabIndex = TAB_SHOP;
		}
		switchFragment(tabIndex);
		currentFragment.setUserVisibleHint(true);
		updateTabs(tabIndex);
		
		//检查收藏、关注状态
		if (KLApplication.isLogin()) {
			request("http://app.server.example/cy/check.do", WHAT_CHECK_OPERATION, false, 103, false);
		}
	}
	
	/**
	 * An empty path shows a dialog that cannot be cancelled and whose button exits. Otherwise the
	 * source is set and prepared asynchronously, and preparedListener starts playback when it is
	 * ready.
	 */
	final void startPlayback() {
		if (!Ex.String().isEmpty(videoPath)) {
			try {
				player.setDataSource(videoPath);
				player.prepareAsync();
			} catch (IOException e) {
				e.printStackTrace();
				ToastUtils.show(context, R.string.content_tip_play_error);
			}
		} else {
			progressDialog = new AlertDialog.Builder(context).setTitle("提示").setMessage("无法播放此视频，请检查视频状态").setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					exitLive();
				}
			}).setCancelable(false).show();
		}
	}

	//---------------------------------------------------- tab
	
	private void switchFragment(int tabIndex) {
		// Builds each tab's fragment on first use, with arguments taken from videoInfo, and then
		// reuses it from the cache. The comment branch dereferences videoInfo, so this must run
		// only after the detail has loaded.
		KLBaseFragment to = null;
		if (fragmentCache == null) {
			fragmentCache = new HashMap<String, KLBaseFragment>();
		}
		if (fragmentCache.containsKey(tabIndex + "")) {
			to = fragmentCache.get(tabIndex + "");
		}
		if (to == null) {
			if (tabIndex == TAB_SHOP) {
				to = new FragmentVideoShop();
				Bundle bundle = new Bundle();
				bundle.putParcelable(FragmentVideoShop.EXTRA_SHOP, videoInfo);
				bundle.putString(FragmentVideoShop.EXTRA_PIC_IP, resUrl);
				to.setArguments(bundle);
			}
			if (tabIndex == TAB_COMMENT) {
				to = new FragmentVideoComment();
				Bundle bundle = new Bundle();
				LogUtils.debug(TAG, " switchFragment description = " + videoInfo.content);
				bundle.putString(FragmentVideoComment.EXTRA_ID, videoInfo.id);
				bundle.putString(FragmentVideoComment.EXTRA_CONTENT, videoInfo.content);
				bundle.putString(FragmentVideoComment.EXTRA_PLAY_NUM, videoInfo.watchNum + "");
				// publishTime is in seconds, so it is scaled to milliseconds before being
				// formatted as a year-month-day date.
				String createTime = TimeFormatter.getInstance().formatDate(videoInfo.publishTime * 1000L, "yyyy年MM月dd日");
				bundle.putString(FragmentVideoComment.EXTRA_CREATE_TIME, createTime);
				to.setArguments(bundle);
			}
			fragmentCache.put(tabIndex + "", to);
		}
		// Does nothing when the target is already current or the activity is finishing.
		// commitAllowingStateLoss lets the commit go through even after the state has been saved.
		if (currentFragment != to && activity != null && !activity.isFinishing()) {
			FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
			// A fragment added earlier is just shown again with the current one hidden. A new one
			// is added, and the current one is hidden if there is one.
			if (to != null && to.isAdded()) {
				transaction.show(to).hide(currentFragment).commitAllowingStateLoss();
			} else {
                if (currentFragment == null) {
                    transaction.add(R.id.avd_fl_content, to).commitAllowingStateLoss();
                } else {
                    transaction.add(R.id.avd_fl_content, to).hide(currentFragment).commitAllowingStateLoss();
                }
			}
			currentFragment = to;
		}
	}

	/**
	 * Resets both tabs to the unselected colour and then highlights the index passed in. An index
	 * other than 1 or 2 leaves both tabs unselected.
	 */
	private void updateTabs(int index) {
		videoTabLine.setVisibility(View.INVISIBLE);
		shopTabLine.setVisibility(View.INVISIBLE);
		videoTabText.setTextColor(Ex.Android(context).resources().getColor(R.color.kl_tab_sel_no));
		shopTabText.setTextColor(Ex.Android(context).resources().getColor(R.color.kl_tab_sel_no));
		if (index == 1){
			videoTabLine.setVisibility(View.VISIBLE);
			videoTabText.setTextColor(Ex.Android(context).resources().getColor(R.color.kl_tab_sel_ed));
		}
		if (index == 2){
			shopTabLine.setVisibility(View.VISIBLE);
			shopTabText.setTextColor(Ex.Android(context).resources().getColor(R.color.kl_tab_sel_ed));
		}
	}

	//---------------------------------------------------- 播放
	
	final void exitLive() {
		// Sends the exit request, releases the player and clears the hide and progress messages
		// before finishing. The heartbeat stops in onPause, which runs as the activity finishes.
		request("http://app.server.example/JSLive/exitLive.do", WHAT_EXIT_LIVE, false, 102, false);
		if (player != null){
			player.release();
			player = null;
		}
		handler.removeMessages(WHAT_HIDE_CONTROLS);
		handler.removeMessages(WHAT_UPDATE_PROGRESS);
		finish();
	}

	/**
	 * Handler message codes, kept separate from the request codes above.
	 */
	public static final int WHAT_UPDATE_PROGRESS = 100;
	public static final int WHAT_HIDE_CONTROLS = 101;
	public static final int WHAT_HEART_TIMER = 102;
	
	final private String[] screenSizeLabels = { "满屏", "100%", "75%", "50%" };
	final private String[] subtitleLabels = { "开启", "关闭" };
	
	/**
	 * Null before loadData and after release. The listeners and updateProgress check it before
	 * use.
	 */
	KSYMediaPlayer player;
	AudioManager audioManager;
	/**
	 * Flipped by toggleControls and reset to false by the hide message.
	 */
	boolean controlsVisible = false;
	boolean paused = false;
	
	/**
	 * Recorded when the player is prepared. The size-change listener acts only after both are
	 * positive.
	 */
	int videoWidth = 0;
	int videoHeight = 0;
	
	/**
	 * Holds only the cannot-play dialog, so onDestroy can dismiss it if it is still showing.
	 */
	private Dialog progressDialog;
	Context context;
    
    /**
     * Portrait control set. adjustLayoutForOrientation swaps it with the landscape set below.
     */
    @ViewInject(R.id.avd_rl_video_normal) RelativeLayout normalControlLayout;
    @ViewInject(R.id.avd_rl_n_top) private RelativeLayout normalTopLayout;
    @ViewInject(R.id.avd_rl_n_bottom) private RelativeLayout normalBottomLayout;
    @ViewInject(R.id.avd_tv_n_back) private TextView normalBackText;
    @ViewInject(R.id.avd_tv_n_share) private TextView normalShareText;
    @ViewInject(R.id.avd_tv_n_collection) private TextView normalCollectionText;
    @ViewInject(R.id.avd_iv_n_play) private ImageView normalPlayImage;
    @ViewInject(R.id.avd_sb_n_video) SeekBar normalSeekBar;
    @ViewInject(R.id.avd_tv_n_full_screen) private TextView normalFullScreenText;
    
    /**
     * Landscape control set, shown with its top bar while its bottom bar stays hidden.
     */
    @ViewInject(R.id.avd_rl_video_land) RelativeLayout landControlLayout; 
    @ViewInject(R.id.btnPlay) private ImageView landPlayButton;
    @ViewInject(R.id.backPlayList) private ImageView landPlayListButton;
    @ViewInject(R.id.skbProgress) private SeekBar landSeekBar;
    @ViewInject(R.id.videoIdText) private TextView videoIdText;
    @ViewInject(R.id.playDuration) private TextView playDurationText;
    @ViewInject(R.id.videoDuration) private TextView videoDurationText;
    @ViewInject(R.id.playScreenSizeBtn) private Button screenSizeButton;
    @ViewInject(R.id.definitionBtn) private Button definitionButton;
    @ViewInject(R.id.subtitleBtn) private Button subtitleButton;
    @ViewInject(R.id.playerTopLayout) private LinearLayout playerTopLayout;
    @ViewInject(R.id.volumeLayout) private LinearLayout volumeLayout;
    @ViewInject(R.id.playerBottomLayout) private RelativeLayout playerBottomLayout;
    @ViewInject(R.id.volumeSeekBar) VerticalSeekBar volumeSeekBar;
    
    private PopMenu screenSizeMenu;
    private PopMenu definitionMenu;
    private PopMenu subtitleMenu;
    
    int currentVolume;
    private int maxVolume;
    
    VerticalSeekBar.OnSeekBarChangeListener volumeSeekBarListener = new VerticalSeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(VerticalSeekBar seekBar) {}

		@Override
		public void onStartTrackingTouch(VerticalSeekBar seekBar) {}

		@Override
		public void onProgressChanged(VerticalSeekBar seekBar, int progress,
				boolean fromUser) {
			// The bar's range is the stream's maximum from loadData, so progress maps directly to
			// a volume step. Flags 0 changes the volume without showing the system UI.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			currentVolume = progress;
			volumeSeekBar.setProgress(progress);
		}
	};
    
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only drags by the user seek, so updateProgress setting the bar from code does not
            // cause a seek. Progress is in the same units as the duration, because updateProgress
            // sets the bar's maximum to the duration.
            if (fromUser) {
                player.seekTo(progress);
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
    
    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // Records the video size, starts playback and begins the once-a-second progress loop
            // through updateProgress(0).
            if (player != null) {
                videoWidth = player.getVideoWidth();
                videoHeight = player.getVideoHeight();
            	player.setVideoScalingMode(2);
                player.start();
                updateProgress(0);
                if (isLandscape()){
                	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                paused = false;
            }
        }
    };

    private IMediaPlayer.OnBufferingUpdateListener bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            // Converts the buffered percentage into the seek bar's units. For example, a duration
            // of 200000 at 40 percent gives 200000 * 40 / 100 = 80000. Multiplying before dividing
            // keeps the precision.
            long duration = (player.getDuration() * percent) / 100;
            normalSeekBar.setSecondaryProgress((int) duration);
        }
    };

    private IMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            // Acts only after a size was recorded in onPrepared, and only when the new size
            // differs. It then re-reads the size and applies the scaling mode again.
            if (videoWidth > 0 && videoHeight > 0) {
                if (width != videoWidth || height != videoHeight) {
                    videoWidth = mp.getVideoWidth();
                    videoHeight = mp.getVideoHeight();
                    if (player != null) {
                		player.setVideoScalingMode(2);
                    }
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
        public void onCompletion(IMediaPlayer mp) {
            // The end of the stream shows the end dialog, which exits on confirm.
            showPlayEndDialog();
        }
    };

    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            switch (what) {
                case IMediaPlayer.MEDIA_ERROR_UNKNOWN:
                    Log.e(TAG, "OnErrorListener, Error Unknown:" + what + ",extra:" + extra);
                    break;
                case IMediaPlayer.MEDIA_ERROR_IO:
                    Log.e(TAG, "OnErrorListener, 文件或网络相关问题错误:" + what + ",extra:" + extra);
                    // An I/O error reloads the same path.
                    player.reload(videoPath, true);
                    break;
                default:
                    Log.e(TAG, "OnErrorListener, Error:" + what + ",extra:" + extra);
            }
            return false;
        }
    };

    public IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            Log.e(TAG, "onInfo, what:" + what + ",extra:" + extra);
            switch (what) {
                // Rendering has started. The buffering spinner is hidden and the first heartbeat
                // is sent at once.
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                	bufferProgressBar.setVisibility(View.GONE);
                	handler.sendEmptyMessageDelayed(WHAT_HEART_TIMER, 0L);
                    break;
                // Info code 40020 reloads the same path in fast mode.
                case 40020:
                	if (player != null) {
                		player.reload(videoPath, true, KSYMediaPlayer.KSYReloadMode.KSY_RELOAD_MODE_FAST);
                	}
                    break;
                default:
                    Log.e(TAG, "klinfo" + what + ",extra:" + extra);
            }
            return false;
        }
    };
    
	@SuppressWarnings("incomplete-switch")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_UPDATE_PROGRESS:
				updateProgress(0);
				break;
			case WHAT_HIDE_CONTROLS:
				controlsVisible = false;
				// Hides only the control set for the current orientation.
				if (isLandscape()) {
					landControlLayout.setVisibility(View.GONE);
				} else {
					normalControlLayout.setVisibility(View.GONE);
				}
				break;
			case WHAT_HEART_TIMER:
				handler.sendEmptyMessageDelayed(WHAT_HEART_TIMER, 5000L);
				request("http://app.server.example/JSLive/heart.do", WHAT_HEART, false, 102, false);
                break;
			}
		}
	};
	
	public int updateProgress(int position) {
		// Returns -1 when there is no player. A position of zero or less means the current
		// playback position is read instead.
		if (player == null)
			return -1;
		if (position <= 0)
			position = (int) player.getCurrentPosition();
		int duration = (int) player.getDuration();
		if (position >= 0) {
			// Landscape updates only its own bar. Portrait updates its bar and both time labels.
			if (isLandscape()){
				landSeekBar.setMax(duration);
				landSeekBar.setProgress(position);
			} else {
				normalSeekBar.setMax(duration);
				normalSeekBar.setProgress(position);
				playDurationText.setText(Strings.formatDuration(position));
				videoDurationText.setText(Strings.formatDuration(duration));
			}
		}
		if (handler != null) {
			// Removing first keeps at most one progress message pending, so each call restarts the
			// one-second refresh.
			handler.removeMessages(WHAT_UPDATE_PROGRESS);
			Message msg = handler.obtainMessage(WHAT_UPDATE_PROGRESS);
			handler.sendMessageDelayed(msg, 1000);
		}
		return position;
	}
	
	private void toggleControls(View v, MotionEvent ev) {
		// Showing the controls schedules a hide after ten seconds. Hiding them cancels any pending
		// hide, so a late message cannot act on controls that are already hidden.
		controlsVisible = !controlsVisible;
		
		if (isLandscape()){
			if (controlsVisible) {
				landControlLayout.setVisibility(View.VISIBLE);
				playerTopLayout.setVisibility(View.VISIBLE);
				playerBottomLayout.setVisibility(View.GONE);
				handler.sendEmptyMessageDelayed(WHAT_HIDE_CONTROLS, 10000);
			} else {
				landControlLayout.setVisibility(View.GONE);
				handler.removeMessages(WHAT_HIDE_CONTROLS);
			}
		} else {
			if (controlsVisible) {
				normalControlLayout.setVisibility(View.VISIBLE);
				handler.sendEmptyMessageDelayed(WHAT_HIDE_CONTROLS, 10000);
			} else {
				normalControlLayout.setVisibility(View.GONE);
				handler.removeMessages(WHAT_HIDE_CONTROLS);
			}
		}
	}

	private void applyOperationState(NetOperMgr oper) {
		if (oper == null) return;
		// Both buttons are first reset to the "not" state. Only a value of exactly 1 then marks
		// the video as collected or the author as followed.
		normalCollectionText.setTag("0");
		normalCollectionText.setBackgroundResource(R.drawable.btn_video_topstar);
		attentionAddText.setBackgroundResource(R.drawable.btn_classroom_unattention);
		attentionAddText.setTag(R.id.content_user_attention_flag, "0");
		if (oper.isCollected == 1) {
			normalCollectionText.setTag("1");
			normalCollectionText.setBackgroundResource(R.drawable.btn_video_topstar_cur);
		}
		if (oper.isConcern == 1) {
			attentionAddText.setBackgroundResource(R.drawable.btn_myattent_attented);
			attentionAddText.setTag(R.id.content_user_attention_flag, "1");
		}
	}
	
	final boolean isLandscape() {
		// Any orientation other than portrait counts as landscape.
		return Configuration.ORIENTATION_PORTRAIT != getResources().getConfiguration().orientation;
	}
	
	final void showPlayEndDialog() {
		// Cannot be cancelled, so confirming, which exits, is the only way out. Completion and a
		// failed heartbeat both lead here.
		new AlertDialog.Builder(activity).setTitle("提示").setMessage("视频播放结束").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				exitLive();
			}
		}).setCancelable(false).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results on to the share library so share flows started from this screen can
		// complete.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected String getPageName() {
		return "PCLiving";
	}
}
