/*
 * Shows today's leaderboard as a paged list. initData installs the pull-to-refresh and load-more
 * handlers and sends the first request. Every later request (load more, pull refresh, retry taps)
 * posts to the same URL with request code NO_VALUE. onStart supplies the page number, onSuccess
 * parses the reply and hands the rows to showRankList, and failures or empty bodies go to the
 * panel logic in onError. The senders and showRankList share page and pageAdvancePending: a sender
 * arms the flag, and a successful non-empty page moves page forward once and clears it.
 */
package com.dalbero.app.ui.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.community.adapter.LeaderBoardAdapter;
import com.dalbero.app.ui.community.bean.LeaderBroardBean;
import com.dalbero.app.ui.community.bean.LeaderBroardLsit;
import com.dalbero.app.util.TimeFormatter;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.widget.xlistview.IXListViewLoadMore;
import com.torsano.lib.ext.widget.xlistview.IXListViewRefreshListener;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.widget.xlistview.XListViewFooter;
import com.torsano.lib.ext.xutils.annotation.ViewInject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 *     desc   : 今日排行榜
 * </pre>
 */
public class FragmentTodayRank extends KLBaseFragment implements View.OnClickListener, ExNetIble, ExReceiverIble {

    @ViewInject(R.id.pub_xlv_content)
    XListView rankListView;

    /**
     * Container of the status panels below; hidden after a reply with status 0 and shown on any
     * failure.
     */
    @ViewInject(R.id.pub_ll_refresh)
    private LinearLayout refreshLayout;

    /**
     * Panel shown when onError gets errno 600; its text view resends the request when tapped.
     */
    @ViewInject(R.id.pub_rl_wifi_not)
    private RelativeLayout wifiNotLayout;
    @ViewInject(R.id.pub_tv_wifi_not)
    private TextView wifiNotText;

    /**
     * Panel shown for any other error, a nonzero status or an empty body; its text view resends
     * the request when tapped.
     */
    @ViewInject(R.id.pub_rl_load_not)
    private RelativeLayout loadNotLayout;
    @ViewInject(R.id.pub_tv_load_not)
    private TextView loadNotText;

    /**
     * Hidden whenever a failure panel is shown; no code in this class makes it visible.
     */
    @ViewInject(R.id.pub_rl_loading)
    private RelativeLayout loadingLayout;

    /**
     * Pages start at NO_VALUE + 1, which is 1. NO_VALUE is also the request code sent with every
     * request, and onStart and onSuccess match it.
     */
    private static final int NO_VALUE = 0;
    private Activity activity;
    LeaderBoardAdapter leaderBoardAdapter;
    List<LeaderBroardBean> rankList;
    /**
     * Page that onStart sends; starts at 1, is reset to 1 by pull refresh and is advanced only in
     * showRankList.
     */
    int page = NO_VALUE + 1;
    /**
     * Armed before a request that should move to the next page and cleared once a non-empty page
     * arrives. A failure leaves it armed, so a retry tap that then succeeds still advances page.
     */
    boolean pageAdvancePending;

    @Override
    protected int recordCreatePoint() {
        return R.layout.fragment_today_rank_list;
    }

    @Override
    protected void recordResumePoint() {
        // Kept for the toasts shown in onSuccess.
        activity = getActivity();
        setIbles(this, this);
    }

    @Override
    protected String getPageName() {
        return "tweetTodayActivityList";
    }

    @Override
    protected String[] getReceiverActions() {
        return super.getReceiverActions();
    }

    @Override
    protected void bindViews(View view) {
        wifiNotText.setOnClickListener(this);
        loadNotText.setOnClickListener(this);
        // rankList must exist before showRankList runs, because showRankList clears and appends to
        // it without a null check.
        rankList = new ArrayList<>();
    }

    @Override
    protected void initData() {
        // The first successful page moves page from 1 to 2, so the first load-more asks for page
        // 2.
        pageAdvancePending = true;
        // Installs the load-more and pull-refresh handlers and the refresh time label before the
        // first request goes out.
        registerReceivers();
        request("http://app.community.example/new/cy/activity/today.do", NO_VALUE, CODE_POST, false);
    }

    @Override
    protected void handleCustomMessage(int what, Message msg) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry taps resend the current page without arming pageAdvancePending, so whether
            // page advances depends on the flag left by the last sender.
            case R.id.pub_tv_load_not:
                request("http://app.community.example/new/cy/activity/today.do", NO_VALUE, CODE_POST, false);
                break;
            case R.id.pub_tv_wifi_not:
            case R.id.pub_rl_wifi_not:
                request("http://app.community.example/new/cy/activity/today.do", NO_VALUE, CODE_POST, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onReceiver(Intent intent) {

    }

    @Override
    public Map<String, String> onStart(int what) {
        // Only request code NO_VALUE gets parameters. page is read when the request is sent, so it
        // must already hold the page to fetch.
        switch (what) {
            case NO_VALUE:
                LogUtils.log(page + "page");
                return MgrNet.getCommunityNet().buildPageParams(context, page + "");
            default:
                return null;
        }
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String jsonStr, boolean netSource) {
        LogUtils.log(TAG, " ====> result:{" + jsonStr + "}/what:{" + what + "}");
        // An empty body shows the loadNot panel with its retry text and stops the footer, as a
        // failed request does.
        if (Ex.String().isEmpty(jsonStr)) {
            ToastUtils.show(activity, R.string.content_tip_request_result_empty);
            onError(what, 0, null);
            return;
        }
        // Parsed first only for status and message; on status 0 the same body is parsed again as
        // LeaderBroardLsit to get the rows.
        Result net = Ex.T().getString2Cls(jsonStr, Result.class);
        if (net != null && net.status == 0) {
            refreshLayout.setVisibility(View.GONE);
            switch (what) {
                case NO_VALUE:
                    LeaderBroardLsit leaderBroardLsit = Ex.T().getString2Cls(jsonStr, LeaderBroardLsit.class);
                    // isComment is false, so showRankList appends every non-empty batch.
                    showRankList(leaderBroardLsit.data, false);
                    break;
                default:
                    break;
            }
        } else {
            String Net;
            // A body that does not parse is only logged; a parsed reply with a nonzero status also
            // shows its message as a toast.
            if (net == null) {
                Net = " ====> 操作失败：net == null";
                LogUtils.log(TAG, Net);
            } else {
                LogUtils.log(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                ToastUtils.show(activity, net.message);
            }
            // Same panel state as onError with any errno other than 600: the loadNot panel is
            // visible, and loading and wifiNot are hidden.
            refreshLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            wifiNotLayout.setVisibility(View.GONE);
            loadNotLayout.setVisibility(View.VISIBLE);
            if (rankListView != null) {
                rankListView.stopLoadMore();
            }
        }
    }

    @Override
    public void onSuccess(int what, InputStream is, HashMap<String, String> headers, boolean isSourceNet) {
    }

    @Override
    public void onError(int what, int errno, String msg) {
        refreshLayout.setVisibility(View.VISIBLE);
        // errno 600 selects the wifiNot panel. Every other value, including the 0 that onSuccess
        // passes for an empty body, selects loadNot.
        if (errno == 600) {
            loadingLayout.setVisibility(View.GONE);
            wifiNotLayout.setVisibility(View.VISIBLE);
            loadNotLayout.setVisibility(View.GONE);
        } else {
            loadingLayout.setVisibility(View.GONE);
            wifiNotLayout.setVisibility(View.GONE);
            loadNotLayout.setVisibility(View.VISIBLE);
        }
        // Ends a pending load-more so the footer can be used again.
        if (rankListView != null) {
            rankListView.stopLoadMore();
        }
    }

    /**
     * Updates the footer and the list from one page of rows. Null stops the load-more, an empty
     * list marks the end, and a list under 20 rows is shown and also marks the end. For example,
     * 20 rows leave load-more open, while 13 rows are shown and end paging.
     */
    private void showRankList(List datas, boolean isComment) {

        if (datas == null) {
            rankListView.stopLoadMore();
        } else if (datas.size() == 0) {
            rankListView.noMoreForShow();
        } else {
            if (datas.size() < 20) {
                rankListView.noMoreForShow();
            }
            // First batch: the adapter is built from datas, and rankList gets the same rows added
            // separately.
            if (leaderBoardAdapter == null) {
                if (page == NO_VALUE + 1) {
                    rankList.clear();
                }
                rankList.addAll(datas);
                leaderBoardAdapter = new LeaderBoardAdapter(context, datas);
                rankListView.setAdapter(leaderBoardAdapter);
            } else {
                // A footer already in the no-more state, for example set by the size check above,
                // stays there; otherwise the load-more spinner is stopped.
                if (rankListView.getFootView().getState() == XListViewFooter.STATE_NOMORE) {
                    rankListView.noMoreForShow();
                } else {
                    rankListView.stopLoadMore();
                }

                // With isComment false this is always true, so every later batch is merged into
                // the adapter.
                if (!isComment || datas.size() != 1) {
                    // On page 1 (after a pull refresh) rankList is emptied before the rows are
                    // added.
                    if (page == NO_VALUE + 1) {
                        rankList.clear();
                    }
                    rankList.addAll(datas);
                    leaderBoardAdapter.mergeItems(datas);
                    leaderBoardAdapter.notifyDataSetChanged();
                }
            }

            // Example: refresh sets page to 1 and arms the flag; the reply has rows, so page
            // becomes 2 and the flag clears. A null or empty reply returns earlier and page stays.
            if (pageAdvancePending) {
                page++;
                pageAdvancePending = false;
            }
        }
    }

    /**
     * Shows the saved refresh time and installs the load-more and pull-refresh handlers on the
     * list.
     */
    private void registerReceivers() {
        Long last_time = Ex.Perference(context).getLong(
                "config_pre_tag_today_leard_board_refresh_time");
        // A stored 0 is shown as the current time instead.
        if (last_time == 0) {
            last_time = System.currentTimeMillis();
        }
        rankListView.setRefreshTime(TimeFormatter.getInstance().formatTime(last_time, "MM-dd HH:mm"));
        rankListView.setPullLoadEnable(new IXListViewLoadMore() {
            @Override
            public void onLoadMore() {
                // Load-more leaves page as is, because it already points past the last shown page,
                // and only arms the advance.
                pageAdvancePending = true;
                request("http://app.community.example/new/cy/activity/today.do", NO_VALUE, CODE_POST, false);
            }
        });

        rankListView.setPullRefreshEnable(new IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 and empties both rankList and the adapter before the
                // request, so the reply replaces the list instead of adding to it.
                page = NO_VALUE + 1;
                pageAdvancePending = true;
                rankListView.startPullLoad();
                if (rankList != null) {
                    rankList.clear();
                }
                if (leaderBoardAdapter != null) {
                    leaderBoardAdapter.mergeItems(null);
                }
                request("http://app.community.example/new/cy/activity/today.do", NO_VALUE, CODE_POST, false);
                // The refresh header is stopped and the time is stored right after sending,
                // without waiting for the reply; registerReceivers reads this key on the next
                // setup.
                rankListView.stopRefresh(TimeFormatter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd HH:mm"));
                Ex.Perference(context).putLong("config_pre_tag_today_leard_board_refresh_time",
                        System.currentTimeMillis());
            }
        });
    }
}
