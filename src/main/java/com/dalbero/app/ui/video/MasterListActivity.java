/*
 * Loads a list of users in one request, shows it with pull-to-refresh, and lets a signed-in user
 * follow or unfollow each row. Every request goes through AbHttpUtil.post with a type code (7
 * list, 13 follow, 14 unfollow) and is answered by a MastListResponseListener that switches on
 * that code. A successful follow change updates the row's isConcerned flag and the local
 * AttentionBlackDao store, and sets RESULT_OK for the calling screen. Tapping a row opens a
 * profile screen for a result, and RESULT_OK from it reloads the whole list.
 */
package com.dalbero.app.ui.video;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dalbero.app.R;
import com.dalbero.app.adapter.MasterListAdapter;
import com.dalbero.app.ui.me.MeDetailActivity;
import com.dalbero.app.util.AttentionBlackDao;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.util.CommonUtil;
import com.dalbero.app.base.KLBaseActivity;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.net.entry.BaseBean;
import com.dalbero.app.net.entry.LiveMasterBean;
import com.dalbero.app.widget.KLTittleBar;
import com.dalbero.app.widget.PointDataView;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.widget.xlistview.IXListViewRefreshListener;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.god.http.AbHttpUtil;
import com.god.http.AbRequestParams;
import com.god.http.AbStringHttpResponseListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The activity is the click listener for the per-row follow buttons, which the adapter receives in
 * initData.
 */
public class MasterListActivity extends KLBaseActivity implements View.OnClickListener, IXListViewRefreshListener {
    //控件
    @ViewInject(R.id.master_list_title) KLTittleBar titleBar;
    @ViewInject(R.id.master_list_listview) XListView listView;
    @ViewInject(R.id.master_video_list_pointview) PointDataView pointView;

    //数据
    List<LiveMasterBean.LiveMasterData> masterList;
    /**
     * Row of the last follow button tap. The follow requests hand that row's data to their
     * listener, so the type 13 and 14 responses do not read this index.
     */
    private int selectedPosition;

    //常量
    private final int requestCode = 1;

    private String logTag = "MasterListActivity";
    private MasterListAdapter adapter;
    AbHttpUtil httpUtil;


    @Override protected int getLayoutId() {
        return R.layout.activity_master_list;
    }

    @Override protected String getPageName() {
        return "broadcastHotPeople";
    }

    @Override protected void initListener() {
        pointView.setReLoadListener(new ReloadClickListener(this));

        // Last refresh time saved by onFinish after a list request; 0 means none saved, so the
        // header shows the current time.
        Long refresh_time = Ex.Perference(mContext).getLong("config_pre_tag_master_list_refresh_time");
        if (refresh_time == 0) {
            refresh_time = System.currentTimeMillis();
        }

        listView.setRefreshTime(TimeFormatter.getInstance().format(refresh_time, "MM-dd HH:mm"));
        listView.setOnItemClickListener(new MasterItemClickListener(this));
        // Only pull-to-refresh is turned on; the whole list arrives in one request, so there is no
        // load-more.
        listView.setPullRefreshEnable(this);
    }

    @Override protected void initData() {
        mContext = this;
        httpUtil = AbHttpUtil.getInstance(mContext);
        titleBar.setTitle("红人榜", true);
        titleBar.setExt("", false, null);
        masterList = new ArrayList<>();
        adapter = new MasterListAdapter(mContext, masterList);
        adapter.setAttentionClickListener(this);
        listView.setAdapter(adapter);

        loadMasters();
    }

    /**
     * Fetches the full list; both uid and operatorUid carry the signed-in user's uid, and each
     * call uses a new listener with no target row.
     */
    final void loadMasters() {
        AbRequestParams params = new AbRequestParams();
        params.put("uid", KLApplication.getAdminUser().uid);
        params.put("deviceId", Ex.Device(mContext).getDeviceId());
        params.put("versionId", "" + Ex.Device(mContext).getVersionCode());
        params.put("operatorUid", KLApplication.getAdminUser().uid);
        // Type 7 sends the reply to the list branches of onSuccess, onFailure and onFinish.
        httpUtil.post("http://api.example/JSLive/masterList.do", 7, params, new MastListResponseListener());
    }


    @Override public void onClick(View v) {
        // Taps that come too fast are rejected with a toast before the login or row checks run.
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.showRes(mContext, R.string.content_tip_is_fast);
            return;
        }

        switch (v.getId()) {
            case R.id.master_list_item_attention_tv:
                if (KLApplication.isLoggedIn()) {
                    // The button's tag holds the row index, which picks the user to follow or
                    // unfollow.
                    selectedPosition = (int) (v.getTag());
                    // The user's own row only shows a toast; isConcerned "1" leads to unfollow;
                    // any other value leads to follow.
                    if (KLApplication.getAdminUser().uid.equals(masterList.get(selectedPosition).getUid())) {
                        ToastUtils.showRes(mContext, R.string.attention_self);
                    } else if (masterList.get(selectedPosition).getIsConcerned().equals("1")) {
                        unfollowMaster(masterList.get(selectedPosition).getUid());
                    } else {
                        followMaster(masterList.get(selectedPosition).getUid());
                    }
                } else {
                    // A user who is not signed in is sent to the login screen and no request is
                    // made.
                    KLApplication.goLogin(mActivity, TAG);
                }
                break;
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Case 1 matches requestCode, which MasterItemClickListener uses when it opens a
            // profile.
            case 1:
                if (resultCode == RESULT_OK) {
                    loadMasters();
                }
                break;
        }
    }

    @Override public void onRefresh() {
        loadMasters();
    }

    private void followMaster(String master_uid) {
        AbRequestParams params = new AbRequestParams();
        params.put("account_id", KLApplication.getAdminUser().uid);
        params.put("concerned_account_id", master_uid);
        MastListResponseListener listener = new MastListResponseListener();
        // The row is captured when the request is sent, so a later tap that changes
        // selectedPosition does not change which row this reply updates.
        listener.target = masterList.get(selectedPosition);
        httpUtil.post("http://api.example/concern/add.do", 13, params, listener);
    }

    private void unfollowMaster(String master_uid) {
        AbRequestParams params = new AbRequestParams();
        params.put("account_id", KLApplication.getAdminUser().uid);
        params.put("concerned_account_id", master_uid);
        MastListResponseListener listener = new MastListResponseListener();
        // Same capture as for follow, so the unfollow reply clears the flag on the row that was
        // tapped.
        listener.target = masterList.get(selectedPosition);
        httpUtil.post("http://api.example/concern/delete.do", 14, params, listener);
    }

    //监听
    class MastListResponseListener extends AbStringHttpResponseListener {
        // Row the follow or unfollow request was sent for.
        LiveMasterBean.LiveMasterData target;
        @Override public void onStart(int requestType) {
        }

        @Override public void onFailure(int statusCode, int requestType, String content, Throwable throwable) {
            switch (requestType) {
                //红人榜列表
                case 7:
                    // Status 600 on the list request shows the no-network view; any other list
                    // failure shows the failed view.
                    if (statusCode == 600) {
                        pointView.showNoNetwork();
                    } else {
                        pointView.showLoadFailed();
                    }
                    break;

                default:
                    // Failures of the follow and unfollow requests only show a network error
                    // toast; the row keeps its old state.
                    ToastUtils.showRes(mContext, R.string.content_tip_net_error);
                    break;
            }
        }

        @Override public void onSuccess(int statusCode, int requestType, String content) {
            LogUtils.log(content);

            switch (requestType) {
                //红人榜列表
                case 7:
                    LiveMasterBean masterB = LiveMasterBean.parser(content);

                    if (masterB != null) {
                        if (masterB.getStatus().equals("0")) {
                            pointView.hide();
                            // A successful list reply replaces every row instead of adding to
                            // them.
                            masterList.clear();
                            masterList.addAll(masterB.getData());
                            adapter.setBaseUrl(masterB.getPicIp());
                            adapter.notifyDataSetChanged();

                            // The empty view is shown when a successful reply carries no rows.
                            if (masterList.size() == 0) {
                                pointView.showEmpty();
                            }
                        } else {
                            ToastUtils.show(mContext, masterB.getMessage());
                            pointView.showLoadFailed();
                        }
                    } else {
                        pointView.showLoadFailed();
                    }
                    break;

                //添加关注
                case 13:
                    BaseBean baseB = BaseBean.parser(content);

                    if (baseB != null) {
                        if (baseB.getStatus().equals("0")) {
                            if (masterList != null) {
                                // Saves the followed user in the local store; the 0 passed here is
                                // a value the shown code does not explain.
                                AttentionBlackDao.saveAttention(target.getUid(), 0
                                        , target.getNickname(), target.getHead_img_url(), target.getIs_master());

                            }

                            // RESULT_OK tells the screen that opened this one that follow state
                            // has changed.
                            setResult(RESULT_OK);
                            target.setIsConcerned("1");
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.show(mContext, baseB.getMessage());
                        }
                    } else {
                        ToastUtils.showRes(mContext, R.string.content_tip_net_error);
                    }
                    break;

                //取消关注
                case 14:
                    BaseBean baseBean = BaseBean.parser(content);

                    if (baseBean != null) {
                        if (baseBean.getStatus().equals("0")) {
                            setResult(RESULT_OK);
                            // The row is marked not followed before it is removed from the local
                            // store.
                            target.setIsConcerned("0");
                            adapter.notifyDataSetChanged();

                            if (masterList != null) {
                                AttentionBlackDao.deleteAttention(target.getUid());
                            }
                        } else {
                            ToastUtils.show(mContext, baseBean.getMessage());
                        }
                    } else {
                        ToastUtils.showRes(mContext, R.string.content_tip_net_error);
                    }
                    break;
            }
        }

        /**
         * Each time a list request finishes, the refresh time is saved and the header is stopped;
         * follow and unfollow requests skip this.
         */
        @Override public void onFinish(int requestType) {
            switch (requestType) {
                //红人榜列表
                case 7:
                    Ex.Perference(mContext).putLong("config_pre_tag_master_list_refresh_time", System.currentTimeMillis());
                    listView.stopRefresh(CommonUtil.formatMonthDayTime(new Date()));
                    break;
            }
        }
    }

    static class ReloadClickListener implements View.OnClickListener {
        final MasterListActivity activity;

        ReloadClickListener(MasterListActivity outer) {
            activity = outer;
        }

        @Override
        public void onClick(View v) {
            // A reload needs a signed-in user; otherwise the login screen opens.
            if (KLApplication.isLoggedIn()) {
                activity.loadMasters();
            } else {
                KLApplication.goLogin(activity.mActivity, KLBaseActivity.TAG);
            }
        }
    }

    static class MasterItemClickListener implements AdapterView.OnItemClickListener {
        final MasterListActivity activity;

        MasterItemClickListener(MasterListActivity outer) {
            activity = outer;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(activity.mContext, MeDetailActivity.class);
            // The row id is used as the index into masterList to pick the profile that opens.
            intent.putExtra(MeDetailActivity.EXTRA_USER_ID, activity.masterList.get((int) id).getUid());
            // requestCode (1) makes onActivityResult reload the list on RESULT_OK.
            activity.startActivityForResult(intent, activity.requestCode);
        }
    }

}
