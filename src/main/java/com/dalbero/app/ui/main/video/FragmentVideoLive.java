/*
 * Shows a pull-to-refresh list of upcoming live videos with an auto-scrolling banner header, and
 * lets a logged-in user book or cancel a live video. A load starts with the banner request; on its
 * success the header is built and the paged video-list request follows, so the list always loads
 * after banners. Broadcasts arrive in onReceiver and are handed to the handler as messages, so
 * refreshes and booking events run in handleMessage. Network results come back through onStart
 * (parameters), onSuccess and onError, keyed by the REQUEST_* ids. Shared flags such as pageIndex,
 * isFetching, isReloading, isNewData and isBannerEmpty carry paging and empty-state decisions
 * between these callbacks.
 */
package com.dalbero.app.ui.main.video;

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
import com.dalbero.app.util.ClickFilter;
import com.dalbero.app.adapter.VLiveBannerPagerAdapter;
import com.dalbero.app.adapter.VVideoLiveMainAdapter;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.callback.KLDialogCallback;
import com.dalbero.app.core.AppConfig;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetBannerVideoLive;
import com.dalbero.app.net.entry.NetVideo;
import com.dalbero.app.net.entry.NetVideoLiveCheckOrder;
import com.dalbero.app.net.entry.NetVideoLiveList;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.widget.KLDialog;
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

public class FragmentVideoLive extends KLBaseFragment implements View.OnClickListener, ExNetIble, ExReceiverIble {

    public final static String logTag = FragmentVideoLive.class.getSimpleName();
    /**
     * Prefixing every action and bundle key with the simple class name keeps these strings
     * distinct from same-named keys built elsewhere.
     */
    public final static String ACTION_REFRESH = logTag + "receive_refresh";
    public final static String ACTION_APPLICANT_EVENT = logTag + "receive_applicant_event";
    public final static String ACTION_LIVE_FINISHED = logTag + "receive_live_has_finish";
    public final static String BUNDLE_VIDEO_ID = logTag + "bundle_video_id";
    public final static String BUNDLE_HAS_APPLICANT = logTag + "bundle_video_hasapplicant";
    public final static String BUNDLE_BEGIN_TIME = logTag + "bundle_video_begin_time";
    public final static String BUNDLE_SERVER_TIME = logTag + "bundle_video_server_time";
    public final static String BUNDLE_VIDEO_TYPE = logTag + "bundle_video_type";
    public final static String BUNDLE_PROVIDER = logTag + "bundle_video_provider";
    /**
     * Request ids passed to request() and switched on in onStart, onSuccess and onError to pick
     * parameters and result handling.
     */
    private static final int REQUEST_VIDEO_LIST = 0;
    private static final int REQUEST_BANNERS = 1;
    private static final int REQUEST_ADD_APPLICANT = 2;
    private static final int REQUEST_DELETE_APPLICANT = 3;
    private static final int REQUEST_CHECK_ORDER = 4;
    /**
     * Handler message ids that onReceiver posts and handleMessage dispatches.
     */
    private static final int MSG_REFRESH = 1002;
    private static final int MSG_APPLICANT_EVENT = 1003;
    private static final int MSG_LIVE_FINISHED = 1004;
    @ViewInject(R.id.pub_rl_load_not)
    private RelativeLayout loadNotLayout;
    @ViewInject(R.id.pub_rl_wifi_not)
    private RelativeLayout wifiNotLayout;
    @ViewInject(R.id.pub_rl_find_not)
    private RelativeLayout findNotLayout;
    @ViewInject(R.id.pub_rl_init_not)
    private RelativeLayout initNotLayout;
    @ViewInject(R.id.pub_tv_load_not)
    private TextView loadNotText;
    @ViewInject(R.id.pub_tv_wifi_not)
    private TextView wifiNotText;
    @ViewInject(R.id.pub_tv_find_not)
    private TextView findNotText;
    @ViewInject(R.id.pub_tv_init_not)
    private TextView initNotText;
    ViewPager bannerPager;
    VVideoLiveMainAdapter videoAdapter;
    VLiveBannerPagerAdapter bannerAdapter;
    private CirclePageIndicator bannerIndicator;
    private TextView headerText;
    /**
     * False during a first or reloaded page, true after data is shown or while loading more;
     * onError and showVideoList only show full-screen status layouts while it is false, so a
     * failed load-more keeps the list visible.
     */
    private boolean isFetching;
    /**
     * Set before an add-applicant request when the start is within the threshold, and read on its
     * success to choose the confirmation text.
     */
    private boolean isLiveSoon;
    /**
     * Counts list and banner successes in one cycle, wrapping to 0 on the second; onError also
     * resets it, and the pull listeners bail out while it is above 1.
     */
    int requestCount;
    /**
     * When true, the next shown video page advances pageIndex by one and clears the flag.
     */
    boolean isReloading;
    /**
     * Forces showVideoList to build a new adapter instead of appending, so a refresh replaces old
     * rows.
     */
    boolean isNewData;
    private boolean isBannerAdded;
    /**
     * Set by the first empty result among banners and list; a second empty result while it is set
     * shows the empty-state layout, so it appears only when both come back empty.
     */
    private boolean isBannerEmpty;
    /**
     * Video targeted by the latest booking event; onStart sends it as a parameter and
     * updateApplyState matches rows against it.
     */
    private String selectedVideoId;
    private String pendingVideoId;
    int bannerCount;
    int bannerPosition;
    /**
     * One-based page sent with list requests; reset to 1 on refresh.
     */
    int pageIndex = 1;
    @ViewInject(R.id.pub_xlv_content)
    XListView listView;
    @ViewInject(R.id.pub_ll_refresh)
    private LinearLayout refreshLayout;
    @ViewInject(R.id.pub_rl_loading)
    private RelativeLayout loadingLayout;
    /**
     * Advances the banner pager one page and re-posts itself. With bannerCount 3 and
     * bannerPosition 2, the position is set to -1 and pre-incremented to 0, wrapping back to the
     * first page. A single banner never scrolls.
     */
    Runnable bannerSwitcher = new Runnable() {

        @Override
        public void run() {
            if (bannerPager != null && bannerCount > 1) {
                if (bannerPosition == bannerCount - 1) {
                    bannerPosition = -1;
                }
                bannerPager.setCurrentItem(++bannerPosition);
                // Removing pending copies before re-posting leaves one queued run from this path.
                handler.removeCallbacks(this);
                handler.postDelayed(this, AppConfig.BannerTiming.INTERVAL_MS);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.public_xlistview_refresh;
    }

    @Override
    protected void initData() {
        // Registers this fragment in both callback roles: network results and broadcast receipt.
        registerCallbacks(this, this);
    }

    @Override
    protected void initView(View view) {
        listView.setBackgroundColor(Ex.Android(context).getResources().getColor(R.color.kl_efefef));
        // Bottom padding of 5dp converted to pixels for the device density.
        listView.setPadding(0, 0, 0, Ex.T().dip2px(context, 5f));
        findNotText.setOnClickListener(this);
        wifiNotText.setOnClickListener(this);
        initNotText.setOnClickListener(this);
        loadNotText.setOnClickListener(this);
    }

    /**
     * Retry path used by the status-layout buttons: restarts the banner-then-list chain as a
     * reload, but keeps pageIndex and isNewData as they are.
     */
    @Override
    protected void refreshData() {
        isFetching = false;
        isReloading = true;
        loadBanners();
    }

    @Override
    protected String[] getActions() {
        // The three broadcast actions handled in onReceiver.
        return new String[]{ACTION_REFRESH, ACTION_APPLICANT_EVENT, ACTION_LIVE_FINISHED};
    }

    @Override
    protected void handleMessage(int msgId, Message message) {
        // obj is null for the empty messages of refresh and live-finished; only the applicant case
        // reads the bundle.
        Bundle bundle = (Bundle) message.obj;
        switch (msgId) {
            case MSG_REFRESH:
                // A full refresh: page 1, a fresh adapter and a new banner-then-list chain.
                isFetching = false;
                isReloading = true;
                pageIndex = 1;
                isNewData = true;
                loadBanners();
                break;
            case MSG_APPLICANT_EVENT:
                // Booking needs a login; otherwise the login screen opens and the event is
                // dropped.
                if (!KLApplication.isLoggedIn()) {
                    KLApplication.startLogin(activity, logTag);
                    return;
                }
                selectedVideoId = bundle.getString(BUNDLE_VIDEO_ID);
                int hasApplicant = bundle.getInt(BUNDLE_HAS_APPLICANT);
                long beginTime = bundle.getLong(BUNDLE_BEGIN_TIME);
                long serverTime = bundle.getLong(BUNDLE_SERVER_TIME);
                int videoType = bundle.getInt(BUNDLE_VIDEO_TYPE);
                int provider = bundle.getInt(BUNDLE_PROVIDER);

                // For provider 2, three checks run in order and each shows its own tip and stops:
                // start after server time, then video type 2, then type 3.
                if (beginTime > serverTime && provider == 2) {
                    KLDialog.with(activity).show(Ex.Android(context).getString(R.string.content_tip_live_video_today), new KLDialogCallback() {
                        @Override
                        public void onResult(int position) {
                        }
                    });
                    return;
                }

                if (videoType == 2 && provider == 2) {
                    KLDialog.with(activity).show(Ex.Android(context).getString(R.string.content_tip_live_video_tomorrow), new KLDialogCallback() {
                        @Override
                        public void onResult(int position) {
                        }
                    });
                    return;
                }

                if (videoType == 3 && provider == 2) {
                    KLDialog.with(activity).show(Ex.Android(context).getString(R.string.content_tip_live_video_dayaftertomorrow), new KLDialogCallback() {
                        @Override
                        public void onResult(int position) {
                        }
                    });
                    return;
                }

                // Cleared first so a flag left from an earlier booking cannot affect this one.
                isLiveSoon = false;

                // hasApplicant 0 books and 1 cancels; any other value sends no request.
                if (hasApplicant == 0) {
                    // the live starts within ten minutes
                    if (beginTime > 0 && serverTime > 0 && beginTime - serverTime <= 10 * 60) {
                        isLiveSoon = true;
                    }

                    request("http://app.livevideo.example/video/live/addApplicant.do", REQUEST_ADD_APPLICANT, false, 102, false);
                } else if (hasApplicant == 1) {
                    request("http://app.livevideo.example/video/live/deleteApplicant.do", REQUEST_DELETE_APPLICANT, false, 102, false);
                }
                break;
            case MSG_LIVE_FINISHED:
                KLDialog.with(activity).show(Ex.Android(context).getString(R.string.content_tip_live_video_has_finish), new KLDialogCallback() {
                    @Override
                    public void onResult(int position) {
                    }
                });
                break;
        }
    }

    @Override
    public void onDetach() {
        // Clears the support Fragment's private child-manager field by reflection so the next
        // attach starts without the old one; if that field name is absent, detaching throws a
        // RuntimeException.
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
    public void onClick(View view) {
        // Ignores rapid repeat taps before any view handling.
        if (ClickFilter.getInstance().isFastClick()) {
            ae.a(activity, R.string.content_tip_is_fast);
            return;
        }
        f.f(activity);
        switch (view.getId()) {
            // The load-failure, no-network and initial-empty layouts retry via refreshData, while
            // the not-found layout closes the host activity.
            case R.id.pub_tv_load_not:
            case R.id.pub_tv_wifi_not:
            case R.id.pub_tv_init_not:
                refreshData();
                break;
            case R.id.pub_tv_find_not:
                activity.finish();
                break;
        }
    }

    @Override
    public Map<String, String> onStart(int msgId) {
        // Returns the form parameters for the request id; an id outside the five known ones yields
        // null.
        Map<String, String> hashMap = null;
        switch (msgId) {
            case REQUEST_VIDEO_LIST:
                // Uses the current pageIndex, which showVideoList advances after each shown page.
                hashMap = MgrNet.getInstance().getVideoLiveListParams(context, pageIndex);
                break;
            case REQUEST_BANNERS:
                hashMap = MgrNet.getInstance().getVideoLiveBannerParams(context);
                break;
            case REQUEST_ADD_APPLICANT:
                hashMap = MgrNet.getInstance().getAddApplicantParams(context, selectedVideoId);
                break;
            case REQUEST_DELETE_APPLICANT:
                hashMap = MgrNet.getInstance().getDeleteApplicantParams(context, selectedVideoId);
                break;
            case REQUEST_CHECK_ORDER:
                hashMap = MgrNet.getInstance().getCheckOrderParams(context, selectedVideoId);
                break;
        }
        return hashMap;
    }

    @Override
    public Map<String, Object> onStartNetParam(int msgId) {
        // No object parameters are sent for any request.
        return null;
    }

    @Override
    public void onSuccess(int msgId, String result, boolean isCache) {
        u_2.c(logTag, " ====> result:{" + result + "}/what:{" + msgId + "}");
        switch (msgId) {
            // The count is updated before the result is checked, so empty or failed list and
            // banner responses still count.
            case REQUEST_VIDEO_LIST:
            case REQUEST_BANNERS:
                requestCount++;
                if (requestCount == 2) {
                    requestCount = 0;
                }
                break;
        }
        // An empty body stops here with a tip and leaves the status layouts unchanged.
        if (Ex.String().isEmpty(result)) {
            ae.a(activity, R.string.content_tip_request_result_empty);
            return;
        }
        Result net = Ex.T().fromJson(result, Result.class);
        // A missing parse or a non-zero status is a failure; for list and banner requests this
        // swaps the content for the load-failure layout.
        if (net == null || net.status != 0) {
            if (net == null) {
                u_2.c(logTag, " ====> 操作失败：net == null");
            } else {
                u_2.c(logTag, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                ae.a(activity, net.message);
            }
            switch (msgId) {
                case REQUEST_VIDEO_LIST:
                case REQUEST_BANNERS:
                    showStatusLayout(loadNotLayout);
                    break;
            }
            return;
        }

        // Any successful response hides the status overlay before the result is applied.
        refreshLayout.setVisibility(View.GONE);
        switch (msgId) {
            case REQUEST_VIDEO_LIST:
                // data arrives as a generic parsed object, so it is serialized again and parsed
                // into the typed list class.
                NetVideoLiveList bean = Ex.T().fromJson(new Gson().toJson(net.data), NetVideoLiveList.class);
                if (bean != null) {
                    // Only non-empty day groups are added, so an all-empty response yields an
                    // empty map and the no-more-data path in showVideoList.
                    Map dataMap = new HashMap<String, List<NetVideo>>();
                    if (!ClickFilter.getInstance().isEmpty(bean.videos.today)) {
                        dataMap.put("today", bean.videos.today);
                    }
                    if (!ClickFilter.getInstance().isEmpty(bean.videos.tomorrow)) {
                        dataMap.put("tomorrow", bean.videos.tomorrow);
                    }
                    if (!ClickFilter.getInstance().isEmpty(bean.videos.dayAfterTomorrow)) {
                        dataMap.put("dayAfterTomorrow", bean.videos.dayAfterTomorrow);
                    }
                    showVideoList(dataMap, bean.picIp, bean.servertime);
                }
                break;
            case REQUEST_BANNERS:
                NetBannerVideoLive banner = Ex.T().fromJson(new Gson().toJson(net.data), NetBannerVideoLive.class);
                if (banner != null) {
                    // Adds the header on the first success only; the refresh and load-more
                    // listeners are installed every time.
                    setupBannerHeader(true);
                    showBanners(banner.banners, banner.picIp);
                    // The list is requested only after banners succeed, giving the fixed
                    // banner-then-list order.
                    request("http://app.livevideo.example/video/live/list.do", REQUEST_VIDEO_LIST, false, 103, false);
                }
                break;
            case REQUEST_ADD_APPLICANT:
                // Chooses the confirmation text from isLiveSoon set when the request was made.
                String string = isLiveSoon ? Ex.Android(context).getString(R.string.content_tip_live_video_time)
                        : Ex.Android(context).getString(R.string.content_tip_video_live_add_order_success);
                KLDialog.with(activity).show(string, new KLDialogCallback() {
                    @Override
                    public void onResult(int position) {
                    }
                });
                // Marks the booked row as applied and adds one to its watch count locally without
                // reloading.
                updateApplyState(1);
                break;
            case REQUEST_DELETE_APPLICANT:
                KLDialog.with(activity).show(Ex.Android(context).getString(R.string.content_tip_video_live_cannel_order_success), new KLDialogCallback() {
                    @Override
                    public void onResult(int position) {
                    }
                });
                updateApplyState(0);
                break;
            case REQUEST_CHECK_ORDER:
                // A confirmed application opens the player for selectedVideoId; otherwise a
                // not-booked tip is shown.
                NetVideoLiveCheckOrder bean1 = Ex.T().fromJson(new Gson().toJson(net.data), NetVideoLiveCheckOrder.class);
                if (bean1 != null) {
                    if (bean1.hasApplied == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putString(DetailVideoPlayActivity.EXTRA_ID, selectedVideoId);
                        Ex.Activity(context).startActivity(DetailVideoPlayActivity.class, bundle);
                    } else {
                        ae.a(activity, R.string.content_tip_video_live_no_order);
                    }
                }
                break;
        }
    }

    @Override
    public void onSuccess(int msgId, InputStream inputStream, HashMap<String, String> response, boolean isCache) {

    }

    @Override
    public void onError(int msgId, int statusCode, String error) {
        // Status layouts replace the content only for first loads. Code 600 shows the no-network
        // layout only when no list has been shown yet, while other codes show the load-failure
        // layout.
        if (!isFetching) {
            if (statusCode == 600) {
                if (videoAdapter == null) {
                    showStatusLayout(wifiNotLayout);
                }
            } else {
                showStatusLayout(loadNotLayout);
            }
        }
        if (listView != null) {
            // Ends any pending load-more spinner whatever failed.
            listView.stopLoadMore();
        }
        u_2.c(logTag, "=e{" + statusCode + "}/mesaage{" + error + "}/what{" + msgId + "}");
        ae.a(activity, R.string.content_tip_net_error);
        // Resets the response counter so the pull listeners are not blocked after a failure.
        requestCount = 0;
    }

    @Override
    public void onReceiver(Intent intent) {
        // Each action is checked separately; work is moved to the handler so it runs through
        // handleMessage.
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();
        if (action.equals(ACTION_REFRESH)) {
            handler.sendEmptyMessage(MSG_REFRESH);
        }
        if (action.equals(ACTION_APPLICANT_EVENT)) {
            Message msg = handler.obtainMessage();
            msg.what = MSG_APPLICANT_EVENT;
            // The intent extras travel as the message object and are read back as the bundle in
            // handleMessage.
            msg.obj = bundle;
            handler.sendMessage(msg);
        }
        if (action.equals(ACTION_LIVE_FINISHED)) {
            handler.sendEmptyMessage(MSG_LIVE_FINISHED);
        }
    }

    /**
     * Walks every adapter item, each a list of NetVideo for one day, and sets hasApplied on rows
     * whose id equals selectedVideoId. State 1 adds one to watchNum and 0 subtracts one, so 5
     * becomes 6 on booking and 4 on cancel. Needs videoAdapter and selectedVideoId to be set.
     */
    private void updateApplyState(int state) {
        for (int i = 0; i < videoAdapter.getCount(); i++) {
            List<NetVideo> itemList = (List<NetVideo>) videoAdapter.getItem(i);
            for (NetVideo item : itemList) {
                if (selectedVideoId.equals(item.id)) {
                    item.hasApplied = state;
                    if (state == 1) {
                        item.watchNum++;
                    } else {
                        item.watchNum--;
                    }
                    item.watchNum = item.watchNum;
                }
            }
        }
        // One redraw after all groups are updated.
        videoAdapter.notifyDataSetChanged();
    }

    /**
     * Entry point for every load chain; the list request is only sent from the banner success
     * handler.
     */
    final void loadBanners() {
        request("http://app.livevideo.example/video/live/banners.do", REQUEST_BANNERS, false, 103, false);
    }

    /**
     * Builds the banner header once, guarded by isBannerAdded, then on every call sets the refresh
     * time and reinstalls the pull listeners. Synchronized so two calls cannot both pass the
     * guard.
     */
    private synchronized void setupBannerHeader(boolean isAddProvider) {
        if (isAddProvider) {
            if (isBannerAdded) {
                return;
            }
            isBannerAdded = true;
            View bannerView = LayoutInflater.from(context).inflate(R.layout.item_banner_video_viewpager, null);

            bannerPager = (ViewPager) Ex.Android(context).findView(bannerView, R.id.ibvv_vp_pager);
            bannerIndicator = (CirclePageIndicator) Ex.Android(context).findView(bannerView, R.id.ibvv_cpi_indicator);

            bannerView.setPadding(0, 0, 0, 0);
            ViewGroup.LayoutParams layoutParams = bannerPager.getLayoutParams();
            // Keeps a 640:260 aspect ratio; a 1080-pixel-wide screen gives 1080 * 260 / 640 = 438
            // pixels after integer division.
            layoutParams.height = Ex.Device(activity).getScreenWidth() * 260 / 640;
            bannerPager.setLayoutParams(layoutParams);
            bannerIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps bannerPosition in step with manual swipes so auto-scroll continues
                    // from the shown page.
                    bannerPosition = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            listView.addHeaderView(bannerView);
        }
        Long lastTag = Ex.Perference(context).getLong("config_pre_tag_video_live_list_refresh_time");
        // With no stored time the preference reads 0, so the current time is shown instead.
        if (lastTag.longValue() == 0) {
            lastTag = System.currentTimeMillis();
        }

        listView.setRefreshTime(ClickFilter.getInstance().formatTime(lastTag, "MM-dd HH:mm"));
        listView.setPullLoadEnable(new IXListViewLoadMore() {
            @Override
            public void onLoadMore() {
                // Load more keeps the current pageIndex, which already points past the last shown
                // page, and marks the request as a reload so the next page advances it.
                if (requestCount > 1) {
                    listView.stopRefresh(ClickFilter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd HH:mm"));
                    return;
                }

                isFetching = true;
                isReloading = true;
                request("http://app.livevideo.example/video/live/list.do", REQUEST_VIDEO_LIST, false, 103, false);
            }
        });

        listView.setPullRefreshEnable(new IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                if (requestCount > 1) {
                    listView.stopRefresh(ClickFilter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd HH:mm"));
                    return;
                }

                // Resets paging and adapters, cancels banner auto-scroll, then starts a new
                // banner-then-list chain.
                pageIndex = 1;
                isNewData = true;
                isFetching = false;
                isReloading = true;
                if (videoAdapter != null) {
                    videoAdapter.clear();
                }
                if (bannerAdapter != null) {
                    bannerAdapter.clear();
                    bannerPosition = 0;
                    handler.removeCallbacks(bannerSwitcher);
                }

                // Reinstalls load more, since an earlier page may have switched the footer to
                // no-more-data.
                listView.setPullLoadEnable(new IXListViewLoadMore() {
                    @Override
                    public void onLoadMore() {
                        if (requestCount > 1) {
                            listView.stopRefresh(ClickFilter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd HH:mm"));
                            return;
                        }

                        isFetching = true;
                        isReloading = true;
                        request("http://app.livevideo.example/video/live/list.do", REQUEST_VIDEO_LIST, false, 103, false);
                    }
                });

                loadBanners();

                // The spinner stops at once rather than when the new data arrives, and the time
                // shown next comes from this stored value.
                listView.stopRefresh(ClickFilter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd HH:mm"));
                Ex.Perference(context).putLong("config_pre_tag_video_live_list_refresh_time",
                        System.currentTimeMillis());
            }
        });
    }

    private void showBanners(List list, String picIp) {
        // An empty banner list hides the pager and indicator. If the flag was already set by an
        // earlier empty result, the empty-state layout is shown too.
        if (list == null || list.size() == 0) {
            if (isBannerEmpty) {
                showStatusLayout(initNotLayout);
            }
            if (!isBannerEmpty) {
                isBannerEmpty = true;
            }

            bannerPager.setVisibility(View.GONE);
            bannerIndicator.setVisibility(View.GONE);
            return;
        }

        isBannerEmpty = false;
        bannerPager.setVisibility(View.VISIBLE);
        // The page dots are shown only when there is more than one banner to swipe through.
        if (list.size() > 1) {
            bannerIndicator.setVisibility(View.VISIBLE);
        } else {
            bannerIndicator.setVisibility(View.GONE);
        }
        bannerAdapter = new VLiveBannerPagerAdapter(context, list, picIp);
        bannerPager.setAdapter(bannerAdapter);
        bannerIndicator.setViewPager(bannerPager);
        // Feeds bannerSwitcher's wrap-around and restarts from the first page.
        bannerCount = list.size();
        bannerPosition = 0;

        startBannerAutoScroll();
    }

    private void showVideoList(Map dataMap, String picIp, long servertime) {
        // Shares the banner empty-state rule: the layout appears only on a second consecutive
        // empty result and only while not fetching more.
        if (dataMap == null) {
            listView.stopLoadMore();
            if (!isFetching) {
                if (isBannerEmpty) {
                    showStatusLayout(initNotLayout);
                }
            }
            if (!isBannerEmpty) {
                isBannerEmpty = true;
            }
            return;
        }

        if (dataMap.size() == 0) {
            // Tells the footer there are no more pages to load.
            listView.noMoreForShow();
            if (!isFetching) {
                if (isBannerEmpty) {
                    showStatusLayout(initNotLayout);
                }
            }
            if (!isBannerEmpty) {
                isBannerEmpty = true;
            }
            return;
        }
        isBannerEmpty = false;
        // Marks that data is showing, so later errors keep the list instead of a status layout.
        isFetching = true;
        // A new adapter replaces the list on first load or refresh; otherwise the page is appended
        // to the existing adapter.
        if (videoAdapter == null || isNewData) {
            videoAdapter = new VVideoLiveMainAdapter(activity, dataMap, picIp, servertime);
            videoAdapter.setFragment(this);
            listView.setAdapter(videoAdapter);

            isNewData = false;
        } else {
            if (listView.getFootView().getState() == 3) {// 3是已加载全部，隐藏LOAD_MORE
                listView.noMoreForShow();
            } else {
                listView.stopLoadMore();
            }
            videoAdapter.addData(dataMap);
            videoAdapter.notifyDataSetChanged();
        }

        // Example: refresh sets pageIndex 1 and isReloading; page 1 is shown and pageIndex becomes
        // 2, which the next load-more request sends.
        if (isReloading) {
            pageIndex++;
            isReloading = false;
        }
    }

    private void startBannerAutoScroll() {
        // Posts the first switch; later ones are re-posted by bannerSwitcher itself.
        handler.postDelayed(bannerSwitcher, AppConfig.BannerTiming.INTERVAL_MS);
    }

    public void scrollToTop() {
        u_2.c(logTag, " fullScroll = 0");
        // Skips the selection while the list is absent or empty.
        if (listView != null && listView.getCount() > 0) {
            listView.setSelection(0);
        }
    }

    /**
     * Hides all five status layouts and the loading view, then shows only the given one, so at
     * most one status layout is visible at a time.
     */
    private void showStatusLayout(RelativeLayout layout) {
        refreshLayout.setVisibility(View.VISIBLE);
        findNotLayout.setVisibility(View.GONE);
        initNotLayout.setVisibility(View.GONE);
        wifiNotLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadNotLayout.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
    }

}
