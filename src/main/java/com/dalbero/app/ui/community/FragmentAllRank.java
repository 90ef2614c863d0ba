/*
 * Shows a page-numbered leaderboard list with pull-to-refresh, load-more and retry panels.
 * initData calls loadData, which installs the pull listeners and requests the current page;
 * onStart turns page into the request parameters, and onSuccess parses the data field into
 * LeaderBroardBean items for showRankList. showRankList builds or feeds the adapter, marks the
 * footer as no-more on short batches and advances page once per request that set
 * shouldIncrementPage. Refresh resets page to 1 and clears the items, so the next batch replaces
 * the list instead of extending it. Failures show the wifi-not or load-not panel, whose text
 * retries the request.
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
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.community.adapter.LeaderBoardAdapter;
import com.dalbero.app.ui.community.bean.LeaderBroardBean;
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
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentAllRank extends KLBaseFragment
    implements View.OnClickListener, ExNetIble, ExReceiverIble
{
  /**
   * The id of the rank-list request, used in requestRankList, onStart and onSuccess.
   */
  private static final int REQUEST_RANK = 1;

  @ViewInject(R.id.pub_xlv_content)
  XListView rankListView;
  LeaderBoardAdapter adapter;
  @ViewInject(R.id.pub_ll_refresh)
  private LinearLayout refreshLayout;
  @ViewInject(R.id.pub_rl_wifi_not)
  private RelativeLayout wifiNotLayout;
  @ViewInject(R.id.pub_tv_wifi_not)
  private TextView wifiNotText;
  @ViewInject(R.id.pub_rl_load_not)
  private RelativeLayout loadNotLayout;
  @ViewInject(R.id.pub_tv_load_not)
  private TextView loadNotText;
  @ViewInject(R.id.pub_rl_loading)
  private RelativeLayout loadingPanel;

  List<LeaderBroardBean> rankItems;

  /**
   * Set before each request so showRankList advances page only once for its response.
   */
  boolean shouldIncrementPage;
  private Activity activity2;
  /**
   * Page number sent by onStart; while it is 1, showRankList also clears rankItems before
   * appending.
   */
  int page = 1;

  @Override
  protected int recordCreatePoint() {
    return R.layout.fragment_all_rank_list;
  }

  @Override
  protected void initData() {
    // The host activity is kept for building request parameters and showing toasts in the network
    // callbacks.
    activity2 = getActivity();
    setIbles(this, this);
    // Loading starts here, right after setIbles has registered the callbacks.
    loadData();
  }

  @Override
  protected void bindViews(View view) {
    wifiNotText.setOnClickListener(this);
    loadNotText.setOnClickListener(this);

    rankItems = new ArrayList();
  }

  protected void loadData() {
    shouldIncrementPage = true;
    initPullRefresh();
    requestRankList();
  }

  @Override
  protected String getPageName() {
    return "tweetTotalActivityList";
  }

  private void initPullRefresh() {
    Long lastRefreshTime = Ex.Perference(context2).getLong("config_pre_tag_all_leard_board_refresh_time");
    // A stored time of 0 means no refresh has been saved yet, so the current time is shown
    // instead.
    lastRefreshTime = Long.valueOf((lastRefreshTime.longValue() == 0L) ? System.currentTimeMillis() : lastRefreshTime.longValue());
    rankListView.setRefreshTime(TimeFormatter.getInstance().formatTime(lastRefreshTime.longValue(), "MM-dd HH:mm"));

    rankListView.setPullLoadEnable(new IXListViewLoadMore()
      {

      @Override
      public void onLoadMore()
      {
        FragmentAllRank.this.shouldIncrementPage = true;
        requestRankList();
      }
    });
    rankListView.setPullRefreshEnable(new IXListViewRefreshListener()
      {

      @Override
      public void onRefresh()
      {
        // Page 1 makes the next batch replace rankItems; the load-more listener is installed again
        // before the request goes out.
        FragmentAllRank.this.page = 1;
        FragmentAllRank.this.shouldIncrementPage = true;
        if (rankItems != null) {
          rankItems.clear();
        }
        if (adapter != null) {
          adapter.mergeItems(null);
        }
        rankListView.setPullLoadEnable(new IXListViewLoadMore()
          {

          @Override
          public void onLoadMore()
          {
            shouldIncrementPage = true;
            requestRankList();
          }
        });
        requestRankList();
        // The header is stopped and the time stored right after the request is issued; the items
        // arrive later through onSuccess.
        rankListView.stopRefresh(TimeFormatter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd HH:mm"));
        Ex.Perference(context2).putLong("config_pre_tag_all_leard_board_refresh_time", System.currentTimeMillis());
      }
    });
  }

  public void onClick(View view)
  {
    switch (view.getId())
    {
    // Retry resends the current page number, so the page that failed is requested again.
    case R.id.pub_tv_load_not:
      requestRankList();
      return;
    case R.id.pub_tv_wifi_not:
      requestRankList();
      return;
    }
  }

  final void requestRankList() {
    // Every rank request goes through here as a POST, with parameters supplied by onStart.
    request("http://api.example/new/cy/activity/all.do", REQUEST_RANK, CODE_POST, false);
  }

  @Override
  protected String[] getReceiverActions()
  {
    return super.getReceiverActions();
  }

  @Override
  protected void handleCustomMessage(int what, Message message)
  {
  }

  public Map<String, String> onStart(int what)
  {
    HashMap paramsMap = null;

    switch (what)
    {
    case REQUEST_RANK:
      // Sends the current page as a string, for example 3 after two batches have been received.
      paramsMap = MgrNet.getCommunityNet().buildPageParams(activity2, page + "");
    }
    return paramsMap;
  }

  public Map<String, Object> onStartNetParam(int what)
  {
    return null;
  }

  public void onSuccess(int what, String result, boolean isCache)
  {
    LogUtils.debug(this.TAG, " ====> result:{" + result + "}/what:{" + what + "}");
    // An empty body also stops the load-more footer so another pull can try again.
    if (Ex.String().isEmpty(result)) {
      ToastUtils.show(activity2, R.string.content_tip_request_result_empty);
      if (rankListView != null)
        rankListView.stopLoadMore();
    } else {
      Result resultJson = Ex.T().getString2Cls(result, Result.class);
      if ((resultJson == null) || (resultJson.status != 0))
      {
        if (resultJson == null) {
          LogUtils.debug(this.TAG, " ====> 操作失败：net == null");
        }
        else {
          LogUtils.debug(this.TAG, " ====> 操作失败：status:{" + resultJson.status + "}/message:{" + resultJson.message + "}");
          ToastUtils.show(activity2, resultJson.message);
        }

        // The load-failure panel is shown and the others are hidden.
        refreshLayout.setVisibility(View.VISIBLE);
        loadingPanel.setVisibility(View.GONE);
        wifiNotLayout.setVisibility(View.GONE);
        loadNotLayout.setVisibility(View.VISIBLE);
        if (rankListView != null)
          rankListView.stopLoadMore();
      }
      else {
        refreshLayout.setVisibility(View.GONE);
        switch (what)
        {
        case REQUEST_RANK:
          Gson gson = new Gson();
          String str = gson.toJson(resultJson.data);
          // The data field is turned back into JSON and parsed as a list of LeaderBroardBean.
          showRankList(Ex.T().getString2List(str, LeaderBroardBean.class));
          break;
        }
      }
    }
  }

  public void onSuccess(int what, InputStream stream, HashMap<String, String> extra, boolean isCache)
  {
  }

  public void onError(int what, int status, String error)
  {
    // Any failed rank request shows the retry panel; status 600 picks wifi-not and other statuses
    // load-not.
    refreshLayout.setVisibility(View.VISIBLE);
    if (status == 600) {
      loadingPanel.setVisibility(View.GONE);
      wifiNotLayout.setVisibility(View.VISIBLE);
      loadNotLayout.setVisibility(View.GONE);
    } else {
      loadingPanel.setVisibility(View.GONE);
      wifiNotLayout.setVisibility(View.GONE);
      loadNotLayout.setVisibility(View.VISIBLE);
    }
    if (rankListView != null)
      rankListView.stopLoadMore();
  }

  public void onReceiver(Intent intent)
  {
  }

  private void showRankList(List items)
  {
    // A null batch only stops the footer, and an empty one marks it no-more; both return before
    // page is advanced.
    if (items == null) {
      rankListView.stopLoadMore();
      return;
    }

    if (items.size() == 0) {
      rankListView.noMoreForShow();
      return;
    }

    // A batch shorter than 20 is taken as the last one, but its items are still shown below.
    if (items.size() < 20) {
      rankListView.noMoreForShow();
    }

    if (adapter == null) {
      if (page == 1) {
        rankItems.clear();
      }
      rankItems.addAll(items);
      // The adapter is built on the first batch itself, while rankItems collects the same entries.
      adapter = new LeaderBoardAdapter(context2, items);
      rankListView.setAdapter(adapter);
    } else {
      // Footer STATE_NOMORE stays in the no-more state, which also covers the short-batch check above.
      if (rankListView.getFootView().getState() == XListViewFooter.STATE_NOMORE) {
        rankListView.noMoreForShow();
      } else {
        rankListView.stopLoadMore();
      }

      if (page == 1) {
        rankItems.clear();
      }
      rankItems.addAll(items);
      adapter.mergeItems(items);
      adapter.notifyDataSetChanged();
    }
    // Example: 20 items on page 1 build the adapter and page becomes 2; 7 items on page 2 mark
    // no-more, are merged, and page becomes 3.
    if (shouldIncrementPage) {
      page += 1;
      shouldIncrementPage = false;
    }
  }
}
