/*
 * Plays back a recorded video identified by the "videoId" extra, and around it shows anchor info,
 * a comment list, hearts, sharing, collecting, following and a goods list. initView reads the
 * intent extras, initData wires the clicks and loads the first comment page, and initListeners
 * attaches the player callbacks and requests the video detail. A successful detail reply binds the
 * header and starts playback through startPlayVideo. Every network call is tagged with a REQUEST_
 * code: onStart builds its parameters and onSuccess handles its reply. handler2 drives the
 * once-a-second progress tick and the delayed heart batch, and when playback completes the detail
 * is fetched again so the finish screen can replace the player layout.
 */
package com.dalbero.app.ui.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.util.AttentionBlackDao;
import com.dalbero.app.util.CommonUtil;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.util.LocationHelper;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.base.KLSBaseActivity;
import com.dalbero.app.callback.KLDialogCallback;
import com.dalbero.app.callback.KLLocationCallback;
import com.dalbero.app.callback.KLShareCallback;
import com.dalbero.app.callback.LiveCommentNickCallback;
import com.dalbero.app.callback.LiveGoodsDialogClickCallBack;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.entry.KLLocation;
import com.dalbero.app.lib.share.ShareUMeng;
import com.dalbero.app.lib.share.bean.ShareForLiveStatus;
import com.dalbero.app.listener.OnSizeChangedListener;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.BaseBean;
import com.dalbero.app.net.entry.LiveCommentBean;
import com.dalbero.app.net.entry.NetProduct;
import com.dalbero.app.net.entry.ResultShop;
import com.dalbero.app.ui.live.adapter.JSVideoCommentAdapter;
import com.dalbero.app.ui.live.bean.LiveCommentListBean;
import com.dalbero.app.ui.live.bean.VideoLiveDetail;
import com.dalbero.app.ui.live.giftanimation.FavorLayout;
import com.dalbero.app.ui.live.giftanimation.GiftControlLayout;
import com.dalbero.app.ui.live.jsutil.Strings;
import com.dalbero.app.ui.live.jsutil.VideoSurfaceView;
import com.dalbero.app.ui.main.MainActivity;
import com.dalbero.app.ui.shop.ShopCarDialogActivity;
import com.dalbero.app.widget.KLDialog;
import com.dalbero.app.widget.KLLineraLayout;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.widget.xlistview.IXListViewRefreshListener;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.makeramen.roundedimageview.RoundedImageView;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.umeng.socialize.UMShareAPI;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the click, nickname, goods-dialog, size-change, network and receiver callbacks
 * itself, so the dialogs, adapter and network helpers all call back into this one instance.
 */
public class NVideoPlayerBackActivity extends KLSBaseActivity implements View.OnClickListener, LiveCommentNickCallback, LiveGoodsDialogClickCallBack,
        OnSizeChangedListener, ExNetIble, ExReceiverIble {

	/**
	 * Message codes handled by handler2. MSG_FAVOR adds one floating heart; MSG_SEND_HEART sends
	 * the accumulated heart batch.
	 */
	private static final int MSG_FAVOR = 0x69;
	private static final int MSG_SEND_HEART = 0x6a;

	/**
	 * MSG_UPDATE_PROGRESS is a handler2 message code. The REQUEST_ values are request codes given
	 * to requestWithOptions and passed back as what to onStart, onSuccess and onError, so each one
	 * must stay distinct from the others.
	 */
	public static final int MSG_UPDATE_PROGRESS = 0x64;
	public static final int REQUEST_DETAIL = 0x01;
	public static final int REQUEST_COMMENT_LIST = 0x03;
	public static final int REQUEST_HEART = 0x05;
	public static final int REQUEST_COLLECT_ADD = 0x06;
	public static final int REQUEST_UPDATE_DURATION = 0x08;
	public static final int REQUEST_COLLECT_ERROR = 0x09;
	public static final int REQUEST_ATTENTION_ADD = 0x0e;
	public static final int REQUEST_COLLECT_DELETE = 0x0f;
	public static final int REQUEST_ATTENTION_DELETE = 0x10;

	public static final String LOG_TAG = NVideoPlayerBackActivity.class.getSimpleName();
	/**
	 * Intent key for the launch source; it is prefixed with the simple class name. A value of 1
	 * makes onBackPressed open MainActivity before finishing.
	 */
	public static final String EXTRA_FROM_TYPE = LOG_TAG + "EXTRA_INTENT_FROM";

	@ViewInject(R.id.video_play_leadview)
	RelativeLayout videoLeadLayout;

	//---------------player layout
	@ViewInject(R.id.play_video_play_rl)
	RelativeLayout playVideoLayout;

	@ViewInject(R.id.play_video_close_iv)
	private ImageView playVideoCloseIv;//关闭直播

	@ViewInject(R.id.anchor_info_layout)
	private RelativeLayout anchorInfoLayout;
	@ViewInject(R.id.anchor_icon)
	private RoundedImageView anchorIcon;
	@ViewInject(R.id.anchor_nick)
	private EmojiconTextView anchorNickTv;
	@ViewInject(R.id.attent_anchor_button)
	private TextView attentAnchorButton;
	@ViewInject(R.id.anthor_location_icon)
	private ImageView anchorLocationIcon;
	@ViewInject(R.id.anthor_location_tv)
	private TextView anchorLocationTv;

	@ViewInject(R.id.user_view_num_tv)
	TextView userViewNumTv;
	@ViewInject(R.id.video_playlive_icon)
	private RelativeLayout videoPlayLiveIcon;//播放手势ICON

	@ViewInject(R.id.video_playback_icon)
	private TextView videoPlaybackIcon;//直播提示ICON

	@ViewInject(R.id.play_video_seekbar_layout)
	private RelativeLayout playVideoSeekbarLayout;
	@ViewInject(R.id.avd_iv_n_play)
	ImageView playImageView;
	@ViewInject(R.id.avd_sb_n_video)
	SeekBar videoSeekBar;
	@ViewInject(R.id.avd_tv_n_play_time)
	private TextView playTimeTv;

	@ViewInject(R.id.play_video_listview)
	XListView commentListView;
	@ViewInject(R.id.play_video_favorlayout)
	FavorLayout favorLayout;

	@ViewInject(R.id.video_play_shopcar)
	private ImageView shopCarIv;//购物车

	@ViewInject(R.id.show_qklive)
	private KLLineraLayout liveShowLayout;
	@ViewInject(R.id.bottom_icons_layout)
	private RelativeLayout bottomIconsLayout;//底部的按钮
	@ViewInject(R.id.video_play_share_iv)
	private ImageView shareIv;//分享
	@ViewInject(R.id.video_play_goodslist_iv)
	private ImageView goodsListIv;//商品列表

	@ViewInject(R.id.video_play_goodslist_num)
	private TextView goodsListNumTv;

	@ViewInject(R.id.video_play_comment_iv)
	private ImageView commentIv;//评论

	@ViewInject(R.id.video_play_zambia_tv)
	private TextView zambiaTv;//点赞

	/**
	 * Whole seconds of the video, taken once from the player duration in updateProgress; used in
	 * the duration upload and shown on the finish screen.
	 */
	private long liveDurationSeconds;

	/**
	 * Stays null until the first successful detail reply. The share button checks it, but most
	 * other click paths and onReceiver dereference it directly.
	 */
	VideoLiveDetail liveDetail;

	private JSVideoCommentAdapter commentAdapter;
	String errorMessage;
	int errorCode;
	/**
	 * Collection icon handed over by the share panel in onShareImage; the collect add and delete
	 * replies repaint it when it is set.
	 */
	ImageView collectIv;
	/**
	 * Stays 0 unless the intent carries EXTRA_FROM_TYPE; it is forwarded unchanged when the replay
	 * button restarts this activity.
	 */
	private int fromType;
	private AnchorInfoDialogFragment anchorInfoDialog;
	private LiveGoodsDialogFragment liveGoodsDialog;
	private GoodsAttrDialogFragment goodsAttrDialog;

	@ViewInject(R.id.gap_layout1)
	private LinearLayout gapLayout1;
	@ViewInject(R.id.gap_layout2)
	private LinearLayout gapLayout2;

	//---------------finish layout
	@ViewInject(R.id.finish_live_ll)
	private LinearLayout finishLiveLayout;
	@ViewInject(R.id.finsih_live_close_iv)
	private ImageView finishLiveCloseIv;//关闭直播
	@ViewInject(R.id.finish_live_time_tv)
	private TextView finishLiveTimeTv;//时长
	@ViewInject(R.id.finish_live_views_tv)
	private TextView finishLiveViewsTv;//观看人数
	@ViewInject(R.id.finish_live_zambias_tv)
	private TextView finishLiveZambiasTv;//点赞
	@ViewInject(R.id.finish_live_comment_tv)
	private TextView finishLiveCommentTv;//评论
	@ViewInject(R.id.finish_live_addcar_tv)
	private TextView finishLiveAddCarTv;//购物车
	@ViewInject(R.id.finish_live_attation_tv)
	private TextView finishLiveAttentionTv;//关注
	@ViewInject(R.id.finish_live_collection_tv)
	private TextView finishLiveCollectionTv;//收藏
	@ViewInject(R.id.finsih_live_return_btn)
	private LinearLayout finishLiveReturnBtn;//重播

	@ViewInject(R.id.video_play_netError_view)
	LinearLayout netErrorView;
	@ViewInject(R.id.public_send_live_comment_layout)
	private RelativeLayout sendCommentLayout;
	@ViewInject(R.id.public_live_comment_content_edit)
	private EmojiconEditText commentEditText;
	@ViewInject(R.id.public_send_live_comment_tv)
	private TextView sendCommentTv;

	@ViewInject(R.id.live_gift_control_layout)
	private GiftControlLayout giftControlLayout;

	Context context;
	KSYMediaPlayer mediaPlayer;
	@ViewInject(R.id.player_surfaceview)
	private VideoSurfaceView playerSurfaceView;
	@ViewInject(R.id.spin_kit_layout)
	RelativeLayout spinKitLayout;

	/**
	 * Set by the error listener and cleared by the completion listener, so that a failed playback
	 * ends on the network-error view instead of the finish screen.
	 */
	boolean hasPlayError = false;
	/**
	 * Zero until onPrepared records the real size; the size-changed listener ignores events while
	 * either value is still zero.
	 */
	int videoWidth = 0;
	int videoHeight = 0;
	/**
	 * Prefixed to relative image paths: the share image when it lacks "http", and the anchor head
	 * image in onStyleClick.
	 */
	private String imageBaseUrl = "http://res.liveshop.example/";

	String videoUrl = "";
	@ViewInject(R.id.man)
	private RelativeLayout manLayout;//最底部布局
	private String videoId = "";
	String userLocation = "";
	/**
	 * Mirrors the play button: true after the user pauses. Toggled only by the play-button click.
	 */
	private boolean isPaused = false;//video paused status
	/**
	 * Cleared after the first progress tick that has liveDetail, so the duration upload happens at
	 * most once per activity.
	 */
	private boolean needUpdateDuration = true;
	/**
	 * Tracks whether a right fling has hidden playVideoLayout, so repeated flings in the same
	 * direction do nothing.
	 */
	boolean isPlayLayoutHidden = false;
	/**
	 * Next comment page to request. It starts at 1 and grows by one after each successful page, so
	 * pull-to-refresh keeps fetching later pages and appending them.
	 */
	private int commentPageIndex = 1;
	/**
	 * Like count shown on zambiaTv; it is seeded from liveDetail.praise and then grows by one per
	 * tap.
	 */
	private int zambiaCount = 0;
	/**
	 * Taps not yet confirmed by the server. Example: five taps, a send of 5, two more taps during
	 * the request, then success leaves pendingHeartCount at 7 - 5 = 2.
	 */
	int pendingHeartCount = 0;
	/**
	 * Size of the batch in flight, captured when MSG_SEND_HEART fires and subtracted from
	 * pendingHeartCount when the send succeeds.
	 */
	int sentHeartCount = 0;
	/**
	 * True when no heart send is scheduled. The first tap clears it and schedules one send 3 s
	 * later, so taps within that window are merged into one request.
	 */
	boolean canSendHeart = true;
	/**
	 * Set to 1 by the completion listener; the next detail reply then shows the finish screen
	 * instead of starting playback again.
	 */
	int isReloadingDetail = 0;
	/**
	 * Every comment loaded so far across all pages; it is re-sorted and fully rebuilt into the
	 * adapter after each page.
	 */
	private List<LiveCommentBean.LiveComments> commentList = new ArrayList<>();
	AttentionBlackDao attentionHelper = new AttentionBlackDao();

	/**
	 * Stays true unless the detail reply has a non-empty goods list whose first item has a pUrl;
	 * only then is the list passed to the goods dialog.
	 */
	private boolean goodsEmpty = true;
	private List<NetProduct> goodsList = new ArrayList<>();


	/**
	 * Runs on the main thread. It is cleared and set to null in onDestroy, which is why
	 * updateProgress checks it for null before rescheduling.
	 */
	private Handler handler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case MSG_UPDATE_PROGRESS:
					// Passing 0 makes updateProgress read the player's current position; the call
					// also schedules the next tick.
					updateProgress(0);
					break;
				case MSG_FAVOR:
					favorLayout.addHeart();
					break;
				case MSG_SEND_HEART:
					// Reopens the batch window and freezes the count being sent. onStart reads
					// pendingHeartCount as the number to send, so taps made after this point go
					// into the following batch.
					canSendHeart = true;
					sentHeartCount = pendingHeartCount;
					requestWithOptions("http://app.liveshop.example/JSLive/sendHeart.do", REQUEST_HEART, false, 102, false);
					break;
			}
		}
	};

	@Override
	protected int getLayoutId() {
		// The screen is kept on for the whole activity; this happens here because the base class
		// asks for the layout while the activity is being created.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		return R.layout.activity_nvideo_player_back;
	}

	@Override
	protected void initView() {
		context = this;
		setIbles(this, this);
		// May be null if the launcher omitted the extra. It is reused in every request and in the
		// share link.
		videoId = getIntent().getStringExtra("videoId");
		if (getIntent().hasExtra(EXTRA_FROM_TYPE)) {
			// Left at 0 when the extra is absent, which gives normal back behaviour.
			fromType = getIntent().getIntExtra(EXTRA_FROM_TYPE, 0);
		}
	}

	@Override
	protected void initData() {
		shopCarIv.setOnClickListener(this);
		goodsListIv.setOnClickListener(this);
		playImageView.setOnClickListener(this);
		shareIv.setOnClickListener(this);
		playVideoCloseIv.setOnClickListener(this);
		finishLiveCloseIv.setOnClickListener(this);
		zambiaTv.setOnClickListener(this);
		sendCommentTv.setOnClickListener(this);
		finishLiveAttentionTv.setOnClickListener(this);
		finishLiveCollectionTv.setOnClickListener(this);
		finishLiveReturnBtn.setOnClickListener(this);
		anchorInfoLayout.setOnClickListener(this);
		attentAnchorButton.setOnClickListener(this);
		gapLayout1.setOnClickListener(this);
		gapLayout2.setOnClickListener(this);
		giftControlLayout.setOnClickListener(this);
		netErrorView.setOnClickListener(this);
		videoSeekBar.setOnSeekBarChangeListener(seekBarListener);
		// Switches the shared layout into playback mode: the live-gesture icon goes and the
		// playback tag and seek bar show. The comment button is hidden because this screen only
		// reads comments.
		videoPlayLiveIcon.setVisibility(View.GONE);//video play tag
		videoPlaybackIcon.setVisibility(View.VISIBLE);
		playVideoSeekbarLayout.setVisibility(View.VISIBLE);
		commentIv.setVisibility(View.GONE);
		initLeadView();

		// The adapter starts empty; every comment page reply replaces its contents with the full
		// accumulated list.
		commentAdapter = new JSVideoCommentAdapter(context, new ArrayList<LiveCommentListBean>(), this, commentListView);
		commentListView.setAdapter(commentAdapter);
		Long lastRefreshTime = Ex.Perference(context).getLong("config_pre_tag_user_collection_comment_list_refresh_time");
		// A stored value of 0 (never refreshed) is shown as the current time rather than the
		// epoch.
		lastRefreshTime = (lastRefreshTime == 0) ? System.currentTimeMillis() : lastRefreshTime;
		commentListView.setRefreshTime(TimeFormatter.getInstance().formatTime(lastRefreshTime, "MM-dd HH:mm"));
		// The pull header stays hidden until the user pulls; each refresh fetches the next page
		// instead of reloading the first.
		commentListView.getHeaderView().setVisibility(View.GONE);
		commentListView.setPullRefreshEnable(new IXListViewRefreshListener() {
			@Override
			public void onRefresh() {
				requestWithOptions("http://app.liveshop.example/video/getCommentList.do", REQUEST_COMMENT_LIST, false, 102, false);
			}
		});
		// First comment page; commentPageIndex is 1 here.
		requestWithOptions("http://app.liveshop.example/video/getCommentList.do", REQUEST_COMMENT_LIST, false, 102, false);
	}

	@Override
	protected void initListeners() {
		// Locating starts before the callback is set. The first fix that has both province and
		// city fills userLocation and stops locating.
		LocationHelper.getInstance(context).startLocating();
		LocationHelper.getInstance(context).setCallback(new KLLocationCallback() {
			@Override
			public void onLocation(KLLocation l) {
				if (l == null || l.province == null || l.city == null) {
					return;
				}
				// When province and city are equal, only one of them is kept; otherwise they are
				// joined without a separator.
				if (l.province.equals(l.city)) {
					userLocation = l.province;
				} else {
					userLocation = l.province + l.city;
				}
				LocationHelper.getInstance(context).stopLocating();
				LocationHelper.getInstance(context).release();
			}
		});

		// All player callbacks are set before the detail request, so a fast detail reply cannot
		// start playback before the listeners are in place.
		playerSurfaceView.setOnPreparedListener(preparedListener);
		playerSurfaceView.setOnCompletionListener(completionListener);
		playerSurfaceView.setOnBufferingUpdateListener(bufferingUpdateListener);
		playerSurfaceView.setOnSeekCompleteListener(seekCompleteListener);
		playerSurfaceView.setOnVideoSizeChangedListener(videoSizeChangedListener);
		playerSurfaceView.setOnInfoListener(infoListener);
		playerSurfaceView.setOnErrorListener(errorListener);
		// Must be assigned before the detail reply arrives, because startPlayVideo shows the error
		// dialog when mediaPlayer is null.
		mediaPlayer = playerSurfaceView.getMediaPlayer();
		requestWithOptions("http://app.liveshop.example/JSLive/detail2.do", REQUEST_DETAIL, false, 102, false);
	}

	@Override
	public void onBackPressed() {
		// Opened from a source that set fromType 1, going back lands on MainActivity instead of
		// just closing.
		if (fromType == 1) {
			Ex.Activity(context).startNew(MainActivity.class);
		}
		finish();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Location, player and handler are all released here. handler2 is nulled after its
		// messages are dropped, so later progress calls stop rescheduling.
		super.onDestroy();
		LocationHelper.getInstance(context).stopLocating();
		LocationHelper.getInstance(context).release();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (handler2 != null) {
			handler2.removeCallbacksAndMessages(null);
			handler2 = null;
		}
	}

	@Override
	protected String[] getReceiverActions() {
		return new String[] {"isCollectedPost", "intent_attention_extra"};
	}

	@Override
	public void onReceiver(Intent intent) {
		String action = intent.getAction();
		Bundle bundle = intent.getExtras();
		// Broadcasts without an action or extras are ignored.
		if (action == null || bundle == null) {
			return;
		}
		if (action.equals("isCollectedPost")) {
			String pId = bundle.getString("pId");
			int isCollect = bundle.getInt("isCollect", 0);
			// Updates the collected flag of each product whose p_id matches; if several products
			// share the id, all of them change.
			for (int i = 0, size = liveDetail.products.size(); i < size; i++) {
				if (liveDetail.products.get(i).p_id.equals(pId)) {
					liveDetail.products.get(i).isCollected = isCollect;
				}
			}
		} else if (action.equals("intent_attention_extra")) {
			// Re-reads the attention state from AttentionBlackDao instead of trusting the
			// broadcast, so the header button and the finish-screen label follow the stored state.
			if (!Ex.String().isEmpty(liveDetail.uid) && AttentionBlackDao.isAttention(liveDetail.uid)) {
				// The toast shows only on a visible-to-gone change. When this activity gets the
				// broadcast it sent itself after a follow, the button is already gone, so the
				// toast does not appear twice.
				if (attentAnchorButton.getVisibility() == View.VISIBLE) {
					attentAnchorButton.setVisibility(View.GONE);
					ToastUtils.showSuccessToast(context, R.string.content_tip_attention_success);
				}
				//finish draw left
				Drawable leftDrawable = context.getResources().getDrawable(R.drawable.icon_liveover_attationed);
				leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
				finishLiveAttentionTv.setCompoundDrawables(leftDrawable, null, null, null);
				finishLiveAttentionTv.setText("已关注");
			} else {
				if (attentAnchorButton.getVisibility() == View.GONE) {
					attentAnchorButton.setVisibility(View.VISIBLE);
					ToastUtils.showSuccessToast(context, R.string.content_tip_attention_cannel_success);
				}
				//finish draw left
				Drawable leftDrawable = context.getResources().getDrawable(R.drawable.icon_liveover_attation);
				leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
				finishLiveAttentionTv.setCompoundDrawables(leftDrawable, null, null, null);
				finishLiveAttentionTv.setText("关注");
			}
		}
	}

	@Override
	protected void onCustomMessage(int what, Message msg) {
	}

	@Override
	public void onClick(View v) {
		// Heart taps (like button, gift area and both gap layouts) skip the fast-click guard so
		// they can be tapped rapidly; every other click is refused with a toast when it comes too
		// soon.
		if ((v.getId() != R.id.video_play_zambia_tv && v.getId() != R.id.live_gift_control_layout) && v.getId() != R.id.gap_layout1 && v.getId() !=
				R.id.gap_layout2) {
			if (TimeFormatter.getInstance().isFastClick()) {
				ToastUtils.showToast(context, Ex.Android(context).string(R.string.content_tip_is_fast));
				return;
			}
		}
		// The soft keyboard is hidden for every click, including the ones that then do nothing.
		ActivityUtils.hideSoftInput(context);
		switch (v.getId()) {
			case R.id.finsih_live_close_iv:
			case R.id.play_video_close_iv:
				onBackPressed();
				break;
			case R.id.finsih_live_return_btn:
				// Replay starts a fresh copy of this activity with the same videoId and fromType,
				// then finishes this one, so all state starts over.
				Intent intent1 = new Intent(context, NVideoPlayerBackActivity.class);
				intent1.putExtra("videoId", videoId);
				intent1.putExtra(EXTRA_FROM_TYPE, fromType);
				startActivity(intent1);
				finish();
				break;
			case R.id.gap_layout1:
			case R.id.gap_layout2:
			case R.id.video_play_zambia_tv:
			case R.id.live_gift_control_layout:
				// Each heart tap animates at once and counts locally; the server sees the tap only
				// in the next batched send.
				favorLayout.addHeart();
				zambiaCount++;
				pendingHeartCount++;
				zambiaTv.setText(TimeFormatter.formatCount(zambiaCount));
				// Schedules at most one send at a time; canSendHeart is set back to true when
				// MSG_SEND_HEART is handled.
				if (canSendHeart) {
					canSendHeart = false;
					handler2.sendEmptyMessageDelayed(MSG_SEND_HEART, 3 * 1000);
				}
				break;
			case R.id.video_play_share_iv:
				if (liveDetail != null) {
					// The share link carries only the videoId. The image falls back to an empty
					// string when the detail has no picture.
					String shareUrl = "http://res.liveshop.example/html/appshare_v2/jshan_mobile.html?videoId=" + videoId;
					String shareImage = liveDetail.pic;
					String nickname = liveDetail.nickname;
					if (shareImage != null) {
						// Relative picture paths get imageBaseUrl in front; any value that already
						// contains "http" is used as is.
						if (!shareImage.contains("http")) {
							shareImage = imageBaseUrl + shareImage;
						}
					} else {
						shareImage = "";
					}
					ShareForLiveStatus shareForLive = new ShareForLiveStatus();
					shareForLive.setCollectStatus(liveDetail.isCollected);
					// The share status carries the current collected flag, so the panel can start
					// with the right icon.
					ShareUMeng.getInstance().shareAllForLive(currentActivity, liveDetail.title, "", shareImage, shareUrl, 4, nickname, new KLShareCallback
							(shareForLive) {

						@Override
						public void onShareImage(ImageView shareImage) {
							// Keeps the panel's icon so the collect reply can repaint it. The
							// request chosen depends on isCollected: add when it is 0, delete
							// otherwise.
							collectIv = shareImage;
							if (liveDetail.isCollected == 0) {
								requestWithOptions("http://app.liveshop.example/collection/add.do", REQUEST_COLLECT_ADD, false, 102, false);
							} else {
								requestWithOptions("http://app.liveshop.example/collection/delete.do", REQUEST_COLLECT_DELETE, false, 102, false);
							}
						}
					});
				} else {
					ToastUtils.showToast(context, Ex.Android(context).string(R.string.share_fail));
				}
				break;
			case R.id.video_play_goodslist_iv:
				// The goods dialog gets the cart icon's x, y, width and height for its animation,
				// even though it is opened from the goods-list button.
				float[] location = new float[] {shopCarIv.getX(), shopCarIv.getY(), shopCarIv.getWidth(), shopCarIv.getHeight()};
				liveGoodsDialog = new LiveGoodsDialogFragment();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Without a usable goods list, only the videoId and animation bounds are sent,
				// leaving the dialog to load goods itself.
				if (!goodsEmpty) {
					bundle.putSerializable(LiveGoodsDialogFragment.EXTRA_INTENT_GOODS_LIST, (Serializable) goodsList);
				}
				bundle.putString(LiveGoodsDialogFragment.EXTRA_INTENT_VIDEO_ID, videoId);
				bundle.putFloatArray(GoodsAttrDialogFragment.EXTRA_ANIMATION_VARIABLE, location);
				intent.putExtras(bundle);
				liveGoodsDialog.setData(intent, this);
				liveGoodsDialog.show(getFragmentManager(), LOG_TAG);
				break;
			case R.id.avd_iv_n_play:
				// The icon shows the action the next tap will take: the play icon while paused and
				// the pause icon while playing.
				if (!isPaused) {
					playImageView.setImageResource(R.drawable.btn_play);
					mediaPlayer.pause();
				} else {
					playImageView.setImageResource(R.drawable.btn_pause);
					mediaPlayer.start();
				}
				isPaused = !isPaused;
				break;
			case R.id.finish_live_collection_tv:
				// Same toggle as the share panel, driven by the finish-screen collect label.
				if (liveDetail.isCollected == 0) {
					requestWithOptions("http://app.liveshop.example/collection/add.do", REQUEST_COLLECT_ADD, false, 102, false);
				} else {
					requestWithOptions("http://app.liveshop.example/collection/delete.do", REQUEST_COLLECT_DELETE, false, 102, false);
				}
				break;
			//关注
			case R.id.finish_live_attation_tv:
			case R.id.attent_anchor_button:
				// Logged-out users go to login. Following oneself is refused by comparing the
				// anchor uid with the logged-in user's uid.
				if (KLApplication.isLoggedIn()) {
					if (liveDetail.uid.equals(KLApplication.getAdminUser().userInfo.uid)) {
						ToastUtils.showToast(context, R.string.attention_self);
					} else {
						// The local AttentionBlackDao record decides whether this tap unfollows or
						// follows.
						if (AttentionBlackDao.isAttention(liveDetail.uid)) {
							requestWithOptions("http://app.liveshop.example/concern/delete.do", REQUEST_ATTENTION_DELETE, false, 103, false);
						} else {
							requestWithOptions("http://app.liveshop.example/concern/add.do", REQUEST_ATTENTION_ADD, false, 102, false);
						}
					}
				} else {
					KLApplication.startLogin(context, LOG_TAG);
				}
				break;
			case R.id.anchor_info_layout:
				showAnchorInfo(liveDetail.uid);
				break;
			case R.id.video_play_shopcar:
				// The cart needs a login; otherwise it opens as a dialog-style activity with a
				// slide-in animation.
				if (!KLApplication.isLoggedIn()) {
					KLApplication.startLogin(currentActivity, LOG_TAG);
				} else {
					startActivity(new Intent(context, ShopCarDialogActivity.class));
					((Activity) context).overridePendingTransition(R.anim.product_dialog_in_animation, 0);
				}
				break;
			case R.id.video_play_netError_view:
				// Tapping the error view retries only while the network is up, and then resumes
				// the existing player without preparing it again.
				if (!ActivityUtils.isNetworkAvailable(context)) {
					netErrorView.setVisibility(View.VISIBLE);
				} else {
					netErrorView.setVisibility(View.GONE);
					mediaPlayer.start();
				}
				break;
		}
	}

	@Override
	public void onNickSelected(String nickName) {
		showAnchorInfo(nickName);
	}

	@Override
	public void onGoodsDialogClick(Intent intent) {
		// A new attribute dialog is created for each goods click, carrying the intent handed over
		// by the goods dialog.
		goodsAttrDialog = new GoodsAttrDialogFragment();
		goodsAttrDialog.setIntent(intent);
		goodsAttrDialog.show(getFragmentManager(), LOG_TAG);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Acts only when the layout grows taller (h > oldh): the comment input is hidden and the
		// bottom buttons return. A shrinking or unchanged height is ignored.
		if (sendCommentLayout == null || h <= oldh) {
			return;
		}
		sendCommentLayout.setVisibility(View.GONE);
		bottomIconsLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public Map<String, String> onStart(int what) {
		// Returns null for any code not listed here, including codes that never reach this method.
		Map<String, String> params = null;
		switch (what) {
			case REQUEST_DETAIL:
				params = MgrNet.getJinShanNet().buildVideoOwnerParams(context, videoId);
				break;
			case REQUEST_COMMENT_LIST:
				params = MgrNet.getJinShanNet().buildVideoPageParams(context, videoId, commentPageIndex, 0);
				break;
			case REQUEST_HEART:
				// Sends the full pending count, which is the same value MSG_SEND_HEART copied into
				// sentHeartCount just before this request.
				params = MgrNet.getJinShanNet().buildVideoNumParams(context, videoId, pendingHeartCount);
				break;
			case REQUEST_COLLECT_ADD:
				params = MgrNet.getJinShanNet().buildCollectionTypeParams(context, videoId);
				break;
			case REQUEST_COLLECT_ERROR:
				params = MgrNet.getJinShanNet().buildUploadResultParams(context, videoId, errorMessage, errorCode, "", "");
				break;
			case REQUEST_UPDATE_DURATION:
				// The duration goes out as a string of whole seconds, keyed by the detail id
				// instead of the videoId.
				params = MgrNet.getJinShanNet().buildDurationParams(context, liveDetail.id, liveDurationSeconds + "");
				break;
			case REQUEST_ATTENTION_ADD:
				params = MgrNet.getUserNet().buildConcernParams(context, liveDetail.uid);
				break;
			case REQUEST_ATTENTION_DELETE:
				// Unfollowing uses the same anchor uid as following, but a different parameter
				// builder.
				params = MgrNet.getUserNet().buildConcernCheckParams(context, liveDetail.uid);
				break;
			case REQUEST_COLLECT_DELETE:
				params = MgrNet.getJinShanNet().buildCollectionParams(context, videoId);
				break;
		}
		return params;
	}

	@Override
	public Map<String, Object> onStartNetParam(int what) {
		// No object parameters are sent for any request; all parameters come from onStart.
		return null;
	}

	@Override
	public void onSuccess(int what, String result, boolean isCache) {
		LogUtils.info(LOG_TAG, " ====> result:{" + result + "}/" + "what:{" + what + "}");
		// An empty reply is dropped before any handling, so no request code sees it.
		if (Ex.String().isEmpty(result)) {
			return;
		}
		ResultShop net = Ex.T().getString2Cls(result, ResultShop.class);
		// A failed or unparsable reply is only logged here; each case below decides for itself
		// whether to go on.
		if (net == null || net.status != 0) {
			String info = net == null ? "net == null" : "status:{" + net.status + "}/" + "message:{" + net.message + "}";
			LogUtils.info(LOG_TAG, " ====> 操作失败：" + info);
		}
		switch (what) {
			case REQUEST_DETAIL:
				if (net != null && net.status == 0) {
					Gson gson = new Gson();
					// net.data is turned back into JSON and parsed as VideoLiveDetail, because
					// ResultShop holds it in a generic form.
					liveDetail = Ex.T().getString2Cls(gson.toJson(net.data), VideoLiveDetail.class);
					// This is the reload triggered by completion: the fresh detail feeds the
					// finish screen and playback is not started again.
					if (isReloadingDetail == 1) {
						//bind finish layout
						registerReceivers();
						break;
					} else {
						if (liveDetail != null) {
							liveDetail.dealNull();
							// Binds the anchor header; dealNull runs first on the detail before
							// its fields are read.
							onStyleClick();
							goodsList = liveDetail.products2;
							if (goodsList != null) {
								// Despite the method name, this sets the goods-count badge from
								// the products2 list size.
								updateCommentCount(goodsList.size());
								if (!(goodsList.size() == 0 || TextUtils.isEmpty(goodsList.get(0).pUrl))) {
									goodsEmpty = false;
								}
							} else {
								updateCommentCount(0);
							}
							videoUrl = liveDetail.recordUrl;
						}
					}
				}
				// Runs even when the detail failed. videoUrl is then still empty and
				// startPlayVideo shows the error dialog, which leads back out.
				startPlayVideo();
				break;
			case REQUEST_COLLECT_ADD:
				if (net != null) {
					if (net.status == 0) {
						// The flag changes only on status 0; any other status does nothing
						// silently, and a null reply shows the network-error toast.
						liveDetail.isCollected = 1;
						if (collectIv != null) {
							collectIv.setImageResource(R.drawable.icon_share_collectioned);
						}
						ToastUtils.showToast(context, R.string.content_tip_collection_success);
						//finish draw left
						Drawable leftDrawable = context.getResources().getDrawable(R.drawable.icon_liveover_collectioned);
						leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
						finishLiveCollectionTv.setCompoundDrawables(leftDrawable, null, null, null);
						finishLiveCollectionTv.setText("已收藏");
					}
				} else {
					ToastUtils.showToast(context, Ex.Android(context).string(R.string.content_tip_net_error));
				}
				break;
			case REQUEST_COMMENT_LIST:
				// The comment reply is parsed with its own bean rather than ResultShop, and it
				// only counts when its status is "0".
				LiveCommentBean bean = LiveCommentBean.parser(result);
				if (bean != null && bean.getStatus().equals("0")) {
					// New pages are appended to all earlier ones, so repeated refreshes keep
					// growing the list.
					commentList.addAll(bean.getData().getVideoComments());
					// 根据createtime时间来排序
					Collections.sort(commentList, new Comparator() {
						public int compare(Object o1, Object o2) {
							return compareByCreateTime((LiveCommentBean.LiveComments) o1, (LiveCommentBean.LiveComments) o2);
						}

						public int compareByCreateTime(LiveCommentBean.LiveComments p1, LiveCommentBean.LiveComments p2) {
							return p1.getCreateTime().compareTo(p2.getCreateTime());
						}
					});

					// The adapter list is rebuilt from scratch each time, marking every row with
					// type 4.
					List<LiveCommentListBean> danmus = new ArrayList<LiveCommentListBean>();
					for (LiveCommentBean.LiveComments liveComments : commentList) {
						LiveCommentListBean danmu = new LiveCommentListBean();
						danmu.userId = liveComments.getUserInfo().getUid();
						danmu.nickname = liveComments.getUserInfo().getNickname();
						danmu.content = liveComments.getContent();
						danmu.type = 4;
						danmus.add(danmu);
					}
					commentAdapter.replaceBeans(danmus);
					// The list jumps to position 10 only when this page brought new comments.
					if (!(bean.getData().getVideoComments().size() == 0)) {
						commentListView.setSelection(10);
					}
					Ex.Perference(context).putLong("config_pre_tag_user_collection_comment_list_refresh_time", System.currentTimeMillis());
					commentListView.stopRefresh(TimeFormatter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd HH:mm"));
					// An empty page after the first one tells the user there are no more comments;
					// the index still moves on.
					if (bean.getData().getVideoComments().size() == 0 && commentPageIndex > 1) {
						ToastUtils.showToast(context, "没有更多评论啦");
					}
					commentPageIndex++;
				}
				break;
			case REQUEST_COLLECT_DELETE:
				// Removing the collection only updates the icons on status 0.
				if (net == null || net.status != 0) {
					break;
				}
				liveDetail.isCollected = 0;
				if (collectIv != null) {
					collectIv.setImageResource(R.drawable.icon_share_collection);
				}
				//finish draw left
				Drawable leftDrawable = context.getResources().getDrawable(R.drawable.icon_liveover_collection);
				leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
				finishLiveCollectionTv.setCompoundDrawables(leftDrawable, null, null, null);
				finishLiveCollectionTv.setText("收藏");
				ToastUtils.showToast(context, R.string.content_tip_collection_cannel_success);
				break;
			case REQUEST_ATTENTION_ADD:
				if (net == null || net.status != 0) {
					break;
				}
				// The follow is stored locally first, so the broadcast receiver's
				// AttentionBlackDao check sees it.
				AttentionBlackDao.saveAttention(liveDetail.uid, liveDetail.level, liveDetail.nickname, liveDetail.headUrl, liveDetail.isMaster);
				if (attentAnchorButton.getVisibility() == View.VISIBLE) {
					attentAnchorButton.setVisibility(View.GONE);
					ToastUtils.showSuccessToast(context, R.string.content_tip_attention_success);
				}
				leftDrawable = context.getResources().getDrawable(R.drawable.icon_liveover_attationed);
				leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
				finishLiveAttentionTv.setCompoundDrawables(leftDrawable, null, null, null);
				finishLiveAttentionTv.setText("已关注");
				Intent intent = new Intent();
				intent.putExtra("intent_attention", liveDetail.uid);
				intent.setAction("intent_attention_extra");
				// Sent so other screens can update; this activity also listens for this action in
				// getReceiverActions.
				currentActivity.sendBroadcast(intent);
				break;
			case REQUEST_COLLECT_ERROR:
				break;
			case REQUEST_HEART:
				BaseBean beanForHeart = BaseBean.parser(result);
				if (beanForHeart != null && beanForHeart.getStatus().equals("0")) {
					// On success only the confirmed batch is removed, so taps made during the
					// request stay pending.
					pendingHeartCount -= sentHeartCount;
					sentHeartCount = 0;
				}
				break;
			case REQUEST_ATTENTION_DELETE:
				if (net == null || net.status != 0) {
					break;
				}
				AttentionBlackDao.deleteAttention(liveDetail.uid);
				if (attentAnchorButton.getVisibility() == View.GONE) {
					attentAnchorButton.setVisibility(View.VISIBLE);
					ToastUtils.showSuccessToast(context, R.string.content_tip_attention_cannel_success);
				}
				leftDrawable = context.getResources().getDrawable(R.drawable.icon_liveover_attation);
				leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
				finishLiveAttentionTv.setCompoundDrawables(leftDrawable, null, null, null);
				finishLiveAttentionTv.setText("关注");
				intent = new Intent();
				intent.putExtra("intent_attention", liveDetail.uid);
				intent.setAction("intent_attention_extra");
				currentActivity.sendBroadcast(intent);
				break;
		}
	}

	@Override
	public void onSuccess(int what, InputStream result, HashMap<String, String> headers, boolean isCache) {

	}

	@Override
	public void onError(int what, int error, String msg) {
		// The same toast is shown for every request code; no state is rolled back.
		ToastUtils.showToast(context, R.string.content_tip_net_error);
	}

	/**
	 * Hides the badge at 0 and shows the number otherwise.
	 */
	private void updateCommentCount(int commentCount) {
		if (commentCount == 0) {
			goodsListNumTv.setVisibility(View.GONE);
		} else {
			goodsListNumTv.setText("" + commentCount);
			goodsListNumTv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fills the anchor header from liveDetail and seeds zambiaCount from the server's praise
	 * count.
	 */
	private void onStyleClick() {
		anchorNickTv.setText(liveDetail.nickname);
		// The location row is hidden when the location is null or equal to the literal compared
		// here.
		if (liveDetail.location == null || liveDetail.location.equals("示例星球")) {
			anchorLocationIcon.setVisibility(View.GONE);
			anchorLocationTv.setVisibility(View.GONE);
		} else {
			anchorLocationIcon.setVisibility(View.VISIBLE);
			anchorLocationTv.setVisibility(View.VISIBLE);
			anchorLocationTv.setText(liveDetail.location);
		}
		// The follow button is hidden when the anchor is already followed or is the logged-in
		// user.
		if (AttentionBlackDao.isAttention(liveDetail.uid) || KLApplication.getAdminUser().uid.equals(liveDetail.uid)) {
			attentAnchorButton.setVisibility(View.GONE);
		} else {
			attentAnchorButton.setVisibility(View.VISIBLE);
		}
		// headUrl is always prefixed with imageBaseUrl before being passed to ImageUrlHelper.
		String headImage = ImageUrlHelper.getInstance().getImageUrl(imageBaseUrl + liveDetail.headUrl);
		org.kymjs.kjframe.b_2.b().b(anchorIcon, headImage, R.drawable.avatar_shequ_left_unlogin, R.drawable.avatar_shequ_left_unlogin);
		userViewNumTv.setText(liveDetail.watchCount + "");
		zambiaCount = liveDetail.praise;
		zambiaTv.setText(TimeFormatter.formatCount(zambiaCount));
	}

	/**
	 * Opens the anchor card for the given value, passed under the user-id key with type 0.
	 */
	public void showAnchorInfo(String uid) {
		anchorInfoDialog = new AnchorInfoDialogFragment();
		Bundle b = new Bundle();
		b.putString("bundle_extra_userid", uid);
		b.putInt("bundle_extra_type", 0);
		anchorInfoDialog.setBundle(b);
		anchorInfoDialog.show(getFragmentManager(), LOG_TAG);
	}

	private void startPlayVideo() {
		try {
			// Plays only when there is a URL and a player; otherwise a warning dialog sends the
			// user back.
			if (!Ex.String().isEmpty(videoUrl) && mediaPlayer != null) {
				// On Wi-Fi, preparation starts right away; the preparedListener then starts
				// playback.
				if (ActivityUtils.isWifiConnected(context)) {
					mediaPlayer.setDataSource(videoUrl);
					mediaPlayer.prepareAsync();
				} else {
					KLDialog.getInstance(currentActivity).showSelectDialog(Ex.Android(context).string(R.string.content_tip_play_2g_3g_is), Ex
							.Android(context).string(R.string
							.layout_continue), Ex.Android(context).string(R.string.layout_cannel), new KLDialogCallback() {
						@Override
						public void onDialogButtonClick(int btn) {
							KLDialog.getInstance(currentActivity).dismissDialog();
							// Confirming on a non-Wi-Fi network prepares the same URL; cancelling
							// closes the activity.
							if (btn == KLDialogCallback.CONFIRM) {
								try {
									mediaPlayer.setDataSource(videoUrl);
									mediaPlayer.prepareAsync();
								} catch (IOException e) {
									e.printStackTrace();
									ToastUtils.showToast(context, R.string.content_tip_play_error);
								}
							}
							if (btn == KLDialogCallback.CANCEL) {
								finish();
							}
						}
					});
				}
			} else {
				// The dialog is skipped while finishing, which avoids showing a dialog over a
				// closing window.
				if (!isFinishing()) {
					KLDialog.getInstance(currentActivity).showTitleAttentionedDialog(Ex.Android(context).string(R.string.layout_warm_titile), Ex
							.Android(context).string(R.string.content_tip_play_error), "OK", new KLDialogCallback() {
						@Override
						public void onDialogButtonClick(int btn) {
							KLDialog.getInstance(currentActivity).dismissDialog();
							onBackPressed();
						}
					});
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			ToastUtils.showToast(context, R.string.content_tip_play_error);
		}
	}


	/**
	 * Swaps the player layout for the finish screen and closes the keyboard. It is called only
	 * from the reload after completion.
	 */
	public void registerReceivers() {
		bindFinishView();
		playVideoCloseIv.setVisibility(View.GONE);
		playVideoLayout.setVisibility(View.GONE);
		finishLiveLayout.setVisibility(View.VISIBLE);
		ActivityUtils.closeInputWindow(context);
		ActivityUtils.hideSoftInput(context);
	}

	private void bindFinishView() {
		//require data  : duration / zambia / number  of person of watch / number of comment in video / number of product add in shoppcar / is  add attention
		// /collected
		finishLiveTimeTv.setText(TimeFormatter.getInstance().formatDuration(liveDurationSeconds * 1000));
		finishLiveZambiasTv.setText(TimeFormatter.formatCount(zambiaCount));
		finishLiveViewsTv.setText(liveDetail.watchCount + "");
		finishLiveCommentTv.setText(liveDetail.commentCount + "");
		finishLiveAddCarTv.setText(liveDetail.zcCount + "");
		Drawable leftDrawable;
		if (!AttentionBlackDao.isAttention(liveDetail.uid)) {
			leftDrawable = context.getResources().getDrawable(R.drawable.icon_liveover_attation);
			finishLiveAttentionTv.setText("关注");
		} else {
			leftDrawable = context.getResources().getDrawable(R.drawable.icon_liveover_attationed);
			finishLiveAttentionTv.setText("已关注");
		}
		leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
		finishLiveAttentionTv.setCompoundDrawables(leftDrawable, null, null, null);

		Drawable leftDrawable2;
		// The collect label follows liveDetail.isCollected from the reloaded detail: 0 shows the
		// uncollected icon and text.
		if (liveDetail.isCollected == 0) {
			leftDrawable2 = context.getResources().getDrawable(R.drawable.icon_liveover_collection);
			finishLiveCollectionTv.setText("收藏");
		} else {
			leftDrawable2 = context.getResources().getDrawable(R.drawable.icon_liveover_collectioned);
			finishLiveCollectionTv.setText("已收藏");
		}
		leftDrawable2.setBounds(0, 0, leftDrawable2.getMinimumWidth(), leftDrawable2.getMinimumHeight());
		finishLiveCollectionTv.setCompoundDrawables(leftDrawable2, null, null, null);
	}


	/**
	 * Moves the seek bar and time text, then reschedules itself for one second later. It returns
	 * the position in ms, or -1 without a player.
	 */
	public int updateProgress(int progress) {
		if (mediaPlayer == null) {
			return -1;
		}

		// A positive progress (from a user seek) is shown at once instead of the player position,
		// which may still show the old point.
		long position = progress > 0 ? progress : mediaPlayer.getCurrentPosition();
		long duration = mediaPlayer.getDuration();
		// The first tick after the detail arrives converts the duration to seconds and uploads it
		// once; 125400 ms becomes 125 s.
		if (needUpdateDuration && liveDetail != null) {
			liveDurationSeconds = duration / 1000;
			requestWithOptions("http://app.liveshop.example/JSLive/updateVideoDuration.do", REQUEST_UPDATE_DURATION, false, 102, false);
			needUpdateDuration = false;
		}
		// The seek bar range is in milliseconds, the same unit that seekTo receives in
		// onStopTrackingTouch.
		videoSeekBar.setMax((int) duration);
		videoSeekBar.setProgress((int) position);

		if (position >= 0) {
			String timeStr = Strings.formatTime(position) + "/" + Strings.formatTime(duration);
			playTimeTv.setText(timeStr);
		}

		if (handler2 != null) {
			// Pending ticks are removed before a new one is posted, so seeks and prepare calls
			// never leave two tick chains running.
			handler2.removeMessages(MSG_UPDATE_PROGRESS);
			handler2.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
		}
		return (int) position;
	}

	/**
	 * Once prepared, the size is recorded for the size-changed check, playback starts and the tick
	 * chain begins.
	 */
	private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
		public void onPrepared(IMediaPlayer mp) {
			if (mediaPlayer != null) {
				videoWidth = mediaPlayer.getVideoWidth();
				videoHeight = mediaPlayer.getVideoHeight();
				mediaPlayer.setVideoScalingMode(2);
				mediaPlayer.start();
				playImageView.setImageResource(R.drawable.btn_pause);
				updateProgress(0);
			}
		}
	};

	private IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
		public void onBufferingUpdate(IMediaPlayer mp, int percent) {
			if (mediaPlayer != null) {
				// Buffered percent is mapped onto the millisecond range: duration 120000 and 25 %
				// give a secondary progress of 30000.
				long position = mediaPlayer.getDuration() * percent / 100;
				videoSeekBar.setSecondaryProgress((int) position);
			}
		}
	};


	private IMediaPlayer.OnSeekCompleteListener seekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
		public void onSeekComplete(IMediaPlayer mp) {
			Log.e(LOG_TAG, "onSeekComplete...............");
		}
	};

	private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(IMediaPlayer mp) {
			// reload the detail to show the finish layout, unless playback failed or the network is gone
			if (ActivityUtils.isNetworkAvailable(context) && !hasPlayError) {
				netErrorView.setVisibility(View.GONE);
				isReloadingDetail = 1;
				requestWithOptions("http://app.liveshop.example/JSLive/detail2.do", REQUEST_DETAIL, false, 102, false);
			} else {
				// Otherwise the player is paused, the error flag is reset for the next attempt,
				// and the retry view is shown.
				mediaPlayer.pause();
				hasPlayError = false;
				netErrorView.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Last position chosen by dragging; only user drags update it, so progress ticks do not
	 * overwrite it.
	 */
	int seekProgress = 0;
	//当进度条改变时候的逻辑
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (fromUser) {
				seekProgress = progress;
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// The seek happens when the finger lifts, not during the drag. A seek to 0 makes
			// updateProgress read the player position instead.
			if (mediaPlayer != null) {
				mediaPlayer.seekTo(seekProgress);
				updateProgress(seekProgress);
			}
		}
	};

	private IMediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
			// Before onPrepared both sizes are zero and the event is ignored; after it, a real
			// change stores the new size and applies the scaling mode again.
			if (videoWidth > 0 && videoHeight > 0) {
				if (width != videoWidth || height != videoHeight) {
					videoWidth = mp.getVideoWidth();
					videoHeight = mp.getVideoHeight();
					if (mediaPlayer != null)
						mediaPlayer.setVideoScalingMode(2);
				}
			}
		}
	};

	private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(IMediaPlayer mp, int what, int extra) {
			// report the playback error to the server
			hasPlayError = true;
			errorMessage = "文件或网络相关问题错误,extra:" + extra;
			errorCode = what;
			requestWithOptions("http://app.liveshop.example/JSLive/collectError.do", REQUEST_COLLECT_ERROR, false, 103, false);
			Log.e(LOG_TAG, "OnErrorListener, Error:" + what + ",extra:" + extra);
			return false;
		}
	};

	public IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(IMediaPlayer mp, int what, int extra) {
			Log.e(LOG_TAG, "onInfo, what:" + what + ",extra:" + extra);
			switch (what) {
				// The loading spinner stays until the first video frame renders; other info codes
				// are only logged.
				case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
					spinKitLayout.setVisibility(View.GONE);
					break;
				default:
					break;
			}
			return false;
		}
	};


	private void initLeadView() {
		// The guide overlay shows until the first touch on it, which stores a flag so it never
		// shows again.
		if (Ex.Perference(context).getBoolean("config_pre_tag_app_is_once_see_live")) {
			videoLeadLayout.setVisibility(View.GONE);
		} else {
			ToastUtils.showToast(context, R.string.context_toast_show);
			videoLeadLayout.setVisibility(View.VISIBLE);
		}
		videoLeadLayout.setOnTouchListener(new View.OnTouchListener() {//点击开始
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				videoLeadLayout.setVisibility(View.GONE);
				Ex.Perference(context).putBoolean("config_pre_tag_app_is_once_see_live", true);
				return true;
			}
		});
	}

	private GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			Log.d(LOG_TAG, "onSingleTapConfirmed 单击！");
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			Log.d(LOG_TAG, "onDoubleTap 双击！");
			return super.onDoubleTap(e);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			Log.d(LOG_TAG, "onLongPress 长按！");
			super.onLongPress(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Only vertical raw positions are compared, despite the names. Both ends of the fling
			// must lie between the top of the viewer count and the top of the comment list.
			float startX = e1.getRawY();
			float endX = e2.getRawY();
			int[] commentListLocation = new int[2];
			userViewNumTv.getLocationOnScreen(commentListLocation);
			int headerViewY1 = commentListLocation[1];
			int[] pics = new int[2];
			commentListView.getLocationOnScreen(pics);
			int commentListY1 = pics[1];
			if (startX < headerViewY1 || endX < headerViewY1) {
				return super.onFling(e1, e2, velocityX, velocityY);
			}

			if (startX > commentListY1 || endX > commentListY1) {
				return super.onFling(e1, e2, velocityX, velocityY);
			}
			// A right fling hides the player controls with a slide-out; a left fling brings them
			// back. isPlayLayoutHidden blocks repeats in the same direction.
			switch (CommonUtil.getSwipeDirection(e1, e2)) {
				case CommonUtil.SWIPE_RIGHT:
					if (isPlayLayoutHidden) {
						return super.onFling(e1, e2, velocityX, velocityY);
					}
					isPlayLayoutHidden = true;
					playVideoLayout.setVisibility(View.GONE);
					playVideoLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.view_out_toright_animation));
					break;
				case CommonUtil.SWIPE_LEFT:
					if (!isPlayLayoutHidden) {
						return super.onFling(e1, e2, velocityX, velocityY);
					}
					isPlayLayoutHidden = false;
					playVideoLayout.setVisibility(View.VISIBLE);
					playVideoLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.view_in_from_right_animation));
					break;
			}
			return super.onFling(e1, e2, velocityX, velocityY);

		}
	});

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch passes through the gesture detector first; the event goes on to normal
		// dispatch only when the detector does not report it handled.
		boolean b = gestureDetector.onTouchEvent(ev);
		if (b) {
			return true;
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Share results that come back through activity results are forwarded to the share
		// library.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected String getPageName() {
		return "mobileLived";
	}
}
