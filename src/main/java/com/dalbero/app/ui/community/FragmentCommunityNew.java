/*
 * Shows the newest community topics in a pull-to-refresh list whose header holds two image tiles,
 * a broadcast line and an auto-scrolling banner pager. Each request carries a code: requestData is
 * called with it, onStart builds that request's parameters from the fragment's fields, and
 * onSuccess or onError route the reply by the same code to showTopData, showList, a toast or the
 * error panels. Likes and follows start from row clicks, keep their target in fields until the
 * reply arrives, and are announced by broadcast so onReceiver can update the adapter. Pull
 * refresh, user refresh and blacklist events reset the paging fields together before both header
 * and list are fetched again.
 */
package com.dalbero.app.ui.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.m;
import com.dalbero.app.R;
import com.dalbero.app.event.BlacklistChangeEvent;
import com.dalbero.app.event.BlacklistUpdateEvent;
import com.dalbero.app.event.CommunityCommentEvent;
import com.dalbero.app.event.CommunityCommentEvent2;
import com.dalbero.app.event.UserRefreshEvent;
import com.dalbero.app.util.AttentionBlackDao;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.core.Config;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.community.adapter.ChoiceTopBannerAdapter;
import com.dalbero.app.ui.community.adapter.FragmentCommunityCarefulAdapter;
import com.dalbero.app.ui.community.bean.ChoiceData;
import com.dalbero.app.ui.community.bean.ChoiceDataList;
import com.dalbero.app.ui.community.bean.ChoiceTopData;
import com.dalbero.app.ui.community.bean.ZanBean;
import com.dalbero.app.ui.pub.WebYouZanActivity;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.widget.indicator.CirclePageIndicator;
import com.torsano.lib.ext.widget.xlistview.IXListViewLoadMore;
import com.torsano.lib.ext.widget.xlistview.IXListViewRefreshListener;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.widget.xlistview.XListViewFooter;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 最新 社区tab
 * 
 */
public class FragmentCommunityNew extends KLBaseFragment implements View.OnClickListener, ExNetIble, ExReceiverIble {

	/**
	 * Request codes passed to requestData; the same value comes back to onStart, onSuccess and
	 * onError, which switch on it to build parameters and handle the reply.
	 */
	private static final int CODE_TOP_INFO = 21;
	private static final int CODE_LATEST_LIST = 22;
	private static final int CODE_ZAN = 23;
	private static final int CODE_FOLLOW = 24;// 加关注
	private static final int CODE_UNFOLLOW = 25;// 取消关注

	public static final String EXTRA_FROM_CHOICE = "fromFragmentChoice";

	private Activity activity;
	@ViewInject(R.id.pub_xlv_content)
	XListView xListView;
	@ViewInject(R.id.pub_ll_refresh)
	private LinearLayout llRefresh;
	@ViewInject(R.id.pub_rl_wifi_not)
	private RelativeLayout rlWifiNot;
	@ViewInject(R.id.pub_rl_init_not)
	private RelativeLayout rlInitNot;
	@ViewInject(R.id.pub_rl_loading)
	private RelativeLayout rlLoading;
	@ViewInject(R.id.pub_tv_wifi_not)
	private TextView tvWifiNot;
	@ViewInject(R.id.pub_tv_init_not)
	private TextView tvInitNot;
	@ViewInject(R.id.pub_ll_xlistview)
	private LinearLayout llListContainer;
	/**
	 * Last parsed header reply, kept after showTopData has filled the header views from it.
	 */
	private ChoiceTopData topData;
	private ImageView ivTrial, ivActive;
	private TextView tvBroadcast;
	private RelativeLayout rlOfficial, rlTopBanner;
	ViewPager bannerPager;
	/**
	 * Lets page grow by one for each list reply: set before a list request, then cleared by
	 * showList once page has been incremented.
	 */
	boolean needRefreshList;
	private CirclePageIndicator bannerIndicator;

	private ChoiceTopBannerAdapter bannerAdapter;

	private View topHeaderView;
	FragmentCommunityCarefulAdapter adapter;
	// 所有的数据列表
	List<ChoiceData> dataList;
	/**
	 * bannerPosition follows the pager through the indicator listener and the auto-scroll
	 * runnable; bannerCount is the banner list size from the last header reply.
	 */
	int bannerPosition, bannerCount;
	/**
	 * Only ever reset to 0 in onError; onRefresh checks it to decide whether a pull should reset
	 * and reload the list.
	 */
	int totalPages;
	/**
	 * Cursor sent with every list request: 0 asks from the start, each reply replaces it with its
	 * lastTime, and a value of 1 makes showList stop paging.
	 */
	long lastId = 0;
	/**
	 * While page is 1 the next list reply replaces dataList instead of extending it.
	 */
	int page = 1;

	private View bannerView;
	/**
	 * topicId and userId hold the target of the last like or comment click; onStart reads them for
	 * the like request and onSuccess puts topicId into the broadcasts.
	 */
	private String topicId = "";
	private String userId = "";
	/**
	 * Follow target copied from the clicked row; onStart sends targetUid, and onSuccess saves the
	 * other fields locally after a follow succeeds.
	 */
	private String targetUid = "";
	private String attentionNickname = "";
	private String attentionAvatar = "";
	private int attentionLevel, attentionType;
	private String pendingTag = "";
	private ImageView attentionIcon;
	/**
	 * zan事件要用到的view，只需用最后一次点击用到的
	 */
	private TextView zanTextView;

	@Override
	protected int recordCreatePoint() {
		return R.layout.fragment_community_new;
	}

	@Override
	protected String getPageName() {
		return "tweetNew";
	}

	@Override
	protected void recordResumePoint() {
		// Passes this fragment for both callback interfaces it implements, which is how replies
		// reach onStart/onSuccess/onError and broadcasts reach onReceiver.
		setIbles(this, this);
	}

	@Override
	protected void bindViews(View v) {
		// dataList must exist before any reply, because onError reads its size to choose between a
		// toast and the full error panel.
		activity = this.getActivity();
		dataList = new ArrayList<ChoiceData>();
		// The header is inflated without a parent, and initTopBanner runs first so the header's
		// views and click listeners are wired before the pager is looked up.
		topHeaderView = LayoutInflater.from(activity).inflate(R.layout.fragment_choice_top, null);
		initTopBanner(topHeaderView);
		bannerPager = Ex.Android(activity).getViewHolder(topHeaderView, R.id.ibv_vp_pager);
		bannerIndicator = Ex.Android(activity).getViewHolder(topHeaderView, R.id.ibv_cpi_indicator);
		ViewGroup.LayoutParams params = bannerPager.getLayoutParams();
		// Scales height to the screen width by 158/750: on a 1080-pixel-wide screen, 1080*158/750
		// gives 227 pixels after integer division.
		params.height =  Ex.Device(activity).getResolutionWidth()*158/750;
		bannerPager.setLayoutParams(params);
		bannerIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				bannerPosition = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// The header is added before any adapter is set; the real adapter is only set in showList
		// once the first list reply arrives.
		xListView.addHeaderView(topHeaderView);
		xListView.setAdapter(null);
	}

	@Override
	protected void initData() {
		// Marks the coming list reply as one that advances page; then the list listeners are set
		// up and both requests are sent.
		needRefreshList = true;
		registerReceivers();
		unregisterReceivers();
	}

	private void registerReceivers() {
		// 取上次刷新时间
		Long sharedLastTime = Ex.Perference(context).getLong("config_pre_tag_new_list_refresh_time");
		Long prefLastRefreshTime = sharedLastTime != 0 ? sharedLastTime : System.currentTimeMillis();
		xListView.setRefreshTime(TimeFormatter.getInstance().format(prefLastRefreshTime, "MM-dd HH:mm"));
		xListView.setPullLoadEnable(new IXListViewLoadMore() {

			@Override
			public void onLoadMore() {
				needRefreshList = true;
				// Loading more reuses the same list request; onStart reads lastId when it runs, so
				// this asks for the page after the last reply's cursor.
				requestData("http://app.example/new/cy/latest/list.do", CODE_LATEST_LIST, false, CODE_POST, false);
			}
		});

		xListView.setPullRefreshEnable(new IXListViewRefreshListener() {
			@Override
			public void onRefresh() {
				// When totalPages is above 1 the pull only closes the header with the current time
				// and loads nothing.
				if (totalPages > 1) {
					xListView.stopRefresh(TimeFormatter.getInstance().format(System.currentTimeMillis(), "MM-dd HH:mm"));
				} else {
					// Resets the cursor, page and both lists so the reload starts from an empty
					// list, then sets the load-more listener again before fetching header and
					// list.
					page = 1;
					lastId = 0;
					needRefreshList = true;
					if (dataList != null) {
						dataList.clear();
					}
					if (adapter != null) {
						adapter.refreshItems(null);
						adapter.clearImageAdapters();
					}
					xListView.setPullLoadEnable(new IXListViewLoadMore() {

						@Override
						public void onLoadMore() {
							needRefreshList = true;
							requestData("http://app.example/new/cy/latest/list.do", CODE_LATEST_LIST, false, CODE_POST, false);
						}
					});
					unregisterReceivers();
					xListView.stopRefresh(TimeFormatter.getInstance().format(System.currentTimeMillis(), "MM-dd HH:mm"));
					// 记录本次刷新时间
					Ex.Perference(context).putLong("config_pre_tag_new_list_refresh_time", System.currentTimeMillis());
				}
			}
		});
	}

	final void unregisterReceivers() {
		// The load footer stays hidden until showList calls showPullLoad when a list reply
		// arrives.
		xListView.hidePullLoad();
		// 请求置顶信息
		requestData("http://app.example/new/cy/info.do", CODE_TOP_INFO, false, CODE_POST, false);
		// 请求列表信息
		requestData("http://app.example/new/cy/latest/list.do", CODE_LATEST_LIST, false, CODE_POST, false);
	}

	@Override
	public Map<String, String> onStart(int what) {
		Map<String, String> map = null;
		switch (what) {
		case CODE_TOP_INFO:
			map = MgrNet.getCommunityNet().buildHostParams(context);
			break;
		case CODE_LATEST_LIST:
			map = MgrNet.getCommunityNet().buildUserTimeParams(context, lastId);
			break;

		case CODE_ZAN:
			map = MgrNet.getCommunityNet().buildTopicLikeParams(context, topicId, userId);
			break;

		case CODE_FOLLOW:
			map = MgrNet.getUserNet().buildConcernParams(context, targetUid);
			break;

		case CODE_UNFOLLOW:
			// The unfollow request uses the same target field as follow; only the parameter
			// builder differs.
			map = MgrNet.getUserNet().buildConcernCheckParams(context, targetUid);
			break;

		}
		return map;
	}

	@Override
	public Map<String, Object> onStartNetParam(int what) {
		// No request here uses object parameters; every code gets its string parameters from
		// onStart.
		return null;
	}

	/* 处理返回 */
	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(int what, String net, boolean backup) {
		// An empty body only shows a toast; no views or paging fields change.
		if (Ex.String().isEmpty(net)) {
			ToastUtils.showRes(activity, R.string.content_tip_request_result_empty);
			return;
		}
		Result response = Ex.T().getString2Cls(net, Result.class);
		// 响应成功状态
		if (response != null && response.status == 0) {
			rlWifiNot.setVisibility(View.GONE);
			llListContainer.setVisibility(View.VISIBLE);
			llRefresh.setVisibility(View.GONE);
			rlLoading.setVisibility(View.GONE);
			switch (what) {
			case CODE_TOP_INFO:
				// The data part is written back to JSON and parsed again so it can be read as the
				// header type.
				String topContent = new Gson().toJson(response.data);
				topData = Ex.T().getString2Cls(topContent, ChoiceTopData.class);
				if (topData != null) {
					showTopData(topData, "http://res.app.example/");
				}
				break;
			case CODE_LATEST_LIST:
				// The list reply is parsed again from the whole body; its lastTime becomes the
				// cursor for the next page, and blacklisted entries are removed before showing.
				ChoiceDataList data = Ex.T().getString2Cls(net, ChoiceDataList.class);
				lastId = data.lastTime;
				if (data.data != null) {
					showList(AttentionBlackDao.removeBlacklisted(data.data), "http://res.app.example/", false);
				}
				break;

			case CODE_ZAN:
				String dataZan = new Gson().toJson(response.data);

				ZanBean zanBean = Ex.T().getString2Cls(dataZan, ZanBean.class);
				// Type 1 from the reply shows "+1", any other value "-1"; the type also goes into
				// the broadcast so the row can show the new state.
				if (zanBean.type == 1) {
					ToastUtils.show(context, Ex.Android(context).string(R.string.content_topic_zan_success) + " +1");
				} else {
					ToastUtils.show(context, Ex.Android(context).string(R.string.content_topic_zan_success) + " -1");
				}
				/* 改变被赞按钮背景颜色 */
				Intent intent = new Intent();
				intent.putExtra("intent_zan", topicId);
				intent.putExtra("intent_zan_type", zanBean.type);
				intent.setAction("intent_zan_extra");
				// The fragment registers for this action in getReceiverActions, so its own
				// onReceiver updates the like state once the broadcast arrives.
				activity.sendBroadcast(intent);
				break;

			case CODE_FOLLOW:
				// The follow is saved locally before the broadcast, so the onClick check on the
				// next tap sees it and sends the unfollow request.
				AttentionBlackDao.saveAttention(targetUid, attentionLevel, attentionNickname, attentionAvatar, attentionType);

				/* 改变关注状态 */
				Intent intent2 = new Intent();
				intent2.putExtra("intent_attention", topicId);
				intent2.setAction("intent_attention_extra");
				activity.sendBroadcast(intent2);
				break;

			case CODE_UNFOLLOW:
				// Removing the local record makes the next tap on this user send a follow again.
				AttentionBlackDao.deleteAttention(targetUid);

				/* 改变关注状态 */
				Intent intent3 = new Intent();
				intent3.putExtra("intent_attention", topicId);
				intent3.setAction("intent_attention_extra");
				activity.sendBroadcast(intent3);

				break;

			}
		} else if (response == null) {
			LogUtils.log(TAG, " ====> 操作失败：net == null");
		} else {
			// Both branches show the server message; only non-like failures are also logged.
			if (what == CODE_ZAN) {
				ToastUtils.show(activity, response.message);
			} else {
				ToastUtils.show(activity, response.message);

				LogUtils.log(TAG, " ====> 操作失败：status:{" + response.status + "}/message:{" + response.message + "}");
			}
		}
	}

	private void showList(List<ChoiceData> list, String imagePre, boolean isSend) {
		// The footer is shown again here after unregisterReceivers hid it for the reload.
		xListView.showPullLoad();
		// A null list only ends the load-more spinner; a cursor of 1 shows the no-more footer and
		// leaves the rows as they are.
		if (list == null) {
			xListView.stopLoadMore();
		} else if (lastId == 1) {
			xListView.noMoreForShow();
		} else {
			// The first reply creates the adapter from this page; later replies reuse it and pass
			// each new page to refreshItems.
			if (adapter == null) {
				if (page == 1) {
					dataList.clear();
				}
				dataList.addAll(list);
				adapter = new FragmentCommunityCarefulAdapter(activity, list, imagePre);
				adapter.setItemClickListener(this);
				xListView.setAdapter(adapter);
			} else {

				// 3: 底部已无更多数据
				if (xListView.getFootView().getState() == XListViewFooter.STATE_NOMORE) {
					xListView.noMoreForShow();
				} else {
					xListView.stopLoadMore();
				}

				// When isSend is true a one-item list is not added; every other list is appended,
				// after clearing dataList if page is 1.
				if (!isSend || list.size() != 1) {
					if (page == 1) {
						dataList.clear();
					}
					dataList.addAll(list);
					adapter.refreshItems(list);
					adapter.notifyDataSetChanged();
				}

			}
			// Page advances only when needRefreshList was set, so for example after a reset page
			// goes from 1 to 2 on the first reply and stays there until another request sets the
			// flag.
			if (needRefreshList) {
				page++;
				needRefreshList = false;
			}
		}
	}

	@Override
	public void onSuccess(int what, InputStream net, HashMap<String, String> header, boolean backup) {

	}

	@Override
	public void onError(int what, int statusCode, String error) {
		// The spinner is stopped on any error so another load-more can start.
		if (xListView != null) {
			xListView.stopLoadMore();
		}

		// If rows are already shown the error is only a toast and the list stays visible.
		if (dataList.size() > 0) {
			ToastUtils.showRes(activity, R.string.content_tip_net_error);
		} else {
			// Status 600 shows the no-network panel; any other status shows the load-failed panel,
			// and both offer a retry view handled in onClick.
			if (statusCode == 600) {
				llRefresh.setVisibility(View.VISIBLE);
				rlWifiNot.setVisibility(View.VISIBLE);
				rlInitNot.setVisibility(View.GONE);
				llListContainer.setVisibility(View.GONE);
				rlLoading.setVisibility(View.GONE);
			} else {
				llRefresh.setVisibility(View.VISIBLE);
				rlWifiNot.setVisibility(View.GONE);
				llListContainer.setVisibility(View.GONE);
				rlLoading.setVisibility(View.GONE);
				rlInitNot.setVisibility(View.VISIBLE);
			}
			LogUtils.log(TAG, "=e{" + statusCode + "}/mesaage{" + error + "}/what{" + what + "}");
			ToastUtils.showRes(activity, R.string.content_tip_net_error);
			// Set to 0 so that a later pull refresh takes the reset-and-reload branch in
			// onRefresh.
			totalPages = 0;
		}
	}

	@Override
	public void onReceiver(Intent arg0) {
		/* 收到赞的广播后，进行背景处理 */

		String action = arg0.getAction();
		Bundle extras = arg0.getExtras();

		if (action.equals("intent_zan_extra") && extras != null) {
			String topicId = extras.getString("intent_zan");
			// A broadcast without a type is treated as type 1; a missing or empty topic id is
			// ignored.
			int type = extras.getInt("intent_zan_type", 1);
			if (!Ex.String().isEmpty(topicId)) {
				adapter.updateLikeState(topicId, type);
			}
		}

		if (action.equals("intent_attention_extra") && extras != null) {
			// A follow change redraws every row instead of changing a single item.
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	protected String[] getReceiverActions() {
		// The result of the base method is dropped; only these two actions are returned.
		super.getReceiverActions();
		return new String[] { "intent_zan_extra", "intent_attention_extra" };
	}

	@Override
	protected void handleCustomMessage(int what, Message msg) {
	}

	private void showTopData(ChoiceTopData topData, String netPrefix) {
		// Each image load is wrapped in its own try so a failure with one tile still lets the
		// other tile, the broadcast line and the banner be set.
		try {
			m.c(context)

					.a(netPrefix + topData.bannerLeft).d(R.drawable.ad_shequ_trial_activities).j(R.drawable.ad_shequ_trial_activities)
					.f()
					.g()
					.a(ivTrial);
		} catch (Exception e) {
			// 图片加载失败时忽略
		}
		try {
			m.c(context)

					.a(netPrefix + topData.bannerRight).d(R.drawable.ad_shequ_active_list).j(R.drawable.ad_shequ_active_list)
					.f()
					.g()
					.a(ivActive);
		} catch (Exception e) {
			// 图片加载失败时忽略
		}
		// An empty broadcast keeps whatever text the view already holds.
		if (!Ex.String().isEmpty(topData.broadcast)) {
			tvBroadcast.setText(topData.broadcast);
		}
		bannerCount = topData.banners.size();
		// With no banners the whole banner area is hidden; with exactly one only the indicator is
		// hidden, and INVISIBLE keeps its space in the layout.
		if (bannerCount < 1) {
			rlTopBanner.setVisibility(View.GONE);
			bannerView.setVisibility(View.GONE);
		} else {
			rlTopBanner.setVisibility(View.VISIBLE);
			bannerView.setVisibility(View.VISIBLE);
		}
		if (bannerCount == 1) {
			bannerIndicator.setVisibility(View.INVISIBLE);
		} else {
			bannerIndicator.setVisibility(View.VISIBLE);
		}
		topHeaderView.setPadding(0, 0, 0, Ex.T().getDip2Px(activity, 0));
		bannerAdapter = new ChoiceTopBannerAdapter(activity, topData.banners, netPrefix);
		bannerPager.setAdapter(bannerAdapter);
		bannerIndicator.setViewPager(bannerPager);
		// Each new header reply starts the banner from its first page before auto scroll begins.
		bannerPosition = 0;
		startBannerAutoScroll();
	}

	private void startBannerAutoScroll() {
		// The first move waits twice the configured delay; later moves are scheduled by the
		// runnable with the same delay.
		handler.postDelayed(bannerRunnable, Config.ResponsePreference.AUTO_SCROLL_DELAY_TIME * 2);
	}

	private Runnable bannerRunnable = new Runnable() {

		@Override
		public void run() {
			// Stops rescheduling when there is no pager or at most one banner, which ends the auto
			// scroll.
			if (bannerPager != null && bannerCount > 1) {
				// Wraps from the last page back to the first: with 3 banners, position 2 becomes
				// -1 and then 0.
				if (bannerPosition == bannerCount - 1) {
					bannerPosition = -1;
				}
				bannerPosition++;
				bannerPager.setCurrentItem(bannerPosition);
				// Removing pending copies first means only one post of this runnable is left, even
				// if showTopData started another.
				handler.removeCallbacks(this);
				handler.postDelayed(this, Config.ResponsePreference.AUTO_SCROLL_DELAY_TIME * 2);
			}
		}
	};

	@Override
	public void onClick(View v) {
		Bundle b;
		switch (v.getId()) {
		case R.id.pub_tv_ext1:

			Intent intent = new Intent(context, WebYouZanActivity.class);
			intent.putExtra("shop_youzan_url", "www.baidu.com");
			startActivity(intent);
			break;

		// 试用活动
		case R.id.imageView1:
			b = new Bundle();
			b.putString("extra_intent_tagname", "试用活动");
			b.putInt("extra_intent_tag", 1);
			Ex.Activity(context).startNew(OfficialAnnouncementActivity.class, b);
			break;
		// 活跃排行榜
		case R.id.imageView2:
			Ex.Activity(context).startNew(LeaderBoardActivity.class, null);
			break;
		// 官方公告
		case R.id.relative_guanfang:
			b = new Bundle();
			b.putString("extra_intent_tagname", "官方活动");
			b.putInt("extra_intent_tag", 0);
			Ex.Activity(context).startNew(OfficialAnnouncementActivity.class, b);
			break;
		case R.id.iaql_iv_mgr:
			/* 关注事件 */
			if (!KLApplication.isLoggedIn()) {
				KLApplication.startLogin(activity, TAG);
				break;
			}
			attentionIcon = (ImageView) v;
			// The row's data is read from the view's tag, so the adapter has to tag these views
			// with their item.
			ChoiceData master = (ChoiceData) v.getTag();
			if (KLApplication.getAdminUser().uid.equals(master.uid)) {
				ToastUtils.show(activity, "自己不能关注自己");
				break;
			}
			targetUid = master.uid;
			attentionLevel = master.level;
			attentionNickname = master.nickname;
			attentionAvatar = master.headUrl;
			attentionType = master.isMaster;
			// The choice between unfollow and follow comes from the local follow records, not from
			// the server.
			if (AttentionBlackDao.isAttention(master.uid)) {
				requestData("http://app.example/concern/delete.do", CODE_UNFOLLOW, false, CODE_GET, false);
			} else {
				requestData("http://app.example/concern/add.do", CODE_FOLLOW, false, CODE_GET, false);
			}
			break;
		case R.id.iaql_tv_zan_sum:
			/* 赞事件 */
			if (!KLApplication.isLoggedIn()) {
				KLApplication.startLogin(activity, TAG);
				break;
			}
			// Only the last clicked like view and topic are kept, so a second like before the
			// first reply arrives replaces topicId and userId for both.
			zanTextView = (TextView) v;
			ChoiceData zanChoiceData = (ChoiceData) v.getTag();
			topicId = zanChoiceData.id;
			userId = zanChoiceData.uid;
			requestData("http://app.example/new/cy/praise/topic/new.do", CODE_ZAN, false, CODE_POST, false);
			break;
		case R.id.iaql_tv_comment_sum:
			/* 评论事件 */
			if (!KLApplication.isLoggedIn()) {
				KLApplication.startLogin(activity, TAG);
				break;
			}
			ChoiceData data = (ChoiceData) v.getTag();
			topicId = data.id;
			userId = data.uid;
			Bundle bundle = new Bundle();
			bundle.putString("bundle_id", topicId);
			// A topic of type 3 opens the send screen with TYPE_SHOW_IMAGE; every other type opens
			// it with TYPE_COMMENT.
			if (data.type == 3) {
				bundle.putInt("bundle_type", SendContentActivity.TYPE_SHOW_IMAGE);
				Ex.Activity(context).startNew(SendContentActivity.class, bundle);
			} else {
				bundle.putInt("bundle_type", SendContentActivity.TYPE_COMMENT);
				Ex.Activity(context).startNew(SendContentActivity.class, bundle);
			}
			break;
		case R.id.textview_zan:
			/* 赞事件 */
			if (!KLApplication.isLoggedIn()) {
				KLApplication.startLogin(activity, TAG);
				break;
			}

			zanTextView = (TextView) v;
			ChoiceData zanChoiceData1 = (ChoiceData) v.getTag();
			topicId = zanChoiceData1.id;
			userId = zanChoiceData1.uid;
			requestData("http://app.example/new/cy/praise/topic/new.do", CODE_ZAN, false, CODE_POST, false);
			break;
		case R.id.pub_tv_wifi_not:
			// Retry runs the same setup as the first load, sending both requests again.
			initData();
			break;
		case R.id.pub_tv_init_not:
			initData();
			break;
		}
	}

	private void initTopBanner(View v) {
		rlTopBanner = Ex.Android(activity).getViewHolder(v, R.id.relative_top_banner);
		bannerView = Ex.Android(activity).getViewHolder(v, R.id.banner_view);
		ivTrial = Ex.Android(activity).getViewHolder(v, R.id.imageView1);
		ivActive = Ex.Android(activity).getViewHolder(v, R.id.imageView2);
		ViewGroup.LayoutParams params = ivTrial.getLayoutParams();
		// The two image tiles use the same width-based height as the banner pager, 158/750 of the
		// screen width.
		params.height =  Ex.Device(activity).getResolutionWidth()*158/750;
		ivTrial.setLayoutParams(params);
		ViewGroup.LayoutParams params2 = ivActive.getLayoutParams();
		params2.height =  Ex.Device(activity).getResolutionWidth()*158/750;
		ivActive.setLayoutParams(params2);
		ivTrial.setOnClickListener(this);
		ivActive.setOnClickListener(this);
		tvBroadcast = Ex.Android(activity).getViewHolder(v, R.id.text_broadcast);

		rlOfficial = Ex.Android(activity).getViewHolder(v, R.id.relative_guanfang);

		rlOfficial.setOnClickListener(this);

		// The retry views belong to the fragment layout, not the header, and send their clicks to
		// onClick.
		tvWifiNot.setOnClickListener(this);
		tvInitNot.setOnClickListener(this);
	}

	@Subscribe
	public void onUserRefresh(UserRefreshEvent event) {
		LogUtils.print("onUserRefresh_最新_社区");
		// Nothing is reloaded before a list has been shown; afterwards paging is reset and header
		// and list fetched again.
		if (adapter != null) {
			page = 1;
			lastId = 0;
			needRefreshList = true;
			adapter.refreshItems(null);
			unregisterReceivers();
		}
	}

	@Subscribe
	public void onCommentEvent(CommunityCommentEvent event) {
		LogUtils.print("FragmentCommunityNewCommentEvent_精选_社区_评论");
		// Events without a comment, or arriving before the list exists, are ignored.
		if (adapter != null && event.comment != null) {
			adapter.addComment(event.comment, event.topicId);
		}
	}

	@Subscribe
	public void onNewCommentEvent(CommunityCommentEvent2 event) {
		// 收到新发布评论刷新时
		LogUtils.print("FragmentCommunityNewCommentEvent_精选_社区_新发布的评论");
		if (adapter != null && event.data != null) {
			// The new topic is inserted in the adapter only, and the list scrolls to the top so it
			// can be seen.
			adapter.insertItem(event.data);
			xListView.setSelection(0);
		}
	}

	@Subscribe
	public void onBlacklistUpdated(BlacklistUpdateEvent event) {
		LogUtils.print("CommunityNewCommentEvent_精选_社区_黑名单更新");
		if (adapter != null) {
			// Resets paging like a user refresh, so the reload passes every row through the
			// blacklist filter again.
			page = 1;
			lastId = 0;
			needRefreshList = true;
			adapter.refreshItems(null);
			unregisterReceivers();
		}
	}
	
	@Subscribe
	public void onBlacklistScrollTop(BlacklistChangeEvent event) {
		LogUtils.print("CommunityNewCommentEvent_精选_社区_黑名单更新");
		// Only change events of type 2 scroll to the top; other types are ignored here.
		if (event.type==2 && adapter != null) {
			xListView.setSelection(0);
		}
	}
}
