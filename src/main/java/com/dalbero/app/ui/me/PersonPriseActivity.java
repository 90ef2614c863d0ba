/*
 * Shows a paged list of PersonPriseBean entries fetched from the server, with pull-to-refresh and
 * load-more. initData shows the loading view, installs the paging listeners and sends the first
 * request. onStart supplies the cursor as the request parameter. onSuccess reads the response,
 * hands its entries to updateList and then stores the returned lastTime as the next cursor. The
 * listeners and the callbacks share cursor and refreshing: a refresh resets cursor to 0 and sets
 * refreshing, so the next response replaces the adapter data instead of appending to it.
 */
package com.dalbero.app.ui.me;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.dalbero.app.R;
import com.dalbero.app.event.RefreshEvent;
import com.dalbero.app.base.KLBaseActivity;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.me.adapter.PersonPriseAdapter;
import com.dalbero.app.ui.me.bean.PersonPriseBean;
import com.dalbero.app.ui.me.bean.PriseListBean;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.widget.KLTittleBar;
import com.dalbero.app.widget.PointDataView;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.EventUtils;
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
 * 人点赞
 */
public class PersonPriseActivity extends KLBaseActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {

    /**
     * Request-type tag passed to request and matched in onStart, onSuccess and onError; it is the
     * only type these callbacks handle.
     */
    private final static int PRAISE_LIST_WHAT = 1;
    Context context;
    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;
    @ViewInject(R.id.pub_xlv_content)
    XListView listView;
    @ViewInject(R.id.nothing_layout)
    private RelativeLayout emptyLayout;
    @ViewInject(R.id.pointview)
    private PointDataView pointView;
    private PriseListBean listBean;
    private PersonPriseAdapter adapter;
    /**
     * Sent with every list request, where 0 means the first page. After each successful response
     * it becomes that response's lastTime: a first load sent with 0 that returns lastTime 1700
     * makes the next load-more send 1700.
     */
    long cursor = 0;
    /**
     * Set by pull-to-refresh and cleared by the next updateList call, which first empties the
     * adapter.
     */
    boolean refreshing = false;
    /**
     * Entries received so far. Cleared on refresh and when a first page (cursor 0) arrives, then
     * appended to. The adapter is not built from this list.
     */
    List<PersonPriseBean> items = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_person_prise;
    }

    @Override
    protected void initVars() {
        context = this;
        registerCallbacks(this, this);

    }

    @Override
    protected void initViews() {
        titleBar.setTitle(Ex.Android(context).string(R.string.layout_person_zan), true);
        titleBar.getExt().setVisibility(View.GONE);
        // Retrying from the error or no-data view reruns the whole start-up, including initPaging.
        pointView.setReLoadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    @Override
    protected void initData() {
        pointView.showLoading();
        initPaging();
        requestList();
    }

    /**
     * First load, load-more and refresh all go through here; the parameters come from onStart with
     * whatever cursor holds at that moment.
     */
    final void requestList() {
        request("https://app.shop.example/new/user/getPraiseByUid.do", PRAISE_LIST_WHAT, false, 102, false);
    }

    private void initPaging() {

        // The time stored under this key labels the pull header; 0, when nothing is stored yet,
        // falls back to now.
        Long refreshTime = Ex.Perference(context).getLong("config_pre_tag_person_prise");
        if (refreshTime == 0) refreshTime = System.currentTimeMillis();
        listView.setRefreshTime(TimeFormatter.getInstance().format(refreshTime, "MM-dd HH:mm"));

        // Load-more just sends another request; cursor still holds the last lastTime, so it asks
        // for the following page.
        listView.setPullLoadEnable(new IXListViewLoadMore() {
            @Override
            public void onLoadMore() {
                requestList();
            }
        });

        listView.setPullRefreshEnable(new IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset before requestList so onStart sends 0 and updateList treats the reply as a
                // first page.
                cursor = 0L;
                refreshing = true;
                if (items != null) {
                    items.clear();
                }
                if (listView != null) {
                    listView.startPullLoad();
                }
                requestList();
                // Runs right after requestList returns, labelling the header and storing now for
                // the next initPaging.
                listView.stopRefresh(TimeFormatter.getInstance().format(System.currentTimeMillis(), "MM-dd HH:mm"));
                Ex.Perference(context).putLong("config_pre_tag_person_prise", System.currentTimeMillis());
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected String[] getRequiredPermissions() {
        return null;
    }

    @Override
    protected void handleMessage(int type, Message msg) {
    }

    @Override
    public Map<String, String> onStart(int requestType) {
        // Parameters are built only for the list request; any other type gets null.
        Map<String, String> list = null;
        switch (requestType) {
            case PRAISE_LIST_WHAT:
                list = MgrNet.getPersonNet().buildLastTimeParams(context, cursor);
                break;
        }
        return list;
    }

    @Override
    public Map<String, Object> onStartNetParam(int requestType) {
        return null;
    }

    @Override
    public void onSuccess(int requestType, String result, boolean cache) {
        // The loading view is dismissed before any check, so an empty result ends with only a
        // toast.
        pointView.dismiss();
        LogUtils.debug(TAG, " ====> result:{" + result + "}/what:{" + requestType + "}");
        if (Ex.String().isEmpty(result)) {
            ToastUtils.showRes(activity, R.string.content_tip_request_result_empty);
            return;
        }
        Result net = Ex.T().getString2Cls(result, Result.class);
        // A status of 0 is the only value treated as success.
        if (net != null && net.status == 0) {
            switch (requestType) {
                case PRAISE_LIST_WHAT:
                    EventUtils.post(new RefreshEvent(5));

                    // The same result is read again as PriseListBean. updateList runs before
                    // cursor is reassigned, so inside it cursor is still the value that was sent.
                    listBean = Ex.T().getString2Cls(result, PriseListBean.class);
                    updateList(listBean.prises);
                    cursor = listBean.lastTime;
                    break;
            }
        } else {
            if (net == null) {
                LogUtils.debug(TAG, " ====> 操作失败：net == null");
            } else {
                LogUtils.debug(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                ToastUtils.showText(activity, net.message);
            }
            // On the list request any failure shows the no-data view and ends the load-more
            // footer.
            if (requestType == PRAISE_LIST_WHAT && (net == null || net.status != 0)) {
                pointView.showNoData();
                if (listView != null) {
                    listView.stopLoadMore();
                }
            }
        }
    }

    @Override
    public void onSuccess(int requestType, InputStream ins, HashMap<String, String> headers, boolean cache) {

    }

    @Override
    public void onError(int requestType, int errorCode, String strInfo) {
        // A toast appears for every error type; only the list request also switches to the error
        // view, whose reload reruns initData.
        ToastUtils.showRes(activity, R.string.content_tip_net_error);
        switch (requestType) {
            case PRAISE_LIST_WHAT:
                pointView.showError();
                if (listView != null) {
                    listView.stopLoadMore();
                }
                break;
        }
    }

    @Override
    protected String getPageName() {
        return "personPraiseList";
    }

    @Override
    public void onReceiver(Intent intent) {

    }

    /**
     * Applies one page. A null list means no data. An empty list means the end of the list, and on
     * the first page it also shows the empty layout. Otherwise the first reply creates the adapter
     * and later replies refresh it. A pending refresh first clears the adapter with
     * refreshData(null).
     */
    private void updateList(List list) {
        if (refreshing) {
            if (this.adapter != null) {
                this.adapter.refreshData(null);
            }
            refreshing = false;
        }
        if (list == null) {
            listView.stopLoadMore();
            pointView.showNoData();
        } else if (list.size() == 0) {
            listView.noMoreForShow();
            // cursor is still the sent value here, so 0 means the first page came back empty.
            if (cursor == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } else if (adapter == null) {
            if (cursor == 0) {
                items.clear();
                emptyLayout.setVisibility(View.GONE);
            }
            items.addAll(list);
            // Built from this page's list rather than from items.
            adapter = new PersonPriseAdapter(context, list);
            listView.setAdapter(adapter);
        } else {
            // Keeps the no-more footer if the end was already reached; otherwise just ends the
            // loading footer.
            if (listView.getFootView().getState() == XListViewFooter.STATE_NOMORE) {
                listView.noMoreForShow();
            } else {
                listView.stopLoadMore();
            }
            if (cursor == 0) {
                items.clear();
                emptyLayout.setVisibility(View.GONE);
            }
            items.addAll(list);
            adapter.refreshData(list);
            adapter.notifyDataSetChanged();
        }
    }
}
