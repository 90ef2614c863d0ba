/*
 * Shows one of three paged video lists in a pull-to-refresh XListView, chosen by the BUNDLE_TYPE
 * argument: new videos with a banner header that scrolls by itself, hot videos, or videos from
 * followed authors. Every network call goes through request() with a WHAT_ id. onStart turns that
 * id into parameters built from shared fields (page, videoId, attentionUid, hasConcern). onSuccess
 * and onError then route each reply by the same id to the show methods, which create or extend the
 * adapters. Broadcasts arrive in onReceiver and are passed on as handler messages to
 * handleMessage. page, pendingRequests and pendingLoadMore are shared by every list path, and
 * showStatusLayout replaces the list with a status panel when nothing can be shown.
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
import com.dalbero.app.adapter.VOrderBannerPagerAdapter;
import com.dalbero.app.adapter.VVideoOrderAdapter;
import com.dalbero.app.adapter.VVideoOrderRSSAdapter;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.core.AppConfig;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetBannerVideoOrder;
import com.dalbero.app.net.entry.NetLogDetail;
import com.dalbero.app.net.entry.NetVideoOrderList;
import com.dalbero.app.net.entry.NetVideoOrderRSS;
import com.dalbero.app.net.entry.NetVideoOrderRSSList;
import com.dalbero.app.net.entry.Result;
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

/*
 * 功能：视频列表Fragment<新上、热门、关注>
 */
public class FragmentVideoSub extends KLBaseFragment implements
        View.OnClickListener, ExNetIble, ExReceiverIble {
    /**
     * Handler message codes that onReceiver posts and handleMessage consumes; each matches one of
     * the broadcast actions declared below.
     */
    private final static int MSG_SHOW_VIDEO_ITEM = 1001;
    private final static int MSG_REFRESH_LIST = 1002;
    private final static int MSG_INSERT_VIDEO = 1003;
    private final static int MSG_REFRESH_ITEM_ORDER = 1004;

    // 类型
    public final static int TYPE_NEW = 23;
    /**
     * Values read from BUNDLE_TYPE in initData, which falls back to TYPE_HOT when the argument is
     * missing.
     */
    public final static int TYPE_HOT = 24;
    public final static int TYPE_ATTENTION = 25;

    /**
     * Request ids given to request() and passed back to onStart, onSuccess and onError, which all
     * switch on them; only the new, hot, attention and banner ids are counted in pendingRequests.
     */
    private final static int WHAT_NEW_LIST = 0;
    private final static int WHAT_HOT_LIST = 1;
    private final static int WHAT_ATTENTION_LIST = 2;
    private final static int WHAT_BANNER_LIST = 3;
    private final static int WHAT_ATTENTION_ADD = 4;
    private final static int WHAT_LOG_DETAIL = 5;
    private final static int WHAT_LOG_DETAIL_ALT = 6;
    private final static int WHAT_ATTENTION_CANCEL = 7;

    /**
     * Every action and extra key begins with the class's simple name, so a sender must use these
     * constants rather than rebuilt strings.
     */
    public static final String TAG = FragmentVideoSub.class.getSimpleName();
    public static final String ACTION_GET_VIDEO_ITEM = TAG + "receive_get_video_item";
    public static final String ACTION_GET_VIDEO_LIST = TAG + "receive_get_video_list";
    public static final String ACTION_INSERT_VIDEO_LIST = TAG + "receive_insert_video_list";
    public static final String ACTION_REFRESH_ITEM_ORDER = TAG + "receive_refresh_video_item_order_num";
    public static final String BUNDLE_TYPE = TAG + "bundle_type";
    public static final String BUNDLE_VIDEO_ID = TAG + "bundle_video_id";
    public static final String BUNDLE_VIDEO_INSERT_ID = TAG + "bundle_video_insert_id";
    public static final String BUNDLE_REFRESH_VIDEO_ID = TAG + "bundle_refresh_video_id";

    // Module
    @ViewInject(R.id.pub_ll_refresh)
    private LinearLayout refreshLayout;
    @ViewInject(R.id.pub_xlv_content)
    XListView listView;
    @ViewInject(R.id.pub_ll_xlistview)
    private LinearLayout listLayout;
    @ViewInject(R.id.pub_rl_loading)
    private RelativeLayout loadingLayout;
    @ViewInject(R.id.pub_rl_load_not)
    private RelativeLayout loadFailLayout;
    @ViewInject(R.id.pub_rl_wifi_not)
    private RelativeLayout wifiFailLayout;
    @ViewInject(R.id.pub_rl_find_not)
    private RelativeLayout emptyLayout;
    @ViewInject(R.id.pub_rl_init_not)
    private RelativeLayout initFailLayout;
    @ViewInject(R.id.pub_tv_load_not)
    private TextView loadFailText;
    @ViewInject(R.id.pub_tv_wifi_not)
    private TextView wifiFailText;
    @ViewInject(R.id.pub_tv_find_not)
    private TextView findFailText;
    @ViewInject(R.id.pub_tv_init_not)
    private TextView initFailText;

    // Variable
    private View bannerHeaderView;
    /**
     * Banner header views, filled only for TYPE_NEW by initBannerHeader and showBanners;
     * bannerIndex and bannerCount drive bannerScrollTask.
     */
    ViewPager bannerPager;
    private CirclePageIndicator bannerIndicator;
    private TextView currentAttentionView;
    private TextView loadMoreText;
    VVideoOrderAdapter videoAdapter;
    private VVideoOrderRSSAdapter rssAdapter;
    VOrderBannerPagerAdapter bannerAdapter;
    /**
     * hasLoadedData turns true after the first non-empty page and from then on keeps status panels
     * from replacing the list; headerAdded makes sure only one header is ever inflated;
     * bannerEmpty records that one of the new-list or banner replies came back empty; hasConcern
     * holds the last followed-list answer and is sent with the next followed-list request.
     */
    private boolean hasLoadedData, adapterReset, headerAdded, bannerEmpty, hasConcern;
    /**
     * page is the next page to request; it starts at 1, a pull-to-refresh resets it, and it moves
     * forward only after a non-empty page while pendingLoadMore is set. pendingRequests counts
     * list and banner requests that have started but not yet returned.
     */
    int page = 1, bannerCount, bannerIndex, pendingRequests;
    boolean pendingLoadMore;
    private int listType;
    private String videoId, attentionUid;

    @Override
    protected int getLayoutId() {
        return R.layout.public_xlistview_refresh;
    }

    @Override
    protected void initData() {
        registerListener(this, this);
        // A missing BUNDLE_TYPE argument gives the hot list.
        listType = getArguments().getInt(BUNDLE_TYPE, TYPE_HOT);
    }

    @Override
    protected void initView(View v) {
        // New and hot lists get their pull handlers here. The followed list gets none yet, because
        // its header or list setup depends on the hasConcern value in its first reply.
        if (listType == TYPE_NEW) {
            initBannerHeader(true);
            listView.setBackgroundColor(Ex.Android(context).getResources().getColor(R.color.white));
        }

        if (listType == TYPE_HOT) {
            initHotList();
            listView.setBackgroundColor(Ex.Android(context).getResources().getColor(R.color.white));
        }

        findFailText.setOnClickListener(this);
        wifiFailText.setOnClickListener(this);
        initFailText.setOnClickListener(this);
        loadFailText.setOnClickListener(this);
    }

    @Override
    protected void startLoad() {
        // hasConcern starts as true for the first followed-list request. pendingLoadMore is set so
        // that a non-empty first page moves page from 1 to 2. The retry texts reuse this method.
        hasConcern = true;
        pendingLoadMore = true;
        loadData();
    }

    @Override
    protected String[] getReceiverActions() {
        return new String[] {
                ACTION_GET_VIDEO_ITEM,
                ACTION_GET_VIDEO_LIST,
                ACTION_INSERT_VIDEO_LIST,
                ACTION_REFRESH_ITEM_ORDER
        };
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void handleMessage(int what, Message msg) {
        // msg.obj is the broadcast's extras Bundle for relayed actions and null for
        // MSG_REFRESH_LIST, which is sent as an empty message; casting null to Bundle is allowed.
        Bundle data = (Bundle) msg.obj;

        switch (what) {
            case MSG_SHOW_VIDEO_ITEM:
                if (data != null) {
                    // videoId must be stored before request() because onStart reads it to build
                    // the detail parameters; the reply updates the matching row in videoAdapter.
                    videoId = data.getString(BUNDLE_VIDEO_ID);
                    request("http://api.videoapp.example/bl/detail.do", WHAT_LOG_DETAIL, false, 103, false);
                }
                break;

            case MSG_REFRESH_LIST:
                loadData();
                break;

            case MSG_INSERT_VIDEO:
                if (data != null) {
                    // This only stores the id in videoId, the same field that onStart reads for
                    // detail requests.
                    videoId = data.getString(BUNDLE_VIDEO_INSERT_ID);
                }
                break;

            case MSG_REFRESH_ITEM_ORDER:
                if (data != null) {
                    // A missing or empty id is ignored. Both adapters are asked to refresh, since
                    // either one may hold the item.
                    String refId = data.getString(BUNDLE_REFRESH_VIDEO_ID);
                    if (!Ex.String().isEmpty(refId)) {
                        if (videoAdapter != null) videoAdapter.refreshOrderNum(refId);
                        if (rssAdapter != null) rssAdapter.refreshOrderNum(refId);
                    }
                }
                break;
        }
    }

    @Override
    public void onDetach() {
        try {
            // 通过反射清空mChildFragmentManager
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
        f.f(activity);

        switch (v.getId()) {
            case R.id.pub_tv_find_not:
                activity.finish();
                break;

            // The wifi, load-fail and init-fail texts all retry through startLoad; the not-found
            // text closes the activity instead.
            case R.id.pub_tv_wifi_not:
                // 重新加载
            case R.id.pub_tv_load_not:
            case R.id.pub_tv_init_not:
                startLoad();
                break;

            case R.id.ifrl_tv_attention_add:
                if (KLApplication.isLogin()) {
                    // The follow button carries its row's NetVideoOrderRSS as the default tag and
                    // a "0"/"1" string under content_user_attention_flag. "0" sends an add request
                    // and any other value sends a delete. The button and uid are stored in fields
                    // so that onStart builds the parameters for this uid and onSuccess restyles
                    // this same button.
                    currentAttentionView = (TextView) v;
                    NetVideoOrderRSS item = (NetVideoOrderRSS) v.getTag();
                    if (item != null) {
                        attentionUid = item.uid;
                        String attentionFlag = v.getTag(R.id.content_user_attention_flag).toString();
                        if (attentionFlag.equals("0")) {
                            request("http://api.videoapp.example/concern/add.do", WHAT_ATTENTION_ADD, false, 103, false);
                        } else {
                            request("http://api.videoapp.example/concern/delete.do", WHAT_ATTENTION_CANCEL, false, 103, false);
                        }
                    }
                } else {
                    KLApplication.toLogin(activity, TAG);
                }
                break;

            case R.id.pub_tv_title:
                scrollToTop();
                break;
        }
    }

    @Override
    public Map<String, String> onStart(int what) {
        // Returns null for ids with no case, such as none of the listed ones. The third listParams
        // argument is 1 for the new list and 2 for the hot list. The counter rises here once per
        // issued list or banner request, so a new-list load, which sends two requests, raises it
        // to 2.
        Map<String, String> params = null;

        switch (what) {
            case WHAT_BANNER_LIST:
                params = MgrNet.video().bannerParams(context);
                break;

            case WHAT_NEW_LIST:
                params = MgrNet.video().listParams(context, page, 1);
                break;

            case WHAT_HOT_LIST:
                params = MgrNet.video().listParams(context, page, 2);
                break;

            case WHAT_ATTENTION_LIST:
                params = MgrNet.video().concernedListParams(context, page, hasConcern);
                break;

            case WHAT_LOG_DETAIL_ALT:
            case WHAT_LOG_DETAIL:
                params = MgrNet.log().detailParams(context, videoId);
                break;

            case WHAT_ATTENTION_ADD:
                params = MgrNet.concern().addParams(context, attentionUid);
                break;

            case WHAT_ATTENTION_CANCEL:
                params = MgrNet.concern().deleteParams(context, attentionUid);
                break;
        }
        if (what == WHAT_NEW_LIST || what == WHAT_HOT_LIST
                || what == WHAT_ATTENTION_LIST || what == WHAT_BANNER_LIST) pendingRequests ++;
        return params;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        // No request uses object parameters, so this is always null.
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(int what, String result, boolean isCache) {
        u_2.c(TAG, " ====> result:{" + result + "}/what:{" + what
                + "}");

        // The counter drops before the result is checked, so empty or failed replies also release
        // it. It is clamped at zero because onError may already have reset it to 0 while another
        // reply was still on its way.
        switch (what) {
            case WHAT_NEW_LIST:
            case WHAT_BANNER_LIST:
                pendingRequests --;
                if (pendingRequests < 0) {
                    pendingRequests = 0;
                }
                break;

            case WHAT_HOT_LIST:
                pendingRequests --;
                if (pendingRequests < 0) {
                    pendingRequests = 0;
                }
                break;

            case WHAT_ATTENTION_LIST:
                pendingRequests --;
                if (pendingRequests < 0) {
                    pendingRequests = 0;
                }
                break;
        }

        // An empty body only produces the tip; status panels and list footers are left as they
        // are.
        if(Ex.String().isEmpty(result)) {
            ae.a(activity, R.string.content_tip_request_result_empty);
        } else {
            // Only status 0 is treated as success, and it hides the status container. For each id,
            // net.data is serialized back to JSON with Gson and parsed again into that reply's
            // entry class.
            Result net = Ex.T().fromJson(result, Result.class);
            if (net != null && net.status == 0) {
                refreshLayout.setVisibility(View.GONE);
                NetVideoOrderList order = null;
                Gson gson = null;

                switch (what) {
                    case WHAT_NEW_LIST:
                        gson = new Gson();
                        order = Ex.T().fromJson(gson.toJson(net.data), NetVideoOrderList.class);
                        if (order != null) showNewVideos(order.videos, order.picIp);
                        break;

                    case WHAT_HOT_LIST:
                        gson = new Gson();
                        order = Ex.T().fromJson(gson.toJson(net.data), NetVideoOrderList.class);
                        if (order != null) showHotVideos(order.videos, order.picIp);
                        break;

                    case WHAT_ATTENTION_LIST:
                        gson = new Gson();
                        NetVideoOrderRSSList rss = Ex.T().fromJson(gson.toJson(net.data), NetVideoOrderRSSList.class);
                        // hasConcern 0 builds the recommendation header and fills rssAdapter; 1
                        // installs the pull handlers and fills videoAdapter with followed videos.
                        // The stored flag goes out with the next concernedListParams call. Any
                        // other value changes nothing.
                        if (rss != null) {
                            // hasConcern == 0:未关注
                            if (rss.hasConcern == 0) {
                                hasConcern = false;
                                initAttentionHeader();
                                showRecommendVideos(rss.recommend, rss.picIp);
                            }
                            // hasConcern == 1:已关注
                            if (rss.hasConcern == 1) {
                                hasConcern = true;
                                initAttentionList();
                                showAttentionVideos(rss.videos, rss.picIp);
                            }
                        }
                        break;

                    case WHAT_BANNER_LIST:
                        gson = new Gson();
                        NetBannerVideoOrder banner = Ex.T().fromJson(gson.toJson(net.data), NetBannerVideoOrder.class);
                        if (banner != null) showBanners(banner.banners, banner.picIp);
                        break;

                    case WHAT_ATTENTION_ADD:
                        // Switches the stored button to the followed style and flag "1", so the
                        // next tap on it sends a delete; the cancel case below does the reverse
                        // with "0".
                        ae.a(activity, R.string.content_tip_attention_success);
                        currentAttentionView
                                .setBackgroundResource(R.drawable.btn_myattent_attented);
                        currentAttentionView.setTag(R.id.content_user_attention_flag, "1");
                        rssAdapter.setAttention(attentionUid);
                        break;

                    case WHAT_ATTENTION_CANCEL:
                        ae.a(activity, R.string.content_tip_attention_cannel_success);
                        currentAttentionView
                                .setBackgroundResource(R.drawable.btn_classroom_unattention);
                        currentAttentionView.setTag(R.id.content_user_attention_flag, "0");
                        rssAdapter.cancelAttention(attentionUid);
                        break;

                    case WHAT_LOG_DETAIL:
                        gson = new Gson();
                        // Replaces the matching row with the fetched lecture only if the
                        // new/hot/followed adapter already exists.
                        NetLogDetail detail = Ex.T().fromJson(gson.toJson(net.data), NetLogDetail.class);

                        if (detail != null && videoAdapter != null) {
                            videoAdapter.updateItem(detail.lecture);
                            videoAdapter.notifyDataSetChanged();
                        }
                        break;
                }
            } else {
                if(net == null) {
                    u_2.c(TAG, " ====> 操作失败：net == null");
                } else {
                    u_2.c(TAG, " ====> 操作失败：status:{" + net.status
                            + "}/message:{" + net.message
                            + "}");

                    ae.a(activity, net.message);
                }

                // Only list and banner failures switch to loadFailLayout; failed follow or detail
                // calls just show the server message when there is one.
                switch (what) {
                    case WHAT_NEW_LIST:
                    case WHAT_HOT_LIST:
                    case WHAT_ATTENTION_LIST:
                    case WHAT_BANNER_LIST:
                        showStatusLayout(loadFailLayout);
                        break;
                }
            }
        }
    }

    @Override
    public void onSuccess(int what, InputStream result,
                          HashMap<String, String> headers, boolean isCache) {

    }

    @Override
    public void onError(int what, int status, String error) {
        // Status panels replace the list only before the first non-empty page. Status 600 shows
        // wifiFailLayout only when the adapter for the current type has not been created yet; any
        // other status shows loadFailLayout.
        if (!hasLoadedData) {
            if (status == 600) {
                if ((listType == TYPE_HOT || listType == TYPE_NEW) && videoAdapter == null) {
                    showStatusLayout(wifiFailLayout);
                }

                if (listType == TYPE_ATTENTION && rssAdapter == null) {
                    showStatusLayout(wifiFailLayout);
                }

            } else {
                showStatusLayout(loadFailLayout);
            }
        }

        // Stops the load-more footer on every error, even after data has been shown.
        if (listView != null) listView.stopLoadMore();

        u_2.c(TAG, "=e{" + status + "}/mesaage{"
                + error + "}/what{" + what + "}");

        ae.a(activity, R.string.content_tip_net_error);
        // Every error sets the counter to zero, even with other requests still out, so the next
        // pull-to-refresh is accepted right away.
        pendingRequests = 0;
    }

    @Override
    public void onReceiver(Intent intent) {
        // Each action is passed on as a handler message. Item and insert actions are dropped when
        // they carry no extras, while the order-refresh action is sent even with null extras
        // because handleMessage checks for that.
        String action = intent.getAction();
        Bundle extras = intent.getExtras();

        if (action.equals(ACTION_GET_VIDEO_ITEM)) {
            if (extras != null) {
                Message message = handler.obtainMessage();
                message.what = MSG_SHOW_VIDEO_ITEM;
                message.obj = extras;
                handler.sendMessage(message);
            }
        }

        if (action.equals(ACTION_INSERT_VIDEO_LIST)) {
            if (extras != null) {
                Message message = handler.obtainMessage();
                message.what = MSG_INSERT_VIDEO;
                message.obj = extras;
                handler.sendMessage(message);
            }
        }

        if (action.equals(ACTION_GET_VIDEO_LIST)) {
            handler.sendEmptyMessage(MSG_REFRESH_LIST);
        }

        if (action.equals(ACTION_REFRESH_ITEM_ORDER)) {
            Message message = handler.obtainMessage();
            message.what = MSG_REFRESH_ITEM_ORDER;
            message.obj = extras;
            handler.sendMessage(message);
        }
    }


    final void loadData() {
        // The new list sends both the list and the banner request; hot and followed lists send one
        // request each. The page number is read from the field when onStart builds the parameters.
        if (listType == TYPE_NEW) {
            request("http://api.videoapp.example/video/tape/list.do", WHAT_NEW_LIST, false, 103, false);
            request("http://api.videoapp.example/video/tape/banners.do", WHAT_BANNER_LIST, false, 103, false);
        }

        if (listType == TYPE_HOT) {
            request("http://api.videoapp.example/video/tape/list.do", WHAT_HOT_LIST, false, 103, false);
        }

        if (listType == TYPE_ATTENTION) {
            request("http://api.videoapp.example/video/tape/concernedList.do", WHAT_ATTENTION_LIST, false, 103, false);
        }
    }

    /**
     * With loadData true, the banner header is built and added once (headerAdded guards it); the
     * refresh time and pull handlers are installed on every call.
     */
    private void initBannerHeader(boolean loadData) {
        if (loadData) {
            if (headerAdded)
                return;
            headerAdded = true;

            bannerHeaderView = LayoutInflater.from(context)
                    .inflate(R.layout.item_banner_viewpager, null);

            bannerPager = (ViewPager) Ex.Android(context).findView(bannerHeaderView, R.id.ibv_vp_pager);
            bannerIndicator = (CirclePageIndicator) Ex.Android(context).findView(bannerHeaderView,
                    R.id.ibv_cpi_indicator);

            ViewGroup.LayoutParams pagerParams = bannerPager.getLayoutParams();
            // The pager height is screen width * 200 / 630 in integer math, e.g. a width of 1080
            // gives 216000 / 630 = 342 px.
            pagerParams.height = Ex.Device(activity).getScreenWidth() * 200 / 630;
            bannerPager.setLayoutParams(pagerParams);

            bannerIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageSelected(int arg0) {
                    // Keeps bannerIndex in step with manual swipes, so the auto-scroll goes on
                    // from the page the user left.
                    bannerIndex = arg0;
                }
            });

            listView.addHeaderView(bannerHeaderView);
            // The header stays hidden until showBanners receives at least one banner.
            listView.setAdapter(null);
            // 先隐藏bannner
            bannerHeaderView.setVisibility(View.GONE);
        }

        Long refreshTime = Ex.Perference(context).getLong(
                "config_pre_tag_video_order_new_list_refresh_time");
        // A stored time of 0, meaning no refresh has been saved yet, shows the current time
        // instead.
        if (refreshTime == 0) {
            refreshTime = System.currentTimeMillis();
        }

        listView.setRefreshTime(ClickFilter.getInstance().formatTime(refreshTime, "MM-dd HH:mm"));
        listView.setPullLoadEnable(new IXListViewLoadMore() {
            @Override
            public void onLoadMore() {
                // Load-more asks only for the next new-list page, not for banners; the flag lets a
                // non-empty reply advance page.
                pendingLoadMore = true;
                request("http://api.videoapp.example/video/tape/list.do", WHAT_NEW_LIST, false, 103, false);
            }
        });

        listView.setPullRefreshEnable(new IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                // While any list or banner request is still out, a pull only closes the indicator
                // and sends nothing.
                if (pendingRequests > 0) {
                    listView.stopRefresh(ClickFilter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd HH:mm"));

                } else {
                    // A refresh goes back to page 1, empties the adapters, and stops the banner
                    // rotation with the index at 0 before reloading. The indicator is closed and
                    // the time saved as soon as the requests are sent, not when they return.
                    page = 1;
                    pendingLoadMore = true;
                    if (videoAdapter != null) videoAdapter.clear();
                    if (bannerAdapter != null) {
                        bannerAdapter.clear();
                        bannerIndex = 0;
                        handler.removeCallbacks(bannerScrollTask);
                    }

                    listView.setPullLoadEnable(new IXListViewLoadMore() {
                        @Override
                        public void onLoadMore() {
                            pendingLoadMore = true;
                            request("http://api.videoapp.example/video/tape/list.do", WHAT_NEW_LIST, false, 103, false);
                        }
                    });
                    loadData();

                    listView.stopRefresh(ClickFilter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd HH:mm"));

                    // 保存刷新时间
                    Ex.Perference(context).putLong(
                            "config_pre_tag_video_order_new_list_refresh_time",
                            System.currentTimeMillis());
                }
            }
        });
    }

    private void initHotList() {
        // Same refresh and load-more setup as the new list, without banners, under its own
        // preference key for the refresh time.
        Long refreshTime = Ex.Perference(context).getLong(
                "config_pre_tag_video_order_hot_list_refresh_time");
        if (refreshTime == 0) {
            refreshTime = System.currentTimeMillis();
        }

        listView.setRefreshTime(ClickFilter.getInstance().formatTime(refreshTime, "MM-dd HH:mm"));
        listView.setPullLoadEnable(new IXListViewLoadMore() {
            @Override
            public void onLoadMore() {
                pendingLoadMore = true;
                request("http://api.videoapp.example/video/tape/list.do", WHAT_HOT_LIST, false, 103, false);
            }
        });
        listView.setPullRefreshEnable(new IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                if (pendingRequests > 0) {
                    listView.stopRefresh(ClickFilter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd HH:mm"));

                } else {
                    page = 1;
                    pendingLoadMore = true;
                    if (videoAdapter != null) videoAdapter.clear();

                    listView.setPullLoadEnable(new IXListViewLoadMore() {
                        @Override
                        public void onLoadMore() {
                            pendingLoadMore = true;
                            request("http://api.videoapp.example/video/tape/list.do", WHAT_HOT_LIST, false, 103, false);
                        }
                    });
                    loadData();

                    listView.stopRefresh(ClickFilter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd HH:mm"));

                    // 保存刷新时间
                    Ex.Perference(context).putLong(
                            "config_pre_tag_video_order_hot_list_refresh_time",
                            System.currentTimeMillis());
                }
            }
        });
    }

    private void initAttentionHeader() {
        // Built once when the followed-list reply says the user follows nobody. Pull-to-refresh is
        // disabled and pull-load hidden; instead, the footer text requests the next page.
        if (headerAdded)
            return;
        headerAdded = true;
        // 推荐视频区域
        View headerView = LayoutInflater.from(context)
                .inflate(R.layout.item_fvs_video_order_rss_top_listview, null);
        View footerView = LayoutInflater.from(context)
                .inflate(R.layout.item_fvs_video_order_rss_bottom_listview, null);

        loadMoreText = (TextView) footerView.findViewById(R.id.iflrbl_tv_page);
        loadMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pendingLoadMore = true;
                request("http://api.videoapp.example/video/tape/concernedList.do", WHAT_ATTENTION_LIST, false, 103, false);
            }
        });
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        listView.disablePullRefreash();
        listView.hidePullLoad();
        listView.setDividerHeight(Ex.T().dip2px(context, 10.0F));
        listLayout.setBackgroundColor(
                Ex.Android(context).getResources().getColor(R.color.kl_f2f2f2)
        );
    }

    private void initAttentionList() {
        // Pull handlers for the followed list. A refresh clears videoAdapter, which holds followed
        // videos, but leaves rssAdapter untouched.
        Long refreshTime = Ex.Perference(context).getLong(
                "config_pre_tag_video_order_rss_list_refresh_time");
        if (refreshTime == 0) {
            refreshTime = System.currentTimeMillis();
        }

        listView.setRefreshTime(ClickFilter.getInstance().formatTime(refreshTime, "MM-dd HH:mm"));
        listView.setPullLoadEnable(new IXListViewLoadMore() {
            @Override
            public void onLoadMore() {
                pendingLoadMore = true;
                request("http://api.videoapp.example/video/tape/concernedList.do", WHAT_ATTENTION_LIST, false, 103, false);
            }
        });

        listView.setPullRefreshEnable(new IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                if (pendingRequests > 0) {
                    listView.stopRefresh(ClickFilter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd HH:mm"));

                } else {
                    page = 1;
                    pendingLoadMore = true;
                    if (videoAdapter != null) videoAdapter.clear();

                    listView.setPullLoadEnable(new IXListViewLoadMore() {
                        @Override
                        public void onLoadMore() {
                            pendingLoadMore = true;
                            request("http://api.videoapp.example/video/tape/concernedList.do", WHAT_ATTENTION_LIST, false, 103, false);
                        }
                    });
                    loadData();

                    listView.stopRefresh(ClickFilter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd HH:mm"));

                    // 保存刷新时间
                    Ex.Perference(context).putLong(
                            "config_pre_tag_video_order_rss_list_refresh_time",
                            System.currentTimeMillis());
                }
            }
        });
    }

    private void showBanners(List banners, String picIp) {
        // The indicator shows only for more than one banner. A new adapter replaces the old one on
        // each call, the index restarts at 0, and auto-scroll starts.
        if (banners != null && banners.size() != 0) {
            bannerEmpty = false;
            bannerPager.setVisibility(View.VISIBLE);
            if (banners.size() > 1) {
                bannerIndicator.setVisibility(View.VISIBLE);
            } else {
                bannerIndicator.setVisibility(View.GONE);
            }

            bannerHeaderView.setVisibility(View.VISIBLE);
            bannerHeaderView.setPadding(0, 0, 0, Ex.T().dip2px(context, 10.0F));

            bannerAdapter = new VOrderBannerPagerAdapter(context, banners, picIp);
            bannerPager.setAdapter(bannerAdapter);
            bannerIndicator.setViewPager(bannerPager);
            bannerCount = banners.size();
            bannerIndex = 0;

            startBannerAutoScroll();

        } else {
            // The first empty reply from the banner or new-list request sets bannerEmpty; a second
            // one while it is still set shows initFailLayout. For example, an empty banner reply
            // followed by an empty list reply before anything has loaded ends on the init-fail
            // panel.
            if (bannerEmpty) {
                showStatusLayout(initFailLayout);
            }

            if (!bannerEmpty) bannerEmpty = true;

            bannerPager.setVisibility(View.GONE);
            bannerIndicator.setVisibility(View.GONE);
            bannerHeaderView.setVisibility(View.GONE);
        }
    }

    private void showNewVideos(List videos, String picIp) {
        // A null list just stops the footer and an empty list marks it as having no more; either
        // way, it counts toward the bannerEmpty pairing described in showBanners.
        if (videos == null) {
            listView.stopLoadMore();
            if (!hasLoadedData && bannerEmpty) showStatusLayout(initFailLayout);
            if (!bannerEmpty) bannerEmpty = true;

        } else if (videos.size() == 0) {
            listView.noMoreForShow();
            if (!hasLoadedData && bannerEmpty) showStatusLayout(initFailLayout);
            if (!bannerEmpty) bannerEmpty = true;

        } else {
            // A non-empty page clears bannerEmpty and either appends to the existing adapter or
            // creates one with the last argument set to 1.
            bannerEmpty = false;
            hasLoadedData = true;
            if (videoAdapter != null && !adapterReset) {
                // A footer reporting state 3 is put back into noMoreForShow; any other state is
                // simply stopped.
                if (listView.getFootView().getState() == 3) {
                    listView.noMoreForShow();
                } else {
                    listView.stopLoadMore();
                }

                videoAdapter.addData(videos);
                videoAdapter.notifyDataSetChanged();
            } else {
                videoAdapter = new VVideoOrderAdapter(activity, videos, picIp, 1);
                listView.setAdapter(videoAdapter);
                adapterReset = false;
            }

            // For example, page 1 with pendingLoadMore set and 20 videos returned gives page 2
            // with the flag cleared; another reply arriving without a new load-more does not move
            // page again.
            if (pendingLoadMore) {
                page++;
                pendingLoadMore = false;
            }
        }
    }

    private void showHotVideos(List videos, String picIp) {
        // Same flow as showNewVideos without the banner bookkeeping; a new adapter gets 0 as its
        // last argument.
        if (videos == null) {
            listView.stopLoadMore();
            if (!hasLoadedData) showStatusLayout(initFailLayout);

        } else if (videos.size() == 0) {
            listView.noMoreForShow();
            if (!hasLoadedData) showStatusLayout(initFailLayout);

        } else {
            hasLoadedData = true;
            if (videoAdapter != null && !adapterReset) {
                if (listView.getFootView().getState() == 3) {
                    listView.noMoreForShow();
                } else {
                    listView.stopLoadMore();
                }

                videoAdapter.addData(videos);
                videoAdapter.notifyDataSetChanged();
            } else {
                videoAdapter = new VVideoOrderAdapter(activity, videos, picIp, 0);
                listView.setAdapter(videoAdapter);
                adapterReset = false;
            }

            if (pendingLoadMore) {
                page++;
                pendingLoadMore = false;
            }
        }
    }

    /**
     * Here the footer text, not the list footer, shows whether more recommendations exist: null
     * leaves it enabled for another try, an empty list disables it.
     */
    private void showRecommendVideos(List recommends, String picIp) {
        if (recommends == null) {
            loadMoreText.setText(R.string.layout_order_load_more);
            loadMoreText.setEnabled(true);
            if (!hasLoadedData) showStatusLayout(initFailLayout);

        } else if (recommends.size() == 0) {
            loadMoreText.setText(R.string.layout_not_load_more);
            loadMoreText.setEnabled(false);
            if (!hasLoadedData) showStatusLayout(initFailLayout);

        } else {
            hasLoadedData = true;
            if (rssAdapter != null && !adapterReset) {
                if (listView.getFootView().getState() == 3) {
                    listView.noMoreForShow();
                } else {
                    listView.stopLoadMore();
                }
                rssAdapter.addData(recommends);
                rssAdapter.notifyDataSetChanged();
            } else {
                rssAdapter = new VVideoOrderRSSAdapter(activity, recommends, picIp);
                // The adapter sends its row clicks to this fragment, which is how follow buttons
                // reach onClick.
                rssAdapter.setOnClickListener(this);
                listView.setAdapter(rssAdapter);
                adapterReset = false;
            }

            if (pendingLoadMore) {
                page++;
                pendingLoadMore = false;
            }
        }
    }

    /**
     * Followed videos use videoAdapter with 0 as the last argument, and follow the same
     * append-or-create and page rules as the hot list.
     */
    private void showAttentionVideos(List videos, String picIp) {
        if (videos == null) {
            listView.stopLoadMore();
            if (!hasLoadedData) showStatusLayout(initFailLayout);

        } else if (videos.size() == 0) {
            listView.noMoreForShow();
            if (!hasLoadedData) showStatusLayout(initFailLayout);

        } else {
            hasLoadedData = true;
            if (videoAdapter != null && !adapterReset) {
                if (listView.getFootView().getState() == 3) {
                    listView.noMoreForShow();
                } else {
                    listView.stopLoadMore();
                }
                videoAdapter.addData(videos);
                videoAdapter.notifyDataSetChanged();
            } else {
                videoAdapter = new VVideoOrderAdapter(activity, videos, picIp, 0);
                listView.setAdapter(videoAdapter);
                adapterReset = false;
            }

            if (pendingLoadMore) {
                page++;
                pendingLoadMore = false;
            }
        }
    }

    /**
     * Moves to the next banner and wraps from the last to the first, e.g. with bannerCount 3 and
     * index 2 the index becomes -1 and then 0. Any pending copy is removed before it reposts
     * itself, so only one chain runs. It stops when the pager is null or there is at most one
     * banner.
     */
    Runnable bannerScrollTask = new Runnable() {
        @Override
        public void run() {
            if (bannerPager == null || bannerCount <= 1)
                return;

            if (bannerIndex == bannerCount - 1) bannerIndex = -1;
            bannerPager.setCurrentItem(++ bannerIndex);
            handler.removeCallbacks(this);
            handler.postDelayed(this, AppConfig.BannerTiming.INTERVAL);
        }
    };

    private void startBannerAutoScroll() {
        // The first page turn comes one interval after the banners are shown; a refresh cancels
        // the chain through removeCallbacks.
        handler.postDelayed(bannerScrollTask, AppConfig.BannerTiming.INTERVAL);
    }

    // 滚动到顶部
    public void scrollToTop() {
        u_2.c(TAG, " fullScroll = 0");
        // Jumps to position 0 only when the list holds at least one row.
        if (listView != null && listView.getCount() > 0) {
            // 直接跳到顶部
            listView.setSelection(0);
        }
    }

    // 刷新页面，展示对应布局
    private void showStatusLayout(RelativeLayout layout) {
        // Shows the status container, hides all five panels, and then reveals only the given one;
        // the next successful reply hides the container again.
        refreshLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        initFailLayout.setVisibility(View.GONE);
        wifiFailLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
    }
}
