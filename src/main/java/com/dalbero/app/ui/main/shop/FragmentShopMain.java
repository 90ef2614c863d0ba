/*
 * Builds the shop home screen: a list whose header holds an auto-advancing banner, five navigation
 * tiles, a countdown clock, four activity tiles, a grid of effect products and up to three chosen
 * entries, with a paged product list below. refreshData sends two requests, one for the header
 * data and one for a product page, and onSuccess routes each reply by its request code to the show
 * methods that fill the header or add rows through ShopAdapter. Several pieces of state are shared
 * across callbacks: shopData, which click handlers read; pageNumber and isRefreshRequest, which
 * drive paging; and bannerIndex and remainingSeconds, which two self-reposting handler loops
 * advance. Many taps pass a URL to WebYouZanActivity under the "shop_youzan_url" key, and
 * onDestroy stops both loops.
 */
package com.dalbero.app.ui.main.shop;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.f.ac;
import com.ab.f.ae;
import com.ab.f.u_2;
import com.ab.image.AbImageLoader;
import com.dalbero.app.R;
import com.dalbero.app.util.ClickFilter;
import com.dalbero.app.util.ImageUrlBuilder;
import com.dalbero.app.adapter.EffectproductsAdapter;
import com.dalbero.app.adapter.ShopAdapter;
import com.dalbero.app.adapter.ShopBannerPagerAdapter;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.core.AppConfig;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetLogList;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.net.entry.ShopActivity;
import com.dalbero.app.net.entry.ShopChosenNew;
import com.dalbero.app.net.entry.ShopData;
import com.dalbero.app.net.entry.ShopEffectproducts;
import com.dalbero.app.net.entry.ShopListData;
import com.dalbero.app.net.entry.ShopNavigation;
import com.dalbero.app.ui.login.LoginActivity;
import com.dalbero.app.ui.main.pub.WebYouZanActivity;
import com.dalbero.app.widget.DetailsListView;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.widget.indicator.CirclePageIndicator;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;

import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment acts as network callback, click listener and receiver callback at once. onClick
 * dispatches each view registered with this by its id, while the product images and group rows get
 * their own anonymous listeners bound to the data of the latest response.
 */
public class FragmentShopMain extends KLBaseFragment implements ExNetIble, OnClickListener, ExReceiverIble {
	public static final String TAG = FragmentShopMain.class.getSimpleName();
	/**
	 * These are the request codes passed to requestNet. onStart picks the request parameters by
	 * them and onSuccess picks the parser by them, so the two values must stay distinct; if they
	 * matched, both replies would be routed to the same case.
	 */
	private static final int SHOP_MAIN_REQUEST = 1;
	private static final int SHOP_PRODUCTS_REQUEST = 2;
	/**
	 * Used as both the key and the value of the extra handed on with LoginActivity when a
	 * logged-out user taps a gated view.
	 */
	public static final String FROM_FRAGMENT_SHOP_MAIN = "fromFragmentShopMain";

	private DetailsListView detailListView;
	/**
	 * The five navigation layouts match entries 0 to 4 of navigations by position. onClick acts on
	 * them only when that list holds exactly five entries.
	 */
	private RelativeLayout navigationLayout1, navigationLayout2, navigationLayout3, navigationLayout4, navigationLayout5;
	private RelativeLayout groupLayout0, groupLayout1, groupLayout2, groupLayout3, groupLayout4;
	ViewPager bannerPager;
	private CirclePageIndicator bannerIndicator;
	private ShopBannerPagerAdapter bannerAdapter;
	private TextView navigationTitle1, navigationTitle2, navigationTitle3, navigationTitle4, navigationTitle5;
	private ImageView navigationImage1, navigationImage2, navigationImage3, navigationImage4, navigationImage5;
	private ImageView productImageG0I0, productImageG0I1, productImageG0I2, productImageG0I3;
	private ImageView productImageG1I0, productImageG1I1, productImageG1I2, productImageG1I3;
	private ImageView productImageG2I0, productImageG2I1, productImageG2I2, productImageG2I3;
	private ImageView productImageG3I0, productImageG3I1, productImageG3I2, productImageG3I3;
	private ImageView productImageG4I0, productImageG4I1, productImageG4I2, productImageG4I3;
	private ImageView globalBadgeG0I0, globalBadgeG0I1, globalBadgeG0I2, globalBadgeG0I3;
	private ImageView globalBadgeG1I0, globalBadgeG1I1, globalBadgeG1I2, globalBadgeG1I3;
	private ImageView globalBadgeG2I0, globalBadgeG2I1, globalBadgeG2I2, globalBadgeG2I3;
	private ImageView globalBadgeG3I0, globalBadgeG3I1, globalBadgeG3I2, globalBadgeG3I3;
	private ImageView globalBadgeG4I0, globalBadgeG4I1, globalBadgeG4I2, globalBadgeG4I3;
	private TextView productDescG0I0, productDescG0I1, productDescG0I2, productDescG0I3;
	private TextView productDescG1I0, productDescG1I1, productDescG1I2, productDescG1I3;
	private TextView productDescG2I0, productDescG2I1, productDescG2I2, productDescG2I3;
	private TextView productDescG3I0, productDescG3I1, productDescG3I2, productDescG3I3;
	private TextView productDescG4I0, productDescG4I1, productDescG4I2, productDescG4I3;
	private TextView productNewPriceG0I0, productNewPriceG0I1, productNewPriceG0I2, productNewPriceG0I3;
	private TextView productNewPriceG1I0, productNewPriceG1I1, productNewPriceG1I2, productNewPriceG1I3;
	private TextView productNewPriceG2I0, productNewPriceG2I1, productNewPriceG2I2, productNewPriceG2I3;
	private TextView productNewPriceG3I0, productNewPriceG3I1, productNewPriceG3I2, productNewPriceG3I3;
	private TextView productNewPriceG4I0, productNewPriceG4I1, productNewPriceG4I2, productNewPriceG4I3;
	private TextView productOldPriceG0I0, productOldPriceG0I1, productOldPriceG0I2, productOldPriceG0I3;
	private TextView productOldPriceG1I0, productOldPriceG1I1, productOldPriceG1I2, productOldPriceG1I3;
	private TextView productOldPriceG2I0, productOldPriceG2I1, productOldPriceG2I2, productOldPriceG2I3;
	private TextView productOldPriceG3I0, productOldPriceG3I1, productOldPriceG3I2, productOldPriceG3I3;
	private TextView productOldPriceG4I0, productOldPriceG4I1, productOldPriceG4I2, productOldPriceG4I3;
	/**
	 * A two-digit clock split into single-character views. updateCountdown writes one digit into
	 * each view.
	 */
	private TextView hourTens, hourOnes, minuteTens, minuteOnes, secondTens, secondOnes;
	private TextView chosenDesc1, chosenDesc2, chosenDesc3;
	private ImageView leftImage, topImage, bottomLeftImage, bottomRightImage;
	private ImageView leftIcon, topIcon, bottomLeftIcon, bottomRightIcon;
	private TextView leftContent, topContent, bottomLeftContent, bottomRightContent;
	private RelativeLayout chosenLayout1, chosenLayout2, chosenLayout3;
	private ImageView chosenImage1, chosenImage2, chosenImage3;
	private RelativeLayout chosenLayout;
	private ImageView chosenArrow;
	private ImageView groupArrow0, groupArrow1, groupArrow2, groupArrow3, groupArrow4;
	private TextView groupTitle0, groupTitle1, groupTitle2, groupTitle3, groupTitle4;
	private TextView groupSubtitle0, groupSubtitle1, groupSubtitle2, groupSubtitle3, groupSubtitle4;
	@ViewInject(R.id.pub_rl_wifi_not)
	private RelativeLayout wifiNotLayout;
	@ViewInject(R.id.pub_rl_loading)
	private RelativeLayout loadingLayout;
	@ViewInject(R.id.pub_tv_wifi_not)
	private TextView wifiNotText;

	private EffectproductsAdapter effectproductsAdapter;
	/**
	 * bannerCount is the size of the last banner list. bannerIndex is the page the auto-advance
	 * steps from, and the pager's scroll callback overwrites it when the user swipes.
	 */
	int bannerCount, bannerIndex;
	private View headerView;
	/**
	 * Null until the first main response parses. onClick checks it before reading any URL from it,
	 * and it is saved and restored with the instance state.
	 */
	private ShopData shopData;
	ShopListData shopListData;
	/**
	 * A null adapter tells showProductList that the next non-empty page starts a fresh list.
	 * Pull-to-refresh clears it for that reason.
	 */
	ShopAdapter shopAdapter;
	NetLogList netLogList;

	@ViewInject(R.id.imageView_toTop)
	private ImageView toTopButton;
	@ViewInject(R.id.imageView_toCar)
	private ImageView toCarButton;

	@ViewInject(R.id.pub_xlv_content)
	XListView listView;
	@ViewInject(R.id.pub_ll_refresh)
	private LinearLayout refreshLayout;
	@ViewInject(R.id.pub_ll_xlistview)
	private LinearLayout listLayout;
	/**
	 * Page number sent with the products request. It starts at 1 and returns to 1 on pull-to-refresh.
	 */
	int pageNumber = 1;
	private boolean isRefreshing;
	/**
	 * showNavigation replaces this list wholesale. Until then it is empty, so navigation taps
	 * before the first response fail the size test for five and do nothing.
	 */
	private List<ShopNavigation> navigations = new ArrayList<ShopNavigation>();
	/**
	 * Countdown value in seconds. updateCountdown sets it, and each tick of handler lowers it by
	 * one.
	 */
	long remainingSeconds;
	int retryCount;
	private String emptyText = "";
	/**
	 * Set by refreshData and by both pull listeners. showProductList consumes it on the next
	 * non-empty page to advance pageNumber, then clears it.
	 */
	boolean isRefreshRequest;
	/**
	 * The host activity, cast in onAttach. onSuccess calls it on every parsed main response, so it
	 * must be set before any reply arrives.
	 */
	private MyListener listener;

	@Override
	protected int getLayoutId() {
		return R.layout.public_xlistview_refresh;
	}

	@Override
	protected void initEvents() {
		registerCallbacks(this, this);
	}

	@Override
	protected void initViews(View rootView) {
		// The header is inflated without a parent, so this call applies no layout params from the
		// root parent. bindViews then looks up all header fields inside it.
		headerView = LayoutInflater.from(mContext).inflate(R.layout.fragment_shop_main_top, null);
		bindViews(headerView);
		// The pager and indicator come from the header, not from the fragment root.
		bannerPager = Ex.Android(mContext).getViewHolder(headerView, R.id.ibv_vp_pager);
		bannerIndicator = Ex.Android(mContext).getViewHolder(headerView, R.id.ibv_cpi_indicator);
		ViewGroup.LayoutParams rl = bannerPager.getLayoutParams();
		// The pager height is set to 260/640 of the value from Ex.Device(mActivity).y(). For
		// example, 1280 gives 1280 * 260 = 332800, and 332800 / 640 = 520. Multiplying first keeps
		// integer division from dropping the fraction early.
		rl.height = Ex.Device(mActivity).y() * 260 / 640;
		bannerPager.setLayoutParams(rl);
		// Only onPageScrolled acts. It copies the current position into bannerIndex, so the next
		// automatic switch continues from the page the user swiped to rather than from the old
		// index.
		bannerIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				bannerIndex = position;

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// The header goes in before any adapter is set. setAdapter(null) leaves only the header
		// visible until showProductList installs ShopAdapter beneath it.
		listView.addHeaderView(headerView);
		listView.setAdapter(null);

	}

	/**
	 * One auto-advance step: move forward one page, wrap to 0 at bannerCount, then repost itself,
	 * so once started it runs until removed from mHandler. With 3 banners, index 2 becomes 3,
	 * which is at least 3, so it wraps to 0.
	 */
	private Runnable bannerSwitchTask = new Runnable() {
		@Override
		public void run() {
			bannerIndex += 1;
			if (bannerIndex >= bannerCount) {
				bannerIndex = 0;
			}
			// The true flag asks ViewPager for a smooth scroll to the next page instead of a jump.
			bannerPager.setCurrentItem(bannerIndex, true);
			scheduleBannerSwitch();
		}
	};

	/**
	 * Called on each main response. It builds a new adapter every time, resets the index to 0 and
	 * restarts the auto-advance from the first page.
	 */
	private void showBanners(List bannersList, String imgIp) {
		bannerCount = bannersList.size();
		headerView.setPadding(0, 0, 0, Ex.T().a(mContext, 10.0F));
		bannerAdapter = new ShopBannerPagerAdapter(mContext, bannersList, imgIp);
		bannerPager.setAdapter(bannerAdapter);
		bannerIndicator.setViewPager(bannerPager);
		bannerIndex = 0;
		// Removing the pending task first keeps a single auto-advance chain. Every main response
		// calls this, and without the removal each response would start another chain, so the
		// banner would switch more often with each refresh.
		mHandler.removeCallbacks(bannerSwitchTask);
		scheduleBannerSwitch();
	}

	private void scheduleBannerSwitch() {
		// The delay is twice AppConfig.BannerTiming.INTERVAL. The same delay applies to the first
		// switch after showBanners and to every later one.
		mHandler.postDelayed(bannerSwitchTask, AppConfig.BannerTiming.INTERVAL * 2);
	}

	@Override
	protected void refreshData() {
		isRefreshRequest = true;
		requestData();
		setupPullRefresh();
	}

	// Counts the activity timer down once per second
	final Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Each tick takes one second off, redraws, and reposts itself. At zero it clears
				// any queued code-1 messages, which ends the chain. Starting from 3, the clock
				// shows 2, 1 and 0 over three seconds, and the fourth tick stops.
				if (remainingSeconds > 0) {
					remainingSeconds = remainingSeconds - 1;
					updateCountdown(remainingSeconds);
					sendEmptyMessageDelayed(1, 1000);
				} else {
					removeMessages(1);
				}

				break;

			}

		}

	};

	@Override
	public Map<String, String> onStart(int what) {
		switch (what) {
		case SHOP_MAIN_REQUEST:
			return MgrNet.getInstance().getShopMainParams(mContext);
		case SHOP_PRODUCTS_REQUEST:
			return MgrNet.getInstance().getShopProductsParams(mContext, pageNumber);
		}
		return null;
	}

	@Override
	public Map<String, Object> onStartNetParam(int what) {
		return null;
	}

	@Override
	public void onSuccess(int what, String source, boolean isHit) {
		// An empty body stops here after ae.a receives the empty-result string. No layout or list
		// state changes.
		if (Ex.String().isEmpty(source)) {
			ae.a(mActivity, R.string.content_tip_request_result_empty);
			return;
		}
		
		// Status 0 is the only value treated as success.
		Result net = Ex.T().getString2Cls(source, Result.class);

		if (net != null && net.status == 0) {
			// On success the list is shown and the no-network, refresh and loading layouts are
			// hidden, which undoes what onError shows for error type 600.
			wifiNotLayout.setVisibility(View.GONE);
			listLayout.setVisibility(View.VISIBLE);
			refreshLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
			switch (what) {
			case SHOP_MAIN_REQUEST:
				// net.data is encoded back to JSON with Gson and parsed again into ShopData. This
				// turns whatever object Result holds into the typed class by field name.
				shopData = Ex.T().getString2Cls(new Gson().toJson(net.data), ShopData.class);
				if (shopData != null) {
					// Hands action code 1, the search URL, the search content and the right URL to
					// the host. This depends on onAttach having set listener.
					listener.onShopAction(1, shopData.searchurl, shopData.searchcontent, shopData.right_url);
					// The header is filled in this order: banner, navigation, countdown digits,
					// activity tiles, effect products, chosen entries. Every section except the
					// effect product images uses shopData.picIp as the image base.
					showBanners((List) shopData.bannersList, shopData.picIp);
					
					showNavigation(shopData.navigationsList, shopData.picIp);
					// updateCountdown sets remainingSeconds before the tick chain is restarted
					// below, so the first tick counts down from the server value.
					updateCountdown(shopData.activity.left_lasttime);
					showActivityEntries(shopData.activity,shopData.picIp);
					showEffectProducts(shopData.effectproductsList, shopData.picIp);
					showChosenNew(shopData.chosenNew, shopData.picIp);
					// Removing queued ticks first keeps one chain. Load-more also fetches the main
					// data again, and without this step each reply would add a chain, so the clock
					// would drop more than one second per second.
					handler.removeMessages(1);
					android.os.Message msgt = handler.obtainMessage(1);
					handler.sendMessageDelayed(msgt, 1000L);
				}

				break;
			case SHOP_PRODUCTS_REQUEST:
				shopListData = new ShopListData();
				shopListData = Ex.T().getString2Cls(new Gson().toJson(net.data), ShopListData.class);
				if (shopListData != null) {

					// The page's product list goes to showProductList. A null list there only
					// stops the footer's loading state.
					showProductList((List) shopListData.shopProducts.productsList, shopListData.picIp);

				}
				break;

			}
		} else if (net == null) {
			// A body that parses to null only reaches u_2.c with the tag. Nothing on screen
			// changes.
			u_2.c(TAG, " ====> 操作失败：net == null");
		} else {
			// For a non-zero status, the server message goes to u_2.c and is also passed to ae.a.
			u_2.c(TAG,
					" ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
			ae.a(mActivity, net.message);

		}

	}

	private void setupPullRefresh() {

		// Reads a Long stored under that key through Ex.Perference(mContext).f. Zero falls back to
		// the current time, and the value is formatted with the pattern month-day hour:minute for
		// the pull header.
		Long refreshTime = Ex.Perference(mContext).f("config_pre_tag_log_hot_list_refresh_time");
		if (refreshTime == 0)
			refreshTime = System.currentTimeMillis();
		listView.setRefreshTime(
				ClickFilter.getInstance().formatTime(refreshTime, "MM-dd HH:mm"));

		// Load-more does not change pageNumber itself. It sets isRefreshRequest so that a
		// non-empty reply advances the page. Because requestData also sends the main request, the
		// header is redrawn and both loops restart as well.
		listView.setPullLoadEnable(new XListView.PullLoadListener() {
			@Override
			public void onPullLoadMore() {
				isRefreshRequest = true;
				requestData();

			}
		});

		listView.setPullRefreshEnable(new XListView.PullRefreshListener() {
			@Override
			public void onPullRefresh() {
				// Pull-to-refresh restarts paging. With pageNumber at 4, this sets it to 1, so the
				// next request asks for page 1. Because shopAdapter is null, a non-empty reply
				// replaces the whole list, and pageNumber becomes 2.
				pageNumber = 1;
				shopAdapter = null;
				isRefreshRequest = true;
				requestData();
			}
		});
	}

	/**
	 * Sends both requests on every call, so the header and the product list refresh together,
	 * including on load-more and footer taps. The trailing arguments are the same for both
	 * requests.
	 */
	final void requestData() {
		requestNet("https://app.shop.example/yzshop/index.do", SHOP_MAIN_REQUEST, false, 102, false);
		requestNet("https://app.shop.example/yzshop/product.do", SHOP_PRODUCTS_REQUEST, false, 102, false);
	}

	/**
	 * Called with each product page. The list is created or appended, and the footer hint is
	 * restyled to show whether more rows came back.
	 */
	private void showProductList(final List groups, String imageip) {

		
		 // The footer hint listener is replaced on every call. A tap while the footer state is not
		 // 3 sets state 1 and calls requestData with the current page number.
		 listView.getFootView().mHintView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				u_2.c(TAG," view.isLoading() == "+listView.getFootView().getState());
				if(listView.getFootView().getState() != 3){
					listView.getFootView().setState(1);
					if (pageNumber >= 1)
						requestData();
				}
				
			}
		});
		 
		// There are three outcomes. A null list only stops loading. An empty list switches the
		// footer to the end-of-list look with a fixed hint text, white 16-size text and a button
		// background. A non-empty list resets the hint to 12-size black text without a background
		// and adds the rows.
		if (groups == null) {
			listView.stopLoadMore();

		} else if (groups.size() == 0) {
			listView.noMoreForShow();
			listView.getFootView().mHintView.setText("去寻觅更多商品");
			listView.getFootView().mHintView.setTextColor(mActivity.getResources().getColor(R.color.white));
			listView.getFootView().mHintView.setBackgroundResource(R.drawable.shape_button_ff759f);
			listView.getFootView().mHintView.setTextSize(16);
		} else {
			listView.getFootView().mHintView.setBackgroundDrawable(null);
			listView.getFootView().mHintView
					.setTextColor(mContext.getResources().getColor(R.color.black));
			listView.getFootView().mHintView.setTextSize(12);
			if (pageNumber == 1) {
				isRefreshing = true;
			} else {
				isRefreshing = false;
			}
			// The first non-empty page after a refresh builds a new ShopAdapter, with 0 as its
			// last argument, and sets it on the list. Later pages are appended to that adapter.
			if (shopAdapter == null) {
				shopAdapter = new ShopAdapter(mActivity, groups, imageip, 0);
				listView.setAdapter(shopAdapter);
			} else {
				
				// If the footer is already in state 3, the end-of-list look is applied again while
				// the rows are still appended. Otherwise loading stops and the hint gets small
				// grey text with no background.
				if(listView.getFootView().getState() == 3)
				{			
					listView.noMoreForShow();
					listView.getFootView().mHintView.setText("去寻觅更多商品");
					listView.getFootView().mHintView.setTextColor(mActivity.getResources().getColor(R.color.white));
					listView.getFootView().mHintView.setBackgroundResource(R.drawable.shape_button_ff759f);
					listView.getFootView().mHintView.setTextSize(16);
				}
				else{
					listView.stopLoadMore();
					listView.getFootView().mHintView.setBackgroundDrawable(null);
					listView.getFootView().mHintView
							.setTextColor(mContext.getResources().getColor(R.color.kl_999999));
					listView.getFootView().mHintView.setTextSize(12);
				}
				
				// notifyDataSetChanged after addItems makes the list redraw with the appended
				// rows.
				shopAdapter.addItems(groups);
				shopAdapter.notifyDataSetChanged();
				
			}
			// pageNumber advances once per refreshData call, pull or load-more, on its first
			// non-empty product page. Requests started by the footer listener leave
			// isRefreshRequest false, so they fetch the current page again.
			if (isRefreshRequest) {
				pageNumber++;
				isRefreshRequest = false;
			}

		}

		

	}

	@Override
	public void onSuccess(int what, InputStream inputStream, HashMap<String, String> requestHeaders,
			boolean isHit) {

	}

	@Override
	public void onError(int what, int errorType, String message) {
		// Only error type 600 replaces the list with the no-network layout and its refresh area.
		// Every error, 600 or not, then stops load-more, is logged through u_2.c, and passes the
		// network-error string to ae.a.
		if (errorType == 600) {
			refreshLayout.setVisibility(View.VISIBLE);
			wifiNotLayout.setVisibility(View.VISIBLE);
			listLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
		}

		if (listView != null) {
			listView.stopLoadMore();
		}
		u_2.c(TAG, "=e{" + errorType + "}/mesaage{" + message + "}/what{" + what + "}");
		ae.a(mActivity, R.string.content_tip_net_error);
		retryCount = 0;

	}

	@Override
	public void onReceiver(Intent intent) {

	}

	@Override
	protected String[] getRequiredPermissions() {
		return super.getRequiredPermissions();
	}

	@Override
	protected void onHandleMessage(int type, android.os.Message msg) {

	}

	@Override
	public void onDestroy() {
		// Each loop schedules its own next run, so both would keep firing after destroy. Removing
		// the queued countdown message and the pending banner task ends them before the base class
		// tears down.
		handler.removeMessages(1);
		mHandler.removeCallbacks(bannerSwitchTask);
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		// Reset the framework's private child fragment manager through reflection
		try {
			// Uses reflection on the platform Fragment class to set its private child fragment
			// manager field to null before super.onDetach runs. If the field is missing or cannot
			// be set, the exception is wrapped in a RuntimeException and the detach fails.
			Field f = Fragment.class.getDeclaredField("mChildFragmentManager");
			f.setAccessible(true);
			f.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);

		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		super.onDetach();
	}

	@Override
	public void onClick(View v) {
		// Login gate: when not logged in, every click routed here except the scroll-to-top button
		// passes LoginActivity and the bundle to Ex.Activity(mActivity).b and stops. This includes
		// the no-network retry text and the cart button.
		if(!KLApplication.isLogin() && v.getId() != R.id.imageView_toTop)
		{
			Bundle b = new Bundle();      
    		b.putString(FROM_FRAGMENT_SHOP_MAIN, FROM_FRAGMENT_SHOP_MAIN);
    		 Ex.Activity(mActivity).b(LoginActivity.class, b);
    		return;
		}

		Bundle bundle;
		Intent intent;
		switch (v.getId()) {
		case R.id.pub_tv_wifi_not:
			refreshData();
			break;
		case R.id.relative1:
			// A navigation tap needs exactly five navigation entries and a non-empty URL at the
			// tile's index. Otherwise it does nothing. Each of the five cases differs only in the
			// index, 0 to 4.
			if (navigations.size() == 5 && !Ex.String().isEmpty(navigations.get(0).url)) {
				intent = new Intent(mContext, WebYouZanActivity.class);
				intent.putExtra("shop_youzan_url", navigations.get(0).url);
				startActivity(intent);
			}
			break;
		case R.id.relative2:
			if (navigations.size() == 5 && !Ex.String().isEmpty(navigations.get(1).url)) {
				intent = new Intent(mContext, WebYouZanActivity.class);
				intent.putExtra("shop_youzan_url", navigations.get(1).url);
				startActivity(intent);

			}
			break;
		case R.id.relative3:
			if (navigations.size() == 5 && !Ex.String().isEmpty(navigations.get(2).url)) {
				intent = new Intent(mContext, WebYouZanActivity.class);
				intent.putExtra("shop_youzan_url", navigations.get(2).url);
				startActivity(intent);
			}
			break;
		case R.id.relative4:
			if (navigations.size() == 5 && !Ex.String().isEmpty(navigations.get(3).url)) {
				intent = new Intent(mContext, WebYouZanActivity.class);
				intent.putExtra("shop_youzan_url", navigations.get(3).url);
				startActivity(intent);
			}
			break;
		case R.id.relative5:
			if (navigations.size() == 5 && !Ex.String().isEmpty(navigations.get(4).url)) {
				intent = new Intent(mContext, WebYouZanActivity.class);
				intent.putExtra("shop_youzan_url", navigations.get(4).url);
				startActivity(intent);
			}
			break;
		case R.id.imageview_left:
			// These four activity tiles do nothing until the main response has been parsed. Only
			// this left tile also checks activity for null.
			if (shopData != null && shopData.activity != null && !Ex.String().isEmpty(shopData.activity.left_url)) {
				bundle = new Bundle();
				bundle.putString("shop_youzan_url", shopData.activity.left_url);
				// Tile taps put the URL in a Bundle and pass it with WebYouZanActivity to
				// Ex.Activity(mContext).b. Navigation taps build an Intent directly. Both use the
				// same "shop_youzan_url" key.
				Ex.Activity(mContext).b(WebYouZanActivity.class, bundle);
			}
			break;
		case R.id.imageview_right_top:
			// The top, bottom-left and bottom-right tiles read shopData.activity directly once
			// shopData is non-null. The value comes from the same response that filled the tiles
			// through showActivityEntries.
			if (shopData != null && !Ex.String().isEmpty(shopData.activity.top_url)) {
				 bundle = new Bundle();
				bundle.putString("shop_youzan_url", shopData.activity.top_url);
				Ex.Activity(mContext).b(WebYouZanActivity.class, bundle);
			}
			break;
		case R.id.imageview_right_bottom:
			if (shopData != null && !Ex.String().isEmpty(shopData.activity.bottom_left_url)) {
				 bundle = new Bundle();
				bundle.putString("shop_youzan_url", shopData.activity.bottom_left_url);
				Ex.Activity(mContext).b(WebYouZanActivity.class, bundle);
			}
			break;
		case R.id.imageview_right_right:
			if (shopData != null && !Ex.String().isEmpty(shopData.activity.bottom_right_url)) {
				 bundle = new Bundle();
				bundle.putString("shop_youzan_url", shopData.activity.bottom_right_url);
				Ex.Activity(mContext).b(WebYouZanActivity.class, bundle);
			}
			break;
		case R.id.relativeLayout11:
			// Chosen entry N, for N from 1 to 3, needs at least N items in chosenList and a
			// non-empty URL at index N-1. For example, with two items a tap on the third layout is
			// ignored; showChosenNew also hides that layout.
			if (shopData != null && shopData.chosenNew.chosenList != null && shopData.chosenNew.chosenList.size() > 0
					&& !Ex.String().isEmpty(shopData.chosenNew.chosenList.get(0).url)) {
				 bundle = new Bundle();
				bundle.putString("shop_youzan_url", shopData.chosenNew.chosenList.get(0).url);
				Ex.Activity(mContext).b(WebYouZanActivity.class, bundle);
			}
			break;
		case R.id.relativeLayout22:
			if (shopData != null && shopData.chosenNew.chosenList != null && shopData.chosenNew.chosenList.size() > 1
					&& !Ex.String().isEmpty(shopData.chosenNew.chosenList.get(1).url)) {
				 bundle = new Bundle();
				bundle.putString("shop_youzan_url", shopData.chosenNew.chosenList.get(1).url);
				Ex.Activity(mContext).b(WebYouZanActivity.class, bundle);
			}
			break;
		case R.id.relativeLayout33:
			if (shopData != null && shopData.chosenNew.chosenList != null && shopData.chosenNew.chosenList.size() > 2
					&& !Ex.String().isEmpty(shopData.chosenNew.chosenList.get(2).url)) {
				bundle = new Bundle();
				bundle.putString("shop_youzan_url", shopData.chosenNew.chosenList.get(2).url);
				Ex.Activity(mContext).b(WebYouZanActivity.class, bundle);
			}
			break;
		case R.id.relative_jxzt:
			// The chosen header row uses chosenNew.url with a plain null-and-empty test, the same
			// rule showChosenNew uses to show its arrow.
			if (shopData != null && shopData.chosenNew.url != null && !shopData.chosenNew.url.equals("")) {
				intent = new Intent(mContext, WebYouZanActivity.class);
				intent.putExtra("shop_youzan_url", shopData.chosenNew.url);

				startActivity(intent);
			} 
			break;
		case R.id.imageView_toTop:
			// Position 0 is the header, so this scrolls back to the banner. It is the only tap
			// allowed without login.
			listView.setSelection(0);
			break;
		case R.id.pub_tv_ext1:				
				// This id opens WebYouZanActivity with a fixed address that does not depend on
				// shopData or login data.
				intent = new Intent(mContext, WebYouZanActivity.class);
				intent.putExtra("shop_youzan_url", "www.baidu.com");
				startActivity(intent);
			
			break;
		case R.id.imageView_toCar:
			// Like the tile cases, this checks shopData for null, so the cart button does
			// nothing before the first main response.
			if(shopData != null && !Ex.String().isEmpty(shopData.shopping_url))
			{
				intent = new Intent(mContext, WebYouZanActivity.class);
				intent.putExtra("shop_youzan_url", shopData.shopping_url);
				startActivity(intent);
			}
			break;

		}

	}

	/**
	 * Fills the four activity tiles: icons and images through loadImage and buildImageUrl, and
	 * contents as text. A null image path or picIp gives an empty URL, which is still handed to
	 * the loader.
	 */
	private void showActivityEntries(ShopActivity shopActivity, String imgIp) {
		loadImage(leftIcon, buildImageUrl(shopActivity.left_icon, imgIp));
		loadImage(topIcon, buildImageUrl(shopActivity.top_icon, imgIp));
		loadImage(bottomLeftIcon, buildImageUrl(shopActivity.bottom_left_icon, imgIp));
		loadImage(bottomRightIcon, buildImageUrl(shopActivity.bottom_right_icon, imgIp));
		loadImage(leftImage, buildImageUrl(shopActivity.left_img, imgIp));
		loadImage(topImage, buildImageUrl(shopActivity.top_img, imgIp));
		loadImage(bottomLeftImage, buildImageUrl(shopActivity.bottom_left_img, imgIp));
		loadImage(bottomRightImage, buildImageUrl(shopActivity.bottom_right_img, imgIp));
		// A null content value shows as empty text in the TextView.
		leftContent.setText(shopActivity.left_content);
		topContent.setText(shopActivity.top_content);
		bottomLeftContent.setText(shopActivity.bottom_left_content);
		bottomRightContent.setText(shopActivity.bottom_right_content);

	}

	/**
	 * Keeps the list for onClick, then fills the five tiles only when it has exactly five entries;
	 * any other size leaves the tiles as they were. Within a tile, an empty image or name leaves
	 * that part unchanged.
	 */
	private void showNavigation(List<ShopNavigation> navigationsList, String imgIp) {

		navigations = navigationsList;
		if (navigations.size() == 5) {
			if (!Ex.String().isEmpty(navigations.get(0).img)) {
				// The URL is picIp plus the image path, sized 800 by 400 through ImageUrlBuilder.
				// For example, picIp "P" and img "n1.png" give build("Pn1.png", 800, 400). The
				// view gets that URL as its tag and the kl_image_bg color as placeholder before
				// loading starts.
				String url = ImageUrlBuilder.getInstance().build(imgIp + navigations.get(0).img, 800, 400);
				navigationImage1.setTag(url);
				navigationImage1.setImageResource(R.color.kl_image_bg);
				AbImageLoader.a(mContext).a(navigationImage1, url);
			}
			if (!Ex.String().isEmpty(navigations.get(0).name)) {
				navigationTitle1.setText(navigations.get(0).name);
			}
			if (!Ex.String().isEmpty(navigations.get(1).img)) {
				String url = ImageUrlBuilder.getInstance().build(imgIp + navigations.get(1).img, 800, 400);
				navigationImage2.setTag(url);
				navigationImage2.setImageResource(R.color.kl_image_bg);
				AbImageLoader.a(mContext).a(navigationImage2, url);
			}
			if (!Ex.String().isEmpty(navigations.get(1).name)) {
				navigationTitle2.setText(navigations.get(1).name);
			}
			if (!Ex.String().isEmpty(navigations.get(2).img)) {
				String url = ImageUrlBuilder.getInstance().build(imgIp + navigations.get(2).img, 800, 400);
				navigationImage3.setTag(url);
				navigationImage3.setImageResource(R.color.kl_image_bg);
				AbImageLoader.a(mContext).a(navigationImage3, url);
			}
			if (!Ex.String().isEmpty(navigations.get(2).name)) {
				navigationTitle3.setText(navigations.get(2).name);
			}
			if (!Ex.String().isEmpty(navigations.get(3).img)) {
				String url = ImageUrlBuilder.getInstance().build(imgIp + navigations.get(3).img, 800, 400);
				navigationImage4.setTag(url);
				navigationImage4.setImageResource(R.color.kl_image_bg);
				AbImageLoader.a(mContext).a(navigationImage4, url);
			}
			if (!Ex.String().isEmpty(navigations.get(3).name)) {
				navigationTitle4.setText(navigations.get(3).name);
			}
			if (!Ex.String().isEmpty(navigations.get(4).img)) {
				String url = ImageUrlBuilder.getInstance().build(imgIp + navigations.get(4).img, 800, 400);
				navigationImage5.setTag(url);
				navigationImage5.setImageResource(R.color.kl_image_bg);
				AbImageLoader.a(mContext).a(navigationImage5, url);
			}
			if (!Ex.String().isEmpty(navigations.get(4).name)) {
				navigationTitle5.setText(navigations.get(4).name);
			}

		}
	}

	/**
	 * The arithmetic treats the value as seconds and also stores it in remainingSeconds for the
	 * tick handler. For example, 3725 gives 3725 / 3600 = 1 hour, then 3725 % 3600 = 125, so 125 /
	 * 60 = 2 minutes and 125 % 60 = 5 seconds.
	 */
	private void updateCountdown(long millisUntilFinished) {

		remainingSeconds = millisUntilFinished;
		int hour = (int) (remainingSeconds / 3600);
		int minute = (int) ((remainingSeconds % 3600)) / 60;
		int second = (int) ((remainingSeconds % 3600)) % 60;

		String hourStr, minuteStr, secondStr;
		// Values under 10 get a leading zero so each part has two characters, one for each digit
		// view. The example of 1 h 2 min 5 s becomes "01", "02" and "05".
		if (hour > 9) {
			hourStr = String.valueOf(hour);
		} else {
			hourStr = "0" + String.valueOf(hour);
		}
		if (minute > 9) {
			minuteStr = String.valueOf(minute);
		} else {
			minuteStr = "0" + String.valueOf(minute);
		}
		if (second > 9) {
			secondStr = String.valueOf(second);
		} else {
			secondStr = "0" + String.valueOf(second);
		}

		// If any part is longer than two characters, all six updates are skipped and the previous
		// digits stay. For example, 360000 seconds is 100 hours, and "100" has three characters.
		if (hourStr.length() == 2 && minuteStr.length() == 2 && secondStr.length() == 2) {
			hourTens.setText(String.valueOf(hourStr.charAt(0)));
			hourOnes.setText(String.valueOf(hourStr.charAt(1)));

			minuteTens.setText(String.valueOf(minuteStr.charAt(0)));
			minuteOnes.setText(String.valueOf(minuteStr.charAt(1)));

			secondTens.setText(String.valueOf(secondStr.charAt(0)));
			secondOnes.setText(String.valueOf(secondStr.charAt(1)));
		}

	}

	/**
	 * Looks up the header views inside rootView and registers click listeners. wifiNotText,
	 * toTopButton and toCarButton are injected fields rather than header lookups, so injection
	 * must be finished before initViews calls this.
	 */
	private void bindViews(View rootView) {

		wifiNotText.setOnClickListener(this);
		
		navigationLayout1 = Ex.Android(mContext).getViewHolder(rootView, R.id.relative1);
		navigationLayout2 = Ex.Android(mContext).getViewHolder(rootView, R.id.relative2);
		navigationLayout3 = Ex.Android(mContext).getViewHolder(rootView, R.id.relative3);
		navigationLayout4 = Ex.Android(mContext).getViewHolder(rootView, R.id.relative4);
		navigationLayout5 = Ex.Android(mContext).getViewHolder(rootView, R.id.relative5);
		navigationTitle1 = Ex.Android(mContext).getViewHolder(rootView, R.id.textView1);
		navigationTitle2 = Ex.Android(mContext).getViewHolder(rootView, R.id.textView2);
		navigationTitle3 = Ex.Android(mContext).getViewHolder(rootView, R.id.textView3);
		navigationTitle4 = Ex.Android(mContext).getViewHolder(rootView, R.id.textView4);
		navigationTitle5 = Ex.Android(mContext).getViewHolder(rootView, R.id.textView5);
		navigationImage1 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageView1);
		navigationImage2 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageView2);
		navigationImage3 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageView3);
		navigationImage4 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageView4);
		navigationImage5 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageView5);
		hourTens = Ex.Android(mContext).getViewHolder(rootView, R.id.text_shi11);
		hourOnes = Ex.Android(mContext).getViewHolder(rootView, R.id.text_shi12);
		minuteTens = Ex.Android(mContext).getViewHolder(rootView, R.id.text_fen11);
		minuteOnes = Ex.Android(mContext).getViewHolder(rootView, R.id.text_fen12);
		secondTens = Ex.Android(mContext).getViewHolder(rootView, R.id.text_miao11);
		secondOnes = Ex.Android(mContext).getViewHolder(rootView, R.id.text_miao12);

		leftIcon = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_left_icon);
		topIcon = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_right_top_icon);
		bottomLeftIcon = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_right_bottom_icon);
		bottomRightIcon = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_right_right_icon);
		leftImage = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_left);
		// Each of the four activity tile images routes to onClick. The icon views and text views
		// are not clickable through this class.
		leftImage.setOnClickListener(this);
		topImage = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_right_top);
		topImage.setOnClickListener(this);
		bottomLeftImage = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_right_bottom);
		bottomRightImage = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_right_right);
		bottomRightImage.setOnClickListener(this);
		bottomLeftImage.setOnClickListener(this);
		leftContent = Ex.Android(mContext).getViewHolder(rootView, R.id.textview_left);
		topContent = Ex.Android(mContext).getViewHolder(rootView, R.id.textview_right_top);
		bottomLeftContent = Ex.Android(mContext).getViewHolder(rootView, R.id.textview_bottom_left);
		bottomRightContent = Ex.Android(mContext).getViewHolder(rootView, R.id.textview_bottom_right);

		detailListView = Ex.Android(mContext).getViewHolder(rootView, R.id.detailListView);
		chosenLayout = Ex.Android(mContext).getViewHolder(rootView, R.id.relative_jxzt);
		chosenLayout1 = Ex.Android(mContext).getViewHolder(rootView, R.id.relativeLayout11);
		chosenLayout2 = Ex.Android(mContext).getViewHolder(rootView, R.id.relativeLayout22);
		chosenLayout3 = Ex.Android(mContext).getViewHolder(rootView, R.id.relativeLayout33);
		chosenImage1 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageView_11);
		chosenArrow = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_right);
		chosenImage2 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageView_22);
		chosenImage3 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageView_33);
		chosenDesc1 = Ex.Android(mContext).getViewHolder(rootView, R.id.textView_11);
		chosenDesc2 = Ex.Android(mContext).getViewHolder(rootView, R.id.textView_22);
		chosenDesc3 = Ex.Android(mContext).getViewHolder(rootView, R.id.textView_33);
		// Navigation and chosen layouts route to onClick by id. Group rows and product images get
		// their own listeners later, in bindProductDetails and showEffectProducts.
		navigationLayout1.setOnClickListener(this);
		navigationLayout2.setOnClickListener(this);
		navigationLayout3.setOnClickListener(this);
		navigationLayout4.setOnClickListener(this);
		navigationLayout5.setOnClickListener(this);
		chosenLayout.setOnClickListener(this);
		chosenLayout1.setOnClickListener(this);
		chosenLayout2.setOnClickListener(this);
		chosenLayout3.setOnClickListener(this);
		toTopButton.setOnClickListener(this);
		// Both floating buttons are made visible here, before any data arrives. The cart tap does
		// nothing until shopData is set.
		toTopButton.setVisibility(View.VISIBLE);
		toCarButton.setOnClickListener(this);
		toCarButton.setVisibility(View.VISIBLE);

		bindProductViews(rootView);

	}

	/**
	 * Every image in the activity tiles and chosen entries passes through this one call with an
	 * already built URL.
	 */
	private void loadImage(ImageView imageView, String url) {
		AbImageLoader.a(mContext).a(imageView, url);
	}

	/**
	 * Concatenates the base and the path, and gives "" if either is null. For example, "B" and
	 * "x.png" give "Bx.png", while a null path with base "B" gives "".
	 */
	private String buildImageUrl(String imgUrl, String imgIp) {
		if (imgUrl != null && imgIp != null) {
			return imgIp + imgUrl;
		} else {
			return "";
		}

	}

	/**
	 * Fills the effect-product grid only when there are at least five groups and each of the first
	 * five has exactly four products. Any other shape leaves the whole grid untouched, and groups
	 * past the fifth are ignored.
	 */
	private void showEffectProducts(ArrayList<ShopEffectproducts> effectproducts, String imgIp) {

		if (effectproducts != null && effectproducts.size() >= 5
				&& effectproducts.get(0).shopProducts.productsList.size() == 4
				&& effectproducts.get(1).shopProducts.productsList.size() == 4
				&& effectproducts.get(2).shopProducts.productsList.size() == 4
				&& effectproducts.get(3).shopProducts.productsList.size() == 4
				&& effectproducts.get(4).shopProducts.productsList.size() == 4) {
			// The image URLs here are the raw p_img values with no picIp prefix. imgIp is only
			// passed on to bindProductDetails.
			AbImageLoader imageLoader = AbImageLoader.a(mContext);
			imageLoader.a(productImageG0I0,
					effectproducts.get(0).shopProducts.productsList.get(0).p_img);
			imageLoader.a(productImageG0I1,
					effectproducts.get(0).shopProducts.productsList.get(1).p_img);
			imageLoader.a(productImageG0I2,
					effectproducts.get(0).shopProducts.productsList.get(2).p_img);
			imageLoader.a(productImageG0I3,
					effectproducts.get(0).shopProducts.productsList.get(3).p_img);
			imageLoader.a(productImageG1I0,
					effectproducts.get(1).shopProducts.productsList.get(0).p_img);
			imageLoader.a(productImageG1I1,
					effectproducts.get(1).shopProducts.productsList.get(1).p_img);
			imageLoader.a(productImageG1I2,
					effectproducts.get(1).shopProducts.productsList.get(2).p_img);
			imageLoader.a(productImageG1I3,
					effectproducts.get(1).shopProducts.productsList.get(3).p_img);
			imageLoader.a(productImageG2I0,
					effectproducts.get(2).shopProducts.productsList.get(0).p_img);
			imageLoader.a(productImageG2I1,
					effectproducts.get(2).shopProducts.productsList.get(1).p_img);
			imageLoader.a(productImageG2I2,
					effectproducts.get(2).shopProducts.productsList.get(2).p_img);
			imageLoader.a(productImageG2I3,
					effectproducts.get(2).shopProducts.productsList.get(3).p_img);
			imageLoader.a(productImageG3I0,
					effectproducts.get(3).shopProducts.productsList.get(0).p_img);
			imageLoader.a(productImageG3I1,
					effectproducts.get(3).shopProducts.productsList.get(1).p_img);
			imageLoader.a(productImageG3I2,
					effectproducts.get(3).shopProducts.productsList.get(2).p_img);
			imageLoader.a(productImageG3I3,
					effectproducts.get(3).shopProducts.productsList.get(3).p_img);
			imageLoader.a(productImageG4I0,
					effectproducts.get(4).shopProducts.productsList.get(0).p_img);
			imageLoader.a(productImageG4I1,
					effectproducts.get(4).shopProducts.productsList.get(1).p_img);
			imageLoader.a(productImageG4I2,
					effectproducts.get(4).shopProducts.productsList.get(2).p_img);
			imageLoader.a(productImageG4I3,
					effectproducts.get(4).shopProducts.productsList.get(3).p_img);

			// Each image listener reads the captured list when tapped and opens WebYouZanActivity
			// only for a non-empty product URL. These taps skip the login check in onClick. A
			// later valid response replaces them with listeners bound to the new list.
			productImageG0I0.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Ex.String().isEmpty(effectproducts.get(0).shopProducts.productsList.get(0).url)) {
						Intent intent = new Intent(mContext, WebYouZanActivity.class);
						intent.putExtra("shop_youzan_url",
								effectproducts.get(0).shopProducts.productsList.get(0).url);
						startActivity(intent);
					}
				}
			});
			productImageG0I1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Ex.String().isEmpty(effectproducts.get(0).shopProducts.productsList.get(1).url)) {
						Intent intent = new Intent(mContext, WebYouZanActivity.class);
						intent.putExtra("shop_youzan_url",
								effectproducts.get(0).shopProducts.productsList.get(1).url);
						startActivity(intent);

					}
				}
			});
			productImageG0I2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Ex.String().isEmpty(effectproducts.get(0).shopProducts.productsList.get(2).url)) {
						Intent intent = new Intent(mContext, WebYouZanActivity.class);
						intent.putExtra("shop_youzan_url",
								effectproducts.get(0).shopProducts.productsList.get(2).url);
						startActivity(intent);

					}

				}
			});
			productImageG0I3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Ex.String().isEmpty(effectproducts.get(0).shopProducts.productsList.get(3).url)) {
						Intent intent = new Intent(mContext, WebYouZanActivity.class);
						intent.putExtra("shop_youzan_url",
								effectproducts.get(0).shopProducts.productsList.get(3).url);
						startActivity(intent);
					}
				}
			});

			productImageG1I0.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Ex.String().isEmpty(effectproducts.get(1).shopProducts.productsList.get(0).url)) {
						Intent intent = new Intent(mContext, WebYouZanActivity.class);
						intent.putExtra("shop_youzan_url",
								effectproducts.get(1).shopProducts.productsList.get(0).url);
						startActivity(intent);

					}
				}
			});
			productImageG1I1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Ex.String().isEmpty(effectproducts.get(1).shopProducts.productsList.get(1).url)) {
						Intent intent = new Intent(mContext, WebYouZanActivity.class);
						intent.putExtra("shop_youzan_url",
								effectproducts.get(1).shopProducts.productsList.get(1).url);
						startActivity(intent);
					}

				}
			});
			productImageG1I2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Ex.String().isEmpty(effectproducts.get(1).shopProducts.productsList.get(2).url)) {
						Intent intent = new Intent(mContext, WebYouZanActivity.class);
						intent.putExtra("shop_youzan_url",
								effectproducts.get(1).shopProducts.productsList.get(2).url);
						startActivity(intent);
					}

				}
			});
			productImageG1I3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Ex.String().isEmpty(effectproducts.get(1).shopProducts.productsList.get(3).url)) {
						Intent intent = new Intent(mContext, WebYouZanActivity.class);
						intent.putExtra("shop_youzan_url",
								effectproducts.get(1).shopProducts.productsList.get(3).url);
						startActivity(intent);
					}
				}
			});

			productImageG2I0.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Ex.String().isEmpty(effectproducts.get(2).shopProducts.productsList.get(0).url)) {
						Intent intent = new Intent(mContext, WebYouZanActivity.class);
						intent.putExtra("shop_youzan_url",
								effectproducts.get(2).shopProducts.productsList.get(0).url);
						startActivity(intent);

					}
				}
			});
			productImageG2I1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Ex.String().isEmpty(effectproducts.get(2).shopProducts.productsList.get(1).url)) {
						Intent intent = new Intent(mContext, WebYouZanActivity.class);
						intent.putExtra("shop_youzan_url",
								effectproducts.get(2).shopProducts.productsList.get(1).url);
						startActivity(intent);
					}

				}
			});
			productImageG2I2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Ex.String().isEmpty(effectproducts.get(2).shopProducts.productsList.get(2).url)) {
						Intent intent = new Intent(mContext, WebYouZanActivity.class);
						intent.putExtra("shop_youzan_url",
								effectproducts.get(2).shopProducts.productsList.get(2).url);
						startActivity(intent);
					}

				}
			});
			productImageG2I3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Ex.String().isEmpty(effectproducts.get(2).shopProducts.productsList.get(3).url)) {
						Intent intent = new Intent(mContext, WebYouZanActivity.class);
						intent.putExtra("shop_youzan_url",
								effectproducts.get(2).shopProducts.productsList.get(3).url);
						startActivity(intent);
					}
				}
			});
			productImageG3I0.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Ex.String().isEmpty(effectproducts.get(3).shopProducts.productsList.get(0).url)) {
						Intent intent = new Intent(mContext, WebYouZanActivity.class);
						intent.putExtra("shop_youzan_url",
								effectproducts.get(3).shopProducts.productsList.get(0).url);
						startActivity(intent);
					}
				}
			});
			productImageG3I1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Ex.String().isEmpty(effectproducts.get(3).shopProducts.productsList.get(1).url)) {
						Intent intent = new Intent(mContext, WebYouZanActivity.class);
						intent.putExtra("shop_youzan_url",
								effectproducts.get(3).shopProducts.productsList.get(1).url);
						startActivity(intent);
					}

				}
			});
			productImageG3I2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Ex.String().isEmpty(effectproducts.get(3).shopProducts.productsList.get(2).url)) {
						Intent intent = new Intent(mContext, WebYouZanActivity.class);
						intent.putExtra("shop_youzan_url",
								effectproducts.get(3).shopProducts.productsList.get(2).url);
						startActivity(intent);
					}

				}
			});
			productImageG3I3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Ex.String().isEmpty(effectproducts.get(3).shopProducts.productsList.get(3).url)) {
						Intent intent = new Intent(mContext, WebYouZanActivity.class);
						intent.putExtra("shop_youzan_url",
								effectproducts.get(3).shopProducts.productsList.get(3).url);
						startActivity(intent);
					}
				}
			});
			productImageG4I0.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Ex.String().isEmpty(effectproducts.get(4).shopProducts.productsList.get(0).url)) {
						Intent intent = new Intent(mContext, WebYouZanActivity.class);
						intent.putExtra("shop_youzan_url",
								effectproducts.get(4).shopProducts.productsList.get(0).url);
						startActivity(intent);
					}
				}
			});
			productImageG4I1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Ex.String().isEmpty(effectproducts.get(4).shopProducts.productsList.get(1).url)) {
						Intent intent = new Intent(mContext, WebYouZanActivity.class);
						intent.putExtra("shop_youzan_url",
								effectproducts.get(4).shopProducts.productsList.get(1).url);
						startActivity(intent);
					}

				}
			});
			productImageG4I2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Ex.String().isEmpty(effectproducts.get(4).shopProducts.productsList.get(2).url)) {
						Intent intent = new Intent(mContext, WebYouZanActivity.class);
						intent.putExtra("shop_youzan_url",
								effectproducts.get(4).shopProducts.productsList.get(2).url);
						startActivity(intent);
					}

				}
			});
			productImageG4I3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Ex.String().isEmpty(effectproducts.get(4).shopProducts.productsList.get(3).url)) {
						Intent intent = new Intent(mContext, WebYouZanActivity.class);
						intent.putExtra("shop_youzan_url",
								effectproducts.get(4).shopProducts.productsList.get(3).url);
						startActivity(intent);
					}
				}
			});

			// Each badge follows the p_is_global value of the same group and item as its image.
			setGlobalBadge(globalBadgeG0I0, effectproducts.get(0).shopProducts.productsList.get(0).p_is_global);
			setGlobalBadge(globalBadgeG0I1, effectproducts.get(0).shopProducts.productsList.get(1).p_is_global);
			setGlobalBadge(globalBadgeG0I2, effectproducts.get(0).shopProducts.productsList.get(2).p_is_global);
			setGlobalBadge(globalBadgeG0I3, effectproducts.get(0).shopProducts.productsList.get(3).p_is_global);
			setGlobalBadge(globalBadgeG1I0, effectproducts.get(1).shopProducts.productsList.get(0).p_is_global);
			setGlobalBadge(globalBadgeG1I1, effectproducts.get(1).shopProducts.productsList.get(1).p_is_global);
			setGlobalBadge(globalBadgeG1I2, effectproducts.get(1).shopProducts.productsList.get(2).p_is_global);
			setGlobalBadge(globalBadgeG1I3, effectproducts.get(1).shopProducts.productsList.get(3).p_is_global);
			setGlobalBadge(globalBadgeG2I0, effectproducts.get(2).shopProducts.productsList.get(0).p_is_global);
			setGlobalBadge(globalBadgeG2I1, effectproducts.get(2).shopProducts.productsList.get(1).p_is_global);
			setGlobalBadge(globalBadgeG2I2, effectproducts.get(2).shopProducts.productsList.get(2).p_is_global);
			setGlobalBadge(globalBadgeG2I3, effectproducts.get(2).shopProducts.productsList.get(3).p_is_global);
			setGlobalBadge(globalBadgeG3I0, effectproducts.get(3).shopProducts.productsList.get(0).p_is_global);
			setGlobalBadge(globalBadgeG3I1, effectproducts.get(3).shopProducts.productsList.get(1).p_is_global);
			setGlobalBadge(globalBadgeG3I2, effectproducts.get(3).shopProducts.productsList.get(2).p_is_global);
			setGlobalBadge(globalBadgeG3I3, effectproducts.get(3).shopProducts.productsList.get(3).p_is_global);
			setGlobalBadge(globalBadgeG4I0, effectproducts.get(4).shopProducts.productsList.get(0).p_is_global);
			setGlobalBadge(globalBadgeG4I1, effectproducts.get(4).shopProducts.productsList.get(1).p_is_global);
			setGlobalBadge(globalBadgeG4I2, effectproducts.get(4).shopProducts.productsList.get(2).p_is_global);
			setGlobalBadge(globalBadgeG4I3, effectproducts.get(4).shopProducts.productsList.get(3).p_is_global);
			// Group arrows, group row taps, descriptions, prices, titles and subtitles are filled
			// last, under the same shape check as the images.
			bindProductDetails(effectproducts, imgIp);

		}

	}

	/**
	 * Does nothing when chosenNew or imgIp is null. The arrow is shown only when the entry has a
	 * non-empty URL, and is otherwise INVISIBLE so it keeps its space.
	 */
	private void showChosenNew(ShopChosenNew chosenNew, String imgIp) {
		if (chosenNew != null && imgIp != null) {
			if (chosenNew.url != null && !chosenNew.url.equals("")) {
				chosenArrow.setVisibility(View.VISIBLE);
			} else {
				chosenArrow.setVisibility(View.INVISIBLE);
			}
			// Branches on the list size: 0 hides all three layouts, 1 and 2 show that many, and 3
			// or more show three and ignore the rest. Hidden layouts keep their old text and
			// images.
			if (chosenNew.chosenList.size() == 0) {
				chosenLayout1.setVisibility(View.GONE);
				chosenLayout2.setVisibility(View.GONE);
				chosenLayout3.setVisibility(View.GONE);
			} else if (chosenNew.chosenList.size() == 1) {
				chosenLayout1.setVisibility(View.VISIBLE);
				chosenLayout2.setVisibility(View.GONE);
				chosenLayout3.setVisibility(View.GONE);

				chosenDesc1.setText(chosenNew.chosenList.get(0).desc);
				loadImage(chosenImage1, buildImageUrl(chosenNew.chosenList.get(0).img, imgIp));

			} else if (chosenNew.chosenList.size() == 2) {
				chosenLayout1.setVisibility(View.VISIBLE);
				chosenLayout2.setVisibility(View.VISIBLE);
				chosenLayout3.setVisibility(View.GONE);
				chosenDesc1.setText(chosenNew.chosenList.get(0).desc);
				chosenDesc2.setText(chosenNew.chosenList.get(1).desc);
				loadImage(chosenImage1, buildImageUrl(chosenNew.chosenList.get(0).img, imgIp));
				loadImage(chosenImage2, buildImageUrl(chosenNew.chosenList.get(1).img, imgIp));
			} else if (chosenNew.chosenList.size() >= 3) {
				chosenLayout1.setVisibility(View.VISIBLE);
				chosenLayout2.setVisibility(View.VISIBLE);
				chosenLayout3.setVisibility(View.VISIBLE);
				chosenDesc1.setText(chosenNew.chosenList.get(0).desc);
				chosenDesc2.setText(chosenNew.chosenList.get(1).desc);
				chosenDesc3.setText(chosenNew.chosenList.get(2).desc);
				loadImage(chosenImage1, buildImageUrl(chosenNew.chosenList.get(0).img, imgIp));
				loadImage(chosenImage2, buildImageUrl(chosenNew.chosenList.get(1).img, imgIp));
				loadImage(chosenImage3, buildImageUrl(chosenNew.chosenList.get(2).img, imgIp));

			}

		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		System.out.println("LeftFragment--->onAttach");
		listener = (MyListener) activity;
	}

	/**
	 * Host callback. This fragment always sends action 1, with the search URL, the search content
	 * and the right URL from each main response.
	 */
	public interface MyListener {
		void onShopAction(int action, String searchurl, String searchcontent, String rightUrl);
	}

	/**
	 * Only 1 shows the badge. Any other value hides it with GONE, so it takes no space in the
	 * layout.
	 */
	private void setGlobalBadge(ImageView imageView, int isGlobal) {
		if (isGlobal == 1) {
			imageView.setVisibility(View.VISIBLE);
		} else {
			imageView.setVisibility(View.GONE);
		}
	}

	/**
	 * Each group arrow is VISIBLE when ac.b returns false for that group's URL and INVISIBLE
	 * otherwise. A group row tap runs the same ac.b check at tap time: if it returns true, a fixed
	 * message goes to ae.a and the tap ends. This method relies on showEffectProducts having
	 * confirmed five groups of four.
	 */
	private void bindProductDetails(final ArrayList<ShopEffectproducts> effectproducts, String imgIp) {

		if (!ac.b(effectproducts.get(0).url)) {
			groupArrow0.setVisibility(View.VISIBLE);
		} else {
			groupArrow0.setVisibility(View.INVISIBLE);
		}
		if (!ac.b(effectproducts.get(1).url)) {
			groupArrow1.setVisibility(View.VISIBLE);
		} else {
			groupArrow1.setVisibility(View.INVISIBLE);
		}
		if (!ac.b(effectproducts.get(2).url)) {
			groupArrow2.setVisibility(View.VISIBLE);
		} else {
			groupArrow2.setVisibility(View.INVISIBLE);
		}
		if (!ac.b(effectproducts.get(3).url)) {
			groupArrow3.setVisibility(View.VISIBLE);
		} else {
			groupArrow3.setVisibility(View.INVISIBLE);
		}
		if (!ac.b(effectproducts.get(4).url)) {
			groupArrow4.setVisibility(View.VISIBLE);
		} else {
			groupArrow4.setVisibility(View.INVISIBLE);
		}

		groupLayout0.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ac.b(effectproducts.get(0).url))
				{
					ae.a(mActivity, "无数据");
					return;
				}
					
					Intent intent = new Intent(mContext, WebYouZanActivity.class);
					intent.putExtra("shop_youzan_url", effectproducts.get(0).url);
					startActivity(intent);
				
			}
		});

		groupLayout1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ac.b(effectproducts.get(1).url))
				{
					ae.a(mActivity, "无数据");
					return;
				}
					Intent intent = new Intent(mContext, WebYouZanActivity.class);
					intent.putExtra("shop_youzan_url", effectproducts.get(1).url);
					startActivity(intent);
				
			}
		});
		groupLayout2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ac.b(effectproducts.get(2).url))
				{
					ae.a(mActivity, "无数据");
					return;
				}
					Intent intent = new Intent(mContext, WebYouZanActivity.class);
					intent.putExtra("shop_youzan_url", effectproducts.get(2).url);
					startActivity(intent);
				
			}
		});

		groupLayout3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ac.b(effectproducts.get(3).url)){
					ae.a(mActivity, "无数据");
					return;
					}
					Intent intent = new Intent(mContext, WebYouZanActivity.class);
					intent.putExtra("shop_youzan_url", effectproducts.get(3).url);
					startActivity(intent);
				
			}
		});

		groupLayout4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ac.b(effectproducts.get(4).url))
				{
					ae.a(mActivity, "无数据");
					return;
				}
					Intent intent = new Intent(mContext, WebYouZanActivity.class);
					intent.putExtra("shop_youzan_url", effectproducts.get(4).url);
					startActivity(intent);
				
			}
		});

		// The descriptions are set in pairs per group. The order of the setText calls has no
		// effect, because each targets its own view.
		productDescG0I1.setText(effectproducts.get(0).shopProducts.productsList.get(1).p_desc);
		productDescG0I0.setText(effectproducts.get(0).shopProducts.productsList.get(0).p_desc);
		productDescG0I3.setText(effectproducts.get(0).shopProducts.productsList.get(3).p_desc);
		productDescG0I2.setText(effectproducts.get(0).shopProducts.productsList.get(2).p_desc);
		productDescG1I1.setText(effectproducts.get(1).shopProducts.productsList.get(1).p_desc);
		productDescG1I0.setText(effectproducts.get(1).shopProducts.productsList.get(0).p_desc);
		productDescG1I3.setText(effectproducts.get(1).shopProducts.productsList.get(3).p_desc);
		productDescG1I2.setText(effectproducts.get(1).shopProducts.productsList.get(2).p_desc);
		productDescG2I1.setText(effectproducts.get(2).shopProducts.productsList.get(1).p_desc);
		productDescG2I0.setText(effectproducts.get(2).shopProducts.productsList.get(0).p_desc);
		productDescG2I3.setText(effectproducts.get(2).shopProducts.productsList.get(3).p_desc);
		productDescG2I2.setText(effectproducts.get(2).shopProducts.productsList.get(2).p_desc);
		productDescG3I1.setText(effectproducts.get(3).shopProducts.productsList.get(1).p_desc);
		productDescG3I0.setText(effectproducts.get(3).shopProducts.productsList.get(0).p_desc);
		productDescG3I3.setText(effectproducts.get(3).shopProducts.productsList.get(3).p_desc);
		productDescG3I2.setText(effectproducts.get(3).shopProducts.productsList.get(2).p_desc);
		productDescG4I1.setText(effectproducts.get(4).shopProducts.productsList.get(1).p_desc);
		productDescG4I0.setText(effectproducts.get(4).shopProducts.productsList.get(0).p_desc);
		productDescG4I3.setText(effectproducts.get(4).shopProducts.productsList.get(3).p_desc);
		productDescG4I2.setText(effectproducts.get(4).shopProducts.productsList.get(2).p_desc);

		// New and old prices both go through setPriceText, so either can show blank on its own,
		// depending on ac.b.
		setPriceText(productNewPriceG0I1, effectproducts.get(0).shopProducts.productsList.get(1).p_new_price);
		setPriceText(productNewPriceG0I0, effectproducts.get(0).shopProducts.productsList.get(0).p_new_price);
		setPriceText(productNewPriceG0I3, effectproducts.get(0).shopProducts.productsList.get(3).p_new_price);
		setPriceText(productNewPriceG0I2, effectproducts.get(0).shopProducts.productsList.get(2).p_new_price);
		setPriceText(productNewPriceG1I1, effectproducts.get(1).shopProducts.productsList.get(1).p_new_price);
		setPriceText(productNewPriceG1I0, effectproducts.get(1).shopProducts.productsList.get(0).p_new_price);
		setPriceText(productNewPriceG1I3, effectproducts.get(1).shopProducts.productsList.get(3).p_new_price);
		setPriceText(productNewPriceG1I2, effectproducts.get(1).shopProducts.productsList.get(2).p_new_price);
		setPriceText(productNewPriceG2I1, effectproducts.get(2).shopProducts.productsList.get(1).p_new_price);
		setPriceText(productNewPriceG2I0, effectproducts.get(2).shopProducts.productsList.get(0).p_new_price);
		setPriceText(productNewPriceG2I3, effectproducts.get(2).shopProducts.productsList.get(3).p_new_price);
		setPriceText(productNewPriceG2I2, effectproducts.get(2).shopProducts.productsList.get(2).p_new_price);
		setPriceText(productNewPriceG3I1, effectproducts.get(3).shopProducts.productsList.get(1).p_new_price);
		setPriceText(productNewPriceG3I0, effectproducts.get(3).shopProducts.productsList.get(0).p_new_price);
		setPriceText(productNewPriceG3I3, effectproducts.get(3).shopProducts.productsList.get(3).p_new_price);
		setPriceText(productNewPriceG3I2, effectproducts.get(3).shopProducts.productsList.get(2).p_new_price);
		setPriceText(productNewPriceG4I1, effectproducts.get(4).shopProducts.productsList.get(1).p_new_price);
		setPriceText(productNewPriceG4I0, effectproducts.get(4).shopProducts.productsList.get(0).p_new_price);
		setPriceText(productNewPriceG4I3, effectproducts.get(4).shopProducts.productsList.get(3).p_new_price);
		setPriceText(productNewPriceG4I2, effectproducts.get(4).shopProducts.productsList.get(2).p_new_price);

		setPriceText(productOldPriceG0I1, effectproducts.get(0).shopProducts.productsList.get(1).p_old_price);
		setPriceText(productOldPriceG0I0, effectproducts.get(0).shopProducts.productsList.get(0).p_old_price);
		setPriceText(productOldPriceG0I3, effectproducts.get(0).shopProducts.productsList.get(3).p_old_price);
		setPriceText(productOldPriceG0I2, effectproducts.get(0).shopProducts.productsList.get(2).p_old_price);
		setPriceText(productOldPriceG1I1, effectproducts.get(1).shopProducts.productsList.get(1).p_old_price);
		setPriceText(productOldPriceG1I0, effectproducts.get(1).shopProducts.productsList.get(0).p_old_price);
		setPriceText(productOldPriceG1I3, effectproducts.get(1).shopProducts.productsList.get(3).p_old_price);
		setPriceText(productOldPriceG1I2, effectproducts.get(1).shopProducts.productsList.get(2).p_old_price);
		setPriceText(productOldPriceG2I1, effectproducts.get(2).shopProducts.productsList.get(1).p_old_price);
		setPriceText(productOldPriceG2I0, effectproducts.get(2).shopProducts.productsList.get(0).p_old_price);
		setPriceText(productOldPriceG2I3, effectproducts.get(2).shopProducts.productsList.get(3).p_old_price);
		setPriceText(productOldPriceG2I2, effectproducts.get(2).shopProducts.productsList.get(2).p_old_price);
		setPriceText(productOldPriceG3I1, effectproducts.get(3).shopProducts.productsList.get(1).p_old_price);
		setPriceText(productOldPriceG3I0, effectproducts.get(3).shopProducts.productsList.get(0).p_old_price);
		setPriceText(productOldPriceG3I3, effectproducts.get(3).shopProducts.productsList.get(3).p_old_price);
		setPriceText(productOldPriceG3I2, effectproducts.get(3).shopProducts.productsList.get(2).p_old_price);
		setPriceText(productOldPriceG4I1, effectproducts.get(4).shopProducts.productsList.get(1).p_old_price);
		setPriceText(productOldPriceG4I0, effectproducts.get(4).shopProducts.productsList.get(0).p_old_price);
		setPriceText(productOldPriceG4I3, effectproducts.get(4).shopProducts.productsList.get(3).p_old_price);
		setPriceText(productOldPriceG4I2, effectproducts.get(4).shopProducts.productsList.get(2).p_old_price);

		// The group title comes from the group's title field and the subtitle from its desc field.
		groupTitle0.setText(effectproducts.get(0).title);
		groupTitle1.setText(effectproducts.get(1).title);
		groupTitle2.setText(effectproducts.get(2).title);
		groupTitle3.setText(effectproducts.get(3).title);
		groupTitle4.setText(effectproducts.get(4).title);
		groupSubtitle0.setText(effectproducts.get(0).desc);
		groupSubtitle1.setText(effectproducts.get(1).desc);
		groupSubtitle2.setText(effectproducts.get(2).desc);
		groupSubtitle3.setText(effectproducts.get(3).desc);
		groupSubtitle4.setText(effectproducts.get(4).desc);

	}

	/**
	 * Maps the grid to layout ids. Within group g, items 0 and 1 use a top/bottom pair with one
	 * suffix, and items 2 and 3 use the next suffix. The suffixes run "", 2, 3 up to 9 and then
	 * 91, so group 1 uses 3 and 4 and group 4 uses 9 and 91. Badge ids use their own sequence: 1,
	 * 12, 13 up to 19, then 191.
	 */
	private void bindProductViews(View rootView) {
		productImageG0I0 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_top_left);
		productImageG0I1 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_bottom_left);
		productImageG0I2 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_top_left2);
		productImageG0I3 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_bottom_left2);
		productImageG1I0 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_top_left3);
		productImageG1I1 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_bottom_left3);
		productImageG1I2 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_top_left4);
		productImageG1I3 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_bottom_left4);
		productImageG2I0 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_top_left5);
		productImageG2I1 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_bottom_left5);
		productImageG2I2 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_top_left6);
		productImageG2I3 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_bottom_left6);
		productImageG3I0 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_top_left7);
		productImageG3I1 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_bottom_left7);
		productImageG3I2 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_top_left8);
		productImageG3I3 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_bottom_left8);
		productImageG4I0 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_top_left9);
		productImageG4I1 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_bottom_left9);
		productImageG4I2 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_top_left91);
		productImageG4I3 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_bottom_left91);

		globalBadgeG0I0 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_top_left1);
		globalBadgeG0I1 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_bottom_left1);
		globalBadgeG0I2 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_top_left12);
		globalBadgeG0I3 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_bottom_left12);
		globalBadgeG1I0 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_top_left13);
		globalBadgeG1I1 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_bottom_left13);
		globalBadgeG1I2 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_top_left14);
		globalBadgeG1I3 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_bottom_left14);
		globalBadgeG2I0 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_top_left15);
		globalBadgeG2I1 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_bottom_left15);
		globalBadgeG2I2 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_top_left16);
		globalBadgeG2I3 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_bottom_left16);
		globalBadgeG3I0 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_top_left17);
		globalBadgeG3I1 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_bottom_left17);
		globalBadgeG3I2 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_top_left18);
		globalBadgeG3I3 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_bottom_left18);
		globalBadgeG4I0 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_top_left19);
		globalBadgeG4I1 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_bottom_left19);
		globalBadgeG4I2 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_top_left191);
		globalBadgeG4I3 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_bottom_left191);

		productDescG0I1 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_bottom_left);
		productDescG0I3 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_bottom_left2);
		productDescG1I1 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_bottom_left3);
		productDescG1I3 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_bottom_left4);
		productDescG2I1 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_bottom_left5);
		productDescG2I3 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_bottom_left6);
		productDescG3I1 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_bottom_left7);
		productDescG3I3 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_bottom_left8);
		productDescG4I1 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_bottom_left9);
		productDescG4I3 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_bottom_left91);

		productDescG0I0 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_top_left);
		productDescG0I2 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_top_left2);
		productDescG1I0 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_top_left3);
		productDescG1I2 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_top_left4);
		productDescG2I0 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_top_left5);
		productDescG2I2 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_top_left6);
		productDescG3I0 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_top_left7);
		productDescG3I2 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_top_left8);
		productDescG4I0 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_top_left9);
		productDescG4I2 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_top_left91);

		productNewPriceG0I0 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_top_left_price);
		productNewPriceG0I1 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_bottom_left_price);
		productNewPriceG0I2 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_top_left_price2);
		productNewPriceG0I3 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_bottom_left_price2);
		productNewPriceG1I0 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_top_left_price3);
		productNewPriceG1I1 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_bottom_left_price3);
		productNewPriceG1I2 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_top_left_price4);
		productNewPriceG1I3 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_bottom_left_price4);
		productNewPriceG2I0 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_top_left_price5);
		productNewPriceG2I1 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_bottom_left_price5);
		productNewPriceG2I2 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_top_left_price6);
		productNewPriceG2I3 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_bottom_left_price6);
		productNewPriceG3I0 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_top_left_price7);
		productNewPriceG3I1 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_bottom_left_price7);
		productNewPriceG3I2 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_top_left_price8);
		productNewPriceG3I3 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_bottom_left_price8);
		productNewPriceG4I0 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_top_left_price9);
		productNewPriceG4I1 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_bottom_left_price9);
		productNewPriceG4I2 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_top_left_price91);
		productNewPriceG4I3 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_bottom_left_price91);

		productOldPriceG0I0 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_top_left_price_old);
		productOldPriceG0I1 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_bottom_left_price_old);
		productOldPriceG0I2 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_top_left_price_old2);
		productOldPriceG0I3 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_bottom_left_price_old2);
		productOldPriceG1I0 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_top_left_price_old3);
		productOldPriceG1I1 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_bottom_left_price_old3);
		productOldPriceG1I2 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_top_left_price_old4);
		productOldPriceG1I3 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_bottom_left_price_old4);
		productOldPriceG2I0 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_top_left_price_old5);
		productOldPriceG2I1 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_bottom_left_price_old5);
		productOldPriceG2I2 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_top_left_price_old6);
		productOldPriceG2I3 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_bottom_left_price_old6);
		productOldPriceG3I0 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_top_left_price_old7);
		productOldPriceG3I1 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_bottom_left_price_old7);
		productOldPriceG3I2 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_top_left_price_old8);
		productOldPriceG3I3 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_bottom_left_price_old8);
		productOldPriceG4I0 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_top_left_price_old9);
		productOldPriceG4I1 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_bottom_left_price_old9);
		productOldPriceG4I2 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_top_left_price_old91);
		productOldPriceG4I3 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_bottom_left_price_old91);

		// Group rows, titles, subtitles and arrows use ids numbered 11 to 55, 10 to 50, 11 to 55
		// and 11 to 55. Each one's index matches the group index used for the effect products.
		groupLayout0 = Ex.Android(mContext).getViewHolder(rootView, R.id.relative11);
		groupLayout1 = Ex.Android(mContext).getViewHolder(rootView, R.id.relative22);
		groupLayout2 = Ex.Android(mContext).getViewHolder(rootView, R.id.relative33);
		groupLayout3 = Ex.Android(mContext).getViewHolder(rootView, R.id.relative44);
		groupLayout4 = Ex.Android(mContext).getViewHolder(rootView, R.id.relative55);

		groupTitle0 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_title10);
		groupTitle1 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_title20);
		groupTitle2 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_title30);
		groupTitle3 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_title40);
		groupTitle4 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_title50);

		groupSubtitle0 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_title11);
		groupSubtitle1 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_title22);
		groupSubtitle2 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_title33);
		groupSubtitle3 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_title44);
		groupSubtitle4 = Ex.Android(mContext).getViewHolder(rootView, R.id.text_title55);

		groupArrow0 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_right11);
		groupArrow1 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_right22);
		groupArrow2 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_right33);
		groupArrow3 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_right44);
		groupArrow4 = Ex.Android(mContext).getViewHolder(rootView, R.id.imageview_right55);

	}

	/**
	 * If ac.b returns true for the price, the view is cleared. Otherwise the price is shown after
	 * the "￥" sign, so "59.00" becomes "￥59.00".
	 */
	private void setPriceText(TextView priceView, String price) {
		if (ac.b(price)) {
			priceView.setText("");
		} else {
			priceView.setText("￥"+price);
		}

	}
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both objects are cast to Serializable, so ShopData and ShopListData must implement it,
		// or saving throws ClassCastException. A null field is stored as null.
		outState.putSerializable("shopData", (Serializable) shopData);
		outState.putSerializable("shopList", (Serializable)shopListData);
	}
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// Only the two fields are restored, which lets onClick handlers use shopData URLs again
		// before the next reply. The header views are filled again by the next successful main
		// response.
		if(savedInstanceState != null)
		{
			shopData = (ShopData) savedInstanceState.getSerializable("shopData");
			shopListData = (ShopListData) savedInstanceState.getSerializable("shopList");
		}
	}
}
