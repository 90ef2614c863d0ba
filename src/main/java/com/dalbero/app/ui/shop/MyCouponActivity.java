/*
 * Shows the user's coupons in a list filled by one network request. initData builds the adapter
 * over the coupons list, and the adapter keeps that same list. initListeners starts the request,
 * and onStart supplies its parameters. onSuccess checks the response envelope, turns its data part
 * into a MyCouponResult, appends the entries to the list and notifies the adapter. A failed
 * envelope or transport error is shown as a toast instead.
 */
package com.dalbero.app.ui.shop;

import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.dalbero.app.R;
import com.dalbero.app.base.KLSBaseActivity;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.ResultShop;
import com.dalbero.app.ui.shop.adapter.MyCouponAdapter;
import com.dalbero.app.ui.shop.bean.MyCouponBean;
import com.dalbero.app.ui.shop.bean.MyCouponResult;
import com.dalbero.app.widget.KLTittleBar;
import com.google.gson.Gson;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.xutils.annotation.ViewInject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * My coupons: the logged-in user's coupons, unused ones first, since MyCouponAdapter groups rows
 * by status.
 */
public class MyCouponActivity extends KLSBaseActivity implements ExNetIble {

    /**
     * Request code passed as what to requestWithOptions and back to the callbacks; no callback
     * here branches on it.
     */
    private static final int REQUEST_MY_COUPONS = 1;

    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;
    @ViewInject(R.id.my_coupon_listview)
    private ListView listView;

    /**
     * The adapter is built over this exact list object, so entries added later appear after
     * notifyDataSetChanged; assigning a new list here would leave the adapter showing the old one.
     */
    private List<MyCouponBean> coupons = new ArrayList<>();
    private MyCouponAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_coupon;
    }

    @Override
    protected void initView() {
        // mContext is read by initData, onStart and every toast, so it must be set before any of
        // them run.
        mContext = this;
        setIbles(this, null);
    }

    @Override
    protected void initData() {
        titleBar.setTitle(Ex.Android(mContext).string(R.string.my_coupon_title), true);
        titleBar.getExt().setVisibility(View.GONE);
        adapter = new MyCouponAdapter(mContext, coupons);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        requestWithOptions("https://api.beautyshop.example/v1/member/coupons", REQUEST_MY_COUPONS, false, 102, false);
    }

    @Override
    public Map<String, String> onStart(int what) {
        // Only the shop helper's common parameters are sent; this screen adds none of its own.
        return MgrNet.getShopNet().buildEmptyShopParams(mContext);
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean isFromCache) {
        // Status 0 marks success. If the text does not parse at all, the raw response text is
        // toasted; otherwise the server's message is.
        ResultShop net = Ex.T().getString2Cls(result, ResultShop.class);
        if (net == null || net.status != 0) {
            ToastUtils.show(mContext, net == null ? result : net.message);
            return;
        }
        // net.data arrives as a generic value, so it is written back to JSON with Gson and parsed
        // again to get a typed MyCouponResult.
        MyCouponResult couponResult = Ex.T().getString2Cls(new Gson().toJson(net.data), MyCouponResult.class);
        // A missing result or result list leaves the list as it was and shows no message.
        if (couponResult != null && couponResult.result != null) {
            // Appends rather than replaces, so the rows shown are whatever responses have added to
            // the list so far.
            coupons.addAll(couponResult.result);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSuccess(int what, InputStream in, HashMap<String, String> heards, boolean isFromCache) {
    }

    @Override
    public void onError(int what, int statusCode, String errorMsg) {
        // Transport failures only show errorMsg; the list keeps its current rows.
        ToastUtils.show(mContext, errorMsg);
    }

    @Override
    protected void onCustomMessage(int what, Message msg) {
    }

    @Override
    protected String[] getReceiverActions() {
        return null;
    }

    @Override
    protected String getPageName() {
        return "MyCouponActivity";
    }
}
