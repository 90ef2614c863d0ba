/*
 * Runs the anchor side of a live shopping broadcast. It reads stream and chat-room settings from
 * the launching intent, configures a KSYStreamer camera push, and drives the rest of the page
 * through the shared handler in handleLiveMessage. Streamer callbacks carry the stream from
 * startup to living, start the chronometer and a five-second heartbeat, and on errors switch
 * encoder or run a bounded reconnect loop. Likes are batched for three seconds before going to the
 * chat room and the server, while chat-room messages update comments, likes and viewers. onStart
 * builds each request's parameters from fields set just before it is issued, and finishLive tears
 * the stream down once and shows the summary page.
 */
package com.dalbero.app.ui.live;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbero.app.R;
import com.dalbero.app.event.FinishEvent;
import com.dalbero.app.base.KLiveBaseActivity;
import com.dalbero.app.callback.KeyboardStatusCallback;
import com.dalbero.app.callback.LiveCommentNickCallback;
import com.dalbero.app.callback.LiveGoodsDialogClickCallBack;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.live.adapter.JSVideoCommentAdapter;
import com.dalbero.app.ui.live.adapter.LoadLiveAdapter;
import com.dalbero.app.ui.live.bean.LiveCommentListBean;
import com.dalbero.app.ui.live.bean.UnCloseLiveBean;
import com.dalbero.app.ui.live.giftanimation.BarrageLayout;
import com.dalbero.app.ui.live.giftanimation.FavorLayout;
import com.dalbero.app.ui.live.giftanimation.GiftControlLayout;
import com.dalbero.app.util.ActivityHelper;
import com.dalbero.app.util.CommonUtil;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.util.KeyboardAdjuster;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.widget.KLRelativeLayout;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.EventBusUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterBase;
import com.ksyun.media.streamer.kit.KSYStreamer;
import com.makeramen.roundedimageview.RoundedImageView;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 开启直播
 */
public class NCameraActivity extends KLiveBaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener,
		KeyboardStatusCallback, LiveCommentNickCallback, LiveGoodsDialogClickCallBack, ExNetIble, ExReceiverIble {
	/**
	 * Request code used for the camera, audio and storage permission request;
	 * onRequestPermissionsResult matches on it.
	 */
	private static final int PERMISSION_REQUEST_CODE = 1;

	public static final String EXTRA_LIVE_URL = "extra_bundle_live_url";
	public static final String EXTRA_LIVE_VIDEOID = "extra_bundle_live_videoid";
	public static final String EXTRA_LIVE_LOCATION = "extra_bundle_live_location";
	public static final String EXTRA_LIVE_FRONT_CAMERA = "extra_bundle_live_isfrontcamera";
	public static final String EXTRA_LIVE_LANDSCAPE = "extra_bundle_live_landscape";
	public static final String EXTRA_LIVE_BEAUTY = "extra_bundle_live_isbeauty";
	public static final String EXTRA_LIVE_GROUP_ID = "extra_bundle_live_groupid";
	public static final String EXTRA_UNCLOSE_LIVE = "extra_bundle_unclose_live";
	public static final String EXTRA_PRODUCT_NUM = "extra_bundle_product_num";

	// Handler 消息
	public static final int MSG_LIVE_HEARTBEAT = 1004;
	public static final int MSG_RECONNECT = 1006;
	public static final int MSG_HIDE_LOADING = 1007;

	// 流的状态
	public static final int STATE_INIT = 0;
	public static final int STATE_STARTING = 1;
	public static final int STATE_LIVING = 2;
	public static final int STATE_FINISHED = 3;

	/**
	 * Request codes passed to requestWithOptions; onStart maps each to a parameter builder, and
	 * onSuccess and onError branch on the same codes.
	 */
	public static final int REQUEST_SEND_HEART = 1;
	public static final int REQUEST_ADD_COMMENT = 2;
	public static final int REQUEST_CLOSE_LIVE = 3;
	public static final int REQUEST_HEARTBEAT = 4;
	public static final int REQUEST_UPDATE_DURATION = 5;
	public static final int REQUEST_COLLECT_ERROR = 6;
	public static final int REQUEST_UNPUBLISH = 7;
	public static final int REQUEST_PUSH_SUCCESS = 8;
	public static final int REQUEST_UPLOAD_SIZE = 11;

	static final String LOG_TAG = NCameraActivity.class.getSimpleName();

	@ViewInject(R.id.man)
	private RelativeLayout rootLayout;

	@ViewInject(R.id.camera_preview)
	private GLSurfaceView cameraPreview;

	// 创建聊天室未完成，显示创建直播间页面loading
	@ViewInject(R.id.create_live_loading_layout)
	private RelativeLayout loadingLayout;
	@ViewInject(R.id.loading_listview)
	private ListView loadingListView;

	// 主播信息
	@ViewInject(R.id.anchor_icon)
	private RoundedImageView anchorIcon;
	@ViewInject(R.id.is_vip)
	private ImageView vipIcon;
	@ViewInject(R.id.anchor_nick)
	private EmojiconTextView anchorNick;
	@ViewInject(R.id.anthor_location_icon)
	private ImageView locationIcon;
	@ViewInject(R.id.anthor_location_tv)
	private TextView locationText;
	@ViewInject(R.id.user_view_num_tv)
	TextView viewNumText;

	// 直播过程界面
	@ViewInject(R.id.chronometer)
	Chronometer liveChronometer;
	@ViewInject(R.id.live_land_close_iv)
	private ImageView landCloseIcon;
	@ViewInject(R.id.finsih_live_close_iv)
	private ImageView finishCloseIcon;
	@ViewInject(R.id.live_land_change_camera_iv)
	private ImageView changeCameraIcon;
	@ViewInject(R.id.live_land_flash_iv)
	private ImageView flashIcon;
	@ViewInject(R.id.live_land_beauty_iv)
	private ImageView beautyIcon;
	@ViewInject(R.id.live_land_favorlayout)
	private FavorLayout favorLayout;
	@ViewInject(R.id.finish_live_ll)
	private LinearLayout finishLayout;
	@ViewInject(R.id.live_land_ll)
	KLRelativeLayout landLayout;
	@ViewInject(R.id.barrage_layout)
	private BarrageLayout barrageLayout;
	// 评论列表
	@ViewInject(R.id.play_video_listview)
	XListView commentListView;
	@ViewInject(R.id.image_newComment)
	ImageView newCommentIcon;
	// 底部按钮
	@ViewInject(R.id.bottom_icons_layout)
	private RelativeLayout bottomIconsLayout;
	@ViewInject(R.id.video_play_share_iv)
	private ImageView shareIcon;
	@ViewInject(R.id.video_play_goodslist_iv)
	private ImageView goodsListIcon;
	@ViewInject(R.id.video_play_goodslist_num)
	private TextView goodsNumText;
	@ViewInject(R.id.video_play_comment_iv)
	private ImageView commentIcon;
	@ViewInject(R.id.video_play_zambia_tv)
	private TextView zambiaText;
	@ViewInject(R.id.gap_layout1)
	private LinearLayout gapLayout1;
	@ViewInject(R.id.gap_layout2)
	private LinearLayout gapLayout2;

	// 结束页面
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
	@ViewInject(R.id.finish_live_order_tv)
	private TextView finishOrderText;
	@ViewInject(R.id.finsih_live_return_btn)
	private LinearLayout returnButton;

	@ViewInject(R.id.public_send_live_comment_layout)
	private RelativeLayout sendCommentLayout;
	@ViewInject(R.id.public_live_comment_content_edit)
	private EmojiconEditText commentEdit;
	@ViewInject(R.id.public_send_live_comment_tv)
	private TextView sendCommentText;

	// 礼物动画
	@ViewInject(R.id.live_gift_control_layout)
	private GiftControlLayout giftControlLayout;

	Context context;
	/**
	 * Created in initStreamer and released in onDestroy; onResume, finishLive, toggleBeauty and
	 * the handler cases call it directly, so they rely on initStreamer having run.
	 */
	KSYStreamer streamer;
	// 结束直播对话框
	private AlertDialog exitDialog;
	// 硬件编码错误
	private boolean hardEncodeError;
	// 软件编码错误
	private boolean softEncodeError;
	// 非法关闭返回数据
	private UnCloseLiveBean unCloseLive;
	// 爱心点赞
	private final int MSG_HEART_SEND = 1001;
	private final int MSG_FAVOR_ANIM = 1002;
	private String liveUrl = "";
	private String videoId = "";
	/**
	 * Last text accepted by sendComment; onStart reads it for REQUEST_ADD_COMMENT, which is issued
	 * later when the own-comment message comes back as MSG_OWN_COMMENT.
	 */
	private String commentText = "";
	// 直播时长
	private String liveDuration = "";
	// 直播所在地址
	private String location = "";
	/**
	 * Start time in seconds of an unclosed live being resumed, multiplied by 1000 against
	 * System.currentTimeMillis in the push-success callback; 0 means a fresh broadcast whose
	 * chronometer starts at zero.
	 */
	long liveStartTime = 0;

	private boolean frontCamera = true;
	private boolean torchOn = false;
	/**
	 * Means "apply beauty on the next toggleBeauty call": toggleBeauty applies the current value
	 * and then inverts it, so after initStreamer's call it holds the opposite of what is on
	 * screen.
	 */
	private boolean beautyEnabled = true;
	private boolean landscape = false;
	/**
	 * Used for both preview and target resolution; an unclosed live overwrites it with its stored
	 * clarity.
	 */
	private int resolution = 1;
	/**
	 * Set in onPause and cleared in onResume; MSG_RECONNECT does nothing while it is true, which
	 * stops the reconnect chain until onResume reschedules it.
	 */
	private boolean paused = false;
	/**
	 * After one refusal, startPreviewIfPermitted only toasts instead of asking again.
	 */
	private boolean permissionDenied = false;
	//断网自动重连标志
	boolean reconnecting;
	// 网络错误预警
	private boolean netErrorShown;
	// 横屏布局隐藏标志
	boolean landHidden;
	// 所获得的心数
	private int zambiaCount = 0;
	//待发送的爱心
	private int pendingHeart = 0;
	//是否调度爱心，若同时压入多条，只会延迟发送一次
	private boolean heartScheduled = true;
	//发送爱心数目
	private int sentHeart = 0;
	//重连延迟
	private int reconnectDelay = 5000;
	// 观看人数
	private int viewCount = 0;
	/**
	 * The first MSG_HEART received is dropped without being counted or animated.
	 */
	private boolean firstHeartIgnored = true;
	// 创建聊天室数据
	List<String> loadingSteps = new ArrayList<>();
	/**
	 * Adapter over loadingSteps; every append to that list is followed by notifyDataSetChanged so
	 * the loading screen shows the new row.
	 */
	LoadLiveAdapter loadAdapter;
	// 图片外链
	private String imageBaseUrl = "http://res.liveshop.example/";
	// 推流状态
	int liveState = STATE_LIVING;
	// 重连次数
	int reconnectCount = 0;
	// 心跳请求失败次数
	private int errorCount = 0;
	//已上传数据大小 KB
	private int uploadedKBytes;
	// 错误信息
	String errorMessage;
	// 错误码
	int errorWhat;
	// 购物车商品数量
	private int goodsNum = 0;
	// 评论列表
	JSVideoCommentAdapter commentAdapter;
	// 匿名评论
	private boolean anonymousComment = false;
	// 是否位于列表最底部
	boolean atBottom = true;
	// 主播信息弹出层
	private AnchorInfoDialogFragment anchorInfoDialog;
	// 商品弹框
	private LiveGoodsDialogFragment goodsDialog;
	private GoodsAttrDialogFragment goodsAttrDialog;
	/**
	 * Holds a single key, "localGoodNum", with the last goods count reported; it stays empty until
	 * updateGoodsNum's first call, which initData makes with the starting count.
	 */
	private Map<String, Integer> goodNumMap = new HashMap<>();
	// 群组id
	protected String groupId = "";

	@Override
	protected int getLayoutId() {
		// The keep-screen-on flag is set while the layout id is requested, so the display stays
		// lit for the whole broadcast.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		return R.layout.activity_ncamera;
	}

	@Override
	protected void initView() {
		context = this;
		setIbles(this, this);
		ActivityHelper.attach(this, this);
		KeyboardAdjuster.attachKeyboardAdjuster(rootLayout, sendCommentLayout);

		Intent intent = getIntent();
		if (intent != null) {
			//开启直播
			if (intent.hasExtra(EXTRA_LIVE_URL)) {
				liveUrl = intent.getStringExtra(EXTRA_LIVE_URL);
				videoId = intent.getStringExtra(EXTRA_LIVE_VIDEOID);
				location = intent.getStringExtra(EXTRA_LIVE_LOCATION);
				beautyEnabled = intent.getBooleanExtra(EXTRA_LIVE_BEAUTY, true);
				frontCamera = intent.getBooleanExtra(EXTRA_LIVE_FRONT_CAMERA, true);
				groupId = intent.getStringExtra(EXTRA_LIVE_GROUP_ID);
				goodsNum = intent.getIntExtra(EXTRA_PRODUCT_NUM, 0);
			}
			// When both extras are present this block runs second and its values win; it restores
			// a broadcast left open, including viewers, likes, start time, resolution and goods
			// count.
			if (intent.hasExtra(EXTRA_UNCLOSE_LIVE)) {
				unCloseLive = (UnCloseLiveBean) intent.getSerializableExtra(EXTRA_UNCLOSE_LIVE);
				unCloseLive.dealNull();
				liveUrl = unCloseLive.pushUrl;
				videoId = unCloseLive.videoId;
				groupId = unCloseLive.groupId;
				resolution = unCloseLive.videoClarity;
				viewCount = unCloseLive.watchCount;
				zambiaCount = unCloseLive.praise;
				location = unCloseLive.location;
				liveStartTime = unCloseLive.createTime;
				if (unCloseLive.products != null) {
					goodsNum = unCloseLive.products.size();
				} else {
					goodsNum = 0;
				}
			}
		}

		// With no push URL from either extra nothing can be streamed, so the page shows a toast
		// and closes.
		if (Ex.String().isEmpty(liveUrl)) {
			ToastUtils.show(context, "直播开启失败，请重试");
			finish();
		}
	}

	@Override
	protected void initData() {
		// Builds loadAdapter, which the streamer callbacks later append result rows to.
		initLoadingSteps();
		landCloseIcon.setOnClickListener(this);
		anchorIcon.setOnClickListener(this);
		changeCameraIcon.setOnClickListener(this);
		beautyIcon.setOnClickListener(this);
		flashIcon.setOnClickListener(this);
		zambiaText.setOnClickListener(this);
		finishCloseIcon.setOnClickListener(this);
		sendCommentText.setOnClickListener(this);
		returnButton.setOnClickListener(this);
		shareIcon.setOnClickListener(this);
		goodsListIcon.setOnClickListener(this);
		commentIcon.setOnClickListener(this);
		gapLayout1.setOnClickListener(this);
		gapLayout2.setOnClickListener(this);
		giftControlLayout.setOnClickListener(this);
		newCommentIcon.setOnClickListener(this);
		commentEdit.setOnKeyListener(this);
		// Counters start from the unclosed live's values, or zero for a fresh broadcast.
		zambiaText.setText(TimeFormatter.formatCount(zambiaCount));
		viewNumText.setText(viewCount + "");
		// This first call seeds goodNumMap with the starting count and shows the badge when it is
		// nonzero.
		showGoodsNum(updateGoodsNum(goodsNum));
		refreshAnchorInfo();

		// 评论列表
		commentAdapter = new JSVideoCommentAdapter(context, new ArrayList<LiveCommentListBean>(), this, commentListView);
		commentListView.setAdapter(commentAdapter);
		commentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The list counts as at the bottom when the last visible position and the adapter
				// count differ by exactly one, e.g. 20 comments with position 19 or 21 visible;
				// reaching it also hides the new-comment hint.
				if (Math.abs(view.getLastVisiblePosition() - commentAdapter.getCount()) == 1) {
					atBottom = true;
					newCommentIcon.setVisibility(View.GONE);
				} else {
					atBottom = false;
				}
				switch (scrollState) {
					case SCROLL_STATE_IDLE:
						break;
					case SCROLL_STATE_TOUCH_SCROLL:
						break;
					case SCROLL_STATE_FLING:
						break;
					default:
						break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		// 访问环信接口
		if (!TextUtils.isEmpty(groupId)) {
			joinChatRoom(groupId);
		} else {
			ToastUtils.show(context, "聊天室初始化失败");
		}
	}

	@Override
	protected void initStreamer() {
		streamer = new KSYStreamer(this);
		streamer.setUrl(liveUrl);
		// Preview and encoded frame rates are both 15 fps; audio is pushed at 48 kbps and 44.1 kHz
		// with local monitoring off.
		streamer.setPreviewFps(15);
		streamer.setTargetFps(15);
		streamer.setVideoKBitrate(500, 700, 200);
		streamer.setAudioKBitrate(48);
		streamer.setAudioSampleRate(44100);

		streamer.setAudioOnly(false);
		streamer.setEnableAudioPreview(false);
		streamer.setPreviewResolution(resolution);
		streamer.setTargetResolution(resolution);
		// Starts in mode 3, which fallbackEncodeMethod's log messages label as the software
		// encoder; encoder errors later move it to another mode.
		streamer.setEncodeMethod(3);
		// Landscape rotates frames by 90 degrees and locks the screen orientation to match.
		streamer.setRotateDegrees(landscape ? 90 : 0);
		if (landscape) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		streamer.setDisplayPreview(cameraPreview);
		streamer.setFrontCameraMirror(false);
		//---------------回调-------
		streamer.setOnInfoListener(streamInfoListener);
		streamer.setOnErrorListener(streamErrorListener);
		// Applies the intent's beauty choice and inverts the flag, so the first tap on the beauty
		// icon switches to the other state.
		toggleBeauty();
		// Only a back-camera start changes facing here, and it also reveals the flash button.
		if (!frontCamera) {
			streamer.setCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
			flashIcon.setVisibility(View.VISIBLE);
		}
		LogUtils.debug("金山推流sdk版本", streamer.getVersion());
	}

	@Override
	public void onClick(View view) {
		// Like taps skip the fast-click guard so rapid tapping counts every like; any other click
		// that the guard reports as too fast is rejected with a toast.
		switch (view.getId()) {
			case R.id.live_land_ll:
			case R.id.video_play_zambia_tv:
			case R.id.live_gift_control_layout:
			case R.id.gap_layout1:
			case R.id.gap_layout2:
				break;
			default:
				if (TimeFormatter.getInstance().isFastClick()) {
					ToastUtils.show(context, Ex.Android(context).string(R.string.content_tip_is_fast));
					return;
				}
		}
		// Every click except the send button hides the keyboard; sendComment hides it itself after
		// a valid send.
		if (view.getId() != R.id.public_send_live_comment_tv) {
			ActivityUtils.hideKeyboard(context);
		}
		switch (view.getId()) {
			case R.id.live_land_flash_iv:
				toggleFlash();
				break;
			case R.id.live_land_change_camera_iv:
				switchCamera();
				break;
			case R.id.live_land_close_iv:
				showExitDialog();
				break;
			case R.id.finsih_live_close_iv:
				finish();
				break;
			case R.id.finsih_live_return_btn:
				// onBackPressed then closes this page only if liveState is no longer STATE_LIVING;
				// otherwise it shows the exit dialog.
				Intent intent = new Intent(context, NVideoPlayerBackActivity.class);
				intent.putExtra("videoId", videoId);
				startActivity(intent);
				onBackPressed();
				break;
			// 头像
			case R.id.anchor_icon:
				onNickSelected(KLApplication.getAdminUser().uid);
				break;
			case R.id.live_land_beauty_iv:
				toggleBeauty();
				break;
			//新评论
			case R.id.image_newComment:
				commentListView.setSelection(commentAdapter.getCount() - 1);
				newCommentIcon.setVisibility(View.GONE);
				break;
			case R.id.video_play_share_iv:
				ToastUtils.show(context, "该功能暂时限用！");
				break;
			// 查看商品
			case R.id.video_play_goodslist_iv:
				// Opening the goods list clears the badge, and updateGoodsNum then counts only
				// changes reported after this point.
				goodsNum = 0;
				showGoodsNum(goodsNum);
				goodsDialog = new LiveGoodsDialogFragment();
				Intent intent1 = new Intent();
				intent1.putExtra(LiveGoodsDialogFragment.EXTRA_INTENT_VIDEO_ID, videoId);
				goodsDialog.setData(intent1, this);
				goodsDialog.show(getFragmentManager(), LOG_TAG);
				break;
			// 发送评论
			case R.id.video_play_comment_iv:
				sendCommentLayout.setVisibility(View.VISIBLE);
				commentEdit.requestFocus();
				bottomIconsLayout.setVisibility(View.INVISIBLE);
				ActivityUtils.showKeyboard(context);
				break;
			// 赞
			case R.id.video_play_zambia_tv:
			case R.id.live_gift_control_layout:
			case R.id.gap_layout1:
			case R.id.gap_layout2:
				// The first tap in a window clears heartScheduled and schedules MSG_HEART_SEND
				// three seconds out; later taps only raise pendingHeart, so seven taps within
				// three seconds produce one send of seven.
				favorLayout.addHeart();
				zambiaCount++;
				pendingHeart++;
				zambiaText.setText(TimeFormatter.formatCount(zambiaCount));
				if (heartScheduled) {
					heartScheduled = false;
					handler.sendEmptyMessageDelayed(MSG_HEART_SEND, 3 * 1000);
				}
				break;
			// 退出取消
			case R.id.finsih_live_dialog_cancel_tv:
				if (exitDialog != null && exitDialog.isShowing()) {
					exitDialog.dismiss();
				}
				break;
			// 退出确认
			case R.id.finsih_live_dialog_over_tv:
				if (exitDialog != null && exitDialog.isShowing()) {
					exitDialog.dismiss();
				}
				finishLive();
				break;
			case R.id.public_send_live_comment_tv:
				sendComment();
				break;
			default:
				break;
		}
	}

	@Override
	public void onNickSelected(String userId) {
		showAnchorInfo(userId);
	}

	@Override
	public void onKeyboardStatusChanged(int keyboardStatus) {
		// Status 0 swaps the input row back out for the bottom icons; other values leave the
		// layout as it is.
		if (0 == keyboardStatus) {
			sendCommentLayout.setVisibility(View.GONE);
			bottomIconsLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void sendComment() {
		// The trimmed text must be non-empty and at most 30 characters; rejected text stays in the
		// edit box.
		commentText = commentEdit.getText().toString().trim();
		if (Ex.String().isEmpty(commentText)) {
			ToastUtils.show(context, Ex.Android(context).string(R.string.content_tip_not_empty_content));
		} else if (commentText.length() > 30) {
			ToastUtils.show(context, Ex.Android(context).string(R.string.content_tip_comment_length_more));
		} else {
			// The server copy is posted later by the MSG_OWN_COMMENT case, which reads
			// commentText.
			sendLiveComment(commentText, anonymousComment);
			// 清空内容。隐藏键盘
			commentEdit.setText("");
			ActivityUtils.hideKeyboard(context);
		}
	}

	/**
	 * 弹出商品详情
	 */
	@Override
	public void onGoodsDialogClick(Intent intent) {
		goodsAttrDialog = new GoodsAttrDialogFragment();
		goodsAttrDialog.setIntent(intent);
		goodsAttrDialog.show(getFragmentManager(), LOG_TAG);
	}

	@Override
	protected String[] getReceiverActions() {
		return new String[]{"broad_action_goods_num"};
	}

	@Override
	public void onReceiver(Intent intent) {
		String action = intent.getAction();
		Bundle bundle = intent.getExtras();
		// Only the goods-count action is handled; its count arrives as a string and is parsed
		// before being merged in updateGoodsNum.
		if (bundle != null && action != null && bundle != null) {
			if (action.equals("broad_action_goods_num")) {
				String goodsLiveId = bundle.getString("broad_content_goods_live");
				String goodsNum = bundle.getString("broad_content_goods_num");
				showGoodsNum(updateGoodsNum(Integer.parseInt(goodsNum)));
			}
		}
	}

	/**
	 * Converts the latest reported goods total into a badge count relative to the last total
	 * stored in goodNumMap. Example: start 5 (stored, badge 5); the user opens the list, so
	 * goodsNum is 0; a report of 8 gives 8 - 5 = 3; a report of 6 gives 3 - 2 = 1; a report of 2
	 * gives 1 - 4, clamped to 0. Every report after the first replaces the stored total.
	 */
	private int updateGoodsNum(int goodsNumNet) {
		if (goodNumMap.isEmpty()) {
			goodNumMap.put("localGoodNum", goodsNumNet);
			goodsNum = goodsNumNet;
		} else {
			if (goodsNum == 0) {
				// 本地为0，服务器数据小于本地（对应商品删除），记为0
				if (goodsNumNet > goodNumMap.get("localGoodNum")) {
					goodsNum = goodsNumNet - goodNumMap.get("localGoodNum");
				} else {
					goodsNum = 0;
				}
			} else {
				// 两种情况，一是网络数据小于本地数据，二是网络数据大于本地数据;
				if (goodsNumNet > goodNumMap.get("localGoodNum")) {
					goodsNum += Math.abs(goodsNumNet - goodNumMap.get("localGoodNum"));
				} else {
					goodsNum -= Math.abs(goodsNumNet - goodNumMap.get("localGoodNum"));
					if (goodsNum <= 0) {
						goodsNum = 0;
					}
				}
			}
			// 替换本地网络数
			goodNumMap.put("localGoodNum", goodsNumNet);
		}
		return goodsNum;
	}

	@Override
	public Map<String, String> onStart(int what) {
		Map<String, String> params;
		switch (what) {
			case REQUEST_SEND_HEART:
				params = MgrNet.getJinShanNet().buildVideoNumParams(context, videoId, pendingHeart);
				break;
			case REQUEST_ADD_COMMENT:
				params = MgrNet.getJinShanNet().buildVideoCommentParams(context, videoId, commentText, location);
				break;
			case REQUEST_CLOSE_LIVE:
				params = MgrNet.getJinShanNet().buildVideoIdParams(context, videoId);
				break;
			case REQUEST_HEARTBEAT:
				params = MgrNet.getJinShanNet().buildVideoCategoryParams(context, videoId, 1);
				break;
			case REQUEST_UPDATE_DURATION:
				params = MgrNet.getJinShanNet().buildDurationParams(context, videoId, liveDuration);
				break;
			case REQUEST_COLLECT_ERROR:
				// The error report carries the heartbeat failure count and the reconnect count as
				// strings.
				params = MgrNet.getJinShanNet().buildUploadResultParams(context, videoId, errorMessage, errorWhat, "" + errorCount, "" + reconnectCount);
				break;
			case REQUEST_UNPUBLISH:
				params = MgrNet.getJinShanNet().buildVideoIdParams(context, videoId);
				break;
			// 推流成功
			case REQUEST_PUSH_SUCCESS:
				params = MgrNet.getJinShanNet().buildPushClientParams(context, videoId);
				break;
			case REQUEST_UPLOAD_SIZE:
				params = MgrNet.getJinShanNet().buildVideoDataParams(context, videoId, uploadedKBytes);
				break;
			default:
				params = null;
				break;
		}
		return params;
	}

	@Override
	public Map<String, Object> onStartNetParam(int i) {
		return null;
	}

	@Override
	public void onSuccess(int what, String result, boolean isLoadedFromCache) {
		LogUtils.debug(LOG_TAG, " ====> result:{" + result + "}/what:{" + what + "}");
		if (Ex.String().isEmpty(result)) {
			ToastUtils.show(context, Ex.Android(context).string(R.string.content_tip_request_result_empty));
		} else {
			// An unparseable reply ends handling; a non-zero status is only logged here, and the
			// close and heartbeat cases below check it again.
			Result net = Ex.T().getString2Cls(result, Result.class);
			if (net == null || net.status != 0) {
				if (net == null) {
					LogUtils.debug(LOG_TAG, " ====> 操作失败：net == null");
					return;
				} else {
					LogUtils.debug(LOG_TAG, " ====> 操作失败：status:{" + net.status + "}" + "/message:{" + net.message + "}");
				}
			}
			switch (what) {
				case REQUEST_SEND_HEART:
					break;
				case REQUEST_ADD_COMMENT:
					break;
				//退出
				case REQUEST_CLOSE_LIVE:
					// The close reply supplies the cart and order totals shown on the summary
					// page.
					if (net.status == 0) {
						finishAddCarText.setText(net.zcCount + "");
						finishOrderText.setText(net.ddCount + "");
					} else {
						LogUtils.debug(net.message);
					}
					break;
				case REQUEST_UPDATE_DURATION:

					break;
				case REQUEST_HEARTBEAT:
					// A valid heartbeat clears the failure count; a rejected one ends the
					// broadcast through finishLive.
					if (net.status == 0) {
						if (errorCount != 0) {
							errorCount = 0;
						}
						LogUtils.debug("直播有效");
					} else {
						if (videoId != null) {
							finishLive();
						}
					}
					break;
				case REQUEST_COLLECT_ERROR:
					break;
			}
		}
	}

	@Override
	public void onSuccess(int i, InputStream inputStream, HashMap<String, String> hashMap, boolean b) {

	}

	@Override
	public void onError(int what, int i1, String s) {
		switch (what) {
			//重连失败不直接退出
			case REQUEST_HEARTBEAT:
				// Only heartbeat failures are counted; the fourth one (errorCount 4) reaches
				// checkNetError, and a later valid heartbeat resets the count.
				errorCount++;
				if (errorCount > 3) {
					checkNetError();
				}
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reopens the camera preview stopped in onPause, subject to permissions, then resumes the
		// streamer.
		startPreviewIfPermitted();
		streamer.onResume();
		paused = false;
		// MSG_RECONNECT is neither handled nor rescheduled while paused, so a reconnect that was
		// under way is restarted here after reconnectDelay.
		if (reconnecting) {
			handler.removeMessages(MSG_RECONNECT);
			handler.sendEmptyMessageDelayed(MSG_RECONNECT, reconnectDelay);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (streamer != null) {
			streamer.onPause();
			streamer.stopCameraPreview();
			paused = true;
		}
	}

	@Override
	public void onBackPressed() {
		// While living, back asks for confirmation; liveState starts as STATE_LIVING, so this also
		// holds before the first successful push.
		if (liveState != STATE_LIVING) {
			super.onBackPressed();
		} else {
			showExitDialog();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (streamer != null) {
			streamer.release();
		}
		if (exitDialog != null) {
			exitDialog.dismiss();
		}
	}

	/**
	 * 刷新主播信息
	 */
	private void refreshAnchorInfo() {
		anchorNick.setText(KLApplication.getAdminUser().userName);
		if (Ex.String().isEmpty(location)) {
			locationIcon.setVisibility(View.GONE);
			locationText.setVisibility(View.GONE);
		} else {
			locationIcon.setVisibility(View.VISIBLE);
			locationText.setVisibility(View.VISIBLE);
			locationText.setText(location);
		}
		// 头像
		String icon = ImageUrlHelper.getInstance().getImageUrl(imageBaseUrl + KLApplication.getAdminUser().userInfo.head_img_url);
		org.kymjs.kjframe.b_2.b().b(anchorIcon, icon, R.drawable.avatar_shequ_left_unlogin, R.drawable.avatar_shequ_left_unlogin);
	}

	/**
	 * 结束直播
	 */
	private void finishLive() {
		// The streamer is paused on every call; everything inside the check runs once, because it
		// ends by setting STATE_FINISHED.
		streamer.onPause();
		if (liveState != STATE_FINISHED) {
			//结束直播时发送服务器关闭直播请求,并更新时长
			liveDuration = (int) ((SystemClock.elapsedRealtime() - liveChronometer.getBase()) / 1000) + "";
			requestWithOptions("http://app.liveshop.example/JSLive/close.do", REQUEST_CLOSE_LIVE, false, 102, false);
			requestWithOptions("http://app.liveshop.example/JSLive/updateVideoDuration.do", REQUEST_UPDATE_DURATION, false, 102, false);

			if (landscape) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			landLayout.setVisibility(View.GONE);
			finishLayout.setVisibility(View.VISIBLE);
			streamer.stopStream();
			liveChronometer.stop();
			liveState = STATE_FINISHED;
			// Read after the chronometer stops, so the summary shows the final time.
			finishTimeText.setText(liveChronometer.getText().toString());
			finishViewsText.setText(viewCount + "");
			finishZambiasText.setText(TimeFormatter.formatCount(zambiaCount));
			finishCommentText.setText(commentList.size() + "");
			// 心跳任务停止
			handler.removeMessages(MSG_LIVE_HEARTBEAT);
			// 取消心跳请求
			org.kymjs.kjframe.b_2.a().d("http://app.liveshop.example/JSLive/heart.do");
		}
	}

	@Override
	protected String getPageName() {
		return "startLiving";
	}

	/**
	 * 显示主播信息
	 */
	public void showAnchorInfo(String userId) {
		anchorInfoDialog = new AnchorInfoDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString("bundle_extra_userid", userId);
		bundle.putInt("bundle_extra_type", 1);
		anchorInfoDialog.setBundle(bundle);
		anchorInfoDialog.show(getFragmentManager(), LOG_TAG);
	}

	/**
	 * 切换摄像头
	 */
	private void switchCamera() {
		streamer.switchCamera();
		frontCamera = !frontCamera;
		if (frontCamera) {
			flashIcon.setVisibility(View.INVISIBLE);
		} else {
			flashIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 闪光灯
	 */
	private void toggleFlash() {
		if (torchOn) {
			streamer.toggleTorch(false);
			torchOn = false;
			flashIcon.setImageResource(R.drawable.view_cameraing_light);
		} else {
			streamer.toggleTorch(true);
			torchOn = true;
			flashIcon.setImageResource(R.drawable.view_cameraing_nolight);
		}
	}

	/**
	 * 美颜切换
	 */
	private void toggleBeauty() {
		if (beautyEnabled) {
			if (streamer.getVideoEncodeMethod() == 1) {
				streamer.getImgTexFilterMgt().setFilter(streamer.getGLRender(), 19);
			} else {
				streamer.getImgTexFilterMgt().setFilter(streamer.getGLRender(), 19);
			}
			streamer.setEnableImgBufBeauty(true);
			// A filter error resets the filter to 0 and shows a toast through filterErrorListener.
			streamer.getImgTexFilterMgt().setOnErrorListener(filterErrorListener);
			beautyIcon.setImageResource(R.drawable.view_cameraing_offbeauty);
		} else {
			streamer.getImgTexFilterMgt().setFilter(streamer.getGLRender(), 0);
			streamer.setEnableImgBufBeauty(false);
			beautyIcon.setImageResource(R.drawable.view_cameraing_beauty);
		}
		beautyEnabled = !beautyEnabled;
	}

	/**
	 * 商品数量展示
	 */
	private void showGoodsNum(int num) {
		if (num == 0) {
			goodsNumText.setVisibility(View.GONE);
		} else {
			goodsNumText.setText(num + "");
			goodsNumText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化loading步骤
	 */
	private void initLoadingSteps() {
		// Rows alternate a step and its result: the creation and chat-room results depend on
		// whether liveUrl and groupId are non-empty, and the final push row gets its result from
		// the streamer callbacks.
		loadingSteps.add("正在初始化设置...");
		loadingSteps.add("正在创建直播间...");
		if (TextUtils.isEmpty(liveUrl)) {
			loadingSteps.add("失败");
		} else {
			loadingSteps.add("成功");
		}
		loadingSteps.add("正在连接聊天室...");
		if (TextUtils.isEmpty(groupId)) {
			loadingSteps.add("失败");
		} else {
			loadingSteps.add("成功");
		}
		loadingSteps.add("正在推流直播服务...");

		loadAdapter = new LoadLiveAdapter(context, loadingSteps);
		loadingListView.setAdapter(loadAdapter);
	}

	/**
	 * 结束直播确认对话框
	 */
	private void showExitDialog() {
		// The dialog is built once and reused; later calls only show it again if it is hidden.
		if (exitDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			View contentView = LayoutInflater.from(context).inflate(R.layout.finsih_live_dialog, null);
			contentView.findViewById(R.id.finsih_live_dialog_over_tv).setOnClickListener(this);
			contentView.findViewById(R.id.finsih_live_dialog_cancel_tv).setOnClickListener(this);
			// 显示
			exitDialog = builder.create();
			exitDialog.show();
			// 设置尺寸，指定布局
			exitDialog.setContentView(contentView);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;
			// Width is the screen width minus the dp_50 dimension, e.g. 1080 px minus 150 px gives
			// 930 px.
			float dialogMargin = getResources().getDimension(R.dimen.dp_50);
			int dialogWidth = (int) (screenWidth - dialogMargin);
			Window dialogWindow = exitDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = dialogWidth;
			dialogWindow.setAttributes(lp);
		} else if (!exitDialog.isShowing()) {
			exitDialog.show();
		}
	}

	/**
	 * 错误监控
	 */
	private void checkNetError() {
		// Fires when there are more than three heartbeat errors or at least four reconnect
		// attempts, and only once until a successful reconnect clears netErrorShown.
		if ((errorCount > 3 || reconnectCount >= 4) && !netErrorShown) {
			showNetErrorToast();
		}
	}

	/**
	 * 网络错误弹框
	 */
	private void showNetErrorToast() {
		// Resets both counters and sends MSG_RECONNECT at once, which gives the reconnect loop
		// another round of attempts if reconnecting is still set.
		netErrorShown = true;
		reconnectCount = 0;
		errorCount = 0;
		handler.sendEmptyMessageDelayed(MSG_RECONNECT, 0);
		Toast.makeText(currentActivity, Ex.Android(context).string(R.string.content_tip_live_net_error), Toast.LENGTH_SHORT).show();
	}

	private ImgTexFilterBase.OnErrorListener filterErrorListener = new ImgTexFilterBase.OnErrorListener() {
		@Override
		public void onError(ImgTexFilterBase imgTexFilterBase, int i) {
			ToastUtils.show(context, "当前机型不支持该滤镜");
			streamer.getImgTexFilterMgt().setFilter(streamer.getGLRender(), 0);
		}
	};

	private KSYStreamer.OnInfoListener streamInfoListener = new KSYStreamer.OnInfoListener() {
		@Override
		public void onInfo(int type, int msg1, int msg2) {
			switch (type) {
				// 推流成功
				case 0: {
					// After a reconnect, the preview stopped by the error path is restarted and
					// the reconnect state is cleared; queued heartbeats are removed so that the
					// send below leaves a single heartbeat chain.
					if (reconnecting) {
						long base = liveChronometer.getBase();
						liveChronometer.setBase(base);
						streamer.startCameraPreview();
						handler.removeMessages(MSG_LIVE_HEARTBEAT);
						ToastUtils.show(context, "直播重连成功！");
						handler.removeMessages(MSG_RECONNECT);
						reconnecting = false;
						reconnectCount = 0;
						netErrorShown = false;
					} else {
						// First successful push: reports it to the server, completes the loading
						// list and hides the list after 500 ms.
						requestWithOptions("http://app.liveshop.example/JSLive/pushSuccess.do", REQUEST_PUSH_SUCCESS, false, 103, false);
						loadingSteps.add("成功");
						loadingSteps.add("马上进入直播...");
						loadAdapter.notifyDataSetChanged();
						handler.sendEmptyMessageDelayed(MSG_HIDE_LOADING, 500);
						//推流成功后开始直播计时
						if (liveStartTime != 0) {
							// Resumed live: a start 600 s ago gives startTimeMils 600,000, so the
							// base lies 600,000 ms in the past and the chronometer shows 10:00.
							long startTimeMils = System.currentTimeMillis() - liveStartTime * 1000;
							liveChronometer.setBase(Math.abs(SystemClock.elapsedRealtime() - startTimeMils));
						} else {
							liveChronometer.setBase(SystemClock.elapsedRealtime());
						}
					}
					liveChronometer.start();
					//心跳任务
					handler.sendEmptyMessageDelayed(MSG_LIVE_HEARTBEAT, 0);
					liveState = STATE_LIVING;
					break;
				}
				// 预推流初始化完毕
				case 1000: {
					// The stream starts only after the streamer reports that pre-push
					// initialization is done.
					streamer.startStream();
					Log.d(LOG_TAG, "预推流初始化完毕");
					break;
				}
				case 3001:
					Log.d(LOG_TAG, "KSY_STREAMER_FRAME_SEND_SLOW " + msg1 + "ms");
					ToastUtils.show(context, Ex.Android(context).string(R.string.content_tip_live_net_notgood));
					break;
				case 3002:
					Log.d(LOG_TAG, "BW raise to " + msg1 / 1000 + "kbps");
					break;
				case 3003:
					Log.d(LOG_TAG, "BW drop to " + msg1 / 1000 + "kpbs");
					break;
				default:
					Log.d(LOG_TAG, "OnInfo: " + type + " msg1: " + msg1 + " msg2: " + msg2);
					break;
			}
		}
	};

	private KSYStreamer.OnErrorListener streamErrorListener = new KSYStreamer.OnErrorListener() {
		@Override
		public void onError(int what, int msg1, int msg2) {
			String errorMsg;
			switch (what) {
				case -2006:
					errorMsg = "摄像头服务结束";
					break;
				case -2005:
					errorMsg = "录音开启未知错误";
					break;
				case -2004:
					errorMsg = "音视频采集超时";
					break;
				case -2003:
					errorMsg = "录音开启失败";
					break;
				case -2002:
					errorMsg = "摄像头打开失败";
					break;
				case -2001:
					errorMsg = "摄像头未知错误";
					break;
				case -1011:
					errorMsg = "音频编码失败";
					break;
				case -1010:
					errorMsg = "向服务端推流失败";
					break;
				case -1009:
					ToastUtils.show(context, "url域名解析失败");
					errorMsg = "url域名解析失败";
					break;
				case -1008:
					errorMsg = "音频初始化失败";
					break;
				case -1007:
					errorMsg = "网络连接断开";
					break;
				case -1006:
					ToastUtils.show(context, "网络连接失败，无法建立连接");
					errorMsg = "网络连接失败，无法建立连接";
					break;
				case -1004:
					errorMsg = "编码器初始化失败";
					break;
				case -1003:
					errorMsg = "视频编码失败";
					break;
				default:
					Log.d(LOG_TAG, "what=" + what + " msg1=" + msg1 + " msg2=" + msg2);
					errorMsg = "未知错误";
					break;
			}
			// A chronometer still at 00:00 means the live never started counting, so the error is
			// treated as a startup failure: it is added to the loading list, reported, shown and
			// the page is closed, and -1010 also stops the clock and unpublishes. The second
			// switch below still runs afterwards.
			if (liveChronometer.getText().toString().equals("00:00")) {
				switch (what) {
					case -1010:
						liveChronometer.stop();
						requestWithOptions("http://app.liveshop.example/JSLive/unPublishJSLive.do", REQUEST_UNPUBLISH, false, 103, false);
						break;
				}
				loadingSteps.add("失败");
				loadAdapter.notifyDataSetChanged();
				errorMessage = errorMsg;
				errorWhat = what;
				requestWithOptions("http://app.liveshop.example/JSLive/collectError.do", REQUEST_COLLECT_ERROR, false, 103, false);
				ToastUtils.showMessage(context, errorMsg);
				finish();
			}
			switch (what) {
				case -2006:
					// The camera service ended, so the preview is stopped and retried after five
					// seconds through the permission check.
					streamer.stopCameraPreview();
					//摄像头服务结束后5秒重启预览
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							startPreviewIfPermitted();
						}
					}, 5000);
					break;
				case -2005:
				case -2003:
				case -2002:
				case -2001:
					break;
				// A push failure stops the clock but starts no reconnect here; a reconnect loop
				// that is already running keeps retrying.
				case -1010:
					liveChronometer.stop();
					if (reconnecting) {
						LogUtils.debug("重连失败");
					}
					break;
				case -1004:
				case -1003:
					// Encoder failures switch the encode mode and then fall through into the
					// default reconnect path.
					fallbackEncodeMethod();
				default:
					// The first error of a run enters reconnect mode, and later errors leave it as
					// it is; MSG_RECONNECT is sent only while liveState is STATE_LIVING.
					if (!reconnecting) {
						reconnecting = true;
						ToastUtils.show(context, "推流出现问题！");
						streamer.stopCameraPreview();
						liveChronometer.stop();
						if (liveState == STATE_LIVING) {
							handler.sendEmptyMessageDelayed(MSG_RECONNECT, 0);
						}
					}
					break;
			}
		}
	};

	/**
	 * 手势检测
	 */
	private GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

		@Override
		public void onLongPress(MotionEvent e) {
			Log.d(LOG_TAG, "onLongPress 长按！");
			super.onLongPress(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// A fling counts only when both of its ends lie between the top of viewNumText and the
			// top of the comment list on screen.
			float e1y = e1.getRawY();
			float e2y = e2.getRawY();
			int[] viewNumLoc = new int[2];
			viewNumText.getLocationOnScreen(viewNumLoc);
			int viewNum = viewNumLoc[1];
			int[] commentIcLoc = new int[2];
			commentListView.getLocationOnScreen(commentIcLoc);
			int commentIcon = commentIcLoc[1];
			if ((e1y < viewNum) || (e2y < viewNum) || (e1y > commentIcon) || (e2y > commentIcon)) {
				return super.onFling(e1, e2, velocityX, velocityY);
			}
			switch (CommonUtil.getSwipeDirection(e1, e2)) {
				// Swiping right hides the overlay and swiping left brings it back; landHidden
				// stops the animation from repeating.
				case CommonUtil.SWIPE_RIGHT:
					if (!landHidden) {
						landHidden = true;
						landLayout.setVisibility(View.GONE);
						landLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.view_out_toright_animation));
					}
					break;
				case CommonUtil.SWIPE_LEFT:
					if (landHidden) {
						landHidden = false;
						landLayout.setVisibility(View.VISIBLE);
						landLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.view_in_from_right_animation));
					}
					break;
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			Log.d(LOG_TAG, "onDoubleTap 双击！");
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			Log.d(LOG_TAG, "onSingleTapConfirmed 单击！");
			return super.onSingleTapConfirmed(e);
		}
	});

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Both the SimpleOnGestureListener defaults and the overrides here, which return super,
		// give false, so events normally continue on to the views.
		if (gestureDetector.onTouchEvent(ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void handleLiveMessage(int what, Message msg) {
		switch (what) {
			case MSG_HEART_SEND:
				//重新调度赞时间
				heartScheduled = true;
				// sentHeart holds the batch size; subtracting it afterwards leaves pendingHeart at
				// 0, and heartScheduled set to true lets the next tap open a new window.
				sentHeart = pendingHeart;
				//同时把爱心消息发给环信
				EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
				message.setReceipt(groupId);
				EMCmdMessageBody body = new EMCmdMessageBody("cmd_heart");
				message.addBody(body);
				// The batch size travels in the "heartCount" attribute, the same attribute the
				// MSG_HEART case reads.
				message.setAttribute("heartCount", pendingHeart);
				message.setChatType(EMMessage.ChatType.ChatRoom);
				EMClient.getInstance().chatManager().sendMessage(message);
				//同时把消息发送给服务器
				requestWithOptions("http://app.liveshop.example/JSLive/sendHeart.do", REQUEST_SEND_HEART, false, 102, false);
				//发送后减去已发送数目
				pendingHeart = pendingHeart - sentHeart;
				sentHeart = 0;
				break;
			case MSG_FAVOR_ANIM:
				favorLayout.addHeart();
				break;
			case MSG_HIDE_LOADING:
				EventBusUtils.post(new FinishEvent());
				loadingLayout.setVisibility(View.GONE);
				break;
			case MSG_LIVE_HEARTBEAT:
				// Each tick posts the heartbeat and the streamer's uploaded KB, then schedules the
				// next tick five seconds later.
				requestWithOptions("http://app.liveshop.example/JSLive/heart.do", REQUEST_HEARTBEAT, false, 102, false);
				handler.sendEmptyMessageDelayed(MSG_LIVE_HEARTBEAT, 5 * 1000);
				uploadedKBytes = streamer.getUploadedKBytes();
				requestWithOptions("http://app.liveshop.example/JSLive/upload/datasize.do", REQUEST_UPLOAD_SIZE, false, 103, false);
				break;
			case MSG_RECONNECT:
				if (reconnecting && !paused) {
					// Stops after four attempts: reports "重连失败" with MSG_RECONNECT as the code and
					// reschedules nothing, while checkNetError may start a fresh round.
					if (reconnectCount >= 4) {
						handler.removeMessages(MSG_RECONNECT);
						errorMessage = "重连失败";
						errorWhat = MSG_RECONNECT;
						requestWithOptions("http://app.liveshop.example/JSLive/collectError.do", REQUEST_COLLECT_ERROR, false, 103, false);
						checkNetError();
						return;
					}
					// 重新推流
					restartStream();
					//保证重连
					if (liveState == STATE_LIVING) {
						handler.sendEmptyMessageDelayed(MSG_RECONNECT, reconnectDelay);
					}
					// Timing of an attempt at time t: the stream restarts at t + 3 s and the next
					// check runs at t + 5 s, unless push success clears reconnecting first.
					reconnectCount++;
				}
				break;
			// 处理收到的信息
			case MSG_HEART:
				if (firstHeartIgnored) {
					firstHeartIgnored = false;
					break;
				}
				EMMessage heartMessage = msg.getData().getParcelable("message");
				int heartCount = heartMessage.getIntAttribute("heartCount", 0);
				zambiaCount += heartCount;
				zambiaText.setText(TimeFormatter.formatCount(zambiaCount));
				// 最多同时显示10个爱心
				int count = 10;
				// A heartCount of 25 adds 25 to the counter but animates only 10 hearts.
				count = heartCount > count ? count : heartCount;
				animateHearts(count);
				break;
			case MSG_COMMENT:
				EMMessage addEmMessage = msg.getData().getParcelable("message");
				LiveCommentListBean addCommentBean = toCommentBean(addEmMessage);
				// Type-3 messages carrying this anchor's own uid are skipped.
				if (addCommentBean.type == 3 && KLApplication.getAdminUser().uid.equals(addCommentBean.userId)) {
					break;
				}
				commentAdapter.addBean(addCommentBean);
				// New comments scroll into view only when the list is at the bottom; otherwise the
				// new-comment hint appears.
				if (atBottom) {
					newCommentIcon.setVisibility(View.GONE);
					commentListView.setSelection(commentAdapter.getCount() - 1);
				} else {
					newCommentIcon.setVisibility(View.VISIBLE);
				}
				break;
			case MSG_OWN_COMMENT:
				EMMessage sendedEmMessage = msg.getData().getParcelable("message");
				LiveCommentListBean sendedCommentBean = toCommentBean(sendedEmMessage);
				commentAdapter.addBean(sendedCommentBean);
				commentListView.setSelection(commentAdapter.getCount() - 1);
				newCommentIcon.setVisibility(View.GONE);
				// The server copy of the own comment uses commentText from the last valid send.
				requestWithOptions("http://app.liveshop.example/video/addComment.do", REQUEST_ADD_COMMENT, false, 103, false);
				break;
			case MSG_VIEWERS:
				viewCount += viewCountIncrement;
				viewNumText.setText(viewCount + "");
				break;
			default:
				// Any other message with a non-empty obj is reported as "其他错误" under its what
				// code.
				if (msg.obj != null && !Ex.String().isEmpty(msg.obj.toString())) {
					errorMessage = "其他错误";
					errorWhat = msg.what;
					requestWithOptions("http://app.liveshop.example/JSLive/collectError.do", REQUEST_COLLECT_ERROR, false, 103, false);
				}
				break;
		}
	}

	/**
	 * 编码器切换
	 */
	final void fallbackEncodeMethod() {
		int newMethod;
		// Mode labels come from the log messages: 2 is hardware, 3 is software and 1 is the
		// software compatibility mode. A failing hardware encoder moves to software unless
		// software has already failed, in which case it moves to mode 1, and software failing
		// mirrors this; a failure in mode 1 changes nothing.
		int curMethod = streamer.getVideoEncodeMethod();
		if (curMethod == 2) {
			hardEncodeError = true;
			if (softEncodeError) {
				newMethod = 1;
				streamer.setEncodeMethod(newMethod);
				Log.e(LOG_TAG, "硬件编码器错误,选择软编兼容模式");
			} else {
				newMethod = 3;
				streamer.setEncodeMethod(newMethod);
				Log.e(LOG_TAG, "硬件编码器错误,选择软编模式");
			}
		} else if (curMethod == 3) {
			softEncodeError = true;
			if (hardEncodeError) {
				newMethod = 1;
				streamer.setEncodeMethod(newMethod);
				Log.e(LOG_TAG, "软件编码器错误,选择软编兼容模式");
			} else {
				newMethod = 2;
				streamer.setEncodeMethod(newMethod);
				Log.e(LOG_TAG, "软件编码器错误,选择硬编模式");
			}
		}
	}

	/**
	 * 检测权限后开启相机预览
	 */
	final void startPreviewIfPermitted() {
		int cameraPerm = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
		int audioPerm = ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
		if (cameraPerm != PackageManager.PERMISSION_GRANTED || audioPerm != PackageManager.PERMISSION_GRANTED) {
			// Permissions are requested only on Android M and later, and only until one refusal;
			// storage is requested along with camera and audio.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !permissionDenied) {
				ActivityCompat.requestPermissions(this, new String[]{
						Manifest.permission.CAMERA,
						Manifest.permission.RECORD_AUDIO,
						Manifest.permission.READ_EXTERNAL_STORAGE
				}, PERMISSION_REQUEST_CODE);
			} else {
				Log.e(LOG_TAG, "未获取摄像头或录音权限");
				ToastUtils.show(context, "未获取摄像头或录音权限");
			}
		} else {
			// During a reconnect the push-success callback restarts the preview instead.
			if (!reconnecting) {
				streamer.startCameraPreview();
			}
		}
	}

	/**
	 * 权限请求结果
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case PERMISSION_REQUEST_CODE: {
				// Only the first two results, camera and audio, decide; the storage result is not
				// checked.
				if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
						&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
					streamer.startCameraPreview();
				} else {
					permissionDenied = true;
					Log.e(LOG_TAG, "未获取摄像头或录音权限");
					ToastUtils.show(context, "未获取摄像头或录音权限");
				}
				return;
			}
		}
	}

	/**
	 * 给出爱心效果
	 *
	 * @param count 给出点心数目
	 */
	private void animateHearts(final int count) {
		if (count > 0) {
			//抛入线程池执行
			Ex.Thread().execute(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < count; i++) {
						handler.sendEmptyMessageDelayed(MSG_FAVOR_ANIM, 50);
					}
				}
			});
		}
	}

	/**
	 * 重进推流服务
	 */
	private void restartStream() {
		// Stops the stream and starts it again three seconds later; the next MSG_RECONNECT check
		// comes five seconds after this call.
		streamer.stopStream();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				streamer.startStream();
			}
		}, 3 * 1000);
	}
}
