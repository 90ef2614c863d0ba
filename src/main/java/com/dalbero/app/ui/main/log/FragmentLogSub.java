/*
 * Shows one of three log lists (new, hot or concern) in a pull-to-refresh list view, with the type
 * taken from the EXTRA_TYPE argument in initData. startLoading, the status-panel retry clicks and
 * the refresh, load-more and footer listeners send requests with a request code. onStart supplies
 * the parameters for that code, and onSuccess or onError receive the reply. onSuccess parses the
 * JSON and hands it to a show* method that builds or extends an adapter and advances pageIndex.
 * Broadcasts reach onReceiver, are posted to the handler as MSG_* messages and handled in
 * handleMessage. pendingRequestCount is shared by requestLogList, onSuccess, onError and the
 * refresh listeners, and the new-log type adds a self-advancing banner pager.
 */
package com.dalbero.app.ui.main.log;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.f.ae;
import com.ab.f.f;
import com.ab.f.u_2;
import com.dalbero.app.R;
import com.dalbero.app.adapter.LBannerPagerAdapter;
import com.dalbero.app.adapter.LLogAdapter;
import com.dalbero.app.adapter.LLogRSSAdapter;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.core.AppConfig;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetBannerLog;
import com.dalbero.app.net.entry.NetLogDetail;
import com.dalbero.app.net.entry.NetLogList;
import com.dalbero.app.net.entry.NetLogRSS;
import com.dalbero.app.net.entry.NetLogRSSList;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.util.ClickFilter;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.widget.indicator.CirclePageIndicator;
import com.torsano.lib.ext.widget.xlistview.IXListViewLoadMore;
import com.torsano.lib.ext.widget.xlistview.IXListViewRefreshListener;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the status panels, the title and the attention buttons of the
 * recommendation adapter, and as the network and broadcast callback passed to the base class in
 * initData.
 */
public class FragmentLogSub extends KLBaseFragment implements View.OnClickListener, ExNetIble, ExReceiverIble {

    /**
     * Handler message codes: onReceiver wraps each broadcast in one of these, and handleMessage
     * does the work.
     */
    private static final int MSG_SHOW_DETAIL = 1001;
    private static final int MSG_REFRESH_LIST = 1002;
    private static final int MSG_INSERT_LOG = 1003;
    private static final int MSG_REFRESH_READ_NUM = 1004;

    /**
     * Values of the EXTRA_TYPE argument. initViews, requestLogList and onError branch on them, and
     * initData falls back to TYPE_HOT_LOG when the argument is absent.
     */
    public static final int TYPE_NEW_LOG = 10;
    public static final int TYPE_HOT_LOG = 11;
    public static final int TYPE_CONCERN_LOG = 12;

    /**
     * Request codes given to request and passed back as "what" to onStart, onSuccess and onError.
     * Both detail codes get the same parameters in onStart, but only REQUEST_LOG_DETAIL has a
     * branch in onSuccess.
     */
    private static final int REQUEST_NEW_LOG_LIST = 0;
    private static final int REQUEST_HOT_LOG_LIST = 1;
    private static final int REQUEST_CONCERN_LOG_LIST = 2;
    private static final int REQUEST_BANNER_LIST = 3;
    private static final int REQUEST_ATTENTION_ADD = 4;
    private static final int REQUEST_LOG_DETAIL = 5;
    private static final int REQUEST_LOG_DETAIL_ALT = 6;
    private static final int REQUEST_ATTENTION_CANCEL = 7;

    public static final String TAG = FragmentLogSub.class.getSimpleName();
    /**
     * Actions and keys are the simple class name plus a suffix, so ACTION_GET_LOG_LIST is
     * "FragmentLogSubreceive_get_log_list"; senders must use these constants rather than the bare
     * suffixes.
     */
    public static final String ACTION_GET_LOG_ITEM = TAG + "receive_get_log_item";
    public static final String ACTION_GET_LOG_LIST = TAG + "receive_get_log_list";
    public static final String ACTION_INSERT_LOG_LIST = TAG + "receive_insert_log_list";
    public static final String ACTION_REFRESH_LOG_ITEM_READ_NUM = TAG + "receive_refresh_log_item_read_num";
    public static final String EXTRA_TYPE = TAG + "bundle_type";
    public static final String EXTRA_LOG_ID = TAG + "bundle_log_id";
    public static final String EXTRA_LOG_INSERT_ID = TAG + "bundle_log_insert_id";
    public static final String EXTRA_REFRESH_LOG_ID = TAG + "bundle_refresh_log_id";

    @ViewInject(R.id.pub_xlv_content)
    XListView listView;

    @ViewInject(R.id.pub_ll_refresh)
    private LinearLayout layoutRefresh;

    @ViewInject(R.id.pub_ll_xlistview)
    private LinearLayout layoutListContainer;

    /**
     * Status panels inside layoutRefresh; showStatusView makes exactly one of them visible at a
     * time.
     */
    @ViewInject(R.id.pub_rl_loading)
    private RelativeLayout rlLoading;
    @ViewInject(R.id.pub_rl_load_not)
    private RelativeLayout rlLoadNot;
    @ViewInject(R.id.pub_rl_wifi_not)
    private RelativeLayout rlWifiNot;
    @ViewInject(R.id.pub_rl_find_not)
    private RelativeLayout rlFindNot;
    @ViewInject(R.id.pub_rl_init_not)
    private RelativeLayout rlInitNot;

    /**
     * Retry texts: clicking the wifi, load or init text calls startLoading again, while the find
     * text finishes the activity.
     */
    @ViewInject(R.id.pub_tv_load_not)
    private TextView tvLoadNot;
    @ViewInject(R.id.pub_tv_wifi_not)
    private TextView tvWifiNot;
    @ViewInject(R.id.pub_tv_find_not)
    private TextView tvFindNot;
    @ViewInject(R.id.pub_tv_init_not)
    private TextView tvInitNot;

    /**
     * Banner header views, created only by setupBannerHeader and so only for TYPE_NEW_LOG; for the
     * other types they stay null.
     */
    private View bannerView;
    ViewPager viewPager;
    private CirclePageIndicator bannerIndicator;

    /**
     * The attention button that was clicked last. onSuccess restyles this view when the add or
     * cancel reply arrives, so it must be set before the request is sent.
     */
    private TextView attentionButton;
    /**
     * Footer text used for paging in recommendation mode, where pull-to-load is hidden;
     * showRecommendLogs switches its text and enabled state.
     */
    private TextView loadMoreText;

    /**
     * logAdapter holds new, hot and followed logs; rssAdapter holds only recommendations. Either
     * may be null, so the code that updates items checks both.
     */
    LLogAdapter logAdapter;
    private LLogRSSAdapter rssAdapter;
    LBannerPagerAdapter bannerAdapter;

    /**
     * pageIndex is sent as the page number in list parameters. It starts at 1, returns to 1 on a
     * pull refresh, and grows only after a non-empty page while shouldIncrementPage is set.
     */
    private int listType;
    int pageIndex = 1;
    /**
     * logId is the log whose detail REQUEST_LOG_DETAIL fetches, set from broadcast bundles in
     * handleMessage. attentionUid is the author for attention add or cancel, read by onStart and
     * onSuccess.
     */
    private String logId;
    private String attentionUid;

    /**
     * bannerCount is the number of banner pages. bannerIndex is the current page, written both by
     * swipes through the indicator listener and by bannerAutoScrollTask.
     */
    int bannerCount;
    int bannerIndex;

    /**
     * hasLoadedData turns true with the first non-empty page, after which empty replies no longer
     * show the init panel. listEmpty pairs the banner and list replies in new-log mode. hasConcern
     * is sent with concern-list parameters.
     */
    private boolean hasLoadedData;
    private boolean listEmpty;
    private boolean hasConcern;

    /**
     * headerAdded keeps setupBannerHeader and setupRssHeader from adding their header more than
     * once; a fragment has one list type, so only one of them uses it. While adapterNeedsRebuild
     * is set, the next non-empty page replaces the adapter instead of appending to it.
     */
    private boolean headerAdded;
    private boolean adapterNeedsRebuild;

    /**
     * Set before each paging request. The next non-empty list reply advances pageIndex once and
     * clears it, while null or empty replies leave pageIndex unchanged, so a retry asks for the
     * same page.
     */
    boolean shouldIncrementPage;

    @Override
    protected int getLayoutId() {
        return R.layout.public_xlistview_refresh;
    }

    @Override
    protected void initData() {
        setListeners(this, this);
        // initViews branches on listType, so this has to run first; getArguments must be non-null
        // here.
        listType = getArguments().getInt(EXTRA_TYPE, TYPE_HOT_LOG);
    }

    /**
     * Concern lists get no setup here, because the header and pull mode they need depend on the
     * hasConcern value of the first reply, which onSuccess handles.
     */
    @Override
    protected void initViews(View rootView) {
        if (listType == TYPE_NEW_LOG) {
            setupBannerHeader(true);
            listView.setBackgroundColor(Ex.Android(context).getResources().getColor(R.color.white));
        }
        if (listType == TYPE_HOT_LOG) {
            setupHotListPull();
            listView.setBackgroundColor(Ex.Android(context).getResources().getColor(R.color.white));
        }

        tvFindNot.setOnClickListener(this);
        tvWifiNot.setOnClickListener(this);
        tvInitNot.setOnClickListener(this);
        tvLoadNot.setOnClickListener(this);
    }

    /**
     * Serves both the first load and the retry clicks. hasConcern is reset to true so the concern
     * request starts by asking for the followed list. pageIndex is not reset, so a retry after a
     * failed page requests that same page.
     */
    @Override
    protected void startLoading() {
        hasConcern = true;
        shouldIncrementPage = true;
        requestLogList();
    }

    @Override
    protected String[] getReceiverActions() {
        // Only these four actions reach onReceiver.
        return new String[]{ACTION_GET_LOG_ITEM, ACTION_GET_LOG_LIST, ACTION_INSERT_LOG_LIST, ACTION_REFRESH_LOG_ITEM_READ_NUM};
    }

    @Override
    protected void handleMessage(int type, Message message) {
        // message.obj is null for MSG_REFRESH_LIST, which is sent as an empty message; each case
        // that reads the bundle checks it first.
        Bundle bundle = (Bundle) message.obj;
        switch (type) {
            case MSG_INSERT_LOG:
                if (bundle != null) {
                    // Only stores the id; no request is sent until a MSG_SHOW_DETAIL arrives.
                    logId = bundle.getString(EXTRA_LOG_INSERT_ID);
                }
                break;

            case MSG_SHOW_DETAIL:
                if (bundle != null) {
                    logId = bundle.getString(EXTRA_LOG_ID);
                    // onStart reads logId for this code, so logId is assigned just before the
                    // call.
                    request("http://app.service.example/bl/detail.do", REQUEST_LOG_DETAIL, false, 103, false);
                }
                break;
            case MSG_REFRESH_READ_NUM:
                if (bundle != null) {
                    String logTimeReadFlag = bundle.getString(EXTRA_REFRESH_LOG_ID);
                    // An empty or missing id is ignored. Both adapters are offered the id because
                    // which one exists depends on the list type and on hasConcern.
                    if (!Ex.String().isEmpty(logTimeReadFlag)) {
                        if (logAdapter != null) {
                            logAdapter.refreshReadNum(logTimeReadFlag);
                        }
                        if (rssAdapter != null) {
                            rssAdapter.refreshReadNum(logTimeReadFlag);
                        }
                    }
                }
                break;
            case MSG_REFRESH_LIST:
                requestLogList();
                break;
        }
    }

    @Override
    public void onDetach() {
        // 通过反射清空 mChildFragmentManager
        try {
            // If the support Fragment class has no field by this name, or access is refused,
            // onDetach ends in a RuntimeException instead of detaching. The field is nulled before
            // super.onDetach runs.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickFilter reports as too fast are dropped; only the else branch acts on
        // the view.
        if (ClickFilter.getInstance().isFast()) {
            ae.a(activity, R.string.content_tip_is_fast);
        } else {
            f.f(activity);
            switch (v.getId()) {
                case R.id.pub_tv_title://滚动到顶部
                    scrollToTop();
                    break;

                case R.id.ifrl_tv_attention_add:
                    // Attention changes need a logged-in user; otherwise the login flow starts
                    // with TAG passed along.
                    if (!KLApplication.isLogin()) {
                        KLApplication.toLogin(activity, TAG);
                    } else {
                        // The adapter must set the NetLogRSS tag and the
                        // content_user_attention_flag tag on the button. A flag of "0" sends an
                        // add, and any other value sends a cancel; onSuccess later flips the flag
                        // between "0" and "1".
                        attentionButton = (TextView) v;
                        NetLogRSS model = (NetLogRSS) v.getTag();
                        if (model != null) {
                            attentionUid = model.uid;
                            if (v.getTag(R.id.content_user_attention_flag).toString().equals("0")) {
                                request("http://app.service.example/concern/add.do", REQUEST_ATTENTION_ADD, false, 103, false);
                            } else {
                                request("http://app.service.example/concern/delete.do", REQUEST_ATTENTION_CANCEL, false, 103, false);
                            }
                        }
                    }
                    break;

                case R.id.pub_tv_wifi_not:
                case R.id.pub_tv_load_not:
                case R.id.pub_tv_init_not:
                    // Retries rerun the first load with the current pageIndex and hasConcern reset
                    // to true.
                    startLoading();
                    break;
                case R.id.pub_tv_find_not:
                    activity.finish();
                    break;
            }
        }
    }

    @Override
    public Map<String, String> onStart(int what) {
        Map<String, String> params = null;
        switch (what) {
            case REQUEST_NEW_LOG_LIST:
                params = MgrNet.logApi().listParams(context, pageIndex, 1);
                break;
            case REQUEST_HOT_LOG_LIST:
                params = MgrNet.logApi().listParams(context, pageIndex, 2);
                break;
            case REQUEST_CONCERN_LOG_LIST:
                params = MgrNet.logApi().concernListParams(context, pageIndex, hasConcern);
                break;
            case REQUEST_BANNER_LIST:
                params = MgrNet.logApi().bannerParams(context);
                break;
            case REQUEST_ATTENTION_ADD:
                params = MgrNet.concernApi().addParams(context, attentionUid);
                break;
            case REQUEST_LOG_DETAIL:
            case REQUEST_LOG_DETAIL_ALT:
                params = MgrNet.logApi().detailParams(context, logId);
                break;
            case REQUEST_ATTENTION_CANCEL:
                params = MgrNet.concernApi().deleteParams(context, attentionUid);
                break;
        }
        return params;
    }

    /**
     * No object parameters are supplied for any request.
     */
    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean isCache) {
        u_2.c(TAG, " ====> result:{" + result + "}/what:{" + what + "}");
        // 统计未返回的列表请求数
        switch (what) {
            case REQUEST_NEW_LOG_LIST:
            case REQUEST_BANNER_LIST:
                // Each reply lowers the count that requestLogList raised for the requests it
                // sent.
                if (pendingRequestCount > 0) {
                    pendingRequestCount--;
                }
                break;
            case REQUEST_HOT_LOG_LIST:
                if (pendingRequestCount > 0) {
                    pendingRequestCount--;
                }
                break;
            case REQUEST_CONCERN_LOG_LIST:
                if (pendingRequestCount > 0) {
                    pendingRequestCount--;
                }
                break;
        }

        // An empty body leaves the list, its footer and the status panels in their current state.
        if (Ex.String().isEmpty(result)) {
            ae.a(activity, R.string.content_tip_request_result_empty);
        } else {
            // The body is first parsed as a generic Result; status 0 means success. For each code,
            // data is turned back into JSON with Gson and parsed again into the type that code
            // expects.
            Result net = Ex.T().fromJson(result, Result.class);
            if (net != null && net.status == 0) {
                // Any successful reply hides the whole status layer, including a panel an earlier
                // failure had shown.
                layoutRefresh.setVisibility(View.GONE);
                switch (what) {
                    case REQUEST_NEW_LOG_LIST:
                        NetLogList netLogList = Ex.T().fromJson(new Gson().toJson(net.data), NetLogList.class);
                        if (netLogList != null) {
                            showNewLogs(netLogList.lectureList, netLogList.picIp);
                        }
                        break;

                    case REQUEST_HOT_LOG_LIST:
                        NetLogList netHotLogList = Ex.T().fromJson(new Gson().toJson(net.data), NetLogList.class);
                        if (netHotLogList != null) {
                            showHotLogs(netHotLogList.lectureList, netHotLogList.picIp);
                        }
                        break;

                    case REQUEST_CONCERN_LOG_LIST:
                        NetLogRSSList netLogRSSList = Ex.T().fromJson(new Gson().toJson(net.data), NetLogRSSList.class);
                        if (netLogRSSList != null) {
                            // The server decides the concern mode. With hasConcern 0,
                            // recommendations appear with the RSS header and a footer for
                            // load-more; with 1, followed lectures appear with pull listeners.
                            // Other values leave the view unchanged, and later requests send the
                            // updated flag through onStart.
                            if (netLogRSSList.hasConcern == 0) {
                                hasConcern = false;
                                setupRssHeader();
                                showRecommendLogs(netLogRSSList.recommend, netLogRSSList.picIp);
                            }
                            if (netLogRSSList.hasConcern == 1) {
                                hasConcern = true;
                                setupRssListPull();
                                showConcernLogs(netLogRSSList.lectures, netLogRSSList.picIp);
                            }
                        }
                        break;

                    case REQUEST_BANNER_LIST:
                        NetBannerLog netBannerLog = Ex.T().fromJson(new Gson().toJson(net.data), NetBannerLog.class);
                        if (netBannerLog != null) {
                            showBanners(netBannerLog.banners, netBannerLog.picIp);
                        }
                        break;

                    case REQUEST_ATTENTION_ADD:
                        // Attention clicks only come from the recommendation adapter, so
                        // rssAdapter exists here. The button and its flag tag are flipped so that
                        // its next click sends the opposite request.
                        ae.a(activity, R.string.content_tip_attention_success);
                        attentionButton.setBackgroundResource(R.drawable.btn_myattent_attented);
                        attentionButton.setTag(R.id.content_user_attention_flag, "1");
                        rssAdapter.addAttention(attentionUid);
                        break;

                    case REQUEST_LOG_DETAIL:
                        // The refreshed lecture replaces its matching item in whichever adapters
                        // exist, and each is redrawn.
                        NetLogDetail netLogDetail = Ex.T().fromJson(new Gson().toJson(net.data), NetLogDetail.class);
                        if (netLogDetail != null) {
                            if (logAdapter != null) {
                                logAdapter.updateItem(netLogDetail.lecture);
                                logAdapter.notifyDataSetChanged();
                            }
                            if (rssAdapter != null) {
                                rssAdapter.updateItem(netLogDetail.lecture);
                                rssAdapter.notifyDataSetChanged();
                            }
                        }
                        break;

                    case REQUEST_ATTENTION_CANCEL:
                        ae.a(activity, R.string.content_tip_attention_cannel_success);
                        attentionButton.setBackgroundResource(R.drawable.btn_classroom_unattention);
                        attentionButton.setTag(R.id.content_user_attention_flag, "0");
                        rssAdapter.removeAttention(attentionUid);
                        break;

                }
            } else {
                // Failure covers an unparsable body and a nonzero status. Only list and banner
                // codes switch to the load-failure panel; failed detail or attention calls leave
                // the view unchanged.
                if (net == null) {
                    u_2.c(TAG, " ====> 操作失败：" + "net == null");
                } else {
                    u_2.c(TAG, " ====> 操作失败：" + "status" + ":{" + net.status + "}" + "/" + "message" + ":{" + net.message + "}");
                    ae.a(activity, net.message);
                }
                switch (what) {
                    case REQUEST_NEW_LOG_LIST:
                    case REQUEST_HOT_LOG_LIST:
                    case REQUEST_CONCERN_LOG_LIST:
                    case REQUEST_BANNER_LIST:
                        showStatusView(rlLoadNot);
                        break;
                }
            }
        }
    }

    /**
     * Stream replies are ignored.
     */
    @Override
    public void onSuccess(int what, InputStream result, HashMap<String, String> headers, boolean isCache) {
    }

    @Override
    public void onError(int what, int error, String msg) {
        // Panels appear only before any data has loaded. Error 600 shows rlWifiNot, and only while
        // the adapter for the current type is still null. Any other error shows rlLoadNot.
        if (!hasLoadedData) {
            if (error == 600) {
                if ((listType == TYPE_HOT_LOG || listType == TYPE_NEW_LOG) && logAdapter == null) {
                    showStatusView(rlWifiNot);
                }
                if (listType == TYPE_CONCERN_LOG && rssAdapter == null) {
                    showStatusView(rlWifiNot);
                }
            } else {
                showStatusView(rlLoadNot);
            }
        }

        if (listView != null) {
            // Ends the load-more footer's loading state so paging can be triggered again.
            listView.stopLoadMore();
        }
        u_2.c(TAG, "=e{" + error + "}/mesaage{" + msg + "}/what{" + what + "}");
        ae.a(activity, R.string.content_tip_net_error);
        // The counter goes back to zero on any error, so the next pull refresh reloads even if
        // other requests from the same batch are still unanswered. Their later replies cannot push
        // it below zero, because onSuccess only decrements while it is positive.
        pendingRequestCount = 0;
    }

    @Override
    public void onReceiver(Intent intent) {
        // Detail and insert broadcasts are forwarded only when they carry extras. The read-count
        // broadcast is forwarded even without extras, and handleMessage checks for that case.
        String intentAction = intent.getAction();
        Bundle data = intent.getExtras();
        if (intentAction.equals(ACTION_GET_LOG_ITEM) && data != null) {
            Message message = handler.obtainMessage();
            message.what = MSG_SHOW_DETAIL;
            message.obj = data;
            handler.sendMessage(message);
        }
        if (intentAction.equals(ACTION_INSERT_LOG_LIST) && data != null) {
            Message message = handler.obtainMessage();
            message.what = MSG_INSERT_LOG;
            message.obj = data;
            handler.sendMessage(message);
        }
        if (intentAction.equals(ACTION_GET_LOG_LIST)) {
            handler.sendEmptyMessage(MSG_REFRESH_LIST);
        }
        if (intentAction.equals(ACTION_REFRESH_LOG_ITEM_READ_NUM)) {
            Message message = handler.obtainMessage();
            message.what = MSG_REFRESH_READ_NUM;
            message.obj = data;
            handler.sendMessage(message);
        }
    }

    /**
     * 按列表类型请求列表数据
     */
    final void requestLogList() {
        // The counter is raised before sending, by one for each request. New logs send list and
        // banner requests together, so the count goes 0 to 2 and back to 0 only after both
        // replies. Load-more listeners call request directly and do not raise it.
        if (listType == TYPE_NEW_LOG) {
            pendingRequestCount += 2;
            request("http://app.service.example/bl/list.do", REQUEST_NEW_LOG_LIST, false, 103, false);
            request("http://app.service.example/bl/banners.do", REQUEST_BANNER_LIST, false, 103, false);
        }

        if (listType == TYPE_HOT_LOG) {
            pendingRequestCount++;
            request("http://app.service.example/bl/list.do", REQUEST_HOT_LOG_LIST, false, 103, false);
        }

        if (listType == TYPE_CONCERN_LOG) {
            pendingRequestCount++;
            request("http://app.service.example/bl/concernLectureList.do", REQUEST_CONCERN_LOG_LIST, false, 103, false);
        }
    }

    /**
     * Builds the banner header at most once; calls with isDefault false only reinstall the refresh
     * time and listeners. The header stays hidden until showBanners receives banners.
     */
    private void setupBannerHeader(boolean isDefault) {
        if (isDefault) {
            if (headerAdded) {
                return;
            }
            headerAdded = true;
            bannerView = LayoutInflater.from(context).inflate(R.layout.item_banner_viewpager, null);
            viewPager = (ViewPager) Ex.Android(context).findView(bannerView, R.id.ibv_vp_pager);
            bannerIndicator = (CirclePageIndicator) Ex.Android(context).findView(bannerView, R.id.ibv_cpi_indicator);
            ViewGroup.LayoutParams params = viewPager.getLayoutParams();
            // Height keeps a 630:200 ratio to the screen width; on a 1080-pixel-wide screen, 1080
            // * 200 / 630 gives 342 after integer division.
            params.height = Ex.Device(activity).getScreenWidth() * 200 / 630;
            viewPager.setLayoutParams(params);

            bannerIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                public void onPageScrolled(int i, float v, int i1) {
                }

                public void onPageSelected(int i) {
                    bannerIndex = i;
                }

                public void onPageScrollStateChanged(int i) {
                }
            });

            listView.addHeaderView(bannerView);
            listView.setAdapter(null);
            bannerView.setVisibility(View.GONE);
        }

        // Each list type keeps its last refresh time under its own preference key; a stored 0,
        // meaning none recorded, displays the current time.
        Long listRefreshFlag = Ex.Perference(context).getLong("config_pre_tag_log_new_list_refresh_time");
        if (listRefreshFlag == 0) {
            listRefreshFlag = System.currentTimeMillis();
        }
        listView.setRefreshTime(ClickFilter.getInstance().formatTime(listRefreshFlag, "MM-dd HH:mm"));
        // Paging requests only the next list page; banners are loaded only by requestLogList.
        listView.setPullLoadEnable(new IXListViewLoadMore() {
            @Override
            public void onLoadMore() {
                shouldIncrementPage = true;
                request("http://app.service.example/bl/list.do", REQUEST_NEW_LOG_LIST, false, 103, false);
            }
        });
        listView.setPullRefreshEnable(new IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh only closes the header while list requests are still pending.
                // Otherwise it resets the page and reloads.
                if (pendingRequestCount > 0) {
                    listView.stopRefresh(ClickFilter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd HH:mm"));
                } else {
                    // A refresh resets paging to page 1, empties the list and banners, and cancels
                    // pending auto-scroll runs before reloading; it then saves the refresh time.
                    pageIndex = 1;
                    shouldIncrementPage = true;
                    if (logAdapter != null) {
                        logAdapter.clearData();
                    }
                    if (bannerAdapter != null) {
                        bannerAdapter.clearData();
                        bannerIndex = 0;
                        handler.removeCallbacks(bannerAutoScrollTask);
                    }
                    // The load-more listener is installed again before requestLogList sends the
                    // new batch.
                    listView.setPullLoadEnable(new IXListViewLoadMore() {
                        @Override
                        public void onLoadMore() {
                            shouldIncrementPage = true;
                            request("http://app.service.example/bl/list.do", REQUEST_NEW_LOG_LIST, false, 103, false);
                        }
                    });
                    requestLogList();
                    listView.stopRefresh(ClickFilter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd HH:mm"));
                    Ex.Perference(context).putLong("config_pre_tag_log_new_list_refresh_time", System.currentTimeMillis());
                }
            }
        });
    }

    /**
     * Same refresh and paging rules as the new-log list, without banners, and with its own
     * refresh-time key.
     */
    private void setupHotListPull() {
        Long listRefreshFlag = Ex.Perference(context).getLong("config_pre_tag_log_hot_list_refresh_time");
        if (listRefreshFlag == 0) {
            listRefreshFlag = System.currentTimeMillis();
        }
        listView.setRefreshTime(ClickFilter.getInstance().formatTime(listRefreshFlag, "MM-dd HH:mm"));

        listView.setPullLoadEnable(new IXListViewLoadMore() {
            @Override
            public void onLoadMore() {
                shouldIncrementPage = true;
                request("http://app.service.example/bl/list.do", REQUEST_HOT_LOG_LIST, false, 103, false);
            }
        });
        listView.setPullRefreshEnable(new IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                if (pendingRequestCount > 0) {
                    listView.stopRefresh(ClickFilter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd HH:mm"));
                } else {
                    pageIndex = 1;
                    shouldIncrementPage = true;
                    if (logAdapter != null) {
                        logAdapter.clearData();
                    }
                    listView.setPullLoadEnable(new IXListViewLoadMore() {
                        @Override
                        public void onLoadMore() {
                            shouldIncrementPage = true;
                            request("http://app.service.example/bl/list.do", REQUEST_HOT_LOG_LIST, false, 103, false);
                        }
                    });
                    requestLogList();
                    listView.stopRefresh(ClickFilter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd HH:mm"));
                    Ex.Perference(context).putLong("config_pre_tag_log_hot_list_refresh_time", System.currentTimeMillis());
                }
            }
        });
    }

    private void setupRssHeader() {
        // Runs on every recommendation reply, but the flag lets it build the header and footer
        // only once. In this mode pull refresh is disabled and pull-to-load hidden, so paging goes
        // through the footer text, and items are spaced 10dp apart.
        if (!headerAdded) {
            headerAdded = true;

            View headerView = LayoutInflater.from(context).inflate(R.layout.item_fls_log_rss_top_listview, null);
            View footerView = LayoutInflater.from(context).inflate(R.layout.item_fls_log_rss_bottom_listview, null);
            loadMoreText = (TextView) footerView.findViewById(R.id.iflrbl_tv_page);
            loadMoreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shouldIncrementPage = true;
                    request("http://app.service.example/bl/concernLectureList.do", REQUEST_CONCERN_LOG_LIST, false, 103, false);
                }
            });

            listView.addHeaderView(headerView);
            listView.addFooterView(footerView);
            listView.disablePullRefreash();
            listView.hidePullLoad();
            listView.setDividerHeight(Ex.T().dip2px(context, 10.0F));
            layoutListContainer.setBackgroundColor(Ex.Android(context).getResources().getColor(R.color.kl_f2f2f2));
        }
    }

    /**
     * Called on every followed-list reply, so the listeners and refresh time are set again each
     * time. Its refresh clears logAdapter, which holds the followed lectures.
     */
    private void setupRssListPull() {
        Long listRefreshFlag = Ex.Perference(context).getLong("config_pre_tag_log_rss_list_refresh_time");
        if (listRefreshFlag == 0) {
            listRefreshFlag = System.currentTimeMillis();
        }
        listView.setRefreshTime(ClickFilter.getInstance().formatTime(listRefreshFlag, "MM-dd HH:mm"));
        listView.setPullLoadEnable(new IXListViewLoadMore() {
            @Override
            public void onLoadMore() {
                shouldIncrementPage = true;
                request("http://app.service.example/bl/concernLectureList.do", REQUEST_CONCERN_LOG_LIST, false, 103, false);
            }
        });
        listView.setPullRefreshEnable(new IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                if (pendingRequestCount > 0) {
                    listView.stopRefresh(ClickFilter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd HH:mm"));
                } else {
                    pageIndex = 1;
                    shouldIncrementPage = true;
                    if (logAdapter != null) {
                        logAdapter.clearData();
                    }
                    listView.setPullLoadEnable(new IXListViewLoadMore() {
                        @Override
                        public void onLoadMore() {
                            shouldIncrementPage = true;
                            request("http://app.service.example/bl/concernLectureList.do", REQUEST_CONCERN_LOG_LIST, false, 103, false);
                        }
                    });
                    requestLogList();
                    listView.stopRefresh(ClickFilter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd HH:mm"));
                    Ex.Perference(context).putLong("config_pre_tag_log_rss_list_refresh_time", System.currentTimeMillis());
                }
            }
        });
    }

    /**
     * Advances the banner one page per interval and wraps. With 3 banners, index 2 becomes -1 and
     * then 0. It reschedules only while there is more than one banner, and removing itself first
     * keeps a single pending run from each firing.
     */
    Runnable bannerAutoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (viewPager != null) {
                if (bannerCount > 1) {
                    if (bannerIndex == bannerCount - 1) {
                        bannerIndex = -1;
                    }
                    viewPager.setCurrentItem(++bannerIndex);
                    handler.removeCallbacks(this);
                    handler.postDelayed(this, AppConfig.BannerTiming.intervalMillis);
                }
            }
        }
    };

    private void showBanners(List banners, String picIp) {
        // Non-empty banners show the pager, and the indicator appears only for two or more. The
        // adapter is replaced, the index reset to 0 and auto-scroll started.
        if (banners != null && banners.size() != 0) {
            listEmpty = false;
            viewPager.setVisibility(View.VISIBLE);
            if (banners.size() > 1) {
                bannerIndicator.setVisibility(View.VISIBLE);
            } else {
                bannerIndicator.setVisibility(View.GONE);
            }
            bannerView.setVisibility(View.VISIBLE);
            bannerCount = banners.size();
            // Leaves a 10dp gap below the banner header.
            bannerView.setPadding(0, 0, 0, Ex.T().dip2px(context, 10.0F));
            bannerAdapter = new LBannerPagerAdapter(context, banners, picIp);
            viewPager.setAdapter(bannerAdapter);
            bannerIndicator.setViewPager(viewPager);
            bannerIndex = 0;
            startBannerAutoScroll();
        } else {
            // The banner and list replies pair up through listEmpty: the first empty one sets it,
            // and the second empty one shows the init panel. Example: an empty list reply sets
            // listEmpty, then empty banners find it true and show rlInitNot.
            if (listEmpty) {
                showStatusView(rlInitNot);
            }
            if (!listEmpty) {
                listEmpty = true;
            }
            viewPager.setVisibility(View.GONE);
            bannerIndicator.setVisibility(View.GONE);
            bannerView.setVisibility(View.GONE);
        }
    }

    /**
     * Handles a page of new logs. Null only ends the load-more state and an empty page calls
     * noMoreForShow; both join the listEmpty pairing with the banner reply.
     */
    private void showNewLogs(List lectureList, String picAction) {
        if (lectureList == null) {
            listView.stopLoadMore();
            if (!hasLoadedData && listEmpty) {
                showStatusView(rlInitNot);
            }
            if (!listEmpty) {
                listEmpty = true;
            }
        } else {
            if (lectureList.size() == 0) {
                listView.noMoreForShow();
                if (!hasLoadedData && listEmpty) {
                    showStatusView(rlInitNot);
                }
                if (!listEmpty) {
                    listEmpty = true;
                }
            } else {
                listEmpty = false;
                hasLoadedData = true;
                // The first non-empty page creates the adapter in mode 2. Later pages end the
                // footer state and are appended to the adapter.
                if (logAdapter == null || adapterNeedsRebuild) {
                    logAdapter = new LLogAdapter(activity, lectureList, picAction, 2);
                    listView.setAdapter(logAdapter);
                    adapterNeedsRebuild = false;
                } else {
                    // When the footer reports state 3, noMoreForShow is called in place of
                    // stopLoadMore.
                    if (listView.getFootView().getState() == 3) {
                        listView.noMoreForShow();
                    } else {
                        listView.stopLoadMore();
                    }
                    logAdapter.addData(lectureList);
                    logAdapter.notifyDataSetChanged();
                }
                if (shouldIncrementPage) {
                    pageIndex++;
                    shouldIncrementPage = false;
                }
            }
        }
    }

    /**
     * Same flow as showNewLogs with adapter mode 0. Hot logs have no second request to pair with,
     * so an empty first reply shows the init panel at once.
     */
    private void showHotLogs(List lectureList, String picAction) {
        if (lectureList == null) {
            listView.stopLoadMore();
            if (!hasLoadedData) {
                showStatusView(rlInitNot);
            }
        } else {
            if (lectureList.size() == 0) {
                listView.noMoreForShow();
                if (!hasLoadedData) {
                    showStatusView(rlInitNot);
                }
            } else {
                hasLoadedData = true;
                if (logAdapter == null || adapterNeedsRebuild) {
                    logAdapter = new LLogAdapter(activity, lectureList, picAction, 0);
                    listView.setAdapter(logAdapter);
                    adapterNeedsRebuild = false;
                } else {
                    if (listView.getFootView().getState() == 3) {
                        listView.noMoreForShow();
                    } else {
                        listView.stopLoadMore();
                    }
                    logAdapter.addData(lectureList);
                    logAdapter.notifyDataSetChanged();
                }
                if (shouldIncrementPage) {
                    pageIndex++;
                    shouldIncrementPage = false;
                }
            }
        }
    }

    /**
     * Recommendations page through the footer text. A null reply re-enables it for another try,
     * while an empty reply disables it and shows the "no more" text.
     */
    private void showRecommendLogs(List recommend, String picAction) {
        if (recommend == null) {
            loadMoreText.setText(R.string.layout_order_load_more);
            loadMoreText.setEnabled(true);
            if (!hasLoadedData) {
                showStatusView(rlInitNot);
            }
        } else {
            if (recommend.size() == 0) {
                loadMoreText.setText(R.string.layout_not_load_more);
                loadMoreText.setEnabled(false);
                if (!hasLoadedData) {
                    showStatusView(rlInitNot);
                }
            } else {
                hasLoadedData = true;
                // Recommendations get their own adapter, with this fragment as its attention-click
                // listener so the follow buttons reach onClick.
                if (rssAdapter == null || adapterNeedsRebuild) {
                    rssAdapter = new LLogRSSAdapter(activity, recommend, picAction);
                    rssAdapter.setOnAttentionClickListener(this);
                    listView.setAdapter(rssAdapter);
                    adapterNeedsRebuild = false;
                } else {
                    if (listView.getFootView().getState() == 3) {
                        listView.noMoreForShow();
                    } else {
                        listView.stopLoadMore();
                    }
                    rssAdapter.addData(recommend);
                    rssAdapter.notifyDataSetChanged();
                }
                if (shouldIncrementPage) {
                    pageIndex++;
                    shouldIncrementPage = false;
                }
            }
        }
    }

    /**
     * Followed lectures go into logAdapter in mode 0, like hot logs, and follow the same null,
     * empty and append rules.
     */
    private void showConcernLogs(List lectureList, String picAction) {
        if (lectureList == null) {
            listView.stopLoadMore();
            if (!hasLoadedData) {
                showStatusView(rlInitNot);
            }
        } else {
            if (lectureList.size() == 0) {
                listView.noMoreForShow();
                if (!hasLoadedData) {
                    showStatusView(rlInitNot);
                }
            } else {
                hasLoadedData = true;
                if (logAdapter == null || adapterNeedsRebuild) {
                    logAdapter = new LLogAdapter(activity, lectureList, picAction, 0);
                    listView.setAdapter(logAdapter);
                    adapterNeedsRebuild = false;
                } else {
                    if (listView.getFootView().getState() == 3) {
                        listView.noMoreForShow();
                    } else {
                        listView.stopLoadMore();
                    }
                    logAdapter.addData(lectureList);
                    logAdapter.notifyDataSetChanged();
                }
                if (shouldIncrementPage) {
                    pageIndex++;
                    shouldIncrementPage = false;
                }
            }
        }
    }

    /**
     * Each call posts one more delayed run without removing earlier ones; the new-log refresh
     * listener removes pending runs before reloading.
     */
    private void startBannerAutoScroll() {
        handler.postDelayed(bannerAutoScrollTask, AppConfig.BannerTiming.intervalMillis);
    }

    /**
     * Jumps to the first row, headers included, and does nothing while the list has no rows.
     */
    public void scrollToTop() {
        u_2.c(TAG, " fullScroll = 0");
        if (listView != null) {
            if (listView.getCount() > 0) {
                listView.setSelection(0);
            }
        }
    }

    /**
     * Number of list and banner requests sent by requestLogList and not yet answered. The refresh
     * listeners reload only when it is zero.
     */
    int pendingRequestCount;

    /**
     * Shows the status layer with exactly one panel visible; a later successful reply hides the
     * layer in onSuccess.
     */
    private void showStatusView(RelativeLayout which) {
        layoutRefresh.setVisibility(View.VISIBLE);
        rlFindNot.setVisibility(View.GONE);
        rlInitNot.setVisibility(View.GONE);
        rlWifiNot.setVisibility(View.GONE);
        rlLoading.setVisibility(View.GONE);
        rlLoadNot.setVisibility(View.GONE);
        which.setVisibility(View.VISIBLE);
    }
}
