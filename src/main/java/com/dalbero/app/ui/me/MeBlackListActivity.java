/*
 * Blacklist screen that pages blocked users into a pull-to-refresh list and lets the user release
 * one through a question dialog. loadData, pull-to-refresh and load-more all send ACTION_LOAD_LIST
 * with the current pageNo; showBlackList builds or extends the adapter and moves pageNo forward
 * only while isRefreshing is set. Tapping a row records the user and opens the dialog, and its
 * button calls back into onClick to send ACTION_CANCEL_BLACK. A successful release removes the
 * row, deletes the uid from the local block store and posts a BlacklistUpdateEvent. hasLoaded
 * keeps the full-screen empty and error panels from covering a list that has already shown data.
 */
package com.dalbero.app.ui.me;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.event.BlacklistUpdateEvent;
import com.dalbero.app.adapter.MeBlackListAdapter;
import com.dalbero.app.util.AttentionBlackDao;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetUserBlackList;
import com.dalbero.app.net.entry.NetUserInfo;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.widget.KLOperationDialog;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.BusUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.widget.xlistview.IXListViewLoadMore;
import com.torsano.lib.ext.widget.xlistview.IXListViewRefreshListener;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.widget.xlistview.XListViewFooter;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ClassName:MeBlackListActivity
 * Description:黑名单
 */
public class MeBlackListActivity extends KLBaseSwipeBackActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {

    public static final String TAG = MeBlackListActivity.class.getSimpleName();

    /**
     * Request codes routed through onStart, onSuccess and onError; ACTION_LOAD_LIST also drives
     * the footer and the loadCount bookkeeping.
     */
    private static final int ACTION_LOAD_LIST = 1;
    private static final int ACTION_CANCEL_BLACK = 2;

    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;

    @ViewInject(R.id.pub_xlv_content)
    XListView listView;

    @ViewInject(R.id.pub_ll_refresh)
    private LinearLayout refreshLayout;
    @ViewInject(R.id.pub_rl_loading)
    private RelativeLayout loadingLayout;
    @ViewInject(R.id.pub_rl_load_not)
    private RelativeLayout loadFailedLayout;
    @ViewInject(R.id.pub_rl_wifi_not)
    private RelativeLayout wifiErrorLayout;
    @ViewInject(R.id.pub_rl_find_not)
    private RelativeLayout emptyLayout;
    @ViewInject(R.id.pub_rl_init_not)
    private RelativeLayout initErrorLayout;

    @ViewInject(R.id.pub_tv_load_not)
    private TextView loadFailedText;
    @ViewInject(R.id.pub_tv_wifi_not)
    private TextView wifiErrorText;
    @ViewInject(R.id.pub_tv_find_not)
    private TextView emptyText;
    @ViewInject(R.id.pub_tv_init_not)
    private TextView initErrorText;
    @ViewInject(R.id.show_nodata_black_view)
    private LinearLayout noDataView;

    @ViewInject(R.id.pub_tv_init_title)
    private TextView initTitleText;

    /**
     * Consulted by onRefresh, which reloads only while this is 1 or less; onError resets it to 0.
     */
    int loadCount;

    private int requestCount;

    /**
     * Set before each list request and cleared by showBlackList once a non-empty page arrives;
     * pageNo advances only while it is true, so one page advances it once.
     */
    boolean isRefreshing;
    /**
     * When true, the next non-empty page replaces the adapter instead of appending to it, and the
     * flag is cleared.
     */
    private boolean needRebuildAdapter;

    /**
     * The uid picked by the last row tap; the dialog's release button does nothing while it is
     * empty.
     */
    String selectedUid;

    int selectedPosition;
    /**
     * Copy of selectedPosition taken when the release request is sent, so the row removed on
     * success is the one released, even if another row is tapped meanwhile.
     */
    private int cancelPosition;

    MeBlackListAdapter adapter;

    /**
     * Next page to request; reset to 1 by pull-to-refresh. Example: loadData asks for page 1, its
     * success makes this 2, so the next load-more asks for page 2.
     */
    int pageNo = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_black_list;
    }

    @Override
    protected void initListener() {
        registerCallbacks(this, this);
    }

    @Override
    protected void initView() {
        titleBar.setTitle(Ex.Android(mContext).string(R.string.layout_title_me_black_list), true);
        titleBar.setExt("", false, this);
        titleBar.getTitle().setOnClickListener(this);

        // The init-error panel is set up with its text but has its retry text hidden, so only the
        // other state panels offer a tap target.
        initTitleText.setText(R.string.content_tip_not_black_list);
        initErrorText.setVisibility(View.GONE);
        emptyText.setOnClickListener(this);
        wifiErrorText.setOnClickListener(this);
        initErrorText.setOnClickListener(this);
        loadFailedText.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shifts the clicked list position down by one before the adapter lookup, so list
                // row 1 maps to adapter item 0.
                selectedPosition = position - 1;
                NetUserInfo net = (NetUserInfo) adapter.getItem(selectedPosition);
                if (net != null) {
                    selectedUid = net.uid;
                    // Passing this activity as the dialog listener routes the dialog's button
                    // clicks to onClick, where wod_tv_join_list starts the release.
                    KLOperationDialog.getInstance(activity).showQuestionDialog().bindQuestionListeners(MeBlackListActivity.this);
                    KLOperationDialog.getInstance(activity).setQuestionTexts(null, null, null, Ex.Android(mContext).string(R.string.layout_join_black_list_cannel));
                    KLOperationDialog.getInstance(activity).setQuestionVisibility(false, false, false, true);
                }
            }
        });
        setupPullRefresh();
    }

    @Override
    protected void loadData() {
        // Setting isRefreshing before the request lets the first successful page advance pageNo
        // from 1 to 2.
        isRefreshing = true;
        requestBlackList();
    }

    @Override
    protected String[] getNeedPermissions() {
        return super.getNeedPermissions();
    }

    @Override
    protected void handleMessage(int what, Message msg) {

    }

    @Override
    public void onClick(View v) {
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(activity, R.string.content_tip_is_fast);
            return;
        }
        ActivityUtils.hideSoftInput(activity);
        switch (v.getId()) {
            case R.id.pub_tv_title:
                scrollToTop();
                break;
            case R.id.pub_tv_load_not:
            case R.id.pub_tv_wifi_not:
            case R.id.pub_tv_init_not:
                // All three error texts act as retry buttons that rerun the initial load.
                loadData();
                break;
            case R.id.pub_tv_find_not:
                // Tapping the empty-list text closes the screen instead of retrying.
                activity.finish();
                break;
            case R.id.wod_tv_join_list:
                if (!Ex.String().isEmpty(selectedUid)) {
                    KLOperationDialog.getInstance(activity).showQuestionDialog().dismiss();
                    cancelPosition = selectedPosition;
                    // Dismisses the dialog first, then releases the user held in selectedUid,
                    // since onStart reads that field when building the request.
                    sendRequest("http://api.example/new/cy/releaseBlack.do", ACTION_CANCEL_BLACK, false, 103, false);
                }
                break;
        }
    }

    @Override
    public Map<String, String> onStart(int what) {
        Map<String, String> mapPrams = null;
        switch (what) {
            case ACTION_LOAD_LIST:
                mapPrams = MgrNet.getUserNet().buildPageOnlyParams(mContext, pageNo);
                break;
            case ACTION_CANCEL_BLACK:
                mapPrams = MgrNet.getUserNet().buildBlockParams(mContext, selectedUid);
                break;
        }
        return mapPrams;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean getCacheFromNet) {
        LogUtils.log(TAG, " ====> result:{" + result + "}/what:{" + what + "}");

        switch (what) {
            case ACTION_LOAD_LIST:
                loadCount++;
                if (loadCount == 1) loadCount = 0;
                break;
        }

        if (Ex.String().isEmpty(result)) {
            ToastUtils.show(activity, R.string.content_tip_request_result_empty);
        } else {
            Result net = Ex.T().getString2Cls(result, Result.class);
            // Any status-0 reply hides the state-panel container, so a successful retry clears an
            // error panel shown earlier.
            if (net != null && net.status == 0) {
                refreshLayout.setVisibility(View.GONE);
                switch (what) {
                    case ACTION_LOAD_LIST:
                        NetUserBlackList userBlackList = Ex.T().getString2Cls(new Gson().toJson(net.data), NetUserBlackList.class);
                        if (userBlackList != null) {
                            showBlackList(userBlackList.userList, userBlackList.picIp);
                        }
                        break;
                    case ACTION_CANCEL_BLACK:
                        ToastUtils.show(activity, R.string.content_tip_black_list_cannel_success);
                        // The item is read before removeAt, since its uid is still needed to
                        // update the local block store and notify subscribers.
                        NetUserInfo userNet = (NetUserInfo) adapter.getItem(cancelPosition);
                        adapter.removeAt(cancelPosition);

                        if (userNet != null) {
                            AttentionBlackDao.deleteBlack(userNet.uid);
                            BusUtils.post(new BlacklistUpdateEvent(""));
                        }
                        break;
                }
            } else {
                if (net == null) {
                    LogUtils.log(TAG, " ====> 操作失败：net == null");
                } else {
                    LogUtils.log(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                    ToastUtils.showText(activity, net.message);
                }

                switch (what) {
                    case ACTION_LOAD_LIST:
                        // A failed first load shows the empty panel; after data has appeared, only
                        // the server message toast is shown and the list stays as it was.
                        if (!hasLoaded) {
                            showStateLayout(emptyLayout);
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onSuccess(int what, InputStream inputStream, HashMap<String, String> headers, boolean getCacheFromNet) {

    }

    @Override
    public void onError(int what, int statusCode, String errorMsg) {
        // A full-screen panel is shown only before any data has loaded; status code 600 selects
        // the no-network panel, any other code the load-failed panel.
        if (!hasLoaded) {
            if (statusCode == 600) {
                showStateLayout(wifiErrorLayout);
            } else {
                showStateLayout(loadFailedLayout);
            }
        }
        if (what == ACTION_LOAD_LIST) {
            // Ends the footer's loading state so the user can pull up again after a failed page.
            listView.stopLoadMore();
        }
        LogUtils.log(TAG, "=e{" + statusCode + "}/mesaage{" + errorMsg + "}/what{" + what + "}");
        ToastUtils.show(activity, R.string.content_tip_net_error);

        loadCount = 0;
    }

    @Override
    public void onReceiver(Intent intent) {
    }

    /**
     * Becomes true on the first non-empty page and is never reset here, so later empty pages or
     * errors keep the current list instead of a full-screen panel.
     */
    private boolean hasLoaded;

    /**
     * 请求黑名单列表数据
     */
    final void requestBlackList() {
        sendRequest("http://api.example/forbidden/getForbiddenUser.do", ACTION_LOAD_LIST, false, 103, false);
    }

    /**
     * 初始化黑名单列表控件
     */
    private void setupPullRefresh() {
        // 设置更新时间
        Long savedLastTime = Ex.Perference(mContext).getLong("config_pre_tag_user_black_list_refresh_time");
        // A stored value of 0, meaning no refresh time has been saved yet, shows the current time
        // instead.
        if (savedLastTime == 0) {
            savedLastTime = System.currentTimeMillis();
        }
        listView.setRefreshTime(TimeFormatter.getInstance().format(savedLastTime, "MM-dd HH:mm"));

        // Load-more reuses the current pageNo and sets isRefreshing, so a successful page moves on
        // to the next one.
        listView.setPullLoadEnable(new IXListViewLoadMore() {
            @Override
            public void onLoadMore() {
                isRefreshing = true;
                sendRequest("http://api.example/forbidden/getForbiddenUser.do", ACTION_LOAD_LIST, false, 103, false);
            }
        });

        listView.setPullRefreshEnable(new IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                if (loadCount > 1) {
                    listView.stopRefresh(TimeFormatter.getInstance().format(System.currentTimeMillis(), "MM-dd hh:mm"));
                } else {
                    // A full refresh restarts from page 1 and empties the adapter, so the reloaded
                    // first page is not merged with the old pages.
                    pageNo = 1;
                    isRefreshing = true;
                    if (adapter != null) {
                        adapter.clearUsers();
                    }
                    // Re-arms pull-up loading, which may have been switched to no-more by an
                    // earlier empty page.
                    listView.setPullLoadEnable(new IXListViewLoadMore() {
                        @Override
                        public void onLoadMore() {
                            isRefreshing = true;
                            sendRequest("http://api.example/forbidden/getForbiddenUser.do", ACTION_LOAD_LIST, false, 103, false);
                        }
                    });
                    requestBlackList();
                    // The refresh indicator is stopped right after the request is queued rather
                    // than when it completes, and the new time is saved for the next launch.
                    listView.stopRefresh(TimeFormatter.getInstance().format(System.currentTimeMillis(), "MM-dd HH:mm"));
                    Ex.Perference(mContext).putLong("config_pre_tag_user_black_list_refresh_time", System.currentTimeMillis());
                }
            }
        });
    }

    private void showBlackList(List<NetUserInfo> users, String ip) {
        // A null list only ends the footer's loading state, while an empty list marks the footer
        // as having no more; either one shows the no-data view only before the first successful
        // load.
        if (users == null) {
            listView.stopLoadMore();
            if (!hasLoaded){
                noDataView.setVisibility(View.VISIBLE);
            }
        } else if (users.size() == 0) {
            listView.noMoreForShow();
            if (!hasLoaded){
                noDataView.setVisibility(View.VISIBLE);
            }
        } else {
            hasLoaded = true;

            // The first non-empty page, or any page after needRebuildAdapter is set, creates a
            // fresh adapter; later pages merge into the existing one.
            if (adapter == null || needRebuildAdapter) {
                adapter = new MeBlackListAdapter(activity, users, ip);
                listView.setAdapter(adapter);
                needRebuildAdapter = false;
            } else {
                // 3: 底部已无更多数据
                if (listView.getFootView().getState() == XListViewFooter.STATE_NOMORE) {
                    listView.noMoreForShow();
                } else {
                    listView.stopLoadMore();
                }
                adapter.addOrUpdateUsers(users);
                adapter.notifyDataSetChanged();
            }
            if (isRefreshing) {
                pageNo++;
                isRefreshing = false;
            }
        }

    }

    public void scrollToTop() {
        LogUtils.log(TAG, " fullScroll = 0");
        // Guarded so scrolling is skipped before the view is bound or while the list has no rows.
        if (listView != null && listView.getCount() > 0) {
            listView.setSelection(0);
        }
    }

    @Override
    protected String getPageName() {
        return "blackList";
    }

    /**
     * Shows the state-panel container, hides the empty, no-network, loading and failed panels,
     * then reveals the chosen one, so a caller never has to hide the previous panel itself.
     */
    private void showStateLayout(RelativeLayout showLayout) {
        refreshLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        wifiErrorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadFailedLayout.setVisibility(View.GONE);
        showLayout.setVisibility(View.VISIBLE);
    }

    /**
     * When delivered a blacklist change, including the one this screen posts after a release,
     * redraws the current rows without reloading them.
     */
    @Subscribe
    public void onBlackListChanged(BlacklistUpdateEvent e) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
