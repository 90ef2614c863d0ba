/*
 * Shows one of three paged lists of log entries in a pull-to-refresh XListView: a newest list with
 * a banner carousel, a hot list, or a followed list, chosen by the TYPE_ value in the fragment
 * arguments. Loading is driven by request codes: unregisterReceivers and the list's refresh and
 * load-more listeners call requestData with a REQUEST_ code, onStart builds the query parameters
 * for that code, and onSuccess or onError routes the reply by the same code to a show method or to
 * a status layout. Paging state is shared through pageIndex and pageAdvance: every list request
 * reads pageIndex, and only a non-empty page received while pageAdvance is set moves it forward.
 * Follow and unfollow taps and AttentionEvent posts update rows already shown without reloading
 * the list.
 */
package com.dalbero.app.ui.log;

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

import com.dalbero.app.R;
import com.dalbero.app.event.AttentionEvent;
import com.dalbero.app.adapter.LBannerPagerAdapter;
import com.dalbero.app.adapter.LLogAdapter;
import com.dalbero.app.adapter.LLogRSSAdapter;
import com.dalbero.app.core.AppConstants;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetBannerLog;
import com.dalbero.app.net.entry.NetLogDetail;
import com.dalbero.app.net.entry.NetLogList;
import com.dalbero.app.net.entry.NetLogRSS;
import com.dalbero.app.net.entry.NetLogRSSList;
import com.dalbero.app.net.entry.Result;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.ActivityUtils;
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
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentLogSub extends KLBaseFragment implements
        View.OnClickListener, ExNetIble, ExReceiverIble {

    public static final String TAG4 = FragmentLogSub.class.getSimpleName();

    /**
     * Request codes passed to requestData and handed back to onStart, onSuccess and onError, so
     * each callback can tell which request it is serving; the values must stay distinct.
     */
    private static final int REQUEST_NEW_LIST = 0;
    private static final int REQUEST_HOT_LIST = 1;
    private static final int REQUEST_CONCERN_LIST = 2;
    private static final int REQUEST_BANNER = 3;
    private static final int REQUEST_ATTENTION_ADD = 4;
    private static final int REQUEST_LOG_DETAIL = 5;
    private static final int REQUEST_DETAIL_2 = 6;
    private static final int REQUEST_ATTENTION_CANCEL = 7;

    /**
     * List kinds read from BUNDLE_TYPE; bindViews, unregisterReceivers and onError branch on them,
     * and an unknown value sets up no list and sends no request.
     */
    public static final int TYPE_NEW = 10;
    public static final int TYPE_HOT = 11;
    public static final int TYPE_CONCERN = 12;

    /**
     * Argument keys are prefixed with the class simple name, so they cannot collide with keys of
     * the same suffix used by other classes.
     */
    public static final String BUNDLE_TYPE = TAG4 + "bundle_type";
    public static final String BUNDLE_LOG_ID = TAG4 + "bundle_log_id";
    public static final String BUNDLE_LOG_INSERT_ID = TAG4 + "bundle_log_insert_id";

    @ViewInject(R.id.pub_ll_refresh)
    private LinearLayout refreshLayout;
    @ViewInject(R.id.pub_ll_xlistview)
    private LinearLayout listContainer;
    @ViewInject(R.id.pub_xlv_content)
    XListView listView;
    @ViewInject(R.id.pub_rl_loading)
    private RelativeLayout loadingLayout;
    @ViewInject(R.id.pub_rl_load_not)
    private RelativeLayout loadFailLayout;
    @ViewInject(R.id.pub_rl_wifi_not)
    private RelativeLayout wifiErrorLayout;
    @ViewInject(R.id.pub_rl_find_not)
    private RelativeLayout notFoundLayout;
    @ViewInject(R.id.pub_rl_init_not)
    private RelativeLayout initEmptyLayout;
    @ViewInject(R.id.pub_tv_load_not)
    private TextView loadFailText;
    @ViewInject(R.id.pub_tv_wifi_not)
    private TextView wifiErrorText;
    @ViewInject(R.id.pub_tv_find_not)
    private TextView notFoundText;
    @ViewInject(R.id.pub_tv_init_not)
    private TextView initEmptyText;

    private View bannerView;
    ViewPager bannerPager;
    private CirclePageIndicator bannerIndicator;

    /**
     * Remembered on a follow tap so that the reply handler in onSuccess can change that row's
     * drawable and flag tag once the server confirms.
     */
    private TextView attentionButton;
    private TextView rssPageText;

    LLogAdapter logAdapter;
    private LLogRSSAdapter rssAdapter;
    LBannerPagerAdapter bannerAdapter;

    /**
     * Becomes true on the first non-empty page; once set, empty replies and errors no longer
     * replace the list with a status layout.
     */
    private boolean hasLoadedData;

    /**
     * Incremented by each list or banner reply. For the newest type it goes back to 0 after the
     * second reply (list plus banner), and for hot and followed it goes back to 0 after every
     * reply. onError also clears it. The refresh listeners only reload while it is at most 1.
     */
    int loadCount;
    /**
     * Page number sent with every list request; it starts at 1 and refresh puts it back to 1.
     * Example: the first hot page arrives with pageAdvance set, so pageIndex becomes 2 and the
     * next load-more asks for page 2.
     */
    int pageIndex = 1;
    /**
     * Set before each list request and cleared once a non-empty page has advanced pageIndex. This
     * way one reply advances the page by one, and null or empty replies leave it unchanged.
     */
    boolean pageAdvance;

    /**
     * When true, the next non-empty page builds and installs a fresh adapter instead of merging
     * into the current one.
     */
    private boolean needNewAdapter;
    /**
     * Shared guard for initBanner and initRssHeader, so the banner header or the followed-list
     * header and footer are added to the list at most once.
     */
    private boolean bannerAdded;
    /**
     * Used by the newest list, which gets two replies. The first empty reply (banner or list) only
     * sets this flag, and the second empty reply shows the empty layout. Any non-empty reply
     * clears it.
     */
    private boolean emptyShown;
    /**
     * Sent with the followed-list request and then overwritten from the server's hasConcern field.
     * A value of 0 switches to recommended authors, and 1 switches to the paged lectures of
     * followed authors.
     */
    private boolean hasConcern;
    /**
     * Read from the arguments in recordResumePoint, defaulting to TYPE_HOT when the key is absent.
     */
    private int listType;

    /**
     * Uid of the author last tapped; onStart sends it with the follow or unfollow request, and the
     * reply handler passes it to the RSS adapter.
     */
    private String attentionUid;
    /**
     * Id sent by onStart for the two detail request codes.
     */
    private String logId;

    @Override
    protected int recordCreatePoint() {
        return R.layout.public_xlistview_refresh;
    }

    /**
     * Registers this fragment as both the network and the receiver callback, then reads the list
     * type that bindViews and the request methods depend on.
     */
    @Override
    protected void recordResumePoint() {
        setIbles(this, this);
        listType = getArguments().getInt(BUNDLE_TYPE, TYPE_HOT);
    }

    @Override
    protected void bindViews(View ve) {
        // The newest and hot types set up their header and listeners here. The followed type gets
        // its header or refresh setup only when its first reply says whether the user follows
        // anyone.
        if (listType == TYPE_NEW) {
            initBanner(true);
            listView.setBackgroundColor(Ex.Android(context2).resources().getColor(R.color.white));
        }
        if (listType == TYPE_HOT) {
            initHotList();
            listView.setBackgroundColor(Ex.Android(context2).resources().getColor(R.color.white));
        }
        // All four status texts act as retry or exit buttons through onClick.
        notFoundText.setOnClickListener(this);
        wifiErrorText.setOnClickListener(this);
        initEmptyText.setOnClickListener(this);
        loadFailText.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        loadData();
    }

    /**
     * Starts a load from page state reset for a first or retry request. hasConcern goes back to
     * true and pageAdvance is set so that the first non-empty page advances pageIndex. The
     * requests are sent by unregisterReceivers.
     */
    void loadData() {
        hasConcern = true;
        pageAdvance = true;
        unregisterReceivers();
    }

    @Override
    protected String getPageName() {
        return TAG4;
    }

    @Override
    protected String[] getReceiverActions() {
        return new String[] {

        };
    }

    @Override
    protected void handleCustomMessage(int w, Message msg) {
        Bundle bld = (Bundle) msg.obj;
    }

    /**
     * Uses reflection to set the support Fragment's private mChildFragmentManager field to null
     * before the superclass detach runs. If that field is absent or cannot be set, detaching fails
     * with a RuntimeException that wraps the reflection error.
     */
    @Override
    public void onDetach() {
        try {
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
        // Taps that come too quickly after the last one only show a toast and do nothing else.
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(activity, R.string.content_tip_is_fast);
        } else {
            ActivityUtils.hideSoftInput(activity);
            switch (v.getId()) {
                // A tap on the title scrolls the list back to its first row through
                // registerReceivers.
                case R.id.pub_tv_title:
                    registerReceivers();
                    break;

                case R.id.ifrl_tv_attention_add:
                    // Logged-out users are sent to login tagged with this page name, and no
                    // request is made.
                    if (KLApplication.isLoggedIn()) {
                        attentionButton = (TextView) v;
                        // Each follow button carries its row's NetLogRSS as the plain tag and a
                        // "0" or "1" flag under content_user_attention_flag; "0" sends a follow
                        // request, and any other value sends an unfollow request.
                        NetLogRSS netLog = (NetLogRSS) v.getTag();
                        if (netLog != null) {
                            attentionUid = netLog.uid;
                            String attnType = v.getTag(R.id.content_user_attention_flag).toString();
                            if (attnType.equals("0")) {
                                requestData(
                                        "http://app.service.example/concern/add.do",
                                        REQUEST_ATTENTION_ADD, false, CODE_GET,
                                        false);
                            } else {
                                requestData(
                                        "http://app.service.example/concern/delete.do",
                                        REQUEST_ATTENTION_CANCEL, false, CODE_GET,
                                        false);
                            }

                        }
                    } else {
                        KLApplication.startLogin(activity, TAG4);
                    }
                    break;

                // The not-found text closes the hosting activity. The other three status texts
                // retry the whole load.
                case R.id.pub_tv_find_not:
                    activity.finish();
                    break;
                case R.id.pub_tv_load_not:
                case R.id.pub_tv_wifi_not:
                case R.id.pub_tv_init_not:
                    loadData();
                    break;
            }
        }
    }

    /**
     * Builds the query parameters for a request code. The newest and hot lists share one builder
     * that differs only in its last argument (1 or 2), and the two detail codes share an id
     * builder. Any other code returns null.
     */
    @Override
    public Map<String, String> onStart(int what) {
        Map<String, String> dl = null;
        switch (what) {
            case REQUEST_NEW_LIST:
                dl = MgrNet.getLogNet().buildOrderedPageParams(context2, pageIndex, 1);
                break;

            case REQUEST_HOT_LIST:
                dl = MgrNet.getLogNet().buildOrderedPageParams(context2, pageIndex, 2);
                break;

            case REQUEST_CONCERN_LIST:
                dl = MgrNet.getLogNet().buildSubscribedPageParams(context2, pageIndex, hasConcern);
                break;

            case REQUEST_BANNER:
                dl = MgrNet.getLogNet().buildChannelParams(context2);
                break;

            case REQUEST_ATTENTION_ADD:
                dl = MgrNet.getUserNet().buildConcernParams(context2, attentionUid);
                break;

            case REQUEST_LOG_DETAIL:
            case REQUEST_DETAIL_2:
                dl = MgrNet.getKLAppNet().buildIdParams(context2, logId);
                break;

            case REQUEST_ATTENTION_CANCEL:
                dl = MgrNet.getUserNet().buildConcernCheckParams(context2, attentionUid);
                break;
        }
        return dl;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean isCache) {
        // Before any parsing, list and banner replies update loadCount: the newest type resets it
        // when both of its replies have arrived, and the other types reset it on each reply.
        LogUtils.debug(TAG4, " ====> result:{" + result + "}/what:{" + what + "}");
        switch (what) {
            case REQUEST_NEW_LIST:
            case REQUEST_BANNER:
                loadCount += 1;
                if (loadCount == 2) {
                    loadCount = 0;
                }
                break;

            case REQUEST_HOT_LIST:
                loadCount += 1;
                if (loadCount == 1) {
                    loadCount = 0;
                }
                break;

            case REQUEST_CONCERN_LIST:
                loadCount += 1;
                if (loadCount == 1) {
                    loadCount = 0;
                }
                break;
        }

        // An empty body only shows a toast, so the status layouts and the list stay as they were.
        if (Ex.String().isEmpty(result)) {
            ToastUtils.show(activity, R.string.content_tip_request_result_empty);
        } else {
            // The reply envelope is parsed first, and only status 0 counts as success. Its data
            // field is then turned back into JSON with Gson and parsed again as the type that
            // matches the request code.
            Result net = Ex.T().getString2Cls(result, Result.class);
            if (net != null && net.status == 0) {
                // On success the status overlay container is hidden, so the list underneath
                // becomes visible.
                refreshLayout.setVisibility(View.GONE);
                switch (what) {

                    case REQUEST_NEW_LIST:
                        NetLogList netLog = Ex.T().getString2Cls(new Gson().toJson(net.data), NetLogList.class);
                        if (netLog != null) {
                            showNewLogs(netLog.lectureList, netLog.picIp);
                        }
                        break;

                    case REQUEST_HOT_LIST:
                        NetLogList netLogH = Ex.T().getString2Cls(new Gson().toJson(net.data), NetLogList.class);
                        if (netLogH != null) {
                            showLogs(netLogH.lectureList, netLogH.picIp);
                        }
                        break;

                    case REQUEST_CONCERN_LIST:
                        NetLogRSSList netLogRss = Ex.T().getString2Cls(
                                new Gson().toJson(net.data), NetLogRSSList.class);
                        if (netLogRss != null) {
                            // The server flag picks the layout. With 0, a header and footer are
                            // added and recommended authors are shown through the RSS adapter.
                            // With 1, pull-to-refresh is enabled and lectures are shown through
                            // the log adapter.
                            if (netLogRss.hasConcern == 0) {
                                hasConcern = false;
                                initRssHeader();
                                showRssLogs(netLogRss.recommend, netLogRss.picIp);
                            }
                            if (netLogRss.hasConcern == 1) {
                                hasConcern = true;
                                initRssList();
                                showMoreLogs(netLogRss.lectures, netLogRss.picIp);
                            }
                        }
                        break;

                    case REQUEST_BANNER:
                        NetBannerLog bannerLog = Ex.T().getString2Cls(new Gson().toJson(net.data),
                                NetBannerLog.class);
                        if (bannerLog != null) {
                            showBanner(bannerLog.banners, bannerLog.picIp);
                        }
                        break;

                    // After the server confirms, the tapped button and its flag tag are switched,
                    // so the next tap on it sends the opposite request; the adapter also records
                    // the change for that uid.
                    case REQUEST_ATTENTION_ADD:
                        ToastUtils.show(activity, R.string.content_tip_attention_success);
                        attentionButton.setBackgroundResource(R.drawable.btn_myattent_attented);
                        attentionButton.setTag(R.id.content_user_attention_flag, "1");
                        rssAdapter.addAttention(attentionUid);
                        break;

                    case REQUEST_ATTENTION_CANCEL:
                        ToastUtils.show(activity, R.string.content_tip_attention_cannel_success);
                        attentionButton.setBackgroundResource(R.drawable.btn_classroom_unattention);
                        attentionButton.setTag(R.id.content_user_attention_flag, "0");
                        rssAdapter.removeAttention(attentionUid);
                        break;

                    // A detail reply updates the matching entry in whichever adapters exist and
                    // redraws them, without changing the page position.
                    case REQUEST_LOG_DETAIL:
                        NetLogDetail log = Ex.T().getString2Cls(new Gson().toJson(net.data), NetLogDetail.class);
                        if (log != null) {
                            if (logAdapter != null) {
                                logAdapter.updateItem(log.lecture);
                                logAdapter.notifyDataSetChanged();
                            }
                            if (rssAdapter != null) {
                                rssAdapter.updateQuestion(log.lecture);
                                rssAdapter.notifyDataSetChanged();
                            }
                        }
                        break;

                }
            } else {
                // A null envelope is only logged. A non-zero status also shows the server's
                // message. Either way, list and banner requests then show the load-failure layout.
                if (net == null) {
                    LogUtils.debug(TAG4, " ====> 操作失败：net == null");
                } else {
                    LogUtils.debug(TAG4, " ====> 操作失败：status:{" + net.status + "}/message:{"
                            + net.message + "}");
                    ToastUtils.show(activity, net.message);
                }

                switch (what) {
                    case REQUEST_NEW_LIST:
                    case REQUEST_HOT_LIST:
                    case REQUEST_CONCERN_LIST:
                    case REQUEST_BANNER:
                        showStatusLayout(loadFailLayout);
                        break;
                }
            }
        }
    }

    @Override
    public void onSuccess(int what, InputStream resultStream, HashMap<String, String> respHeader, boolean isCache) {

    }

    /**
     * Before any data has loaded, error code 600 shows the network error layout, but only if no
     * adapter exists for the current type. Other codes show the load-failure layout. After data
     * has loaded, the list is kept and only a toast appears. The footer spinner is stopped either
     * way.
     */
    @Override
    public void onError(int what, int error, String message) {
        if (!hasLoadedData) {
            if (error == 600) {
                if ((listType == TYPE_HOT || listType == TYPE_NEW) && logAdapter == null) {
                    showStatusLayout(wifiErrorLayout);
                }
                if (listType == TYPE_CONCERN && rssAdapter == null) {
                    showStatusLayout(wifiErrorLayout);
                }
            } else {
                showStatusLayout(loadFailLayout);
            }
        }
        if (listView != null) {
            listView.stopLoadMore();
        }
        LogUtils.debug(TAG4, "=e{" + error + "}/mesaage{" + message + "}/what{" + what + "}");
        ToastUtils.show(activity, R.string.content_tip_net_error);
        // Resetting the counter lets the next pull-to-refresh reload again after a failed request.
        loadCount = 0;
    }

    @Override
    public void onReceiver(Intent intent) {
        String action = intent.getAction();

        Bundle bundle = intent.getExtras();
    }

    /**
     * Sends the initial requests for the current list type. The newest type fires two requests,
     * list and banner, and that pair is what the loadCount check and the emptyShown handshake
     * count on.
     */
    final void unregisterReceivers() {
        if (listType == TYPE_NEW) {
            requestData("http://app.service.example/bl/list.do", REQUEST_NEW_LIST, false, CODE_GET, false);
            requestData("http://app.service.example/bl/banners.do", REQUEST_BANNER, false, CODE_GET, false);
        }
        if (listType == TYPE_HOT) {
            requestData("http://app.service.example/bl/list.do", REQUEST_HOT_LIST, false, CODE_GET, false);
        }
        if (listType == TYPE_CONCERN) {
            requestData("http://app.service.example/bl/concernLectureList.do", REQUEST_CONCERN_LIST, false, CODE_GET, false);
        }
    }

    /**
     * Sets up the newest list. The banner header is added only once, guarded by bannerAdded, and
     * stays hidden until showBanner receives banners. The refresh time label and the load-more and
     * pull-refresh listeners are installed on every call.
     */
    private void initBanner(boolean isNew) {
        if (isNew) {
            if (bannerAdded) return;
            bannerAdded = true;
            bannerView = LayoutInflater.from(context2).inflate(R.layout.item_banner_viewpager, null);
            bannerPager = Ex.Android(context2).getViewHolder(bannerView, R.id.ibv_vp_pager);
            bannerIndicator = Ex.Android(context2).getViewHolder(bannerView, R.id.ibv_cpi_indicator);

            ViewGroup.LayoutParams layoutParams = bannerPager.getLayoutParams();
            // The banner height keeps a 630:200 ratio to the screen width. Multiplying before
            // dividing keeps integer precision: a 1080 px width gives 216000 / 630 = 342 px.
            layoutParams.height = Ex.Device(activity).getResolutionWidth() * 200 / 630;
            bannerPager.setLayoutParams(layoutParams);

            bannerIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageSelected(int arg0) {
                    // Keeps the auto-scroll runnable's index in step with the page the user swiped
                    // to, so auto-scroll continues from that page.
                    bannerIndex = arg0;
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            });
            listView.addHeaderView(bannerView);
            // Clearing the adapter after addHeaderView lets the header attach before any data
            // adapter is set.
            listView.setAdapter(null);
            bannerView.setVisibility(View.GONE);
        }

        // The refresh time is stored in preferences as milliseconds. A stored 0, meaning no
        // refresh yet, shows the current time in the label instead of the 1970 epoch.
        Long refreshTime = Ex.Perference(context2).getLong("config_pre_tag_log_new_list_refresh_time");

        if (refreshTime == 0) {
            refreshTime = System.currentTimeMillis();
        }

        listView.setRefreshTime(TimeFormatter.getInstance().formatTime(refreshTime, "MM-dd HH:mm"));

        listView.setPullLoadEnable(new IXListViewLoadMore() {

            @Override
            public void onLoadMore() {
                pageAdvance = true;
                requestData("http://app.service.example/bl/list.do", REQUEST_NEW_LIST, false, CODE_GET, false);
            }
        });

        // Refresh goes back to page 1, clears the entries and banners, stops the pending
        // auto-scroll, reinstalls load-more, and resends both requests. It then ends the spinner
        // with the current time and saves that time for the next label.
        listView.setPullRefreshEnable(new IXListViewRefreshListener() {

            @Override
            public void onRefresh() {
                if (loadCount > 1) {
                    listView.stopRefresh(TimeFormatter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd HH:mm"));
                } else {
                    pageIndex = 1;
                    pageAdvance = true;

                    if (logAdapter != null) {
                        logAdapter.clear();
                    }
                    if (bannerAdapter != null) {
                        bannerAdapter.clearAll();
                        bannerIndex = 0;
                        handler.removeCallbacks(bannerAutoScroll);
                    }

                    listView.setPullLoadEnable(new IXListViewLoadMore() {

                        @Override
                        public void onLoadMore() {
                            pageAdvance = true;
                            requestData("http://app.service.example/bl/list.do", REQUEST_NEW_LIST,
                                    false, CODE_GET, false);
                        }
                    });

                    unregisterReceivers();

                    listView.stopRefresh(TimeFormatter.getInstance().formatTime(System.currentTimeMillis(),
                            "MM-dd HH:mm"));

                    Ex.Perference(context2).putLong(
                            "config_pre_tag_log_new_list_refresh_time",
                            System.currentTimeMillis());
                }
            }
        });
    }

    /**
     * Same refresh and load-more setup as the newest list, but it sends hot-list requests and has
     * no banner to clear; its refresh time is saved under a separate preference key.
     */
    private void initHotList() {
        Long refreshTime = Ex.Perference(context2).getLong(
                "config_pre_tag_log_hot_list_refresh_time");

        if (refreshTime == 0) {
            refreshTime = System.currentTimeMillis();
        }

        listView.setRefreshTime(TimeFormatter.getInstance().formatTime(refreshTime, "MM-dd HH:mm"));

        listView.setPullLoadEnable(new IXListViewLoadMore() {

            @Override
            public void onLoadMore() {
                pageAdvance = true;
                requestData("http://app.service.example/bl/list.do", REQUEST_HOT_LIST, false, CODE_GET, false);
            }
        });

        listView.setPullRefreshEnable(new IXListViewRefreshListener() {

            @Override
            public void onRefresh() {
                if (loadCount > 1) {
                    listView.stopRefresh(TimeFormatter.getInstance().formatTime(System.currentTimeMillis(),
                            "MM-dd HH:mm"));
                } else {
                    pageIndex = 1;
                    pageAdvance = true;

                    if (logAdapter != null) {
                        logAdapter.clear();
                    }

                    listView.setPullLoadEnable(new IXListViewLoadMore() {

                        @Override
                        public void onLoadMore() {
                            pageAdvance = true;
                            requestData("http://app.service.example/bl/list.do", REQUEST_HOT_LIST,
                                    false, CODE_GET, false);
                        }
                    });

                    unregisterReceivers();

                    listView.stopRefresh(TimeFormatter.getInstance().formatTime(System.currentTimeMillis(),
                            "MM-dd HH:mm"));

                    Ex.Perference(context2).putLong(
                            "config_pre_tag_log_hot_list_refresh_time",
                            System.currentTimeMillis());
                }
            }
        });
    }

    /**
     * Used when the user follows no one. A top header and a bottom footer are added once, and the
     * footer text acts as the button for the next page. Pull-to-refresh and the pull-load footer
     * are turned off, and rows are spaced 10 dp apart on a grey background.
     */
    private void initRssHeader() {
        if (bannerAdded)
            return;

        bannerAdded = true;

        View listTop = LayoutInflater.from(context2).inflate(
                R.layout.item_fls_log_rss_top_listview, null);
        View listBottom = LayoutInflater.from(context2).inflate(
                R.layout.item_fls_log_rss_bottom_listview, null);


        rssPageText = (TextView) listBottom.findViewById(R.id.iflrbl_tv_page);

        rssPageText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pageAdvance = true;
                requestData("http://app.service.example/bl/concernLectureList.do", REQUEST_CONCERN_LIST,
                        false, CODE_GET, false);
            }
        });

        listView.addHeaderView(listTop);
        listView.addFooterView(listBottom);
        listView.disablePullRefreash();
        listView.hidePullLoad();

        listView.setDividerHeight(Ex.T().getDip2Px(context2, 10.0F));
        listContainer.setBackgroundColor(Ex.Android(context2).resources().getColor(R.color.kl_f2f2f2));
    }

    /**
     * Used when the user follows authors. It installs followed-list refresh and load-more
     * listeners, with the refresh time stored under the key for this list. Its refresh clears only
     * the log adapter before resending the followed-list request.
     */
    private void initRssList() {
        Long refreshTime = Ex.Perference(context2).getLong(
                "config_pre_tag_log_rss_list_refresh_time");

        if (refreshTime == 0) {
            refreshTime = System.currentTimeMillis();
        }

        listView.setRefreshTime(TimeFormatter.getInstance().formatTime(refreshTime, "MM-dd HH:mm"));

        listView.setPullLoadEnable(new IXListViewLoadMore() {

            @Override
            public void onLoadMore() {
                pageAdvance = true;
                requestData("http://app.service.example/bl/concernLectureList.do", REQUEST_CONCERN_LIST,
                        false, CODE_GET, false);
            }
        });

        listView.setPullRefreshEnable(new IXListViewRefreshListener() {

            @Override
            public void onRefresh() {
                if (loadCount > 1) {
                    listView.stopRefresh(TimeFormatter.getInstance().formatTime(System.currentTimeMillis(),
                            "MM-dd HH:mm"));
                } else {
                    pageIndex = 1;
                    pageAdvance = true;

                    if (logAdapter != null) {
                        logAdapter.clear();
                    }

                    listView.setPullLoadEnable(new IXListViewLoadMore() {

                        @Override
                        public void onLoadMore() {
                            pageAdvance = true;
                            requestData("http://app.service.example/bl/concernLectureList.do", REQUEST_CONCERN_LIST,
                                    false, CODE_GET, false);
                        }
                    });

                    unregisterReceivers();

                    listView.stopRefresh(TimeFormatter.getInstance().formatTime(System.currentTimeMillis(),
                            "MM-dd HH:mm"));

                    Ex.Perference(context2).putLong(
                            "config_pre_tag_log_rss_list_refresh_time",
                            System.currentTimeMillis());
                }
            }
        });

    }

    /**
     * If there are no banners, the whole header is hidden, and the empty layout appears only if
     * the list reply was also empty. Otherwise the carousel is rebuilt with a new adapter, the
     * page dots are shown only for two or more banners, and auto-scroll restarts from index 0.
     */
    private void showBanner(List banenrsList, String picIp) {
        if (banenrsList == null || banenrsList.size() == 0) {
            if (emptyShown) showStatusLayout(initEmptyLayout);
            if (!emptyShown) emptyShown = true;
            bannerPager.setVisibility(View.GONE);
            bannerIndicator.setVisibility(View.GONE);
            bannerView.setVisibility(View.GONE);
        } else {
            emptyShown = false;
            bannerPager.setVisibility(View.VISIBLE);

            if (banenrsList.size() > 1) {
                bannerIndicator.setVisibility(View.VISIBLE);
            } else {
                bannerIndicator.setVisibility(View.GONE);
            }
            bannerView.setVisibility(View.VISIBLE);
            bannerCount = banenrsList.size();
            bannerView.setPadding(0, 0, 0, Ex.T().getDip2Px(context2, 10.0F));
            bannerAdapter = new LBannerPagerAdapter(context2, banenrsList, picIp);
            bannerPager.setAdapter(bannerAdapter);
            bannerIndicator.setViewPager(bannerPager);
            bannerIndex = 0;
            startBannerAutoScroll();
        }
    }

    /**
     * Handles a newest page. A null list only stops the footer spinner, while an empty list marks
     * the footer as having no more items. In either case the empty layout appears only before any
     * data has loaded, and only when the banner reply was empty too. A non-empty page either
     * creates the adapter or merges into it, and then advances pageIndex once.
     */
    private void showNewLogs(List logList, String picIp) {
        if (logList == null) {
            listView.stopLoadMore();
            if (!hasLoadedData && emptyShown) showStatusLayout(initEmptyLayout);
            if (!emptyShown) emptyShown = true;
        } else if (logList.size() == 0) {
            listView.noMoreForShow();
            if (!hasLoadedData && emptyShown) showStatusLayout(initEmptyLayout);
            if (!emptyShown) emptyShown = true;
        } else {
            emptyShown = false;
            hasLoadedData = true;
            if (logAdapter == null || needNewAdapter) {
                logAdapter = new LLogAdapter(activity, logList, picIp, 2);
                listView.setAdapter(logAdapter);
                needNewAdapter = false;
            } else {
                // A footer already in the no-more state is kept that way; otherwise the load-more
                // spinner is stopped before the new rows are merged.
                if (listView.getFootView().getState() == XListViewFooter.STATE_NOMORE) {
                    listView.noMoreForShow();
                } else {
                    listView.stopLoadMore();
                }
                logAdapter.mergeList(logList);
                logAdapter.notifyDataSetChanged();
            }

            if (pageAdvance) {
                pageIndex++;
                pageAdvance = false;
            }
        }
    }

    /**
     * Same paging rules as showNewLogs, but for the hot list. An empty or null first reply shows
     * the empty layout at once, because no banner reply is involved.
     */
    private void showLogs(List logList, String picIp) {
        if (logList == null) {
            listView.stopLoadMore();
            if (!hasLoadedData) showStatusLayout(initEmptyLayout);
        } else if (logList.size() == 0) {
            listView.noMoreForShow();
            if (!hasLoadedData) showStatusLayout(initEmptyLayout);
        } else {
            hasLoadedData = true;
            if (logAdapter == null || needNewAdapter) {
                logAdapter = new LLogAdapter(activity, logList, picIp, 0);
                listView.setAdapter(logAdapter);
                needNewAdapter = false;
            } else {
                if (listView.getFootView().getState() == XListViewFooter.STATE_NOMORE) {
                    listView.noMoreForShow();
                } else {
                    listView.stopLoadMore();
                }
                logAdapter.mergeList(logList);
                logAdapter.notifyDataSetChanged();
            }

            if (pageAdvance) {
                pageIndex++;
                pageAdvance = false;
            }
        }
    }

    /**
     * Recommendation paging driven by the footer text. A null reply turns it back into an enabled
     * load-more button so the user can retry. An empty reply disables it with a no-more label.
     * Rows are added through the RSS adapter, and follow buttons inside them call back into
     * onClick.
     */
    private void showRssLogs(List rssLogList, String picIp) {
        if (rssLogList == null) {
            rssPageText.setText(R.string.layout_order_load_more);
            rssPageText.setEnabled(true);
            if (!hasLoadedData) showStatusLayout(initEmptyLayout);
        } else if (rssLogList.size() == 0) {
            rssPageText.setText(R.string.layout_not_load_more);
            rssPageText.setEnabled(false);
            if (!hasLoadedData) showStatusLayout(initEmptyLayout);
        } else {
            hasLoadedData = true;

            if (rssAdapter == null || needNewAdapter) {
                rssAdapter = new LLogRSSAdapter(activity, rssLogList, picIp);
                rssAdapter.setAttentionClickListener(this);
                listView.setAdapter(rssAdapter);
                needNewAdapter = false;
            } else {
                if (listView.getFootView().getState() == XListViewFooter.STATE_NOMORE) {
                    listView.noMoreForShow();
                } else {
                    listView.stopLoadMore();
                }
                rssAdapter.addRssList(rssLogList);
                rssAdapter.notifyDataSetChanged();
            }

            if (pageAdvance) {
                pageIndex++;
                pageAdvance = false;
            }
        }
    }

    /**
     * Lecture pages for users who follow authors; the paging and footer rules are the same as in
     * showLogs.
     */
    private void showMoreLogs(List logList, String picIp) {
        if (logList == null) {
            listView.stopLoadMore();
            if (!hasLoadedData) showStatusLayout(initEmptyLayout);
        } else if (logList.size() == 0) {
            listView.noMoreForShow();
            if (!hasLoadedData) showStatusLayout(initEmptyLayout);
        } else {
            hasLoadedData = true;

            if (logAdapter == null || needNewAdapter) {
                logAdapter = new LLogAdapter(activity, logList, picIp,
                        0);
                listView.setAdapter(logAdapter);
                needNewAdapter = false;
            } else {
                if (listView.getFootView().getState() == XListViewFooter.STATE_NOMORE) {
                    listView.noMoreForShow();
                } else {
                    listView.stopLoadMore();
                }
                logAdapter.mergeList(logList);
                logAdapter.notifyDataSetChanged();
            }

            if (pageAdvance) {
                pageIndex++;
                pageAdvance = false;
            }
        }
    }

    /**
     * Banner total and current page, read and written by the auto-scroll runnable and the pager's
     * page listener.
     */
    int bannerCount;
    int bannerIndex;
    /**
     * Moves to the next banner and schedules itself again. At the last page the index is set to -1
     * so the pre-increment wraps to 0: with 3 banners, index 2 goes to page 0 and index 0 goes to
     * page 1. With one banner or none it stops rescheduling. Removing its pending callback before
     * posting keeps only one copy queued.
     */
    Runnable bannerAutoScroll = new Runnable() {

        @Override
        public void run() {
            if (bannerPager != null && bannerCount > 1) {
                if (bannerIndex == bannerCount - 1) {
                    bannerIndex = -1;
                }
                bannerPager.setCurrentItem(++bannerIndex);
                handler.removeCallbacks(bannerAutoScroll);
                handler.postDelayed(bannerAutoScroll,
                        AppConstants.PreferenceKeys.defaultTimeoutMs);
            }
        }
    };

    private void startBannerAutoScroll() {
        handler.postDelayed(bannerAutoScroll, AppConstants.PreferenceKeys.defaultTimeoutMs);
    }

    /**
     * Scrolls back to the first row, and only when the list has rows.
     */
    public void registerReceivers() {
        LogUtils.debug(TAG4, " fullScroll = 0");

        if (listView != null && listView.getCount() > 0) {
            listView.setSelection(0);
        }
    }

    /**
     * Hides every status layout, then shows only the one requested inside the visible overlay
     * container, so two status layouts are never shown together.
     */
    private void showStatusLayout(RelativeLayout layout) {
        refreshLayout.setVisibility(View.VISIBLE);
        notFoundLayout.setVisibility(View.GONE);
        initEmptyLayout.setVisibility(View.GONE);
        wifiErrorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * Otto event handler: a non-empty uid increments that entry's read count in whichever of the
     * two adapters exist.
     */
    @Subscribe
    public void onAttentionEvent(AttentionEvent event) {
        if (!Ex.String().isEmpty(event.uid)) {
            if (logAdapter != null) {
                logAdapter.incrementReadNum(event.uid);
            }
            if (rssAdapter != null) {
                rssAdapter.increaseReadNum(event.uid);
            }
        }
    }
}
