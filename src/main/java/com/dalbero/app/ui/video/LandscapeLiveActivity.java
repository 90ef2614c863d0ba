/*
 * Runs a landscape live broadcast through three screens chosen by liveState: a create form, the
 * live screen and a finish summary. Creating posts the title and options. A success response hides
 * the form, starts the one-second clock, requests heart and viewer counts, viewer heads and the
 * first comment page, and registers a receiver for join, comment and heart-total broadcasts. Every
 * network call uses LiveResponselistener, which dispatches on the integer request code passed with
 * each post. Local heart taps are batched and posted at most once per three seconds through
 * uiHandler, while remote heart totals replay as at most ten animated hearts. Ending posts a close
 * request, and its success shows the summary.
 */
package com.dalbero.app.ui.video;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dalbero.app.R;
import com.dalbero.app.adapter.LiveCommentAdapter;
import com.dalbero.app.adapter.VideoViewsHeaderAdapter;
import com.dalbero.app.util.LocationHelper;
import com.dalbero.app.util.CommonUtil;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.base.KLBaseActivity;
import com.dalbero.app.base.KLBaseNet;
import com.dalbero.app.callback.KLLocationCallback;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.entry.KLLocation;
import com.dalbero.app.listener.OnSizeChangedListener;
import com.dalbero.app.net.entry.AllViewsVideoBean;
import com.dalbero.app.net.entry.BaseBean;
import com.dalbero.app.net.entry.CreateLiveBean;
import com.dalbero.app.net.entry.LiveCommentBean;
import com.dalbero.app.net.entry.LiveHeartPraiseBean;
import com.dalbero.app.net.entry.ShareContentBean;
import com.dalbero.app.net.entry.UserInfoBean;
import com.dalbero.app.ui.live.FragmentVideoComment;
import com.dalbero.app.ui.live.giftanimation.FavorLayout;
import com.dalbero.app.widget.HorizontalListView;
import com.dalbero.app.widget.KLRelativeLayout;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.god.http.AbHttpUtil;
import com.god.http.AbRequestParams;
import com.god.http.AbStringHttpResponseListener;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 *视频直播
 *
 */
public class LandscapeLiveActivity extends KLBaseActivity implements SensorEventListener,
    SurfaceHolder.Callback, View.OnClickListener, CompoundButton.OnCheckedChangeListener,
    SeekBar.OnSeekBarChangeListener, OnSizeChangedListener {

  /**
   * Set from the create response. Its data id is sent as videoId or id by every later request and
   * compared against broadcast payloads. While it is null, those places use an empty string
   * instead.
   */
  private CreateLiveBean liveBean;
  @ViewInject(R.id.create_live_ll) LinearLayout createLayout;
  @ViewInject(R.id.create_live_close_iv) ImageView createCloseIv;
  @ViewInject(R.id.create_live_title_edttxt) EditText titleEdit;
  @ViewInject(R.id.create_live_btn) Button createBtn;

  @ViewInject(R.id.live_land_ll) KLRelativeLayout liveLayout;
  @ViewInject(R.id.live_land_time_tv) TextView timeTv;
  @ViewInject(R.id.live_land_flash_iv) ImageView flashIv;
  @ViewInject(R.id.live_land_change_camera_iv) ImageView changeCameraIv;
  @ViewInject(R.id.live_land_close_iv) ImageView closeIv;
  @ViewInject(R.id.live_land_listview) XListView listView;
  @ViewInject(R.id.live_land_comment_tv) TextView commentTv;
  @ViewInject(R.id.live_land_zambia_tv) TextView zambiaTv;

  @ViewInject(R.id.finish_live_ll) LinearLayout finishLayout;
  @ViewInject(R.id.finsih_live_close_iv) ImageView finishCloseIv;
  @ViewInject(R.id.finish_live_views_tv) TextView finishViewsTv;
  @ViewInject(R.id.finish_live_zambias_tv) TextView finishZambiasTv;
  @ViewInject(R.id.finsih_live_main_btn) Button finishMainBtn;

  @ViewInject(R.id.create_live_book_tv) private TextView bookTv;
  @ViewInject(R.id.create_live_share_wx_chkbox) private CheckBox shareWxChkbox;
  @ViewInject(R.id.create_live_share_wb_chkbox) private CheckBox shareWbChkbox;

  @ViewInject(R.id.create_live_share_wb_linear) private LinearLayout shareWbLinear;

  @ViewInject(R.id.create_live_share_wx_linear) private LinearLayout shareWxLinear;

  // 创建直播处高清按钮；高清窗口Popup
  @ViewInject(R.id.text_biaoqing) TextView biaoqingTv;
  /**
   * Created by showQualityPopup. It is dismissed on create, on a quality choice and on any touch,
   * and onTouchEvent also resets it to null.
   */
  PopupWindow qualityPopup;
  // 定位的开关；定位内容显示
  @ViewInject(R.id.live_location_toggleButton) private ToggleButton locationToggle;
  @ViewInject(R.id.live_location_tv) TextView locationTv;
  // 直播处发送评论
  @ViewInject(R.id.live_land_favorlayout) FavorLayout favorLayout;
  @ViewInject(R.id.live_land_send_tv) TextView sendTv;
  @ViewInject(R.id.live_land_comment_edttxt) EditText commentEdit;

  @ViewInject(R.id.live_land_in_rl) RelativeLayout inRl;
  @ViewInject(R.id.live_land_in_name_tv) private TextView inNameTv;
  @ViewInject(R.id.live_land_horlistview) private HorizontalListView horListView;
  @ViewInject(R.id.live_land_hrll) private LinearLayout hrLayout;

  // 摄像头预览区域
  @ViewInject(R.id.fl_preView) private FrameLayout previewLayout;
  private SurfaceView surfaceView;
  private SurfaceHolder surfaceHolder;
  private DisplayMetrics displayMetrics;
  private Timer timer;

  // 位置信息
  String locationName = "";
  /**
   * Mirrors the location toggle. createLive sends the shown location text only while this is true.
   */
  boolean locationEnabled = false;
  // 播放界面的广播接收器
  private PlayBroadcastReceiver receiver;
  // 点赞的总数
  private int heartCount;
  // 完成直播的提示对话框
  private AlertDialog finishDialog;
  private LiveCommentAdapter commentAdapter;
  /**
   * Backs commentAdapter and is built from the first comment page. The receiver appends pushed
   * comments only once both exist.
   */
  private List<LiveCommentBean.LiveComments> comments;
  // 初次加载+评论的显示值
  private boolean firstPage = true;
  // 评论的pageIndex
  private int pageIndex = 2;
  private int likeCounter = 0;
  // 按钮点赞的总数，每3秒发送一次
  int pendingHearts = 0;
  // 本次发送的点赞数
  int heartCount2 = 0;

  /* 3秒发送一次心跳的标识位 */
  boolean flag = true;

  // 界面显示的点赞数
  int likeCount;

  /**
   * Broadcast action for heart totals. Its payload is comma separated, with the total at index 1
   * and the live id at index 2.
   */
  public static final String PUSH_HEART_COUNTS_ACTION = "push_heart_counts";
  private SensorManager sensorManager;

  // 发送评论
  String commentText;

  private LiveMsgHandler msgHandler;
  private AbHttpUtil httpUtil;
  /**
   * Six outlined backgrounds. The receiver picks one at random for each join banner.
   */
  private int[] roundDrawables;

  private VideoViewsHeaderAdapter viewsAdapter;
  /**
   * Shared with viewsAdapter, so adding a URL here and notifying the adapter shows it. It is
   * created only when the live starts.
   */
  private List<String> headUrls;

  /**
   * 分享标题点击方式的分享内容
   */
  ShareContentBean shareContent;

  // 直播计时的秒和分
  int secondCount = 0;
  /**
   * Together with secondCount this forms the mm:ss clock. Minutes are not capped, so 75 minutes
   * shows as 75:00.
   */
  int minuteCount = 0;
  // 1：创建直播，2：直播中，3：直播结束
  private int liveState = 1;
  private String viewCount = "0";
  // 观看人数
  private String watchCount = "0";

  /**
   * Message codes handled by uiHandler: one animated like step, one clock tick, a heart batch
   * flush and hiding the join banner.
   */
  private final int MSG_ADD_LIKE = 1;
  private final int MSG_TICK = 2;
  private final int MSG_SEND_HEARTS = 5;
  private final int MSG_HIDE_BANNER = 6;

  // 评论列表是否显示
  private boolean commentsVisible = true;
  // 是否允许发送评论
  private boolean sendEnabled = true;

  @Override
  protected int getLayoutId() {
	return R.layout.activity_live_landscape;
  }

  @Override
  protected void initView() {

  }

  @Override
  protected void initListener() {
	createCloseIv.setOnClickListener(this);
	createBtn.setOnClickListener(this);
	flashIv.setOnClickListener(this);
	changeCameraIv.setOnClickListener(this);
	closeIv.setOnClickListener(this);

	finishMainBtn.setOnClickListener(this);
	finishCloseIv.setOnClickListener(this);

	bookTv.setOnClickListener(this);
	shareWxChkbox.setOnCheckedChangeListener(this);
	shareWbChkbox.setOnCheckedChangeListener(this);
	commentTv.setOnClickListener(this);
	shareWbLinear.setOnClickListener(this);
	shareWxLinear.setOnClickListener(this);
	sendTv.setOnClickListener(this);
	zambiaTv.setOnClickListener(this);

	liveLayout.setOnClickListener(this);
	commentEdit.setOnClickListener(this);
	liveLayout.setOnSizeChangedListener(this);

	biaoqingTv.setOnClickListener(this);
	locationToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	  @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Copies locationName only at the moment the toggle turns on. A fix that arrives later
		// does not update the text until the toggle is switched again.
		if (isChecked) {
		  locationEnabled = true;
		  locationTv.setText(locationName);
		} else {
		  locationEnabled = false;
		  locationTv.setText(R.string.empty_location);
		}
	  }
	});

	LocationHelper.getInstance(mContext).init();
	LocationHelper.getInstance(mContext).setLocationCallback(new KLLocationCallback() {

	  @Override public void onLocation(KLLocation location) {
		// Partial fixes are ignored and the helper keeps running until a fix has both province and
		// city.
		if (location == null || location.province == null || location.city == null) {
		  return;
		}
		// When province and city are equal, only one is kept, so "A"/"A" gives "A" and "A"/"B"
		// gives "AB".
		if (location.province.equals(location.city)) {
		  locationName = location.province;
		} else {
		  locationName = location.province + location.city;
		}

		// Stopping here keeps the first usable name for the rest of the screen's life.
		LocationHelper.getInstance(mContext).stop();
	  }
	});

	LocationHelper.getInstance(mContext).start();
  }

  @Override
  protected void initData() {


	mContext = this;
	httpUtil = AbHttpUtil.getInstance(mContext);
	receiver = new PlayBroadcastReceiver();
	// Focusing the comment box swaps the like button for the send button, the same swap a click on
	// the box performs.
	commentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	  @Override public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
		  zambiaTv.setVisibility(View.GONE);
		  sendTv.setVisibility(View.VISIBLE);
		  commentEdit.requestFocus();
		}
	  }
	});

	roundDrawables = new int[] {
		R.drawable.round_blue_stoke_shape, R.drawable.round_gray_stoke_shape,
		R.drawable.round_green_stoke_shape, R.drawable.round_purple_stoke_shape,
		R.drawable.round_red_stoke_shape, R.drawable.round_yellow_stoke_shape
	};

	// initComponents sets sensorManager, which onResume and onPause use, so it has to run before
	// the first resume.
	this.initComponents();

	this.requestShareContent();
  }

  /**
   * 直播的界面的一些初始化
   */
  protected void initComponents() {

	getIntent();
	// Keeps the screen awake for as long as this activity's window is shown.
	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	msgHandler = new LiveMsgHandler();
	displayMetrics = new DisplayMetrics();
	// displayMetrics is read later by showFinishDialog to size the dialog width.
	getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
  }

  @Override
  protected void onDestroy() {
	LogUtils.debug("LiveActivity.onDestroy() called");
	LocationHelper.getInstance(mContext).stop();
	LocationHelper.getInstance(mContext).setLocationCallback(null);
	if (liveState == 2) {
	  unregisterReceiver(receiver);
	}
	ActivityUtils.hideSoftInput(mActivity);
	ActivityUtils.clearCurrentFocus(mActivity);
	super.onDestroy();
  }

  @Override
  public void onResume() {
	LogUtils.debug("LiveActivity.onResume() called");
	super.onResume();
	resetState();
	active = true;
	encoderReady = false;
	streamReady = CommonUtil.isRecordSwitchOn(this);
	setupPreview();

	sensorManager.registerListener(this, // 为Activity注册Listener
		sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
		SensorManager.SENSOR_DELAY_FASTEST);

	if (liveState == 2) {
	  startTimer();
	}
  }

  @Override
  public void onPause() {
	LogUtils.debug("LiveActivity.onPause() called");
	active = false;
	encoderReady = false;
	sensorManager.unregisterListener(this);

	// Being in state 2 means startTimer already ran on create success, so timer is not null here.
	if (liveState == 2) {
	  timer.cancel();
	}

	super.onPause();
  }

  private void resetState() {
  }

  /**
   * 设置预览数据
   */
  private void setupPreview() {
	if (surfaceView != null) {
	  previewLayout.removeView(surfaceView);
	}
	surfaceView = new SurfaceView(this);
	surfaceHolder = surfaceView.getHolder();
	surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	surfaceHolder.addCallback(this);
	previewLayout.addView(surfaceView, 0,
		new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
			FrameLayout.LayoutParams.MATCH_PARENT));
  }

  // 进行闪光灯操作
  private void setFlashLight(boolean mode) {
	// Turning the flash on is refused with a toast on the front camera, and the state is left
	// unchanged. Turning it off is always allowed. Only the flag and the icon change.
	if (mode) {
	  if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
		ToastUtils.show(mActivity, R.string.content_tip_video_light);
		return;
	  }
	  flashOn = true;
	  flashIv.setImageResource(R.drawable.view_cameraing_light);
	} else {
	  flashOn = false;
	  flashIv.setImageResource(R.drawable.view_cameraing_nolight);
	}
  }

  private void setTouchFocus(boolean mode) {
	if (mode) {
	  touchFocusEnabled = true;
	} else {
	  touchFocusEnabled = false;
	}
  }

  private void setAutoFocus(boolean mode) {
	// The reverse rule from the flash: turning focus off is refused on the front camera, and
	// turning it on always succeeds.
	if (mode) {
	  focusEnabled = true;
	} else {
	  if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
		ToastUtils.show(mActivity, R.string.content_tip_video_focus);
		return;
	  }
	  focusEnabled = false;
	}
  }

  public void onCameraChanged(int newId) {
  }

  @Override @TargetApi(Build.VERSION_CODES.GINGERBREAD) public void onClick(View view) {
	// The fast-click guard skips the background layout and the like button, so rapid like taps all
	// count.
	if (view.getId() != R.id.live_land_ll && view.getId() != R.id.live_land_zambia_tv) {
	  if (TimeFormatter.getInstance().isFastClick()) {
		ToastUtils.show(mActivity, R.string.content_tip_is_fast);
		return;
	  }
	}
	// Every click except on the comment box closes the keyboard and clears focus.
	if (view.getId() != R.id.live_land_comment_edttxt) {
	  ActivityUtils.hideSoftInput(mActivity);
	  ActivityUtils.clearCurrentFocus(mActivity);
	}
	// 限制发送频率
	if (view.getId() == R.id.live_land_send_tv) {
	  // sendEnabled stays false after a send until onSizeChanged sees the layout grow, for example
	  // when the keyboard closes. Until then, further send taps do nothing.
	  if (!sendEnabled) {
		return;
	  } else {
		sendEnabled = false;
	  }
	}

	switch (view.getId()) {

	  case R.id.create_live_close_iv: {
		// 直播界面的关闭按钮
		finish();
		break;
	  }
	  case R.id.create_live_btn: {
		// 进入直播界面
		if (qualityPopup != null) {
		  qualityPopup.dismiss();
		}
		createLive();
		break;
	  }
	  case R.id.create_live_book_tv: {
		startActivity(new Intent(mContext, VideoLiveBookActivity.class));
		break;
	  }

	  case R.id.create_live_share_wb_linear: {// 微博点击
		// Needs share content to be loaded and a non-blank title. It fills the template by
		// replacing the words nickname and title, and appends name and title query parameters to
		// the share URL.
		String title = titleEdit.getText().toString();
		if (shareContent != null) {
		  if (title == null || title.trim().length() <= 0) {
			ToastUtils.show(mContext, "直播标题不能为空");
			return;
		  }
		  String content = shareContent.getData().getQukStartLive().getQqContent()
			  .replace("nickname", KLApplication.getAdminUser().userName).replace("title", title);

		  String url = shareContent.getData().getQukStartLive().getUrl()
			  + "?name="
			  + KLApplication.getAdminUser().userName
			  + "&title="
			  + title;
		}
		break;
	  }
	  case R.id.create_live_share_wx_linear: {//微信点击
		// Unlike the wb branch, the title is not trimmed here, so a title made only of spaces
		// passes this check.
		String title = titleEdit.getText().toString();
		if (shareContent != null) {
		  if (title == null || title.length() <= 0) {
			ToastUtils.show(mContext, "直播标题不能为空");
			return;
		  }
		  String content = shareContent.getData().getQukStartLive().getQqContent()
			  .replace("nickname", KLApplication.getAdminUser().userName).replace("title", title);

		  String url = shareContent.getData().getQukStartLive().getUrl()
			  + "?name="
			  + KLApplication.getAdminUser().userName
			  + "&title="
			  + title;
		}

		break;
	  }

	  /* 进入直播的时候的视频质量的选择按钮start */
	  case R.id.text_biaoqing: {
		if (qualityPopup != null) {
		  qualityPopup.dismiss();
		}
		showQualityPopup();
		break;
	  }
	  /* 进入直播的时候的视频质量的选择按钮end */

	  /* 直播界面开启闪光的操作按钮start */
	  case R.id.live_land_flash_iv: {
		// Passes the opposite of the current state. An on request from the front camera is then
		// refused inside setFlashLight.
		setFlashLight(!flashOn);
		break;
	  }
	  /* 直播界面开启闪光的操作按钮end */

	  /* 直播界面的前后置切换的操作按钮start */
	  case R.id.live_land_change_camera_iv: {
		// Picks the camera facing opposite to cameraId and hands it to onCameraChanged.
		if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
		  onCameraChanged(Camera.CameraInfo.CAMERA_FACING_BACK);
		} else {
		  onCameraChanged(Camera.CameraInfo.CAMERA_FACING_FRONT);
		}
		break;
	  }
	  /* 直播界面的前后置切换的操作按钮end */

	  /* 直播界面的关闭按钮start */
	  case R.id.live_land_close_iv: {
		showFinishDialog();
		break;
	  }
	  /* 直播界面的关闭按钮end */

	  /* 直播界面显示评论列表的开关按钮start */
	  case R.id.live_land_comment_tv: {
		// Hiding clears the draft and hides both lists and the input. Showing restores them. In
		// both cases the send button is hidden and the like button shown.
		if (commentsVisible) {
		  horListView.setVisibility(View.GONE);
		  listView.setVisibility(View.GONE);
		  zambiaTv.setVisibility(View.VISIBLE);
		  commentEdit.setVisibility(View.GONE);
		  commentEdit.setText("");
		  sendTv.requestFocus();
		  sendTv.setVisibility(View.GONE);
		  // setCompoundDrawables draws with the bounds already set on the drawable, so without
		  // this call the icon would have zero size.
		  Drawable drawable = getResources().getDrawable(R.drawable.btn_live_foruser_pl);
		  drawable.setBounds(0, 0, drawable != null ? drawable.getMinimumWidth() : 0,
			  drawable != null ? drawable.getMinimumHeight() : 0);
		  //CompoundDrawable必须这么使用
		  commentTv.setCompoundDrawables(null, drawable, null, null);
		} else {
		  horListView.setVisibility(View.VISIBLE);
		  listView.setVisibility(View.VISIBLE);
		  zambiaTv.setVisibility(View.VISIBLE);
		  commentEdit.setVisibility(View.VISIBLE);
		  sendTv.requestFocus();
		  sendTv.setVisibility(View.GONE);
		  Drawable drawable = getResources().getDrawable(R.drawable.btn_live_foruser_plclose);
		  drawable.setBounds(0, 0, drawable != null ? drawable.getMinimumWidth() : 0,
			  drawable != null ? drawable.getMinimumHeight() : 0);
		  //CompoundDrawable必须这么使用
		  commentTv.setCompoundDrawables(null, drawable, null, null);
		}
		commentsVisible = !commentsVisible;
		break;
	  }
	  /* 直播界面显示评论列表的开关按钮end */

	  /* 直播界面的添加焦点到评论，点赞按钮隐藏,发送按钮显示 */
	  case R.id.live_land_comment_edttxt: {
		zambiaTv.setVisibility(View.GONE);
		sendTv.setVisibility(View.VISIBLE);
		break;
	  }
	  /* 输入控件焦点时切换按钮 End */

	  /* 直播界面的点赞按钮的点击方法start */
	  case R.id.live_land_zambia_tv: {
		// heartCount rises with each tap so the next server total does not replay the user's own
		// taps. For example, 10 becomes 11 on a tap, and a pushed total of 11 then gives a
		// difference of 0 and no animation.
		heartCount++;
		favorLayout.addHeart();
		++likeCount;
		zambiaTv.setText(likeCount + "");

		++likeCounter;
		pendingHearts++;
		// flag keeps a single flush pending. Taps at 0 s, 1 s and 2 s produce one post at 3 s
		// carrying num 3.
		if (flag) {
		  flag = false;
		  uiHandler.sendEmptyMessageDelayed(MSG_SEND_HEARTS, 3000);
		}
		break;
	  }
	  /* 直播界面的点赞按钮的点击方法end */

	  /* 直播界面的发送按钮点击事件start */
	  case R.id.live_land_send_tv: {
		// Kept in a field because the success branch for request 11 builds the local echo from it.
		commentText = commentEdit.getText().toString();
		if (Ex.String().isEmpty(commentText)) {
		  ToastUtils.show(mContext, R.string.content_tip_not_empty_content);
		} else {
		  sendComment(commentText);
		}
		break;
	  }
	  /* 直播界面的发送按钮点击事件end */

	  /* 直播完成界面右上角的关闭按钮的点击事件start */
	  case R.id.finsih_live_close_iv: {
		finish();
		break;
	  }
	  /* 直播完成界面右上角的关闭按钮的点击事件end */

	  /* 直播完成的返回我的页面的按钮start */
	  case R.id.finsih_live_main_btn: {
		finish();
		break;
	  }
	  /* 直播完成的返回我的页面的按钮end */

	  case R.id.finsih_live_dialog_cancel_tv: {
		if (finishDialog != null) {
		  if (finishDialog.isShowing()) {
			finishDialog.dismiss();
		  }
		}
		break;
	  }
	  case R.id.finsih_live_dialog_over_tv: {

		// Only sends the request. The dialog is dismissed and the summary shown in the success
		// branch for request 3.
		closeLive();
		break;
	  }


	}
  }

  /**
   * Created in a field initializer, so it is bound to the main thread's looper. Timer and worker
   * threads post to it instead of touching views themselves.
   */
  Handler uiHandler = new Handler() {

	@Override public void handleMessage(Message msg) {
	  switch (msg.what) {
		// 添加点赞的图标显示，点赞数字加1
		case MSG_ADD_LIKE:
		  favorLayout.addHeart();
		  ++likeCount;
		  zambiaTv.setText(likeCount + "");
		  break;
		case MSG_TICK:
		  // At 59 seconds the next tick rolls over to minute plus one with seconds at 0, which
		  // shows as 01:00. Single digits get a leading zero.
		  ++secondCount;
		  if (secondCount >= 60) {
			++minuteCount;
			secondCount = 0;
		  }
		  String second = secondCount + "";
		  if (secondCount < 10) {
			second = "0" + second;
		  }

		  String minute = minuteCount + "";
		  if (minuteCount < 10) {
			minute = "0" + minute;
		  }

		  // 时间
		  timeTv.setText(minute + ":" + second);
		  break;
		// 直播界面的心跳方法启动key的消息处理Start
		case MSG_SEND_HEARTS:
		  // flag is cleared before posting so taps during the request schedule a new batch.
		  // heartCount2 snapshots the amount being sent, and case 17 subtracts it. For example, 5
		  // is sent, 2 more taps arrive, and after success 2 remain pending.
		  flag = true;
		  heartCount2 = pendingHearts;
		  sendHeartCount();
		  break;
		// 直播界面的心跳方法启动key的消息处理End

		case MSG_HIDE_BANNER:
		  // Undoes the banner and list padding that the receiver set 1.5 s earlier.
		  inRl.setVisibility(View.GONE);
		  listView.setPadding(0, 0, 0, 0);
		  break;
	  }
	}

  };

  @Override public boolean onTouchEvent(MotionEvent event) {
	// A touch that no child view takes closes the quality popup and drops it. The method always
	// returns true, consuming the event.
	if (qualityPopup != null && qualityPopup.isShowing()) {
	  qualityPopup.dismiss();
	  qualityPopup = null;
	}
	switch (event.getAction() & MotionEvent.ACTION_MASK) {
	  case MotionEvent.ACTION_UP:
		if (!focusEnabled) {
		  event.getX();
		  event.getY();
		}
		break;
	  default:
		break;
	}
	return true;
  }

  public void surfaceChanged(SurfaceHolder surfaceholder, int format, int w, int h) {
  }

  public void surfaceCreated(SurfaceHolder surfaceholder) {
	// Returns early while the activity is paused or the encoder is already marked ready. Otherwise
	// it queries size, bitrate and frame rate, then toasts a failure while encoderReady is false.
	if (!active) {
	  LogUtils.debug("active is false, return");
	  return;
	}

	if (encoderReady)
	  return;
	CommonUtil.getVideoCameraSize(this);
	CommonUtil.getVideoBitrate(this);
	CommonUtil.getVideoFramerate(this);
	if (!encoderReady) {
	  LogUtils.error("init live encoder failed");
	  ToastUtils.showLong(mActivity, R.string.content_tip_video_fail);
	} else {
	  LogUtils.debug("init live encoder succ");
	  localUrl = CommonUtil.getSdcardPath(this);
	  if (flashOn) {
		setFlashLight(flashOn);
	  }
	  if (encoderStarted) {
	  }
	  float scale = (float) (Ex.Device(mContext).getResolutionWidth()) / (float) (Ex.Device(
		  mContext).getResolutionHeight());
	}
  }

  public void surfaceDestroyed(SurfaceHolder surfaceholder) {
  }

  @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
  }

  @Override public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override public void onStopTrackingTouch(SeekBar seekBar) {
  }

  @Override public void onSensorChanged(SensorEvent event) {
	float[] values = event.values;
	if (values[0] > 10.0f || values[1] > 10.0f || values[2] > 10.0f) {
	  if (focusEnabled && !encoderReady) {
	  }
	}
  }

  @Override public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }

  @Override public void onBackPressed() {
	// While live, back opens the finish dialog instead of leaving. In the other states it behaves
	// normally.
	if (liveState != 2) {
	  super.onBackPressed();
	} else {
	  showFinishDialog();
	}
  }

  @TargetApi(Build.VERSION_CODES.GINGERBREAD) public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	// With an empty title the box is unchecked at once. That re-enters this method with false,
	// which does nothing. With a title, it builds the same template text and URL as the share
	// click branches.
	if (isChecked) {
	  String title = titleEdit.getText().toString();
	  if (Ex.String().isEmpty(title)) {
		ToastUtils.show(mContext, "请输入标题");
		buttonView.setChecked(false);
		return;
	  }
	  switch (buttonView.getId()) {
		case R.id.create_live_share_wx_chkbox:
		  if (shareContent != null) {
			String content = shareContent.getData().getQukStartLive().getQqContent().replace(
				"nickname", KLApplication.getAdminUser().userName).replace("title", title);

			String url = shareContent.getData().getQukStartLive().getUrl()
				+ "?name="
				+ KLApplication.getAdminUser().userName
				+ "&title="
				+ title;
		  }

		  break;
		case R.id.create_live_share_wb_chkbox:
		  if (shareContent != null) {
			String content = shareContent.getData().getQukStartLive().getQqContent().replace(
				"nickname", KLApplication.getAdminUser().userName).replace("title", title);

			String url = shareContent.getData().getQukStartLive().getUrl()
				+ "?name="
				+ KLApplication.getAdminUser().userName
				+ "&title="
				+ title;

		  }
		  break;
		default:
		  break;
	  }
	}
  }

  private void playLikeAnimation(final int count) {
	// Zero or negative counts do nothing. Up to 10 like steps are queued 50 ms apart from a worker
	// thread: a count of 3 gives steps at 50, 100 and 150 ms, each adding one to likeCount.
	if (count > 0) {
	  Ex.Thread().execute(new Runnable() {
		@Override public void run() {
		  for (int i = 0; i < Math.min(count, 10); i++) {
			uiHandler.sendEmptyMessageDelayed(MSG_ADD_LIKE, 50 * (i + 1));
		  }
		}
	  });
	}
  }

  /**
   * Volatile flags for state that is read across callbacks. active is true between onResume and
   * onPause, and surfaceCreated checks it.
   */
  private volatile boolean active = true;

  /**
   * Starts as the back camera. The flash and focus setters refuse some changes while this is the
   * front camera.
   */
  private volatile int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
  private volatile boolean encoderReady = false;
  private volatile boolean encoderStarted = false;
  private volatile boolean flashOn = false;
  private volatile boolean touchFocusEnabled = true;
  private volatile boolean focusEnabled = true;
  private volatile boolean streamReady = false;
  private volatile String localUrl = "";
  private volatile String recordPath = "/QuKanDemo/record";
  // 推流地址
  private volatile String pushUrl = "";

  private Camera.AutoFocusCallback focusCallback = new Camera.AutoFocusCallback() {
	@Override public void onAutoFocus(boolean success, Camera camera) {
	}
  };

  private class PlayBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Handles three broadcasts. The first two carry fields joined by "||", and the heart total
	 * uses commas. Each is ignored unless its live id matches liveBean.
	 */
	@Override public void onReceive(Context context, Intent intent) {

	  String action = intent.getAction();
	  Bundle bundle = intent.getExtras();

	  // Without extras or an action there is nothing to parse.
	  if (bundle == null || action == null || bundle == null) {
		return;
	  }

	  if (action.equals(FragmentVideoComment.ACTION_COMMENT_IN_VIDEO)) {
		String[] commentStr =
			bundle.getString(FragmentVideoComment.EXTRA_COMMENT_STRING).split("\\|\\|");

		// Join payload: name at 0, watch count at 1, live id at 2, uid at 3. It shows a banner for
		// 1.5 s over a 45 dp padded list, updates the viewer count and fetches the joiner's
		// profile for the head list.
		if (commentStr != null && commentStr.length >= 4
			&& commentStr[2].equals(liveBean == null ? "" : liveBean.getData().get_id())) {
		  int index = new Random(System.currentTimeMillis()).nextInt(roundDrawables.length);
		  inRl.setBackgroundResource(roundDrawables[index]);
		  inRl.setVisibility(View.VISIBLE);
		  inNameTv.setText(commentStr[0]);
		  listView.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.dp_45));
		  uiHandler.sendEmptyMessageDelayed(MSG_HIDE_BANNER, 1500);

		  watchCount = commentStr[1];
		  viewsAdapter.setCount(watchCount);
		  requestUserInfo(commentStr[3]);
		}
	  } else if (action.equals(FragmentVideoComment.ACTION_COMMENT_GETUI)) {
		// Comment payload, at least seven fields: content at 0, live id at 3, author uid at 4,
		// nickname at 5, head image at 6. The user's own comments are skipped because case 11
		// already adds them locally.
		String[] commentStr =
			bundle.getString(FragmentVideoComment.EXTRA_COMMENT_STRING).split("\\|\\|");
		if (commentStr != null && commentStr.length >= 7) {
		  LogUtils.error("commentStr[4]="+commentStr[4]+"----"+KLApplication.getAdminUser().uid);
		  if (!commentStr[4].equals(KLApplication.getAdminUser().uid) && commentStr[3]
			  .equals(liveBean == null ? "" : liveBean.getData().get_id())) {
			LiveCommentBean.LiveComments liveComments =
				new LiveCommentBean().new LiveComments(commentStr[0]);
			LiveCommentBean.LiveCommentUserInfo userInfo =
				new LiveCommentBean().new LiveCommentUserInfo();
			userInfo.setNickname(commentStr[5]);
			userInfo.setHead_img_url(commentStr[6]);
			liveComments.setUserInfo(userInfo);
			if (comments != null && commentAdapter != null) {
			  comments.add(liveComments);
			  commentAdapter.notifyDataSetChanged();
			}
		  }
		}
	  } else if (action.equals(PUSH_HEART_COUNTS_ACTION)) {
		String[] commentStr =
			bundle.getString(FragmentVideoComment.EXTRA_COMMENT_STRING).split(",");
		// The difference to the last known total is capped at 10. With heartCount 20 and a pushed
		// total of 35, the difference is 15, so 10 hearts animate and heartCount becomes 35. A
		// lower total animates nothing.
		if (commentStr != null && commentStr.length >= 3 && commentStr[2]
			.equals(liveBean == null ? "" : liveBean.getData().get_id())) {
		  int diff = Integer.parseInt(commentStr[1]) - heartCount;
		  playLikeAnimation(diff > 10 ? 10 : diff);
		  heartCount = Integer.parseInt(commentStr[1]);
		}
	  }
	}
  }

  /**
   * 计时器
   */
  private void startTimer() {
	// Each call makes a new Timer whose first tick comes after one second. The task runs on the
	// timer thread, so it only posts MSG_TICK to uiHandler.
	TimerTask task = new TimerTask() {
	  @Override public void run() {
		uiHandler.sendEmptyMessage(MSG_TICK);
	  }
	};

	timer = new Timer();
	timer.schedule(task, 1000, 1000);
  }

  private void markEncoderStarted() {
	// Sets encoderStarted only when encoderReady is true; otherwise it shows the video failure
	// toast.
	if (!encoderReady) {
	  ToastUtils.showLong(mActivity, R.string.content_tip_video_fail);
	} else {
	  encoderStarted = true;
	}
  }

  private void resetTimer() {
	// Cancels the live clock when the broadcast ends; the null check covers the case where no live
	// ever started.
	if (timer != null) {
	  timer.cancel();
	}
  }

  private void showFinishDialog() {
	// The dialog is built once and reused. setContentView is called after show() so the inflated
	// layout replaces the builder's content. The width is the screen width minus the dp_50
	// dimension.
	if (finishDialog == null) {
	  AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mActivity);
	  View convertView =
		  LayoutInflater.from(mActivity).inflate(R.layout.finsih_live_dialog, null); // 获取布局
	  // Both buttons route to this activity's onClick, where over closes the live and cancel
	  // dismisses.
	  convertView.findViewById(R.id.finsih_live_dialog_over_tv).setOnClickListener(this);
	  convertView.findViewById(R.id.finsih_live_dialog_cancel_tv).setOnClickListener(this);

	  finishDialog = dialogBuilder.create();
	  finishDialog.show();
	  finishDialog.setContentView(convertView);
	  WindowManager.LayoutParams layoutParams = finishDialog.getWindow().getAttributes();
	  layoutParams.width =
		  (int) (displayMetrics.widthPixels - getResources().getDimension(R.dimen.dp_50));
	  finishDialog.getWindow().setAttributes(layoutParams);
	} else {
	  if (!finishDialog.isShowing()) {
		finishDialog.show();
	  }
	}
  }

  private Camera.Size findBestPreviewSize(List<Camera.Size> sizes, int videoWidth,
	  int videoHeight) {
	// First pass: among sizes whose aspect ratio is within 0.1 of the target, it keeps the one
	// with the closest height. For a 1280x720 target, 640x480 is skipped and 1280x720 beats
	// 1920x1080. If nothing matches, the second pass takes the closest height at any ratio. A null
	// or empty list gives null.
	Camera.Size optimalSize = null;
	double targetRatio = (double) videoWidth / videoHeight;
	if (sizes == null) {
	  return null;
	}
	double minDiff = Double.MAX_VALUE;
	for (Camera.Size size : sizes) {
	  double ratio = (double) size.width / size.height;
	  if (Math.abs(ratio - targetRatio) > 0.1) {
		continue;
	  }
	  if (Math.abs(size.height - videoHeight) < minDiff) {
		optimalSize = size;
		minDiff = Math.abs(size.height - videoHeight);
	  }
	}
	if (optimalSize == null) {
	  minDiff = Double.MAX_VALUE;
	  for (Camera.Size size : sizes) {
		if (Math.abs(size.height - videoHeight) < minDiff) {
		  optimalSize = size;
		  minDiff = Math.abs(size.height - videoHeight);
		}
	  }
	}
	return optimalSize;
  }

  class LiveMsgHandler extends Handler {

	@Override public void handleMessage(Message msg) {
	  int what = msg.what;
	}
  }

  /**
   * 发送点赞数
   */
  final void sendHeartCount() {
	// Posts the whole pending count with request code 17. Case 17 subtracts only the snapshot
	// taken in MSG_SEND_HEARTS.
	AbRequestParams params = new AbRequestParams();
	params.put("videoId", liveBean == null ? "" : liveBean.getData().get_id());
	params.put("num", pendingHearts + "");
	httpUtil.post("http://app.videoapp.example/qukVideo/sendHeart.do", 17, params,
		new LiveResponselistener());
  }

  /**
   * 请求分享车标题点击方式的分享内容
   */
  private void requestShareContent() {
	// Request 22. On success, case 22 stores shareContent for the share click and checkbox
	// branches.
	AbRequestParams params = new AbRequestParams();
	httpUtil.post("http://app.videoapp.example/share/getShareContent.do", 22, params,
		new LiveResponselistener());
  }

  /**
   *单次带内容发送评论
   */
  private void sendComment(String commentText) {
	// Request 11. Location and keyTag are sent empty and videoTime is fixed at "100".
	AbRequestParams params = new AbRequestParams();
	params.put("videoId", liveBean == null ? "" : liveBean.getData().get_id());
	params.put("uid", KLApplication.getAdminUser().uid);
	params.put("content", commentText);
	params.put("location", "");
	params.put("videoTime", "100");
	params.put("keyTag", "");
	httpUtil.post("http://app.videoapp.example/video/addComment.do", 11, params,
		new LiveResponselistener());
  }

  /**
   * 加载评论显示页
   */
  private void loadCommentPage(int pageIndex, String isMax) {
	// Request 9. It is called once with page 1 right after the live is created.
	AbRequestParams params = new AbRequestParams();
	params.put("pageNum", "" + pageIndex);
	params.put("isMax", isMax);
	params.put("videoId", liveBean == null ? "" : liveBean.getData().get_id());
	httpUtil.post("http://app.videoapp.example/video/getCommentList.do", 9, params,
		new LiveResponselistener());
  }

  /**
   *加载livePictures
   */
  private void requestHeadUrls() {
	// Request 20. Case 20 fills headUrls, which must already exist.
	AbRequestParams params = new AbRequestParams();
	params.put("id", liveBean == null ? "" : liveBean.getData().get_id());
	httpUtil.post("http://app.videoapp.example/JSLive/live/getHeadUrl.do", 20, params,
		new LiveResponselistener());
  }

  /**
   *加载点赞数和观看数
   */
  private void requestHeartsAndPraises() {
	// Request 21. It is sent once at live start to seed heartCount and watchCount.
	AbRequestParams params = new AbRequestParams();
	params.put("id", liveBean == null ? "" : liveBean.getData().get_id());
	httpUtil.post("http://app.videoapp.example/qukVideo/live/getHeartsAndPraises.do", 21, params,
		new LiveResponselistener());
  }

  /**
   *结束直播
   */
  private void closeLive() {
	// Request 3. The success branch moves to the finish screen.
	AbRequestParams params = new AbRequestParams();
	params.put("id", liveBean == null ? "" : liveBean.getData().get_id());
	httpUtil.post("http://app.videoapp.example/qukVideo/close.do", 3, params,
		new LiveResponselistener());
  }

  /**
   * 创建直播点击方法
   */
  @TargetApi(Build.VERSION_CODES.GINGERBREAD) private void createLive() {
	// An empty title only shows a toast. Otherwise the create button is disabled until a non-zero
	// status, an unparsable body or onFailure re-enables it. The location text is sent only while
	// the toggle is on.
	String description = titleEdit.getText().toString();
	if (Ex.String().isEmpty(description)) {
	  ToastUtils.show(mContext, "请输入标题");
	} else {
	  createBtn.setClickable(false);
	  AbRequestParams httpParams = new AbRequestParams();
	  httpParams.put("title", description);
	  httpParams.put("operatorUid", KLApplication.getAdminUser().uid);
	  httpParams.put("versionId", Ex.Device(mActivity).getVersionName());
	  httpParams.put("deviceId", Ex.Device(mActivity).getDeviceId());
	  httpParams.put("nettype", Ex.Device(mActivity).getNetWorkType());
	  httpParams.put("videoclarity", String.valueOf(CommonUtil.getVideoCameraSize(this)));
	  httpParams.put("uid", KLApplication.getAdminUser().uid);
	  httpParams.put("type", "1");
	  if (locationEnabled) {
		httpParams.put("location", locationTv.getText().toString().trim());
	  } else {
		httpParams.put("location", "");
	  }

	  httpUtil.post("http://app.videoapp.example/qukVideo/addLive.do", 1, httpParams,
		  new LiveResponselistener());
	}
  }

  /**
   * 加载用户信息
   */
  private void requestUserInfo(String uid)
  {
	// The signature covers the same device, version, time, operator and uid values that are sent,
	// all using one reqTime. appid and sign are added only to the request itself. Request 23.
	long reqTime = System.currentTimeMillis();
	HashMap<String, String> httpSignParam = new HashMap<String, String>();
	httpSignParam.put("deviceId", Ex.Device(mContext).getDeviceId());
	httpSignParam.put("versionId", Ex.Device(mContext).getVersionCode() + "");
	httpSignParam.put("reqTime", reqTime + "");
	httpSignParam.put("operatorUid", KLApplication.getAdminUser().uid);
	httpSignParam.put("uid", uid);

	AbRequestParams requestParams = new AbRequestParams();
	requestParams.put("appid", "YOUR_APP_ID");
	requestParams.put("deviceId", Ex.Device(mContext).getDeviceId());
	requestParams.put("versionId", "" + Ex.Device(mContext).getVersionCode());
	requestParams.put("reqTime", reqTime + "");
	requestParams.put("operatorUid", KLApplication.getAdminUser().uid);
	requestParams.put("uid", uid);
	requestParams.put("sign", KLBaseNet.getSign(httpSignParam));

	httpUtil.post("http://app.videoapp.example/user/getUserInfoByUid.do", 23, requestParams, new LiveResponselistener());
  }

  @Override public void onSizeChanged(int w, int h, int oldw, int oldh) {
	// A taller layout, such as after the keyboard closes, swaps back to the like button and allows
	// sending again.
	if (h > oldh) {
	  if (zambiaTv != null && sendTv != null) {
		sendTv.setVisibility(View.GONE);
		zambiaTv.setVisibility(View.VISIBLE);
		sendEnabled = true;
	  }
	}

  }

  class LiveResponselistener extends AbStringHttpResponseListener {

	/**
	 * Dispatches on the request code given to each post. Parsing failures and non-zero statuses
	 * are mostly ignored, except for create, close and send, which show toasts.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD) @Override public void onSuccess(int statusCode, int requestCode, String content) {
	  switch (requestCode) {
		// 创建直播
		case 1:
		  // On success the order matters: headUrls and viewsAdapter exist before request 20 and
		  // before the receiver can deliver joins. The receiver is registered in the same step
		  // that sets state 2, which is the state onDestroy checks.
		  liveBean = CreateLiveBean.parser(content);
		  if (liveBean != null) {
			if (liveBean.getStatus().equals("0")) {
			  pushUrl = liveBean.getData().getQukPushUrl();
			  markEncoderStarted();
			  liveState = 2;
			  createLayout.setVisibility(View.GONE);
			  liveLayout.setVisibility(View.VISIBLE);
			  startTimer();
			  requestHeartsAndPraises();
			  headUrls = new ArrayList<String>();
			  viewsAdapter =
				  new VideoViewsHeaderAdapter(headUrls, mContext);
			  horListView.setAdapter(viewsAdapter);
			  requestHeadUrls();
			  loadCommentPage(1, "0");
			  IntentFilter filter = new IntentFilter();
			  filter.addAction(FragmentVideoComment.ACTION_COMMENT_IN_VIDEO);
			  filter.addAction(FragmentVideoComment.ACTION_COMMENT_GETUI);
			  filter.addAction(PUSH_HEART_COUNTS_ACTION);
			  registerReceiver(receiver, filter);
			  setResult(RESULT_OK);
			} else {
			  ToastUtils.show(mContext, liveBean.getMessage());
			  createBtn.setClickable(true);
			}
		  } else {
			ToastUtils.show(mContext, "创建直播失败，请重试");
			createBtn.setClickable(true);
		  }
		  break;
		// 结束直播
		case 3:
		  // On success the clock stops, the summary shows watchCount and likeCount, and the dialog
		  // closes.
		  CreateLiveBean bean = CreateLiveBean.parser(content);
		  if (bean != null) {
			if (bean.getStatus().equals("0")) {
			  resetTimer();
			  finishLayout.setVisibility(View.VISIBLE);
			  liveLayout.setVisibility(View.GONE);
			  // Checked so the receiver is unregistered only once, before the state moves to 3.
			  if (liveState == 2) {
				unregisterReceiver(receiver);
			  }
			  liveState = 3;
			  finishViewsTv.setText(watchCount);
			  finishZambiasTv.setText(likeCount + "");
			  if (finishDialog != null) {
				if (finishDialog.isShowing()) {
				  finishDialog.dismiss();
				}
			  }
			} else {
			  ToastUtils.show(mContext, bean.getMessage());
			}
		  } else {
			ToastUtils.show(mContext, "结束直播失败，请重试");
		  }
		  break;
		// 评论列表
		case 9:
		  LiveCommentBean commentBean = LiveCommentBean.parser(content);
		  LogUtils.error(String.valueOf(commentBean));
		  if (commentBean != null && commentBean.getStatus().equals("0")) {

			// The first page builds the list and adapter and resets pageIndex to 2. A later page
			// replaces the adapter's comments and advances pageIndex.
			if (firstPage) {
			  comments = new ArrayList<LiveCommentBean.LiveComments>();
			  comments.addAll(commentBean.getData().getVideoComments());
			  commentAdapter = new LiveCommentAdapter(LandscapeLiveActivity.this, comments);
			  commentAdapter.setBubbleEnabled(true);
			  commentAdapter.setImgBaseUrl("http://res.videoapp.example/");
			  listView.setAdapter(commentAdapter);
			  pageIndex=2;
			} else
			{
			  commentAdapter.setComments(commentBean.getData().getVideoComments());
			  commentAdapter.notifyDataSetChanged();
			  pageIndex++;
			}
		  }
		  break;
		// 发送评论
		case 11:
		  // Echoes the sent comment locally with the user's name and head image, since the pushed
		  // copy of the user's own comment is skipped by the receiver.
		  BaseBean commentSendBean = BaseBean.parser(content);
		  if (commentSendBean != null) {
			if (commentSendBean.getStatus().equals("0")) {
			  LiveCommentBean.LiveComments liveComments =
				  new LiveCommentBean().new LiveComments(commentText);
			  LiveCommentBean.LiveCommentUserInfo userInfo =
				  new LiveCommentBean().new LiveCommentUserInfo();
			  userInfo.setNickname(KLApplication.getAdminUser().userName);
			  userInfo.setHead_img_url(KLApplication.getAdminUser().userInfo.head_img_url);
			  liveComments.setUserInfo(userInfo);
			  if (commentAdapter != null) {
				commentAdapter.addComment(liveComments);
				commentAdapter.notifyDataSetChanged();
			  }
			  commentEdit.setText("");
			  sendTv.setVisibility(View.GONE);
			  zambiaTv.setVisibility(View.VISIBLE);
			  commentEdit.setVisibility(View.VISIBLE);
			} else {
			  ToastUtils.show(mContext, commentSendBean.getMessage());
			}
		  } else {
			ToastUtils.show(mContext, "发送评论失败啦，请再试一次");
		  }
		  break;

		// 观众头像
		case 20:
		  AllViewsVideoBean viewsBean = AllViewsVideoBean.parser(content);
		  if (viewsBean != null) {
			if (viewsBean.getStatus().equals("0")) {
			  // Splits on commas and skips empty entries, so "a,,b," adds only a and b.
			  String[] headUrlArray = viewsBean.getHeadUrl().split(",");
			  for (int i = 0, len = headUrlArray.length; i < len; i++) {
				if (headUrlArray[i].isEmpty()) {
				  continue;
				}
				headUrls.add(headUrlArray[i]);
			  }
			  viewsAdapter.notifyDataSetChanged();
			}
		  }
		  break;
		// 点赞数和观看数
		case 21:
		  LiveHeartPraiseBean heartAndPraiseBean = LiveHeartPraiseBean.parser(content);
		  if (heartAndPraiseBean != null) {
			if (heartAndPraiseBean.getStatus().equals("0")) {
			  // Replays the difference between the server total and heartCount. playLikeAnimation
			  // caps it at 10 and ignores zero or negative values.
			  playLikeAnimation(Integer.parseInt(heartAndPraiseBean.getHeartCount()) - heartCount);
			  watchCount = heartAndPraiseBean.getWatchCount();
			  heartCount = Integer.parseInt(heartAndPraiseBean.getHeartCount());
			}
		  }
		  break;
		// 发送点赞数
		case 17:
		  BaseBean heartSendBean = BaseBean.parser(content);

		  if (heartSendBean != null) {
			if (heartSendBean.getStatus().equals("0")) {
			  // Subtracts only what this request carried, so taps made while it was in flight stay
			  // pending.
			  pendingHearts = pendingHearts - heartCount2;
			  heartCount2 = 0;
			}
		  }

		  break;

		// 分享内容
		case 22:
		  ShareContentBean shareContent1 = ShareContentBean.parser(content);
		  if (shareContent1 != null) {
			if (shareContent1.getStatus().equals("0")) {
			  // Stored only on a zero status, so the share branches keep seeing null after a
			  // failure.
			  shareContent = shareContent1;
			}
		  }
		  break;

		// 用户信息
		case 23:
		  UserInfoBean bean1 = UserInfoBean.parser(content);
		  if (bean1 != null)
		  {
			if (bean1.getStatus().equals("0"))
			{
			  // 更新用户头像显示
			  viewsAdapter.setUrlPrefix(bean1.getData().getPicIp());
			  viewsAdapter.addOrMoveToTop(bean1.getData().getUserInfo().getHead_img_url());
			}
		  }
		 break;
	  }
	}

	@Override public void onStart(int requestCode) {

	}

	@Override public void onFinish(int requestCode) {

	}

	@Override
	public void onFailure(int statusCode, int requestCode, String content, Throwable error) {
	  switch (requestCode) {
		case 1:
		  ToastUtils.show(mContext, "创建直播失败，请重试");
		  createBtn.setClickable(true);
		  break;
	  }
	}

  }

  /**
   * 画质选择的Popup window
   */
  private void showQualityPopup() {
	// Highlights whichever option matches the label's current text and shows the popup 165 px wide
	// under the label. Choosing an option highlights the other option's view, sets the label text
	// and closes the popup. The label text is the only state it keeps.
	LayoutInflater layoutInflater =
		(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
	View layout = layoutInflater.inflate(R.layout.pop_select_living, null);

	final TextView textBiaoqingTv = (TextView) layout.findViewById(R.id.textview_biaoqing);
	final TextView textGaoqingTv = (TextView) layout.findViewById(R.id.textview_gaoqing);

	if (biaoqingTv.getText().toString().equals("标清")) {
	  textBiaoqingTv.setBackgroundColor(Color.argb(128, 255, 255, 255));
	  textBiaoqingTv.setTextColor(Color.argb(255, 255, 255, 255));
	} else {
	  textGaoqingTv.setBackgroundColor(Color.argb(128, 255, 255, 255));
	  textGaoqingTv.setTextColor(Color.argb(255, 255, 255, 255));
	}

	qualityPopup = new PopupWindow(layout, 165, ViewGroup.LayoutParams.WRAP_CONTENT);
	// Not focusable, so the title field keeps input. Outside touches can dismiss the popup.
	qualityPopup.setFocusable(false);
	qualityPopup.setOutsideTouchable(true);
	qualityPopup.update();
	qualityPopup.showAsDropDown(biaoqingTv, 15, 0);

	textBiaoqingTv.setOnClickListener(new View.OnClickListener() {

	  @Override public void onClick(View v) {
		textGaoqingTv.setBackgroundColor(Color.argb(128, 255, 255, 255));
		textGaoqingTv.setTextColor(Color.argb(255, 255, 255, 255));
		biaoqingTv.setText("标清");
		qualityPopup.dismiss();
	  }
	});

	textGaoqingTv.setOnClickListener(new View.OnClickListener() {

	  @Override public void onClick(View v) {
		textBiaoqingTv.setBackgroundColor(Color.argb(128, 255, 255, 255));
		textBiaoqingTv.setTextColor(Color.argb(255, 255, 255, 255));
		biaoqingTv.setText("高清");
		qualityPopup.dismiss();
	  }
	});
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// Forwards results to the share SDK so its share flows can complete.
	super.onActivityResult(requestCode, resultCode, data);
	UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
  }

  @Override protected String getPageName() {
	return pageName;
  }
}
