/*
 * Shows a paged ranking of people in a pull-to-refresh list, with status layouts for load failure,
 * no network, empty result and nothing loaded. Every fetch goes through requestRankList; onStart
 * supplies pageIndex, onSuccess parses the envelope and passes rankList and picIp to showRankList,
 * which builds or extends the adapter and advances pageIndex while isLoadingMore is set.
 * hasLoadedData decides whether a failure replaces the screen with a status layout or only stops
 * the list footer, and refreshCount, counted per response, decides whether a pull-to-refresh
 * reloads. Broadcasts and handler messages are not used.
 */
package com.dalbero.app.ui.main.question;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.f.ae;
import com.ab.f.f;
import com.ab.f.u_2;
import com.dalbero.app.R;
import com.dalbero.app.util.ClickFilter;
import com.dalbero.app.adapter.PeopleAdapter;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetPeopleList;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.main.search.SearchActivity;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.widget.xlistview.IXListViewLoadMore;
import com.torsano.lib.ext.widget.xlistview.IXListViewRefreshListener;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PeopleActivity extends KLBaseSwipeBackActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {

    /**
     * Request code passed to sendRequest and echoed back as what.
     */
    private static final int REQUEST_RANK_LIST = 0;
    public static final String TAG = PeopleActivity.class.getSimpleName();

    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;
    @ViewInject(R.id.pub_xlv_content)
    XListView listView;

    // 刷新的view
    @ViewInject(R.id.pub_ll_refresh)
    private LinearLayout contentLayout;
    @ViewInject(R.id.pub_rl_loading)
    private RelativeLayout loadingLayout;
    @ViewInject(R.id.pub_rl_load_not)
    private RelativeLayout loadFailedLayout;
    @ViewInject(R.id.pub_rl_wifi_not)
    private RelativeLayout noWifiLayout;
    @ViewInject(R.id.pub_rl_find_not)
    private RelativeLayout emptyLayout;
    @ViewInject(R.id.pub_rl_init_not)
    private RelativeLayout initLayout;
    @ViewInject(R.id.pub_tv_load_not)
    private TextView loadFailedText;
    @ViewInject(R.id.pub_tv_wifi_not)
    private TextView noWifiText;
    @ViewInject(R.id.pub_tv_find_not)
    private TextView emptyText;
    @ViewInject(R.id.pub_tv_init_not)
    private TextView initText;

    PeopleAdapter adapter;
    /**
     * Next page to request; a pull-to-refresh resets it to 1 and showRankList advances it after a
     * page is shown.
     */
    int pageIndex = 1;
    /**
     * When set, the next non-empty page builds a new adapter instead of appending.
     */
    private boolean isAdapterStale;
    /**
     * Set once any non-empty page has been shown; after that, failures no longer swap in a status
     * layout.
     */
    private boolean hasLoadedData;
    /**
     * Incremented for each rank response and reset to 0 as soon as it reaches 1, and also reset on
     * error; onRefresh skips the reload only when it is above 1.
     */
    int refreshCount;
    /**
     * Set before each page request so that its response advances pageIndex once.
     */
    boolean isLoadingMore;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_poeple;
    }

    @Override
    protected void initArguments() {
        registerCallbacks(this, this);
    }

    @Override
    protected void initView() {
        titleBar.setTitle(Ex.Android(mContext).getString(R.string.layout_title_actvite_people), true);
        titleBar.getExt().setOnClickListener(this);
        titleBar.getTitle().setOnClickListener(this);

        emptyText.setOnClickListener(this);
        noWifiText.setOnClickListener(this);
        initText.setOnClickListener(this);
        loadFailedText.setOnClickListener(this);


        // 设置 刷新时间
        Long refreshTime = Ex.Perference(mContext).getLong("config_pre_tag_people_list_refresh_time");

        if (refreshTime == 0) {
            refreshTime = System.currentTimeMillis();
        }
        listView.setRefreshTime(ClickFilter.getInstance().formatTime(refreshTime, "MM-dd HH:mm"));
        // Load-more marks the request as paging, so a non-empty response advances pageIndex.
        listView.setPullLoadEnable(new IXListViewLoadMore() {
            @Override
            public void onLoadMore() {
                isLoadingMore = true;
                requestRankList();
            }
        });

        listView.setPullRefreshEnable(new IXListViewRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // When refreshCount is above 1 the refresh indicator is stopped without
                        // any reload.
                        if (refreshCount > 1) {
                            listView.stopRefresh(ClickFilter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd HH:mm"));
                        } else {
                            // A refresh restarts at page 1 and empties the adapter, so the new
                            // first page is appended to an empty list.
                            pageIndex = 1;
                            isLoadingMore = true;
                            if (adapter != null) {
                                adapter.clear();
                            }
                            // The load-more listener is installed again with the same behaviour as
                            // the one in initView.
                            listView.setPullLoadEnable(new IXListViewLoadMore() {
                                @Override
                                public void onLoadMore() {
                                    isLoadingMore = true;
                                    requestRankList();
                                }
                            });

                            requestRankList();

                            // The indicator is stopped right after sending, not when the response
                            // arrives, and the current time is saved for the next initView.
                            listView.stopRefresh(ClickFilter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd HH:mm"));
                            Ex.Perference(mContext).putLong("config_pre_tag_people_list_refresh_time", System.currentTimeMillis());
                        }
                    }
                }
        );
    }

    @Override
    protected void loadData() {
        isLoadingMore = true;
        requestRankList();
    }

    @Override
    protected String[] getReceiverActions() {
        return super.getReceiverActions();
    }

    @Override
    protected void handleMessage(int what, Message msg) {

    }

    @Override
    public void onClick(View v) {
        if (ClickFilter.getInstance().isFastClick()) {
            ae.a(mActivity, R.string.content_tip_is_fast);
        } else {
            f.f(mActivity);
            switch (v.getId()) {
                case R.id.pub_tv_title:
                    // Tapping the title scrolls the list back to the top.
                    scrollToTop();
                    break;
                case R.id.pub_tv_ext:
                    // 跳转搜索
                    Bundle bundle = new Bundle();
                    bundle.putInt(SearchActivity.EXTRA_RESULT_TAB_TYPE, 2);
                    Ex.Activity(mActivity).startActivity(SearchActivity.class, bundle);
                    break;
                case R.id.pub_tv_load_not:
                case R.id.pub_tv_wifi_not:
                case R.id.pub_tv_init_not:
                    loadData();
                    break;
                case R.id.pub_tv_find_not:
                    // Tapping the empty-result text closes the screen.
                    mActivity.finish();
                    break;
            }
        }
    }

    @Override
    public Map<String, String> onStart(int what) {
        Map<String, String> params = null;
        switch (what) {
            case REQUEST_RANK_LIST:
                // The page number is the only value this screen supplies.
                params = MgrNet.getRank().getRankListParams(mContext, pageIndex);
                break;
        }
        return params;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean isCache) {
        u_2.c(TAG, " ====> result:{" + result + "}/what:{" + what + "}");

        switch (what) {
            case REQUEST_RANK_LIST:
                refreshCount++;
                if (refreshCount == 1) {
                    refreshCount = 0;
                }
                break;
        }

        if (Ex.String().isEmpty(result)) {
            ae.a(mActivity, R.string.content_tip_request_result_empty);
        } else {
            Result net = Ex.T().fromJson(result, Result.class);
            if (net != null
                    && net.status == 0) {

                // A successful response hides the status container. A failure below shows it again
                // with the empty layout while nothing has loaded yet.
                contentLayout.setVisibility(View.GONE);

                switch (what) {
                    case REQUEST_RANK_LIST:
                        // net.data is turned back into JSON with Gson and parsed again as the
                        // people list.
                        NetPeopleList netPeopleList = Ex.T().fromJson(new Gson().toJson(net.data), NetPeopleList.class);
                        if (netPeopleList != null) {
                            showRankList(netPeopleList.rankList, netPeopleList.picIp);
                        }
                        break;
                }
            } else {
                if (net == null) {
                    u_2.c(TAG, " ====> 操作失败：net == null");
                } else {
                    u_2.c(TAG, " ====> 操作失败：status:{" + net.status + "}"
                            + "/message:{" + net.message + "}");
                    ae.a(mActivity, net.message);
                }

                switch (what) {
                    case REQUEST_RANK_LIST:
                        // A failed response stops the footer; the empty layout replaces the screen
                        // only while nothing has loaded.
                        listView.stopLoadMore();
                        if (!hasLoadedData) {
                            showLayout(emptyLayout);
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onSuccess(int what, InputStream is, HashMap<String, String> headers, boolean isCache) {

    }

    @Override
    public void onError(int what, int pkg, String msg) {
        if (!hasLoadedData) {
            // Code 600 selects noWifiLayout, and only while no adapter exists; any other code
            // selects loadFailedLayout; both apply only before the first page has loaded.
            if (pkg == 600) {
                if (adapter == null) {
                    // 没有数据
                    showLayout(noWifiLayout);
                }
            } else {
                showLayout(loadFailedLayout);
            }
        }

        if (listView != null) {
            listView.stopLoadMore();
        }

        u_2.c(TAG, "=e{"
                + pkg + "}"
                + "/mesaage{"
                + msg + "}"
                + "/what{" + what + "}");

        ae.a(mActivity, R.string.content_tip_net_error);

        // An error resets refreshCount, so the next pull-to-refresh reloads.
        refreshCount = 0;
    }

    @Override
    public void onReceiver(Intent intent) {

    }

    final void requestRankList() {
        sendRequest("http://service.example/rankList/getRankList.do", REQUEST_RANK_LIST, false, 102, false);
    }

    /**
     * A null list stops the footer and an empty list marks the end; both show initLayout only
     * before any data has loaded. A non-empty list sets hasLoadedData and then builds or extends
     * the adapter.
     */
    private void showRankList(List list, String picIp) {

        if (list == null) {
            listView.stopLoadMore();

            if (!hasLoadedData) {
                showLayout(initLayout);
            }
        } else if (list.size() == 0) {
            listView.noMoreForShow();

            if (!hasLoadedData) {
                showLayout(initLayout);
            }
        } else {
            hasLoadedData = true;

            if (adapter == null
                    || isAdapterStale) {
                // The first non-empty page creates the adapter with its image host.
                adapter = new PeopleAdapter(mActivity, list, picIp);

                listView.setAdapter(adapter);

                isAdapterStale = false;
            } else {
                if (listView.getFootView().getState() == 3) {
                    listView.noMoreForShow();
                } else {
                    listView.stopLoadMore();
                }

                // Later pages, including page 1 after a refresh has cleared the adapter, are
                // appended.
                adapter.addList(list);
                adapter.notifyDataSetChanged();
            }

            // Example: the first load runs with pageIndex 1, so the view ends at 2 and the next
            // load-more requests page 2.
            if (isLoadingMore) {
                pageIndex++;
                isLoadingMore = false;
            }
        }
    }

    public void scrollToTop() {
        u_2.c(TAG, " fullScroll = 0");
        // Moves to the first row only when the list exists and has rows.
        if (listView != null && listView.getCount() > 0) {
            listView.setSelection(0);
        }
    }

    /**
     * 设置刷新状态
     */
    private void showLayout(RelativeLayout layout) {
        // Shows the status container with exactly the given child visible, since the five status
        // layouts are hidden first; the caller must pass one of them.
        contentLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        initLayout.setVisibility(View.GONE);
        noWifiLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadFailedLayout.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
    }
}
