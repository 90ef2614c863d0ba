/*
 * Shows a list of users to pick for an @ mention and returns the chosen one to the caller as a
 * result. initData registers this activity as its own network and receiver listener and requests
 * recommended users, and onStart supplies the default community parameters for that request. On a
 * successful reply, onSuccess loads the locally stored attentions from AttentionBlackDao, sorts
 * them by nickname, puts the recommended users ahead of them and binds the combined list to
 * ToFriendAdapter. The letter side bar and the list click both read that same list, so the shown
 * order and the returned uid stay in step. Failures switch the shared refresh panel to a retry
 * view whose text re-sends the request.
 */
package com.dalbero.app.ui.community;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.base.KLBaseActivity;
import com.dalbero.app.entry.TBAttentionAndBlack;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.community.adapter.ToFriendAdapter;
import com.dalbero.app.ui.community.bean.ReCommendBean;
import com.dalbero.app.util.AttentionBlackDao;
import com.dalbero.app.util.NicknameComparator;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.widget.sortlistview.SideBarToFriend;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择要@的好友列表
 */
public class ToFriendListActivity extends KLBaseActivity
        implements View.OnClickListener, ExNetIble, ExReceiverIble {

    /**
     * Request code passed to requestNet and handed back to onStart and onSuccess to pick the
     * recommended-users branch.
     */
    private static final int WHAT_RECOMMEND_USERS = 0;
    /**
     * Result extra keys, prefixed with TAG; the caller reads the picked uid and nickname under
     * these names.
     */
    public static final String EXTRA_ID = TAG + "bundle_id";
    public static final String EXTRA_NICKNAME = TAG + "bundle_nickname";
    @ViewInject(R.id.back) private TextView backButton;
    @ViewInject(R.id.title) private TextView titleText;
    @ViewInject(R.id.sidrbar) private SideBarToFriend sideBar;
    @ViewInject(R.id.dialog) private TextView dialogText;
    @ViewInject(R.id.to_friend_listview) ListView friendListView;

    /**
     * Shared status panel: refreshLayout wraps the loading, no-network and load-failure views, and
     * onError and onSuccess toggle which of them is visible.
     */
    @ViewInject(R.id.pub_ll_refresh) private LinearLayout refreshLayout;
    @ViewInject(R.id.pub_rl_wifi_not) private RelativeLayout wifiNotLayout;
    @ViewInject(R.id.pub_tv_wifi_not) private TextView wifiNotText;
    @ViewInject(R.id.pub_rl_load_not) private RelativeLayout loadNotLayout;
    @ViewInject(R.id.pub_tv_load_not) private TextView loadNotText;
    @ViewInject(R.id.pub_rl_loading) private RelativeLayout loadingLayout;

    /**
     * Combined list backing the adapter, with recommended users at indices below
     * recommendBeans.size() and the sorted attentions after them; it is rebuilt on each successful
     * load.
     */
    List<TBAttentionAndBlack> attentionAndBlackList;
    private List<ReCommendBean> recommendBeans;
    ToFriendAdapter friendAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_to_friend_list;
    }

    @Override
    protected String[] getPermissions() {
        return null;
    }

    @Override
    protected void initData() {
        setNetAndReceiverListener(this, this);
        String stringUrl = "http://app.sample-host.example/new/cy/getRecommendUsers.do";
        requestNet(stringUrl, WHAT_RECOMMEND_USERS, 102, false);
    }

    @Override
    protected void initView() {
        titleText.setText("@");
        backButton.setOnClickListener(this);
        wifiNotText.setOnClickListener(this);
        loadNotText.setOnClickListener(this);
        sideBar.setOnTouchingLetterChangedListener(new SideBarToFriend.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // An empty letter is skipped so charAt(0) cannot fail; getPositionForSection
                // returns -1 when no entry starts with that letter, and the list is then left
                // where it is.
                if (!s.equals("")) {
                    LogUtils.debug("cata", s);
                    //该字母首次出现的位置
                    int position = friendAdapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        friendListView.setSelection(position);
                    }
                    LogUtils.debug("position", position + "");
                }
            }
        });

    }

    @Override
    protected void initListener() {
        friendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list the adapter was built from, so it maps straight
                // to the tapped user.
                TBAttentionAndBlack tbAttentionAndBlack = attentionAndBlackList.get(position);
                String uid = tbAttentionAndBlack.getUid();
                LogUtils.debug("uid", uid);
                Intent i = new Intent();
                i.putExtra(EXTRA_ID, uid);
                i.putExtra(EXTRA_NICKNAME, tbAttentionAndBlack.getNickname());
                // Hands the uid and nickname back to the starting activity and closes the picker.
                setResult(RESULT_OK, i);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        String stringUrl;
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Both retry texts re-send the identical recommended-users request; the reply rebuilds
            // the list from scratch.
            case R.id.pub_tv_load_not:
                stringUrl = "http://app.sample-host.example/new/cy/getRecommendUsers.do";
                requestNet(stringUrl, WHAT_RECOMMEND_USERS, 102, false);
                break;
            case R.id.pub_tv_wifi_not:
                stringUrl = "http://app.sample-host.example/new/cy/getRecommendUsers.do";
                requestNet(stringUrl, WHAT_RECOMMEND_USERS, 102, false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleMessage(int what, Message msg) {

    }

    @Override
    public Map<String, String> onStart(int what) {
        // Only WHAT_RECOMMEND_USERS gets parameters; any other code yields null.
        Map<String, String> params = null;
        switch (what) {
            case WHAT_RECOMMEND_USERS:
                params = MgrNet.getCommunityNet().buildDefaultParams(mContext);
                break;
        }
        return params;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String json, boolean b) {
        LogUtils.debug(TAG, " ====> result:{" + json + "}/what:{" + what + "}");
        // An empty body only shows a toast and returns, leaving the status panel as it was.
        if (Ex.String().isEmpty(json)) {
            ToastUtils.showResource(mContext, R.string.content_tip_request_result_empty);
            return;
        }
        Result net = Ex.T().getString2Cls(json, Result.class);
        // status 0 is the success case; any other status, or a body that did not parse, falls
        // through to the failure views below.
        if (net != null && net.status == 0) {
            refreshLayout.setVisibility(View.GONE);
            switch (what) {
                case WHAT_RECOMMEND_USERS: {
                    attentionAndBlackList = AttentionBlackDao.getAttentions();
                    // Requests the legacy merge sort for the JDK sort used just below; the sort is
                    // still wrapped in try because the nickname comparator may throw, in which
                    // case the side bar is hidden and the list keeps whatever order it has.
                    System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                    try {

                        //这个容易出错，所以异常处理一下
                        sideBar.setVisibility(View.VISIBLE);
                        Collections.sort(attentionAndBlackList, new NicknameComparator());
                    } catch (Exception e) {
                        sideBar.setVisibility(View.GONE);
                    }
                    // Marks every stored attention with the description "nothing" before the
                    // recommended users are added, so only attention entries carry that marker
                    // while recommended entries keep their server description.
                    for (int index = 0; index < attentionAndBlackList.size(); index++) {

                        attentionAndBlackList.get(index).setDescription("nothing");
                    }
                    // net.data was parsed as a generic object, so it is serialized again with Gson
                    // and parsed a second time as a list of ReCommendBean.
                    Object data = net.data;
                    Gson gson = new Gson();
                    String jsonStr = gson.toJson(data);
                    recommendBeans = Ex.T().getString2List(jsonStr, ReCommendBean.class);
                    LogUtils.debugMessage(recommendBeans.size() + "size");
                    for (int i = 0; i < recommendBeans.size(); i++) {

                        TBAttentionAndBlack tb = new TBAttentionAndBlack();
                        tb.setUid(recommendBeans.get(i).uid);
                        tb.setIsmaster(recommendBeans.get(i).isMaster);
                        tb.setNickname(recommendBeans.get(i).nickname);
                        tb.setHeadurl(recommendBeans.get(i).headUrl);
                        tb.setDescription(recommendBeans.get(i).description);
                        // Inserting at index i puts the recommended users at the front in server
                        // order. Example: 2 recommended and 3 attentions give 5 rows, rows 0–1
                        // recommended and rows 2–4 the sorted attentions; the adapter receives 2
                        // as the size of that leading group.
                        attentionAndBlackList.add(i, tb);
                    }
                    if (attentionAndBlackList != null) {
                        // 设置adapter
                        friendAdapter = new ToFriendAdapter(mContext, attentionAndBlackList, recommendBeans.size());
                        friendListView.setAdapter(friendAdapter);
                    } else {
                        friendAdapter.notifyDataSetChanged();

                    }

                }

            }
            return;
        }
        if (net == null) {
            LogUtils.debug(TAG, " ====> 操作失败：net == null");
        } else {
            LogUtils.debug(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
            ToastUtils.showText(mContext, net.message);
        }
        // Failure view: shows the panel with the load-failure retry text and hides the loading and
        // no-network views.
        refreshLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        wifiNotLayout.setVisibility(View.GONE);
        loadNotLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(int what, InputStream inputStream, HashMap<String, String> hashMap, boolean b) {

    }

    @Override
    public void onError(int what, int status, String message) {
        refreshLayout.setVisibility(View.VISIBLE);
        // Status 600 shows the no-network view; any other error status shows the load-failure
        // view, and both offer the same retry.
        if (status == 600) {
            loadingLayout.setVisibility(View.GONE);
            wifiNotLayout.setVisibility(View.VISIBLE);
            loadNotLayout.setVisibility(View.GONE);
        } else {
            loadingLayout.setVisibility(View.GONE);
            wifiNotLayout.setVisibility(View.GONE);
            loadNotLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReceiver(Intent intent) {

    }

    @Override
    protected String getPageName() {
        return "tweet@List";
    }
}
