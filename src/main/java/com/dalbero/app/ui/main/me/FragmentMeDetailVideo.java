/*
 * Shows one user's video list in a paged, pull-to-load-more list, using the user id and owner flag
 * passed in the fragment arguments. onBegin and the load-more callback both send request 1; the
 * network layer calls onStart for that request's parameters, which include the current page, and
 * then calls onSuccess or onError. A successful non-empty page either creates the adapter or
 * appends to it, and advances page when isLoadMore is set. hasData chooses between two outcomes:
 * before any rows arrive, a failure or empty result shows a full status layout; afterwards it only
 * resets the list footer.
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
import com.dalbero.app.adapter.PublicVideoAdapter;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetVideoOrderList;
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
 * 个人中心的视频
 *
 */
public class FragmentMeDetailVideo extends KLBaseFragment implements View.OnClickListener, ExNetIble, ExReceiverIble {

    public static final String TAG = FragmentMeDetailVideo.class.getSimpleName();

    /**
     * Request code that onStart and onSuccess switch on; the load-more listener passes the same
     * value as the literal 1.
     */
    private static final int REQUEST_VIDEO_LIST = 1; /*视频列表*/

    /**
     * Argument keys are prefixed with TAG so they don't clash with keys used by other fragments in
     * the same Bundle.
     */
    public static final String EXTRA_ID = TAG + "intent_id"; /*用户id传递标识*/
    public static final String EXTRA_IS_MASTER = TAG + "intent_is_master"; /*是否是用户本人*/

    @ViewInject(R.id.pub_xlv_content)
    private XListView xListView; /*滚动控件*/

    @ViewInject(R.id.pub_ll_refresh)
    private LinearLayout pub_ll_refresh; /*加载中View*/

    @ViewInject(R.id.pub_rl_loading)
    private RelativeLayout pub_rl_loading; //公共的加载中提示

    @ViewInject(R.id.pub_rl_load_not)
    private RelativeLayout pub_rl_load_not; //公共的加载不列表的提示

    @ViewInject(R.id.pub_rl_wifi_not)
    private RelativeLayout pub_rl_wifi_not; //公共的加载失败重试

    @ViewInject(R.id.pub_rl_find_not)
    private RelativeLayout pub_rl_find_not; //公共的搜索不到列表提示

    @ViewInject(R.id.pub_rl_init_not)
    private RelativeLayout pub_rl_init_not; //公共的沙发无数据提示

    @ViewInject(R.id.pub_tv_load_not)
    private TextView pub_tv_load_not; //刷新按钮，公共的加载不到列表的提示

    @ViewInject(R.id.pub_tv_wifi_not)
    private TextView pub_tv_wifi_not; //刷新按钮，wifi加载失败重试

    @ViewInject(R.id.pub_tv_find_not)
    private TextView pub_tv_find_not; //返回上级，公共的搜索不到列表提示

    @ViewInject(R.id.pub_tv_init_not)
    private TextView pub_tv_init_not; //公共的沙发无数据提示

    @ViewInject(R.id.pub_tv_init_title)
    private TextView pub_tv_init_title; //公共的无开始数据提示

    /**
     * 1-based page number sent with each request; it only increases after a page that has rows is
     * shown.
     */
    private int page = 1; /*当前第几页*/

    private PublicVideoAdapter adapter; /*适配器*/
    private boolean needNewAdapter; /*true重建适配器*/
    private String userId; /*用户id*/
    private int isMaster; /*是否是用户本人*/
    /**
     * Set once the first non-empty page arrives and never cleared here, so later failures leave
     * the shown rows in place.
     */
    private boolean hasData; /*true正常抓取到数据 false未获取到数据*/

    private String lastUrl;
    private int pageCount;
    private boolean initialized;
    /**
     * Set before each request so that only a successful page advances page; e.g. page 1 is shown,
     * isLoadMore is consumed and page becomes 2.
     */
    boolean isLoadMore; /*true时数据加载成功后页码加一*/

    @Override
    protected int getLayoutId() {
        return R.layout.public_xlistview_refresh;
    }

    @Override
    protected void initData() {
        // Registers this fragment for both net and receiver callbacks, which is what routes
        // onStart, onSuccess and onError here.
        registerCallbacks(this, this);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            userId = bundle.getString(EXTRA_ID);
            // With no arguments, userId stays null and isMaster stays 0, which is treated as not
            // the owner.
            isMaster = bundle.getInt(EXTRA_IS_MASTER);
        }
    }

    @Override
    protected void initView(final View view) {
        pub_tv_init_title.setText(R.string.content_tip_not_user_video);
        // When the list belongs to someone else, the button on the no-data layout is hidden, so
        // that layout offers no retry.
        if (isMaster == 0) {
            pub_tv_init_not.setVisibility(View.GONE);
        }

        initLoadMore();

        pub_tv_find_not.setOnClickListener(this);
        pub_tv_wifi_not.setOnClickListener(this);
        pub_tv_init_not.setOnClickListener(this);
        pub_tv_load_not.setOnClickListener(this);
    }

    @Override
    protected void onBegin() {
        // Retry buttons also come through here, so a retry re-requests the current page instead of
        // starting again from page 1.
        isLoadMore = true;
        requestVideos();
    }

    @Override
    protected String[] getReceiverActions() {
        return super.getReceiverActions();
    }

    @Override
    protected void handleMessage(int what, Message message) {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Uses reflection to clear the support Fragment's private child manager field after
            // detaching; if the field is missing or can't be written, the error is rethrown
            // unchecked.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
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
        // Taps that come too soon after a previous tap are only reported; the button's action is
        // skipped.
        if (ClickFilter.getInstance().isFastClick()) {
            ae.a(activity, R.string.content_tip_is_fast);
        } else {
            f.f(activity);
            switch (v.getId()) {
                case R.id.pub_tv_load_not:
                case R.id.pub_tv_wifi_not:
                case R.id.pub_tv_init_not:
                    // All three retry buttons re-run the same request that the first load used.
                    onBegin();
                    break;

                case R.id.pub_tv_find_not:
                    activity.finish();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public Map<String, String> onStart(int what) {
        Map<String, String> map = null;
        switch (what) {
            case REQUEST_VIDEO_LIST:
                // Reads page and userId at send time, so they must be set before the request goes
                // out.
                map = MgrNet.getInstance().getMyVideoParams(context, userId, page);
                break;

            default:
                break;
        }
        return map;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean fromCache) {
        u_2.c(TAG, " ====> result:{" + result + "}/what:{" + what + "}");
        // An empty body changes no layout, so the list or status view stays as it was.
        if (Ex.String().isEmpty(result)) {
            ae.a(activity, R.string.content_tip_request_result_empty);
        } else {
            Result net = Ex.T().fromJson(result, Result.class);
            // A status of 0 means success; the whole refresh overlay is hidden before the list is
            // filled.
            if (net != null && net.status == 0) {
                pub_ll_refresh.setVisibility(View.GONE);
                switch (what) {
                    case REQUEST_VIDEO_LIST:
                        Gson gson = new Gson();

                        // net.data is written back to JSON so it can be parsed again as the typed
                        // video list.
                        NetVideoOrderList list = Ex.T().fromJson(gson.toJson(net.data), NetVideoOrderList.class);
                        if (list != null) {
                            showVideos(list.videos, list.picIp);
                        }
                        break;

                    default:
                        break;
                }
            } else {
                if (net == null) {
                    u_2.c(TAG, " ====> 操作失败：net == null");

                } else {
                    u_2.c(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                    ae.a(activity, net.message);
                }

                switch (what) {
                    case REQUEST_VIDEO_LIST:
                        // Before any rows, a non-zero status or unparsable reply shows the
                        // not-found layout; after that, only the load-more footer is reset.
                        if (!hasData) {
                            showStatusLayout(pub_rl_find_not);
                        } else {
                            xListView.stopLoadMore();
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onSuccess(int what, InputStream inputStream, HashMap<String, String> headers, boolean fromCache) {
    }

    @Override
    public void onError(int what, int errorNo, String message) {
        if (!hasData) {
            // Error code 600 picks the retry layout and any other code picks the load-failed
            // layout, but only while nothing has been shown yet.
            if (errorNo == 600) {
                showStatusLayout(pub_rl_wifi_not);
            } else {
                showStatusLayout(pub_rl_load_not);
            }
        } else {
            xListView.stopLoadMore();
        }

        u_2.c(TAG, "=e{" + errorNo + "}/mesaage{" + message + "}/what{" + what + "}");
        ae.a(activity, R.string.content_tip_net_error);
    }

    @Override
    public void onReceiver(Intent intent) {
    }

    /*请求视频列表*/
    private void requestVideos() {
        sendRequest("http://api.example/video/getMyVideo.do", REQUEST_VIDEO_LIST, false, 103, false);
    }

    /*初始化加载加载更多功能*/
    private void initLoadMore() {
        xListView.setPullLoadEnable(new IXListViewLoadMore() {
            @Override
            public void onLoadMore() {
                isLoadMore = true;
                // Sends the same request as requestVideos; page already points at the next page,
                // because it was advanced after the last success.
                sendRequest("http://api.example/video/getMyVideo.do", 1, false, 103, false);
            }
        });
    }

    /**
     * 显示视频列表
     */
    private void showVideos(List data, String ip) {
        // A missing list only resets the footer, but shows the no-data layout when nothing has
        // been loaded yet.
        if (data == null) {
            xListView.stopLoadMore();
            if (!hasData) {
                showStatusLayout(pub_rl_init_not);
            }
        } else if (data.size() == 0) {
            // An empty page marks the footer as having no more data; page is not advanced.
            xListView.noMoreForShow();
            if (!hasData) {
                showStatusLayout(pub_rl_init_not);
            }
        } else {
            hasData = true;
            // Later pages are appended to the existing adapter; the first page creates the
            // adapter, and ip is only passed in at that point.
            if (adapter != null && !needNewAdapter) {
                // 底部栏状态3：没有更多数据
                if (xListView.getFootView().getState() == 3) {
                    xListView.noMoreForShow();
                } else {
                    xListView.stopLoadMore();
                }
                adapter.addData(data);
                adapter.notifyDataSetChanged();
            } else {
                adapter = new PublicVideoAdapter(activity, data, ip);
                xListView.setAdapter(adapter);
                needNewAdapter = false;
            }
            // The page advances once per successful request, whether the rows were appended or
            // started a new adapter.
            if (isLoadMore) {
                page++;
                isLoadMore = false;
            }
        }
    }

    public void scrollToTop() {
        u_2.c(TAG, " fullScroll = 0");
        // Does nothing before the view is bound or while the list is empty.
        if (xListView != null && xListView.getCount() > 0) {
            xListView.setSelection(0);
        }
    }

    /*显示状态布局*/
    private void showStatusLayout(RelativeLayout show) {
        // Hides every status layout before showing the chosen one, so only one is ever visible
        // inside the shown overlay.
        pub_ll_refresh.setVisibility(View.VISIBLE);
        pub_rl_find_not.setVisibility(View.GONE);
        pub_rl_init_not.setVisibility(View.GONE);
        pub_rl_wifi_not.setVisibility(View.GONE);
        pub_rl_loading.setVisibility(View.GONE);
        pub_rl_load_not.setVisibility(View.GONE);
        show.setVisibility(View.VISIBLE);
    }
}
