/*
 * Shows one of three video feeds, picked by the KEY_TYPE argument: new videos with a banner
 * carousel on top, hot videos, or videos from followed uploaders, which switches to a list of
 * recommended uploaders when the user follows nobody. Each load goes through requestData with a
 * REQUEST_* code; onStart builds that request's parameters, and onSuccess parses the common Result
 * envelope and hands the payload to a show* method that either creates the list adapter or appends
 * to it. Paging state is shared by all feeds: page is the next page to fetch, shouldAdvancePage
 * lets each reply bump it once, and pendingCount blocks pull-to-refresh while list or banner
 * replies are outstanding. Broadcasts arrive in onReceiver, are passed to the handler as messages
 * and are acted on in handleCustomMessage.
 */
package com.dalbero.app.ui.video;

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
import com.dalbero.app.adapter.VOrderBannerPagerAdapter;
import com.dalbero.app.adapter.VVideoOrderRSSAdapter;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.core.AppConstants;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.event.VideoIdEvent;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetBannerVideoOrder;
import com.dalbero.app.net.entry.NetLogDetail;
import com.dalbero.app.net.entry.NetVideoOrderList;
import com.dalbero.app.net.entry.NetVideoOrderRSS;
import com.dalbero.app.net.entry.NetVideoOrderRSSList;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.video.adapter.VNewVideoAdapter;
import com.dalbero.app.util.TimeFormatter;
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
import com.squareup.otto.Subscribe;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentVideoSub extends KLBaseFragment implements View.OnClickListener, ExNetIble, ExReceiverIble {
    public static final String TAG = FragmentVideoSub.class.getSimpleName();

    /**
     * Broadcast actions this fragment registers for through getReceiverActions; each is prefixed
     * with TAG so it stays unique to this class.
     */
    public static final String ACTION_GET_VIDEO_ITEM = TAG + "receive_get_video_item";
    public static final String ACTION_GET_VIDEO_LIST = TAG + "receive_get_video_list";
    public static final String ACTION_INSERT_VIDEO_LIST = TAG + "receive_insert_video_list";

    /**
     * Bundle keys: KEY_TYPE is a fragment argument, and the two id keys are read from broadcast
     * extras.
     */
    public static final String KEY_TYPE = TAG + "bundle_type";
    public static final String KEY_VIDEO_ID = TAG + "bundle_video_id";
    public static final String KEY_VIDEO_INSERT_ID = TAG + "bundle_video_insert_id";

    /**
     * Handler message codes that onReceiver uses to pass broadcast work to handleCustomMessage.
     */
    private static final int MSG_VIDEO_ITEM = 1001;
    private static final int MSG_VIDEO_LIST = 1002;
    private static final int MSG_VIDEO_INSERT = 1003;

    /**
     * Feed types read from the KEY_TYPE argument; bindViews, requestList and onError all branch on
     * them.
     */
    public static final int TYPE_NEW_VIDEOS = 23;
    public static final int TYPE_HOT_VIDEOS = 24;
    public static final int TYPE_CONCERNED_VIDEOS = 25;

    /**
     * Request codes passed to requestData and returned to onStart, onSuccess and onError to tell
     * replies apart.
     */
    private static final int REQUEST_NEW_LIST = 0;
    private static final int REQUEST_HOT_LIST = 1;
    private static final int REQUEST_CONCERNED_LIST = 2;
    private static final int REQUEST_BANNERS = 3;
    private static final int REQUEST_ADD_CONCERN = 4;
    private static final int REQUEST_VIDEO_DETAIL = 5;
    private static final int REQUEST_VIDEO_DETAIL_FALLBACK = 6;
    private static final int REQUEST_REMOVE_CONCERN = 7;

    @ViewInject(R.id.pub_ll_refresh)
    private LinearLayout refreshLayout;
    @ViewInject(R.id.pub_ll_xlistview)
    private LinearLayout listLayout;
    @ViewInject(R.id.pub_rl_loading)
    private RelativeLayout loadingLayout;
    @ViewInject(R.id.pub_rl_load_not)
    private RelativeLayout loadFailLayout;
    @ViewInject(R.id.pub_rl_wifi_not)
    private RelativeLayout wifiNotLayout;
    @ViewInject(R.id.pub_rl_find_not)
    private RelativeLayout notFoundLayout;
    @ViewInject(R.id.pub_rl_init_not)
    private RelativeLayout initNotLayout;
    @ViewInject(R.id.pub_tv_load_not)
    private TextView loadFailText;
    @ViewInject(R.id.pub_tv_wifi_not)
    private TextView wifiNotText;
    @ViewInject(R.id.pub_tv_find_not)
    private TextView notFoundText;
    @ViewInject(R.id.pub_tv_init_not)
    private TextView initNotText;

    /**
     * Banner header built by addBannerHeader; it stays hidden until showBanners receives a
     * non-empty list.
     */
    private View bannerView;
    @ViewInject(R.id.pub_xlv_content)
    XListView contentListView;
    ViewPager bannerPager;
    private CirclePageIndicator bannerIndicator;

    VNewVideoAdapter videoAdapter;
    private VVideoOrderRSSAdapter rssAdapter;
    VOrderBannerPagerAdapter bannerAdapter;
    private TextView rssPageText;
    private TextView attentionButton;

    /**
     * Set from the arguments in recordResumePoint, and it decides which requests, headers and pull
     * listeners are used.
     */
    private int listType;
    /**
     * Becomes true on the first non-empty page; once set, empty or failed replies no longer cover
     * the list with a state layout.
     */
    private boolean hasLoadedData;
    /**
     * Used only by the new-video feed and its banners: the first empty reply only sets it, and a
     * second empty reply while it is still set shows initNotLayout.
     */
    private boolean emptyFlag;
    /**
     * Keeps the banner header, or the recommend header and footer, from being added twice. One
     * flag covers both because a fragment uses only one of them.
     */
    private boolean headerAdded;
    /**
     * When true, the next non-empty page builds a fresh adapter instead of appending, and the flag
     * is then cleared.
     */
    private boolean needNewAdapter;
    /**
     * Set before each page request; the next non-empty reply increments page once and clears it,
     * so one request never advances page twice.
     */
    boolean shouldAdvancePage;
    /**
     * Video id for detail requests, stored from broadcast extras and sent by onStart.
     */
    private String videoId;
    /**
     * Uploader uid for follow and unfollow requests, taken from the clicked item in onClick and
     * reused in onSuccess.
     */
    private String targetUid;
    /**
     * Sent with the concerned-list request and updated from each reply's hasConcern value.
     */
    private boolean hasConcern;

    /**
     * Number of banners in the current adapter; autoScrollTask wraps bannerIndex at this count.
     */
    int bannerCount;
    int bannerIndex;
    /**
     * List and banner requests still in flight; the pull-refresh listeners ignore a refresh while
     * this is above zero.
     */
    int pendingCount;
    /**
     * Next page number to request. It starts at 1, pull-to-refresh resets it to 1, and it advances
     * after each non-empty page.
     */
    int page = 1;

    @Override
    protected int recordCreatePoint() {
        return R.layout.public_xlistview_refresh;
    }

    @Override
    protected void recordResumePoint() {
        setIbles(this, this);

        listType = getArguments().getInt(KEY_TYPE, FragmentVideoSub.TYPE_HOT_VIDEOS);
    }

    @Override
    protected void bindViews(View fv) {
        if (listType == TYPE_NEW_VIDEOS) {
            addBannerHeader(true);
            contentListView.setBackgroundColor(Ex.Android(context2).resources().getColor(R.color.white));
        }
        if (listType == TYPE_HOT_VIDEOS) {
            setupHotRefresh();
            contentListView.setBackgroundColor(Ex.Android(context2).resources().getColor(R.color.white));
        }

        notFoundText.setOnClickListener(this);
        wifiNotText.setOnClickListener(this);
        initNotText.setOnClickListener(this);
        loadFailText.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        hasConcern = true;
        shouldAdvancePage = true;
        requestList();
    }

    @Override
    protected String[] getReceiverActions() {
        return new String[]{ACTION_GET_VIDEO_ITEM, ACTION_GET_VIDEO_LIST, ACTION_INSERT_VIDEO_LIST};
    }

    @Override
    protected void handleCustomMessage(int code, Message msg) {
        final Bundle data = (Bundle) msg.obj;
        switch (code) {
            case MSG_VIDEO_ITEM:
                if (data != null) {
                    videoId = data.getString(KEY_VIDEO_ID);
                    // The reply arrives in onSuccess as REQUEST_VIDEO_DETAIL and is merged into
                    // videoAdapter; onStart sends the videoId stored just above.
                    requestData("http://api.beautyclips.example/bl/detail.do", REQUEST_VIDEO_DETAIL, false, CODE_GET, false);
                }
                break;
            case MSG_VIDEO_LIST:
                requestList();
                break;
            case MSG_VIDEO_INSERT:
                if (data != null) {
                    // Only the id is stored here; no request is sent for an insert.
                    videoId = data.getString(KEY_VIDEO_INSERT_ID);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears the child fragment manager through reflection before detaching.
     */
    @Override
    public void onDetach() {
        // Nulls the support library's private child fragment manager field before the normal
        // detach. If the field is missing or cannot be written, the checked exception is rethrown
        // as a RuntimeException, so detach fails instead of going on.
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
        // The soft keyboard is hidden on every click, whichever view was tapped.
        ActivityUtils.hideSoftInput(activity);

        switch (v.getId()) {
            case R.id.pub_tv_title:
                scrollToTop();
                break;
            case R.id.ifrl_tv_attention_add:
                //attention
                if (!KLApplication.isLoggedIn()) {
                    KLApplication.startLogin(activity, TAG);
                    return;
                }
                // The button is kept because onSuccess changes its background and flag tag once
                // the reply arrives.
                attentionButton = (TextView) v;
                final NetVideoOrderRSS rssItem = (NetVideoOrderRSS) v.getTag();
                if (rssItem != null) {
                    targetUid = rssItem.uid;
                    // The flag tag is "0" for an uploader not yet followed, so the click sends an
                    // add; any other value sends a delete. onSuccess flips the tag, so the next
                    // click on the same button takes the other branch.
                    if (v.getTag(R.id.content_user_attention_flag).toString().equals("0")) {
                        requestData("http://api.beautyclips.example/concern/add.do", REQUEST_ADD_CONCERN, false, CODE_GET, false);
                    } else {
                        requestData("http://api.beautyclips.example/concern/delete.do", REQUEST_REMOVE_CONCERN, false, CODE_GET, false);
                    }
                }
                break;
            case R.id.pub_tv_load_not:
            // All three retry texts reload the current feed through initData.
            case R.id.pub_tv_wifi_not:
            case R.id.pub_tv_init_not:
                initData();
                break;
            case R.id.pub_tv_find_not:
                activity.finish();
                break;
        }
    }

    @Override
    public Map<String, String> onStart(int what) {
        HashMap<String, String> netMap = null;
        // List and banner requests are counted as outstanding until their reply arrives.
        if (what == REQUEST_NEW_LIST || what == REQUEST_HOT_LIST || what == REQUEST_CONCERNED_LIST || what == REQUEST_BANNERS) pendingCount++;
        switch (what) {
            case REQUEST_NEW_LIST:
                netMap = MgrNet.getVideoNet().buildOrderedPageParams(context2, page, 1);
                break;
            case REQUEST_HOT_LIST:
                netMap = MgrNet.getVideoNet().buildOrderedPageParams(context2, page, 2);
                break;
            case REQUEST_CONCERNED_LIST:
                // hasConcern comes from the previous concerned reply, so after a reply with
                // hasConcern 0 later pages are requested with false.
                netMap = MgrNet.getVideoNet().buildSubscribeParams(context2, page, hasConcern);
                break;
            case REQUEST_BANNERS:
                netMap = MgrNet.getVideoNet().buildChannelCodeParams(context2);
                break;
            case REQUEST_ADD_CONCERN:
                netMap = MgrNet.getUserNet().buildConcernParams(context2, targetUid);
                break;
            case REQUEST_REMOVE_CONCERN:
                netMap = MgrNet.getUserNet().buildConcernCheckParams(context2, targetUid);
                break;
            case REQUEST_VIDEO_DETAIL:
            case REQUEST_VIDEO_DETAIL_FALLBACK:
                netMap = MgrNet.getKLAppNet().buildIdParams(context2, videoId);
                break;
        }
        return netMap;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(final int what, String s, final boolean cache) {
        LogUtils.log(TAG, " ====> result:{" + s + "}/what:{" + what + "}");

        // pendingCount counts list and banner requests still outstanding so a pull-to-refresh can
        // be skipped while any are pending. It rises in onStart and drops here as each reply
        // arrives. Counting happens before the body is checked, so empty or failed replies count
        // too.
        switch (what) {
            case REQUEST_NEW_LIST:
            case REQUEST_BANNERS:
            case REQUEST_HOT_LIST:
            case REQUEST_CONCERNED_LIST:
                if (pendingCount > 0) {
                    pendingCount--;
                }
        }

        // An empty body only shows a toast; no state layout is shown and no list state changes.
        if (Ex.String().isEmpty(s)) {
            ToastUtils.show(activity, R.string.content_tip_request_result_empty);
            return;
        }

        // Status 0 marks success. The generic data field is written back to JSON with Gson and
        // parsed again into the class each request expects.
        Result result = Ex.T().getString2Cls(s, Result.class);
        if (result != null && result.status == 0) {
            // Any successful reply hides the state overlay shown by showStateLayout.
            refreshLayout.setVisibility(View.GONE);
            switch (what) {
                case REQUEST_NEW_LIST:
                    NetVideoOrderList newLists = Ex.T().getString2Cls(new com.google.gson.Gson().toJson(result.data), NetVideoOrderList.class);
                    if (newLists != null) {
                        showNewVideos(newLists.videos, newLists.picIp);
                    }
                    break;
                case REQUEST_HOT_LIST:
                    NetVideoOrderList hotLists = Ex.T().getString2Cls(new com.google.gson.Gson().toJson(result.data), NetVideoOrderList.class);
                    if (hotLists != null) {
                        showHotVideos(hotLists.videos, hotLists.picIp);
                    }
                    break;
                case REQUEST_CONCERNED_LIST:
                    NetVideoOrderRSSList rssList = Ex.T().getString2Cls(new com.google.gson.Gson().toJson(result.data), NetVideoOrderRSSList.class);
                    if (rssList != null) {
                        // hasConcern 0 switches to the recommended-uploader layout, and 1 to the
                        // followed-video feed with pull listeners. Any other value leaves the list
                        // as it is.
                        if (rssList.hasConcern == 0) {
                            hasConcern = false;
                            addRssHeaderFooter();
                            showRssRecommend(rssList.recommend, rssList.picIp);
                        }
                        if (rssList.hasConcern == 1) {
                            hasConcern = true;
                            setupRssRefresh();
                            showConcernedVideos(rssList.videos, rssList.picIp);
                        }
                    }
                    break;
                case REQUEST_BANNERS:
                    NetBannerVideoOrder netBanner = Ex.T().getString2Cls(new com.google.gson.Gson().toJson(result.data), NetBannerVideoOrder.class);
                    if (netBanner != null) {
                        showBanners(netBanner.banners, netBanner.picIp);
                    }
                    break;
                case REQUEST_ADD_CONCERN:
                    ToastUtils.show(activity, R.string.content_tip_attention_success);
                    // attentionButton and targetUid were set by the click in onClick, so this
                    // assumes no other follow click came between request and reply.
                    attentionButton.setBackgroundResource(R.drawable.btn_myattent_attented);
                    attentionButton.setTag(R.id.content_user_attention_flag, "1");
                    rssAdapter.addAttention(targetUid);
                    break;
                case REQUEST_REMOVE_CONCERN:
                    ToastUtils.show(activity, R.string.content_tip_attention_cannel_success);
                    attentionButton.setBackgroundResource(R.drawable.btn_classroom_unattention);
                    attentionButton.setTag(R.id.content_user_attention_flag, "0");
                    rssAdapter.removeAttention(targetUid);
                    break;
                case REQUEST_VIDEO_DETAIL:
                    NetLogDetail detail = Ex.T().getString2Cls(new com.google.gson.Gson().toJson(result.data), NetLogDetail.class);
                    // The detail is applied only when a video adapter exists, so in the recommend
                    // layout a detail reply changes nothing.
                    if (detail != null && videoAdapter != null) {
                        videoAdapter.updateVideo(detail.lecture);
                        videoAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        } else {
            // Failed replies show the server message when there is one. Only list and banner
            // requests switch to the load-fail overlay; follow and detail failures only produce
            // the toast.
            if (result == null) {
                LogUtils.log(TAG, " ====> 操作失败：net == null");
            } else {
                LogUtils.log(TAG, " ====> 操作失败：status:{" + result.status + "}/message:{" + result.message + "}");
                ToastUtils.show(activity, result.message);
            }
            switch (what) {
                case REQUEST_NEW_LIST:
                case REQUEST_HOT_LIST:
                case REQUEST_CONCERNED_LIST:
                case REQUEST_BANNERS:
                    showStateLayout(loadFailLayout);
                    break;
            }
        }
    }

    @Override
    public void onSuccess(int arg0, InputStream arg1, HashMap<String, String> arg2, boolean arg3) {
    }

    @Override
    public void onError(int what, int errorCode, String msg) {
        // Before any data has loaded, error code 600 shows the wifi overlay only if that feed's
        // adapter is still null; any other code shows the load-fail overlay. Once data is shown,
        // errors only stop the footer and show a toast.
        if (!hasLoadedData) {
            if (errorCode == 600) {
                if ((listType == TYPE_HOT_VIDEOS || listType == TYPE_NEW_VIDEOS) && videoAdapter == null)
                    showStateLayout(wifiNotLayout);
                if (listType == TYPE_CONCERNED_VIDEOS && rssAdapter == null) showStateLayout(wifiNotLayout);
            } else {
                showStateLayout(loadFailLayout);
            }
        }
        if (contentListView != null) {
            contentListView.stopLoadMore();
        }
        LogUtils.log(TAG, "=e{" + errorCode + "}/mesaage{" + msg + "}/what{" + what + "}");
        ToastUtils.show(activity, R.string.content_tip_net_error);
        // Any error sets the counter to 0, so the next pull-refresh is accepted.
        pendingCount = 0;
    }

    @Override
    public void onReceiver(Intent intent) {
        // Each action is handed to the handler so that handleCustomMessage does the work. The item
        // and insert actions need extras, and the list action does not.
        String action = intent.getAction();
        Bundle data = intent.getExtras();

        if (action.equals(ACTION_GET_VIDEO_ITEM) && data != null) {
            Message msg = handler.obtainMessage();
            msg.what = MSG_VIDEO_ITEM;
            msg.obj = data;
            handler.sendMessage(msg);
        }

        if (action.equals(ACTION_INSERT_VIDEO_LIST) && data != null) {
            Message msg = handler.obtainMessage();
            msg.what = MSG_VIDEO_INSERT;
            msg.obj = data;
            handler.sendMessage(msg);
        }

        if (action.equals(ACTION_GET_VIDEO_LIST)) {
            handler.sendEmptyMessage(MSG_VIDEO_LIST);
        }
    }

    /**
     * In new mode the list and banners are always requested together. The current page is used,
     * so callers that want a fresh list set page to 1 first.
     */
    final void requestList() {
        // The page number is not sent from here; onStart reads page when each request starts.
        if (listType == TYPE_NEW_VIDEOS) {
            requestData("http://api.beautyclips.example/video/tape/list.do", REQUEST_NEW_LIST, false, CODE_GET, false);
            requestData("http://api.beautyclips.example/video/tape/banners.do", REQUEST_BANNERS, false, CODE_GET, false);
        }
        if (listType == TYPE_HOT_VIDEOS) {
            requestData("http://api.beautyclips.example/video/tape/list.do", REQUEST_HOT_LIST, false, CODE_GET, false);
        }
        if (listType == TYPE_CONCERNED_VIDEOS) {
            requestData("http://api.beautyclips.example/video/tape/concernedList.do", REQUEST_CONCERNED_LIST, false, CODE_GET, false);
        }
    }

    /**
     * With addBanner true, the header is built only once, guarded by headerAdded. The pager height
     * keeps a 630:200 ratio of screen width: a 1080-pixel-wide screen gives 1080*200/630 = 342
     * after integer division. The refresh time and the pull listeners are installed every time.
     */
    private void addBannerHeader(boolean addBanner) {
        if (addBanner) {
            if (headerAdded) return;
            headerAdded = true;
            bannerView = LayoutInflater.from(context2).inflate(R.layout.item_banner_viewpager, null);
            bannerPager = Ex.Android(context2).getViewHolder(bannerView, R.id.ibv_vp_pager);
            bannerIndicator = Ex.Android(context2).getViewHolder(bannerView, R.id.ibv_cpi_indicator);
            ViewGroup.LayoutParams lp = bannerPager.getLayoutParams();
            lp.height = Ex.Device(activity).getResolutionWidth() * 200 / 630;
            bannerPager.setLayoutParams(lp);
            bannerIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageSelected(int position) {
                    bannerIndex = position;
                }

                @Override
                public void onPageScrollStateChanged(int position) {
                }
            });
            contentListView.addHeaderView(bannerView);
            contentListView.setAdapter(null);

            // Hidden until showBanners has a non-empty list, so an empty or slow banner reply
            // leaves no blank band above the list.
            bannerView.setVisibility(View.GONE);
        }

        // A stored time of 0 means no refresh has been saved yet, so the current time is shown
        // instead.
        Long originRefreshTime = Ex.Perference(context2).getLong("config_pre_tag_video_order_new_list_refresh_time");
        if (originRefreshTime == 0) {
            originRefreshTime = System.currentTimeMillis();
        }
        contentListView.setRefreshTime(TimeFormatter.getInstance().format(originRefreshTime, "MM-dd HH:mm"));
        // Load-more asks only for the next list page; banners are not requested again.
        contentListView.setPullLoadEnable(new IXListViewLoadMore() {
            @Override
            public void onLoadMore() {
                shouldAdvancePage = true;
                requestData("http://api.beautyclips.example/video/tape/list.do", REQUEST_NEW_LIST, false, CODE_GET, false);
            }
        });
        contentListView.setPullRefreshEnable(new IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                // While any reply is pending, the refresh is dropped, but stopRefresh
                // still runs so the pull header closes.
                if (pendingCount > 0) {
                    contentListView.stopRefresh(TimeFormatter.getInstance().format(System.currentTimeMillis(), "MM-dd HH:mm"));
                } else {
                    // A refresh starts again from page 1. It clears both adapters, resets the
                    // banner position and removes the pending auto-scroll so it cannot step
                    // through a cleared pager, then registers the load-more listener again.
                    page = 1;
                    shouldAdvancePage = true;

                    if (videoAdapter != null) {
                        videoAdapter.clear();
                    }
                    if (bannerAdapter != null) {
                        bannerAdapter.clear();
                        bannerIndex = 0;
                        handler.removeCallbacks(autoScrollTask);
                    }

                    contentListView.setPullLoadEnable(new IXListViewLoadMore() {
                        @Override
                        public void onLoadMore() {
                            shouldAdvancePage = true;
                            requestData("http://api.beautyclips.example/video/tape/list.do", REQUEST_NEW_LIST, false, CODE_GET, false);
                        }
                    });

                    // Sends both the list and banner requests, which raises pendingCount to 2
                    // until both replies are in.
                    requestList();

                    // The pull header closes right away, without waiting for the replies, and the
                    // saved refresh time is updated.
                    contentListView.stopRefresh(TimeFormatter.getInstance().format(System.currentTimeMillis(), "MM-dd HH:mm"));
                    Ex.Perference(context2).putLong("config_pre_tag_video_order_new_list_refresh_time", System.currentTimeMillis());
                }
            }
        });
    }

    /**
     * Same pull setup as the new feed but for the hot list: no banners, and the refresh time is
     * saved under its own preference key.
     */
    private void setupHotRefresh() {
        Long originRefreshTime = Ex.Perference(context2).getLong("config_pre_tag_video_order_hot_list_refresh_time");
        if (originRefreshTime == 0) {
            originRefreshTime = System.currentTimeMillis();
        }
        contentListView.setRefreshTime(TimeFormatter.getInstance().format(originRefreshTime, "MM-dd HH:mm"));
        contentListView.setPullLoadEnable(new IXListViewLoadMore() {
            @Override
            public void onLoadMore() {
                shouldAdvancePage = true;
                requestData("http://api.beautyclips.example/video/tape/list.do", REQUEST_HOT_LIST, false, CODE_GET, false);
            }
        });
        contentListView.setPullRefreshEnable(new IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                if (pendingCount > 0) {
                    contentListView.stopRefresh(TimeFormatter.getInstance().format(System.currentTimeMillis(), "MM-dd HH:mm"));
                } else {
                    // Resets to page 1, empties the hot adapter and registers load-more again
                    // before requesting the first page.
                    page = 1;
                    shouldAdvancePage = true;

                    if (videoAdapter != null) {
                        videoAdapter.clear();
                    }

                    contentListView.setPullLoadEnable(new IXListViewLoadMore() {
                        @Override
                        public void onLoadMore() {
                            shouldAdvancePage = true;
                            requestData("http://api.beautyclips.example/video/tape/list.do", REQUEST_HOT_LIST, false, CODE_GET, false);
                        }
                    });

                    requestList();

                    contentListView.stopRefresh(TimeFormatter.getInstance().format(System.currentTimeMillis(), "MM-dd HH:mm"));
                    Ex.Perference(context2).putLong("config_pre_tag_video_order_hot_list_refresh_time", System.currentTimeMillis());
                }
            }
        });
    }

    /**
     * Used when the user follows nobody. Pull refresh and pull load are turned off, and the footer
     * text becomes the only way to fetch the next page of recommended uploaders. The header and
     * footer are added only once.
     */
    private void addRssHeaderFooter() {
        if (!headerAdded) {
            headerAdded = true;
            View topView = LayoutInflater.from(context2).inflate(R.layout.item_fvs_video_order_rss_top_listview, null);
            View footView = LayoutInflater.from(context2).inflate(R.layout.item_fvs_video_order_rss_bottom_listview, null);
            rssPageText = (TextView) footView.findViewById(R.id.iflrbl_tv_page);
            rssPageText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shouldAdvancePage = true;
                    requestData("http://api.beautyclips.example/video/tape/concernedList.do", REQUEST_CONCERNED_LIST, false, CODE_GET, false);
                }
            });

            contentListView.addHeaderView(topView);
            contentListView.addFooterView(footView);
            contentListView.disablePullRefreash();
            contentListView.hidePullLoad();
            // Puts 10dp gaps between the uploader cards and gives the list container a grey
            // background behind them.
            contentListView.setDividerHeight(Ex.T().getDip2Px(context2, 10));
            listLayout.setBackgroundColor(Ex.Android(context2).resources().getColor(R.color.kl_f2f2f2));
        }
    }

    /**
     * Called on every concerned reply with hasConcern 1, so the load-more and refresh listeners
     * are replaced on each page.
     */
    private void setupRssRefresh() {
        Long originRefreshTime = Ex.Perference(context2).getLong("config_pre_tag_video_order_rss_list_refresh_time");
        if (originRefreshTime == 0) {
            originRefreshTime = System.currentTimeMillis();
        }
        contentListView.setRefreshTime(TimeFormatter.getInstance().format(originRefreshTime, "MM-dd HH:mm"));
        contentListView.setPullLoadEnable(new IXListViewLoadMore() {
            @Override
            public void onLoadMore() {
                shouldAdvancePage = true;
                requestData("http://api.beautyclips.example/video/tape/concernedList.do", REQUEST_CONCERNED_LIST, false, CODE_GET, false);
            }
        });
        contentListView.setPullRefreshEnable(new IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                if (pendingCount > 0) {
                    contentListView.stopRefresh(TimeFormatter.getInstance().format(System.currentTimeMillis(), "MM-dd HH:mm"));
                } else {
                    // A refresh resets the page, empties videoAdapter, registers load-more again
                    // and reloads through requestList.
                    page = 1;
                    shouldAdvancePage = true;

                    if (videoAdapter != null) {
                        videoAdapter.clear();
                    }

                    contentListView.setPullLoadEnable(new IXListViewLoadMore() {
                        @Override
                        public void onLoadMore() {
                            shouldAdvancePage = true;
                            requestData("http://api.beautyclips.example/video/tape/concernedList.do", REQUEST_CONCERNED_LIST, false, CODE_GET, false);
                        }
                    });

                    requestList();

                    contentListView.stopRefresh(TimeFormatter.getInstance().format(System.currentTimeMillis(), "MM-dd HH:mm"));
                    Ex.Perference(context2).putLong("config_pre_tag_video_order_rss_list_refresh_time", System.currentTimeMillis());
                }
            }
        });
    }

    /**
     * With an empty list, the banner views are hidden and emptyFlag is updated: if the video list
     * already came back empty, the empty-state overlay is shown. Example: no videos arrive and
     * emptyFlag is set, then no banners arrive and initNotLayout appears; the order of the two
     * replies does not matter. A non-empty list clears the flag, and the dot indicator is shown
     * only when there is more than one banner.
     */
    private void showBanners(List list, String imagePrefix) {
        if (list == null || list.size() == 0) {
            if (emptyFlag) showStateLayout(initNotLayout);
            if (!emptyFlag) {
                emptyFlag = true;
            }
            bannerPager.setVisibility(View.GONE);
            bannerIndicator.setVisibility(View.GONE);
            bannerView.setVisibility(View.GONE);
        } else {
            emptyFlag = false;
            bannerPager.setVisibility(View.VISIBLE);
            if (list.size() > 1) {
                bannerIndicator.setVisibility(View.VISIBLE);
            } else {
                bannerIndicator.setVisibility(View.GONE);
            }
            bannerView.setVisibility(View.VISIBLE);
            bannerView.setPadding(0, 0, 0, Ex.T().getDip2Px(context2, 10));
            bannerAdapter = new VOrderBannerPagerAdapter(context2, list, imagePrefix);
            bannerPager.setAdapter(bannerAdapter);
            bannerIndicator.setViewPager(bannerPager);

            bannerCount = list.size();
            bannerIndex = 0;
            // The position restarts at 0 for the new adapter before auto-scrolling starts.
            startBannerAutoScroll();
        }
    }

    /**
     * Moves the pager one banner forward and schedules itself again. Example with 3 banners: index
     * 0 goes to 1, 1 goes to 2, and 2 goes to -1 and then 0, back to the first. With one banner or
     * none, or with no pager, it stops rescheduling. Because it removes its own pending copies
     * before reposting, repeated starts merge into one cycle after the first step.
     */
    Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (bannerPager != null && bannerCount > 1) {
                if (bannerIndex == bannerCount - 1) {
                    bannerIndex = -1;
                }
                bannerIndex += 1;
                bannerPager.setCurrentItem(bannerIndex);
                handler.removeCallbacks(this);
                handler.postDelayed(this, AppConstants.PreferenceKeys.defaultTimeoutMs);
            }
        }
    };

    /**
     * A null list stops the load-more footer, and an empty list marks the feed as having no more
     * pages; before any data has loaded, both update emptyFlag together with the banner reply. A
     * non-empty page builds the adapter (mode 1) the first time and appends after that. Example:
     * page 1 returns 10 videos, page becomes 2, and the next load-more asks for page 2.
     */
    private void showNewVideos(List videos, String imagePrefix) {
        if (videos == null) {
            //上拉加载失败
            contentListView.stopLoadMore();
            if (!hasLoadedData) {
                if (emptyFlag) showStateLayout(initNotLayout);
            }
            if (!emptyFlag) {
                emptyFlag = true;
            }
        } else if (videos.size() == 0) {
            //全加载完毕
            contentListView.noMoreForShow();
            if (!hasLoadedData) {
                if (emptyFlag) showStateLayout(initNotLayout);
            }
            if (!emptyFlag) {
                emptyFlag = true;
            }
        } else {
            //加载成功
            emptyFlag = false;
            hasLoadedData = true;
            if (videoAdapter == null || needNewAdapter) {
                videoAdapter = new VNewVideoAdapter(activity, videos, imagePrefix, 1);
                contentListView.setAdapter(videoAdapter);
                needNewAdapter = false;
            } else {
                // Footer STATE_NOMORE keeps the no-more display; any other state just stops the
                // load-more spinner.
                if (contentListView.getFootView().getState() == XListViewFooter.STATE_NOMORE) {
                    contentListView.noMoreForShow();
                } else {
                    contentListView.stopLoadMore();
                }
                videoAdapter.addVideos(videos);
                videoAdapter.notifyDataSetChanged();
            }
            // The page advances only once for each request that set shouldAdvancePage, even if
            // replies come in again.
            if (shouldAdvancePage) {
                page++;
                shouldAdvancePage = false;
            }
        }
    }

    /**
     * Same handling as the new feed but without emptyFlag: before any data has loaded, a null or
     * empty reply shows initNotLayout at once. The adapter is created in mode 0.
     */
    private void showHotVideos(List videos, String imagePrefix) {
        if (videos == null) {
            //上拉加载失败
            contentListView.stopLoadMore();
            if (!hasLoadedData) {
                showStateLayout(initNotLayout);
            }
        } else if (videos.size() == 0) {
            //全加载完毕
            contentListView.noMoreForShow();
            if (!hasLoadedData) {
                showStateLayout(initNotLayout);
            }
        } else {
            //加载成功
            hasLoadedData = true;
            if (videoAdapter == null || needNewAdapter) {
                videoAdapter = new VNewVideoAdapter(activity, videos, imagePrefix, 0);
                contentListView.setAdapter(videoAdapter);
                needNewAdapter = false;
            } else {
                if (contentListView.getFootView().getState() == XListViewFooter.STATE_NOMORE) {
                    contentListView.noMoreForShow();
                } else {
                    contentListView.stopLoadMore();
                }
                videoAdapter.addVideos(videos);
                videoAdapter.notifyDataSetChanged();
            }
            if (shouldAdvancePage) {
                page++;
                shouldAdvancePage = false;
            }
        }
    }

    /**
     * The footer text shows the paging state here: a null list turns it back into an enabled
     * load-more button, and an empty list shows no-more and disables it. The adapter sends
     * follow-button clicks to this fragment's onClick.
     */
    private void showRssRecommend(List rssItems, String imagePrefix) {
        if (rssItems == null) {
            //上拉加载失败
            rssPageText.setText(R.string.layout_order_load_more);
            rssPageText.setEnabled(true);
            if (!hasLoadedData) {
                showStateLayout(initNotLayout);
            }
        } else if (rssItems.size() == 0) {
            //全加载完毕
            rssPageText.setText(R.string.layout_not_load_more);
            rssPageText.setEnabled(false);
            if (!hasLoadedData) {
                showStateLayout(initNotLayout);
            }
        } else {
            //加载成功
            hasLoadedData = true;
            if (rssAdapter == null || needNewAdapter) {
                rssAdapter = new VVideoOrderRSSAdapter(activity, rssItems, imagePrefix);
                rssAdapter.setAttentionClickListener(this);
                contentListView.setAdapter(rssAdapter);
                needNewAdapter = false;
            } else {
                if (contentListView.getFootView().getState() == XListViewFooter.STATE_NOMORE) {
                    contentListView.noMoreForShow();
                } else {
                    contentListView.stopLoadMore();
                }
                // New uploaders are appended; the page then advances under the same single-step
                // rule as the video feeds.
                rssAdapter.addItems(rssItems);
                rssAdapter.notifyDataSetChanged();
            }
            if (shouldAdvancePage) {
                page++;
                shouldAdvancePage = false;
            }
        }
    }

    /**
     * Followed-video feed: a null or empty first reply shows initNotLayout. Later pages append to
     * videoAdapter, and the page advances once per request.
     */
    private void showConcernedVideos(List videos, String imagePrefix) {
        if (videos == null) {
            //上拉加载失败
            contentListView.stopLoadMore();
            if (!hasLoadedData) showStateLayout(initNotLayout);
        } else if (videos.size() == 0) {
            //全加载完毕
            contentListView.noMoreForShow();
            if (!hasLoadedData) showStateLayout(initNotLayout);
        } else {
            //加载成功
            hasLoadedData = true;
            if (videoAdapter == null || needNewAdapter) {
                videoAdapter = new VNewVideoAdapter(activity, videos, imagePrefix, 0);
                contentListView.setAdapter(videoAdapter);
                needNewAdapter = false;
            } else {
                if (contentListView.getFootView().getState() == XListViewFooter.STATE_NOMORE) {
                    contentListView.noMoreForShow();
                } else {
                    contentListView.stopLoadMore();
                }
                videoAdapter.addVideos(videos);
                videoAdapter.notifyDataSetChanged();
            }
            if (shouldAdvancePage) {
                page++;
                shouldAdvancePage = false;
            }
        }
    }

    /**
     * The first banner step happens one delay after the banners are shown, not right away.
     */
    private void startBannerAutoScroll() {
        handler.postDelayed(autoScrollTask, AppConstants.PreferenceKeys.defaultTimeoutMs);
    }

    /**
     * getCount includes header and footer views, so selection 0 can be the banner or recommend
     * header instead of the first video.
     */
    public void scrollToTop() {
        LogUtils.log(TAG, " fullScroll = 0");
        if (contentListView != null) {
            int count = contentListView.getCount();
            if (count > 0) contentListView.setSelection(0);
        }
    }

    /**
     * Shows the given state layout and hides the other state layouts.
     *
     * @param layout
     */
    private void showStateLayout(RelativeLayout layout) {
        // Also shows the overlay container that onSuccess hides again on the next successful
        // reply.
        refreshLayout.setVisibility(View.VISIBLE);
        notFoundLayout.setVisibility(View.GONE);
        initNotLayout.setVisibility(View.GONE);
        wifiNotLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void onAttentionChanged(VideoIdEvent event) {
        if (!Ex.String().isEmpty(event.videoId)) {
            if (videoAdapter != null) videoAdapter.increaseWatchNum(event.videoId);
            if (rssAdapter != null) rssAdapter.increaseWatchNum(event.videoId);
        }
    }

    @Override
    protected String getPageName() {
        return "video";
    }
}
