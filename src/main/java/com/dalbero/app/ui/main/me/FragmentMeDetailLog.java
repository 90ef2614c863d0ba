/*
 * Shows one user's lecture list in an XListView, page by page, with status layouts for failure, no
 * network, not found and no lectures. loadData and the list's load-more callback both send
 * REQUEST_LIST. onStart supplies the request parameters from userId and page, and the reply
 * arrives in onSuccess or onError. onSuccess checks the status, unwraps the list and hands it to
 * showLectures, which creates or extends the adapter and advances page. hasData decides whether a
 * failure replaces the list with a status layout or only stops the load-more footer.
 */
package com.dalbero.app.ui.main.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.f.ae;
import com.ab.f.f;
import com.ab.f.u_2;
import com.dalbero.app.R;
import com.dalbero.app.adapter.PublicLogAdapter;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetLogList;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.util.ClickFilter;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.widget.xlistview.IXListViewLoadMore;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * <b>名称：FragmentMeDetailLog.java</b>
 * <p/>
 * <p>
 * <b>描述：用户的讲座列表</b>
 */
public class FragmentMeDetailLog extends KLBaseFragment implements
        View.OnClickListener, ExNetIble, ExReceiverIble {
    public static final String TAG = FragmentMeDetailLog.class.getSimpleName();

    /**
     * Request code passed to startRequest and matched in onStart, onSuccess and onError.
     */
    private static final int REQUEST_LIST = 1;

    @ViewInject(R.id.pub_xlv_content)
    private XListView listView;

    @ViewInject(R.id.pub_ll_refresh)
    private LinearLayout refreshLayout;

    @ViewInject(R.id.pub_rl_loading)
    private RelativeLayout layoutLoading;

    /**
     * 请求失败布局
     */
    @ViewInject(R.id.pub_rl_load_not)
    private RelativeLayout layoutLoadFailed;

    @ViewInject(R.id.pub_rl_wifi_not)
    private RelativeLayout layoutNoWifi;

    @ViewInject(R.id.pub_rl_find_not)
    private RelativeLayout layoutNotFound;

    @ViewInject(R.id.pub_rl_init_not)
    private RelativeLayout layoutNotInit;

    @ViewInject(R.id.pub_tv_load_not)
    private TextView tvLoadFailed;

    @ViewInject(R.id.pub_tv_wifi_not)
    private TextView tvNoWifi;

    @ViewInject(R.id.pub_tv_find_not)
    private TextView tvNotFound;

    @ViewInject(R.id.pub_tv_init_not)
    private TextView tvNotInit;

    @ViewInject(R.id.pub_tv_init_title)
    private TextView tvInitTitle;

    /**
     * 用户id
     */
    private String userId;
    /**
     * 是否是本人：0--不是
     */
    private int isMaster;

    /**
     * Argument keys prefixed with TAG. The caller puts the user id as a String and the master flag
     * as an int into the fragment's arguments.
     */
    public static final String EXTRA_ID = TAG + "intent_id";
    public static final String EXTRA_IS_MASTER = TAG + "intent_is_master";

    private PublicLogAdapter adapter;

    /**
     * Page sent with the next request. It advances only after a non-empty page arrives while
     * loadingMore is set.
     */
    private int page = 1;
    private int index;
    private boolean isRefreshing;
    private boolean hasData;
    private String mTitle;


    /**
     * adapter是否过期
     */
    private boolean adapterStale;

    /**
     * 标示加载更多
     */
    boolean loadingMore;

    @Override
    protected int getLayoutId() {
        return R.layout.public_xlistview_refresh;
    }

    @Override
    protected void initData() {
        // Registers this fragment for both the network and receiver callbacks before the arguments
        // are read.
        registerCallbacks(this, this);

        // Without arguments userId stays null and isMaster stays 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            userId = bundle.getString(EXTRA_ID);
            isMaster = bundle.getInt(EXTRA_IS_MASTER);
        }
    }

    @Override
    protected void initView(View view) {
        tvInitTitle.setText(R.string.content_tip_not_user_log);
        // For another user's list, the retry label in the no-lectures layout is hidden.
        if(isMaster == 0) {
            tvNotInit.setVisibility(View.GONE);
        }
        setupLoadMore();
        tvNotFound.setOnClickListener(this);
        tvNoWifi.setOnClickListener(this);
        tvNotInit.setOnClickListener(this);
        tvLoadFailed.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // Retries from the status layouts also come through here. page is not reset, so a retry
        // asks for the page that has not loaded yet.
        loadingMore = true;
        requestLectures();
    }

    @Override
    protected String[] getRequiredPermissions() {
        return super.getRequiredPermissions();
    }

    @Override
    protected void handleMessage(int what, Message msg) {

    }

    @Override
    public void onDetach() {
        // Clears the child manager field by reflection after super.onDetach; a missing or
        // inaccessible field becomes a RuntimeException.
        super.onDetach();

        try {
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onClick(View v) {
        // 过滤操作【如果时间未过，则return】
        if (ClickFilter.getInstance().isFastClick()) {
            ae.a(mActivity, R.string.content_tip_is_fast);
            return;
        }

        f.f(mActivity);

        // All three retry labels rerun the load flow; the not-found label closes the host activity
        // instead.
        switch (v.getId()) {
            case R.id.pub_tv_load_not:
            case R.id.pub_tv_wifi_not:
            case R.id.pub_tv_init_not://刷新
                loadData();

                break;
            case R.id.pub_tv_find_not://返回
                mActivity.finish();
                break;

            default:
                break;
        }
    }

    @Override
    public Map<String, String> onStart(int what) {
        Map<String, String> parameters = null;

        // Other request codes get null parameters.
        switch (what) {

            case REQUEST_LIST:

                parameters = MgrNet.getInstance().getMyLecturesParams( mContext, userId, page);
                break;

            default:
                break;
        }

        return parameters;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean cache) {
        u_2.c(TAG, " ====> result:{" + result + "}/what:{" + what
                + "}");

        // An empty reply stops here without touching the status layouts or the load-more footer.
        if (Ex.String().isEmpty(result)) {
            ae.a(mActivity,
                    R.string.content_tip_request_result_empty);
            return;
        }

        // 解析数据
        Result net = Ex.T().fromJson(result,
                Result.class);
        // A null parse or non-zero status shows the not-found layout only when nothing has loaded
        // yet, like onError.
        if (net == null || net.status != 0) {
            if (net == null) {
                u_2.c(TAG, " ====> 操作失败：net == null");
            } else {
                u_2.c(TAG, " ====> 操作失败：status:{" + net.status
                        + "}/message:{" + net.message + "}");

                ae.a(mActivity, net.message);
            }
            // Example: a failure on page 3 after two pages have loaded only stops the footer, so
            // the list stays visible.
            switch (what) {
                case REQUEST_LIST:
                    if (!hasData) {
                        showStatusLayout(layoutNotFound);
                    } else {
                        listView.stopLoadMore();
                    }
                    break;
                default:
                    break;
            }
            return;
        }

        // A success status hides the whole status overlay before the list is parsed. An empty list
        // then brings layoutNotInit back.
        refreshLayout.setVisibility(View.GONE);

        switch (what) {
            case REQUEST_LIST: {

                // data is serialized back to JSON with Gson and parsed again as NetLogList,
                // turning the generic data object into the typed list and picture prefix. A null
                // result is ignored.
                NetLogList netLog = Ex.T().fromJson(
                        new Gson().toJson(net.data),
                        NetLogList.class);
                if (netLog != null) {
                    showLectures(netLog.lectureList, netLog.picIp);
                }
			}
                break;
            default:
                break;
        }
    }


    @Override
    public void onSuccess(int what, InputStream stream,
                          HashMap<String, String> heads, boolean cache)
    {
    }

    @Override
    public void onError(int what, int status, String msg) {
        if (!hasData) {
            // While no page has been shown, status 600 selects the no-network layout and any other
            // status selects the load-failed layout.
            if (status == 600) {
                showStatusLayout(layoutNoWifi);
            } else {
                showStatusLayout(layoutLoadFailed);
            }
        } else {
            listView.stopLoadMore();
        }
        u_2.c(TAG, "=e{" + status + "}/mesaage{" + msg
                + "}/what{" + what + "}");
        ae.a(mActivity, R.string.content_tip_net_error);
    }

    @Override
    public void onReceiver(Intent intent) {

    }

    /**
     * 请求讲座列表
     */
    private void requestLectures() {
        // 请求数据
        startRequest("http://app.lecture-host.example/bl/getMyLectures.do", REQUEST_LIST, false, 103,
                false);
    }

    /**
     * 初始化加载更多
     */
    private void setupLoadMore() {
        // Each pull sets loadingMore, so the page counter advances when the reply holds items. It
        // sends the same request as requestLectures.
        listView.setPullLoadEnable(new IXListViewLoadMore() {
            @Override
            public void onLoadMore() {
                loadingMore = true;
                startRequest("http://app.lecture-host.example/bl/getMyLectures.do", REQUEST_LIST, false, 103,
                        false);
            }
        });
    }

    /**
     * 处理数据
     *
     * @param list 讲座列表
     * @param picIp 图片地址前缀
     */
    private void showLectures(List list,
                              String picIp) {
        // A null list only stops the footer, and an empty one calls noMoreForShow. Either case
        // shows the no-lectures layout only if nothing has loaded before.
        if (list == null) {
            listView.stopLoadMore();
            if (!hasData) {
                showStatusLayout(layoutNotInit);
            }
        } else if (list.size() == 0) {
            listView.noMoreForShow();
            if (!hasData) {
                showStatusLayout(layoutNotInit);
            }
        } else {
            hasData = true;
            // 请求数据成功
            if (adapter == null || adapterStale) {
                // The first non-empty page builds the adapter with picIp. Later pages are appended
                // through addData, which is not given the picIp of later replies.
                adapter = new PublicLogAdapter(mActivity,
                        list, picIp);
                listView.setAdapter(adapter);
                adapterStale = false;
            } else {
                // When the footer state is 3, the footer gets noMoreForShow instead of
                // stopLoadMore before the new items are added.
                if (listView.getFootView().getState() == 3) {
                    listView.noMoreForShow();
                } else {
                    listView.stopLoadMore();
                }
                adapter.addData(list);
                adapter.notifyDataSetChanged();
            }

            // Example: page 1 loads with loadingMore set by loadData, page becomes 2, and the next
            // pull asks for page 2.
            if (loadingMore) {
                page += 1;
                loadingMore = false;
            }
        }
    }

    /**
     * 滚动到列表顶部
     */
    public void scrollToTop() {
        u_2.c(TAG, " fullScroll = 0");
        // Skipped before the view is injected or while the list is empty.
        if (listView != null && listView.getCount() > 0) {
            listView.setSelection(0);
        }
    }

    /**
     * 显示指定的状态布局，隐藏其余状态布局
     */
    private void showStatusLayout(RelativeLayout layout) {

        // Makes the overlay visible and hides all five status layouts, leaving only the passed one
        // visible.
        refreshLayout.setVisibility(View.VISIBLE);
        layoutNotFound.setVisibility(View.GONE);
        layoutNotInit.setVisibility(View.GONE);
        layoutNoWifi.setVisibility(View.GONE);
        layoutLoading.setVisibility(View.GONE);
        layoutLoadFailed.setVisibility(View.GONE);

        layout.setVisibility(View.VISIBLE);
    }
}
