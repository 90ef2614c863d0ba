/*
 * Shows a page of live and playback video lists under a rotating banner header, with a tag-video
 * list and a row of masters, and routes taps to player and list screens. Loading is a chain:
 * registerReceivers requests the banner list, and each successful banner response then requests
 * the live, playback and tag lists, plus the master list and share content the first time only.
 * Every response comes back through onSuccess keyed by the TYPE_ constants, and
 * pendingRequestCount counts four of those types so the loading view switches to content once all
 * four have returned. A play-check request for the selected live video decides which player to
 * open, and player results write watch and praise counts back into the adapters. The banner views
 * are built in addBannerHeader during bindViews, before any showBanners call uses bannerPager and
 * bannerIndicator.
 */
package com.dalbero.app.ui.video;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.event.UserRefreshEvent;
import com.dalbero.app.adapter.LiveTagAdapter;
import com.dalbero.app.adapter.VLiveBannerPagerAdapter;
import com.dalbero.app.adapter.VideoLiveAdapter;
import com.dalbero.app.adapter.VideoRecordAdapter;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.core.AppConstants;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.BaseBean;
import com.dalbero.app.net.entry.LiveMasterBean;
import com.dalbero.app.net.entry.LiveMasterBean.LiveMasterData;
import com.dalbero.app.net.entry.NetBannerVideoLive;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.net.entry.ShareContentBean;
import com.dalbero.app.net.entry.TagHistoryVideoBean;
import com.dalbero.app.net.entry.VideoLiveVideos;
import com.dalbero.app.net.entry.VideoQukanLiveBean;
import com.dalbero.app.ui.live.NPCVideoPlayActivity;
import com.dalbero.app.ui.live.NVideoPlayerActivity;
import com.dalbero.app.ui.main.FragmentMainLeft;
import com.dalbero.app.widget.PointDataView;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.widget.indicator.CirclePageIndicator;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.otto.Subscribe;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.b_2;

/***
 * 趣看提供的播放列表,包含直播和回放
 * 
 */
public class FragmentVidoLiveQukanNew extends KLBaseFragment implements
		OnClickListener, ExNetIble, ExReceiverIble {

	// Broadcast action: reload the live and playback lists.
	public static final String ACTION_LIVE_ATTENTION_CHANGED = "live_broadcase_change_attention";

	/**
	 * Request codes for startActivityForResult; onActivityResult reloads on RESULT_OK for either
	 * code, and only REQUEST_PLAYBACK_RESULT also reads the count extras.
	 */
	public static final int REQUEST_LIVE_RESULT = 1;
	public static final int REQUEST_PLAYBACK_RESULT = 2;
	/**
	 * Request ids passed as `what` to requestData and handed back to onStart, onSuccess and
	 * onError; onStart builds no parameters for TYPE_SHARE_CONTENT, so it returns null for that
	 * id.
	 */
	private static final int TYPE_LIVE_LIST = 0;
	private static final int TYPE_BANNER = 1;
	private static final int TYPE_PLAYBACK_LIST = 2;
	private static final int TYPE_MASTER_LIST = 3;
	private static final int TYPE_TAG_VIDEOS = 4;
	public static final int TYPE_SHARE_CONTENT = 5;
	private static final int TYPE_PLAY_CHECK = 6;

	@ViewInject(value = R.id.fragment_live_master_list)
	private RelativeLayout masterListView;
	@ViewInject(value = R.id.iaqf_master_content)
	private LinearLayout masterContentLayout;
	@ViewInject(value = R.id.iaqf_qlv_tag_content)
	private ListView tagListView;
	@ViewInject(value = R.id.fvlq_qk_pointview)
	private PointDataView pointDataView;
	@ViewInject(value = R.id.fvlq_qk_start_iv)
	private ImageView startButton;

	ViewPager bannerPager;
	private CirclePageIndicator bannerIndicator;
	private VideoLiveAdapter liveAdapter;
	// swipper pager
	private VLiveBannerPagerAdapter bannerAdapter;
	/**
	 * Set when share content arrives; the show methods apply it to the adapters only when its
	 * status is "0", so lists loaded after the share response still receive it.
	 */
	private ShareContentBean shareContent;
	private VideoRecordAdapter recordAdapter;
	private LiveTagAdapter tagAdapter;
	/**
	 * Becomes true after the first banner success, so the master and share requests are sent once
	 * per fragment instance while the other three lists reload on every banner success.
	 */
	private boolean shareRequested;
	/**
	 * Counts returns of the live, banner, playback and tag requests, reaching 4 on a full load;
	 * onError resets it to 0.
	 */
	private int pendingRequestCount;
	/**
	 * Index of the visible banner page, updated by the indicator listener and advanced by
	 * bannerRunnable; bannerCount is the size of the current banner list.
	 */
	int bannerPosition;
	int bannerCount;

	/** 当前点击的item是直播还是 回放. true直播 false回放 */
	private boolean isLiveSelected;
	/**
	 * The tapped live item and the tapped playback item; the play-check request uses the live
	 * one's id, so selectedLiveVideo must be set before a TYPE_PLAY_CHECK request.
	 */
	private VideoLiveVideos selectedLiveVideo;
	private VideoLiveVideos selectedRecordVideo;

	@ViewInject(R.id.iaqf_qlv_live_content)
	private ListView liveListView;
	@ViewInject(R.id.iaqf_qlv_record_content)
	private ListView recordListView;
	@ViewInject(R.id.fragment_live_see_all_record_tv)
	private TextView seeAllRecordView;

	/**
	 * Image base address from the latest live or playback response; whichever of the two arrives
	 * last wins.
	 */
	private String picIp = "";
	/**
	 * Guards addBannerHeader so the banner header view is added to liveListView at most once.
	 */
	private boolean bannerAdded = false;

	@Override
	protected int recordCreatePoint() {
		return R.layout.fragment_video_live_qukan2;
	}

	@Override
	protected void bindViews(View view) {
		// The loading view stays up until onSuccess has counted four returns or an error view
		// replaces it.
		pointDataView.showLoading();
		addBannerHeader(true);
	}

	@Override
	protected void initData() {
		seeAllRecordView.setOnClickListener(this);
		masterListView.setOnClickListener(this);
		startButton.setOnClickListener(this);
		// All three adapters start with empty lists and an empty base URL; the responses fill them
		// through the setters used in the show methods.
		liveAdapter = new VideoLiveAdapter(activity, new ArrayList<VideoLiveVideos>(), "");
		liveListView.setAdapter(liveAdapter);
		recordAdapter = new VideoRecordAdapter(activity, new ArrayList<VideoLiveVideos>(), "");
		recordListView.setAdapter(recordAdapter);
		tagAdapter = new LiveTagAdapter(activity, "", new ArrayList<TagHistoryVideoBean.TagHistoryData>());
		tagListView.setAdapter(tagAdapter);
		// The start-live button is shown only when the admin user's mIsOpenVideo is exactly 1; any
		// other value hides it.
		if (KLApplication.getAdminUser().mIsOpenVideo == 1) {
			startButton.setVisibility(View.VISIBLE);
		} else {
			startButton.setVisibility(View.GONE);
		}
		
		// Retrying from the error view restarts the whole chain at the banner request.
		pointDataView.setReLoadListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				registerReceivers();
			}
		});

		// Starts the first load: the banner request is the only one sent here, and its success
		// sends the rest.
		registerReceivers();
	}

	@Override
	protected String[] getReceiverActions() {
		// Only these two broadcast actions reach onReceiver, which handles each one separately.
		return new String[] { FragmentMainLeft.ACTION_REFRESH, ACTION_LIVE_ATTENTION_CHANGED };
	}

	@Override
	public void onReceiver(Intent intent) {
		// A refresh reloads everything through the banner request and rechecks whether the start
		// button may be shown.
		if (intent.getAction().equals(FragmentMainLeft.ACTION_REFRESH)) {
			registerReceivers();
			if (KLApplication.getAdminUser().mIsOpenVideo == 1) {
				startButton.setVisibility(View.VISIBLE);
			} else {
				startButton.setVisibility(View.GONE);
			}
		} else if (intent.getAction().equals(ACTION_LIVE_ATTENTION_CHANGED)) {
			// A change in followed state reloads only the live and playback lists, not the banner,
			// tags or masters. Their two returns are taken back out of the four-request count.
			pendingRequestCount -= 2;
			// Example: the counter sits at 0 after a full load, drops to -2 here, and the live and
			// playback returns bring it back to 0 without showing content a second time.
			requestData("http://app.liveshow.example/JSLive/live/list.do", TYPE_LIVE_LIST, false,
					CODE_GET, false);
			requestData("http://app.liveshow.example/JSLive/playback/list.do",
					TYPE_PLAYBACK_LIST, false, CODE_GET,
					false);
		}
	}

	@Override
	protected void recordResumePoint() {
		// Registers this fragment in both its network-callback and receiver roles each time the
		// page resumes.
		setIbles(this, this);
		getArguments();
	}

	@Override
	public Map<String, String> onStart(int what) {
		Map<String, String> stringMap = null;
		// Maps each request id to its parameter builder; the play check sends only the id of
		// selectedLiveVideo.
		switch (what) {
		case TYPE_LIVE_LIST:
			stringMap = MgrNet.getQukanNet().buildLiveIndexParams(context2);
			break;
		case TYPE_BANNER:
			stringMap = MgrNet.getVideoNet().buildChannelCodeParams(context2);
			break;
		case TYPE_PLAYBACK_LIST:
			stringMap = MgrNet.getQukanNet().buildPlayIndexParams(context2);
			break;
		case TYPE_MASTER_LIST:
			stringMap = MgrNet.getQukanNet().buildAccountParams(context2);
			break;
		case TYPE_TAG_VIDEOS:
			stringMap = MgrNet.getQukanNet().buildLiveTypeParams(context2);
			break;
		case TYPE_PLAY_CHECK:
			stringMap = MgrNet.getQukanNet().buildIdOnlyParams(context2, selectedLiveVideo.get_id());
		default:
			break;
		}
		return stringMap;
	}

	@Override
	public Map<String, Object> onStartNetParam(int what) {
		// No request sends object parameters; all of them use the string map from onStart.
		return null;
	}

	@Override
	public void onSuccess(int what, String result, boolean isCache) {
		LogUtils.print(" ====> result:{" + result + "}/what:{" + what + "}");
		// Counting happens before the status check, so a return whose status is nonzero or whose
		// body is empty still counts toward the four.
		switch (what) {
		case TYPE_LIVE_LIST:
		case TYPE_BANNER:
		case TYPE_PLAYBACK_LIST:
		case TYPE_TAG_VIDEOS:
			// the loading view is closed once these four requests have returned
			pendingRequestCount++;
			// The counter goes back to 0 so the next full reload can reach 4 again.
			if (pendingRequestCount == 4) {
				pendingRequestCount = 0;
				pointDataView.showContent();
			}
			break;
		default:
			break;
		}

		// An empty body shows a toast and skips parsing, so nothing in the lists changes.
		if (Ex.String().isEmpty(result)) {
			ToastUtils.showRes(activity, R.string.content_tip_request_result_empty);
		} else {
			Result net = Ex.T().getString2Cls(result, Result.class);
			// A null parse or a nonzero status is a failure; only the live and banner failures
			// switch the page to the error view.
			if (net == null || net.status != 0) {
				if (net == null)
					LogUtils.log(TAG, " ====> 操作失败：net == null");
				else {
					// For a play check, a nonzero status means the stream has ended: the item is
					// removed from the live list, and the method returns before the generic
					// failure toast.
					if (what == TYPE_PLAY_CHECK) {
						ToastUtils.show(context2, "直播已结束");
						liveAdapter.removeVideo(selectedLiveVideo);
						liveAdapter.notifyDataSetChanged();
						return;
					}
					LogUtils.log(TAG, " ====> 操作失败：" + "status:{" + net.status
							+ "}/message:{" + net.message + "}");
					ToastUtils.show(activity, net.message);
				}

				switch (what) {
				case TYPE_LIVE_LIST:
				case TYPE_BANNER:
					pointDataView.showError();
					break;
				default:
					break;
				}
			} else {
				// On success, each type is parsed by its own bean parser from the same raw string;
				// a null bean leaves that list unchanged.
				switch (what) {
				case TYPE_LIVE_LIST:
					VideoQukanLiveBean liveBean = VideoQukanLiveBean
							.parser(result);
					if (liveBean != null) {
						showLiveVideos(liveBean.getData().getPicIp(),
								liveBean.getData().getVideos());
					}
					break;
				case TYPE_PLAYBACK_LIST:
					VideoQukanLiveBean recordBean = VideoQukanLiveBean
							.parser(result);
					if (recordBean != null) {
						showPlaybackVideos(recordBean.getData().getPicIp(),
								recordBean.getData().getVideos());
					}
					break;
				case TYPE_MASTER_LIST:
					LiveMasterBean masterBean = LiveMasterBean.parser(result);
					// A missing bean or missing data skips the update, and showMasters also
					// ignores an empty list, so the old master row stays in place.
					List<LiveMasterData> datas = masterBean != null ? masterBean
							.getData() : null;
					if (masterBean == null || datas == null) {
						break;
					}
					showMasters(masterBean.getPicIp(), masterBean.getData());
					break;
				case TYPE_TAG_VIDEOS:
					TagHistoryVideoBean videoBean = TagHistoryVideoBean
							.parser(result);
					if (videoBean != null) {
						showTagVideos(videoBean.getPicIp(), videoBean.getData());
					}
					break;
				case TYPE_BANNER:
					// The banner payload is re-serialised from net.data with Gson and parsed again
					// as NetBannerVideoLive; the follow-up requests are sent even when this parse
					// returns null.
					NetBannerVideoLive banners = Ex.T().getString2Cls(
							new Gson().toJson(net.data), NetBannerVideoLive.class);
					// 直播列表
					requestData("http://app.liveshow.example/JSLive/live/list.do",
							TYPE_LIVE_LIST, false, CODE_GET,
							false);
					// 回放列表
					requestData("http://app.liveshow.example/JSLive/playback/list.do",
							TYPE_PLAYBACK_LIST, false,
							CODE_GET, false);
					// 获取标签视频
					requestData("http://app.liveshow.example/JSLive/getVideoByTag.do",
							TYPE_TAG_VIDEOS, false, CODE_GET,
							false);
					// The master and share requests are not counted by pendingRequestCount, so
					// content can show before they return.
					if (!shareRequested) {
						// 主播列表
						requestData("http://app.liveshow.example/JSLive/masterList.do",
								TYPE_MASTER_LIST, false,
								CODE_GET, false);

						// 获取分享内容
						requestData("http://app.liveshow.example/share/getShareContent.do",
								TYPE_SHARE_CONTENT, false,
								CODE_GET, false);
						shareRequested = true;
					}
					// After the first call, addBannerHeader only skips straight to its preference
					// read; the header view already exists, so showBanners can fill it.
					if (banners != null) {
						addBannerHeader(true);
						showBanners(banners.banners, banners.picIp);
					}

					break;
				case TYPE_SHARE_CONTENT:
					shareContent = ShareContentBean.parser(result);
					// Share content is applied only when its status string is "0"; otherwise the
					// field is still stored but the adapters keep what they had.
					if (shareContent != null
							&& shareContent.getStatus().equals("0")) {
						liveAdapter.setShareContent(shareContent);
						recordAdapter.setShareContent(shareContent);
					}
					break;
				case TYPE_PLAY_CHECK:
					// The play-check body is parsed a second time as BaseBean; its status "0"
					// means the stream is live, and any other value removes the item as ended.
					BaseBean baseBean = BaseBean.parser(result);
					if (baseBean != null) {
						LogUtils.print(baseBean.getStatus());
						if (baseBean.getStatus().equals("0")) {
							// Play type "1" opens the HLS player with the id and the HLS URL; any
							// other type opens the generic player, and only if TimeFormatter
							// reports playback as supported.
							if (selectedLiveVideo.getPlayType().equals("1")) {
								Intent intent = new Intent(context2,
										NPCVideoPlayActivity.class);
								intent.putExtra(
										NPCVideoPlayActivity.EXTRA_ID,
										selectedLiveVideo.get_id());
								intent.putExtra(
										NPCVideoPlayActivity.EXTRA_PATH,
										selectedLiveVideo.getQukHlsUrl());
								startActivityForResult(intent,
										REQUEST_LIVE_RESULT);
							} else {
								if (TimeFormatter.isPlaySupported()) {
									Intent videoPlayIntent = new Intent(
											context2,
											NVideoPlayerActivity.class);
									videoPlayIntent.putExtra("videoId",
											selectedLiveVideo.get_id());
									startActivityForResult(videoPlayIntent,
											REQUEST_PLAYBACK_RESULT);
								} else {
									ToastUtils
											.showRes(context2,
													R.string.content_no_support_play);
								}
							}

						} else {
							ToastUtils.show(context2, "直播已结束");
							liveAdapter.removeVideo(selectedLiveVideo);
							liveAdapter.notifyDataSetChanged();
						}
					} else {
						// When BaseBean cannot be parsed, the generic player still opens, with
						// REQUEST_LIVE_RESULT as its request code.
						Intent intent = new Intent(context2,
								NVideoPlayerActivity.class);
						intent.putExtra("videoId", selectedLiveVideo.get_id());
						startActivityForResult(intent, REQUEST_LIVE_RESULT);
					}
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public void onSuccess(int what, InputStream inputStream,
			HashMap<String, String> params, boolean isCache) {
	}

	@Override
	public void onError(int what, int e, String message) {
		// Any request error shows the error view and one network toast, whichever request failed.
		pointDataView.showError();
		LogUtils.log(TAG, "=e{" + e + "}/mesaage{" + message + "}/what{" + what
				+ "}");
		ToastUtils.showRes(activity, R.string.content_tip_net_error);
		// Resetting here means returns still in flight start a new count; the view changes to
		// content only if four more successes arrive.
		pendingRequestCount = 0;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_LIVE_RESULT:
			// A live, master-list or start-live screen that returns RESULT_OK triggers a full
			// reload through the banner request.
			if (resultCode == Activity.RESULT_OK) {
				registerReceivers();
			}
			break;
		case REQUEST_PLAYBACK_RESULT:
			if (resultCode == Activity.RESULT_OK) {
				// Without data, the counts are not copied, but the reload below still runs.
				if (data != null) {
					// 观看量
					String watchCount = data.getStringExtra("watchCount");
					// 有赞
					String zambiaCount = data.getStringExtra("zambiaCount");
					// isLiveSelected chooses which held item receives the returned watch and
					// praise strings; the matching adapter then refreshes that item.
					if (isLiveSelected) {
						selectedLiveVideo.setWatchCount(watchCount);
						selectedLiveVideo.setPraise(zambiaCount);
						liveAdapter.updateVideo(selectedLiveVideo);
						liveAdapter.notifyDataSetChanged();
					} else {
						selectedRecordVideo.setWatchCount(watchCount);
						selectedRecordVideo.setPraise(zambiaCount);
						recordAdapter.updateCounts(selectedRecordVideo);
						recordAdapter.notifyDataSetChanged();
					}
				}
				registerReceivers();
			}
		break;
	default:
		break;
	}
}

	@Override
	public void onClick(View v) {
		// A tap that TimeFormatter judges too fast only shows a toast and is otherwise dropped.
		if (TimeFormatter.getInstance().isFastClick()) {
			ToastUtils.showRes(context2, R.string.content_tip_is_fast);
		} else {
			switch (v.getId()) {
			case R.id.fragment_live_see_all_record_tv:
				startActivity(new Intent(context2,
						LiveRecordActivity.class));
				break;
			case R.id.fragment_live_master_list:
				startActivityForResult(new Intent(context2, MasterListActivity.class), REQUEST_LIVE_RESULT);
				break;
			case R.id.fvlq_qk_start_iv:
				// Starting a live stream requires a logged-in user; otherwise the login flow
				// starts with this page's TAG.
				if (!KLApplication.isLoggedIn()) {
					KLApplication.startLogin(activity,
							TAG);
				} else {
					startActivityForResult(new Intent(context2, LandscapeLiveActivity.class), REQUEST_LIVE_RESULT);
				}
				break;
			default:
				break;
			}
		}
	}

	final void registerReceivers() {
		// Sends the banner request, which starts the whole load chain; onReceiver,
		// onActivityResult, onRefreshEvent and the reload listener all reload the page through
		// this method.
		requestData("http://app.liveshow.example/video/live/banners.do", TYPE_BANNER, false,
				CODE_GET, false);
	}

	private void showLiveVideos(String headUrl,
			List<VideoLiveVideos> videoLiveVideos) {

		// The share content is applied here as well, because the share response may arrive before
		// or after the list.
		if (shareContent != null && shareContent.getStatus().equals("0")) {
			liveAdapter.setShareContent(shareContent);
		}
		liveAdapter.setImageBaseUrl(headUrl);
		liveAdapter.setVideoList(videoLiveVideos);
		liveAdapter.notifyDataSetChanged();
		picIp = headUrl;
	}

	private void showPlaybackVideos(String headUrl,
			List<VideoLiveVideos> videoLiveVideos) {
		picIp = headUrl;
		// The playback list is hidden while its adapter changes and shown again afterwards; the
		// logged value is the list height read at that point.
		if (shareContent != null && shareContent.getStatus().equals("0")) {
			recordAdapter.setShareContent(shareContent);
		}
		// 刷新回放视频列表
		recordListView.setVisibility(View.GONE);
		recordAdapter.setImageBaseUrl(headUrl);
		recordAdapter.setVideos(videoLiveVideos);
		recordAdapter.notifyDataSetChanged();
		LogUtils.print("\u56de\u653e\u63a7\u4ef6\u9ad8\u5ea6="
				+ recordListView.getHeight());
		recordListView.setVisibility(View.VISIBLE);
	}

	private void showMasters(final String picIp,
			List<LiveMasterData> masterBeans) {
		// A null or empty list returns early, so an empty response leaves the previous master row
		// on screen.
		if (masterBeans == null || masterBeans.size() == 0) {
			return;
		}
		// The row is rebuilt from scratch on each non-empty response, one inflated item per master
		// in list order.
		masterContentLayout.removeAllViews();
		int size = masterBeans.size();
		for (int i = 0; i < size; i++) {
			final LiveMasterData data = masterBeans.get(i);
			View child = LayoutInflater.from(context2).inflate(
					R.layout.live_master_list_item, null);
			RoundedImageView headerView = Ex.Android(
					context2).getViewHolder(child,
					R.id.live_master_item_header_iv);
			TextView nameView = Ex.Android(context2).getViewHolder(
					child, R.id.live_master_item_username_tv);
			nameView.setText(data.getNickname());
			headerView
					.setImageResource(R.drawable.avatar_shequ_left_unlogin);
			// Each click handler keeps its own final data and picIp, so it opens the master video
			// list with that master's details even after the row is rebuilt.
			headerView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context2,
							MasterVideoListActivity.class);
					intent.putExtra("uid", data.getUid());
					intent.putExtra("name", data.getNickname());
					intent.putExtra("sign", data.getDescription());
					intent.putExtra("isConcerd", data.getIsConcerned());
					intent.putExtra("picIp", picIp);
					intent.putExtra("headUrl", data.getHead_img_url());
					intent.putExtra("isV", data.getIs_master());
					startActivity(intent);
				}
			});
			// The remote head image is requested only when both the base address and the head path
			// are non-empty; otherwise the placeholder set above stays.
			if (!Ex.String().isEmpty(picIp)
					&& !Ex.String().isEmpty(data.getHead_img_url())) {
				String headUrl = ImageUrlHelper.getInstance().formatUrl(
						picIp + data.getHead_img_url());
				LogUtils.log(TAG, headUrl);
				b_2.b().b(headerView, headUrl,
						R.drawable.avatar_shequ_left_unlogin,
						R.drawable.avatar_shequ_left_unlogin);
			}
			masterContentLayout.addView(child);
		}
	}

	private void showTagVideos(String picIp,
			List<TagHistoryVideoBean.TagHistoryData> tags) {
		tagListView.setVisibility(View.GONE);
		// As with the playback list, the tag list is hidden during the update, then shown again.
		tagAdapter.setBaseUrl(picIp);
		tagAdapter.setTagList(tags);
		tagAdapter.notifyDataSetChanged();
		LogUtils.print("tag\u63a7\u4ef6\u9ad8\u5ea6="
				+ tagListView.getHeight());
		tagListView.setVisibility(View.VISIBLE);
		// Sizes the tag list to the combined height of its children once the new items are in
		// place.
		Ex.Android(activity).setListViewHeightBasedOnChildren(tagListView);
	}

	/***
	 * 添加Banner广告位,若已经添加，则忽略
	 * 
	 * @param isPageAdd
	 *            是否因为页面创建时添加，还是接口回调后添加
	 */
	private synchronized void addBannerHeader(boolean isPageAdd) {
		// Both bindViews and every banner success pass true, so the flag makes the second and
		// later calls skip view creation.
		if (isPageAdd) {
			if (bannerAdded)
				return;
			bannerAdded = true;
			View bannerContainer = LayoutInflater.from(context2).inflate(
					R.layout.item_banner_video_viewpager, null);
			bannerPager = Ex.Android(context2).getViewHolder(
					bannerContainer, R.id.ibvv_vp_pager);
			bannerIndicator = (CirclePageIndicator) Ex.Android(context2)
					.getViewHolder(bannerContainer, R.id.ibvv_cpi_indicator);
			bannerContainer.setPadding(0, 0, 0, 0);
			ViewGroup.LayoutParams layoutParams = bannerPager.getLayoutParams();
			// The pager height keeps a 260:640 ratio to the screen width; for example, a width of
			// 1080 gives 1080 * 260 / 640 = 438 after integer division.
			layoutParams.height = Ex.Device(activity).getResolutionWidth()
					* 260 / 640;
			bannerPager.setLayoutParams(layoutParams);
			bannerIndicator
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageScrolled(int arg0, float arg1,
								int arg2) {

						}

						@Override
						public void onPageSelected(int arg0) {
							// Keeps bannerPosition in step with manual swipes, so the automatic
							// rotation continues from the page the user left.
							bannerPosition = arg0;
						}

						@Override
						public void onPageScrollStateChanged(int arg0) {

						}
					});
			// The banner becomes a header of the live list, so it scrolls with the live items.
			liveListView.addHeaderView(bannerContainer);

		}
		Long lastMillis = Long.valueOf(Ex.Perference(context2).getLong(
				"config_pre_tag_video_live_list_refresh_time"));
		if (lastMillis == 0) {
			lastMillis = System.currentTimeMillis();
		}
	}

	/***
	 * 显示Banner列表，有数据时开始自动轮播
	 */
	private void showBanners(final List types, String picIp) {
		// An empty or null list hides both the pager and the indicator and starts no rotation
		// timer.
		if (types == null || types.size() == 0) {
			bannerPager.setVisibility(View.GONE);
			bannerIndicator.setVisibility(View.GONE);
		} else {
			bannerPager.setVisibility(View.VISIBLE);
			// With a single banner the indicator is hidden, and bannerRunnable will not rotate
			// because it needs a count above 1.
			if (types.size() > 1) {
				bannerIndicator.setVisibility(View.VISIBLE);
			} else {
				bannerIndicator.setVisibility(View.GONE);
			}

			// A new adapter replaces the old one on every banner success, and the position
			// restarts at page 0.
			bannerAdapter = new VLiveBannerPagerAdapter(context2, types, picIp);
			bannerPager.setAdapter(bannerAdapter);
			bannerIndicator.setViewPager(bannerPager);
			bannerCount = types.size();
			bannerPosition = 0;
			// Schedules the first automatic page turn after the banner delay.
			unregisterReceivers();
		}
	}

	private Runnable bannerRunnable = new Runnable() {

		@Override
		public void run() {
			// Rotation runs only while a pager exists and there are at least two pages; otherwise
			// the runnable stops without rescheduling itself.
			if (bannerPager != null && bannerCount > 1) {
				// Wraps to the start: with 3 banners, position 2 becomes -1, and the pre-increment
				// then selects page 0.
				if (bannerPosition == bannerCount - 1) {
					bannerPosition = -1;
				}
				bannerPager.setCurrentItem(++bannerPosition);
				// Removing this runnable before posting it again leaves at most one pending turn
				// from this path.
				handler.removeCallbacks(this);
				handler.postDelayed(this, AppConstants.Timing.BANNER_DELAY);
			}
		}
	};

	private void unregisterReceivers() {
		// Posts bannerRunnable once; after that, the runnable keeps re-posting itself.
		handler.postDelayed(bannerRunnable, AppConstants.Timing.BANNER_DELAY);
	}

	@Subscribe
	public void onRefreshEvent(UserRefreshEvent event) {
		// The same reload and start-button check as the refresh broadcast in onReceiver.
		registerReceivers();
		if (KLApplication.getAdminUser().mIsOpenVideo == 1) {
			startButton.setVisibility(View.VISIBLE);
		} else {
			startButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected String getPageName() {
		return TAG;
	}

	public void onDataChanged(int from, int count, int to) {
	}

}
