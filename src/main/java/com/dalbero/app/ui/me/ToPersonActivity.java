/*
 * Shows a paged list of ToPersonBean entries fetched from the server, with pull-to-refresh and
 * load-more. initData shows the loading view, installs the paging listeners and sends the first
 * request. onStart turns the current cursor into request parameters, and onSuccess passes the
 * response's persons to updateList. After that, onSuccess saves lastTime as the cursor for the
 * next page. A refresh resets cursor to 0 and sets refreshing, so the next reply clears the
 * adapter before showing the new page.
 */
package com.dalbero.app.ui.me;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalbero.app.R;
import com.dalbero.app.event.RefreshEvent;
import com.dalbero.app.base.KLBaseActivity;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.me.adapter.ToPersonAdapter;
import com.dalbero.app.ui.me.bean.ToPersonBean;
import com.dalbero.app.ui.me.bean.ToPersonListBean;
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
 * @我的人列表
 */
public class ToPersonActivity extends KLBaseActivity implements View.OnClickListener,ExNetIble,ExReceiverIble{

    /**
     * Tag for the only request type this screen sends and handles in its callbacks.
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
    private ToPersonListBean listBean;
    private ToPersonAdapter adapter;
    /**
     * 0 asks for the first page. Each successful reply replaces it with lastTime: a reply with
     * lastTime 900 makes the next load-more send 900.
     */
    long cursor = 0;
    /**
     * Raised by pull-to-refresh and lowered by updateList after it clears the adapter.
     */
    boolean refreshing = false;
    /**
     * Accumulated entries, reset on refresh or on any first-page reply. The adapter is not built
     * from this list.
     */
    List<ToPersonBean> items = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_to_person;
    }

    @Override
    protected void initVars() {
        context = this;
        registerCallbacks(this,this);
    }

    @Override
    protected void initViews() {
        titleBar.setTitle("@我的人", true);
        titleBar.getExt().setVisibility(View.GONE);
        // Retry reruns initData, so the paging listeners are installed again as well.
        pointView.setReLoadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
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
     * Used by the first load, load-more and refresh alike; onStart reads cursor when the request
     * starts.
     */
    final void requestList() {
        request("https://app.shop.example/new/user/getAtByUid.do", PRAISE_LIST_WHAT, false, 102, false);
    }
    private void initPaging(){

        // 0 means no time is stored yet, so the header shows now instead.
        Long refreshTime = Ex.Perference(context).getLong("config_pre_tag_to_person");
        if (refreshTime == 0) refreshTime = System.currentTimeMillis();
        listView.setRefreshTime(TimeFormatter.getInstance().format(refreshTime, "MM-dd HH:mm"));

        listView.setPullLoadEnable(new IXListViewLoadMore() {
            @Override
            public void onLoadMore() {
                // The cursor left by the previous reply selects the next page.
                requestList();
            }
        });

        listView.setPullRefreshEnable(new IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                // Must happen before requestList so the request goes out with cursor 0.
                cursor=0L;
                refreshing=true;
                if (items != null) {
                    items.clear();
                }
                if (listView != null) {
                    listView.startPullLoad();
                }
                requestList();
                // Runs as soon as requestList returns; the stored time becomes the header label on
                // the next initPaging.
                listView.stopRefresh( TimeFormatter.getInstance().format(System.currentTimeMillis(), "MM-dd HH:mm"));
                Ex.Perference(context).putLong("config_pre_tag_to_person", System.currentTimeMillis());
            }
        });
    }

    @Override
    protected String[] getRequiredPermissions() {
        return null;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onReceiver(Intent intent) {

    }

    @Override
    protected void handleMessage(int type, Message msg) {
    }

    @Override
    public Map<String, String> onStart(int requestType) {
        Map<String, String> list = null;
        switch (requestType) {
            case PRAISE_LIST_WHAT:
                // Only the list request gets parameters; other types return null.
                list = MgrNet.getPersonNet().buildLastTimeParams(context,cursor);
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
        // Dismissed first, so an empty result leaves only the toast.
        pointView.dismiss();
        LogUtils.debug(TAG, " ====> result:{" + result + "}/what:{" + requestType + "}");
        if (Ex.String().isEmpty(result)) {
            ToastUtils.showRes(activity, R.string.content_tip_request_result_empty);
            return;
        }
        Result net = Ex.T().getString2Cls(result, Result.class);
        if (net != null && net.status == 0) {
            switch (requestType) {
                case PRAISE_LIST_WHAT:
                    EventUtils.post(new RefreshEvent(5));

                    // Read a second time as ToPersonListBean. cursor is updated only after
                    // updateList, so updateList still sees the sent value.
                    listBean = Ex.T().getString2Cls(result, ToPersonListBean.class);
                    updateList(listBean.persons);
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
            // Any failure of the list request shows no-data and stops the load-more footer.
            if (requestType == PRAISE_LIST_WHAT&&(net == null || net.status != 0)) {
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
        // The error view set here offers the reload that reruns initData.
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
        return "@me";
    }
    /**
     * A null list means no data, and an empty list means the end, showing the empty layout on the
     * first page. Otherwise the first reply creates the adapter and later replies refresh it. A
     * pending refresh first empties the adapter.
     */
    private void updateList(List list){
        if(refreshing){
            if(this.adapter!=null){
                this.adapter.refreshData(null);
            }
            refreshing=false;
        }
        // Unlike the first-page checks below, this hides the empty layout for any non-empty page,
        // load-more pages included.
        if(list!=null&&list.size()>0)
            emptyLayout.setVisibility(View.GONE);
        if(list==null){
            listView.stopLoadMore();
            pointView.showNoData();
        }
        else if(list.size()==0){
            listView.noMoreForShow();
            // cursor still holds the value sent, so 0 means the first page was empty.
            if(cursor==0)
                emptyLayout.setVisibility(View.VISIBLE);
        }else if(adapter==null){
            if(cursor==0){
                items.clear();
            }
            items.addAll(list);
            // Receives this page's list, not items.
            adapter=new ToPersonAdapter(context,list);
            listView.setAdapter(adapter);
        }
        else {
            // Leaves the no-more footer in place once reached; otherwise ends the loading footer.
            if (listView.getFootView().getState() == XListViewFooter.STATE_NOMORE) {
                listView.noMoreForShow();
            } else {
                listView.stopLoadMore();
            }
            if (cursor == 0) {
                items.clear();
            }
            items.addAll(list);
            adapter.refreshData(list);
            adapter.notifyDataSetChanged();
        }
    }
}
