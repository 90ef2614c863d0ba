/*
 * Shows a paged list of coupons the user can claim, and claims one when its row is tapped. Loading
 * starts from initListeners, which sets up the pull-to-refresh, load-more and item-click handlers
 * before the first request. The shared network layer then calls onStart to get each request code's
 * parameters, and onSuccess or onError with the reply. The page counter, the refreshing flag and
 * the coupons list are shared between the handlers. Refresh resets page to 1 and sets the flag,
 * and showCoupons clears the list once for that flag, appends each new page and advances page. A
 * successful claim posts a CouponBoundEvent.
 */
package com.dalbero.app.ui.shop;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalbero.app.R;
import com.dalbero.app.event.CouponBoundEvent;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.base.KLSBaseActivity;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.ResultShop;
import com.dalbero.app.ui.shop.adapter.ObtainCouponAdapter;
import com.dalbero.app.ui.shop.bean.ObtainCouponResult;
import com.dalbero.app.ui.shop.bean.PromPromotionBean;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.EventUtils;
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

public class ObtainCouponActivity extends KLSBaseActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {
    private static final String TAG = MyCouponActivity.class.getSimpleName();

    /**
     * Request codes sent with each call; onStart, onSuccess and onError switch on them to tell the
     * list load from a claim.
     */
    public static final int REQUEST_LOAD_COUPONS = 0x65;
    public static final int REQUEST_BIND_COUPON = 0x66;
    private ObtainCouponAdapter adapter;

    /**
     * Backing list shared with the adapter; it is cleared only on refresh and otherwise grows by
     * one page per successful load.
     */
    List<PromPromotionBean> coupons = new ArrayList<>();
    /**
     * Next page to request; it starts at 1, goes up by one after each non-empty page and is reset
     * to 1 by pull-to-refresh.
     */
    int page = 1;
    @ViewInject(R.id.obtain_coupon_back)
    private ImageView backButton;
    @ViewInject(R.id.obtain_coupon_listview)
    XListView couponListView;
    @ViewInject(R.id.coupon_empty)
    private LinearLayout emptyView;
    /**
     * Set by onRefresh and consumed once by showCoupons, so the old rows are dropped only when the
     * first page of the new load arrives.
     */
    boolean refreshing = false;//标识是不是下拉刷新

    @Override
    protected int getLayoutId() {
        return R.layout.activity_obtain_coupon;
    }

    @Override
    protected void initView() {
        mContext = ObtainCouponActivity.this;
        setIbles(this, this);
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(this);
        adapter = new ObtainCouponAdapter(mContext, coupons);
        couponListView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        registerReceivers();
        // Runs after registerReceivers so the list's listeners are in place before the first page
        // returns; only this first load passes true, while refresh and load-more pass false.
        loadCoupons(true);
    }

    private void loadCoupons(boolean pullFromCache) {
        requestWithOptions("https://api.beautyshop.example/v1/coupons/getHomesCoupons", REQUEST_LOAD_COUPONS, pullFromCache, REQUEST_BIND_COUPON, false);
    }

    @Override
    public void onClick(View v) {
        // Throttles taps: a click inside the fast-click window only shows a toast.
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(mContext, Ex.Android(mContext).string(R.string.content_tip_is_fast));
        } else {
            switch (v.getId()) {
                case R.id.obtain_coupon_back:
                    finish();
                    break;
            }

        }
    }

    @Override
    public void onReceiver(Intent intent) {

    }

    @Override
    protected String[] getReceiverActions() {
        return new String[0];
    }

    @Override
    protected void onCustomMessage(int what, Message msg) {

    }

    @Override
    public Map<String, String> onStart(int what) {
        // The list load sends only the current page number, so page must be set before loadCoupons
        // runs; a claim uses the empty shop params because the coupon id is already in the URL.
        Map<String, String> params = null;
        switch (what) {
            case REQUEST_LOAD_COUPONS:
                params = MgrNet.getShopNet().buildPageOnlyParams(mContext, page);
                break;
            case REQUEST_BIND_COUPON:
                params = MgrNet.getShopNet().buildEmptyShopParams(mContext);
                break;
        }
        return params;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean isFromCache) {
        LogUtils.d(TAG, " ====> result:{" + result + "}" + "/what:{" + what + "}");
        ResultShop net = Ex.T().getString2Cls(result, ResultShop.class);
        // A reply that cannot be parsed stops here; a non-zero status is only logged and handling
        // goes on, so a claim still toasts the server's message.
        if (net == null || net.status != 0) {
            if (net == null) {
                LogUtils.d(TAG, " ====> 操作失败：net == null");
                return;
            }
            LogUtils.d(TAG, " ====> 操作失败：status:{" + net.status + "}" + "/message:{" + net.message + "}");
        }
        switch (what) {
            //获取所有优惠券类型列表
            case REQUEST_LOAD_COUPONS:
                // net.data is turned back into JSON and parsed as ObtainCouponResult; if that
                // fails, an empty list is used, which shows the empty view on page 1 and sets the
                // footer to no-more.
                ObtainCouponResult couponResult = Ex.T().getString2Cls(new Gson().toJson(net.data), ObtainCouponResult.class);
                List<PromPromotionBean> couponList = new ArrayList<>();
                if (couponResult != null) {
                    couponList = couponResult.result;
                }
                updateEmptyView(couponList);
                showCoupons(couponList);
                break;
            case REQUEST_BIND_COUPON:
                ToastUtils.show(currentActivity, "" + net.message);
                if (net.status == 0) {
                    EventUtils.post(new CouponBoundEvent());
                }
                break;
        }
    }

    @Override
    public void onSuccess(int what, InputStream in, HashMap<String, String> heards, boolean isFromCache) {

    }

    @Override
    public void onError(int what, int statusCode, String errorMsg) {
        // Only a failed list load touches the empty view, and only while page is 1; every error is
        // toasted.
        switch (what) {
            case REQUEST_LOAD_COUPONS:
                updateEmptyView(null);
                break;
        }
        ToastUtils.show(mContext, errorMsg);
    }

    /**
     * Applies one loaded page. For example, with page 2 and 7 items returned, the footer goes to
     * no-more because 7 is under 10, the 7 items are appended and page becomes 3. An empty page
     * ends loading without changing page, and a null page just stops the load-more spinner.
     */
    private void showCoupons(List couponsList) {
        // Clearing here rather than in onRefresh keeps the old rows on screen until the fresh
        // first page arrives.
        if (refreshing){
            if (adapter != null) {
                coupons.clear();
                adapter.notifyDataSetChanged();
            }
            refreshing = false;
        }
        if (couponsList == null) {
            couponListView.stopLoadMore();
        } else {
            if (couponsList.size() == 0) {
                couponListView.noMoreForShow();
                return;
            }
            if (couponsList.size() < 10) {
                couponListView.noMoreForShow();
            }
            // If the footer is already in the no-more state, set just above or by an earlier page,
            // it stays there; otherwise only the load-more spinner is stopped.
            if (couponListView.getFootView().getState() == XListViewFooter.STATE_NOMORE) {
                couponListView.noMoreForShow();
            } else {
                couponListView.stopLoadMore();
            }
            coupons.addAll(couponsList);
            adapter.notifyDataSetChanged();
            page = page + 1;
        }
    }

    /**
     * Only the first page decides the empty view, so a later empty page does not hide rows already
     * shown; null counts as empty.
     */
    private void updateEmptyView(List<PromPromotionBean> couponListResultResult) {
        if (page == 1) {
            if (couponListResultResult == null || couponListResultResult.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    private void registerReceivers() {
        // A stored value of 0 means no refresh time was saved, so the current time is shown
        // instead.
        Long last_time = Ex.Perference(mContext).getLong("config_pre_tag_to_coupon_center");
        if (last_time == 0l) {
            last_time = Long.valueOf(System.currentTimeMillis());
        }
        couponListView.setRefreshTime(TimeFormatter.getInstance().format(last_time, "MM-dd HH:mm"));
        couponListView.setPullLoadEnable(new IXListViewLoadMore() {
            @Override
            public void onLoadMore() {
                loadCoupons(false);
            }
        });
        couponListView.setPullRefreshEnable(new IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting page before loadCoupons makes onStart ask for the first page; the
                // refresh header is stopped and the time saved right away, without waiting for the
                // reply.
                page = 1;
                refreshing = true;
                if (couponListView != null) {
                    couponListView.stopLoadMore();
                }
                loadCoupons(false);
                couponListView.stopRefresh(TimeFormatter.getInstance().format(System.currentTimeMillis(), "MM-dd HH:mm"));
                Ex.Perference(mContext).putLong("config_pre_tag_to_coupon_center", System.currentTimeMillis());
            }
        });
        couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // List positions run one ahead of coupons indices, so position 1 maps to
                // coupons[0].
                int couponId = coupons.get(position - 1).id;
                requestWithOptions("https://api.beautyshop.example/v1/coupons/bind/" + couponId, REQUEST_BIND_COUPON, false, REQUEST_BIND_COUPON, false);
            }
        });
    }

    @Override
    protected String getPageName() {
        return ObtainCouponActivity.class.getSimpleName();
    }
}
