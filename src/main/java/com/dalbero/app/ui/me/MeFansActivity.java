/*
 * Shows a user's fans in a paged pull-to-refresh list and lets a logged-in viewer follow or
 * unfollow any fan from a row button. The listed uid arrives as an intent extra and is compared
 * with the logged-in user's uid to pick the title and the empty-list wording. Each request is
 * tagged with a WHAT_* code, and onStart, onSuccess and onError switch on that code, so
 * pageCursor, isRefresh, targetUid and selectedFan must be set before a request is sent. fansList
 * is handed to the adapter at construction and afterwards changed in place, each change followed
 * by notifyDataSetChanged.
 */
package com.dalbero.app.ui.me;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.base.KLBaseActivity;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.event.RefreshEvent;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.BaseBean;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.me.adapter.MeFansAndFollowAdapter;
import com.dalbero.app.ui.me.bean.PersonFansAndFollowBean;
import com.dalbero.app.ui.me.bean.PersonFansAndFollowListBean;
import com.dalbero.app.util.AttentionBlackDao;
import com.dalbero.app.util.TimeFormatter;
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
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeFansActivity extends KLBaseActivity implements View.OnClickListener,
        ExNetIble, ExReceiverIble, IXListViewLoadMore, IXListViewRefreshListener {

    /**
     * Request codes that onStart, onSuccess and onError branch on, so each value must stay
     * distinct.
     */
    private static final int WHAT_GET_FANS = 0x01;
    private static final int WHAT_CONCERN = 0x02;
    private static final int WHAT_UNCONCERN = 0x03;
    /**
     * Key of the intent extra carrying the uid whose fans are listed; TAG is not declared in this
     * class and is inherited.
     */
    public static final String INTENT_ID = TAG + "intent_id";

    @ViewInject(R.id.ifal_tv_btn_oper)                    private TextView btnOper;
    @ViewInject(R.id.title_fans)                          private TextView titleView;
    @ViewInject(R.id.action_back_fans)                    private TextView backView;
    @ViewInject(R.id.show_nodata_view)                    private LinearLayout noDataView;
    @ViewInject(R.id.show_fans_nodata_title)              private TextView noDataTitle;
    @ViewInject(R.id.fans_xlistview)                      private XListView fansListView;
    @ViewInject(R.id.showFansPointview)                   private PointDataView pointDataView;

    String userUid;
    /**
     * Paging cursor sent with each fan-list request; 0 asks for the first page, and each
     * successful response replaces it with that response's lastTime.
     */
    long pageCursor = 0;
    /**
     * Uid of the fan whose button was tapped last; onStart reads it when building follow and
     * unfollow parameters.
     */
    String targetUid;
    /**
     * Decides in onSuccess and onError whether a fan-list result replaces the list (refresh) or is
     * appended (load more).
     */
    boolean isRefresh = true;

    private List<PersonFansAndFollowBean> fansList;
    private MeFansAndFollowAdapter fansAdapter;
    /**
     * Row tapped last; onSuccess copies its fields into the local follow store once the server
     * confirms.
     */
    private PersonFansAndFollowBean selectedFan;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_fans;
    }

    @Override
    protected void initParams() {
        // Registers this activity as both callbacks, so the onStart, onSuccess and onError methods
        // below receive this screen's requests.
        setCallbacks(this, this);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(INTENT_ID)) {
            userUid = intent.getStringExtra(INTENT_ID);
            // The title changes only when the listed user is not the logged-in one; for the own
            // list the layout's title stays.
            if (!userUid.equals(KLApplication.getAdminUser().uid)) {
                titleView.setText("TA的粉丝");
            }
        }
    }

    @Override
    protected void initData() {

        fansList = new ArrayList<>();
        fansAdapter = new MeFansAndFollowAdapter(mContext, fansList, "http://res.app.example/");
        // Row buttons report to onClick here, which takes the row's bean from the clicked view's
        // tag.
        fansAdapter.setClickListener(this);
        fansListView.setAdapter(fansAdapter);
        /** 网络提示点击重新加载 */
        pointDataView.setReLoadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestFansList();
            }
        });
        // First page: pageCursor is 0 and isRefresh is true from their initial values.
        requestFansList();
    }

    @Override
    protected void initView() {
        super.initView();
        fansListView.setPullLoadEnable(this);
        fansListView.setPullRefreshEnable(this);
        backView.setOnClickListener(this);
    }

    @Override
    protected String[] getPermissions() {
        return super.getPermissions();
    }

    @Override
    public void onLoadMore() {
        // pageCursor is kept, so the request continues after the last item received.
        isRefresh = false;
        requestFansList();
    }

    @Override
    public void onRefresh() {
        // Resetting the cursor and the flag together makes the next success replace the list with
        // the first page.
        pageCursor = 0;
        isRefresh = true;
        requestFansList();
    }

    @Override
    public void onReceiver(Intent broadcast) {

    }

    @Override
    protected void handleMessage(final int what, Message msg) {
        super.handleMessage(what, msg);
    }

    @Override
    public Map<String, String> onStart(int what) {
        HashMap<String, String> net = null;
        switch (what) {
            case WHAT_GET_FANS:
                // The fan list is requested by uid plus cursor; follow and unfollow need only
                // targetUid.
                net = MgrNet.getPersonNet().buildUidLastTimeParams(mContext, userUid, pageCursor);
                break;
            case WHAT_CONCERN:
                net = MgrNet.getUserNet().buildConcernParams(mContext, targetUid);
                break;
            case WHAT_UNCONCERN:
                net = MgrNet.getUserNet().buildConcernCheckParams(mContext, targetUid);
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
        LogUtils.log(" ====> result:{" + result + "}/what:{" + what + "}");
        // An empty body, a null parse or a nonzero status only produce a toast or a log entry; no
        // list view state changes on these paths.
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
            } else {
                pointDataView.hide();
                switch (what) {
                    case WHAT_GET_FANS:
                        // The whole Result is serialized back to JSON and parsed as the list bean,
                        // so lastTime and fans are read from the top level of the response.
                        PersonFansAndFollowListBean bean = Ex.T().getString2Cls(new Gson().toJson(net), PersonFansAndFollowListBean.class);
                        if (bean != null) {
                            // The cursor advances before branching, for refresh and load-more
                            // alike.
                            pageCursor = bean.lastTime;
                            /** 刷新 */
                            if (isRefresh) {
                                /** 暂无粉丝*/
                                if (bean.fans.size() == 0) {
                                    if (!userUid.equals(KLApplication.getAdminUser().uid)) {
                                        noDataTitle.setVisibility(View.VISIBLE);
                                        noDataTitle.setText("TA还没有粉丝哦");
                                    } else {
                                        noDataTitle.setVisibility(View.VISIBLE);
                                        noDataTitle.setText("您还没有粉丝哦");
                                    }
                                    noDataView.setVisibility(View.VISIBLE);
                                    fansListView.getFootView().mHintView.setText(mContext.getString(R.string.xlistview_footer_hint_no_more));
                                    fansListView.stopRefresh(TimeFormatter.getInstance().format(System.currentTimeMillis(), "MM-dd HH:mm"));
                                } else {
                                    noDataView.setVisibility(View.GONE);
                                    /** 如果不满一页，加载完成 */
                                    if (bean.fans.size() < 10) {
                                        fansListView.getFootView().hide();
                                        fansListView.getFootView().mHintView.setText(mContext.getString(R.string.xlistview_footer_hint_no_more));
                                        fansListView.noMoreForShow();
                                        fansListView.stopLoadMore();
                                    } else {
                                        fansListView.getFootView().setState(XListViewFooter.STATE_NORMAL);
                                        fansListView.setPullLoadEnable(this);
                                        fansListView.getFootView().mHintView.setText(mContext.getString(R.string.xlistview_footer_hint_normal));
                                    }
                                    fansListView.stopRefresh(TimeFormatter.getInstance().format(System.currentTimeMillis(), "MM-dd HH:mm"));
                                    // The refreshed first page replaces everything, dropping any
                                    // pages loaded earlier.
                                    fansList.clear();
                                    fansList.addAll(bean.fans);
                                    fansAdapter.notifyDataSetChanged();
                                }
                            }/** 加载更多 */
                            else {
                                // Load-more pages are appended with no size check, so paging ends
                                // only when a request returns zero items: pages of 10, then 3,
                                // then 0 show no-more on the third.
                                if (bean.fans.size() == 0) {
                                    fansListView.stopLoadMore();
                                    fansListView.getFootView().mHintView.setText(mContext.getString(R.string.xlistview_footer_hint_no_more));
                                    fansListView.noMoreForShow();
                                } else {
                                    fansListView.getFootView().setState(XListViewFooter.STATE_NORMAL);
                                    fansListView.setPullLoadEnable(this);
                                    fansList.addAll(bean.fans);
                                    fansAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        break;
                    case WHAT_CONCERN:
                        // Follow responses are parsed again with BaseBean, whose status is
                        // compared as the string "0", after Result has already required status 0.
                        BaseBean base1 = BaseBean.parser(result);
                        if (base1 != null) {
                            if (base1.getStatus().equals("0")) {
                                // The local follow store changes only after the server confirms;
                                // the adapter is then redrawn.
                                AttentionBlackDao.saveAttention(selectedFan.uid, selectedFan.level, selectedFan.nickname, selectedFan.headImgUrl, selectedFan.isMaster);
                                ToastUtils.show(mContext, "关注成功!");
                                EventUtils.post(new RefreshEvent(5));
                                fansAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.show(mContext, base1.getMessage());
                            }
                        } else {
                            ToastUtils.show(mContext, R.string.content_tip_net_error);
                        }
                        break;
                    case WHAT_UNCONCERN:
                        BaseBean base2 = BaseBean.parser(result);
                        if (base2 != null) {
                            if (base2.getStatus().equals("0")) {
                                // Unfollow mirrors follow: the uid is removed from the local store
                                // after confirmation.
                                AttentionBlackDao.deleteAttention(selectedFan.uid);
                                ToastUtils.show(mContext, "取消关注成功");
                                EventUtils.post(new RefreshEvent(5));
                                fansAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.show(mContext, base2.getMessage());
                            }
                        } else {
                            ToastUtils.show(mContext, R.string.content_tip_net_error);
                        }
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

        // Only fan-list failures change the UI: the error view shows and whichever indicator the
        // current mode started is stopped; follow and unfollow failures do nothing here.
        switch (what) {
            case WHAT_GET_FANS:
                pointDataView.showError();
                if (isRefresh) {
                    fansListView.stopRefresh(TimeFormatter.getInstance().format(System.currentTimeMillis(), "MM-dd HH:mm"));
                } else {
                    fansListView.stopLoadMore();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back_fans:
                finish();
                break;
            case R.id.ifal_tv_btn_oper:
                // Without a login the button opens the login screen instead of sending anything.
                if (!KLApplication.isLoggedIn()) {
                    KLApplication.startLogin(mActivity, TAG);
                } else {
                    // The row's bean is expected in the button's tag; its uid becomes targetUid
                    // for onStart.
                    selectedFan = (PersonFansAndFollowBean) v.getTag();
                    targetUid = selectedFan.uid;
                    /** 取消关注 */
                    if (AttentionBlackDao.isAttention(targetUid)) {
                        requestUnconcern();
                    } else {/** 关注 */
                        requestConcern();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 请求粉丝列表
     */
    void requestFansList() {
        // The refresh header time is set to now before each fan-list request.
        fansListView.setRefreshTime(TimeFormatter.getInstance().format(System.currentTimeMillis(), "MM-dd HH:mm"));
        sendRequest("http://app.example/new/user/getMyConcernedByUid.do", WHAT_GET_FANS, false, 103, false);
    }


    /**
     * 请求关注
     */
    void requestConcern() {
        sendRequest("http://app.example/concern/add.do", WHAT_CONCERN, 102, true);
    }

    void requestUnconcern() {
        sendRequest("http://app.example/concern/delete.do", WHAT_UNCONCERN, 102, true);
    }

    @Override
    protected String getPageName() {
        return "personFanList";
    }
}
