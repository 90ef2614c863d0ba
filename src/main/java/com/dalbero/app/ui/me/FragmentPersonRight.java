/*
 * Shows one user's on-demand video list in a paged XListView, backed by the public videos field
 * and a VVideoOrderAdapter. The user id and master flag come from the fragment arguments on
 * resume. initData and the load-more listener both send the same list request, and onStart sends
 * the lastTime cursor that the previous success stored, so each request continues where the last
 * one stopped. onSuccess unwraps the Result envelope into NetVideo items and passes them to
 * showVideoList, which builds or extends the adapter. Errors show a full-page state layout through
 * showEmptyLayout only while nothing has been shown yet; after that they just end the footer's
 * loading state.
 */
package com.dalbero.app.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.adapter.VVideoOrderAdapter;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetVideo;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.util.TimeFormatter;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.widget.xlistview.IXListViewLoadMore;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.widget.xlistview.XListViewFooter;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ---------------------------------------------------------------------------
 * Description :   个人主页视频模块 － 点播视频列表
 * ---------------------------------------------------------------------------
 */
public class FragmentPersonRight extends KLBaseFragment implements View.OnClickListener, ExNetIble,ExReceiverIble {

    /**
     * TAG is the prefix of both argument keys, so callers must build the bundle with EXTRA_ID and
     * EXTRA_IS_MASTER rather than literal strings.
     */
    public static final String TAG = FragmentMeDetailVideo.class.getSimpleName();

    public static final String EXTRA_ID         = TAG + "intent_id";
    public static final String EXTRA_IS_MASTER  = TAG + "intent_is_master";

    /**
     * Request code that requestData echoes back, so onStart and onSuccess can pick the params and
     * the handling for the video list.
     */
    private static final int REQUEST_VIDEO_LIST  = 1;

    /**
     * Read from the arguments in recordResumePoint; stays null if the fragment has no arguments.
     */
    private String userId;
    private int isMaster;

    //--------------------------------------------------------------------------------------------------
    // 控件
    //--------------------------------------------------------------------------------------------------
    @ViewInject(R.id.pub_xlv_content)
    private XListView listView;

    @ViewInject(R.id.pub_ll_refresh)
    private LinearLayout refreshLayout;

    @ViewInject(R.id.pub_rl_loading)
    private RelativeLayout loadingLayout;

    @ViewInject(R.id.pub_rl_load_not)
    private RelativeLayout loadFailLayout;

    @ViewInject(R.id.pub_rl_wifi_not)
    private RelativeLayout wifiNotLayout;

    @ViewInject(R.id.pub_rl_find_not)
    private RelativeLayout findNotLayout;

    @ViewInject(R.id.pub_rl_init_not)
    private RelativeLayout initNotLayout;

    @ViewInject(R.id.pub_tv_init_title)
    private TextView                                tvEmptyTitle;

    @ViewInject(R.id.pub_tv_init_title)
    private TextView                                tvEmptyTip;

    @ViewInject(R.id.pub_tv_load_not)
    private TextView                                tvLoadNot;

    @ViewInject(R.id.pub_tv_wifi_not)
    private TextView                                tvWifiNot;

    @ViewInject(R.id.pub_tv_find_not)
    private TextView                                tvFindNot;

    @ViewInject(R.id.pub_tv_init_not)
    private TextView                                tvInitNot;

    private VVideoOrderAdapter adapter;

    //--------------------------------------------------------------------------------------------------
    // 列表相关参数
    //--------------------------------------------------------------------------------------------------

    /**
     * 点播视频列表源数据引用
     */
    public List<NetVideo> videos = new ArrayList<>();
    /**
     * Paging cursor: 0 before the first load, then replaced by net.lastTime after each response
     * that parses into a list. initData does not reset it, so a retry continues from the last
     * cursor.
     */
    private long lastTime = 0;
    private int loadCount;
    /**
     * Starts at 1 and goes up once for each non-empty list that arrives while needRefresh is set,
     * so it is 2 after the first page.
     */
    private int page = 1;
    /**
     * Set before each request by initData and by load-more; showVideoList clears it after bumping
     * page, so page goes up at most once per request.
     */
    boolean needRefresh;
    /**
     * Becomes true on the first non-empty list and is never cleared here; afterwards failures only
     * stop the footer instead of replacing the page with a state layout.
     */
    private boolean hasData;
    /**
     * When true, the next non-empty list builds a new adapter instead of merging; showVideoList
     * clears it once it has done so.
     */
    private boolean adapterNeedsReset;
    private boolean isLoading;

    @Override protected int recordCreatePoint() {
        return R.layout.fragment_person_left;
    }

    @Override protected void recordResumePoint() {
        // Registers this fragment as the network and receiver callback before reading arguments;
        // without a bundle, userId stays null and isMaster stays 0.
        setIbles(this, this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            userId = bundle.getString(EXTRA_ID);
            isMaster = bundle.getInt(EXTRA_IS_MASTER);
        }
    }

    @Override protected void bindViews(View view) {
        tvEmptyTip.setText(R.string.content_tip_not_user_video);
        // Hides the retry text of the init-not layout, so the empty-list page shows no retry text
        // even though a click listener is attached below.
        tvInitNot.setVisibility(View.GONE);
        initPullLoad();
        tvFindNot.setOnClickListener(this);
        tvWifiNot.setOnClickListener(this);
        tvInitNot.setOnClickListener(this);
        tvLoadNot.setOnClickListener(this);
    }

    @Override protected void initData() {
        // Marks the request so page advances on success; the retry texts in onClick call this
        // again.
        needRefresh = true;
        requestVideoList();
    }

    @Override
    protected String  getPageName() {
        return "personHomePage";
    }

    @Override
    protected String[]  getReceiverActions() {
        return super.getReceiverActions();
    }

    @Override
    protected void  handleCustomMessage(int what, Message msg) {

    }

    //--------------------------------------------------------------------------------------------------
    // 业务方法
    //--------------------------------------------------------------------------------------------------

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Sets the support Fragment's private mChildFragmentManager field to null through
            // reflection, so the next attach starts without the old child manager; a missing field
            // or denied access is rethrown unchecked and crashes.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 视图点击回调
     */
    @Override
    public void onClick(View v) {
        // Clicks inside the fast-click window are dropped with a toast.
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(activity, R.string.content_tip_is_fast);
            return;
        }
        ActivityUtils.hideKeyboard(activity);
        switch (v.getId()) {
            // All three retry texts reload the list; because lastTime is kept, a retry before any
            // success still asks from 0.
            case R.id.pub_tv_load_not:
            case R.id.pub_tv_wifi_not:
            case R.id.pub_tv_init_not:
                initData();
                break;
            case R.id.pub_tv_find_not:
                activity.finish();
                break;
        }
    }

    //--------------------------------------------------------------------------------------------------
    // 网络相关
    //--------------------------------------------------------------------------------------------------
    @Override public Map<String, Object> onStartNetParam(int i) {
        // No object params are used; request params come from onStart.
        return null;
    }

    /**
     * Only REQUEST_VIDEO_LIST gets params, built from lastTime and userId; any other code returns
     * null.
     */
    @Override public Map<String, String> onStart(int what) {
        Map<String, String> params = null;
        switch (what) {
            case REQUEST_VIDEO_LIST:
                params = MgrNet.getPersonNet().buildLastTimeUidParams(context, lastTime, userId);
                break;
            default:
                break;
        }
        return params;
    }

    @Override public void onSuccess(int what, String result, boolean isCache) {
        LogUtils.debug(TAG, " ====> result:{" + result + "}/what:{" + what + "}");
        // An empty body only shows a toast; no layout or footer state changes.
        if (Ex.String().isEmpty(result)) {
            ToastUtils.show(activity, R.string.content_tip_request_result_empty);
            return;
        }

        // Status 0 counts as success; a parse failure or any other status goes to the else branch.
        Result    net = Ex.T().getString2Cls(result, Result.class);
        if (net != null && net.status == 0) {
            // Success hides the whole state-layout container.
            refreshLayout.setVisibility(View.GONE);
            switch (what) {
                
                case REQUEST_VIDEO_LIST:
                    Gson gson = new Gson();
                    // net.data is written back to JSON with Gson and parsed as a NetVideo list;
                    // the result replaces videos, so the field holds only the latest page.
                    String videoJson = gson.toJson(net.data);
                    videos = Ex.T().getString2List(videoJson, NetVideo.class);
                    if (null != videos) {
                        // The cursor moves only when the list parsed, so the next load-more asks
                        // for the page after this one.
                        lastTime = net.lastTime;
                        // The second argument is the image base address handed to the adapter.
                        showVideoList(videos, "http://res.mediahub.example/");
                    }
                    break;
            }
        } else {
            if (net == null) {
                LogUtils.debug(TAG, " ====> 操作失败：net == null");
            } else {
                LogUtils.debug(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message +
                        "}");
                ToastUtils.showText(activity, net.message);
            }
            switch (what) {
                case REQUEST_VIDEO_LIST:
                    // A failed status before anything is shown brings up the find-not layout;
                    // after content exists it only stops the footer.
                    if (!hasData) {
                        showEmptyLayout(findNotLayout);
                    } else {
                        listView.stopLoadMore();
                    }
                    break;

            }
        }
    }

    @Override public void onSuccess(int i, InputStream inputStream, HashMap<String, String> hashMap,
                                    boolean b) {
    }

    @Override public void onError(int what, int errorCode, String errorMsg) {
        if (!hasData) {
            // Only while nothing is shown: error code 600 picks the wifi-not layout, every other
            // code the load-fail layout.
            if (errorCode == 600) {
                showEmptyLayout(wifiNotLayout);
            } else {
                showEmptyLayout(loadFailLayout);
            }
        } else {
            listView.stopLoadMore();
        }
        LogUtils.debug(TAG, "=e{" + errorCode + "}/mesaage{" + errorMsg + "}/what{" + what + "}");
        ToastUtils.show(activity, R.string.content_tip_net_error);
    }

    private void requestVideoList() {
        // GET request tagged REQUEST_VIDEO_LIST; its params are supplied later by onStart.
        requestData("http://api.mediahub.example/new/user/getMyTopicVideoByUid.do", REQUEST_VIDEO_LIST, false, CODE_GET, false);
    }

    //--------------------------------------------------------------------------------------------------
    // 自定义方法
    //--------------------------------------------------------------------------------------------------
    @Override public void onReceiver(Intent intent) {

    }

    /**
     * 列表自动加载处理
     */
    private void initPullLoad() {
        // Load-more sets needRefresh and sends the same request as requestVideoList; the next page
        // comes from the lastTime cursor.
        listView.setPullLoadEnable(new IXListViewLoadMore() {
            @Override public void onLoadMore() {
                needRefresh = true;
                requestData("http://api.mediahub.example/new/user/getMyTopicVideoByUid.do", REQUEST_VIDEO_LIST, false, CODE_GET, false);
            }
        });
    }

    /**
     * A null list stops the footer and an empty list marks the footer as no-more; in both cases
     * the init-not layout shows if nothing was loaded yet. A non-empty list sets hasData and goes
     * on to be displayed.
     */
    private void showVideoList(List videos, String imageUrl) {
        if (null == videos) {
            listView.stopLoadMore();
            if (!hasData) {
                showEmptyLayout(initNotLayout);
            }
            return;
        } else if (videos.size() == 0) {
            listView.noMoreForShow();
            if (!hasData) {
                showEmptyLayout(initNotLayout);
            }
            return;
        } else {
            hasData = true;
        }
        // The first non-empty list, or one after a reset request, builds the adapter with mode 1
        // and alternate durations. Later pages merge in, e.g. 10 items then 5 items leaves 15
        // rows.
        if (adapter == null || adapterNeedsReset) {
            adapter = new VVideoOrderAdapter(activity, videos, imageUrl, 1);
            adapter.setUseAltDuration(true);
            listView.setAdapter(adapter);
            adapterNeedsReset = false;
        } else {
            // If the footer already reached no-more it keeps that state; otherwise the loading
            // spinner ends so another load can start.
            if (listView.getFootView().getState() == XListViewFooter.STATE_NOMORE) {
                listView.noMoreForShow();
            } else {
                listView.stopLoadMore();
            }
            adapter.mergeVideos(videos);
            adapter.notifyDataSetChanged();
        }
        if (needRefresh){
            page++;
            needRefresh = false;
        }
    }

    //--------------------------------------------------------------------------------------------------
    // 对外方法
    //--------------------------------------------------------------------------------------------------
    public void scrollToTop() {
        LogUtils.debug(TAG, " fullScroll = 0");
        // Only scrolls when the views are bound and the list has rows.
        if (null != listView && listView.getCount() > 0) {
            listView.setSelection(0);
        }
    }

    /**
     * 显示空白页布局
     */
    private void showEmptyLayout(RelativeLayout layout) {
        // Hides all five state layouts, then shows only the requested one, so one state is visible
        // at a time; the title text is set again each time.
        refreshLayout.setVisibility(View.VISIBLE);
        findNotLayout.setVisibility(View.GONE);
        initNotLayout.setVisibility(View.GONE);
        wifiNotLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.GONE);
        tvEmptyTitle.setText(R.string.person_empty_right);
        layout.setVisibility(View.VISIBLE);
    }
}
