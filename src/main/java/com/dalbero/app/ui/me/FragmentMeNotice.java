/*
 * Shows the user's push notices in a swipe-to-delete list and, when the fragment's type argument
 * is 2, adds pull-to-refresh and load-more. A load starts in initData, which calls
 * unregisterReceivers to issue the notices request. onStart supplies that request's parameters
 * from pageNum. onSuccess parses the reply and hands the notices to showNoticeList, which merges
 * them into the adapter. A local notice whose id is the app's version code is put at the head of
 * each batch until a preference marks it deleted, and reading or deleting it is handled through
 * preferences instead of the server. Row clicks and swipe deletes store the selected notice in
 * fields before requesting, because onStart and onSuccess read those fields once the reply
 * arrives.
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
import com.dalbero.app.adapter.MeNoticeAdapter;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetNotice;
import com.dalbero.app.net.entry.NetNoticeList;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.util.TimeFormatter;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.ActivityUtils;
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
 * Acts as its own click handler, network callback (ExNetIble) and receiver callback;
 * recordResumePoint registers it through setIbles.
 */
public class FragmentMeNotice extends KLBaseFragment implements View.OnClickListener, ExNetIble, ExReceiverIble {

    /**
     * Action codes passed to requestData; the same code comes back as actionWhat in onStart and as
     * what in onSuccess and onError.
     */
    private static final int ACTION_LOAD_NOTICES = 1;
    private static final int ACTION_UPDATE_READ = 2;

    public static final int WHAT_LOAD_NOTICES = 1;
    public static final int WHAT_UPDATE_NOTICE_READ = 2;

    private static final int ACTION_DELETE_NOTICE = 3;


    /**
     * Used as the log tag and as the prefix of the argument keys below.
     */
    public static final String TAG11 = FragmentMeNotice.class.getSimpleName();

    /**
     * Bundle key for the list type, which is read in recordResumePoint; bindViews handles the
     * values 1 and 2.
     */
    public static final String ARG_TYPE = TAG11 + "bundle_type";
    public static final String ARG_ID = TAG11 + "bundle_id";

    @ViewInject(R.id.pub_ll_xlistview)
    private LinearLayout layoutXListView;
    @ViewInject(R.id.pub_slv_content)
    SwipeMenuXListView listView;

    @ViewInject(R.id.pub_ll_refresh)
    private LinearLayout layoutRefresh;
    @ViewInject(R.id.pub_rl_loading)
    private RelativeLayout layoutLoading;


    @ViewInject(R.id.pub_rl_load_not)
    private RelativeLayout layoutLoadNot;
    @ViewInject(R.id.pub_rl_wifi_not)
    private RelativeLayout layoutWifiNot;
    @ViewInject(R.id.pub_rl_find_not)
    private RelativeLayout layoutFindNot;
    @ViewInject(R.id.pub_rl_init_not)
    private RelativeLayout layoutInitNot;

    @ViewInject(R.id.pub_tv_load_not)
    private TextView textLoadNot;
    @ViewInject(R.id.pub_tv_wifi_not)
    private TextView textWifiNot;
    @ViewInject(R.id.pub_tv_find_not)
    private TextView textFindNot;
    @ViewInject(R.id.pub_tv_init_not)
    private TextView textInitNot;

    @ViewInject(R.id.pub_tv_init_title)
    private TextView textInitTitle;


    /**
     * Raised after each successful load and reset to 0 when it reaches 1 or on any error. Starting
     * from 0, a success gives 1, which is reset to 0 at once.
     */
    int pageIndex;

    MeNoticeAdapter adapter;
    int type;


    /**
     * Set before a page request so that the next non-empty batch in showNoticeList advances
     * pageNum exactly once.
     */
    boolean loadingMore;
    /**
     * Page number sent by onStart for the notices request; it starts at 1 and a refresh sets it
     * back to 1.
     */
    int pageNum = 1;
    /**
     * Becomes true after the first non-empty batch. From then on onError and showNoticeList stop
     * replacing the list with a status layout.
     */
    private boolean hasData;

    /**
     * When true, showNoticeList builds a new adapter instead of merging; it is cleared after that
     * adapter is created.
     */
    private boolean needNewAdapter;

    private boolean listLoaded;

    @Override
    protected int recordCreatePoint() {

        return R.layout.public_swipemenuxlistview_refresh;
    }

    /**
     * If the fragment has no arguments, type stays 0, so bindViews sets up neither the type 1 nor
     * the type 2 behaviour.
     */
    @Override
    protected void recordResumePoint() {

        setIbles(this, this);

        Bundle bundle = getArguments();
        if (null != bundle) {
            type = bundle.getInt(ARG_TYPE, 2);
        }

    }

    /**
     * Runs after type has been read. Type 1 goes to the empty setupSystemView, so only type 2 gets
     * refresh and paging. The four status texts act as retry or exit buttons through onClick.
     */
    @Override
    protected void bindViews(View rootView) {

        textInitTitle.setText(R.string.content_tip_not_receive);
        textInitNot.setVisibility(View.GONE);


        if (type == 1) {
            setupSystemView();
        }

        if (type == 2) {
            setupPullRefresh();
        }

        textFindNot.setOnClickListener(this);
        textWifiNot.setOnClickListener(this);
        textInitNot.setOnClickListener(this);
        textLoadNot.setOnClickListener(this);
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        context2);
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0xf9,
                        0x3F, 0x25)));
                // set item width
                openItem.setWidth(Ex.T().getDip2Px(context2, 90.0F));
                // set item title
                openItem.setTitle("删除");
                // set item title fontsize
                openItem.setTitleSize(16);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);

            }
        };
        // set creator
        listView.setMenuCreator(creator);

        // step 2. listener item click event
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Kept so the delete reply in onSuccess can remove the same row after the server
                // answers.
                selectedPosition = position;
                switch (index) {
                    case 0:


                        NetNotice notice = (NetNotice) adapter.getItem(position);
                        if (notice != null) {
                            String versionCode = Ex.Device(context2).getVersionCode() + "";
                            // A version-code id marks the local notice. It is removed from the
                            // adapter at once, and the preference flag keeps addOnceNotice from
                            // adding it back.
                            if (notice.id.equals(versionCode)) {
                                ToastUtils.show(activity, R.string.content_tip_del_notice_success);
                                Ex.Perference(context2).putBoolean("config_pre_tag_app_is_once_notice", true);
                                if (type == 2) {
                                    adapter.removeAt(selectedPosition);
                                }
                                if (type == 1) {
                                    adapter.removeAt(selectedPosition);
                                }
                            } else {
                                selectedNoticeId = notice.id;
                                // Server notices go through ACTION_DELETE_NOTICE; onStart builds
                                // params from selectedNoticeId, and the row is only removed once
                                // onSuccess sees status 0.
                                requestData("http://app.example/push/insertForbiddenPush.do", ACTION_DELETE_NOTICE, false, CODE_GET, false);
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

                // Unlike the swipe menu callback, this position is shifted down by one before
                // indexing the adapter.
                selectedNotice = (NetNotice) adapter.getItem(position - 1);

                if (selectedNotice != null) {
                    // The id and the notice are stored for the ACTION_UPDATE_READ params in
                    // onStart and for marking the notice read in onSuccess.
                    selectedNoticeId = selectedNotice.id;

                    Bundle bundle = new Bundle();
                    bundle.putString(MeNoticeDetailActivity.EXTRA_ID, selectedNotice.id);
                    bundle.putString(MeNoticeDetailActivity.EXTRA_CONTENTS, selectedNotice.content);
                    bundle.putString(MeNoticeDetailActivity.EXTRA_TITLE, selectedNotice.title);
                    bundle.putLong(MeNoticeDetailActivity.EXTRA_TIME, selectedNotice.createTime);

                    Ex.Activity(activity).start(MeNoticeDetailActivity.class, bundle);

                    String versionCode = Ex.Device(context2).getVersionCode() + "";
                    // For the local notice the read state lives in a preference. showNoticeList
                    // then adds a fresh copy of the local notice built as read, so the one-item
                    // list reaches the adapter with two entries that share the version-code id.
                    if (selectedNotice.id.equals(versionCode)) {
                        Ex.Perference(context2).putBoolean("config_pre_tag_app_is_once_notice_is_read", true);
                        selectedNotice.isRead = 1;
                        List<NetNotice> notices1 = new ArrayList<NetNotice>();
                        notices1.add(selectedNotice);
                        showNoticeList(notices1);

                    } else {
                        // Server notices are marked read only after the reply; onSuccess sets
                        // isRead and merges the notice back in.
                        requestData("http://app.example/push/updatePushRead.do", ACTION_UPDATE_READ, false, CODE_GET, false);
                    }
                }
            }
        });


        // set SwipeListener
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
     * Used for the first load and by every retry tap. Setting loadingMore makes the first
     * non-empty page advance pageNum from 1 to 2.
     */
    @Override
    protected void initData() {
        loadingMore = true;
        unregisterReceivers();
    }

    @Override
    protected String[] getReceiverActions() {
        return super.getReceiverActions();
    }

    @Override
    protected void handleCustomMessage(int what, Message msg) {
    }

    /**
     * Runs after super.onDetach. If the support library has no private field of that name, the
     * exception is rethrown and crashes the detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // drop the child fragment manager so a detached fragment does not keep a stale one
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

    /**
     * Taps that TimeFormatter reports as too fast only show a toast. Otherwise the retry texts
     * reload, the not-found text closes the activity and the title scrolls the list to the top.
     */
    @Override
    public void onClick(View view) {

        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(activity, R.string.content_tip_is_fast);
        } else {
            ActivityUtils.hideSoftInput(activity);
            switch (view.getId()) {
                case R.id.pub_tv_title:
                    registerReceivers();
                    break;
                case R.id.pub_tv_load_not:
                case R.id.pub_tv_wifi_not:
                case R.id.pub_tv_init_not:
                    initData();
                    break;
                case R.id.pub_tv_find_not:
                    activity.finish();
                    break;
            }
        }
    }

    /**
     * Returns null for an unknown code. The read and delete cases both depend on selectedNoticeId
     * being set before requestData is called.
     */
    @Override
    public Map<String, String> onStart(int actionWhat) {
        Map<String, String> map = null;
        switch (actionWhat) {
            case ACTION_LOAD_NOTICES:
                map = MgrNet.getKLAppNet().buildCreateTimeParams(context2, pageNum);
                break;

            case ACTION_UPDATE_READ:
                map = MgrNet.getKLAppNet().buildPushParams(context2, selectedNoticeId);
                break;

            case ACTION_DELETE_NOTICE:
                map = MgrNet.getKLAppNet().buildPushParams(context2, selectedNoticeId);

                break;
        }
        return map;
    }

    @Override
    public Map<String, Object> onStartNetParam(int actionWhat) {
        return null;
    }

    /**
     * A null parse is treated as status -1, so it falls into the failure branch. Only status 0
     * hides the status overlay and applies the action.
     */
    @Override
    public void onSuccess(int what, String result, boolean isCache) {
        LogUtils.info(TAG11, " ====> result:{" + result + "}/what:{" + what + "}");
        switch (what) {
            case ACTION_LOAD_NOTICES:
                pageIndex++;
                if (pageIndex == 1) {
                    pageIndex = 0;
                }
                break;
        }

        if (Ex.String().isEmpty(result)) {
            ToastUtils.show(activity, R.string.content_tip_request_result_empty);

        } else {
            Result net = Ex.T().getString2Cls(result, Result.class);
            if (((net == null) ? -1 : net.status) == 0) {
                layoutRefresh.setVisibility(View.GONE);

                {
                    switch (what) {
                        case ACTION_LOAD_NOTICES:
                            // net.data is turned back into JSON with Gson so it can be parsed as
                            // NetNoticeList; picIp is saved before showNoticeList, which may
                            // create the adapter with it.
                            NetNoticeList moreNotices1 = Ex.T().getString2Cls(new Gson().toJson(net.data), NetNoticeList.class);
                            if (moreNotices1 != null) {
                                picIp = moreNotices1.picIp;
                                showNoticeList(moreNotices1.pushList);
                            }
                            break;

                        case ACTION_UPDATE_READ:
                            LogUtils.info(TAG11, " ====> onSuccess WHAT_DO_UPDATE_NOTICE_SYSTEM = 0");

                            // Depends on selectedNotice still being the row clicked before this
                            // request, since each click overwrites it.
                            selectedNotice.isRead = 1;

                            List<NetNotice> notices = new ArrayList<NetNotice>();
                            notices.add(selectedNotice);
                            showNoticeList(notices);

                            break;
                        case ACTION_DELETE_NOTICE:
                            ToastUtils.show(activity, R.string.content_tip_del_notice_success);
                            // Removes the row stored when the swipe started; a type other than 1
                            // or 2 shows the toast but keeps the row.
                            if (type == 2) {
                                adapter.removeAt(selectedPosition);
                            }
                            if (type == 1) {
                                adapter.removeAt(selectedPosition);
                            }
                            break;
                    }
                }

            } else {
                if (net == null) {
                    LogUtils.info(TAG11, " ====> 操作失败：net == null");
                } else {
                    LogUtils.info(TAG11, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                    ToastUtils.show(activity, net.message);
                }

                // A failed page load shows the not-found layout even if rows are already on
                // screen, unlike onError, which checks hasData.
                switch (what) {
                    case ACTION_LOAD_NOTICES:
                        showStatusLayout(layoutFindNot);
                        break;
                }
            }
        }
    }


    @Override
    public void onSuccess(int what, InputStream inputStream, HashMap<String, String> maps, boolean b) {
    }

    /**
     * The status layout is replaced only while nothing has been shown; code 600 picks the wifi
     * layout and every other code the load-failed one. pageIndex is reset to 0 either way.
     */
    @Override
    public void onError(int what, int code, String msg) {

        if (!hasData) {
            if (code == 600) {
                showStatusLayout(layoutWifiNot);
            } else {
                showStatusLayout(layoutLoadNot);
            }
        }
        LogUtils.info(TAG11, "=e{" + code + "}/mesaage{" + msg + "}/what{" + what + "}");
        ToastUtils.show(activity, R.string.content_tip_net_error);
        pageIndex = 0;
    }


    @Override
    public void onReceiver(Intent intent) {
    }

    /**
     * Issues the notices request for the current pageNum; the parameters come from onStart and the
     * reply goes to onSuccess.
     */
    final void unregisterReceivers() {

        requestData("http://app.example/push/getUserPushNotice.do", ACTION_LOAD_NOTICES, false, CODE_GET, false);
    }


    /**
     * Load-more requests the next pageNum. Refresh resets to page 1, clears the adapter, re-arms
     * load-more, reloads, and saves the time shown in the header.
     */
    private void setupPullRefresh() {
        Long tmpTime = Ex.Perference(context2).getLong("config_pre_tag_user_collection_video_list_refresh_time");
        // A stored value of 0 means no earlier refresh, so the current time is shown instead.
        if (tmpTime == 0)
            tmpTime = System.currentTimeMillis();
        listView.setRefreshTime(TimeFormatter.getInstance().format(tmpTime, "MM-dd HH:mm"));
        listView.setPullLoadEnable(new IXListViewLoadMore() {
            @Override
            public void onLoadMore() {
                loadingMore = true;
                requestData("http://app.example/push/getUserPushNotice.do", ACTION_LOAD_NOTICES, false, CODE_GET, false);
            }
        });
        listView.setPullRefreshEnable(new IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                // Only a pageIndex above 1 skips the reload; as traced at its field, a success
                // leaves it at 0, so refresh normally reloads.
                if (pageIndex > 1) {
                    listView.stopRefresh(TimeFormatter.getInstance().format(System.currentTimeMillis(), "MM-dd HH:mm"));
                } else {
                    // Without the reset, onStart would ask for the page after the last one loaded
                    // while the adapter is being cleared.
                    pageNum = 1;
                    loadingMore = true;
                    if (adapter != null) {
                        adapter.clear();
                    }

                    listView.setPullLoadEnable(new IXListViewLoadMore() {
                        @Override
                        public void onLoadMore() {
                            loadingMore = true;
                            requestData("http://app.example/push/getUserPushNotice.do", ACTION_LOAD_NOTICES, false, CODE_GET, false);
                        }
                    });
                    unregisterReceivers();
                    // The header is closed right after the request is issued, not when its reply
                    // arrives.
                    listView.stopRefresh(TimeFormatter.getInstance().format(System.currentTimeMillis(), "MM-dd HH:mm"));
                    Ex.Perference(context2).putLong("config_pre_tag_user_collection_video_list_refresh_time", System.currentTimeMillis());
                }
            }
        });
    }


    /**
     * Selection shared between the click handlers and the network callbacks; a second click before
     * a reply overwrites it.
     */
    int selectedPosition;
    String selectedNoticeId;
    NetNotice selectedNotice;


    private void setupSystemView() {
    }

    /**
     * Taken from the last page reply and used only when a new adapter is created.
     */
    private String picIp;

    /**
     * A null list becomes empty while the local notice is active, because addOnceNotice cannot
     * give back a list it creates itself. Null then stops load-more, empty means no more pages,
     * and any other list is merged. For example, an empty server page with the local notice unread
     * gives one unread item, and paging stays enabled.
     */
    private void showNoticeList(List<NetNotice> noticeList) {

        if (noticeList == null && !Ex.Perference(context2).getBoolean("config_pre_tag_app_is_once_notice"))
            noticeList = new ArrayList<NetNotice>();
        addOnceNotice(noticeList);

        if (!listLoaded) listLoaded = true;

        if (noticeList == null) {
            listView.stopLoadMore();
            if (!hasData)
                showStatusLayout(layoutInitNot);

        } else if (noticeList.size() == 0) {
            listView.noMoreForShow();
            if (!hasData)
                showStatusLayout(layoutInitNot);

        } else {
            // A lone local notice that is already read means the server had nothing, so the footer
            // is set to no more.
            if (noticeList.size() == 1) {
                String versionCode = Ex.Device(context2).getVersionCode() + "";
                if (noticeList.get(0).id.equals(versionCode) && noticeList.get(0).isRead == 1) {
                    listView.noMoreForShow();
                }
            }

            {// XLISTVIEW 加载更多功能

                hasData = true;

                {
                    // An existing adapter keeps its footer state: an exhausted list stays
                    // exhausted, otherwise the spinner just stops.
                    if (adapter != null && !needNewAdapter) {
                        // When the footer reports STATE_NOMORE, the list is marked as exhausted;
                        // otherwise the load-more spinner just stops.
                        if (listView.getFootView().getState() == XListViewFooter.STATE_NOMORE) {
                            listView.noMoreForShow();
                        } else {
                            listView.stopLoadMore();
                        }

                        adapter.merge(noticeList);
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter = new MeNoticeAdapter(activity, noticeList,picIp);
                        listView.setAdapter(adapter);
                        needNewAdapter = false;
                    }

                    // Read-update merges arrive with loadingMore false, so they never advance the
                    // page.
                    if (loadingMore) {
                        pageNum++;
                        loadingMore = false;
                    }
                }

            }
        }
    }

    private void clearNoticeList(List<NetNotice> noticeList) {
    }

    /**
     * Runs only until the delete flag is set. The notice uses the version code as id and resource
     * strings for text, and its read state comes from a preference. Its time is in seconds, so
     * 12,345 ms becomes 12. A null argument only changes the local variable, so that insert is
     * lost.
     */
    private void addOnceNotice(List<NetNotice> noticeList) {
        if (!Ex.Perference(context2).getBoolean("config_pre_tag_app_is_once_notice")) {
            if (noticeList == null)
                noticeList = new ArrayList<NetNotice>();
            NetNotice notice = new NetNotice();
            notice.id = Ex.Device(context2).getVersionCode() + "";
            notice.title = Ex.Android(context2).string(R.string.content_tip_is_once_notice_title);
            notice.content = Ex.Android(context2).string(R.string.content_tip_is_once_notice_content);
            notice.createTime = System.currentTimeMillis()/1000;
            notice.uid = "";
            if (Ex.Perference(context2).getBoolean("config_pre_tag_app_is_once_notice_is_read")) {
                notice.isRead = 1;
            } else {
                notice.isRead = 0;
            }
            noticeList.add(0, notice);
        }
    }

    /**
     * Jumps to the first row when the list has any; the logged fullScroll is always 0.
     */
    public void registerReceivers() {

        int fullScroll = 0;

        LogUtils.info(TAG11, " fullScroll = " + fullScroll);
        if (listView != null && listView.getCount() > 0) {
            listView.setSelection(0);
        }
    }

    /**
     * Hides all five status layouts and then shows the requested one, so exactly one is visible
     * over the list and the loading layout always ends up hidden.
     */
    private void showStatusLayout(RelativeLayout relativeLayout) {
        layoutRefresh.setVisibility(View.VISIBLE);

        layoutFindNot.setVisibility(View.GONE);
        layoutInitNot.setVisibility(View.GONE);
        layoutWifiNot.setVisibility(View.GONE);
        layoutLoading.setVisibility(View.GONE);
        layoutLoadNot.setVisibility(View.GONE);

        relativeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Fixed page identifier handed to the base class.
     */
    @Override
    protected String getPageName() {
        return "personNoticeList";
    }
}
