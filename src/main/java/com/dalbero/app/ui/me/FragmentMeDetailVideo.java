/*
 * Shows a paged list of videos for the user whose id arrives in the fragment arguments, with
 * overlay layouts for the loading, empty, failed and offline states. The arguments are read on
 * resume, and initData or a load-more pull sends a GET request with code WHAT_VIDEO_LIST. onStart
 * supplies the target id and current page as parameters. onSuccess unwraps the Result envelope
 * into a NetVideoOrderList and hands it to showVideos, while onError picks a status layout. The
 * fields hasData, loadingMore, pageNumber, needReset and adapter are shared across these callbacks
 * and decide whether a response replaces the screen or extends the list.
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
import com.dalbero.app.adapter.PublicVideoAdapter;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetVideoOrderList;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentMeDetailVideo extends KLBaseFragment implements View.OnClickListener, ExNetIble, ExReceiverIble {

    public static final String TAG = FragmentMeDetailVideo.class.getSimpleName();

    /**
     * Argument keys are prefixed with TAG so they stay distinct from other fragments' keys.
     */
    public static final String EXTRA_ID = TAG + "intent_id";
    public static final String EXTRA_IS_MASTER = TAG + "intent_is_master";

    /**
     * Request code passed to requestData and switched on in onStart and onSuccess.
     */
    private static final int WHAT_VIDEO_LIST = 1;

    @ViewInject(R.id.pub_tv_init_title)
    private TextView tvInitTitle;
    @ViewInject(R.id.pub_tv_find_not)
    private TextView tvFindNot;
    @ViewInject(R.id.pub_tv_init_not)
    private TextView tvInitNot;

    @ViewInject(R.id.pub_xlv_content)
    private XListView listView;

    @ViewInject(R.id.pub_ll_refresh)
    private LinearLayout refreshLayout;
    @ViewInject(R.id.pub_rl_loading)
    private RelativeLayout loadingLayout;
    @ViewInject(R.id.pub_rl_load_not)
    private RelativeLayout loadFailedLayout;
    @ViewInject(R.id.pub_rl_wifi_not)
    private RelativeLayout wifiNotLayout;
    @ViewInject(R.id.pub_rl_find_not)
    private RelativeLayout emptyLayout;
    @ViewInject(R.id.pub_rl_init_not)
    private RelativeLayout initEmptyLayout;

    @ViewInject(R.id.pub_tv_load_not)
    private TextView loadFailedText;
    @ViewInject(R.id.pub_tv_wifi_not)
    private TextView wifiNotText;

    private PublicVideoAdapter adapter;

    /**
     * Becomes true once a non-empty page is shown; after that, failures only stop the list footer
     * instead of covering the list with a status layout.
     */
    private boolean hasData;
    /**
     * When true, the next non-empty page builds a new adapter instead of merging into the old one;
     * it is cleared right after.
     */
    private boolean needReset;
    /**
     * Set before each request; pageNumber advances only when a non-empty page arrives while this
     * is true.
     */
    boolean loadingMore;
    /**
     * Page sent by onStart, starting at 1; a non-empty first page moves it to 2, so the next
     * load-more asks for page 2.
     */
    private int pageNumber = 1;

    /* 此Fragment的情况等标志 */
    private int counter;
    /**
     * Read with Bundle.getInt, so a missing key gives 0, which bindViews treats as viewing another
     * user.
     */
    private int isMaster;
    private boolean loaded;
    private String lastUrl;
    private String targetId;

    @Override
    protected int recordCreatePoint() {
        return R.layout.public_xlistview_refresh;
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    @Override
    protected void recordResumePoint() {
        // Registers this fragment as the network and receiver callback before any request is made.
        setIbles(this, this);

        Bundle extra = getArguments();
        // With no arguments, targetId stays null and isMaster stays 0.
        if (extra != null) {
            targetId = extra.getString(EXTRA_ID);
            isMaster = extra.getInt(EXTRA_IS_MASTER);
        }
    }

    @Override
    protected void bindViews(View view) {
        tvInitTitle.setText(R.string.content_tip_not_user_video);

        // 他人
        if (isMaster == 0) {
            // For another user, the retry text on the initial-empty layout is hidden, so that
            // layout offers no action.
            tvInitNot.setVisibility(View.GONE);
        }

        initLoadMore();

        tvFindNot.setOnClickListener(this);
        wifiNotText.setOnClickListener(this);
        tvInitNot.setOnClickListener(this);
        loadFailedText.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Set so that a successful first page increments pageNumber.
        loadingMore = true;
        loadVideos();
    }

    @Override
    protected String[] getReceiverActions() {
        return super.getReceiverActions();
    }

    @Override
    protected void handleCustomMessage(int what, Message msg) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detaching, sets the support Fragment's private mChildFragmentManager field to null
        // by reflection; if the field is missing or inaccessible, the error is rethrown unchecked.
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
    public void onClick(View view) {
        // Clicks arriving too quickly after the last one are rejected with a toast.
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(activity, R.string.content_tip_is_fast);
            return;
        }

        ActivityUtils.hideSoftInput(activity);

        switch (view.getId()) {
            case R.id.pub_tv_load_not:
            case R.id.pub_tv_wifi_not:
            case R.id.pub_tv_init_not:
                // Retrying keeps the current pageNumber, so after a failed load-more the same page
                // is requested again.
                initData();
                break;
            case R.id.pub_tv_find_not:
                // The "not found" text closes the hosting activity.
                activity.finish();
                break;
        }
    }

    @Override
    public Map<String, String> onStart(int what) {
        Map<String, String> params = null;
        switch (what) {
            case WHAT_VIDEO_LIST:
                // Any other request code gets null parameters.
                params = MgrNet.getUserNet().buildVisitorPageParamsD(context2, targetId, pageNumber);
                break;
        }
        return params;
    }

    @Override
    public Map<String, Object> onStartNetParam(int i) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean storge) {

        LogUtils.debug(TAG, " ====> result:{" + result + "}/" + "what:{" + what + "}");

        // An empty body only shows a toast and leaves the status layouts and footer as they are.
        if (Ex.String().isEmpty(result)) {
            ToastUtils.show(activity, R.string.content_tip_request_result_empty);
            return;
        }

        Result net = Ex.T().getString2Cls(result, Result.class);

        if (net != null && net.status == 0) {
            // Status 0 counts as success and hides the whole status overlay before the data is
            // handled.
            refreshLayout.setVisibility(View.GONE);

            switch (what) {
                case WHAT_VIDEO_LIST:
                    // Result holds data as a generic object, so it is serialized back to JSON and
                    // parsed into the typed list.
                    String json = new Gson().toJson(net.data);
                    NetVideoOrderList videoOrderList = Ex.T().getString2Cls(json, NetVideoOrderList.class);
                    if (videoOrderList != null) {
                        showVideos(videoOrderList.videos, videoOrderList.picIp);
                    }
                    break;
            }
        } else {

            /* 请求的最后处理 */
            if (net == null) {
                LogUtils.debug(TAG, " ====> 操作失败：net == null");
            } else {
                LogUtils.debug(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                ToastUtils.show(activity, net.message);
            }

            switch (what) {
                case WHAT_VIDEO_LIST:
                    // An unparsable body or a non-zero status shows the no-results layout only if
                    // nothing was shown before; otherwise only the load-more footer ends.
                    if (!hasData) {
                        showStatusLayout(emptyLayout);
                    } else {
                        listView.stopLoadMore();
                    }
                    break;
            }
        }
    }

    @Override
    public void onSuccess(int i, InputStream inputStream, HashMap<String, String> map, boolean b) {

    }

    @Override
    public void onError(int what, int err, String msg) {

        if (!hasData) {
            // Error 600 shows the no-network layout; any other code shows the load-failed layout.
            if (err == 600) {
                showStatusLayout(wifiNotLayout);
            } else {
                showStatusLayout(loadFailedLayout);
            }
        } else {
            listView.stopLoadMore();
        }

        LogUtils.debug(TAG, "=e{" + err + "}/mesaage{" + msg + "}/what{" + what + "}");
        ToastUtils.show(activity, R.string.content_tip_net_error);
    }

    @Override
    public void onReceiver(Intent intent) {

    }

    // ==========================================================================
    // ================================= Self
    // ===================================
    // ==========================================================================

    private void loadVideos() {

        // The first load and load-more use the same URL; only the page number from onStart
        // differs.
        String url = "http://api.videoapp.example/video/getMyVideo.do";

        requestData(url, WHAT_VIDEO_LIST, false, CODE_GET, false);
    }

    private void initLoadMore() {
        // A pull to load more marks loadingMore so that a non-empty reply advances the page.
        listView.setPullLoadEnable(new IXListViewLoadMore() {
            @Override
            public void onLoadMore() {
                loadingMore = true;
                String url = "http://api.videoapp.example/video/getMyVideo.do";
                requestData(url, WHAT_VIDEO_LIST, false, CODE_GET, false);
            }
        });
    }

    private void showVideos(List orderList, String picIp) {

        // A null list only ends the footer and shows the initial-empty layout if nothing has been
        // shown yet.
        if (orderList == null) {
            listView.stopLoadMore();

            if (!hasData) {
                showStatusLayout(initEmptyLayout);
            }

        } else if (orderList.size() == 0) {
            // An empty list marks the footer as having no more items, without changing pageNumber.
            listView.noMoreForShow();

            if (!hasData) {
                showStatusLayout(initEmptyLayout);
            }

        } else {
            hasData = true;
            // The first non-empty page, or a forced reset, creates the adapter; later pages are
            // merged into it with upsertAll.
            if (adapter == null || needReset) {
                adapter = new PublicVideoAdapter(activity, orderList, picIp);
                listView.setAdapter(adapter);
                needReset = false;
            } else {
                // Footer STATE_NOMORE switches the footer to its no-more display. Any other state only
                // ends the loading indicator.
                if (listView.getFootView().getState() == XListViewFooter.STATE_NOMORE) {
                    listView.noMoreForShow();
                } else {
                    listView.stopLoadMore();
                }
                adapter.upsertAll(orderList);
                adapter.notifyDataSetChanged();
            }

            // Example: page 1 returns items with loadingMore true, so pageNumber becomes 2 and
            // loadingMore false.
            if (loadingMore) {
                pageNumber++;
                loadingMore = false;
            }
        }
    }

    public void scrollToTop() {
        LogUtils.debug(TAG, " fullScroll = 0");
        // Does nothing before the views are injected or while the list is empty.
        if (listView != null && listView.getCount() > 0) {
            listView.setSelection(0);
        }
    }

    /**
     * Shows the overlay container with exactly one of its five status layouts visible.
     */
    private void showStatusLayout(RelativeLayout layout) {
        refreshLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        initEmptyLayout.setVisibility(View.GONE);
        wifiNotLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadFailedLayout.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
    }

}
