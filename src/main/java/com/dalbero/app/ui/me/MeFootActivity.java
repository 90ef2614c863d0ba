/*
 * Lists notices page by page in a pull-to-refresh list, with overlay layouts for load failure, no
 * network and empty results. Tapping a row opens a topic, log or image detail screen chosen by the
 * notice's source and, for an unread notice, sends a read update whose success marks the row read
 * and merges it back into the adapter. page, isLoadMore and hasData are shared by the request
 * callbacks and showNotices: page advances only after a non-empty load, and hasData decides
 * whether failures and empty results show an overlay. The time of the last pull refresh is kept in
 * preferences, so the header shows it on the next visit.
 */
package com.dalbero.app.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.adapter.MeFootAdapter;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetFoot;
import com.dalbero.app.net.entry.NetFootList;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.community.DetailTopicActivity;
import com.dalbero.app.ui.community.ShowImgDetailActivity;
import com.dalbero.app.ui.log.DetailLogActivity;
import com.dalbero.app.ui.question.DetailShowImageActivity;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeFootActivity extends KLBaseSwipeBackActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {

    /**
     * Also used as the page name and the log tag.
     */
    public static final String TAG = MeFootActivity.class.getSimpleName();

    /** 得到我的足迹消息 */
    private static final int WHAT_GET_NOTICE = 0x01;
    /** 更新消息已读状态 */
    private static final int WHAT_UPDATE_READ = 0x02;

    @ViewInject(R.id.pub_tb_title)                                  private KLTittleBar titleBar;
    @ViewInject(R.id.pub_xlv_content)                               XListView listView;
    @ViewInject(R.id.pub_ll_refresh)                                private LinearLayout refreshLayout;
    @ViewInject(R.id.pub_rl_loading)                                private RelativeLayout loadingLayout;
    @ViewInject(R.id.pub_rl_load_not)                               private RelativeLayout loadFailLayout;
    @ViewInject(R.id.pub_rl_wifi_not)                               private RelativeLayout wifiFailLayout;
    @ViewInject(R.id.pub_rl_find_not)                               private RelativeLayout emptyLayout;
    @ViewInject(R.id.pub_rl_init_not)                               private RelativeLayout initFailLayout;
    @ViewInject(R.id.pub_tv_load_not)                               private TextView loadFailText;
    @ViewInject(R.id.pub_tv_wifi_not)                               private TextView wifiFailText;
    @ViewInject(R.id.pub_tv_find_not)                               private TextView emptyText;
    @ViewInject(R.id.pub_tv_init_not)                               private TextView initFailText;
    @ViewInject(R.id.pub_tv_init_title)                             private TextView initTitle;

    /**
     * Set true the first time a non-empty list is shown and never cleared in this class; while it
     * is false, failures and empty results show an overlay.
     */
    private boolean hasData;
    int retryCount;
    /**
     * When true, the next non-empty notice result increments page and clears this flag.
     */
    boolean isLoadMore;
    private boolean needNewAdapter;
    /**
     * Next page number to request; 1 from the constructor and again after each pull refresh.
     */
    private int page;
    /**
     * The row tapped last: the read request sends selectedNoticeId, and its success flips isRead
     * on this object.
     */
    NetFoot selectedNotice;
    int selectedPosition;
    MeFootAdapter adapter;
    String selectedNoticeId;
    /**
     * Picture base url from the last list response, reused when a read update re-renders a single
     * row.
     */
    private String picBaseUrl;

    public MeFootActivity() {
        page = 1;
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_me_foot;
    }

    @Override
    protected void initParams() {
        setCallbacks(this, this);
    }

    @Override
    protected void initView() {
        //标题
        titleBar.setTitle(Ex.Android(mContext).string(R.string.layout_title_me_notice), true);
        titleBar.setExt("", false, this);
        titleBar.getTitle().setOnClickListener(this);
        /***初始化图中的view**/
        initTitle.setText(R.string.content_tip_not_notice);
        initFailText.setVisibility(View.GONE);
        /***设置监听    **/
        emptyText.setOnClickListener(this);
        wifiFailText.setOnClickListener(this);
        initFailText.setOnClickListener(this);
        loadFailText.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is shifted down by one before indexing the adapter, so list
                // position 1 maps to adapter item 0.
                selectedPosition = position - 1;
                NetFoot n = (NetFoot) adapter.getItem(selectedPosition);
                if (n != null) {
                    selectedNoticeId = n.id;
                    selectedNotice = n;
                    Bundle intent = new Bundle();
                    // Source 1 opens topic detail, 2 log detail and 4 image detail; 3 and any
                    // other value open nothing but still reach the read update below.
                    switch (n.source) {
                        case 1:
                            intent.putString("topicId", n.topicId);
                            Ex.Activity(mContext).startNew(DetailTopicActivity.class, intent);
                            break;
                        case 2:
                            intent.putString(DetailLogActivity.INTENT_ID, n.topicId);
                            Ex.Activity(mContext).startNew(DetailLogActivity.class, intent);
                            break;
                        case 3:
                            break;
                        case 4:
                            intent.putString(DetailShowImageActivity.EXTRA_ID, n.topicId);
                            Ex.Activity(mContext).startNew(ShowImgDetailActivity.class, intent);
                            break;
                        default:
                            break;
                    }
                    /** 更新已读状态 */
                    if (n.isRead == 0) {
                        sendRequest("http://app.example/notice/updateNoticeRead.do", WHAT_UPDATE_READ, false, 103, false);
                    }
                }
            }
        });
        initListViewListeners();
    }

    @Override
    protected void initData() {
        // Set before the first request, so a non-empty first page moves page from 1 to 2.
        isLoadMore = true;
        requestNotices();
    }

    @Override
    protected String[] getPermissions() {
        return super.getPermissions();
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    @Override
    protected void handleMessage(int what, Message msg) {
    }

    @Override
    public void onClick(View v) {
        // A tap that follows the previous one too quickly only shows a toast.
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(mActivity, R.string.content_tip_is_fast);
        } else {
            ActivityUtils.hideSoftInput(mActivity);
            switch (v.getId()) {
                case R.id.pub_tv_title://点击标题
                    scrollToTop();
                    break;
                case R.id.pub_tv_load_not://加载失败
                case R.id.pub_tv_wifi_not://无网络
                case R.id.pub_tv_init_not://数据为空点击重新加载
                    // Retry reuses initData, which requests the current page again.
                    initData();
                    break;
                case R.id.pub_tv_find_not://没有用户操作数据
                    mActivity.finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public Map<String, String> onStart(int what) {
        HashMap<String, String> net = null;
        switch (what) {
            case WHAT_GET_NOTICE:
                net = MgrNet.getUserNet().buildUserPageParams(mContext, page);
                break;
            case WHAT_UPDATE_READ:
                net = MgrNet.getUserNet().buildIdParams(mContext, selectedNoticeId);
                break;
            default:
                break;
        }
        return net;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean fromCache) {
        LogUtils.log(TAG, " ====> result:{" + result + "}/what:{" + what + "}");
        switch (what) {
            case WHAT_GET_NOTICE:
                // The counter is incremented and put back to 0 when it reaches one; onRefresh
                // skips reloading while it is above one, and onError resets it.
                retryCount++;
                if (retryCount == 1) {
                    retryCount = 0;
                }
                break;
            default:
                break;
        }
        if (Ex.String().isEmpty(result)) {
            ToastUtils.show(mActivity, R.string.content_tip_request_result_empty);
        } else {
            Result net = Ex.T().getString2Cls(result, Result.class);
            if (net == null || net.status != 0) {
                if (net == null) {
                    LogUtils.log(TAG, " ====> 操作失败：net == null");
                } else {
                    LogUtils.log(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                    ToastUtils.show(mActivity, net.message);
                }
                // On failure the empty overlay appears only for the notice list and only while
                // nothing has been shown; read-update failures just toast and log.
                switch (what) {
                    case WHAT_GET_NOTICE:
                        if (!hasData) {
                            showStateLayout(emptyLayout);
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // Any successful response hides the overlay container, read updates included.
                refreshLayout.setVisibility(View.GONE);
                switch (what) {
                    case WHAT_GET_NOTICE:
                        // Only the data part of Result is re-parsed here; picIp is kept for later
                        // single-row updates.
                        NetFootList list = Ex.T().getString2Cls(new Gson().toJson(net.data), NetFootList.class);
                        if (list != null) {
                            picBaseUrl = list.picIp;
                            showNotices(list.noticeList, picBaseUrl);
                        }
                        break;
                    case WHAT_UPDATE_READ:
                        LogUtils.log(TAG, " ====> onSuccess WHAT_DO_UPDATE_USER_FOOT = 0");
                        // The local copy is marked read and passed to showNotices as a one-item
                        // list, which merges it through addOrUpdateFoots; page advances here only
                        // if isLoadMore is still true.
                        selectedNotice.isRead = 1;
                        List<NetFoot> adds = new ArrayList<>();
                        adds.add(selectedNotice);
                        showNotices(adds, picBaseUrl);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onSuccess(int what, InputStream result, HashMap<String, String> headers, boolean fromCache) {

    }

    @Override
    public void onError(int what, int status, String result) {
        // Read-update failures keep the current layout; other failures show the no-network overlay
        // for status 600 and the load-failed overlay otherwise, even when items are already
        // listed.
        if (what != WHAT_UPDATE_READ) {
            if (status == 600) {
                showStateLayout(wifiFailLayout);
            } else {
                showStateLayout(loadFailLayout);
            }
        }
        LogUtils.log(TAG, "=e{" + status + "}/mesaage{" + result + "}/what{" + what + "}");
        ToastUtils.show(mActivity, R.string.content_tip_net_error);
        retryCount = 0;
    }

    @Override
    public void onReceiver(Intent broadcast) {

    }

    /**
     * 请求足迹消息列表
     */
    final void requestNotices() {
        sendRequest("http://app.example/notice/getMyNotice.do", WHAT_GET_NOTICE, false, 103, false);
    }

    /**
     * 初始化数据列表监听
     */
    private void initListViewListeners() {
        // A stored 0 means no refresh time was saved yet, so the current time is shown instead.
        Long difTime = Ex.Perference(mContext).getLong("config_pre_tag_user_foot_list_refresh_time");
        if (difTime == 0) {
            difTime = System.currentTimeMillis();
        }
        listView.setRefreshTime(TimeFormatter.getInstance().format(difTime, "MM-dd HH:mm"));
        listView.setPullLoadEnable(new IXListViewLoadMore() {
            @Override
            public void onLoadMore() {
                // Load more requests the current page, already advanced by the previous non-empty
                // result.
                isLoadMore = true;
                sendRequest("http://app.example/notice/getMyNotice.do", WHAT_GET_NOTICE, false, 103, false);
            }
        });
        listView.setPullRefreshEnable(new IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                // While retryCount is above one, the pull only closes the header and sends no
                // request.
                if (retryCount > 1) {
                    listView.stopRefresh(TimeFormatter.getInstance().format(System.currentTimeMillis(), "MM-dd HH:mm"));
                } else {
                    // A refresh restarts at page 1, empties the adapter and registers a fresh
                    // load-more listener before requesting the first page.
                    page = 1;
                    isLoadMore = true;
                    if (adapter != null) {
                        adapter.clearFoots();
                    }
                    listView.setPullLoadEnable(new IXListViewLoadMore() {
                        @Override
                        public void onLoadMore() {
                            isLoadMore = true;
                            sendRequest("http://app.example/notice/getMyNotice.do", WHAT_GET_NOTICE, false, 103, false);
                        }
                    });
                    requestNotices();
                    // The header closes right after the request is sent, not when the response
                    // arrives; the time is saved for the next visit.
                    listView.stopRefresh(TimeFormatter.getInstance().format(System.currentTimeMillis(), "MM-dd HH:mm"));
                    Ex.Perference(mContext).putLong("config_pre_tag_user_foot_list_refresh_time", System.currentTimeMillis());
                }
            }
        });
    }

    /**
     * 展示数据
     */
    private void showNotices(List<NetFoot> noticeList, String picUrl) {
        // A null list stops load-more and an empty list marks the footer no-more; either one shows
        // the no-notices overlay only while nothing has been shown yet.
        if (noticeList == null) {
            listView.stopLoadMore();
            if (!hasData) {
                showStateLayout(initFailLayout);
            }
        } else if (noticeList.size() == 0) {
            listView.noMoreForShow();
            if (!hasData) {
                showStateLayout(initFailLayout);
            }
        } else {
            hasData = true;
            // The first non-empty result creates the adapter with that list; later results are
            // merged into it with addOrUpdateFoots.
            if (adapter == null || needNewAdapter) {
                adapter = new MeFootAdapter(mActivity, noticeList, picUrl);
                listView.setAdapter(adapter);
                needNewAdapter = false;
            } else {
                // A footer already in the no-more state keeps it; otherwise the load-more
                // indicator is stopped.
                if (listView.getFootView().getState() == XListViewFooter.STATE_NOMORE) {
                    listView.noMoreForShow();
                } else {
                    listView.stopLoadMore();
                }
                adapter.addOrUpdateFoots(noticeList);
                adapter.notifyDataSetChanged();
            }
            // page moves once per load: page 1 loads and becomes 2, and a read update afterwards
            // leaves it at 2.
            if (isLoadMore) {
                page++;
                isLoadMore = false;
            }
        }
    }

    public void scrollToTop() {
        LogUtils.log(TAG, " fullScroll = 0");
        // Scrolling runs only when the list has rows.
        if (listView != null && listView.getCount() > 0) {
            listView.setSelection(0);
        }
    }

    /**
     * All five overlays are hidden before the given one is shown, so exactly one is visible inside
     * the container.
     */
    private void showStateLayout(RelativeLayout layout) {
        refreshLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        initFailLayout.setVisibility(View.GONE);
        wifiFailLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
    }
}
