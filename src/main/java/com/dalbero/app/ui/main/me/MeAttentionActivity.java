/*
 * Shows the signed-in user's followed users in a list with pull-to-refresh and load-more, and lets
 * a row be unfollowed through an operation dialog. Requests are started with a type code; onStart
 * builds the parameters for that type, using page for the list or attentionUid for unfollowing.
 * The results come back to onSuccess and onError, which fill or append the adapter or switch to
 * one of several state overlays. The fields page, loadingMore, hasData and failCount are shared
 * between the click handlers, the refresh listeners and these callbacks. An unfollow needs
 * attentionUid to be set by a row's operation button before the dialog's confirm item sends the
 * request.
 */
package com.dalbero.app.ui.main.me;

import android.content.Intent;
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
import com.dalbero.app.adapter.MeAttentionAdapter;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetUserAttentionList;
import com.dalbero.app.net.entry.NetUserInfo;
import com.dalbero.app.net.entry.Result;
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

/**
 * 描述：我的关注列表
 */
public class MeAttentionActivity extends KLBaseSwipeBackActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {

    // Label
    public static final String TAG = MeAttentionActivity.class.getSimpleName();

    // 事件类型
    private static final int TYPE_LIST = 1;
    /**
     * These codes are passed as what to startRequest and come back in onStart, onSuccess and
     * onError to pick the parameters and the result handling.
     */
    private static final int TYPE_CANCEL_ATTENTION = 2;

    // Params
    private int lastStatus;
    private int lastRequestType;

    // UI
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
    private RelativeLayout wifiFailedLayout;
    @ViewInject(R.id.pub_rl_find_not)
    private RelativeLayout emptyLayout;
    @ViewInject(R.id.pub_rl_init_not)
    private RelativeLayout initFailedLayout;
    @ViewInject(R.id.pub_tv_load_not)
    private TextView loadFailedText;
    @ViewInject(R.id.pub_tv_wifi_not)
    private TextView wifiFailedText;
    @ViewInject(R.id.pub_tv_find_not)
    private TextView emptyText;
    @ViewInject(R.id.pub_tv_init_not)
    private TextView initFailedText;
    @ViewInject(R.id.pub_tv_init_title)
    private TextView initTitleText;

    // 关注列表适配器
    MeAttentionAdapter adapter;

    /**
     * Page number sent with list requests. It is reset to 1 on pull-to-refresh and moves forward
     * only after a non-empty page arrives while loadingMore is set.
     */
    int page = 1;

    /**
     * 取消关注的用户ID
     */
    private String attentionUid;

    /**
     * 是否已有数据
     */
    private boolean hasData;

    /**
     * Raised on each list response and dropped back to zero when it reaches one; onError zeroes it
     * as well. onRefresh skips reloading while it is above one.
     */
    int failCount;
    /**
     * Set before each list request. showAttentionList clears it when it advances page, so one
     * shown page moves page by exactly one.
     */
    boolean loadingMore;

    /**
     * 是否强制生成adapter
     */
    private boolean forceNewAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_attention;
    }

    @Override
    protected void initEvent() {
        // This activity is passed as both the network and the receiver callback, so onStart,
        // onSuccess, onError and onReceiver below are the ones used.
        registerCallbacks(this, this);
    }

    @Override
    protected void initView() {
        // 标题
        titleBar.setTitle(Ex.Android(context).getString(R.string.layout_title_me_attention), true);
        titleBar.setRightButton("", false, this);
        titleBar.getTitle().setOnClickListener(this);
        // 数据为空
        initTitleText.setText(R.string.content_tip_not_attention);
        // The retry text under the no-follows layout is hidden, so that state offers no reload tap
        // even though a listener is attached below.
        initFailedText.setVisibility(View.GONE);
        emptyText.setOnClickListener(this);
        wifiFailedText.setOnClickListener(this);
        initFailedText.setOnClickListener(this);
        loadFailedText.setOnClickListener(this);

        // The refresh and load-more listeners are installed here, before loadData issues the first
        // list request.
        initRefresh();

    }

    @Override
    protected void loadData() {
        // The retry taps also come through here, so they request the current page value rather
        // than resetting it to 1.
        loadAttentionList();
    }

    @Override
    protected String[] getReceiverActions() {
        return super.getReceiverActions();
    }

    @Override
    protected void onHandleMessage(int what, Message msg) {

    }

    @Override
    public void onClick(View v) {
        // 快速点击过滤
        if (ClickFilter.getInstance().isFastClick()) {
            // A click that comes too soon after the previous one is dropped before any case runs.
            ae.a(activity, R.string.content_tip_is_fast);
            return;
        }

        f.f(activity);

        switch (v.getId()) {
            case R.id.pub_tv_title:
                scrollToTop();
                break;
            case R.id.pub_tv_init_not:
            // All three failure texts retry the list with the unchanged page number.
            case R.id.pub_tv_load_not:
            case R.id.pub_tv_wifi_not:
                loadData();
                break;
            // Tapping the empty state closes the screen instead of retrying.
            case R.id.pub_tv_find_not:
                finish();
                break;
            case R.id.ifal_tv_btn_oper:
                // The row's button carries its user as the view tag. A null tag leaves
                // attentionUid unchanged and opens nothing.
                NetUserInfo userInfo = (NetUserInfo) v.getTag();
                if (userInfo != null) {
                    attentionUid = userInfo.uid;
                    // The dialog's clicks are routed to this activity, so its confirm item arrives
                    // in this same switch as wod_tv_attention.
                    KLOperationDialog.getInstance(activity).getDialog().setOnClickListener((View.OnClickListener) this);
                    KLOperationDialog.getInstance(activity).setItemTexts(Ex.Android(context).getString(R.string.layout_attention_cannel), null, null, null);
                    // Only the first item, the cancel-follow text, is shown.
                    KLOperationDialog.getInstance(activity).setItemVisibility(true, false, false, false);
                }
                break;
            case R.id.wod_tv_attention:
                // attentionUid must have been set by an earlier operation-button click; if it is
                // empty, nothing is sent.
                if (!Ex.String().isEmpty(attentionUid)) {
                    KLOperationDialog.getInstance(activity).getDialog().dismiss();
                    // attentionUid is read again when onStart builds the cancel parameters for
                    // this request.
                    startRequest("http://app.beauty.example/concern/delete.do", TYPE_CANCEL_ATTENTION, false, 103, false);
                }
                break;
            default:
                break;
        }
    }

    // ///////////////////////////////////// NET METHOD
    // /////////////////////////////////////////////////////

    @Override
    public Map<String, String> onStart(int what) {
        // Unknown types return a null parameter map.
        Map<String, String> map = null;
        switch (what) {
            case TYPE_LIST:
                map = MgrNet.attention().attentionListParams(context, page);
                break;
            case TYPE_CANCEL_ATTENTION:
                map = MgrNet.attention().cancelAttentionParams(context, attentionUid);
                break;
            default:
                break;
        }
        return map;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean isCache) {
        u_2.c(TAG, " ====> result:{" + result + "}/what:{" + what + "}");
        switch (what) {
            case 1:
                failCount++;
                if (failCount == 1) {
                    failCount = 0;
                }
                break;
        }

        if (Ex.String().isEmpty(result)) {
            ae.a(activity, R.string.content_tip_request_result_empty);
        } else {
            // A parsed status of 0 is success. A null parse or any other status is treated as
            // failure.
            Result net = Ex.T().fromJson(result, Result.class);

            // On failure the list type switches to the empty layout even if rows are already
            // shown, because hasData is not checked here.
            if (net == null || net.status != 0) {
                if (net == null) {
                    u_2.c(TAG, " ====> 操作失败：net == null");
                } else {
                    u_2.c(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                    ae.a(activity, net.message);
                }
                switch (what) {
                    case TYPE_LIST:
                        showStateLayout(emptyLayout);
                        break;
                    default:
                        break;
                }
            } else {
                // A successful response of either type hides the state overlay.
                refreshLayout.setVisibility(View.GONE);
                switch (what) {
                    case TYPE_LIST:
                        Gson gson = new Gson();
                        // Serializing net.data back to JSON and parsing it again turns the loosely
                        // typed data field into NetUserAttentionList.
                        String jsonString = gson.toJson(net.data);
                        NetUserAttentionList result_list = Ex.T().fromJson(jsonString, NetUserAttentionList.class);
                        // A null parse leaves the rows and page unchanged.
                        if (result_list != null) {
                            showAttentionList(result_list.userList, result_list.picIp);
                        }
                        break;
                    case TYPE_CANCEL_ATTENTION:
                        ae.a(activity, R.string.content_tip_attention_cannel_success);
                        // The row is removed locally by the stored uid instead of reloading the
                        // list.
                        adapter.removeByUid(attentionUid);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onSuccess(int what, InputStream result, HashMap<String, String> headers, boolean isCache) {

    }

    @Override
    public void onError(int what, int statusCode, String errorString) {
        // The load-more footer is stopped for any failed request type.
        listView.stopLoadMore();
        // Once rows exist, a failure keeps them on screen and only the tip is shown.
        if (!hasData) {
            // Status code 600 selects the no-network layout; any other code selects the
            // load-failed layout.
            if (statusCode == 600) {
                showStateLayout(wifiFailedLayout);
            } else {
                showStateLayout(loadFailedLayout);
            }
        }

        u_2.c(TAG, "=e{" + statusCode + "}/mesaage{" + errorString + "}/what{" + what + "}");
        ae.a(activity, R.string.content_tip_net_error);

        failCount = 0;
    }

    @Override
    public void onReceiver(Intent intent) {

    }

    // ///////////////////////////////////// METHOD
    // /////////////////////////////////////////////////////

    /**
     * 加载关注列表
     */
    final void loadAttentionList() {
        // Setting loadingMore lets a successful, non-empty response advance page.
        loadingMore = true;
        startRequest("http://app.beauty.example/concern/getConcernsByAccountId.do", TYPE_LIST, false, 103, false);
    }

    /**
     * 初始化刷新
     */
    private void initRefresh() {
        // A stored value of 0 means no earlier refresh was saved, so the current time is shown
        // instead.
        Long refreshTime = Ex.Perference(context).getLong("config_pre_tag_user_attention_list_refresh_time");
        if (refreshTime == 0l) {
            refreshTime = System.currentTimeMillis();
        }
        listView.setRefreshTime(ClickFilter.getInstance().formatTime(refreshTime, "MM-dd HH:mm"));
        // 刷新加载
        listView.setPullLoadEnable(new IXListViewLoadMore() {
            @Override
            public void onLoadMore() {
                loadingMore = true;
                startRequest("http://app.beauty.example/concern/getConcernsByAccountId.do", TYPE_LIST, false, 103, false);
            }
        });
        // 刷新数据
        listView.setPullRefreshEnable(new IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                // While failCount is above one, the header is only closed and nothing is reloaded.
                if (failCount > 1) {
                    listView.stopRefresh(ClickFilter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd HH:mm"));
                } else {
                    // Page is reset and the rows are cleared, but the adapter object is kept, so
                    // the first page after a refresh goes through addData and not a new adapter.
                    page = 1;
                    loadingMore = true;
                    if (adapter != null) {
                        adapter.clear();
                    }
                    listView.setPullLoadEnable(new IXListViewLoadMore() {
                        @Override
                        public void onLoadMore() {
                            loadingMore = true;
                            startRequest("http://app.beauty.example/concern/getConcernsByAccountId.do", TYPE_LIST, false, 103, false);
                        }
                    });
                    loadAttentionList();
                    // The header is stopped and the refresh time is saved right after the request
                    // is issued, not when its response arrives.
                    listView.stopRefresh(ClickFilter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd HH:mm"));
                    Ex.Perference(context).putLong("config_pre_tag_user_attention_list_refresh_time", System.currentTimeMillis());
                }
            }
        });
    }

    /**
     * 显示列表数据
     *
     * @param list
     * @param picIp
     */
    private void showAttentionList(List list, String picIp) {
        // 如果列表为null
        if (list == null) {
            // A missing list stops the footer. The no-follows layout appears only if nothing was
            // shown before.
            listView.stopLoadMore();
            if (!hasData) {
                showStateLayout(initFailedLayout);
            }
        } else if (list.size() == 0) {
            // An empty page marks the footer as having no more data.
            listView.noMoreForShow();
            if (!hasData) {
                showStateLayout(initFailedLayout);
            }
        } else {
            hasData = true;
            // A new adapter is built only for the first non-empty page or when forceNewAdapter is
            // set. Later pages, including those after a refresh, are appended.
            if (adapter == null || forceNewAdapter) {
                adapter = new MeAttentionAdapter(activity, list, picIp);
                adapter.setOnClickListener(this);
                listView.setAdapter(adapter);
                forceNewAdapter = false;
            } else {

                // 状态3：没有更多数据
                if (listView.getFootView().getState() == 3) {
                    listView.noMoreForShow();
                } else {
                    listView.stopLoadMore();
                }

                adapter.addData(list);
                adapter.notifyDataSetChanged();
            }
            // Example: page 1 arrives with loadingMore true, so page becomes 2 for the next
            // pull-up.
            if (loadingMore) {
                page++;
                loadingMore = false;
            }
        }
    }

    public void scrollToTop() {
        u_2.c(TAG, " fullScroll = 0");
        // Skips the jump when the view is missing or the list has no rows.
        if (listView != null && listView.getCount() > 0) {
            listView.setSelection(0);
        }
    }

    /**
     * 显示布局
     *
     * @param state
     */
    private void showStateLayout(RelativeLayout state) {
        // Shows the overlay container and hides every state layout, including the loading one, so
        // that exactly the requested layout stays visible.
        refreshLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        wifiFailedLayout.setVisibility(View.GONE);
        initFailedLayout.setVisibility(View.GONE);
        loadFailedLayout.setVisibility(View.GONE);
        state.setVisibility(View.VISIBLE);
    }
}
