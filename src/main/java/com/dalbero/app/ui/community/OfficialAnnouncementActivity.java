/*
 * Shows a community feed filtered by one tag, with a banner carousel in the list header, and
 * handles like, follow and comment taps on its rows. initData reads the tag from the intent,
 * initView builds the header and pager, and loadData installs the pull listeners and calls
 * requestData, which sends a banner request and a list request. onStart builds each request's
 * parameters by code, and onSuccess dispatches the replies. The paging fields lastId, page and
 * isRefreshing are shared with the listener classes: refreshes and bus events reset them, and
 * showList advances them. Like and follow results are broadcast and return through onReceiver to
 * update the adapter.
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

import com.dalbero.app.R;
import com.dalbero.app.base.KLBaseActivity;
import com.dalbero.app.core.AppConstants;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.event.BlacklistUpdateEvent;
import com.dalbero.app.event.CommunityCommentEvent;
import com.dalbero.app.event.UserRefreshEvent;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.community.adapter.ChoiceTopBannerAdapter;
import com.dalbero.app.ui.community.adapter.FragmentCommunityCarefulAdapter;
import com.dalbero.app.ui.community.bean.ChoiceData;
import com.dalbero.app.ui.community.bean.ChoiceDataList;
import com.dalbero.app.ui.community.bean.ChoiceTopData;
import com.dalbero.app.ui.community.bean.ZanBean;
import com.dalbero.app.ui.login.LoginActivity;
import com.dalbero.app.ui.main.MainActivity;
import com.dalbero.app.ui.pub.WebYouZanActivity;
import com.dalbero.app.util.AttentionBlackDao;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.widget.indicator.CirclePageIndicator;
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

public class OfficialAnnouncementActivity extends KLBaseActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {

    /**
     * Request codes are matched in onStart and onSuccess. LoadMoreListener and
     * RefreshLoadMoreListener send REQUEST_LIST too.
     */
    private static final int REQUEST_TOP_BANNER = 31;
    static final int REQUEST_LIST = 32;
    private static final int REQUEST_ZAN = 33;
    private static final int REQUEST_ATTENTION_ADD = 34;
    private static final int REQUEST_ATTENTION_DELETE = 35;

    /**
     * INTENT_ZAN_EXTRA is the like broadcast's action; INTENT_ZAN carries the topic id and
     * INTENT_ZAN_TYPE the like type.
     */
    public static final String INTENT_ZAN = "intent_zan";
    public static final String INTENT_ZAN_TYPE = "intent_zan_type";
    public static final String INTENT_ZAN_EXTRA = "intent_zan_extra";

    /**
     * INTENT_ATTENTION_EXTRA is the follow-change action, carrying the current topicId under
     * INTENT_ATTENTION.
     */
    public static final String INTENT_ATTENTION = "intent_attention";
    public static final String INTENT_ATTENTION_EXTRA = "intent_attention_extra";
    /**
     * Read by RefreshListener, which skips reloading when the value exceeds 1; onError sets it to
     * 0 when no rows are shown.
     */
    int errorCount;
    /**
     * Set to this in initView and used as the context for toasts, inflation and navigation.
     */
    Activity activity;
    /**
     * Extras read by initData: the tag name, used as the title and sent with list requests, and
     * the tag type, which chooses the banner endpoint.
     */
    public static final String EXTRA_INTENT_TAG = "extra_intent_tag";
    public static final String EXTRA_INTENT_TAGNAME = "extra_intent_tagname";
    public static final String FROM_FRAGMENT_CHOICE = "fromFragmentChoice";
    /**
     * An int extra whose value 1 makes back navigation start MainActivity before finishing.
     */
    public static final String FROM_LOADING = "fromLoading";
    private ImageView attentionView;
    private View headerView;

    /**
     * 顶部滚动广告
     */
    ViewPager bannerPager;
    private CirclePageIndicator bannerIndicator;
    private ChoiceTopBannerAdapter bannerAdapter;
    /**
     * Index of the shown banner, written by BannerPageChangeListener and BannerAutoScrollTask and
     * reset to 0 whenever banners load.
     */
    int bannerPosition;
    /**
     * Number of banners in the last banner reply; auto-scroll continues only while it is above 1.
     */
    int bannerCount;

    /**
     * 列表
     */
    FragmentCommunityCarefulAdapter adapter;
    @ViewInject(R.id.pub_xlv_content)
    XListView listView;
    @ViewInject(R.id.pub_ll_refresh)
    private LinearLayout refreshLayout;
    @ViewInject(R.id.pub_rl_wifi_not)
    private RelativeLayout wifiNotLayout;
    @ViewInject(R.id.pub_rl_init_not)
    private RelativeLayout initNotLayout;
    @ViewInject(R.id.pub_rl_loading)
    private RelativeLayout loadingLayout;
    @ViewInject(R.id.pub_tv_wifi_not)
    private TextView wifiNotText;
    @ViewInject(R.id.pub_ll_xlistview)
    private LinearLayout listContainer;

    private ChoiceTopData topData;

    /**
     * Rows received so far; onError uses its size to choose between a toast and the full-screen
     * error views.
     */
    List<ChoiceData> dataList;

    /**
     * Set from FROM_LOADING; 1 sends back navigation to MainActivity.
     */
    int loadingFrom;
    private RelativeLayout topBannerLayout;

    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;

    private View topBannerOverlay;

    /**
     * Paging cursor sent with list requests: 0 asks for the first batch, and each list reply
     * replaces it with the reply's lastTime.
     */
    long lastId = 0;
    private String topicId = "";
    private String userId = "";

    /**
     * Details of the user whose follow button was tapped, kept for the request parameters and for
     * saving the follow once the request succeeds.
     */
    private String followUid = "";
    private int followType;
    private String followName = "";
    private String followAvatar = "";
    private int followLevel;

    private TextView zanSumView;
    /**
     * Starts at 1; showList clears dataList before appending while it is 1, then increments it
     * once per batch flagged by isRefreshing.
     */
    int page = 1;
    /**
     * Set before each list request so the next showList advances page; showList then clears it.
     */
    boolean isRefreshing;

    private String tagName = "";
    private int tagType;
    private String tagNameCache = "";
    private int unusedCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_officialannouncement;
    }

    @Override
    protected void initData() {
        registerCallbacks(this, this);
        Intent intent = getIntent();
        // Tag type and loadingFrom are read only when a tag name extra is present; otherwise
        // tagName stays empty and tagType 0 selects the official banners.
        if (intent != null && intent.hasExtra(EXTRA_INTENT_TAGNAME)) {
            tagName = intent.getStringExtra(EXTRA_INTENT_TAGNAME);
            tagType = intent.getIntExtra(EXTRA_INTENT_TAG, 0);
            if (getIntent().hasExtra(FROM_LOADING)) {
                loadingFrom = getIntent().getIntExtra(FROM_LOADING, 0);
            }
        }
    }

    @Override
    protected void initView() {
        activity = this;
        titleBar.setTitle(tagName, true);
        titleBar.setExt("", false, this);
        titleBar.getBack().setOnClickListener(new BackClickListener(this));
        dataList = new ArrayList<ChoiceData>();
        headerView = LayoutInflater.from(activity).inflate(R.layout.activity_officialannouncement_top, null);
        initTopBannerViews(headerView);
        bannerPager = Ex.Android(activity).getViewHolder(headerView, R.id.ibv_vp_pager);
        bannerIndicator = Ex.Android(activity).getViewHolder(headerView, R.id.ibv_cpi_indicator);
        // iniViewPager
        ViewGroup.LayoutParams lp = bannerPager.getLayoutParams();
        // Banner height keeps a 158:750 ratio to the screen width, e.g. a width of 1080 px gives
        // 1080*158/750 = 227 px after integer division.
        lp.height = Ex.Device(activity).getResolutionWidth() * 158 / 750;
        bannerPager.setLayoutParams(lp);

        bannerIndicator.setOnPageChangeListener(new BannerPageChangeListener(this));

        listView.addHeaderView(headerView);
        listView.setAdapter(null);
    }

    @Override
	public void onBackPressed() {
		// Matches BackClickListener, so the title back button and the system back key behave
		// alike.
		if(loadingFrom == 1){
			Ex.Activity(mContext).startNew(MainActivity.class);
		}
        finish();
	}

    @Override
    protected void loadData() {
        // Flags the first list batch so showList advances page from 1 to 2.
        isRefreshing = true;
        initListView();
        requestData();
    }

    private void initListView() {
        long time2 = Ex.Perference(mContext).getLong("config_pre_tag_guanfang_list_refresh_time");

        // A stored 0 means no refresh time has been saved, so the current time is shown instead.
        if (time2 == 0) {
            time2 = System.currentTimeMillis();
        }
        listView.setRefreshTime(TimeFormatter.getInstance().format(time2, "MM-dd HH:mm"));
        // Both pull listeners are created anew on each loadData; RefreshListener later replaces
        // the load-more one with RefreshLoadMoreListener.
        listView.setPullLoadEnable(new LoadMoreListener(this));
        listView.setPullRefreshEnable(new RefreshListener(this));
    }

    final void requestData() {
        // Load-more stays hidden until showList shows it again for the reply.
        listView.hidePullLoad();
        // Only tag types 0 and 1 request banners; any other type sends just the list request.
        if (tagType == 0) {
            request("https://app.service.example/new/cy/offical/banners.do", REQUEST_TOP_BANNER, false, 102, false);
        } else if (tagType == 1) {
            request("https://app.service.example/new/cy/trial/banners.do", REQUEST_TOP_BANNER, false, 102, false);
        }
        request("https://app.service.example/new/cy/searchByTag.do", REQUEST_LIST, false, 103, false);
    }

    @Override
    public Map<String, String> onStart(int requestCode) {
        // Each request code maps to its own parameter builder; unknown codes yield null.
        switch (requestCode) {
            case REQUEST_TOP_BANNER:
                return createParams2Top();
            case REQUEST_LIST:
                return createParams2List();
            case REQUEST_ZAN:
                return createParams2Zan();
            case REQUEST_ATTENTION_ADD:
                return createParams2AttentionAdd();
            case REQUEST_ATTENTION_DELETE:
                return createParams2AttentionDelete();
            default:
                break;
        }
        return null;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    /**
     * Banner parameters are the same for both tag types; only the endpoint chosen in requestData
     * differs.
     */
    private Map<String, String> createParams2Top() {
        return MgrNet.getCommunityNet().buildChannelParams(mContext);
    }

    private Map<String, String> createParams2List() {
        // lastId and tagName are read when the request starts, so callers reset lastId to 0 before
        // requestData to reload from the first batch.
        return MgrNet.getCommunityNet().buildTagTimeParams(mContext, lastId, tagName);
    }

    private Map<String, String> createParams2Zan() {
        return MgrNet.getCommunityNet().buildTopicLikeParams(mContext, topicId, userId);
    }

    private Map<String, String> createParams2AttentionAdd() {
        return MgrNet.getUserNet().buildConcernParams(mContext, followUid);
    }

    private Map<String, String> createParams2AttentionDelete() {
        return MgrNet.getUserNet().buildConcernCheckParams(mContext, followUid);
    }

    @Override
    public void onSuccess(int requestCode, String jsonData, boolean fromCache) {
        // A null or empty reply stops here with a toast, leaving views and paging state unchanged.
        if (jsonData == null || jsonData.equals("")) {
            ToastUtils.showRes(activity, R.string.content_tip_request_result_empty);
            return;
        }
        Result net = Ex.T().getString2Cls(jsonData, Result.class);
        // A reply that fails to parse or has a nonzero status is reported and dropped before any
        // view or field changes.
        if (net == null || net.status != 0) {
            if (net == null) {
                LogUtils.log(TAG, " ====> 操作失败：net == null");
            } else if (requestCode == REQUEST_ZAN) {
                ToastUtils.show(activity, net.message);
            } else {
                ToastUtils.show(activity, net.message);
                LogUtils.log(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
            }
            return;
        }
        // Any successful reply hides the error, refresh and loading views and shows the list
        // container.
        wifiNotLayout.setVisibility(View.GONE);
        listContainer.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        switch (requestCode) {
            case REQUEST_TOP_BANNER:
                // The data field is serialised back to JSON with Gson and parsed again as
                // ChoiceTopData.
                topData = Ex.T().getString2Cls(new Gson().toJson(net.data), ChoiceTopData.class);
                if (topData != null) {
                    showTopBanner(topData, "http://res.app.service.example/");
                }
                break;
            case REQUEST_LIST:
                // List replies are parsed from the whole JSON text, not from net.data.
                ChoiceDataList mData = Ex.T().getString2Cls(jsonData, ChoiceDataList.class);
                // Updated before showList so its lastId check sees the new cursor.
                lastId = mData.lastTime;
                if (mData.data != null) {
                    // Rows from blacklisted users are filtered out before display.
                    List<ChoiceData> lists = AttentionBlackDao.removeBlacklisted(mData.data);
                    showList(lists, "http://res.app.service.example/", false);
                }
                break;
            case REQUEST_ZAN:
                ZanBean zanBean = Ex.T().getString2Cls(new Gson().toJson(net.data), ZanBean.class);
                // Type 1 shows the like toast with +1; any other type shows it with -1.
                if (zanBean.type == 1) {
                    ToastUtils.show(mContext, Ex.Android(mContext).string(R.string.content_topic_zan_success) + " +1");
                } else {
                    ToastUtils.show(mContext, Ex.Android(mContext).string(R.string.content_topic_zan_success) + " -1");
                }

                // This activity is registered for the action through getReceiverActions, so its
                // own onReceiver gets the broadcast and updates the liked row.
                Intent intent = new Intent();
                intent.putExtra(INTENT_ZAN, topicId);
                intent.putExtra(INTENT_ZAN_TYPE, zanBean.type);
                intent.setAction(INTENT_ZAN_EXTRA);
                sendBroadcast(intent);
                break;
            case REQUEST_ATTENTION_ADD:
                // The local follow record changes only after the server reply succeeds; the
                // broadcast then makes onReceiver redraw the list.
                AttentionBlackDao.saveAttention(followUid, followType, followName, followAvatar, followLevel);
                Intent attentionIntent = new Intent();
                attentionIntent.putExtra(INTENT_ATTENTION, topicId);
                attentionIntent.setAction(INTENT_ATTENTION_EXTRA);
                sendBroadcast(attentionIntent);
                break;
            case REQUEST_ATTENTION_DELETE:
                AttentionBlackDao.deleteAttention(followUid);
                Intent deleteIntent = new Intent();
                deleteIntent.putExtra(INTENT_ATTENTION, topicId);
                deleteIntent.setAction(INTENT_ATTENTION_EXTRA);
                sendBroadcast(deleteIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, InputStream stream, HashMap<String, String> headers, boolean fromCache) {
    }

    @Override
    public void onError(int requestCode, int error, String msg) {
        if (listView != null) {
            // Any failure ends the load-more footer state.
            listView.stopLoadMore();
        }
        // With rows already shown, a failure only toasts and keeps the list.
        if (dataList.size() > 0) {
            ToastUtils.showRes(activity, R.string.content_tip_net_error);
        } else {
            // Error code 600 shows the wifiNot views; any other code shows initNotLayout instead.
            if (error == 600) {
                refreshLayout.setVisibility(View.VISIBLE);
                wifiNotLayout.setVisibility(View.VISIBLE);
                initNotLayout.setVisibility(View.GONE);
                listContainer.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
            } else {
                refreshLayout.setVisibility(View.VISIBLE);
                wifiNotLayout.setVisibility(View.GONE);
                listContainer.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                initNotLayout.setVisibility(View.VISIBLE);
            }
            LogUtils.log(TAG, "=e{" + error + "}/mesaage{" + msg + "}/what{" + requestCode + "}");
            ToastUtils.showRes(activity, R.string.content_tip_net_error);
            errorCount = 0;
        }
    }

    private void showList(List list, String host, boolean isLoadMore) {
        // Re-enables the load-more control that requestData hid.
        listView.showPullLoad();
        if (list == null) {
            listView.stopLoadMore();
            return;
        }
        // lastId 为 1 时表示没有更多数据
        if (lastId == 1) {
            listView.noMoreForShow();
            return;
        }
        // The first batch creates the adapter; later batches go through refreshItems.
        if (adapter == null) {
            if (page == 1) {
                dataList.clear();
            }
            dataList.addAll(list);
            adapter = new FragmentCommunityCarefulAdapter(activity, list, host);
            adapter.setItemClickListener(this);
            listView.setAdapter(adapter);
        } else {
            // Keeps the footer in its no-more state rather than resetting it.
            if (listView.getFootView().getState() == XListViewFooter.STATE_NOMORE) {
                listView.noMoreForShow();
            } else {
                listView.stopLoadMore();
            }
            // onSuccess passes isLoadMore false, so every batch is added here; page 1 marks a
            // fresh load and drops earlier rows first.
            if (!isLoadMore || list.size() != 1) {
                if (page == 1) {
                    dataList.clear();
                }
                dataList.addAll(list);
                adapter.refreshItems(list);
                adapter.notifyDataSetChanged();
            }
        }

        // Example: after a refresh page is 1, the first batch replaces the rows and page becomes
        // 2; a load-more batch is then appended and page becomes 3.
        if (isRefreshing) {
            page++;
            isRefreshing = false;
        }
    }

    @Override
    protected void handleMessage(int what, Message msg) {

    }

    private void showTopBanner(ChoiceTopData topData2,
                               String actualHost) {
        // The banner layouts show when there is at least one banner; with exactly one the
        // indicator is hidden but keeps its space.
        bannerCount = topData2.banners.size();
        if (bannerCount >= 1) {
            topBannerLayout.setVisibility(View.VISIBLE);
            topBannerOverlay.setVisibility(View.VISIBLE);
        } else {
            topBannerLayout.setVisibility(View.GONE);
            topBannerOverlay.setVisibility(View.GONE);
        }
        if (bannerCount == 1) {
            bannerIndicator.setVisibility(View.INVISIBLE);
        } else {
            bannerIndicator.setVisibility(View.VISIBLE);
        }
        headerView.setPadding(0, 0, 0, Ex.T().getDip2Px(activity, 0));
        bannerAdapter = new ChoiceTopBannerAdapter(activity, topData2.banners,
                actualHost);
        bannerPager.setAdapter(bannerAdapter);
        bannerIndicator.setViewPager(bannerPager);
        // Restarts at the first page and schedules the first auto-scroll step.
        bannerPosition = 0;
        startBannerAutoScroll();
    }

    private void startBannerAutoScroll() {
        // Posted without removing earlier posts; the removeCallbacks in BannerAutoScrollTask's run
        // clears extra copies once it runs.
        handler.postDelayed(bannerScrollTask, AppConstants.PreferenceKeys.defaultTimeoutMs * 2);
    }

    /**
     * A single shared instance, so removeCallbacks in its run matches every earlier post.
     */
    private Runnable bannerScrollTask = new BannerAutoScrollTask(this);

    @Override
    public void onReceiver(Intent intent) {
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();
        if (action.equals(INTENT_ZAN_EXTRA)) {
            if (bundle != null) {
                String topic = intent.getStringExtra(INTENT_ZAN);
                // A missing type defaults to 1.
                int type = bundle.getInt(INTENT_ZAN_TYPE, 1);
                adapter.updateLikeState(topic, type);
            }
        }
        if (action.equals(INTENT_ATTENTION_EXTRA)) {
            if (bundle != null) {
                // Redraws the rows after a follow change.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected String[] getReceiverActions() {
        super.getReceiverActions();
        // These actions route the like and follow broadcasts back to onReceiver.
        return new String[]{INTENT_ZAN_EXTRA, INTENT_ATTENTION_EXTRA};
    }

    @Override
    protected String getPageName() {
        return "tweetTagExtractList";
    }

    @Override
    public void onClick(View v) {
        // Logged-out users are sent to LoginActivity for every view except imageView_toTop, so the
        // other cases below run only for logged-in users.
        if (!KLApplication.isLoggedIn() && v.getId() != R.id.imageView_toTop) {
            Bundle mBundle = new Bundle();
            mBundle.putString("fromFragmentShopMain",
                    "fromFragmentChoice");
            Ex.Activity(activity).startNew(LoginActivity.class, mBundle);
            return;
        }
        switch (v.getId()) {
            case R.id.pub_tv_wifi_not:
                // Retrying from the wifiNot text reruns the full initial load.
                loadData();
                break;
            case R.id.relative_guanfang:
                if (!KLApplication.isLoggedIn()) {
                    KLApplication.startLogin(activity, TAG);
                } else {
                    Ex.Activity(mContext).startNew(
                            OfficialAnnouncementActivity.class, null);
                }
                break;
            case R.id.pub_tv_ext1:
                Intent intent = new Intent(mContext, WebYouZanActivity.class);
                intent.putExtra("shop_youzan_url", "www.baidu.com");
                startActivity(intent);
                break;
            case R.id.iaql_iv_mgr:
                if (!KLApplication.isLoggedIn()) {
                    KLApplication.startLogin(activity, TAG);
                } else {
                    attentionView = (ImageView) v;
                    ChoiceData data = (ChoiceData) v.getTag();
                    // Following oneself is refused with a toast before any field changes.
                    if (KLApplication.getAdminUser().uid.equals(data.uid)) {
                        ToastUtils.show(activity, "自己不能关注自己");
                        break;
                    }
                    // Stored in fields because onStart and onSuccess read them after the request
                    // returns.
                    followUid = data.uid;
                    followType = data.level;
                    followName = data.nickname;
                    followAvatar = data.headUrl;
                    followLevel = data.isMaster;
                    // The current local follow state picks the unfollow or the follow request.
                    boolean isFollow = AttentionBlackDao.isAttention(data.uid);
                    if (isFollow) {
                        request("https://app.service.example/concern/delete.do", REQUEST_ATTENTION_DELETE, false, 103, false);
                    } else {
                        request("https://app.service.example/concern/add.do", REQUEST_ATTENTION_ADD, false, 103, false);
                    }
                }
                break;
            case R.id.iaql_tv_zan_sum:// 点赞
                if (!KLApplication.isLoggedIn()) {
                    KLApplication.startLogin(activity, TAG);
                } else {
                    // topicId and userId are shared by the like parameters and the success
                    // broadcast, so they hold the most recently tapped row.
                    zanSumView = (TextView) v;
                    ChoiceData data = (ChoiceData) v.getTag();
                    topicId = data.id;
                    userId = data.uid;
                    request("https://app.service.example/new/cy/praise/topic/new.do", REQUEST_ZAN, false, 102, false);
                }
                break;
            case R.id.iaql_tv_comment_sum:
                if (!KLApplication.isLoggedIn()) {
                    KLApplication.startLogin(activity, TAG);
                } else {
                    // Opens SendContentActivity with the topic id under bundle_id.
                    ChoiceData data = (ChoiceData) v.getTag();
                    topicId = data.id;
                    userId = data.uid;
                    Bundle bundle = new Bundle();
                    bundle.putString("bundle_id", topicId);
                    // Items of type 3 open SendContentActivity with TYPE_SHOW_IMAGE. All other items
                    // use TYPE_COMMENT.
                    if (data.type == 3) {
                        bundle.putInt("bundle_type", SendContentActivity.TYPE_SHOW_IMAGE);
                        Ex.Activity(mContext).startNew(SendContentActivity.class,
                                bundle);
                    } else {
                        bundle.putInt("bundle_type", SendContentActivity.TYPE_COMMENT);
                        Ex.Activity(mContext).startNew(SendContentActivity.class,
                                bundle);
                    }
                }
                break;
            // Sends the same like request as the zan-sum text.
            case R.id.textview_zan:
                if (!KLApplication.isLoggedIn()) {
                    KLApplication.startLogin(activity, TAG);
                } else {
                    zanSumView = (TextView) v;
                    ChoiceData data = (ChoiceData) v.getTag();
                    topicId = data.id;
                    userId = data.uid;
                    request("https://app.service.example/new/cy/praise/topic/new.do", REQUEST_ZAN, false, 102, false);
                }
                break;
        }
    }

    private void initTopBannerViews(View tempView) {
        // Tapping the wifiNot text reaches onClick's reload case.
        wifiNotText.setOnClickListener(this);

        topBannerLayout = (RelativeLayout) Ex.Android(activity)
                .getViewHolder(tempView, R.id.relative_top_banner);
        topBannerOverlay = Ex.Android(activity).getViewHolder(tempView,
                R.id.relative_top_banner);
    }

    @Subscribe
    public void onUserRefresh(UserRefreshEvent userRefreshEvent) {
        LogUtils.print("onUserRefresh_社区" + tagName);
        if (adapter != null) {
            // Resets paging so the first reloaded batch replaces the rows; nothing happens before
            // the adapter exists.
            page = 1;
            lastId = 0;
            isRefreshing = true;
            adapter.refreshItems(null);
            requestData();
        }
    }

    @Subscribe
    public void onCommunityComment(CommunityCommentEvent event) {
        LogUtils.print("CommunityNewCommentEvent_精选_社区");
        // Adds the new comment to its topic's row only when both the adapter and the comment
        // exist.
        if (adapter != null && event.comment != null) {
            adapter.addComment(event.comment, event.topicId);
        }
    }

    @Subscribe
    public void onBlacklistUpdated(BlacklistUpdateEvent event) {
        LogUtils.print("CommunityNewCommentEvent_精选_社区_黑名单更新");
        if (adapter != null) {
            // Same reset and reload as onUserRefresh, so the next reply is filtered against the
            // updated blacklist.
            page = 1;
            lastId = 0;
            isRefreshing = true;
            adapter.refreshItems(null);
            requestData();
        }
    }
}
