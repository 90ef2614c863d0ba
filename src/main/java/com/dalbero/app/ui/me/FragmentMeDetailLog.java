/*
 * Shows a paged list of log entries for the id passed in the fragment arguments, inside a layout
 * that can swap the list for loading, empty, not-found, no-network or failed status panels.
 * initData and the load-more listener both call requestData with REQUEST_LECTURES, onStart
 * supplies the id and current pageIndex as parameters, and the reply comes back through onSuccess
 * or onError. A successful reply is parsed twice, first as Result and then its data as NetLogList,
 * before showLectures fills or extends the adapter. pageIndex, hasLoadedData and isLoadingMore are
 * shared by these steps: they decide which page is requested next and whether a failure replaces
 * the list with a status panel or only ends the load-more spinner.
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
import com.dalbero.app.adapter.PublicLogAdapter;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetLogList;
import com.dalbero.app.net.entry.Result;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.widget.xlistview.IXListViewLoadMore;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentMeDetailLog extends KLBaseFragment implements View.OnClickListener, ExNetIble, ExReceiverIble {

    public static final String TAG7 = FragmentMeDetailLog.class.getSimpleName();

    /**
     * Request code carried through requestData, onStart and onSuccess; each switch acts only on
     * this value.
     */
    private static final int REQUEST_LECTURES = 1;

    /**
     * Argument keys are prefixed with the class simple name, and recordResumePoint reads them
     * back.
     */
    public static final String EXTRA_ID = TAG7 + "intent_id";

    public static final String EXTRA_IS_MASTER = TAG7 + "intent_is_master";

    @ViewInject(R.id.pub_ll_refresh)
    private LinearLayout llRefresh;// 刷新

    @ViewInject(R.id.pub_rl_loading)
    private RelativeLayout rlLoading;// 加载中

    @ViewInject(R.id.pub_rl_load_not)
    private RelativeLayout rlLoadNot;// 加载失败

    @ViewInject(R.id.pub_rl_wifi_not)
    private RelativeLayout rlWifiNot;// 无网络

    @ViewInject(R.id.pub_rl_find_not)
    private RelativeLayout rlFindNot;// 找不到

    @ViewInject(R.id.pub_rl_init_not)
    private RelativeLayout rlInitNot;// 初始没有数据

    @ViewInject(R.id.pub_tv_load_not)
    private TextView tvLoadNot;// 加载失败

    @ViewInject(R.id.pub_tv_wifi_not)
    private TextView tvWifiNot;// 无网络

    @ViewInject(R.id.pub_tv_find_not)
    private TextView tvFindNot;// 找不到

    @ViewInject(R.id.pub_tv_init_not)
    private TextView tvInitNot;// 初始没有数据

    @ViewInject(R.id.pub_tv_init_title)
    private TextView tvInitTitle;// 初始状态标题

    @ViewInject(R.id.pub_xlv_content)
    private XListView xlvContent;

    private PublicLogAdapter adapter;

    /**
     * Starts at 1 and is sent as the page parameter in onStart; it only advances in showLectures
     * after a non-empty page arrives while isLoadingMore is set.
     */
    private int pageIndex = 1;

    /**
     * Becomes true with the first non-empty page; from then on, failures keep the list visible
     * instead of showing a status panel.
     */
    private boolean hasLoadedData;

    private String id;

    /**
     * When this is 0, bindViews hides the retry text of the empty-state panel.
     */
    private int isMaster;

    @Override
    protected int recordCreatePoint() {
        return R.layout.public_xlistview_refresh;
    }

    @Override
    protected void recordResumePoint() {
        setIbles(this, this);
        // Without arguments, id stays null and isMaster stays 0, so the request is built with a
        // null id.
        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getString(EXTRA_ID);
            isMaster = bundle.getInt(EXTRA_IS_MASTER);
        }
    }

    @Override
    protected void bindViews(View view) {
        tvInitTitle.setText(R.string.content_tip_not_user_log);
        // Hiding tvInitNot when isMaster is 0 removes the only tap target that retries from the
        // empty state.
        if (isMaster == 0) {
            tvInitNot.setVisibility(View.GONE);
        }
        setupLoadMore();

        tvFindNot.setOnClickListener(this);
        tvWifiNot.setOnClickListener(this);
        tvInitNot.setOnClickListener(this);
        tvLoadNot.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Setting the flag makes the first successful page advance pageIndex from 1 to 2. A retry
        // from a status panel also comes through here, and because pageIndex is not reset it asks
        // for the same page again.
        isLoadingMore = true;
        requestData();
    }

    @Override
    protected String getPageName() {
        return TAG7;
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
        // Clear the support library's cached child fragment manager so it is not reused after detaching
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        }
        catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
        catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that come too soon after the previous one only show a toast and trigger nothing.
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(activity, R.string.content_tip_is_fast);
            return;
        }

        ActivityUtils.hideSoftInput(activity);

        switch (v.getId()) {
            case R.id.pub_tv_find_not:// 找不到
                activity.finish();
                break;
            case R.id.pub_tv_wifi_not:// 无网络
            case R.id.pub_tv_load_not:// 加载失败
            case R.id.pub_tv_init_not:// 初始没有数据
                initData();
                break;
            default:
                break;
        }
    }

    @Override
    public Map<String, String> onStart(int what) {
        switch (what) {
            case REQUEST_LECTURES:
                // The page sent is pageIndex as it stands when the request starts, not when the
                // reply arrives.
                return MgrNet.getUserNet().buildVisitorPageParamsB(
                        context,
                        id,
                        pageIndex);
            default:
                break;
        }
        return null;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean isOkhttpUtils) {
        LogUtils.log(TAG7, " ====> result:{" + result + "}/what:{" + what + "}");
        // An empty body only shows a toast, so the panels and the load-more footer stay as they
        // were.
        if (Ex.String().isEmpty(result)) {
            ToastUtils.show(activity, R.string.content_tip_request_result_empty);
            return;
        }
        // A status of 0 marks success; any other status, or a body that does not parse, takes the
        // failure branch below.
        Result net = Ex.T().getString2Cls(result, Result.class);

        // Any parse failure or non-zero status shows the not-found layout, whose tap closes the
        // activity, unless data is already shown; then only the load-more spinner ends.
        if (net == null || net.status != 0) {
            if (net == null) {
                LogUtils.log(TAG7, " ====> 操作失败：net == null");
            }
            else {
                LogUtils.log(TAG7, " ====> 操作失败：status:{" + net.status + "}/message:{"
                        + net.message + "}");
                ToastUtils.show(activity, net.message);
            }
            switch (what) {
                case REQUEST_LECTURES:
                    if (hasLoadedData) {
                        xlvContent.stopLoadMore();
                    }
                    else {
                        showStatusLayout(rlFindNot);
                    }
                    break;
                default:
                    break;
            }
            return;
        }

        // Hides the container of status panels so the list shows through.
        llRefresh.setVisibility(View.GONE);

        switch (what) {
            case REQUEST_LECTURES:
                // net.data is turned back into JSON with Gson and parsed again as NetLogList; if
                // that parse yields null, nothing on screen changes.
                NetLogList log = Ex.T().getString2Cls(new Gson().toJson(net.data),
                        NetLogList.class);
                if (log != null) {
                    showLectures(log.lectureList,log.picIp);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int what, InputStream result, HashMap<String, String> headers,
                          boolean isOkhttpUtils) {

    }

    @Override
    public void onError(int what, int e, String msg) {
        // Once data is shown the list stays, the load-more spinner ends and a toast appears; code
        // 600 picks the no-network layout, anything else the load-failed one.
        if (!hasLoadedData) {
            if (e == 600) {// 无网络
                showStatusLayout(rlWifiNot);
            }
            else {
                showStatusLayout(rlLoadNot);
            }
        }
        else {
            xlvContent.stopLoadMore();
        }

        // The log entry and the network-error toast come in both branches, whether or not data is
        // already shown.
        LogUtils.log(TAG7, "=e{" + e + "}/mesaage{" + msg + "}/what{" + what + "}");
        ToastUtils.show(activity, R.string.content_tip_net_error);
    }

    @Override
    public void onReceiver(Intent intent) {

    }

    private void requestData() {
        requestData("http://app.lectures.example/bl/getMyLectures.do", REQUEST_LECTURES,
                false, 103, false);
    }

    private void setupLoadMore() {
        xlvContent.setPullLoadEnable(new LoadMoreListener(this));
    }

    boolean isLoadingMore;

    private boolean isAdapterStale;

    private String unusedText;

    private boolean unusedFlag;

    private int unusedCount;

    /**
     * A null list stops the spinner, while an empty list marks the footer as having no more items.
     * In both cases the empty-state panel appears only if nothing has been shown yet.
     */
    private void showLectures(List list,String picIp) {
        if (list == null) {
            xlvContent.stopLoadMore();
            if (!hasLoadedData) {
                showStatusLayout(rlInitNot);
            }
        }
        else if (list.size() == 0) {
            xlvContent.noMoreForShow();
            if (!hasLoadedData) {
                showStatusLayout(rlInitNot);
            }
        }
        else {
            hasLoadedData = true;

            // The first non-empty page creates the adapter from the list; later pages go to the
            // else branch and are merged into the existing adapter.
            if (adapter == null || isAdapterStale) {
                adapter = new PublicLogAdapter(activity, list,picIp);
                xlvContent.setAdapter(adapter);
                isAdapterStale = false;
            }
            else {
                // If the footer reports state 3 it switches to no-more; any other state just stops
                // the spinner.
                if (xlvContent.getFootView().getState() == 3) {
                    xlvContent.noMoreForShow();
                }
                else {
                    xlvContent.stopLoadMore();
                }
                adapter.upsertAll(list);
                adapter.notifyDataSetChanged();
            }

            // Example: page 1 arrives with the flag set, so pageIndex becomes 2 and the flag
            // clears. The next onLoadMore sets the flag again and requests page 2.
            if (isLoadingMore) {
                pageIndex++;
                isLoadingMore = false;
            }
        }
    }

    /**
     * Scrolls the list back to its first row, but only when the view exists and has rows.
     */
    public void registerReceivers() {
        LogUtils.log(TAG7, " fullScroll = 0");
        if (xlvContent != null && xlvContent.getCount() > 0) {
            xlvContent.setSelection(0);
        }
    }

    /**
     * Every panel is hidden first, including the loading one, so exactly one of them is visible
     * afterwards.
     */
    private void showStatusLayout(RelativeLayout layout) {
        llRefresh.setVisibility(View.VISIBLE);

        rlFindNot.setVisibility(View.GONE);
        rlInitNot.setVisibility(View.GONE);
        rlWifiNot.setVisibility(View.GONE);

        rlLoading.setVisibility(View.GONE);
        rlLoadNot.setVisibility(View.GONE);

        layout.setVisibility(View.VISIBLE);
    }

    /**
     * Load-more listener; it requests with REQUEST_LECTURES, so replies take the lecture-list
     * branch in onSuccess.
     */
    static class LoadMoreListener implements IXListViewLoadMore {

        /**
         * Holds a direct reference to the fragment so it can set isLoadingMore and start the
         * request.
         */
        final FragmentMeDetailLog fragment;

        LoadMoreListener(FragmentMeDetailLog fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onLoadMore() {
            // The flag must be set before the request so that a successful reply advances
            // pageIndex past the page just loaded.
            this.fragment.isLoadingMore = true;
            this.fragment.requestData("http://app.lectures.example/bl/getMyLectures.do", REQUEST_LECTURES, false, 103, false);
        }
    }

}
