/*
 * Shows the products attached to a video as a pull-to-refresh, load-more list, with full-screen
 * state views for errors. initData reads the video and the picture address from the arguments, and
 * initView sets up the list and fills it through showProducts. Network results come back through
 * the onSuccess and onError callbacks. The refresh and load-more listeners are static nested
 * classes that reach into the fragment's package fields pageNo, loadMore, adapter and listView and
 * start requests from there. loadMore and pageNo together decide when a shown batch advances the
 * page.
 */
package com.dalbero.app.ui.main.video;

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
import com.dalbero.app.util.ClickFilter;
import com.dalbero.app.adapter.ProductAdapter;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.net.entry.NetVideo;
import com.dalbero.app.net.entry.Result;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.xutils.annotation.ViewInject;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.torsano.lib.ext.widget.xlistview.IXListViewLoadMore;
import com.torsano.lib.ext.widget.xlistview.IXListViewRefreshListener;

/**
 * 视频 收藏列表 视频内嵌商店
 *
 */
public class FragmentVideoShop extends KLBaseFragment implements
        View.OnClickListener, ExNetIble, ExReceiverIble {
    public static final String TAG = FragmentVideoShop.class.getSimpleName();// 标识
    /**
     * Argument keys are prefixed with TAG; only EXTRA_SHOP and EXTRA_PIC_IP are read in this
     * class.
     */
    public static final String EXTRA_ID = TAG + "bundle_id";// 收藏 ID
    public static final String EXTRA_SHOP = TAG + "bundle_shop";// SHOP 对象
    public static final String EXTRA_PIC_IP = TAG + "bundle_pic_ip";// 图片 IP

    /**
     * Compared with the what value in onSuccess. The listeners pass 1 as the second startRequest
     * argument, which is the same value.
     */
    private static final int REQUEST_LIST = 1;   // 请求列表
    // @adapter 适配器
    ProductAdapter adapter;
    /**
     * Set before each request. showProducts advances pageNo once and clears this flag, so one
     * shown batch moves the page by one.
     */
    boolean loadMore;// 是否加载更多
    int pageNo = 1;// 页码
    private int unusedCount;
    @ViewInject(R.id.pub_ll_xlistview)
    private LinearLayout xlistContainer;// XListView 布局
    @ViewInject(R.id.pub_xlv_content)
    XListView listView;// xlistview
    @ViewInject(R.id.pub_rl_loading)
    private RelativeLayout loadingView;// 初始化 正在加载布局
    @ViewInject(R.id.pub_rl_load_not)
    private RelativeLayout loadNotView;// 服务端 数据更新布局
    @ViewInject(R.id.pub_rl_wifi_not)
    private RelativeLayout wifiNotView;// 无网络状况 布局
    @ViewInject(R.id.pub_rl_find_not)
    private RelativeLayout findNotView;// 出错 返回按钮 布局
    @ViewInject(R.id.pub_rl_init_not)
    private RelativeLayout initNotView;// 初始化失败 布局

    @ViewInject(R.id.pub_tv_load_not)
    private TextView loadNotText;// 服务端 数据更新
    @ViewInject(R.id.pub_tv_wifi_not)
    private TextView wifiNotText;// 无网络状况
    @ViewInject(R.id.pub_tv_find_not)
    private TextView findNotText;// 返回按钮
    @ViewInject(R.id.pub_tv_init_not)
    private TextView initNotText;// 给用户更新提示的

    @ViewInject(R.id.pub_ll_refresh)
    private LinearLayout refreshContainer;// 数据异常显示布局容器
    private NetVideo netVideo;// 相关视频对象
    private List products;// 商品列表
    private String picIp;// 图片 ip
    /**
     * Set once any non-empty list is shown; from then on onError leaves the list visible rather
     * than showing the no-network view.
     */
    private boolean hasData; // 是否有数据
    /**
     * When true, the next showProducts replaces the adapter instead of appending to it.
     */
    private boolean needNewAdapter; // 是否需要一个新的 Adapter
    private boolean isInitialized; // 初始化已完毕...

    @Override
    protected int getLayoutId() {
        return R.layout.public_xlistview_refresh;
    }

    @Override
    protected void initData() {
        // Registers this fragment for both network and broadcast callbacks before anything else.
        // The arguments must be present, since reading a null bundle throws.
        registerCallbacks(this, this);
        Bundle bundle = getArguments();
        netVideo = bundle.getParcelable(EXTRA_SHOP);
        picIp = bundle.getString(EXTRA_PIC_IP);
        if (netVideo != null) {
            // Without a video object, products stays null and showProducts shows nothing.
            products = netVideo.products;
        }

    }

    @Override
    protected void initView(View v) {
        // The state views stay hidden until an error calls showStateView.
        refreshContainer.setVisibility(View.GONE);
        setupListView();
        showProducts(products);


    }

    @Override
    protected void loadData() {
        loadMore = true;
        prepareLoad();
    }

    @Override
    protected String[] getPermissions() {
        return new String[0];
    }

    @Override
    protected void handleMessage(int what, Message msg) {
        Bundle bundle = (Bundle) msg.obj;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the support Fragment's private child manager after the base detach, so a later
        // attach builds a new one. A missing or inaccessible field is rethrown unchecked.
        try {
            Field childFragmentManagerField = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManagerField.setAccessible(true);
            childFragmentManagerField.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap the filter judges too fast only shows a tip and is otherwise dropped.
        if (ClickFilter.getInstance().isFastClick()) {
            ae.a(activity, R.string.content_tip_is_fast); // 操作太快..
            return;
        }
        f.f(activity);
        switch (v.getId()) {
            // The three retry views all rerun loadData; the back view closes the host activity.
            case R.id.pub_rl_load_not:
            case R.id.pub_tv_wifi_not:
            case R.id.pub_tv_init_not:
                loadData(); // 重新加载数据
                break;
            case R.id.pub_tv_find_not:
                activity.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public Map<String, String> onStart(int what) {
        return null;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String json, boolean cache) { // 请求成功
        u_2.c(TAG, " ====> result:{" + json + "}" + "/what:{" + what + "}");

        // An empty body only shows a tip and leaves the state views untouched.
        if (Ex.String().isEmpty(json)) {
            ae.a(activity, R.string.content_tip_request_result_empty); // 接口返回数据为空
        } else {
            Result result = Ex.T().getString2Cls(json, Result.class);
            // Status 0 hides the state views. Any other status, or JSON that does not parse, is
            // logged and shows the server message when there is one; for list requests it also
            // shows the error view with its back button.
            if (result != null && result.status == 0) {
                refreshContainer.setVisibility(View.GONE);
            } else {
                if (result == null) {
                    u_2.c(TAG, " ====> 操作失败：" + "net == null");
                } else {
                    u_2.c(TAG, " ====> 操作失败：" + "status:{" + result.status
                            + "}/" + "message:{" + result.message + "}");
                    ae.a(activity, result.message);
                }
                switch (what) {
                    case REQUEST_LIST:
                        showStateView(findNotView);
                        break;
                }
            }
        }
    }

    @Override
    public void onSuccess(int what, InputStream is, HashMap<String, String> header, boolean cache) {
    }

    @Override
    public void onError(int what, int code, String error) {
        // The no-network view appears only while nothing has been shown and the code equals 600.
        // Every error is still logged and shows a network tip.
        if (!hasData && code == 600) showStateView(wifiNotView);
        u_2.c(TAG, "=e{" + code + "}/" + "mesaage{" + error + "}/"
                + "what{" + what + "}");
        ae.a(activity, R.string.content_tip_net_error);
    }

    @Override
    public void onReceiver(Intent intent) {
        String action = intent.getAction();
        Bundle b = intent.getExtras();
    }

    final void prepareLoad() {
    }

    /**
     * 设置列表属性. <li>上拉加载，下拉刷新
     */
    private void setupListView() {
        // A stored 0 means no refresh time has been saved yet, so the label shows the current
        // time. The key is the one RefreshListener.onRefresh writes.
        Long refreshTime = Ex.Perference(context).f(
                "config_pre_tag_user_collection_video_list_refresh_time");
        if (refreshTime == 0) {
            refreshTime = System.currentTimeMillis();
        }
        listView.setRefreshTime(ClickFilter.getInstance().formatTime(refreshTime, "MM-dd HH:mm"));
        // This listener is replaced by RefreshLoadMoreListener once a pull-to-refresh happens.
        listView.setPullLoadEnable(new LoadMoreListener(this));

        // 下拉刷新监听器
        listView.setPullRefreshEnable(new RefreshListener(this));

    }

    /**
     * 显示商品列表.
     */
    private void showProducts(List products) {
        // Null or empty lists change nothing, not even the footer, so hasData stays false.
        if (null == products || products.size() == 0) return;
        hasData = true;
        // The first batch builds the adapter. Later batches end the footer's loading state,
        // showing the no-more footer when its state equals 3, and are appended to the current
        // data.
        if (adapter == null || needNewAdapter) {
            adapter = new ProductAdapter(activity, products, picIp, 2);
            listView.setAdapter(adapter);
            needNewAdapter = false;
        } else {
            if (listView.getFootView().getState() == 3) {
                listView.noMoreForShow();
            } else {
                listView.stopLoadMore();
            }
            adapter.addData(products);
            adapter.notifyDataSetChanged();
        }
        // Example: after a refresh, pageNo is 1 and loadMore is true. The next shown batch makes
        // pageNo 2 and clears loadMore, so a further batch without a new request leaves it at 2.
        if (loadMore) {
            pageNo++;
            loadMore = false;
        }
    }

    /**
     * 回到顶部
     */
    public void scrollToTop() {
        u_2.c(TAG, " fullScroll = 0");
        // An empty list is left as it is.
        if (listView != null && listView.getCount() > 0) {
            listView.setSelection(0);
        }
    }

    /**
     * 显示error view.
     */
    private void showStateView(RelativeLayout relativeLayout) {
        // Hides all five state layouts, then shows only the given one inside the now visible
        // container.
        refreshContainer.setVisibility(View.VISIBLE);
        findNotView.setVisibility(View.GONE);
        initNotView.setVisibility(View.GONE);
        wifiNotView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        loadNotView.setVisibility(View.GONE);
        relativeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 上拉加载更多
     *
     */
    static class LoadMoreListener implements IXListViewLoadMore {
        /**
         * Holds the fragment in a plain field, so the fragment stays reachable for as long as the
         * list keeps this listener.
         */
        final FragmentVideoShop shop;

        LoadMoreListener(FragmentVideoShop shop) {
            this.shop = shop;
        }

        @Override
        public void onLoadMore() {
            // Marks the next shown batch as advancing the page, then requests the collection list.
            shop.loadMore = true;
            shop.startRequest("http://api.videoapp.example/collection/getCollectionByUid.do", 1, false, 103,
                    false);
        }
    }

    /**
     * 下拉刷新
     *
     */
    static class RefreshListener implements IXListViewRefreshListener {
        final FragmentVideoShop shop;

        RefreshListener(FragmentVideoShop shop) {
            this.shop = shop;
        }

        @Override
        public void onRefresh() {
            // Resets paging, drops the shown rows, swaps in RefreshLoadMoreListener, stops the
            // refresh header with the current time formatted "MM-dd HH:mm", and stores that moment
            // under the key setupListView reads.
            shop.pageNo = 1;
            shop.loadMore = true;
            // The adapter is still null if no batch has been shown yet.
            if (shop.adapter != null) shop.adapter.clearData();
            shop.listView.setPullLoadEnable(new RefreshLoadMoreListener(this));
            shop.prepareLoad();
            shop.listView.stopRefresh(ClickFilter.getInstance().formatTime(System.currentTimeMillis(),
                    "MM-dd HH:mm"));
            Ex.Perference(shop.context).a(
                    "config_pre_tag_user_collection_video_list_refresh_time",
                    System.currentTimeMillis());
        }
    }

    static class RefreshLoadMoreListener implements IXListViewLoadMore {
        final RefreshListener refreshListener;

        RefreshLoadMoreListener(RefreshListener refreshListener) {
            this.refreshListener = refreshListener;
        }

        @Override
        public void onLoadMore() {
            // Makes the same request as LoadMoreListener, reaching the fragment through the
            // refresh listener that created it.
            refreshListener.shop.loadMore = true;
            this.refreshListener.shop.startRequest("http://api.videoapp.example/collection/getCollectionByUid.do",
                    1, false, 103, false);
        }
    }
}
