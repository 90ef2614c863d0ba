/*
 * Shows the coupons not yet claimed for one product in a window pinned to the bottom of the
 * screen, and claims a coupon when its row is tapped. The product id comes from the starting
 * Intent, and initListeners requests the coupon list. onStart turns productId or the tapped
 * selectedCouponId into request parameters, and onSuccess fills the list or toasts the claim
 * result. After each load attempt, whether it succeeds or fails, registerReceivers switches the
 * empty view from the coupons list. The OK button closes the window.
 */
package com.dalbero.app.ui.shop;

import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.base.KLSBaseActivity;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.ResultShop;
import com.dalbero.app.ui.shop.adapter.ObtainDialogAdapter;
import com.dalbero.app.ui.shop.bean.ObtainCouponBean;
import com.dalbero.app.ui.shop.bean.PromPromotionBean;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ObtainCouponDialogActivity extends KLSBaseActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {

    /**
     * Request codes that onStart, onSuccess and onError use to tell the list load from a claim.
     */
    private static final int REQUEST_LOAD_COUPONS = 0x01;
    private static final int REQUEST_BIND_COUPON = 0x02;
    private static String TAG = ObtainCouponDialogActivity.class.getSimpleName();
    private int productId;
    @ViewInject(R.id.title)
    private TextView titleView;
    @ViewInject(R.id.coupon_listview)
    private ListView couponListView;
    @ViewInject(R.id.obtain_ok)
    private LinearLayout okView;
    @ViewInject(R.id.coupon_empty)
    private LinearLayout emptyView;
    private ObtainDialogAdapter adapter;
    List<PromPromotionBean> coupons = new ArrayList<>();
    /**
     * Set by the row click just before the claim request, because onStart reads it to build that
     * request's parameters.
     */
    int selectedCouponId;

    @Override
    protected int getLayoutId() {
        // A tap outside the window finishes the activity.
        setFinishOnTouchOutside(true);
        return R.layout.activity_obtain_coupon_dialog;
    }

    @Override
    protected void initView() {
        Window w = getWindow();
        // Pins the window to the bottom edge at full width, with its height following the content.
        w.setGravity(Gravity.BOTTOM);
        w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContext = ObtainCouponDialogActivity.this;
        setIbles(this, this);
        Intent intent = getIntent();
        // A missing extra gives 0, and that value is then sent in the load URL and parameters.
        productId = intent.getIntExtra("productId", 0);
    }

    @Override
    protected void initData() {
        okView.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        requestWithOptions("https://api.beautyshop.example/v1/coupons/getCouponList/" + productId, REQUEST_LOAD_COUPONS, false, 102, false);
        couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions map straight to coupons indices here, and coupons is the list the
                // adapter was built with after the load.
                selectedCouponId = coupons.get(position).id;
                requestWithOptions("https://api.beautyshop.example/v1/coupons/bind/" + selectedCouponId, REQUEST_BIND_COUPON, false, 102, false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taps inside the fast-click window only show a toast.
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(mContext, Ex.Android(mContext).string(R.string.content_tip_is_fast));
        } else {
            switch (v.getId()) {
                case R.id.obtain_ok:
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
        Map<String, String> params = null;
        switch (what) {
            case REQUEST_LOAD_COUPONS:
                params = MgrNet.getShopNet().buildProductParams(mContext, productId);
                break;
            case REQUEST_BIND_COUPON:
                params = MgrNet.getShopNet().buildCouponParams(mContext, selectedCouponId);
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
        // A reply that cannot be parsed stops here; a non-zero status is logged and handling goes
        // on, so a claim still shows the server's message.
        if (net == null || net.status != 0) {
            if (net == null) {
                LogUtils.d(TAG, " ====> 操作失败：net == null");
                return;
            }
            LogUtils.d(TAG, " ====> 操作失败：status:{" + net.status + "}" + "/message:{" + net.message + "}");
        }
        switch (what) {
            case REQUEST_LOAD_COUPONS:
                // net.data is turned back into JSON and parsed as ObtainCouponBean, and only its
                // unGetCouponList is shown. The coupons field is replaced rather than appended to,
                // and a new adapter is built around it; if parsing fails, the old list and adapter
                // stay.
                ObtainCouponBean couponResult = Ex.T().getString2Cls(new Gson().toJson(net.data), ObtainCouponBean.class);
                if (couponResult != null) {
                    coupons = couponResult.unGetCouponList;
                    adapter = new ObtainDialogAdapter(mContext, coupons);
                    couponListView.setAdapter(adapter);
                }
                registerReceivers();
                break;
            case REQUEST_BIND_COUPON:
                // Status 0 shows a fixed success text, and any other status shows the server's
                // message.
                if (net.status == 0) {
                    ToastUtils.show(mContext, "领取成功");
                } else {
                    ToastUtils.show(mContext, net.message);
                }
                break;
        }
    }

    @Override
    public void onSuccess(int what, InputStream in, HashMap<String, String> heards, boolean isFromCache) {

    }

    @Override
    public void onError(int what, int statusCode, String errorMsg) {
        // A failed load still updates the empty view, so the window shows it when nothing was
        // loaded.
        switch (what) {
            case REQUEST_LOAD_COUPONS:
                registerReceivers();
                break;
        }
        ToastUtils.show(mContext, errorMsg);
    }

    /**
     * Shows the empty view when coupons is null or empty and hides it otherwise; it runs after
     * each load attempt.
     */
    public void registerReceivers() {
        if (coupons == null || coupons.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getPageName() {
        return null;
    }
}
