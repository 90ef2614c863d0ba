/*
 * Shows a list of comments fetched page by page, with pull-to-refresh and pull-up load-more.
 * loadData shows the loading state, sets up the pull listeners and sends the first request. Every
 * request goes through onStart, which builds its parameters from the lastId cursor, and the reply
 * arrives in onSuccess or onError. onSuccess parses the reply and hands the page to showComments,
 * and only then stores the page's lastTime as the next cursor, so showComments still sees the
 * cursor the page was requested with. A pull-to-refresh resets the cursor to 0 and sets
 * refreshing, which showComments consumes once.
 */
package com.dalbero.app.ui.me;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.dalbero.app.R;
import com.dalbero.app.base.KLBaseActivity;
import com.dalbero.app.event.RefreshEvent;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.me.adapter.PersonCommentAdapter;
import com.dalbero.app.ui.me.bean.CommentListBean;
import com.dalbero.app.ui.me.bean.PersonCommentBean;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.widget.KLTittleBar;
import com.dalbero.app.widget.PointDataView;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.EventUtils;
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
 * @desc 我的评论Activity
 */

public class PersonCommentActivity extends KLBaseActivity implements View.OnClickListener,
        ExNetIble, ExReceiverIble {

    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar; // 标题

    @ViewInject(R.id.pub_xlv_content)
    XListView listView; // 列表

    @ViewInject(R.id.nothing_layout)
    private RelativeLayout emptyLayout; // 空数据显示

    @ViewInject(R.id.pointview)
    private PointDataView pointView; // 加载状态

    /**
     * Holds the most recent successfully parsed reply; only its comments list and lastTime are
     * read.
     */
    private CommentListBean commentListBean; // 评论实体

    /**
     * Built from the first non-empty page and reused afterwards; later pages are merged into it
     * instead of replacing it.
     */
    private PersonCommentAdapter adapter; // 我的评论适配器

    // 列表请求标识
    private static final int REQUEST_PAGE = 1;

    // 分页游标
    long lastId = 0;

    /**
     * Set to this in initData and read by initView, initPullListeners and onStart.
     */
    Context mContext; // 上下文

    /**
     * Mirrors the rows handed to the adapter in load order; it is emptied by a pull-to-refresh and
     * whenever a first page (lastId == 0) arrives, then extended by each non-empty page.
     */
    List<PersonCommentBean> comments = new ArrayList<PersonCommentBean>();

    // 标记是否下拉刷新
    boolean refreshing = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_person_comment;
    }

    /**
     * registerCallbacks receives this activity twice, once for each of the ExNetIble and
     * ExReceiverIble interfaces it implements.
     */
    @Override
    protected void initData() {
        // 初始化上下文
        mContext = this;
        // 注册回调
        registerCallbacks(this, this);
    }

    @Override
    protected void initView() {
        titleBar.setTitle(Ex.Android(mContext).string(R.string.layout_title_person_comment), true);
        titleBar.getExt().setVisibility(View.GONE);
        // 重新加载
        pointView.setReLoadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry keeps the current lastId, so after a failed load-more it asks for the
                // same page again rather than restarting from the first page.
                loadData();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    @Override
    protected void loadData() {
        // 显示加载中
        pointView.showLoading();
        // 初始化上拉/下拉监听
        initPullListeners();
        // 请求列表数据
        loadComments();
    }

    final void loadComments() {
        // Every list request uses the id REQUEST_PAGE, which onStart, onSuccess and onError switch
        // on; the cursor is not part of the URL but is added by onStart.
        request("http://app.host.example/new/user/getCommentByUid.do", REQUEST_PAGE, false,
                102, false);
    }

    /**
     * 设置刷新时间及上拉/下拉监听
     */
    private void initPullListeners() {
        Long lastRefreshTime = Ex.Perference(mContext).getLong(
                "config_pre_tag_person_commment");
        // A stored value of 0 is replaced with the current time, so the header always shows a
        // formatted time.
        if (lastRefreshTime == 0L) {
            lastRefreshTime = System.currentTimeMillis();
        }
        listView.setRefreshTime(TimeFormatter.getInstance().format(lastRefreshTime,
                "MM-dd HH:mm"));
        // Load-more only resends the request; the next page is chosen by onStart from lastId,
        // which the previous success set to that page's lastTime.
        listView.setPullLoadEnable(new IXListViewLoadMore() {
            @Override
            public void onLoadMore() {
                // 我的评论列表
                loadComments();
            }
        });
        listView.setPullRefreshEnable(new IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                // 重置页数
                lastId = 0;
                // Read once by showComments on the next reply, which clears the adapter's old rows
                // and resets the flag.
                refreshing = true;
                // 重置数据
                if (comments != null) {
                    comments.clear();
                }
                if (listView != null) {
                    listView.startPullLoad();
                }
                // 我的评论列表
                loadComments();
                // 停止刷新以及记录时间
                listView.stopRefresh(TimeFormatter.getInstance().format(System.currentTimeMillis(),
                        "MM-dd HH:mm"));
                // The refresh indicator is stopped and the time saved right after the request is
                // sent, without waiting for the reply; initPullListeners shows this saved time on
                // the next load.
                Ex.Perference(mContext).putLong("config_pre_tag_person_commment",
                        System.currentTimeMillis());
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected String[] getReceiverActions() {
        return null;
    }

    @Override
    protected void onHandleMessage(int tag, Message msg) {
    }

    @Override
    public Map<String, String> onStart(int what) {
        HashMap<String, String> hashMap = null;
        switch (what) {
            case REQUEST_PAGE:
                // Any id other than REQUEST_PAGE leaves the map null.
                hashMap = MgrNet.getPersonNet().buildLastTimeParams(mContext, lastId);
                break;
            default:
                break;
        }
        return hashMap;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean cached) {
        // Runs first for every reply, so an empty response ends with a toast and no empty or error
        // state on the list.
        pointView.dismiss();
        LogUtils.log(TAG,
                new StringBuilder().append(" ====> result:{").append(result)
                        .append("}/what:{").append(what).append("}")
                        .toString());
        if (com.torsano.lib.core.utils.Ex.String().isEmpty(result)) {
            ToastUtils.show(mActivity, R.string.content_tip_request_result_empty);
        } else {
            Result net = Ex.T().getString2Cls(result,
                    Result.class);
            // A reply that cannot be parsed or carries a non-zero status counts as failure; only a
            // parsed reply's message is shown to the user.
            if (net == null || net.status != 0) {
                if (net == null) {
                    LogUtils.log(TAG,
                            " ====> 操作失败：net == null");
                } else {
                    LogUtils.log(TAG,
                            new StringBuilder().append(" ====> 操作失败：status:{")
                                    .append(net.status).append("}/message:{")
                                    .append(net.message).append("}")
                                    .toString());
                    ToastUtils.show(mActivity, net.message);
                }
                switch (what) {
                    case REQUEST_PAGE:
                        if (net == null || net.status != 0) {
                            // 显示空数据
                            pointView.showEmpty();
                            if (listView != null)
                                listView.stopLoadMore();
                        }
                        break;
                    default:
                        break;
                }
                // Returning here keeps lastId unchanged, so the next load-more asks for the same
                // page.
                return;
            }
            switch (what) {
                case REQUEST_PAGE: {
                    // 发送刷新事件
                    EventUtils.post(new RefreshEvent(5));

                    // The same JSON string is parsed a second time, now into the list bean, after
                    // the refresh event has been posted.
                    commentListBean = Ex.T().getString2Cls(
                            result, CommentListBean.class);

                    // 显示列表
                    showComments(commentListBean.comments);

                    // 记录分页游标
                    lastId = commentListBean.lastTime;
                }
                break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onSuccess(int requestCode, InputStream inputStream, HashMap<String, String> header,
            boolean cached) {
    }

    @Override
    public void onError(int requestCode, int errorType, String prompt) {
        // The generic network-error toast is shown for every request id; the error state and
        // footer reset apply only to list requests.
        ToastUtils.show(mActivity,
                R.string.content_tip_net_error);
        switch (requestCode) {
            case REQUEST_PAGE:
                // 显示错误状态
                pointView.showError();
                if (listView != null)
                    listView.stopLoadMore();
                break;
            default:
                break;
        }
    }

    @Override
    public void onReceiver(Intent intent) {
    }

    /**
     * 显示评论列表
     *
     * @param commentBeans
     */
    private void showComments(List commentBeans) {
        // 下拉刷新情况
        if (refreshing) {
            // Because refreshing is cleared here, only the first reply after a pull-to-refresh
            // empties the adapter; later load-more pages append.
            if (adapter != null) {
                // 清空旧数据
                adapter.mergeComments(null);
            }
            // 结束刷新
            refreshing = false;
        }

        // A null list ends the load-more spinner and shows the empty state, without touching the
        // adapter or lastId.
        if (commentBeans == null) {
            listView.stopLoadMore();
            // 显示空数据
            pointView.showEmpty();
        } else if (commentBeans.size() == 0) {
            // An empty page marks the end of the list; for example, a first request (lastId 0)
            // returning [] also makes the empty layout visible, while an empty later page only
            // shows the no-more footer.
            listView.noMoreForShow();
            // 首页无数据时显示空布局
            if (lastId == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            emptyLayout.setVisibility(View.GONE);
            // The first non-empty page builds the adapter directly from the received list, while
            // comments keeps its own accumulated copy of the rows.
            if (adapter == null) {
                // 首页数据
                if (lastId == 0) {
                    comments.clear();
                }
                comments.addAll(commentBeans);
                adapter = new PersonCommentAdapter(mContext, commentBeans);
                listView.setAdapter(adapter);
            } else {
                // 数据加载完毕
                if (listView.getFootView().getState() == XListViewFooter.STATE_NOMORE) {
                    // A footer already in the no-more state is kept that way; otherwise only the
                    // load-more spinner is stopped.
                    listView.noMoreForShow();
                } else {
                    // 停止load事件
                    listView.stopLoadMore();
                }
                // 刷新首页
                if (lastId == 0) {
                    // With an existing adapter lastId is 0 only after a pull-to-refresh, so the
                    // mirrored list starts over from this page.
                    comments.clear();
                }
                comments.addAll(commentBeans);
                // 合并数据
                adapter.mergeComments(commentBeans);
                // 更新适配器
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected String getPageName() {
        // Fixed name this screen reports to the base activity.
        return "personCommentList";
    }
}
