/*
 * Lists the accounts a user follows, with pull-to-refresh and load-more, and lets the signed-in
 * user follow or unfollow each entry. The user id comes from the intent; afterInitView binds an
 * adapter over fansList and starts a refresh. onRefresh resets the lastTime cursor, while
 * onLoadMore keeps it; onStart builds the params from userId and lastTime, or from selectedUid for
 * follow actions. onSuccess replaces or extends fansList according to isRefresh. A follow or
 * unfollow result updates AttentionBlackDao and posts RefreshEvent(5). Row button clicks reach
 * onClick through the adapter's click listener, with the row bean in the view tag.
 */
package com.dalbero.app.ui.me;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.event.RefreshEvent;
import com.dalbero.app.base.KLBaseActivity;
import com.dalbero.app.core.KLApplication;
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
import com.torsano.lib.core.utils.EventBusUtils;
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

/**
 * 描述 个人主页-我的关注
 */
public class MeAttentionActivity extends KLBaseActivity implements View.OnClickListener,  ExNetIble,ExReceiverIble, IXListViewLoadMore, IXListViewRefreshListener {


    /**
     * Request codes echoed back by the base class to onStart, onSuccess and onError.
     */
    private static final int REQUEST_LIST = 1;
    private static final int REQUEST_UNFOLLOW = 2;
    private static final int REQUEST_FOLLOW = 3;


    public static final String TAG = MeAttentionActivity.class.getSimpleName();

    /**
     * Intent extra key for the user whose follow list is shown.
     */
    public static final String EXTRA_ID = TAG + "intent_id";

    @ViewInject(R.id.title_attention)
    private TextView tvTitle;

    @ViewInject(R.id.action_back_attention)
    private TextView tvBack;

    @ViewInject(R.id.show_attention_nodata_title)
    private TextView tvNoDataTitle;

    @ViewInject(R.id.show_nodata_attention_view)
    private LinearLayout noDataLayout;

    @ViewInject(R.id.attention_xlistview)
    private XListView listView;

    @ViewInject(R.id.show_attention_Pointview)
    private PointDataView pointDataView;

    /**
     * Shared with the adapter and changed only in place (clear, addAll), so notifyDataSetChanged
     * is enough for the list to show new data.
     */
    private List<PersonFansAndFollowBean> fansList;
    private MeFansAndFollowAdapter adapter;
    /**
     * Row bean taken from the clicked view's tag; the follow and unfollow results use it to update
     * the local attention store.
     */
    private PersonFansAndFollowBean selectedBean;


    /**
     * Paging cursor: reset to 0 by onRefresh and replaced by listBean.lastTime after every parsed
     * page.
     */
    long lastTime = 0;
    String selectedUid = "";

    /**
     * Stays "" when the intent has no extra; compared with the uid from
     * KLApplication.getAdminUser() to pick the title and the empty-page text.
     */
    String userId = "";
    /**
     * Chooses replace or append in onSuccess, and stopRefresh or stopLoadMore in onError.
     */
    boolean isRefresh = true;




    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_attention;
    }

    @Override
    protected void initData() {
        setIbles(this, this);
        Intent intent =   getIntent();
        // When the extra is present and differs from the getAdminUser() uid, the title switches to
        // the third-person text.
        if (intent != null && intent.hasExtra(EXTRA_ID) ) {
            userId = intent.getStringExtra(EXTRA_ID);
            if(!userId.equals(KLApplication.getAdminUser().uid))
            tvTitle.setText("TA的关注");

        }

    }

    @Override
    protected void afterInitView() {
        fansList = new ArrayList<>();
        adapter = new MeFansAndFollowAdapter(mContext, fansList, "http://res.mediahub.example/");
        // Row buttons report clicks to this activity's onClick.
        adapter.setClickListener(MeAttentionActivity.this);
        listView.setAdapter(adapter);
        // The first load runs as a refresh, so the cursor starts at 0 and the list is replaced.
        onRefresh();
    }

    @Override
    protected void initView() {

        super.initView();
        // This activity implements both the load-more and the refresh listener.
        listView.setPullLoadEnable(this);
        listView.setPullRefreshEnable(this);
        tvBack.setOnClickListener(this);

        // Reload from the state view keeps the current isRefresh and lastTime, so it repeats the
        // last kind of request.
        pointDataView.setReLoadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestList();
            }
        });
    }

    @Override
    protected String[] getRequiredPermissions() {
        return super.getRequiredPermissions();
    }

    @Override
    public void onLoadMore() {
        // Load-more keeps lastTime, so the server continues after the last page.
        isRefresh = false;
        listView.setRefreshTime(TimeFormatter.getInstance().format(System.currentTimeMillis(), "MM-dd HH:mm"));
        requestList();

    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        // Refresh restarts from cursor 0 and replaces the list on success.
        lastTime = 0;
        listView.setRefreshTime(TimeFormatter.getInstance().format(System.currentTimeMillis(), "MM-dd HH:mm"));
        requestList();
    }

    @Override
    public void onReceiver(Intent intent) {

    }


    @Override
    protected void handleMessage(int what, Message msg) {
        super.handleMessage(what, msg);
    }

    @Override
    protected String getPageName() {
        return "personAttentionList";
    }


    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public Map<String, String> onStart(int what) {
        Map<String, String> params = null;
        switch (what) {

            case REQUEST_LIST:
                // List params carry the shown user's id and the cursor.
                params = MgrNet.getPersonNet().buildUidLastTimeParams(mContext, userId, lastTime);
                break;

            case REQUEST_UNFOLLOW:
                // Unfollow and follow both send only the selected row's uid.
                params = MgrNet.getUserNet().buildConcernCheckParams(mContext, selectedUid);
                break;
            case REQUEST_FOLLOW:
                params = MgrNet.getUserNet().buildConcernParams(mContext, selectedUid);
                break;
        }
        return params;
    }

    @Override
    public void onSuccess(int what, String result, boolean isCache) {
        LogUtils.print(" ====> result:{" + result + "}/what:{" + what + "}");

        if (Ex.String().isEmpty(result)) {
            ToastUtils.show(activity, R.string.content_tip_request_result_empty);
        } else {
            Result net = Ex.T().getString2Cls(result, Result.class);
            if (net != null && net.status == 0) {

                // Any status-0 response switches the state view to content before it is handled.
                pointDataView.showContent();

                switch (what) {
                    case REQUEST_LIST:

                        Gson gson = new Gson();
                        // The whole envelope is written back to JSON and parsed as
                        // PersonFansAndFollowListBean to read fans and lastTime.
                        String jsonString = gson.toJson(net);
                        PersonFansAndFollowListBean listBean = Ex.T().getString2Cls(jsonString, PersonFansAndFollowListBean.class);

                        if (listBean != null) {

                            //刷新数据源
                            lastTime = listBean.lastTime;
                            if (isRefresh) {
                                if (listBean.fans.size() != 0) {
                                    tvNoDataTitle.setVisibility(View.GONE);
                                    noDataLayout.setVisibility(View.GONE);

                                    //判断加载更多
                                    if (listBean.fans.size() < 10) {

                                        listView.getFootView().hide();
                                        listView.getFootView().mHintView.setText(mContext.getString(R.string.xlistview_footer_hint_no_more));

                                        listView.noMoreForShow();
                                        listView.stopLoadMore();
                                    } else {
                                        listView.setPullLoadEnable(this);
                                        listView.getFootView().setState(XListViewFooter.STATE_NORMAL);
                                        listView.getFootView().mHintView.setText(mContext.getString(R.string.xlistview_footer_hint_normal));
                                    }

                                    // Replaces the contents in place, keeping the list shared with
                                    // the adapter.
                                    fansList.clear();
                                    fansList.addAll(listBean.fans);
                                    adapter.notifyDataSetChanged();
                                    listView.stopRefresh(TimeFormatter.getInstance().format(System.currentTimeMillis(), "MM-dd HH:mm"));
                                } else {
                                    // An empty refresh clears the list and shows the no-data
                                    // layout, with text chosen by comparing userId with the
                                    // getAdminUser() uid.
                                    fansList.clear();
                                    adapter.notifyDataSetChanged();
                                    noDataLayout.setVisibility(View.VISIBLE);
                                    if(!userId.equals(KLApplication.getAdminUser().uid)) {
                                        tvNoDataTitle.setVisibility(View.VISIBLE);
                                        tvNoDataTitle.setText("TA还没有关注任何人哦");
                                    }else{
                                        tvNoDataTitle.setVisibility(View.VISIBLE);
                                        tvNoDataTitle.setText("您还没有关注任何人哦");
                                    }
                                    listView.getFootView().mHintView.setText(mContext.getString(R.string.xlistview_footer_hint_no_more));
                                    listView.stopRefresh(TimeFormatter.getInstance().format(System.currentTimeMillis(), "MM-dd HH:mm"));
                                }
                            } else {
                                // A non-empty next page is appended; an empty one sets the no-more
                                // footer.
                                if (listBean.fans.size() != 0) {
                                    listView.getFootView().setState(XListViewFooter.STATE_NORMAL);
                                    listView.setPullLoadEnable(this);
                                    fansList.addAll(listBean.fans);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    listView.getFootView().mHintView.setText(mContext.getString(R.string.xlistview_footer_hint_no_more));
                                    listView.stopLoadMore();
                                    listView.noMoreForShow();
                                }
                            }
                        }else  pointDataView.showNoData();
                        break;

                    case REQUEST_UNFOLLOW:

                        // The raw body is parsed again as BaseBean, and its status is compared as
                        // the string "0".
                        BaseBean unfollwowBean = BaseBean.parser(result);
                        if (unfollwowBean != null) {
                            if (unfollwowBean.getStatus().equals("0")) {
                                //目标用户取消关注
                                AttentionBlackDao.deleteAttention(selectedBean.uid);
                                ToastUtils.showText(mContext, "已取消关注");
                                EventBusUtils.post(new RefreshEvent(5));
                                adapter.notifyDataSetChanged();
                            } else ToastUtils.showText(mContext, unfollwowBean.getMessage());
                        } else ToastUtils.show(mContext, R.string.content_tip_net_error);

                        break;

                    case REQUEST_FOLLOW:
                        BaseBean followBean = BaseBean.parser(result);
                        if (followBean != null) {
                            if (followBean.getStatus().equals("0")) {
                                //关注
                                AttentionBlackDao.saveAttention(selectedBean.uid, selectedBean.level, selectedBean.nickname, selectedBean.headImgUrl, selectedBean.isMaster);
                                ToastUtils.showText(mContext, "关注成功");
                                EventBusUtils.post(new RefreshEvent(5));
                                adapter.notifyDataSetChanged();
                            } else ToastUtils.showText(mContext, followBean.getMessage());
                        } else ToastUtils.show(mContext, R.string.content_tip_net_error);

                        break;
                }

            } else if (net == null) {
                LogUtils.debug(TAG, " ====> 操作失败：net == null");
            } else {
                LogUtils.debug(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                ToastUtils.showText(activity, net.message);
            }
        }
    }

    @Override
    public void onSuccess(int what, InputStream stream, HashMap<String, String> headers, boolean isCache) {

    }

    @Override
    public void onError(int what, int errorCode, String errorMsg) {
        // Only list errors change the screen; errors from follow and unfollow requests get no
        // handling here.
        switch (what) {
            case REQUEST_LIST:
                pointDataView.showError();
                if (isRefresh) {
                    listView.stopRefresh(TimeFormatter.getInstance().format(System.currentTimeMillis(), "MM-dd HH:mm"));
                } else {
                    listView.stopLoadMore();
                }
                break;
        }


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.action_back_attention:
                finish();
                break;

            case R.id.ifal_tv_btn_oper:
                // Without login, the login screen opens and nothing is sent.
                if (!KLApplication.isLoggedIn()) {
                    KLApplication.startLogin(activity, TAG);
                    return;
                }

                // The local attention state decides the action: a uid already stored sends
                // unfollow, otherwise follow.
                selectedBean = (PersonFansAndFollowBean) v.getTag();
                selectedUid = selectedBean.uid;
                if (AttentionBlackDao.isAttention(selectedUid)) {
                    requestUnfollow();
                } else requestFollow();
                break;
        }
    }


    void requestList() {
        // List fetch goes through requestData with code 103; follow and unfollow use postRequest
        // with code 102 and a true flag, and their params come from onStart.
        requestData("http://api.mediahub.example/new/user/getMyConcernByUid.do", REQUEST_LIST, false, 103, false);
    }

    void requestFollow() {
        postRequest("http://api.mediahub.example/concern/add.do", REQUEST_FOLLOW, 102, true);
    }

    void requestUnfollow() {
        postRequest("http://api.mediahub.example/concern/delete.do", REQUEST_UNFOLLOW, 102, true);
    }
}
