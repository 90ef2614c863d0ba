/*
 * Shows a paged, pull-to-refresh list of people entries fetched from the network, with overlay
 * layouts for loading, empty, failed and no-wifi states. Pull-to-refresh, load-more and the retry
 * texts all end in requestPeopleList, and onStart supplies that request's page parameters from the
 * page field. onSuccess parses the body into Result, converts its data into NetPeopleList and
 * hands the list to bindPeopleList, which builds or merges the adapter and advances page. The
 * flags page, loadNextPage, hasLoadedData and retryCount are shared by these callbacks. While
 * hasLoadedData is false, any failure is shown through showLayout instead of an empty list.
 */
package com.dalbero.app.ui.question;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.adapter.PeopleAdapter;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetPeopleList;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.search.SearchActivity;
import com.dalbero.app.ui.search.SearchResultActivity;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.widget.xlistview.IXListViewLoadMore;
import com.torsano.lib.ext.widget.xlistview.IXListViewRefreshListener;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.widget.xlistview.XListViewFooter;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PeopleActivity extends KLBaseSwipeBackActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {

    public static final String TAG = PeopleActivity.class.getSimpleName();

    /**
     * Request id passed to request and matched in onStart and onSuccess to pick the page
     * parameters and the list parsing.
     */
    private static final int REQUEST_RANK_LIST = 0;

    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;

    @ViewInject(R.id.pub_xlv_content)
    XListView listView;

    @ViewInject(R.id.pub_ll_refresh)
    private LinearLayout refreshView;
    @ViewInject(R.id.pub_rl_loading)
    private RelativeLayout loadingLayout;
    @ViewInject(R.id.pub_rl_load_not)
    private RelativeLayout loadFailedLayout;
    @ViewInject(R.id.pub_rl_wifi_not)
    private RelativeLayout noWifiLayout;
    @ViewInject(R.id.pub_rl_find_not)
    private RelativeLayout emptyLayout;
    @ViewInject(R.id.pub_rl_init_not)
    private RelativeLayout initNotLayout;
    @ViewInject(R.id.pub_tv_load_not)
    private TextView loadFailedText;
    @ViewInject(R.id.pub_tv_wifi_not)
    private TextView noWifiText;
    @ViewInject(R.id.pub_tv_find_not)
    private TextView emptyText;
    @ViewInject(R.id.pub_tv_init_not)
    private TextView initNotText;

    PeopleAdapter adapter;

    /**
     * Set true once a non-empty list has been bound and never cleared here; while false, failures
     * and empty results replace the list with a full overlay layout.
     */
    private boolean hasLoadedData;
    /**
     * When true, the next non-empty bind replaces the adapter instead of merging into it; it is
     * cleared after each rebuild.
     */
    private boolean needRebuildAdapter;
    /**
     * A successful list response increments it, and a value of 1 is reset to 0 at once, so from 0
     * it returns to 0; onError also resets it. onRefresh only skips the request when it is above
     * 1.
     */
    int retryCount;
    /**
     * One-based page number that onStart sends; it only advances after a non-empty page is bound
     * with loadNextPage set, and a refresh resets it to 1.
     */
    int page = 1;
    /**
     * Marks that the pending request should move page forward on success; every request path sets
     * it.
     */
    boolean loadNextPage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_poeple;
    }

    @Override
    protected void initViews() {
        bindListeners(this, this);
    }

    @Override
    protected void setupViews() {
        titleBar.setTitle(Ex.Android(mContext).string(R.string.layout_title_actvite_people), true);
        // The extra view opens search and the title scrolls the list to the top, both handled in
        // onClick.
        titleBar.getExt().setOnClickListener(this);
        titleBar.getTitle().setOnClickListener(this);

        emptyText.setOnClickListener(this);
        noWifiText.setOnClickListener(this);
        initNotText.setOnClickListener(this);
        loadFailedText.setOnClickListener(this);
        // 上次刷新时间，没有时取当前时间
        Long refreshTime = Ex.Perference(mContext).getLong("config_pre_tag_people_list_refresh_time");
        if (refreshTime == 0) {
            refreshTime = System.currentTimeMillis();
        }
        // Header text uses month-day hour:minute without the year.
        listView.setRefreshTime(TimeFormatter.getInstance().formatTime(refreshTime, "MM-dd HH:mm"));
        // Sets loadNextPage before requesting so a non-empty result moves page to the next number.
        listView.setPullLoadEnable(new IXListViewLoadMore() {
            @Override
            public void onLoadMore() {
                loadNextPage = true;
                requestPeopleList();
            }
        });
        listView.setPullRefreshEnable(new IXListViewRefreshListener() {

            @Override
            public void onRefresh() {
                // With retryCount above 1 the refresh only stops the header spinner and sends no
                // request.
                if (retryCount > 1) {
                    listView.stopRefresh(TimeFormatter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd HH:mm"));
                } else {
                    // Resets page and clears the adapter before the request, so page 1 is merged
                    // into an empty adapter rather than appended after stale rows.
                    page = 1;
                    loadNextPage = true;

                    if (adapter != null) {
                        adapter.clear();
                    }
                    listView.setPullLoadEnable(new IXListViewLoadMore() {
                        @Override
                        public void onLoadMore() {
                            loadNextPage = true;
                            requestPeopleList();
                        }
                    });
                    requestPeopleList();
                    // The header stops right after the request is sent, not when it answers; the
                    // stored time becomes the next header text.
                    listView.stopRefresh(TimeFormatter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd HH:mm"));
                    Ex.Perference(mContext).putLong("config_pre_tag_people_list_refresh_time", System.currentTimeMillis());
                }
            }
        });
    }

    @Override
    protected void reloadData() {
        loadNextPage = true;
        requestPeopleList();
    }

    @Override
    protected String[] getRequiredPermissions() {
        return super.getRequiredPermissions();
    }

    @Override
    protected void handleMessage(int what, Message msg) {
    }

    @Override
    public void onClick(View v) {
        // Taps that isFastClick reports are dropped with a toast, so no reload or navigation runs
        // twice.
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(mActivity, R.string.content_tip_is_fast);
            return;
        }
        ActivityUtils.hideKeyboard(mActivity);
        switch (v.getId()) {
            case R.id.pub_tv_title:
                scrollToTop();
                break;
            case R.id.pub_tv_ext:
                Bundle bundle = new Bundle();
                bundle.putInt(SearchActivity.EXTRA_TAB_TYPE, SearchResultActivity.TAB_QUESTION);
                Ex.Activity(mActivity).start(SearchActivity.class, bundle);
                break;
            // All three retry texts restart loading from the current page through reloadData.
            case R.id.pub_tv_init_not:
            case R.id.pub_tv_load_not:
            case R.id.pub_tv_wifi_not:
                reloadData();
                break;
            case R.id.pub_tv_find_not:
                mActivity.finish();
                break;
        }
    }

    @Override
    public Map<String, Object> onStartNetParam(int i) {
        return null;
    }

    @Override
    public Map<String, String> onStart(int what) {
        // Stays null for any id other than REQUEST_RANK_LIST, so only the list request gets page
        // parameters.
        HashMap<String, String> headers = null;
        switch (what) {
            case REQUEST_RANK_LIST:
                headers = MgrNet.getUserNet().buildPageParams(mContext, page);
                break;
            default:
                break;
        }
        return headers;
    }

    @Override
    public void onSuccess(int what, String result, boolean fromCache) {
        LogUtils.debug(TAG, " ====> result:{" + result + "}/what:{" + what + "}");
        switch (what) {
            case REQUEST_RANK_LIST:
                // Example: retryCount 0 becomes 1 and is reset to 0 immediately.
                retryCount++;
                if (retryCount == 1) {
                    retryCount = 0;
                }
                break;
        }
        // An empty body only toasts and returns, leaving layouts and the list footer as they were.
        if (Ex.String().isEmpty(result)) {
            ToastUtils.show(mActivity, R.string.content_tip_request_result_empty);
            return;
        }

        Result entry = Ex.T().getString2Cls(result, Result.class);
        // Status 0 is the only success case. It hides the whole state overlay. Any other status,
        // or an unparsable body, shows the empty layout while nothing has loaded yet; its text
        // closes the screen when tapped.
        if (entry != null && entry.status == 0) {
            refreshView.setVisibility(View.GONE);
            switch (what) {
                case REQUEST_RANK_LIST:
                    // Round-trips entry.data through JSON with Gson to turn it into a typed
                    // NetPeopleList.
                    String data = new Gson().toJson(entry.data);
                    NetPeopleList net = Ex.T().getString2Cls(data, NetPeopleList.class);
                    if (net != null) {
                        bindPeopleList(net.rankList, net.picIp);
                    }
                    break;
            }
            return;
        }
        if (entry == null) {
            LogUtils.debug(TAG, " ====> 操作失败：net == null");
        } else {
            LogUtils.debug(TAG, " ====> 操作失败：status:{" + entry.status + "}/message:{" + entry.message + "}");
            ToastUtils.show(mActivity, entry.message);
        }
        // Stops the load-more footer so a failed page can be requested again; the full empty
        // layout appears only before any data exists.
        switch (what) {
            case REQUEST_RANK_LIST:
                listView.stopLoadMore();
                if (!hasLoadedData) {
                    showLayout(emptyLayout);
                }
                break;
        }
    }

    @Override
    public void onSuccess(int what, InputStream result, HashMap<String, String> responseHeaders, boolean fromCache) {
    }

    @Override
    public void onError(int what, int e, String msg) {
        // Before any data has loaded, code 600 shows the no-wifi layout, but only when no adapter
        // exists, and any other code shows the load-failed layout; after data has loaded, only the
        // toast appears.
        if (!hasLoadedData) {
            if (e == 600) {
                if (adapter == null) {
                    showLayout(noWifiLayout);
                }
            } else {
                showLayout(loadFailedLayout);
            }
        }
        if (listView != null) {
            listView.stopLoadMore();
        }

        LogUtils.debug(TAG, "=e{" + e + "}/mesaage{" + msg + "}/what{" + what + "}");
        ToastUtils.show(mActivity, R.string.content_tip_net_error);

        // 重置刷新计数
        retryCount = 0;
    }

    @Override
    public void onReceiver(Intent intent) {
    }

    final void requestPeopleList() {
        // The page number isn't passed here; onStart reads it from page, so page must already hold
        // the wanted value when this is called.
        request("http://api.example/rankList/getRankList.do", REQUEST_RANK_LIST, false, 102, false);
    }

    /**
     * 绑定热门排行数据
     */
    private void bindPeopleList(List fixActiviteList, String netIp) {
        // A null list only ends load-more, while an empty list switches the footer to no-more;
        // either one shows the init layout only if nothing has loaded yet.
        if (fixActiviteList == null) {
            listView.stopLoadMore();
            if (!hasLoadedData)
                showLayout(initNotLayout);
        } else if (fixActiviteList.size() == 0) {
            listView.noMoreForShow();
            if (!hasLoadedData)
                showLayout(initNotLayout);
        } else {
            hasLoadedData = true;

            // The first non-empty page creates the adapter with netIp; later pages reuse it, so
            // netIp from later responses is not applied.
            if ((adapter == null) || needRebuildAdapter) {
                adapter = new PeopleAdapter(mActivity, fixActiviteList, netIp);
                listView.setAdapter(adapter);

                needRebuildAdapter = false;
            } else {
                // Footer STATE_NOMORE switches the footer to its no-more display. Any other state just
                // ends the load-more.
                if (listView.getFootView().getState() == XListViewFooter.STATE_NOMORE) {
                    listView.noMoreForShow();
                } else {
                    listView.stopLoadMore();
                }

                // 合并数据&刷新
                adapter.merge(fixActiviteList);
                adapter.notifyDataSetChanged();
            }
            // Example: page 1 with load-more binds rows and becomes 2; an empty or failed response
            // leaves page unchanged, so the next attempt asks for the same page.
            if (loadNextPage) {
                page++;// 加载到了数据、才使其自增
                loadNextPage = false;
            }
        }
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    public void scrollToTop() {
        LogUtils.debug(TAG, " fullScroll = 0");
        // setSelection(0) runs only when the list has rows.
        if (listView != null && listView.getCount() > 0) {
            listView.setSelection(0);
        }
    }

    /**
     * refreshView holds all state layouts; it is made visible and the five layouts are hidden
     * before the chosen one is shown, so exactly one is visible. A successful response hides
     * refreshView itself.
     */
    private void showLayout(RelativeLayout layout) {
        refreshView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        initNotLayout.setVisibility(View.GONE);
        noWifiLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadFailedLayout.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
    }

}
