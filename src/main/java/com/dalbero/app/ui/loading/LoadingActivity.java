/*
 * Runs the launch screen: it shows a bundled splash image, then after a delay either opens
 * StartFlashActivity or fetches an advert and routes on to MainActivity. Handler messages drive
 * the timeline: MSG_START_FLASH fires 1.5 s after initListeners schedules it, and MSG_JUMP_MAIN
 * fires 2 s after an advert is shown. The network callbacks, registered through setIbles, may skip
 * straight to the live tab, sign the user out of or into the IM client, or display the advert.
 * Advert clicks set clicked and map advertType to a target screen, while the skip button cancels
 * the pending jump.
 */
package com.dalbero.app.ui.loading;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.dalbero.app.R;
import com.dalbero.app.base.KLBaseActivity;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.ADAdvert;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.community.DetailTopicActivity;
import com.dalbero.app.ui.community.OfficialAnnouncementActivity;
import com.dalbero.app.ui.community.ShowImgDetailActivity;
import com.dalbero.app.ui.ease.DemoHelper;
import com.dalbero.app.ui.live.NCCVideoPlayActivity;
import com.dalbero.app.ui.live.NPCVideoPlayBackActivity;
import com.dalbero.app.ui.live.NVideoPlayerBackActivity;
import com.dalbero.app.ui.main.MainActivity;
import com.dalbero.app.ui.pub.WebActivity;
import com.dalbero.app.ui.pub.WebYouZanActivity;
import com.dalbero.app.ui.question.DetailShowImageActivity;
import com.dalbero.app.ui.shop.GoodsDetailActivity;
import com.dalbero.app.ui.video.TagVideoListActivity;
import com.dalbero.app.util.ImageUrlHelper;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.ImageUtils;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.b_2;

public class LoadingActivity extends KLBaseActivity implements
		OnClickListener, ExNetIble, ExReceiverIble {

	public static final String TAG = LoadingActivity.class.getSimpleName();

	/**
	 * Handler message codes handled in onCustomMessage: the first decides between the flash screen
	 * and the advert request, and the second is the timed jump to the main screen.
	 */
	private static final int MSG_START_FLASH = 10001;
	private static final int MSG_JUMP_MAIN = 10002;

	/**
	 * Request id passed to request() and matched again in onStart and onSuccess.
	 */
	private static final int REQUEST_ADVERT = 1;

	@ViewInject(R.id.al_iv_flash)
	private ImageView flashImageView;

	/**
	 * Owned by this activity: decoded in loadSplash and recycled in onDestroy.
	 */
	private Bitmap splashBitmap;

	private long flashDuration = 1000;

	/**
	 * The default of 2 matches no branch in either click handler, so a click before an advert
	 * arrives falls through to opening MainActivity on the live tab.
	 */
	int advertType = 2;
	/**
	 * Replaced by the server's advert url; depending on advertType it is used as a web address, an
	 * id or a tag.
	 */
	String advertUrl = "";

	@ViewInject(R.id.imageview_toShop)
	private Button toShopButton;
	@ViewInject(R.id.imageview_toTiao)
	private Button toTiaoButton;

	/**
	 * Set by either advert click handler so that a MSG_JUMP_MAIN still queued does not start a
	 * second MainActivity afterwards.
	 */
	boolean clicked = false;

	private long startTime;

	@Override
	protected String getPageName() {
		return "loading";
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_loading;
	}

	@Override
	protected void initView() {
		// Registers this activity as both the network and the receiver callback, so results of
		// request() arrive in onStart, onSuccess and onError below.
		setIbles(this, this);
	}

	@Override
	protected void initData() {
		// Hides the status bar before the splash image is drawn.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		loadSplash();
	}

	/**
	 * Handles clicks on the advert image, which is wired up only once an advert is shown in
	 * onSuccess. For most types it first opens MainActivity on the live tab and then the target,
	 * so leaving the target returns to the live tab; types 18, 19 and 20 open only the target.
	 * Example: advertType 16 with advertUrl "123" opens MainActivity, then GoodsDetailActivity
	 * with product id "123" and detail type "3".
	 */
	@Override
	public void onClick(View v) {
		// 广告图片点击,type对应不同跳转
		clicked = true;
		if (advertType == 22) {
			// A logged-out user is sent to login and this screen is not finished; clicked is
			// already true, so the timed jump to main will not fire afterwards.
			if (!KLApplication.isLoggedIn()) {
				KLApplication.startLogin(mActivity, TAG);
				return;
			}

			// Urls carrying this marker go to the YouZan web page; any other url opens in the
			// generic WebActivity.
			if (advertUrl.contains("fromdmrtoshop=true")) {
				Intent intent = new Intent(mContext,
						WebYouZanActivity.class);
				intent.putExtra("shop_youzan_url", advertUrl);
				intent.putExtra("toyouzan", "toyouzan");
				startActivity(intent);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString(WebActivity.URL_KEY, advertUrl);
				bundle.putString("toyouzan", "toyouzan");
				Ex.Activity(mContext).startNew(WebActivity.class, bundle);
			}
		} else if (advertType == 14) {
			Intent main = new Intent(mActivity, MainActivity.class);
			main.putExtra("type", MainActivity.TAB_LIVE);
			startActivity(main);
			Intent intent = new Intent(mContext,
					NVideoPlayerBackActivity.class);
			intent.putExtra("videoId", "" + advertUrl);
			intent.putExtra(DetailShowImageActivity.EXTRA_FROM, 1);
			startActivity(intent);
		} else if (advertType == 13) {
			Intent main = new Intent(mActivity, MainActivity.class);
			main.putExtra("type", MainActivity.TAB_LIVE);
			startActivity(main);
			Intent intent = new Intent(mContext,
					NPCVideoPlayBackActivity.class);
			intent.putExtra(NPCVideoPlayBackActivity.KEY_INTENT_ID, ""
					+ advertUrl);
			startActivity(intent);
		} else if (advertType == 15) {
			Intent main = new Intent(mActivity, MainActivity.class);
			main.putExtra("type", MainActivity.TAB_LIVE);
			startActivity(main);
			Intent intent = new Intent(mContext,
					NCCVideoPlayActivity.class);
			intent.putExtra(NCCVideoPlayActivity.EXTRA_ID, ""
					+ advertUrl);
			intent.putExtra(NCCVideoPlayActivity.EXTRA_TYPE, 2);
			intent.putExtra(NCCVideoPlayActivity.EXTRA_FROM, 1);
			startActivity(intent);
		} else if (advertType == 16) {
			Intent main = new Intent(mActivity, MainActivity.class);
			main.putExtra("type", MainActivity.TAB_LIVE);
			startActivity(main);
			Bundle bundle = new Bundle();
			bundle.putString(GoodsDetailActivity.EXTRA_PRODUCT_ID, ""
					+ advertUrl);
			bundle.putString(GoodsDetailActivity.EXTRA_GOODS_DETAIL_TYPE,
					"3");
			Ex.Activity(mActivity).startNew(GoodsDetailActivity.class,
					bundle);
		} else if (advertType == 17) {
			Intent main = new Intent(mActivity, MainActivity.class);
			main.putExtra("type", MainActivity.TAB_LIVE);
			startActivity(main);
			Bundle bundle = new Bundle();
			bundle.putString(
					WebActivity.URL_KEY,
					"https://h5.sample-beauty.example/shop/html/subject/index.html?subjectid="
							+ advertUrl);
			bundle.putString("toyouzan", "toyouzan");
			Ex.Activity(mContext).startNew(WebActivity.class, bundle);
		} else if (advertType == 18) {

			Intent intent = new Intent(mContext,
					TagVideoListActivity.class);
			intent.putExtra(TagVideoListActivity.intentTagKey, ""
					+ advertUrl);
			intent.putExtra(TagVideoListActivity.extraIntentFromKey, 1);
			startActivity(intent);

		} else if (advertType == 19) {
			// 公告

			Bundle extras = new Bundle();
			extras.putString("extra_intent_tagname", "" + advertUrl);
			extras.putInt("extra_intent_tag", 2);
			extras.putInt("fromLoading", 1);
			Intent intent = new Intent(mContext,
					OfficialAnnouncementActivity.class);
			intent.putExtras(extras);
			startActivity(intent);
		} else if (advertType == 20) {
			// 问答话题
			Bundle extras = new Bundle();
			extras.putString("topicId", "" + advertUrl);
			extras.putInt("topicFrom", 1);
			Ex.Activity(mContext).startNew(DetailTopicActivity.class,
					extras);
		} else if (advertType == 21) {
			Intent main = new Intent(mActivity, MainActivity.class);
			main.putExtra("type", MainActivity.TAB_LIVE);
			startActivity(main);

			// 晒图详情
			Bundle bundle = new Bundle();
			bundle.putString(DetailShowImageActivity.EXTRA_ID, ""
					+ advertUrl);
			Ex.Activity(mContext).startNew(
					ShowImgDetailActivity.class, bundle);
		} else {
			Intent intent = new Intent(mActivity, MainActivity.class);
			intent.putExtra("type", MainActivity.TAB_LIVE);
			startActivity(intent);
		}
		// Every branch that launches a screen ends here, so the loading screen is removed from the
		// back stack.
		mActivity.finish();
	}

	@Override
	protected void initListeners() {

		// Loads the IM client's groups and conversations before the advert check, which may log in
		// again and reload them.
		EMClient.getInstance().groupManager().loadAllGroups();
		EMClient.getInstance().chatManager().loadAllConversations();

		// Starts the timeline; nothing else leaves the loading screen until MSG_START_FLASH is
		// handled.
		scheduleFlashMessage();

		// 广告展示部分
		toShopButton.setOnClickListener(new OnClickListener() {

			// Mirrors the image click handler with two differences: it never opens MainActivity
			// first, and goods detail type is "5" instead of "3".
			@Override
			public void onClick(View v) {
				// 广告点击,type对应不同跳转
				clicked = true;
				if (advertType == 22) {
					if (!KLApplication.isLoggedIn()) {
						KLApplication.startLogin(mActivity, TAG);
						return;
					}

					if (advertUrl.contains("fromdmrtoshop=true")) {
						Intent intent = new Intent(mContext,
								WebYouZanActivity.class);
						intent.putExtra("shop_youzan_url", advertUrl);
						intent.putExtra("toyouzan", "toyouzan");
						startActivity(intent);
					} else {
						Bundle bundle = new Bundle();
						bundle.putString(WebActivity.URL_KEY, advertUrl);
						bundle.putString("toyouzan", "toyouzan");
						Ex.Activity(mContext).startNew(WebActivity.class, bundle);
					}
				} else if (advertType == 14) {
					Intent intent = new Intent(mContext,
							NVideoPlayerBackActivity.class);
					intent.putExtra("videoId", "" + advertUrl);
					intent.putExtra(DetailShowImageActivity.EXTRA_FROM, 1);
					startActivity(intent);
				} else if (advertType == 13) {
					Intent intent = new Intent(mContext,
							NPCVideoPlayBackActivity.class);
					intent.putExtra(NPCVideoPlayBackActivity.KEY_INTENT_ID, ""
							+ advertUrl);
					startActivity(intent);
				} else if (advertType == 15) {
					Intent intent = new Intent(mContext,
							NCCVideoPlayActivity.class);
					intent.putExtra(NCCVideoPlayActivity.EXTRA_ID, ""
							+ advertUrl);
					intent.putExtra(NCCVideoPlayActivity.EXTRA_TYPE, 2);
					intent.putExtra(NCCVideoPlayActivity.EXTRA_FROM, 1);
					startActivity(intent);
				} else if (advertType == 16) {
					Bundle bundle = new Bundle();
					bundle.putString(GoodsDetailActivity.EXTRA_PRODUCT_ID, ""
							+ advertUrl);
					bundle.putString(GoodsDetailActivity.EXTRA_GOODS_DETAIL_TYPE,
							"5");
					Ex.Activity(mActivity).startNew(GoodsDetailActivity.class,
							bundle);
				} else if (advertType == 17) {
					Bundle bundle = new Bundle();
					bundle.putString(
							WebActivity.URL_KEY,
							"https://h5.sample-beauty.example/shop/html/subject/index.html?subjectid="
									+ advertUrl);
					bundle.putString("toyouzan", "toyouzan");
					Ex.Activity(mContext).startNew(WebActivity.class, bundle);
				} else if (advertType == 18) {

					Intent intent = new Intent(mContext,
							TagVideoListActivity.class);
					intent.putExtra(TagVideoListActivity.intentTagKey, ""
							+ advertUrl);
					intent.putExtra(TagVideoListActivity.extraIntentFromKey, 1);
					startActivity(intent);

				} else if (advertType == 19) {
					// 公告

					Bundle extras = new Bundle();
					extras.putString("extra_intent_tagname", "" + advertUrl);
					extras.putInt("extra_intent_tag", 2);
					extras.putInt("fromLoading", 1);
					Intent intent = new Intent(mContext,
							OfficialAnnouncementActivity.class);
					intent.putExtras(extras);
					startActivity(intent);
				} else if (advertType == 20) {
					// 问答话题
					Bundle extras = new Bundle();
					extras.putString("topicId", "" + advertUrl);
					extras.putInt("topicFrom", 1);
					Ex.Activity(mContext).startNew(DetailTopicActivity.class,
							extras);
				} else if (advertType == 21) {

					// 晒图详情
					Bundle bundle = new Bundle();
					bundle.putString(DetailShowImageActivity.EXTRA_ID, ""
							+ advertUrl);
					Ex.Activity(mContext).startNew(
							ShowImgDetailActivity.class, bundle);
				} else {
					Intent intent = new Intent(mActivity, MainActivity.class);
					intent.putExtra("type", MainActivity.TAB_LIVE);
					startActivity(wrapIntent(intent));
				}
				mActivity.finish();
			}

		});
		toTiaoButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 直接跳过
				mHandler.removeMessages(MSG_JUMP_MAIN);
				Ex.Activity(mActivity).startNew(MainActivity.class);
				mActivity.finish();

			}
		});
	}

	@Override
	protected String[] getRequiredPermissions() {
		return super.getRequiredPermissions();
	}

	@Override
	protected void onCustomMessage(int what, Message msg) {
		switch (what) {
		case MSG_START_FLASH:

			long vCode = Ex.Perference(mContext).getLong(
					"config_pre_tag_app_version");
			boolean isOnceFlash = Ex.Perference(mContext).getBoolean(
					"config_pre_tag_app_is_once_start_flash");

			// The advert is requested only after the first-start flash has been shown and the
			// stored version is not older than the installed one. Example: flag true, stored 12,
			// installed 12 requests the advert; after an update to 13, 12 < 13 shows the flash
			// screen again.
			if (isOnceFlash && vCode >= Ex.Device(mContext).getVersionCode()) {
				// onStart supplies the token parameters for this request, and the reply is handled
				// in onSuccess or onError.
				request("https://app.sample-beauty.example/advert/get.do",

				REQUEST_ADVERT, 102, false);
			} else {
				createShortcut();
				// This activity is not finished here, unlike the other paths out of the loading
				// screen.
				Ex.Activity(mActivity).startNew(StartFlashActivity.class);
			}

			break;
		case MSG_JUMP_MAIN:
			// 添加为一次性广告，如果已经跳转其它界面，就不再执行跳转主页面
			if (!clicked) {
				Intent intent = new Intent(mActivity, MainActivity.class);
				intent.putExtra("type", MainActivity.TAB_LIVE);
				startActivity(wrapIntent(intent));
				mActivity.finish();
			}
			break;
		}
	}

	final Intent wrapIntent(Intent intent) {
		return intent;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check and reset stop a second recycle, and the isRecycled check skips a bitmap
		// already recycled elsewhere.
		if (splashBitmap != null && !splashBitmap.isRecycled()) {
			splashBitmap.recycle();
			splashBitmap = null;
		}
	}

	/** 加载splash闪屏图片 */
	private void loadSplash() {

		Ex.Device(mContext).getMetaValue("UMENG_CHANNEL");

		InputStream is = null;
		try {
			is = mActivity.getResources().getAssets().open("launch/launch.png");
			splashBitmap = ImageUtils.decodeStream(is,
					480, 800);
			flashImageView.setImageBitmap(splashBitmap);
		} catch (IOException e) {
			LogUtils.debug(TAG, "loading出错" + e.getMessage());
		} finally {
			// Closed in finally so the asset stream is released whether or not decoding succeeded.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					LogUtils.debug(TAG, "loading出错" + e.getMessage());
				}
			}
		}
	}

	/**
	 * Posts MSG_START_FLASH from a worker task, so the 1500 ms delay counts from when that task
	 * runs, not from this call.
	 */
	private void scheduleFlashMessage() {
		Ex.Thread().execute(new Runnable() {
			@Override
			public void run() {
				mHandler.sendEmptyMessageDelayed(MSG_START_FLASH, 1500);
			}
		});

	}

	/**
	 * Called only when an advert is displayed; the 2000 ms delay is how long the advert stays up
	 * before the automatic jump.
	 */
	private void scheduleMainMessage() {
		Ex.Thread().execute(new Runnable() {
			@Override
			public void run() {
				mHandler.sendEmptyMessageDelayed(MSG_JUMP_MAIN, 2000);
			}
		});

	}

	/**
	 * Supplies request parameters: token parameters for REQUEST_ADVERT and null for any other id.
	 */
	@Override
	public Map<String, String> onStart(int what) {
		Map<String, String> maps = null;

		switch (what) {
		case REQUEST_ADVERT:// 广告拉取
			maps = MgrNet.getKLAppNet().buildTokenParams(mContext);
			break;

		}

		return maps;
	}

	@Override
	public Map<String, Object> onStartNetParam(int what) {
		return null;
	}

	@Override
	public void onSuccess(int what, String result, boolean isCache) {
		LogUtils.debug(TAG, " ====> result:{" + result + "}/what:{" + what + "}");
		// An empty reply is treated like a failure: a toast, then straight to the live tab.
		if (Ex.String().isEmpty(result)) {// 服务器返回信息为空
			ToastUtils.show(mActivity,R.string.content_tip_request_result_empty);
			Intent intent = new Intent(mActivity, MainActivity.class);
			intent.putExtra("type", MainActivity.TAB_LIVE);
			startActivity(intent);
			mActivity.finish();
			return;
		}

		// Only status 0 counts as success; a reply that cannot be parsed yields null and takes the
		// failure branch below.
		Result net = Ex.T().getString2Cls(result, Result.class);
		if (net != null && net.status == 0) {

			switch (what) {
			case REQUEST_ADVERT:
				// Round-trips net.data through Gson so the generic payload can be parsed as
				// ADAdvert.
				ADAdvert advertBean = Ex.T().getString2Cls(
						new Gson().toJson(net.data), ADAdvert.class);
				int isTokenCheck = advertBean.tokenEffect;
				int isTokenNull = advertBean.tokenIsNull;
				// With tokenEffect 0 and tokenIsNull 0, a locally stored user is signed out of the
				// IM client and their user info and session are cleared.
				if (isTokenCheck == 0) {
					// 本地已有用户时，提示账号在别的设备登录并退出登录
					if (isTokenNull == 0
							&& !Ex.String().isEmpty(
									KLApplication.getAdminUser().uid)) {
						ToastUtils.show(mActivity,"账号在别的设备登录");
						DemoHelper.getInstance().logout(false, null);// 退出环信
						KLApplication.clearUserInfo();
						KLApplication.clearSession(mActivity);
					}
				} else if (isTokenCheck == 1) {
					// With tokenEffect 1, the IM client logs in again with the stored credentials;
					// the login finishes asynchronously and the navigation below does not wait for
					// it.
					if (!Ex.String().isEmpty(
							KLApplication.getAdminUser().imid)
							&& !Ex.String().isEmpty(
									KLApplication.getAdminUser().impwd)) {
						EMClient.getInstance().login(
								KLApplication.getAdminUser().imid,// 环信id
								KLApplication.getAdminUser().impwd,// 环信密码
								new EMCallBack() {// 回调
									@Override
									public void onSuccess() {

										LogUtils.debug(TAG,
												"IM-LoadingActivity-success");
										// Reloads groups and conversations once the login
										// succeeds, as initListeners does at startup.
										EMClient.getInstance().groupManager()
												.loadAllGroups();
										EMClient.getInstance().chatManager()
												.loadAllConversations();
									}

									@Override
									public void onProgress(int progress,
											String status) {
										LogUtils.debug(TAG,
												"IM-LoadingActivity-progress"
														+ progress + ",status:"
														+ status);
									}

									@Override
									public void onError(int code, String message) {
										LogUtils.debug(TAG,
												"IM-LoadingActivity-Error:code:"
														+ code + ",message:"
														+ message);
									}
								});
					}
				}

				// Whatever happened to the token above, isNeedAdvert alone decides between going
				// straight to main and showing the advert.
				if (advertBean.isNeedAdvert == 0) {
					// 0不需要
					Intent intent = new Intent(mActivity, MainActivity.class);
					intent.putExtra("type", MainActivity.TAB_LIVE);
					startActivity(intent);
					mActivity.finish();
				} else {
					// From here the image becomes clickable and the skip button visible;
					// advertType and advertUrl are stored for the click handlers.
					flashImageView.setOnClickListener(this);
					toTiaoButton.setVisibility(View.VISIBLE);
					advertType = advertBean.advert.type;
					advertUrl = advertBean.advert.url;
					// The picture address is the server's picIp prefix followed by the advert's
					// pic path, loaded at screen size.
					String url = advertBean.picIp + advertBean.advert.pic;
					b_2.b().b(flashImageView,url,
							ImageUrlHelper.getInstance(mContext).getScreenSize(),
							ImageUrlHelper.getInstance(mContext).getScreenSize());
					
					scheduleMainMessage();
				}
				break;

			}
		} else {
			// Failure path: logs the reason, shows the server message if there is one, then enters
			// the app anyway.
			if (net == null) {
				LogUtils.debug(TAG, " ====> 操作失败：net == null");
			} else {
				LogUtils.debug(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
				ToastUtils.show(mActivity,net.message);
			}
			// 如果拉取失败 直接进入应用
			Intent intent = new Intent(mActivity, MainActivity.class);
			intent.putExtra("type", MainActivity.TAB_LIVE);
			startActivity(intent);
			mActivity.finish();
		}

	}

	@Override
	public void onSuccess(int what, InputStream result, HashMap<String, String> headers,
			boolean isCache) {

	}

	/**
	 * A network error also enters the app on the live tab, after which the error is logged and a
	 * toast is shown.
	 */
	@Override
	public void onError(int what, int code, String message) {
		// 如果拉取失败 直接进入应用
		Intent intent = new Intent(mActivity, MainActivity.class);
		intent.putExtra("type", MainActivity.TAB_LIVE);
		startActivity(intent);
		mActivity.finish();
		LogUtils.debug(TAG, "Exception =e{" + code + "}/mesaage{" + message
				+ "}/what{" + what + "}");
		ToastUtils.show(mActivity,R.string.content_tip_net_error);
	}

	@Override
	public void onReceiver(Intent intent) {

	}

	/**
	 * 创建桌面快捷方式
	 */
	public void createShortcut() {
		// Asks the launcher, through an install-shortcut broadcast, for a home-screen icon that
		// reopens LoadingActivity. The duplicate extra is false, so an existing shortcut is not
		// repeated.
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// 不允许重复创建
		shortcut.putExtra("duplicate", false);
		// 快捷方式名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		// 快捷图片
		Parcelable icon = Intent.ShortcutIconResource.fromContext(
				getApplicationContext(), R.drawable.ic_launcher);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

		Intent intent = new Intent(getApplicationContext(), LoadingActivity.class);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

		sendBroadcast(shortcut);
	}
}
