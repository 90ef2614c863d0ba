/*
 * Lists one kind of collected item (videos, live or recorded sessions, questions or products) in a
 * swipe-to-delete pull list, with the kind taken from the fragment's EXTRA_TYPE argument. initData
 * issues the first list request through requestData, onStart supplies each request's parameters
 * keyed by its WHAT_* code, and onSuccess parses the reply and passes the list to the matching
 * set*Data method, which builds or extends the adapter. Paging follows the server's lastTime
 * cursor, kept per kind and reset to 1 on pull-to-refresh. Collect and uncollect broadcasts reach
 * handleCustomMessage through the handler, which fetches the item's detail (or deletes a product)
 * and then updates the adapter.
 */
package com.dalbero.app.ui.me;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.event.CollectionCancelEvent;
import com.dalbero.app.adapter.CollectionLogAdapter;
import com.dalbero.app.adapter.CollectionProductAdapter;
import com.dalbero.app.adapter.CollectionQuestionAdapter;
import com.dalbero.app.adapter.CollectionVideoAdapter;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetCollectProductList;
import com.dalbero.app.net.entry.NetLogDetail;
import com.dalbero.app.net.entry.NetProduct;
import com.dalbero.app.net.entry.NetQuestion;
import com.dalbero.app.net.entry.NetQuestionDetail;
import com.dalbero.app.net.entry.NetUserCollectionQuestion;
import com.dalbero.app.net.entry.NetUserCollectionVideo;
import com.dalbero.app.net.entry.NetVideo;
import com.dalbero.app.net.entry.NetVideoDetail;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.community.DetailTopicActivity;
import com.dalbero.app.ui.community.ShowImgDetailActivity;
import com.dalbero.app.ui.live.NCCVideoPlayActivity;
import com.dalbero.app.ui.live.NPCVideoPlayBackActivity;
import com.dalbero.app.ui.live.NVideoPlayerBackActivity;
import com.dalbero.app.ui.me.adapter.CollectionLivingAdapter;
import com.dalbero.app.ui.me.bean.NetUserCollectionLiving;
import com.dalbero.app.ui.me.bean.NewQuKVideoBean;
import com.dalbero.app.ui.pub.WebYouZanActivity;
import com.dalbero.app.ui.question.DetailShowImageActivity;
import com.dalbero.app.util.TimeFormatter;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.EventBusUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.widget.swipemenulistview.SwipeMenu;
import com.torsano.lib.ext.widget.swipemenulistview.SwipeMenuCreator;
import com.torsano.lib.ext.widget.swipemenulistview.SwipeMenuItem;
import com.torsano.lib.ext.widget.swipemenulistview.SwipeMenuListView;
import com.torsano.lib.ext.widget.swipemenulistview.SwipeMenuXListView;
import com.torsano.lib.ext.widget.xlistview.IXListViewLoadMore;
import com.torsano.lib.ext.widget.xlistview.IXListViewRefreshListener;
import com.torsano.lib.ext.widget.xlistview.XListViewFooter;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  收藏视频，收藏日志，收藏提问
 */
public class FragmentMeCollection extends KLBaseFragment implements
		View.OnClickListener, ExNetIble, ExReceiverIble {

	public static final String TAG6 = FragmentMeCollection.class.getSimpleName();
	
	/**
	 * Kind codes shared by the fragment argument EXTRA_TYPE and the broadcast extra EXTRA_TYPE;
	 * collectionType and bundleType are compared against them.
	 */
	public static final int TYPE_VIDEO = 0; // 视频
	public static final int TYPE_LOG = 1; // 日志
	public static final int TYPE_QUESTION = 2; // 提问
	/**
	 * COLLECTION_ADD and COLLECTION_REMOVE are the values expected in EXTRA_TYPE_COLLECTION;
	 * onSuccess compares bundleAction against them to pick add or remove on the adapter.
	 */
	public static final int COLLECTION_ADD = 3; // 收藏
	public static final int TYPE_PRODUCT = 9; // 商品
	public static final int COLLECTION_REMOVE = 4; // 取消收藏
	
	/**
	 * Request codes passed to requestData and echoed back to onStart, onSuccess and onError; they
	 * must stay distinct from each other because each one is a case label in the same switch
	 * statements.
	 */
	private static final int WHAT_VIDEO_LIST = 1;
	private static final int WHAT_LIVING_LIST = 2;
	private static final int WHAT_QUESTION_LIST = 3;
	private static final int WHAT_PRODUCT_LIST = 110;

	private static final int WHAT_CANCEL_COLLECTION = 4; // 取消收藏
	private static final int WHAT_VIDEO_DETAIL = 5;
	private static final int WHAT_LOG_DETAIL = 6;
	private static final int WHAT_QUESTION_DETAIL = 8;
	private static final int WHAT_CANCEL_PRODUCT = 7; // 取消商品收藏广播

	/**
	 * Handler message codes used only between onReceiver and handleCustomMessage, so they live in
	 * a separate range from the request codes.
	 */
	private static final int MSG_REMOVE_COLLECTION = 1001; // 取消收藏广播
	private static final int MSG_ADD_COLLECTION = 1002; // 收藏广播
	/**
	 * Broadcast actions and extra keys are prefixed with the class's simple name; senders have to
	 * use these constants for onReceiver to match them.
	 */
	public static final String ACTION_REMOVE_COLLECTION = TAG6 + "receive_remove_collection";
	public static final String ACTION_ADD_COLLECTION = TAG6 + "recive_add_collection";
	public static final String EXTRA_ID = TAG6 + "bundle_id";
	public static final String EXTRA_TYPE = TAG6 + "bundle_type";
	public static final String EXTRA_TYPE_COLLECTION = TAG6 + "bundle_type_collection";
	@ViewInject(R.id.pub_ll_xlistview)
	private LinearLayout listContainer;
	@ViewInject(R.id.pub_slv_content)
	SwipeMenuXListView listView;
	@ViewInject(R.id.pub_ll_refresh)
	private LinearLayout refreshLayout; // 状态布局
	@ViewInject(R.id.collect_product_nothing)
	private RelativeLayout emptyProductLayout;
	@ViewInject(R.id.pub_rl_loading)
	private RelativeLayout loadingLayout; // 进度层
	@ViewInject(R.id.pub_rl_load_not)
	private RelativeLayout loadFailedLayout; // 加载失败
	@ViewInject(R.id.pub_rl_wifi_not)
	private RelativeLayout wifiErrorLayout; // wifi 错误
	@ViewInject(R.id.pub_rl_find_not)
	private RelativeLayout notFoundLayout; // 没有找到
	@ViewInject(R.id.pub_rl_init_not)
	private RelativeLayout initEmptyLayout; // 啥也没有
	@ViewInject(R.id.pub_tv_load_not)
	private TextView loadFailedText; // 加载失败
	@ViewInject(R.id.pub_tv_wifi_not)
	private TextView wifiErrorText; // wifi 错误
	@ViewInject(R.id.pub_tv_find_not)
	private TextView notFoundText; // 没有找到
	@ViewInject(R.id.pub_tv_init_not)
	private TextView initEmptyText; // 啥也没有
	@ViewInject(R.id.pub_tv_init_title)
	private TextView initTitleText; // 标题提示
	
	private CollectionLogAdapter logAdapter; // 日志adapter
	// -------------------------------------- 列表
	int pageIndex = 1;
	/**
	 * Set once any reply brings at least one item, and never cleared here; while false, empty
	 * replies and network errors replace the list with a status layout.
	 */
	private boolean hasData; // true:列表有数据,false暂时没数据
	/**
	 * Counts pending first-page requests: unregisterReceivers adds one, each list reply in
	 * onSuccess takes one off (never below 0), and onError resets it. A pull-to-refresh is refused
	 * while it is above 0.
	 */
	int requestCount; // 网络请求次数
	int collectionType; // 0:视频 1:日志 2:提问 9:商品
	/**
	 * Set before a request so that the next non-empty reply advances pageIndex once, after which
	 * setXxxData clears it.
	 */
	boolean isLoadMore; // 列表是否正在下一页
	private boolean adapterNeedsRebuild; // adapter 是否需要替换
	private boolean isPendingInit;
	/**
	 * Image host prefix set in onSuccess just before a list is applied and passed to a new
	 * adapter's constructor; the product adapter does not take it.
	 */
	private String imageBaseUrl;
	/**
	 * deleteItemId and deletePosition record the swiped row so that onStart can send its id and
	 * onSuccess can remove the same row when the delete succeeds.
	 */
	String deleteItemId;
	int deletePosition;
	/**
	 * detailId, bundleType and bundleAction come from the last collect or uncollect broadcast;
	 * onStart sends detailId and onSuccess uses bundleAction to decide between add and remove.
	 */
	private String detailId;
	private int bundleType;
	private int bundleAction;
	/**
	 * Paging cursors sent as the lastTime parameter for each kind. They start at 1, take the
	 * reply's lastTime after each successful list, and pull-to-refresh resets all four to 1.
	 */
	long lastTimeLiving = 1;
	long lastTimeVideo = 1;
	long lastTimeQuestion = 1;
	long lastTimeProduct = 1;
	
	CollectionVideoAdapter videoAdapter; //视频adapter
	CollectionLivingAdapter livingAdapter; //直播
	CollectionQuestionAdapter questionAdapter; //问题提问
	CollectionProductAdapter productAdapter; //商品
	private List<NewQuKVideoBean> livingItems = new ArrayList<NewQuKVideoBean>();
	
	@Override
	protected int recordCreatePoint() {
		return R.layout.public_swipemenuxlistview_refresh;
	}
	
	/**
	 * Registers this fragment as both the network and receiver callback and reads the kind to
	 * show; without arguments or without the key, collectionType stays TYPE_VIDEO (0).
	 */
	@Override
	protected void recordResumePoint() {
		
		setIbles(this, this);

		Bundle bundle = getArguments();
		if (bundle != null) {
			collectionType = bundle.getInt(EXTRA_TYPE, TYPE_VIDEO);
		}
	}
	
	/**
	 * Chooses the empty-state title and the refresh and load-more wiring by collectionType, then
	 * installs the swipe delete menu and the row click routing. The product kind only shows its
	 * own empty layout here, and gets no refresh listener.
	 */
	@Override
	protected void bindViews(View v) {
		emptyProductLayout.setVisibility(View.GONE);
		if(collectionType == TYPE_VIDEO) { // 视频
			initTitleText.setText(R.string.content_tip_not_collection_video);
			initEmptyText.setVisibility(View.GONE);
			initVideoList();
		}
		
		if(collectionType == TYPE_LOG) { // 日志
			initTitleText.setText(R.string.content_tip_not_collection_log);
			initEmptyText.setVisibility(View.GONE);
			initLogList();
		}
		
		if(collectionType == TYPE_QUESTION) { //提问
			initTitleText.setText(R.string.content_tip_not_collection_question);
			initEmptyText.setVisibility(View.GONE);
			initQuestionList();
		}
		
		if(collectionType == TYPE_PRODUCT) {// 商品
			emptyProductLayout.setVisibility(View.VISIBLE);
		}
				
		// The four status texts share onClick, which either retries the load or closes the screen.
		this.notFoundText.setOnClickListener(this);
		this.wifiErrorText.setOnClickListener(this);
		this.initEmptyText.setOnClickListener(this);
		this.loadFailedText.setOnClickListener(this);
		
		// Each row gets one red "删除" button, 90dp wide after conversion to pixels, so the only
		// menu index that can be clicked is 0.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						context2);
				deleteItem.setBackground(new ColorDrawable(Color.rgb(
						0xF9, 0x3F, 0x25)));
				
				deleteItem.setWidth(Ex.T().getDip2Px(context2, 90));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(16);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		};
		listView.setMenuCreator(creator);
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				// deletePosition is the raw list position given by the menu; onSuccess removes
				// that adapter index once the server confirms the delete.
				deletePosition = position;
				switch (index) {
				case 0:
					// Each branch reads the swiped item's id from the adapter of the current kind,
					// then sends the same delete request; onStart picks up deleteItemId when it
					// builds the parameters. For the TYPE_LOG kind the rows come from
					// livingAdapter.
					if (collectionType == TYPE_QUESTION) { // action 取消收藏
						NetQuestion question = (NetQuestion) questionAdapter
								.getItem(position);
						deleteItemId = question.id;
						requestData("http://app.collection-app.example/collection/delete.do", WHAT_CANCEL_COLLECTION, false, CODE_GET, false);
					}
					
					if (collectionType == TYPE_LOG) { // action 取消收藏
						NewQuKVideoBean livingVideo = (NewQuKVideoBean) livingAdapter
								.getItem(position);
						deleteItemId = livingVideo.id;
						requestData("http://app.collection-app.example/collection/delete.do", WHAT_CANCEL_COLLECTION, false, CODE_GET, false);
					}
					
					if (collectionType == TYPE_VIDEO) { // action 取消收藏
						NetVideo video = (NetVideo) videoAdapter.getItem(position);
						deleteItemId = video.id;
						requestData("http://app.collection-app.example/collection/delete.do", WHAT_CANCEL_COLLECTION, false, CODE_GET, false);
					}
					
					if (collectionType == TYPE_PRODUCT) { // action 取消收藏
						NetProduct product = (NetProduct) productAdapter.getItem(position);
						deleteItemId = product.p_id;
						requestData("http://app.collection-app.example/collection/delete.do", WHAT_CANCEL_COLLECTION, false, CODE_GET, false);
					}
				}
				
				return false;
			}
		});
		
		// Opens the detail screen for the tapped row, with the target depending on the kind and,
		// for some kinds, on the item's own type.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Click positions include one leading row before the adapter's items, so list
				// position 1 maps to adapter item 0.
				int newPosition = position -1;
				if(collectionType == TYPE_QUESTION) { //问题提问
					NetQuestion questionItem = (NetQuestion) questionAdapter.getItem(newPosition);
					Bundle questionBundle = new Bundle();
					// Image-type questions open the image detail screen keyed by EXTRA_ID; all
					// other questions open the topic screen under the "topicId" key.
					if (questionItem.type == NetQuestion.TYPE_SHOW_IMAGE) {
						questionBundle.putString(DetailShowImageActivity.EXTRA_ID,
								questionItem.id);

						Ex.Activity(context2).startNew(ShowImgDetailActivity.class, questionBundle);
					}
					else {
						questionBundle
								.putString("topicId",
										questionItem.id);

						Ex.Activity(context2).startNew(DetailTopicActivity.class, questionBundle);
					}
				}
				
				if(collectionType == TYPE_LOG) { //日志
					NewQuKVideoBean item = (NewQuKVideoBean) livingAdapter.getItem(newPosition); //直播列表的适配器
					Bundle bundle = new Bundle();
					// For a session with playType 0 or 1, type 1 opens recorded playback with its
					// record URL and type 3 opens the live player in mode 2. playType 2 opens the
					// replay player with "videoId". Any other combination does nothing.
					if(item.playType == 1 || item.playType == 0) { // 有视频录播
						if(item.type == 1) { // 视频
							bundle.putString(NPCVideoPlayBackActivity.INTENT_ID, item.id);
							bundle.putString(NPCVideoPlayBackActivity.INTENT_PATH, item.recordUrl);

							Ex.Activity(context2).startNew(NPCVideoPlayBackActivity.class,bundle);
						} else if(item.type == 3) { //直播
							bundle.putString(NCCVideoPlayActivity.EXTRA_ID, item.id);
							bundle.putInt(NCCVideoPlayActivity.EXTRA_TYPE, 2);

							Ex.Activity(context2).startNew(NCCVideoPlayActivity.class, bundle);
						}

					} else if(item.playType == 2) { // 直播录播
						bundle.putString("videoId", item.id);

						Ex.Activity(context2).startNew(NVideoPlayerBackActivity.class, bundle);
					}
					
				}
				
				if(collectionType == TYPE_VIDEO) { //视频
					NetVideo item = (NetVideo) videoAdapter.getItem(newPosition);
					Bundle bundle = new Bundle();
					// Collected videos always open the live player in mode 2, the same mode used
					// for type-3 sessions above.
					bundle.putString(NCCVideoPlayActivity.EXTRA_ID, item.id);
					bundle.putInt(NCCVideoPlayActivity.EXTRA_TYPE, 2);

					Ex.Activity(activity).startNew(NCCVideoPlayActivity.class, bundle);
				}
				
				if(collectionType == TYPE_PRODUCT) { //商品
					NetProduct item = (NetProduct) productAdapter.getItem(newPosition);
					Bundle bundle = new Bundle();
					// Products open the web shop screen at the item's own URL.
					bundle.putString("shop_youzan_url", item.pUrl);

					Ex.Activity(activity).startNew(WebYouZanActivity.class, bundle);
				}
			}
		});
		
		listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			
			@Override
			public void onSwipeStart(int position) {
				// swipe start
			}
			
			@Override
			public void onSwipeEnd(int position) {
				// swipe end
			}
		});
		
	}
	
	/**
	 * Sets isLoadMore so that a non-empty first reply moves pageIndex from 1 to 2, then sends the
	 * first list request. The retry texts in onClick also call it.
	 */
	@Override
	protected void initData() {
		isLoadMore = true;
		unregisterReceivers();
	}
	
	@Override
	protected String[] getReceiverActions() {
		return new String[]{ACTION_ADD_COLLECTION, ACTION_REMOVE_COLLECTION};
	}
	
	/**
	 * Runs the work queued by onReceiver. Both actions copy the id, kind and add/remove flag from
	 * the bundle, then fetch the item's detail so onSuccess can add or remove it on the adapter. A
	 * product removal instead deletes the collection on the server under WHAT_CANCEL_PRODUCT.
	 */
	@Override
	protected void handleCustomMessage(int wCode, Message msg) {
		Bundle bundle = (Bundle) msg.obj;
		switch (wCode) {
		
		// 取消收藏
		case MSG_REMOVE_COLLECTION:
			// An uncollect message can arrive with a null bundle, because onReceiver posts it
			// without checking; in that case nothing happens.
			if (bundle != null) {
				detailId = bundle.getString(EXTRA_ID);
				bundleType = bundle.getInt(EXTRA_TYPE);
				bundleAction = bundle.getInt(EXTRA_TYPE_COLLECTION);

				if (bundleType == TYPE_LOG) { // 日志详情
					requestData("http://app.collection-app.example/bl/detail.do", WHAT_LOG_DETAIL, false, CODE_GET, false);
				}
				
				if (bundleType == TYPE_QUESTION) { // 提问详情
					requestData("http://app.collection-app.example/cy/getTopicDetail.do", WHAT_QUESTION_DETAIL, false, CODE_GET, false);
				}
				
				if (bundleType == TYPE_VIDEO) { // 视频详情
					requestData("http://app.collection-app.example/video/detail.do", WHAT_VIDEO_DETAIL, false, CODE_GET, false);
				}
				
				if (bundleType == TYPE_PRODUCT) { // 取消商品收藏
					requestData("http://app.collection-app.example/collection/delete.do", WHAT_CANCEL_PRODUCT, false, CODE_GET, false);
				}
			}
			break;
			
		// 收藏
		case MSG_ADD_COLLECTION:
			if (bundle != null) {
				detailId = bundle.getString(EXTRA_ID);
				bundleType = bundle.getInt(EXTRA_TYPE);
				bundleAction = bundle.getInt(EXTRA_TYPE_COLLECTION);

				if (bundleType == TYPE_LOG) { // 日志详情
					requestData("http://app.collection-app.example/bl/detail.do", WHAT_LOG_DETAIL, false, CODE_GET, false);
				}
				
				if (bundleType == TYPE_QUESTION) { // 提问详情
					requestData("http://app.collection-app.example/cy/getTopicDetail.do", WHAT_QUESTION_DETAIL, false, CODE_GET, false);
				}
				
				if (bundleType == TYPE_VIDEO) { // 视频详情
					requestData("http://app.collection-app.example/video/detail.do", WHAT_VIDEO_DETAIL, false, CODE_GET, false);
				}
				
				if (bundleType == TYPE_PRODUCT) {

				}
			}
			break;
		}
	}

	/**
	 * Uses reflection to set the support Fragment's private mChildFragmentManager field to null
	 * after detaching. If that field is missing or cannot be written, the failure is rethrown as a
	 * RuntimeException and detaching crashes.
	 */
	@Override
	public void onDetach() {
		super.onDetach(); 
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public void onClick(View v) {
		// A click that TimeFormatter reports as too fast only shows a toast and is otherwise
		// ignored.
		if (TimeFormatter.getInstance().isFastClick()) {
			ToastUtils.show(activity,
					R.string.content_tip_is_fast);
		} else {
			
			ActivityUtils.hideSoftInput(activity);
			
			switch (v.getId()) { 
			
			// 标题:点击回到顶部
			case R.id.pub_tv_title:
				// Scrolls the list back to its first row.
				registerReceivers();
				break;

			// 加载失败:点击刷新
			case R.id.pub_tv_load_not:

				// 网络错误:点击刷新
			case R.id.pub_tv_wifi_not:

				// 初始化为空:点击刷新
			case R.id.pub_tv_init_not:
				
				// The three retry texts fall through to the same reload, which sends a new
				// first-page request without clearing the list.
				initData();

				break;
			
				//没有发现:点击返回
			case R.id.pub_tv_find_not:
				// Last case, so no break is needed.
				activity.finish();
			}
		}
	}
	
	/**
	 * Builds the query parameters for each request code. List requests send the cursor of their
	 * own kind, the swipe delete sends deleteItemId, and broadcast-driven requests send detailId.
	 * Any other code gets null.
	 */
	@Override
	public Map<String, String> onStart(int wCode) {
		switch (wCode) {
		case WHAT_VIDEO_LIST:
			return MgrNet.getUserNet().buildLastTimeType3Params(context2, lastTimeVideo);

		case WHAT_LIVING_LIST:
			return MgrNet.getUserNet().buildLastTimeType2Params(context2, lastTimeLiving);

		case WHAT_QUESTION_LIST:
			return MgrNet.getUserNet().buildLastTimeType1Params(context2, lastTimeQuestion);

		case WHAT_PRODUCT_LIST: //商品
			return MgrNet.getUserNet().buildLastTimeType4Params(context2, lastTimeProduct);

		case WHAT_CANCEL_COLLECTION:
			return MgrNet.getUserNet().buildCollectionDeleteParams(context2, deleteItemId);

		case WHAT_CANCEL_PRODUCT:
			return MgrNet.getUserNet().buildCollectionDeleteParams(context2, detailId);

		case WHAT_VIDEO_DETAIL:
			return MgrNet.getVideoNet().buildVideoIdParams(context2, detailId);

		case WHAT_LOG_DETAIL:
			return MgrNet.getKLAppNet().buildIdParams(context2, detailId);
			
		case WHAT_QUESTION_DETAIL:
			return MgrNet.getQuestionNet().buildIdParams(context2, detailId);
		}
		return null;
	}
	
	@Override
	public Map<String, Object> onStartNetParam(int wCode) {
		return null;
	}
	
	/**
	 * Handles every text reply. First, list replies lower requestCount; then an empty body shows a
	 * toast; otherwise the body is parsed as Result, and status 0 sends the data to the handler
	 * for that code, while any other status is logged and reported.
	 */
	@Override
	public void onSuccess(int wCode, String result, boolean isCache) {
		LogUtils.debug(TAG6, " ====> result:{" + result + "}/what:{" + wCode + "}");
		switch (wCode) {
		
		case WHAT_VIDEO_LIST:
			// Each list reply counts one pending first-page request off; it stays at 0 through the
			// video fall-through.
			if (requestCount > 0) {
				requestCount--;
			}
			// 无 break，继续执行商品分支
			
		case WHAT_PRODUCT_LIST: //商品
			if (requestCount > 0) {
				requestCount--;
			}
			break;

		case WHAT_LIVING_LIST:
			if (requestCount > 0) {
				requestCount--;
			}

			break;

		case WHAT_QUESTION_LIST:
			if (requestCount > 0) {
				requestCount--;
			}
			break;
		}

		// An empty body is reported with a toast and nothing else changes, so the status layouts
		// and the list stay as they were.
		if (Ex.String().isEmpty(result)) {
			ToastUtils.show(activity,
					R.string.content_tip_request_result_empty);
		} else {
			Result netResult = Ex.T().getString2Cls(
					result, Result.class);
			// Status 0 hides the whole status area before the data is applied; the set*Data
			// methods can show it again for an empty first page.
			if (netResult != null && netResult.status == 0) {
				
				refreshLayout.setVisibility(View.GONE);
				switch (wCode) {
				case WHAT_VIDEO_LIST: // 视频

					// Result.data is serialized back to JSON with Gson and parsed as the typed
					// wrapper. The reply's lastTime becomes the cursor for the next load-more of
					// this kind, but only when the wrapper parses.
					NetUserCollectionVideo netVideoCollection = Ex.T()
							.getString2Cls(
									new Gson().toJson(netResult.data),
									NetUserCollectionVideo.class);
					if (netVideoCollection != null) {
						lastTimeVideo = netResult.lastTime;
						imageBaseUrl = "http://res.app.collection-app.example/";
						setVideoData(netVideoCollection.topicList);
					}
					break;
					
				case WHAT_LIVING_LIST: // 直播
					NetUserCollectionLiving netUserCollectionLiving = Ex
							.T().getString2Cls(
									new Gson().toJson(netResult.data),
									NetUserCollectionLiving.class);
					if (netUserCollectionLiving != null) {
						lastTimeLiving = netResult.lastTime;
						imageBaseUrl = "http://res.app.collection-app.example/";
						setLivingData(netUserCollectionLiving.videoList);
					}
					break;

				case WHAT_QUESTION_LIST: // 提问

					NetUserCollectionQuestion userCollectionQuestion = Ex
							.T()
							.getString2Cls(
									new Gson().toJson(netResult.data),
									NetUserCollectionQuestion.class);

					if (userCollectionQuestion != null) {
						lastTimeQuestion = netResult.lastTime;
						imageBaseUrl = "http://res.app.collection-app.example/";
						setQuestionData(userCollectionQuestion.topicList);
					}
					break;
					
				case WHAT_PRODUCT_LIST://商品
					NetCollectProductList netCollectProductList = Ex.T()
							.getString2Cls(
									new Gson().toJson(netResult.data),
									NetCollectProductList.class);

					if (netCollectProductList != null) {
						lastTimeProduct = netResult.lastTime;
						// Products get no imageBaseUrl because their adapter is built without one.
						setProductData(netCollectProductList.products);
					}
					break;

				case WHAT_CANCEL_PRODUCT:
				// Both delete replies show the success toast and post CollectionCancelEvent. The
				// product delete comes from a broadcast, not from a swiped row, so it stops there;
				// the swipe delete then removes the row at deletePosition from the adapter of the
				// current kind.
				case WHAT_CANCEL_COLLECTION: // 取消收藏
					ToastUtils.show(activity,
							R.string.content_tip_collection_cannel_success);
					EventBusUtils.post(new CollectionCancelEvent());
					if (wCode == WHAT_CANCEL_PRODUCT) {
						break;
					}
					
					if (collectionType == TYPE_QUESTION) {
						questionAdapter.removeAt(deletePosition);
					}
					if (collectionType == TYPE_LOG) {
						livingAdapter.removeAt(deletePosition);
					}
					if (collectionType == TYPE_VIDEO) {
						videoAdapter.removeAt(deletePosition);
					}
					if (collectionType == TYPE_PRODUCT) {
						productAdapter.removeAt(deletePosition);
					}
					break;

				// Detail replies that follow a broadcast. The item is added or removed only when
				// the detail parses, its adapter already exists and the nested item is present;
				// otherwise the reply is dropped.
				case WHAT_VIDEO_DETAIL: // 视频详情
					NetVideoDetail netVideoDetail = Ex.T().getString2Cls(
							new Gson().toJson(netResult.data),
							NetVideoDetail.class);
					if (netVideoDetail != null && videoAdapter != null
							&& netVideoDetail.video != null) {
						if (bundleAction == COLLECTION_ADD) { // 收藏
							videoAdapter.add(netVideoDetail.video);
						}
						if (bundleAction == COLLECTION_REMOVE) { // 取消收藏
							videoAdapter.remove(netVideoDetail.video);
						}
					}
					break;

				case WHAT_LOG_DETAIL: // 日志详情
					NetLogDetail netLogDetail = Ex.T().getString2Cls(
							new Gson().toJson(netResult.data),
							NetLogDetail.class);
					if (netLogDetail != null && logAdapter != null
							&& netLogDetail.lecture != null) {
						if (bundleAction == COLLECTION_ADD) { // 收藏
							logAdapter.add(netLogDetail.lecture);
						}
						if (bundleAction == COLLECTION_REMOVE) { // 取消收藏
							logAdapter.remove(netLogDetail.lecture);
						}
					}
					break;

				case WHAT_QUESTION_DETAIL: // 提问详情
					NetQuestionDetail netQuestionDetail = Ex.T()
							.getString2Cls(
									new Gson().toJson(netResult.data),
									NetQuestionDetail.class);
					if (netQuestionDetail != null
							&& questionAdapter != null
							&& netQuestionDetail.topic != null) {
						if (bundleAction == COLLECTION_ADD) { // 收藏
							questionAdapter.add(netQuestionDetail.topic);
						}
						if (bundleAction == COLLECTION_REMOVE) { // 取消收藏
							questionAdapter.remove(netQuestionDetail.topic);
						}
					}
					break;
				}
			} else {
				// A null Result means the body could not be parsed; that case is only logged,
				// while a non-zero status also shows the server's message.
				if (netResult == null) {
					LogUtils.debug(TAG6,
							" ====> 操作失败：net == null");
				} else {
					LogUtils.debug(TAG6, " ====> 操作失败：status:{"
							+ netResult.status + "}/message:{"
							+ netResult.message + "}");
					ToastUtils.showMessage(activity,
							netResult.message);
				}

				// Failed list requests show the "not found" status layout; failed delete and
				// detail requests leave the screen as it is.
				switch (wCode) {
				case WHAT_VIDEO_LIST:
				case WHAT_LIVING_LIST:
				case WHAT_QUESTION_LIST:
				case WHAT_PRODUCT_LIST:
					showStatusLayout(notFoundLayout);
					break;
				}
			}
		}
		
	}
	
	@Override
	public void onSuccess(int wCode, InputStream is,
			HashMap<String, String> httpHeaders, boolean isCodeSame) {
		
	}
	
	/**
	 * Network failure. Error code 600 shows the wifi layout, but only while no data has been
	 * shown. requestCount is reset to 0 whatever the code, so pull-to-refresh works again after
	 * any failed request.
	 */
	@Override
	public void onError(int wCode, int errCode, String errMessage) {
		if (!this.hasData) {
			if (errCode == 600) { // wifi错误

				showStatusLayout(wifiErrorLayout);
			}
		}

		LogUtils.debug(TAG6, "=e{" + errCode + "}/mesaage{" + errMessage + "}/what{" + wCode + "}");

		ToastUtils.show(activity, R.string.content_tip_net_error);
		requestCount = 0;
	}
	
	/**
	 * Broadcasts are not handled here; they are forwarded as handler messages with the intent's
	 * extras as msg.obj, so handleCustomMessage does the work. A collect broadcast without extras
	 * is dropped here, while an uncollect one is always posted.
	 */
	@Override
	public void onReceiver(Intent intent) {
		String action = intent.getAction();
		Bundle bundle = intent.getExtras();

		// 收藏
		if (action.equals(ACTION_ADD_COLLECTION)) {
			if (bundle != null) {
				Message msg = handler.obtainMessage();
				msg.what = MSG_ADD_COLLECTION;
				msg.obj = bundle;
				handler.sendMessage(msg);
			}
		}

		// 取消收藏
		if (action.equals(ACTION_REMOVE_COLLECTION)) {
			Message msg = handler.obtainMessage();
			msg.what = MSG_REMOVE_COLLECTION;
			msg.obj = bundle;
			handler.sendMessage(msg);
		}
	}
	
	// 按收藏类型请求列表
	final void unregisterReceivers() {
		// Counts this first-page request as pending, so pull-to-refresh is refused until its reply
		// or an error. The product kind sends no request and only shows its empty layout.
		requestCount++;
		emptyProductLayout.setVisibility(View.GONE);
		if(collectionType == TYPE_VIDEO) { // 视频
			// onStart and onSuccess route on the same WHAT_*_LIST codes as the load-more callbacks.
			requestData("http://app.collection-app.example/new/user/getCollectionByUid.do", WHAT_VIDEO_LIST, false, CODE_GET, false);
		}
		
		if(collectionType == TYPE_LOG) { // 日志
			requestData("http://app.collection-app.example/new/user/getCollectionByUid.do", WHAT_LIVING_LIST, false, CODE_GET, false);
		}
		
		if(collectionType == TYPE_QUESTION) { //提问
			requestData("http://app.collection-app.example/new/user/getCollectionByUid.do", WHAT_QUESTION_LIST, false, CODE_GET, false);
		}
		
		if(collectionType == TYPE_PRODUCT) {// 商品
			emptyProductLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Sets up the video list's refresh time label and its pull listeners. The stored time is read
	 * from preferences; 0 (nothing stored) is replaced with the current time, and it is shown in
	 * "MM-dd HH:mm" format.
	 */
	private void initVideoList() {
		// 设置 刷新时间
		Long refreshTime = Ex.Perference(context2).getLong(
				"config_pre_tag_user_collection_video_list_refresh_time");
		if (refreshTime.longValue() == 0) {
			refreshTime = Long.valueOf(System.currentTimeMillis());
		}
		listView.setRefreshTime(TimeFormatter.getInstance().formatTime(refreshTime,
				"MM-dd HH:mm"));

		// 上拉加载
		listView.setPullLoadEnable(new IXListViewLoadMore() {
			@Override
			public void onLoadMore() {
				isLoadMore = true;
				requestData("http://app.collection-app.example/new/user/getCollectionByUid.do", WHAT_VIDEO_LIST, false, CODE_GET, false);
			}
		});

		// 下拉刷新
		listView.setPullRefreshEnable(new IXListViewRefreshListener() {
			@Override
			public void onRefresh() {
				
				// 正在加载,取消刷新
				if (requestCount > 0) {
					listView.stopRefresh(TimeFormatter.getInstance().formatTime(
							System.currentTimeMillis(), "MM-dd HH:mm"));
				}

				// 提交刷新
				else {
					// Resets every cursor and empties the video adapter, so the reply rebuilds the
					// list from the first batch; for example, lastTimeVideo goes back to 1 and the
					// next request asks for the newest items.
					pageIndex = 1; // 页数重置
					isLoadMore = true; // 正在加载下一页
					lastTimeLiving = 1;
					lastTimeVideo = 1;
					lastTimeQuestion = 1;
					lastTimeProduct = 1;

					if (videoAdapter != null) {
						videoAdapter.clear();
					}
					// Installs a new, identical load-more listener before the first-page request
					// is sent.
					listView.setPullLoadEnable(new IXListViewLoadMore() {
						@Override
						public void onLoadMore() {
							isLoadMore = true;
							requestData("http://app.collection-app.example/new/user/getCollectionByUid.do", WHAT_VIDEO_LIST, false, CODE_GET, false);
						}
					});
					unregisterReceivers();
					// The spinner stops right after the request is sent, not when the reply
					// arrives, and the saved time is the time of the pull, not the time of the
					// reply.
					listView.stopRefresh(TimeFormatter.getInstance().formatTime(
							System.currentTimeMillis(), "MM-dd HH:mm"));
					
					// 设置刷新时间
					Ex.Perference(context2).putLong(
							"config_pre_tag_user_collection_video_list_refresh_time",
							System.currentTimeMillis());
				}
			}
		});
	}
	
	/**
	 * Same refresh and load-more wiring as the video list, but for the TYPE_LOG kind: it requests
	 * WHAT_LIVING_LIST, clears livingAdapter and keeps its own refresh-time key.
	 */
	private void initLogList() {
		// 设置 刷新时间
		Long refreshTime = Ex.Perference(context2).getLong(
				"config_pre_tag_user_collection_log_list_refresh_time");
		if (refreshTime.longValue() == 0) {
			refreshTime = Long.valueOf(System.currentTimeMillis());
		}
		listView.setRefreshTime(TimeFormatter.getInstance().formatTime(refreshTime,
				"MM-dd HH:mm"));

		// 上拉加载
		listView.setPullLoadEnable(new IXListViewLoadMore() {
			@Override
			public void onLoadMore() {
				isLoadMore = true;
				requestData("http://app.collection-app.example/new/user/getCollectionByUid.do", WHAT_LIVING_LIST, false, CODE_GET, false);
			}
		});

		// 下拉刷新
		listView.setPullRefreshEnable(new IXListViewRefreshListener() {
			@Override
			public void onRefresh() {
				
				// 正在加载,取消刷新
				if (requestCount > 0) {
					listView.stopRefresh(TimeFormatter.getInstance().formatTime(
							System.currentTimeMillis(), "MM-dd HH:mm"));
				}

				// 提交刷新
				else {
					pageIndex = 1; // 页数重置
					isLoadMore = true; // 正在加载下一页
					lastTimeLiving = 1;
					lastTimeVideo = 1;
					lastTimeQuestion = 1;
					lastTimeProduct = 1;

					if (livingAdapter != null) {
						livingAdapter.clear();
					}
					listView.setPullLoadEnable(new IXListViewLoadMore() {
						@Override
						public void onLoadMore() {
							isLoadMore = true;
							requestData("http://app.collection-app.example/new/user/getCollectionByUid.do", WHAT_LIVING_LIST, false, CODE_GET, false);
						}
					});
					unregisterReceivers();
					listView.stopRefresh(TimeFormatter.getInstance().formatTime(
							System.currentTimeMillis(), "MM-dd HH:mm"));
					
					// 设置刷新时间
					Ex.Perference(context2).putLong(
							"config_pre_tag_user_collection_log_list_refresh_time",
							System.currentTimeMillis());
				}
			}
		});
	}
	
	private void initProductList() {
		// 设置 刷新时间
		Long refreshTime = Ex.Perference(context2).getLong(
				"config_pre_tag_user_collection_question_list_refresh_time");
		if (refreshTime.longValue() == 0) {
			refreshTime = Long.valueOf(System.currentTimeMillis());
		}
		listView.setRefreshTime(TimeFormatter.getInstance().formatTime(refreshTime,
				"MM-dd HH:mm"));

		// 上拉加载
		listView.setPullLoadEnable(new IXListViewLoadMore() {
			@Override
			public void onLoadMore() {
				isLoadMore = true;
				requestData("http://app.collection-app.example/new/user/getCollectionByUid.do", WHAT_PRODUCT_LIST, false, CODE_GET, false);
			}
		});

		// 下拉刷新
		listView.setPullRefreshEnable(new IXListViewRefreshListener() {
			@Override
			public void onRefresh() {
				
				// 正在加载,取消刷新
				if (requestCount > 0) {
					listView.stopRefresh(TimeFormatter.getInstance().formatTime(
							System.currentTimeMillis(), "MM-dd HH:mm"));
				}

				// 提交刷新
				else {
					pageIndex = 1; // 页数重置
					isLoadMore = true; // 正在加载下一页
					lastTimeLiving = 1;
					lastTimeVideo = 1;
					lastTimeQuestion = 1;
					lastTimeProduct = 1;

					if (questionAdapter != null) {
						questionAdapter.clear();
					}
					listView.setPullLoadEnable(new IXListViewLoadMore() {
						@Override
						public void onLoadMore() {
							isLoadMore = true;
							requestData("http://app.collection-app.example/new/user/getCollectionByUid.do", WHAT_PRODUCT_LIST, false, CODE_GET, false);
						}
					});
					unregisterReceivers();
					listView.stopRefresh(TimeFormatter.getInstance().formatTime(
							System.currentTimeMillis(), "MM-dd HH:mm"));
					
					// 设置刷新时间
					Ex.Perference(context2).putLong(
							"config_pre_tag_user_collection_question_list_refresh_time",
							System.currentTimeMillis());
				}
			}
		});
	}
	
	/**
	 * Same wiring for collected questions: it requests WHAT_QUESTION_LIST, clears questionAdapter
	 * and stores the refresh time under the question key.
	 */
	private void initQuestionList() {
		// 设置 刷新时间
		Long refreshTime = Ex.Perference(context2).getLong(
				"config_pre_tag_user_collection_question_list_refresh_time");
		if (refreshTime.longValue() == 0) {
			refreshTime = Long.valueOf(System.currentTimeMillis());
		}
		listView.setRefreshTime(TimeFormatter.getInstance().formatTime(refreshTime,
				"MM-dd HH:mm"));

		// 上拉加载
		listView.setPullLoadEnable(new IXListViewLoadMore() {
			@Override
			public void onLoadMore() {
				isLoadMore = true;
				requestData("http://app.collection-app.example/new/user/getCollectionByUid.do", WHAT_QUESTION_LIST, false, CODE_GET, false);
			}
		});

		// 下拉刷新
		listView.setPullRefreshEnable(new IXListViewRefreshListener() {
			@Override
			public void onRefresh() {
				
				// 正在加载,取消刷新
				if (requestCount > 0) {
					listView.stopRefresh(TimeFormatter.getInstance().formatTime(
							System.currentTimeMillis(), "MM-dd HH:mm"));
				}

				// 提交刷新
				else {
					pageIndex = 1; // 页数重置
					isLoadMore = true; // 正在加载下一页
					lastTimeLiving = 1;
					lastTimeVideo = 1;
					lastTimeQuestion = 1;
					lastTimeProduct = 1;

					if (questionAdapter != null) {
						questionAdapter.clear();
					}
					listView.setPullLoadEnable(new IXListViewLoadMore() {
						@Override
						public void onLoadMore() {
							isLoadMore = true;
							requestData("http://app.collection-app.example/new/user/getCollectionByUid.do", WHAT_QUESTION_LIST, false, CODE_GET, false);
						}
					});
					unregisterReceivers();
					listView.stopRefresh(TimeFormatter.getInstance().formatTime(
							System.currentTimeMillis(), "MM-dd HH:mm"));
					
					// 设置刷新时间
					Ex.Perference(context2).putLong(
							"config_pre_tag_user_collection_question_list_refresh_time",
							System.currentTimeMillis());
				}
			}
		});
	}
	
	/**
	 * Applies one batch of collected videos. A null list stops the load-more footer, and an empty
	 * list marks the end; in both cases the empty layout is shown only if nothing has been shown
	 * yet. A batch of fewer than 10 items also marks the end. The first batch creates the adapter,
	 * and later batches are merged into it.
	 */
	private void setVideoData(List netVideoCollection) {
		if (netVideoCollection == null) { // 网络错误
			listView.stopLoadMore();
			if (!hasData) {
				showStatusLayout(initEmptyLayout);
			}
		} 
		else if (netVideoCollection.size() == 0) { // 没有数据
			listView.noMoreForShow();
			
			if (!hasData) {
				showStatusLayout(initEmptyLayout);
			}
		} 
		else {
			// For example, a batch of 4 items is treated as the last one and the footer switches
			// to its no-more state, while a batch of 10 leaves load-more enabled.
			if (netVideoCollection.size() < 10) {
				listView.noMoreForShow();
			}

			hasData = true;

			// Creating the adapter and calling setAdapter happens only for the first non-empty
			// batch; after that, rows are appended with merge so the loaded rows are kept.
			if (videoAdapter == null || adapterNeedsRebuild) {
				videoAdapter = new CollectionVideoAdapter(activity,
						netVideoCollection, imageBaseUrl);
				listView.setAdapter(videoAdapter);
				adapterNeedsRebuild = false;
			} else {
				// A footer already at STATE_NOMORE stays in its no-more display after the merge.
				if (listView.getFootView().getState() == XListViewFooter.STATE_NOMORE) {
					listView.noMoreForShow();
				} else {
					listView.stopLoadMore();
				}

				videoAdapter.merge(netVideoCollection);
				videoAdapter.notifyDataSetChanged();
			}

			// For example, after initData sets isLoadMore, a first batch of 10 moves pageIndex
			// from 1 to 2 and clears the flag, so a second call without a new load-more leaves the
			// count unchanged.
			if (isLoadMore) {
				pageIndex += 1;
				isLoadMore = false;
			}
		}
	}
	
	private void setLogData(List netVideoCollection) {
		if (netVideoCollection == null) { // 网络错误
			listView.stopLoadMore();
			if (!hasData) {
				showStatusLayout(initEmptyLayout);
			}
		} else if (netVideoCollection.size() == 0) { // 没有数据
			listView.noMoreForShow();
			if (!hasData) {
				showStatusLayout(initEmptyLayout);
			}
		} else {

			// ！！！判断下，且一直关闭下拉
			if (netVideoCollection.size() < 10) {
				listView.noMoreForShow();
			}

			hasData = true;

			if (logAdapter == null || adapterNeedsRebuild) {
				logAdapter = new CollectionLogAdapter(activity,
						netVideoCollection, imageBaseUrl);
				listView.setAdapter(logAdapter);
				adapterNeedsRebuild = false;
			} else {
				if (listView.getFootView().getState() == XListViewFooter.STATE_NOMORE) {
					listView.noMoreForShow();
				} else {
					listView.stopLoadMore();
				}

				logAdapter.merge(netVideoCollection);
				logAdapter.notifyDataSetChanged();
			}

			if (isLoadMore) {
				pageIndex += 1;
				isLoadMore = false;
			}
		}
	}
	
	/**
	 * Applies one batch of live or recorded sessions for the TYPE_LOG kind, with the same null,
	 * empty, under-10 and first-batch rules as setVideoData; later batches are added with
	 * mergeItems.
	 */
	private void setLivingData(List livings) {
		if (livings == null) { // 网络错误
			listView.stopLoadMore();
			if (!hasData) {
				showStatusLayout(initEmptyLayout);
			}
		} else if (livings.size() == 0) { // 没有数据
			listView.noMoreForShow();
			if (!hasData) {
				showStatusLayout(initEmptyLayout);
			}
		} else {

			// ！！！判断下，且一直关闭下拉
			if (livings.size() < 10) {
				listView.noMoreForShow();
			}

			hasData = true;

			// The first non-empty batch creates livingAdapter, which the swipe menu and the row
			// clicks for this kind read from.
			if (livingAdapter == null || adapterNeedsRebuild) {
				livingAdapter = new CollectionLivingAdapter(activity,
						livings, imageBaseUrl);
				listView.setAdapter(livingAdapter);
				adapterNeedsRebuild = false;
			} else {
				// The footer state is checked before merging, so a list already marked as ended
				// keeps its no-more display instead of going back to the normal load-more footer.
				if (listView.getFootView().getState() == XListViewFooter.STATE_NOMORE) {
					listView.noMoreForShow();
				} else {
					listView.stopLoadMore();
				}

				livingAdapter.mergeItems(livings);
				livingAdapter.notifyDataSetChanged();
			}

			if (isLoadMore) {
				pageIndex += 1;
				isLoadMore = false;
			}
		}
	}
	
	/**
	 * Applies one batch of collected questions, following the same rules; questionAdapter is built
	 * from the first non-empty batch and later batches are merged into it.
	 */
	private void setQuestionData(List topicList) {
		if (topicList == null) { // 网络错误
			listView.stopLoadMore();
			if (!hasData) {
				showStatusLayout(initEmptyLayout);
			}
		} else if (topicList.size() == 0) { // 没有数据
			listView.noMoreForShow();
			if (!hasData) {
				showStatusLayout(initEmptyLayout);
			}
		} else {

			// ！！！判断下，且一直关闭下拉
			if (topicList.size() < 10) {
				listView.noMoreForShow();
			}

			hasData = true;

			// The question adapter is created with imageBaseUrl, which onSuccess sets just before
			// calling this method.
			if (questionAdapter == null || adapterNeedsRebuild) {
				questionAdapter = new CollectionQuestionAdapter(activity,
						topicList, imageBaseUrl);
				listView.setAdapter(questionAdapter);
				adapterNeedsRebuild = false;
			} else {
				if (listView.getFootView().getState() == XListViewFooter.STATE_NOMORE) {
					listView.noMoreForShow();
				} else {
					listView.stopLoadMore();
				}

				questionAdapter.merge(topicList);
				questionAdapter.notifyDataSetChanged();
			}

			if (isLoadMore) {
				pageIndex += 1;
				isLoadMore = false;
			}
		}
	}
	
	/**
	 * Applies one batch of collected products under the same rules. Unlike the other adapters, the
	 * product adapter is built from context2 and the list only, with no image host.
	 */
	private void setProductData(List productList) {
		if (productList == null) { // 网络错误
			listView.stopLoadMore();
			if (!hasData) {
				showStatusLayout(initEmptyLayout);
			}
		} else if (productList.size() == 0) { // 没有数据
			listView.noMoreForShow();
			if (!hasData) {
				showStatusLayout(initEmptyLayout);
			}
		} else {

			// ！！！判断下，且一直关闭下拉
			if (productList.size() < 10) {
				listView.noMoreForShow();
			}

			hasData = true;

			// The first non-empty batch creates productAdapter, which the swipe delete and the row
			// clicks for this kind read from.
			if (productAdapter == null || adapterNeedsRebuild) {
				productAdapter = new CollectionProductAdapter(context2,
						productList);
				listView.setAdapter(productAdapter);
				adapterNeedsRebuild = false;
			} else {
				if (listView.getFootView().getState() == XListViewFooter.STATE_NOMORE) {
					listView.noMoreForShow();
				} else {
					listView.stopLoadMore();
				}

				productAdapter.merge(productList);
				productAdapter.notifyDataSetChanged();
			}

			// The page count moves forward only once per load, while isLoadMore is set.
			if (isLoadMore) {
				pageIndex += 1;
				isLoadMore = false;
			}
		}
	}
	
	// 列表滚动到顶部
	public void registerReceivers() {
		LogUtils.debug(TAG6, " fullScroll = 0");
		// Scrolls to the first row only when the list view exists and has rows; otherwise it only
		// logs.
		if (listView != null && listView.getCount() > 0) {
			listView.setSelection(0);
		}
	}
	
	/**
	 * 界面状态切换显示
	 */
	private void showStatusLayout(RelativeLayout statusLayout) {
		// Shows the status container with exactly one of its five layouts visible. The container
		// stays visible until a successful reply hides it in onSuccess. The product empty layout
		// is not part of this set.
		refreshLayout.setVisibility(View.VISIBLE);

		// 重置
		notFoundLayout.setVisibility(View.GONE);
		initEmptyLayout.setVisibility(View.GONE);
		wifiErrorLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		loadFailedLayout.setVisibility(View.GONE);

		// 选中状态
		statusLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The fragment's class name is its page name, the same value that prefixes the broadcast
	 * actions and extra keys.
	 */
	@Override
	protected String getPageName() {
		return TAG6;
	}
	
}
