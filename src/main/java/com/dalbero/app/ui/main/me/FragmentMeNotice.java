/*
 * Lists the user's push notices in a swipe-menu list with pull-to-refresh and paging, and lets a
 * row be opened, marked read or deleted. Each request passes a what code to requestNet. onStart
 * builds the parameters for that code from page or selectedId, and onSuccess and onError branch on
 * the same code, so selectedId, selectedPosition and currentNotice must be set before the request
 * goes out. Fetched pages go to showNotices, which on page 1 puts a local notice keyed by the
 * device id at the front. That notice is marked read and deleted through preferences, with no
 * request. Failures and empty results show exactly one state layout through showStateLayout.
 */
package com.dalbero.app.ui.main.me;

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

import com.ab.f.ae;
import com.ab.f.f;
import com.ab.f.u_2;
import com.dalbero.app.R;
import com.dalbero.app.util.ClickFilter;
import com.dalbero.app.adapter.MeNoticeAdapter;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetNotice;
import com.dalbero.app.net.entry.NetNoticeList;
import com.dalbero.app.net.entry.Result;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.widget.swipemenulistview.SwipeMenu;
import com.torsano.lib.ext.widget.swipemenulistview.SwipeMenuCreator;
import com.torsano.lib.ext.widget.swipemenulistview.SwipeMenuItem;
import com.torsano.lib.ext.widget.swipemenulistview.SwipeMenuListView;
import com.torsano.lib.ext.widget.swipemenulistview.SwipeMenuXListView;
import com.torsano.lib.ext.widget.xlistview.IXListViewLoadMore;
import com.torsano.lib.ext.widget.xlistview.IXListViewRefreshListener;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentMeNotice extends KLBaseFragment implements View.OnClickListener, ExNetIble, ExReceiverIble {

    public static final String TAG = FragmentMeNotice.class.getSimpleName();
    /**
     * Argument key for the list type, read in initData. A missing key gives 2, but with no
     * arguments at all listType stays 0, and initView then sets up neither branch.
     */
    public static final String BUNDLE_KEY_TYPE = TAG + "bundle_type";
    public static final String BUNDLE_KEY_ID = TAG + "bundle_id";

    @ViewInject(R.id.pub_ll_xlistview)
    private LinearLayout listContainer;

    @ViewInject(R.id.pub_slv_content)
    SwipeMenuXListView listView;

    @ViewInject(R.id.pub_ll_refresh)
    private LinearLayout refreshContainer;

    @ViewInject(R.id.pub_rl_loading)
    private RelativeLayout loadingLayout;
    @ViewInject(R.id.pub_rl_load_not)
    private RelativeLayout loadFailLayout;
    @ViewInject(R.id.pub_rl_wifi_not)
    private RelativeLayout noNetworkLayout;
    @ViewInject(R.id.pub_rl_find_not)
    private RelativeLayout emptyLayout;
    @ViewInject(R.id.pub_rl_init_not)
    private RelativeLayout initEmptyLayout;

    @ViewInject(R.id.pub_tv_load_not)
    private TextView loadFailText;
    @ViewInject(R.id.pub_tv_wifi_not)
    private TextView noNetworkText;
    @ViewInject(R.id.pub_tv_find_not)
    private TextView emptyText;
    @ViewInject(R.id.pub_tv_init_not)
    private TextView initEmptyText;

    @ViewInject(R.id.pub_tv_init_title)
    private TextView titleText;

    //variable
    private boolean listShown;
    /**
     * Taken from picIp of each fetched page, but it reaches only an adapter created after it is
     * set.
     */
    private String picHost;//消息图片host
    /**
     * Set once a non-empty page is shown. After that, errors and empty pages no longer replace the
     * list with a state layout.
     */
    private boolean hasLoaded;
    private boolean needNewAdapter;
    /**
     * Bumped on each successful list fetch and reset to 0 on errors. onRefresh refetches only
     * while it is not above 1.
     */
    int pageCount;
    /**
     * One-based page sent with each list request. showNotices advances it, and pull-to-refresh
     * resets it to 1.
     */
    int page = 1;
    /**
     * Set before each list fetch and cleared once a non-empty page has advanced page, so one reply
     * moves page by exactly one.
     */
    boolean loadMore;
    int listType;
    /**
     * The tapped notice, kept so a mark-read success can set isRead on that same object.
     */
    NetNotice currentNotice;
    MeNoticeAdapter adapter;
    /**
     * Read by onStart for the mark-read and delete requests, so it must be assigned before
     * requestNet is called.
     */
    String selectedId;//选取的id
    /**
     * Row chosen from the swipe menu, removed from the adapter when the delete request succeeds.
     */
    int selectedPosition;

    /**
     * What codes passed to requestNet. onStart and onSuccess switch on them to pick the parameters
     * and the handling.
     */
    public static final int WHAT_FETCH_LIST = 0x0001;
    private static final int WHAT_DELETE = 0x0003;
    public static final int WHAT_MARK_READ = 0x0002;

    private static final int TYPE_STATIC = 1;
    private static final int TYPE_REFRESH = 2;



    public FragmentMeNotice() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.public_swipemenuxlistview_refresh;
    }

    @Override
    protected void initData() {
        // Registers this fragment, which implements both callback interfaces, before any request
        // is made.
        registerListeners(this, this);
        Bundle bundle = getArguments();
        if (bundle != null)
            listType = bundle.getInt(BUNDLE_KEY_TYPE, 2);
    }

    @Override
    protected void initView(View view) {
        titleText.setText(R.string.content_tip_not_receive);
        initEmptyText.setVisibility(View.GONE);

        // Type 2 installs pull-to-refresh and load-more. Type 1 runs setupTypeOne, which adds
        // nothing, so that list has neither.
        switch (listType) {
            case 1:
                setupTypeOne();
                break;
            case 2:
                initRefreshTime();
                break;
        }

        // The retry texts reload the first page, while the empty-layout text closes the activity
        // (see onClick).
        emptyText.setOnClickListener(this);
        noNetworkText.setOnClickListener(this);
        initEmptyText.setOnClickListener(this);
        loadFailText.setOnClickListener(this);

        // Every row gets one swipe item, a red delete button 90dp wide, which arrives as index 0
        // in onMenuItemClick.
        listView.setMenuCreator(new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        context);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(Ex.T().dip2px(context, 90));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        });

        // step 2. listener item click event
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Saved before the asynchronous delete so that onSuccess removes the same row.
                selectedPosition = position;
                switch (index) {
                    case 0:
                        NetNotice deleteNotice = (NetNotice) adapter.getItem(position);
                        if (deleteNotice != null) {
                            // The local notice carries the device id. Deleting it only sets the
                            // preference that makes addOnceNotice stop adding it, and the row is
                            // removed at once for list types 1 and 2.
                            if (deleteNotice.id.equals(Ex.Device(context).getDeviceId() + "")) {
                                ae.a(activity, R.string.content_tip_del_notice_success);
                                Ex.Perference(context).putBoolean("config_pre_tag_app_is_once_notice", true);
                                switch (listType) {
                                    case 2:
                                        adapter.removeItem(selectedPosition);
                                        break;
                                }

                                if (listType == 1) {
                                    adapter.removeItem(selectedPosition);
                                }
                            } else {
                                // Server notices are deleted through a request. onStart reads
                                // selectedId for its parameters, and the row is removed only when
                                // the reply succeeds.
                                selectedId = deleteNotice.id;
                                requestNet("http://app.service.example/push/insertForbiddenPush.do", WHAT_DELETE, false, 103, false );
                            }
                        }

                        break;
                }
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentNotice = (NetNotice) adapter.getItem(position - 1);
                if (currentNotice != null) {
                    selectedId = currentNotice.id;
                    // The detail screen opens right away. The read state changes after it, either
                    // locally or when the mark-read reply arrives.
                    Bundle data = new Bundle();
                    data.putString(MeNoticeDetailActivity.EXTRA_ID, currentNotice.id);
                    data.putString(MeNoticeDetailActivity.EXTRA_CONTENTS, currentNotice.content);
                    data.putString(MeNoticeDetailActivity.EXTRA_TITLE, currentNotice.title);
                    data.putLong(MeNoticeDetailActivity.EXTRA_TIME, currentNotice.createTime);
                    Ex.Activity(activity).startActivity(MeNoticeDetailActivity.class, data);
                    // The local notice is marked read through a preference and in place. Other
                    // notices stay unread in the list until onSuccess handles WHAT_MARK_READ.
                    if (currentNotice.id.equals(Ex.Device(context).getDeviceId() + "")) {
                        Ex.Perference(context).putBoolean("config_pre_tag_app_is_once_notice_is_read", true);
                        currentNotice.isRead = 1;
                        adapter.notifyDataSetChanged();
                    } else {
                        requestNet("http://app.service.example/push/updatePushRead.do", WHAT_MARK_READ, false, 103, false );
                    }
                }
            }
        });

        // set SwipeListener
        listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
            }

            @Override
            public void onSwipeEnd(int position) {
            }
        });

    }

    @Override
    protected void loadFirstPage() {
        // Set so that a successful first page advances page from 1 to 2.
        loadMore = true;
        requestNotices();
    }

    @Override
    protected void handleMessage(int what, Message msg) {

    }

    @Override
    protected String[] getPermissionsNeeded() {
        return super.getPermissionsNeeded();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Clears the support Fragment's private child-manager field by reflection. If the
            // field is missing or inaccessible, onDetach throws a RuntimeException.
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
        // Rapid repeat clicks are rejected with a toast before any handler runs.
        if (ClickFilter.getInstance().isFastClick() ) {
            ae.a(activity, R.string.content_tip_is_fast);
            return;
        }
        f.f(activity);
        switch (v.getId()) {
            case R.id.pub_tv_wifi_not:
            case R.id.pub_tv_load_not:
            case R.id.pub_tv_init_not:
                loadFirstPage();
                break;
            // The empty-layout text closes the host activity instead of retrying.
            case R.id.pub_tv_find_not:
                activity.finish();
                break;

            case R.id.pub_tv_title:
                scrollToTop();
                break;
        }
    }


    @Override
    public Map<String, String> onStart(int what) {
        // Any what code not listed leaves the parameters null.
        Map<String, String> params = null;
        switch (what) {
            case WHAT_FETCH_LIST:
                // page is read when the request starts, so it must already hold the page wanted.
                params = MgrNet.getInstance().getNoticeListParams(context, page);
                break;
            case WHAT_MARK_READ:
                params = MgrNet.getInstance().getMarkReadParams(context, selectedId);
                break;
            case WHAT_DELETE:
                params = MgrNet.getInstance().getForbidPushParams(context, selectedId);
                break;
        }
        return params;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean isFromCache) {
        u_2.c(TAG, " ====> result:{" + result + "}/what:{" + what + "}");
        switch (what) {
            case WHAT_FETCH_LIST:
                // Starting from 0, a success raises it to 1 and this check puts it back to 0.
                // Example: after any fetch, onRefresh sees 0 and does a full reload.
                pageCount++;
                if (pageCount == 1) {
                    pageCount = 0;
                }
                break;
        }
        // An empty body only toasts. The state layouts are left as they are.
        if (Ex.String().isEmpty(result)) {
            ae.a(activity, R.string.content_tip_request_result_empty);
            return;
        }
        // Status 0 means success. A body that cannot be parsed, or any other status, is logged,
        // and for a list fetch the empty layout is shown whether or not rows are already loaded.
        Result net = Ex.T().fromJson(result, Result.class);
        if (net == null || net.status != 0) {
            if (net == null)
                u_2.c(TAG, " ====> 操作失败：net == null");
            else {
                u_2.c(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                ae.a(activity, net.message);
            }
            switch (what) {
                case WHAT_FETCH_LIST:
                    showStateLayout(emptyLayout);
                    break;
            }
        }else {
            // Any successful reply hides the whole state-layout container.
            refreshContainer.setVisibility(View.GONE);
            switch (what) {
                case WHAT_FETCH_LIST:
                    // data is written back to JSON with Gson and parsed again to turn it into a
                    // NetNoticeList.
                    NetNoticeList noticeList = Ex.T().fromJson(new Gson().toJson(net.data), NetNoticeList.class);
                    if (noticeList != null) {
                        // Updated before showNotices so an adapter created for this page gets the
                        // current host.
                        picHost = noticeList.picIp;
                        showNotices(noticeList.pushList);
                    }
                    break;
                case WHAT_MARK_READ:
                    u_2.c(TAG, " ====> onSuccess WHAT_DO_UPDATE_NOTICE_SYSTEM = 0");
                    // Relies on currentNotice having been set by the item click that sent this
                    // request.
                    currentNotice.isRead = 1;
                    adapter.notifyDataSetChanged();
                    break;
                case WHAT_DELETE:
                    ae.a(activity, R.string.content_tip_del_notice_success);
                    // Removes the row for list types 1 and 2, the same as the local-notice delete.
                    switch (listType) {
                        case 2:
                            adapter.removeItem(selectedPosition);
                            break;
                    }

                    if (listType == 1) {
                        adapter.removeItem(selectedPosition);
                    }
                    break;

            }
        }
    }

    @Override
    public void onSuccess(int what, InputStream result, HashMap<String, String> headers, boolean isFromCache) {

    }

    @Override
    public void onError(int what, int errorCode, String message) {
        // Before the first non-empty page, error code 600 shows the no-network layout and any
        // other code shows the load-failed layout. Later errors only toast.
        if (!hasLoaded) {
            if (errorCode == 600) {
                showStateLayout(noNetworkLayout);
            } else {
                showStateLayout(loadFailLayout);
            }
        }
        u_2.c(TAG, "=e{" + errorCode + "}/mesaage{" + message + "}/what{" + what + "}");
        ae.a(activity, R.string.content_tip_net_error);
        // Resetting it keeps the next pull-to-refresh doing a full reload.
        pageCount = 0;
    }

    @Override
    public void onReceiver(Intent intent) {

    }

    //others
    final void requestNotices() {
        // The page sent comes from the page field, read in onStart.
        requestNet("http://app.service.example/push/getUserPushNotice.do", WHAT_FETCH_LIST, false, 103, false );
    }

    //region 设置列表
    //初始化下拉刷新组件
    private void initRefreshTime() {
        // Last refresh time stored in preferences. A value of 0, meaning never saved, falls back
        // to now and is shown as MM-dd HH:mm.
        Long refreshLongTime = Ex.Perference(context).getLong("config_pre_tag_user_collection_video_list_refresh_time");
        if (refreshLongTime == 0) {
            refreshLongTime = System.currentTimeMillis();
        }
        listView.setRefreshTime(ClickFilter.getInstance().formatTime(refreshLongTime, "MM-dd HH:mm"));
        // Load-more only sets loadMore, so a non-empty reply advances page.
        listView.setPullLoadEnable(new IXListViewLoadMore() {
            @Override
            public void onLoadMore() {
                loadMore = true;
                requestNet("http://app.service.example/push/getUserPushNotice.do", WHAT_FETCH_LIST, false, 103, false );
            }
        });
        listView.setPullRefreshEnable(new IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                // Above 1, the refresh only stops the indicator. Otherwise it resets to page 1,
                // clears the rows, installs load-more again and refetches.
                if (pageCount > 1) {
                    listView.stopRefresh(ClickFilter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd HH:mm"));
                } else {
                    page = 1;
                    loadMore = true;
                    if (adapter != null)
                        adapter.clearItems();
                    listView.setPullLoadEnable(new IXListViewLoadMore() {
                        @Override
                        public void onLoadMore() {
                            loadMore = true;
                            requestNotices();
                        }
                    });
                    requestNotices();
                    // The indicator stops and the time is saved as soon as the request is sent,
                    // not when it is answered.
                    listView.stopRefresh(ClickFilter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd HH:mm"));
                    Ex.Perference(context).putLong("config_pre_tag_user_collection_video_list_refresh_time", System.currentTimeMillis());
                }
            }
        });
    }

    private void setupTypeOne() {
    }

    /**
     * Shows or appends a page. The empty layout appears only
     * before any non-empty list; after that, null or empty results only update the load-more
     * footer.
     */
    private void showNotices(List<NetNotice> noticeList) {
        // Puts the local notice at index 0 of the first page, also of an empty or missing one,
        // before it is shown.
        if (page == 1) {
            // A missing first page becomes an empty list only when the local notice is still due.
            // addOnceNotice replaces null only locally, so its notice would otherwise be lost.
            if (noticeList == null && !Ex.Perference(context).getBoolean("config_pre_tag_app_is_once_notice"))
                noticeList = new ArrayList<NetNotice>();
            addOnceNotice(noticeList);
        }
        if (!listShown)
            listShown = true;
        // A missing page just stops the footer, and an empty page marks it as having no more.
        // Neither advances page.
        if (noticeList == null) {
            listView.stopLoadMore();
            if (!hasLoaded) {
                showStateLayout(initEmptyLayout);
            }
        } else if (noticeList.size() == 0) {
            listView.noMoreForShow();
            if (!hasLoaded) {
                showStateLayout(initEmptyLayout);
            }
        } else {
            hasLoaded = true;
            // The first non-empty page builds the adapter with the current picHost, and later
            // pages are appended to it.
            if (adapter == null || needNewAdapter) {
                adapter = new MeNoticeAdapter(activity, noticeList, picHost);
                listView.setAdapter(adapter);
                needNewAdapter = false;
            } else {
                if (listView.getFootView().getState() == 3)
                    listView.noMoreForShow();
                else
                    listView.stopLoadMore();
                adapter.addItems(noticeList);
                adapter.notifyDataSetChanged();
            }
            // Example: page 1 succeeds with loadMore true, so page becomes 2 and loadMore false,
            // and a second reply before the next fetch cannot advance it again.
            if (loadMore) {
                page++;
                loadMore = false;
            }
        }
    }

    private void onNoticesEmpty(List<NetNotice> noticeList) {

    }

    private void addOnceNotice(List<NetNotice> noticeList) {
        // The local notice is added to every first page until its deletion sets this flag. Its id
        // is the device id, which is how the tap and delete handlers recognize it.
        if (!Ex.Perference(context).getBoolean("config_pre_tag_app_is_once_notice")) {
            // showNotices never passes null while this branch is taken, and a list replaced here
            // would not reach the caller.
            if (noticeList == null)
                noticeList = new ArrayList<NetNotice>();
            NetNotice onceNotice = new NetNotice();
            onceNotice.id = Ex.Device(context).getDeviceId() + "";
            onceNotice.title = Ex.Android(context).getString(R.string.content_tip_is_once_notice_title);
            onceNotice.content = Ex.Android(context).getString(R.string.content_tip_is_once_notice_content);
            // Stored in seconds. For example, 1700000000000 ms becomes 1700000000.
            onceNotice.createTime = System.currentTimeMillis() / 1000;
            onceNotice.uid = "";
            // Its read state comes from a separate preference, set when the notice is tapped.
            if (Ex.Perference(context).getBoolean("config_pre_tag_app_is_once_notice_is_read")) {
                onceNotice.isRead = 1;
            } else {
                onceNotice.isRead = 0;
            }
            noticeList.add(0, onceNotice);
        }
    }
    //endregion


    public void scrollToTop() {
        u_2.c(TAG, " fullScroll = 0");
        // Skipped before the view is bound or while the list has no rows.
        if (listView != null && listView.getCount() > 0) {
            listView.setSelection(0);
        }
    }

    /**
     * Hides all five state layouts and then shows the target, so only one is visible inside the
     * container. A successful reply hides the container again.
     */
    private void showStateLayout(RelativeLayout targetLayout) {
        refreshContainer.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        initEmptyLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.GONE);
        targetLayout.setVisibility(View.VISIBLE);
    }
}
