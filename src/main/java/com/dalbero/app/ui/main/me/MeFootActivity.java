/*
 * Shows the user's notices in a pull-to-refresh, pageable XListView; tapping a notice opens the
 * question or log it refers to. The refresh and load-more listeners, onRetry and the network
 * callbacks share the paging state in pageNo, loadingMore and hasData. onStart supplies the page
 * parameters for each WHAT_GET_NOTICE request. onSuccess parses the reply and passes the list to
 * showNotices, which creates or extends the adapter and moves to the next page. Tapping an unread
 * notice also sends WHAT_UPDATE_READ, and a successful reply marks that row read. The loading,
 * empty, no-network and failure overlays are shown one at a time through showStatusLayout.
 */
package com.dalbero.app.ui.main.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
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
import com.dalbero.app.adapter.MeFootAdapter;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetFoot;
import com.dalbero.app.net.entry.NetFootList;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.main.log.DetailLogActivity;
import com.dalbero.app.ui.main.question.DetailQuestionActivity;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeFootActivity extends KLBaseSwipeBackActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {

    public static final String TAG = MeFootActivity.class.getSimpleName();
    /**
     * Request codes that tell the shared callbacks which call a reply belongs to.
     */
    private static final int WHAT_GET_NOTICE = 1;
    private static final int WHAT_UPDATE_READ = 2;

    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;

    @ViewInject(R.id.pub_xlv_content)
    XListView listView;

    @ViewInject(R.id.pub_ll_refresh)
    private LinearLayout contentLayout;

    @ViewInject(R.id.pub_rl_loading) // 加载中布局
    private RelativeLayout loadingLayout;
    @ViewInject(R.id.pub_rl_load_not) // 加载失败布局
    private RelativeLayout loadFailLayout;
    @ViewInject(R.id.pub_rl_wifi_not) // 加载失败布局
    private RelativeLayout wifiFailLayout;
    @ViewInject(R.id.pub_rl_find_not)
    private RelativeLayout emptyLayout;
    @ViewInject(R.id.pub_rl_init_not) // 加载失败布局
    private RelativeLayout initFailLayout;

    @ViewInject(R.id.pub_tv_load_not) // 点击刷新
    private TextView loadFailText;
    @ViewInject(R.id.pub_tv_wifi_not)
    private TextView wifiFailText;
    @ViewInject(R.id.pub_tv_find_not)
    private TextView emptyText;
    @ViewInject(R.id.pub_tv_init_not) // 点击刷新
    private TextView initFailText;
    @ViewInject(R.id.pub_tv_init_title)
    private TextView initTitleText;

    private String picIp;

    /**
     * Page sent by onStart. showNotices raises it only when loadingMore is set and a non-empty
     * page arrives, and a pull-to-refresh resets it to 1.
     */
    int pageNo = 1;
    int loadFailCount;
    /**
     * Set just before a request whose non-empty result should advance pageNo; showNotices clears
     * it after the increment.
     */
    boolean loadingMore;

    MeFootAdapter adapter;
    /**
     * Notice id that onStart sends with the WHAT_UPDATE_READ request; it is set on each tap before
     * the request goes out.
     */
    String noticeId;
    /**
     * Item returned by adapter.getItem for the tapped row, kept so the read-update reply can set
     * its isRead flag.
     */
    NetFoot currentNotice;
    int clickedPosition;
    /**
     * Set to true by the first non-empty page and never cleared, even by a refresh. After that,
     * empty or failed loads leave the list in place instead of showing a status overlay.
     */
    private boolean hasData;  // 判断是否有数据，有数据则包含分页中无数据的情况

    private boolean adapterInvalid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_foot;
    }

    @Override
    protected void initData() {
        registerCallbacks(this, this);
    }

    @Override
    protected void initView() {
        titleBar.setTitle(Ex.Android(context).getString(R.string.layout_title_me_notice), true);
        titleBar.setRightText("", false, this);
        // Tapping the title scrolls the list back to the top through onClick.
        titleBar.getTitle().setOnClickListener(this);

        initTitleText.setText(R.string.content_tip_not_notice);
        // With no notices, the init-fail overlay shows only its message; its tap-to-refresh text
        // is hidden.
        initFailText.setVisibility(View.GONE);

        emptyText.setOnClickListener(this);
        wifiFailText.setOnClickListener(this);
        initFailText.setOnClickListener(this);
        loadFailText.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the list header, so a tap at position 1 reads adapter item 0.
                clickedPosition = position - 1; // 列表头占一个位置
                NetFoot notice = (NetFoot) adapter.getItem(clickedPosition);
                if (notice != null) {
                    noticeId = notice.id;
                    currentNotice = notice;
                    Bundle bundle = new Bundle();

                    // source picks the screen, and topicId goes in as its id: 1 opens a question,
                    // 2 opens a log, and 3 or any other value opens nothing.
                    if (notice.source == 1) {
                        bundle.putString(DetailQuestionActivity.EXTRA_ID, notice.topicId);
                        Ex.Activity(context).start(DetailQuestionActivity.class,bundle);
                    }
                    if (notice.source == 2) {
                        bundle.putString(DetailLogActivity.EXTRA_INTENT_ID, notice.topicId);
                        Ex.Activity(context).start(DetailLogActivity.class,bundle);
                    }
                    if (notice.source == 3) {

                    }
                    // Only unread notices (isRead 0) send the read update, using the noticeId
                    // stored above.
                    if (notice.isRead == 0) {
                        request("http://app.example/notice/updateNoticeRead.do", WHAT_UPDATE_READ, false, 103, false);
                    }
                }
            }
        });

        initRefresh();
    }

    @Override
    protected void onRetry() {
        // Retry counts as a page load, so pageNo moves on only if the reply holds notices. pageNo
        // is not reset, so the same page is requested again.
        loadingMore = true;
        loadNotices();
    }

    @Override
    protected String[] getLoadingHints() {
        return super.getLoadingHints();
    }

    @Override
    protected void handleMessage(int what, Message msg) {

    }

    @Override
    public void onClick(View v) {
        if (ClickFilter.getInstance().isFastClick()) {
            ae.a(activity, R.string.content_tip_is_fast);
        } else {
            f.f(activity);
            switch (v.getId()) {

                case R.id.pub_tv_title:
                    scrollToTop();
                    break;

                case R.id.pub_tv_load_not:
                case R.id.pub_tv_wifi_not:
                // All three failure overlays retry through the same path.
                case R.id.pub_tv_init_not: // 刷新
                    onRetry();
                    break;

                // On the empty overlay, tapping the text closes the screen instead of reloading.
                case R.id.pub_tv_find_not: // 返回
                    activity.finish();
                    break;
            }

        }
    }

    @Override
    public Map<String, String> onStart(int what) {
        // Builds the form parameters for each request code from the current pageNo or noticeId; an
        // unknown code gets null.
        Map<String, String> maps = null;
        switch (what) {
            case WHAT_GET_NOTICE:
                maps = MgrNet.getInstance().getNoticeParams(context, pageNo);
                break;
            case WHAT_UPDATE_READ:
                maps = MgrNet.getInstance().getNoticeReadParams(context, noticeId);
                break;
            default:
                break;
        }
        return maps;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean saveCache) {
        u_2.c(TAG, " ====> result:{" + result + "}/what:{" + what + "}");
        switch (what) {
            case WHAT_GET_NOTICE:
                loadFailCount++;
                if (loadFailCount == 1) {
                    loadFailCount = 0;
                }
                break;
        }
        if (Ex.String().isEmpty(result)) {
            ae.a(activity, R.string.content_tip_request_result_empty);
            return;
        }
        Result net = Ex.T().fromJson(result, Result.class);
        // Any successful reply first hides the overlay container, so the list shows again.
        if (net != null && net.status == 0) {  // 获取信息成功
            contentLayout.setVisibility(View.GONE);
            switch (what) {
                case WHAT_GET_NOTICE:
                    Gson gson = new Gson();
                    // net.data is turned back into JSON and parsed again as a NetFootList to reach
                    // picIp and noticeList.
                    String source = gson.toJson(net.data);
                    NetFootList data = Ex.T().fromJson(source, NetFootList.class);
                    if (data != null) {
                        picIp = data.picIp;
                        showNotices(data.noticeList, picIp);
                    }
                    break;
                case WHAT_UPDATE_READ:
                    u_2.c(TAG, " ====> onSuccess WHAT_DO_UPDATE_USER_FOOT = 0");
                    // Marks the listed notice read and redraws the existing rows in place.
                    currentNotice.isRead = 1;
                    adapter.notifyDataSetChanged();
                    break;
            }
        } else {
            // A failed reply shows the server's message. For the notice list, it shows the empty
            // overlay only if nothing has loaded yet.
            if (net == null) {
                u_2.c(TAG, " ====> 操作失败：net == null");
            } else {
                u_2.c(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                ae.a(activity, net.message);
            }
            switch (what) {
                case WHAT_GET_NOTICE:
                    if (!hasData) {
                        showStatusLayout(emptyLayout);
                    }
                    break;
            }
        }
    }

    @Override
    public void onSuccess(int what, InputStream inputStream, HashMap<String, String> headers, boolean saveCache) {

    }

    @Override
    public void onError(int what, int error, String message) {
        // A failed read update only shows a toast and keeps the list. For other requests, error
        // code 600 selects the no-network overlay and any other code selects the general failure
        // overlay.
        if (what != WHAT_UPDATE_READ) {
            if (error == 600) {
                showStatusLayout(wifiFailLayout);
            } else {
                showStatusLayout(loadFailLayout);
            }
        }
        u_2.c(TAG, "=e{" + error + "}/mesaage{" + message + "}/what{" + what + "}");
        ae.a(activity, R.string.content_tip_net_error);
        loadFailCount = 0;
    }

    @Override
    public void onReceiver(Intent intent) {

    }

    /**
     * Same call as load-more; which page is fetched depends on pageNo, which onStart reads.
     */
    final void loadNotices() {
        request("http://app.example/notice/getMyNotice.do", WHAT_GET_NOTICE, false, 103, false);
    }

    /**
     * 初始化刷新部分功能
     */
    private void initRefresh() {
        // A stored value of 0 (nothing saved yet) falls back to the current time for the refresh
        // label.
        Long time = Ex.Perference(context).getLong("config_pre_tag_user_foot_list_refresh_time");
        if (time == 0) {
            time = System.currentTimeMillis();
        }
        listView.setRefreshTime(ClickFilter.getInstance().formatTime(time, "MM-dd HH:mm"));

        // Setting loadingMore before the request makes a non-empty reply advance pageNo.
        listView.setPullLoadEnable(new IXListViewLoadMore() {
            @Override
            public void onLoadMore() {
                loadingMore = true;
                // 主要用于分页加载
                request("http://app.example/notice/getMyNotice.do", WHAT_GET_NOTICE, false, 103, false);
            }
        });
        listView.setPullRefreshEnable(new IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                // While loadFailCount is above 1, a pull only stops the refresh animation and
                // sends no request.
                if (loadFailCount > 1) {
                    listView.stopRefresh(ClickFilter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd hh:mm"));
                } else {
                    // A refresh starts over at page 1 with an empty adapter and installs a new
                    // load-more listener before loading.
                    pageNo = 1;
                    loadingMore = true;
                    if (adapter != null) {
                        adapter.clear();
                    }
                    listView.setPullLoadEnable(new IXListViewLoadMore() {
                        @Override
                        public void onLoadMore() {
                            loadingMore = true;
                            // 主要用于分页加载
                            request("http://app.example/notice/getMyNotice.do", WHAT_GET_NOTICE, false, 103, false);
                        }
                    });
                    loadNotices();
                    // The refresh indicator stops right after the request is sent, not when the
                    // reply arrives; the time is saved for the label on the next visit.
                    listView.stopRefresh(ClickFilter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd HH:mm"));

                    Ex.Perference(context).putLong("config_pre_tag_user_foot_list_refresh_time", System.currentTimeMillis());
                }
            }
        });
    }


    /**
     * A null list stops the load-more footer and an empty list calls noMoreForShow; either one
     * shows the init-fail overlay only if nothing has loaded before. A non-empty list creates the
     * adapter the first time and appends to it after that. For example, after a refresh the
     * cleared adapter still exists, so page 1 is appended to it and pageNo goes from 1 to 2.
     */
    private void showNotices(List<NetFoot> data, String picIp) {
        if (data == null) {
            listView.stopLoadMore();
            if (!hasData) {
                showStatusLayout(initFailLayout);
            }
        } else {
            if (data.size() == 0) {  // 加载无数据，全局布局显示失败
                listView.noMoreForShow();
                if (!hasData) {
                    showStatusLayout(initFailLayout);
                }
            } else {
                hasData = true;
                // adapterInvalid is reset after the rebuild, so later pages take the append
                // branch.
                if (adapter == null || adapterInvalid) {
                    adapter = new MeFootAdapter(activity, data, picIp);
                    listView.setAdapter(adapter);
                    adapterInvalid = false;
                } else {
                    // The footer state decides whether the footer switches to noMoreForShow or
                    // just stops its load-more indicator.
                    if (listView.getFootView().getState() == 3) {
                        listView.noMoreForShow();
                    } else {
                        listView.stopLoadMore();
                    }
                    adapter.addData(data);
                    adapter.notifyDataSetChanged();
                }
                // A reply whose request did not set loadingMore leaves pageNo unchanged.
                if (loadingMore) {
                    pageNo++;
                    loadingMore = false;
                }
            }
        }
    }

    /**
     * 滚动至顶部
     */
    public void scrollToTop() {
        u_2.c(TAG, " fullScroll = 0");
        // Skips the jump when the list view is missing or has no rows.
        if (listView != null && listView.getCount() > 0) {
            listView.setSelection(0);
        }
    }

    private void showStatusLayout(RelativeLayout display) { // 显示与隐藏的布局为互斥的，不能叠加存在
        // The container itself must be visible, because a successful reply hides it.
        contentLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        initFailLayout.setVisibility(View.GONE);
        wifiFailLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.GONE);

        display.setVisibility(View.VISIBLE);
    }


}
