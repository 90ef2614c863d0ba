/*
 * Shows the signed-in user's blacklist as a paged, pull-to-refresh list and lets a row's user be
 * removed from it. initView wires the title, the retry texts and a row tap that opens an operation
 * dialog; loadData and the list's refresh and load-more gestures all send the list request.
 * Results come back through onStart (request parameters), onSuccess and onError, keyed by
 * REQUEST_LIST or REQUEST_CANCEL. A non-empty page is handed to showUserList, which creates the
 * adapter or appends to it. Otherwise showLayout puts a single status panel over the list.
 */
package com.dalbero.app.ui.main.me;

import android.content.Intent;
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
import com.dalbero.app.adapter.MeBlackListAdapter;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetUserBlackList;
import com.dalbero.app.net.entry.NetUserInfo;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.util.ClickFilter;
import com.dalbero.app.widget.KLOperationDialog;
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

public class MeBlackListActivity extends KLBaseSwipeBackActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {

    //=====================================================================data
    final static public String TAG = MeBlackListActivity.class.getSimpleName();

    //=====================================================================view
    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;
    @ViewInject(R.id.pub_xlv_content)
    XListView listView;
    @ViewInject(R.id.pub_ll_refresh)
    private LinearLayout refreshLayout;
    @ViewInject(R.id.pub_rl_loading)
    private RelativeLayout loadingLayout;
    @ViewInject(R.id.pub_rl_load_not)
    private RelativeLayout loadFailLayout;
    @ViewInject(R.id.pub_rl_wifi_not)
    private RelativeLayout wifiErrorLayout;
    @ViewInject(R.id.pub_rl_find_not)
    private RelativeLayout emptyLayout;
    @ViewInject(R.id.pub_rl_init_not)
    private RelativeLayout initEmptyLayout;

    @ViewInject(R.id.pub_tv_load_not)
    private TextView loadFailText;
    @ViewInject(R.id.pub_tv_wifi_not)
    private TextView wifiErrorText;
    @ViewInject(R.id.pub_tv_find_not)
    private TextView emptyText;
    @ViewInject(R.id.pub_tv_init_not)
    private TextView initEmptyText;
    @ViewInject(R.id.pub_tv_init_title)
    private TextView initTitleText;

    //=====================================================================flag
    private int pendingCount;
    private boolean needRebuild;
    /**
     * Becomes true once a non-empty page has been shown; while it is true, failures and empty
     * pages leave the existing rows visible instead of swapping in a status panel.
     */
    private boolean hasData;

    /**
     * Set before every list request; a non-empty page then advances pageNo once and clears it, so
     * an empty or failed page leaves pageNo unchanged.
     */
    boolean isRefresh;
    int loadedPages;
    /**
     * Page number read by onStart when the list request is built; it starts at 1 and
     * pull-to-refresh resets it to 1.
     */
    int pageNo = 1;

    //=====================================================================adapter
    MeBlackListAdapter adapter;

    //=====================================================================params
    String selectedUid;
    /**
     * Action codes passed to request and handed back to onStart, onSuccess and onError to tell the
     * two requests apart.
     */
    private static final int REQUEST_LIST = 1;
    private static final int REQUEST_CANCEL = 2;

    /**
     * Adapter index of the last tapped row, set together with selectedUid.
     */
    int selectedPosition;
    /**
     * Copied from selectedPosition when the cancel request is sent, so another row tapped while it
     * is pending does not change the row that gets removed.
     */
    private int cancelPosition;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_black_list;
    }

    @Override
    protected void injectViews() {
        // Passes this activity as both callback objects, matching the net and receiver interfaces
        // it implements.
        setCallbacks(this, this);
    }

    @Override
    protected void initView() {
        titleBar.setTitleText(Ex.Android(context).getString(R.string.layout_title_me_black_list), true);
        titleBar.setRight("", false, this);
        titleBar.getTitle().setOnClickListener(this);


        initTitleText.setText(R.string.content_tip_not_black_list);
        // The init-empty panel shows only its title here, with no tappable retry text.
        initEmptyText.setVisibility(View.GONE);

        emptyText.setOnClickListener(this);
        wifiErrorText.setOnClickListener(this);
        initEmptyText.setOnClickListener(this);
        loadFailText.setOnClickListener(this);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The list's reported position is one ahead of the adapter index, so tapping the
                // first row gives i = 1 and reads adapter item 0.
                selectedPosition = i - 1;
                NetUserInfo netUserInfo = (NetUserInfo) adapter.getItem(selectedPosition);
                if (netUserInfo != null) {
                    selectedUid = netUserInfo.uid;
                    // The dialog's clicks go to this activity's onClick, where
                    // R.id.wod_tv_join_list sends the cancel request; only the fourth dialog item,
                    // the cancel text, is made visible.
                    KLOperationDialog.getInstance(activity).prepare().setOnClickListener(MeBlackListActivity.this);
                    KLOperationDialog.getInstance(activity).setItemTexts(null, null, null, Ex.Android(context).getString(R.string.layout_join_black_list_cannel));
                    KLOperationDialog.getInstance(activity).setItemsVisible(false, false, false, true);
                }

            }
        });

        setupListView();
    }

    @Override
    protected void loadData() {
        // pageNo is not reset here, so a retry from a status panel asks again for the current
        // page.
        isRefresh = true;
        requestBlackList();
    }

    @Override
    protected String[] getAllowedPermissions() {
        return super.getAllowedPermissions();
    }

    @Override
    protected void handleMessage(int action, Message msg) {

    }


    //=====================================================================event
    @Override
    public void onClick(View v) {
        // A tap that the filter flags as too fast only shows a tip and is dropped.
        if (ClickFilter.getInstance().isFastClick()) {
            ae.a(activity, R.string.content_tip_is_fast);
            return;
        }
        f.f(activity);
        switch (v.getId()) {
            case R.id.pub_tv_title:
                scrollToTop();
                break;
            case R.id.pub_tv_wifi_not:
            case R.id.pub_tv_init_not:
            case R.id.pub_tv_load_not:
                loadData();
                break;
            case R.id.pub_tv_find_not:
                activity.finish();
                break;
            case R.id.wod_tv_join_list:
                // An empty uid means no row has been picked yet, so nothing is sent.
                if (!Ex.String().isEmpty(selectedUid)) {
                    KLOperationDialog.getInstance(activity).prepare().dismiss();
                    cancelPosition = selectedPosition;
                    request("http://api.service.example/forbidden/delForbiddenUser.do", REQUEST_CANCEL, false, 103, false);
                }
                break;
        }
    }
    //=====================================================================interface

    @Override
    public Map<String, String> onStart(int action) {
        Map<String, String> params = null;
        switch (action) {
            case REQUEST_LIST:// 黑名单列表
                params = MgrNet.getInstance().getBlackListParams(context, pageNo);
                break;
            case REQUEST_CANCEL:// 取消加入黑名单
                // selectedUid is read at this point, when the cancel request is built, not when
                // the dialog item was tapped.
                params = MgrNet.getInstance().getDelBlackListParams(context, selectedUid);
                break;
        }
        return params;
    }

    @Override
    public Map<String, Object> onStartNetParam(int action) {
        return null;
    }

    @Override
    public void onSuccess(int action, String result, boolean isCache) {
        u_2.c(TAG, " ====> result:{" + result + "}/what:{" + action + "}");
        switch (action) {
            case REQUEST_LIST:
                loadedPages++;
                if (loadedPages == 1) {
                    loadedPages = 0;
                }
                break;
        }


        // An empty body only shows a tip; no status panel appears and the footer is not stopped.
        if (Ex.String().isEmpty(result)) {
            ae.a(activity, R.string.content_tip_request_result_empty);
        } else {
            Result json = Ex.T().fromJson(result, Result.class);
            // Status 0 is treated as success; any other status, or a body that does not parse,
            // takes the failure branch.
            if (json == null || json.status != 0) {
                if (json == null) {
                    u_2.c(TAG, " ====> 操作失败：net == null");
                } else {
                    u_2.c(TAG, " ====> 操作失败：status:{" + json.status + "}/message:{" + json.message + "}");
                    ae.a(activity, json.message);
                }
                // 结果失败情况下处理
                switch (action) {
                    case REQUEST_LIST:
                        // A failed list result shows the empty layout while no rows are shown, and
                        // tapping its text closes the screen.
                        if (!hasData) {
                            showLayout(emptyLayout);
                        }
                        break;
                }
            } else {
                // Any successful result hides the status panel container so the list shows again.
                refreshLayout.setVisibility(View.GONE);
                // 成功后逻辑处理
                switch (action) {
                    case REQUEST_LIST:
                        Gson gson = new Gson();
                        // json.data is parsed into an untyped object, so it is written back to
                        // JSON and read again as NetUserBlackList.
                        NetUserBlackList list = Ex.T().fromJson(gson.toJson(json.data), NetUserBlackList.class);
                        if (list != null) {
                            showUserList(list.userList, list.picIp);
                        }
                        break;
                    case REQUEST_CANCEL:
                        ae.a(activity, R.string.content_tip_black_list_cannel_success);
                        // This removes the row stored when the cancel request was sent.
                        adapter.removeItem(cancelPosition);
                        break;
                }
            }
        }
    }

    @Override
    public void onSuccess(int action, InputStream stream, HashMap<String, String> headers, boolean isCache) {

    }

    @Override
    public void onError(int action, int error, String msg) {
        // Status panels replace the list only while no rows have been shown.
        if (!hasData) {
            if (error == 600) {
                showLayout(wifiErrorLayout);
            } else {
                showLayout(loadFailLayout);
            }
        }
        if (action == REQUEST_LIST) {
            // Ends the footer's loading state so that another load-more can start.
            listView.stopLoadMore();
        }

        u_2.c(TAG, "=e{" + error + "}/mesaage{" + msg + "}/what{" + action + "}");
        ae.a(activity, R.string.content_tip_net_error);
        loadedPages = 0;
    }

    @Override
    public void onReceiver(Intent intent) {

    }


    //=====================================================================inner


    final void requestBlackList() {
        request("http://api.service.example/forbidden/getForbiddenUser.do", REQUEST_LIST, false, 103, false);
    }

    private void setupListView() {
        // A stored value of 0 means no refresh has been saved yet, so the current time is shown
        // instead.
        Long refreshTime= Ex.Perference(context).getLong("config_pre_tag_user_black_list_refresh_time");
        if (refreshTime.longValue() == 0) {
            refreshTime = new Long(System.currentTimeMillis());
        }
        listView.setRefreshTime(ClickFilter.getInstance().formatTime(refreshTime.longValue(), "MM-dd HH:mm"));

        // Load-more sets isRefresh so that a non-empty page advances pageNo; it sends the same
        // request as requestBlackList.
        listView.setPullLoadEnable(new IXListViewLoadMore() {

            @Override
            public void onLoadMore() {
                isRefresh = true;
                request("http://api.service.example/forbidden/getForbiddenUser.do", REQUEST_LIST, false, 103, false);
            }
        });
        listView.setPullRefreshEnable(new IXListViewRefreshListener() {

            @Override
            public void onRefresh() {
                // 如果正在刷新，则直接停止刷新
                if (loadedPages > 1) {
                    listView.stopRefresh(ClickFilter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd hh:mm"));
                } else {
                    // Starts again from page 1 and clears the adapter, so the first page comes
                    // back into the now-empty adapter instead of being added after the old rows.
                    pageNo = 1;
                    isRefresh = true;
                    // 清除data数据
                    if (adapter != null) {
                        adapter.clearItems();
                    }
                    // 重新设置加载更多
                    listView.setPullLoadEnable(new IXListViewLoadMore() {

                        @Override
                        public void onLoadMore() {
                            isRefresh = true;
                            request("http://api.service.example/forbidden/getForbiddenUser.do", REQUEST_LIST, false, 103, false);
                        }
                    });
                    // The refresh indicator is stopped right after the request is sent, not when
                    // the response arrives, and the time saved here is shown by setupListView on
                    // the next launch.
                    requestBlackList();
                    listView.stopRefresh(ClickFilter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd HH:mm"));
                    Ex.Perference(context).putLong("config_pre_tag_user_black_list_refresh_time", System.currentTimeMillis());
                }
            }
        });
    }

    /**
     * 显示用户列表
     */
    private void showUserList(List noticeList, String picIp) {
        // A null list stops the footer loading, while an empty list switches the footer to its
        // no-more state; in both cases the init-empty panel appears only if no rows were shown
        // before.
        if (noticeList == null) {
            listView.stopLoadMore();
            // 如果没有数据，则显示没有数据
            if (!hasData) {
                showLayout(initEmptyLayout);
            }
        } else if (noticeList.size() == 0) {
            listView.noMoreForShow();
            // 如果没有数据，则显示没有数据
            if (!hasData) {
                showLayout(initEmptyLayout);
            }
        } else {
            // needRebuild is false unless set, so once the adapter exists, later pages are added
            // to it; for example page 2 arrives with pageNo 2 and leaves pageNo 3.
            hasData = true;
            // 初始化或者刷新列表
            if (adapter == null || needRebuild) {
                adapter = new MeBlackListAdapter(activity, noticeList, picIp);
                listView.setAdapter(adapter);
                needRebuild = false;
            } else {
                if (listView.getFootView().getState() == 3) {
                    listView.noMoreForShow();
                } else {
                    listView.stopLoadMore();
                }
                adapter.addItems(noticeList);
                adapter.notifyDataSetChanged();
            }
            if (isRefresh) {
                pageNo++;
                isRefresh = false;
            }
        }
    }

    public void scrollToTop() {
        u_2.c(TAG, " fullScroll = 0");
        // Checks the count first, so a tap on the title before any rows exist does nothing.
        if (listView != null && listView.getCount() > 0) {
            listView.setSelection(0);
        }
    }

    private void showLayout(RelativeLayout layout) {
        // Shows the container, hides all five panels, then shows only the requested one, so at
        // most one panel is visible.
        refreshLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        initEmptyLayout.setVisibility(View.GONE);
        wifiErrorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
    }
}
