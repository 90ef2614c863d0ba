/*
 * Lets the user pick a coupon for an order and returns the choice to the screen that launched it.
 * initView reads the address id and product list from the launching intent, and initData binds the
 * adapter to the shared coupons list. initListeners sends request code 1, whose parameters onStart
 * builds from those two extras. onSuccess fills coupons from the reply and refreshes the list and
 * empty view. Tapping a usable row or the no-coupon button ends in returnCoupon, which sets
 * RESULT_OK with the code and description and finishes.
 */
package com.dalbero.app.ui.shop;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalbero.app.R;
import com.dalbero.app.base.KLSBaseActivity;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.ResultShop;
import com.dalbero.app.ui.shop.adapter.UseCouponAdapter;
import com.dalbero.app.ui.shop.bean.FormPriceBean;
import com.dalbero.app.ui.shop.bean.MyCouponBean;
import com.dalbero.app.ui.shop.bean.UseCouponResult;
import com.dalbero.app.util.TimeFormatter;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UseCouponActivity extends KLSBaseActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {

    private static final String   TAG = UseCouponActivity.class.getSimpleName();

    public static final int REQUEST_CODE = 0x01;

    @ViewInject(R.id.use_coupon_back)
    private ImageView backButton;

    @ViewInject(R.id.use_coupon_listview)
    private XListView listView;

    @ViewInject(R.id.use_coupon_empty)
    private LinearLayout emptyView;

    @ViewInject(R.id.unuse_coupon_button)
    private LinearLayout unuseButton;

    UseCouponAdapter adapter;

    /**
     * Shared with the adapter by reference, so appending here and calling notifyDataSetChanged is
     * what makes rows appear; item clicks index into it as well.
     */
    List<MyCouponBean> coupons = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_use_coupon;
    }

    /**
     * Both are set in initView from the intent and read only when onStart builds the parameters
     * for request 1.
     */
    private String addressId =  "";
    private List<FormPriceBean> productList = new ArrayList<>();

    @Override
    protected void initView() {
        mContext = this;

        // Registers this activity, which implements both ExNetIble and ExReceiverIble, as the
        // object for both callback roles.
        this.setIbles(this, this);

        Intent intent =  getIntent();
        addressId = intent.getStringExtra("addressId");
        // getStringExtra and getSerializableExtra return null when the extra is absent, so a
        // missing extra replaces the empty defaults with null; the list cast is unchecked.
        productList = (List<FormPriceBean>) intent.getSerializableExtra("ProductList");
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(this);
        unuseButton.setOnClickListener(this);

        adapter = new UseCouponAdapter(mContext, coupons);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        // The 1 is the request code that onStart and onSuccess switch on; changing it means
        // changing both of their cases.
        requestWithOptions(
                "https://api.beautyshop.example/v1/coupons/vaildCouponList",
                1,
                true,
                103,
                false
        );

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list has a header row, so item positions are shifted by one
                MyCouponBean item = coupons.get(position - 1);
                // Only coupons whose disableFlag is "N" can be picked; tapping any other row does
                // nothing. promPromotion and disableFlag must be non-null here.
                if (item.promPromotion.disableFlag.equals("N")) {
                    returnCoupon(item);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are rejected with a toast before any view logic runs.
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(mContext, Ex.Android(mContext).string(R.string.content_tip_is_fast));
            return;
        }
        ActivityUtils.hideSoftInput(mContext);
        switch (v.getId()) {
            case R.id.use_coupon_back:
                finish();
                break;
            case R.id.unuse_coupon_button:
                // Passing null selects returnCoupon's no-coupon branch.
                returnCoupon((MyCouponBean)null);
                break;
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
    protected void onCustomMessage(int msgWhat, Message msg) {

    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    @Override
    public Map<String, String> onStart(int what) {
        // Only request code 1 gets parameters; any other code yields null.
        HashMap<String, String> params = null;
        switch (what) {
            case 1:
                params = MgrNet.getShopNet().buildOrderTimeParams(mContext, addressId, productList);
                break;
            default:
                break;
        }
        return params;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String message, boolean isGzipCompress) {
        LogUtils.debug(TAG, " ====> result:{" + message + "}/what:{" + what + "}");
        ResultShop net = Ex.T().getString2Cls(message, ResultShop.class);
        // A reply that does not parse returns here without touching the list or the empty view.
        if (net == null || net.status != 0) {
            if (net == null) {
                LogUtils.debug(TAG, " ====> 操作失败：net == null");
                return;
            } else {
                LogUtils.debug(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
            }
        }
        switch (what) {
            case 1:
                // net.data is serialized back to JSON with Gson and parsed again, turning the
                // generic payload into a typed UseCouponResult.
                UseCouponResult result = Ex.T().getString2Cls(new Gson().toJson(net.data), UseCouponResult.class);
                if (result != null) {
                    // Usable coupons are appended before disabled ones, so they come first in the
                    // list; the click handler still checks each row's disableFlag itself.
                    coupons.addAll(result.usableCouponList);
                    coupons.addAll(result.disableCouponList);
                    adapter.notifyDataSetChanged();
                }
                // Runs even when result is null, so a reply without coupon data shows the empty
                // view.
                updateEmptyView(coupons);
                break;
        }
    }

    @Override
    public void onSuccess(int what, InputStream is, HashMap<String, String> headers, boolean isGzipCompress) {

    }

    @Override
    public void onError(int what, int errorCode, String errorMessage) {
        LogUtils.debugMessage(errorMessage);
    }

    private void updateEmptyView(List<MyCouponBean> beans) {
        if (beans != null && beans.size() != 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With a bean, the description joins ruleValueShow and resultShow with no separator, e.g. A
     * and B give AB. With null, couponsCode is an empty string and the description is a fixed
     * string resource.
     */
    private void returnCoupon(MyCouponBean bean) {
        Intent intent = new Intent();
        if (bean != null) {
            intent.putExtra("couponsCode", bean.codeValue);
            intent.putExtra("desc", bean.promPromotion.promLimitRule.ruleValueShow + bean.promPromotion.promResult.resultShow);
        } else {
            intent.putExtra("couponsCode", "");
            intent.putExtra("desc", Ex.Android(mContext).string(R.string.layout_content_chouse));
        }
        setResult(RESULT_OK, intent);
        finish();
    }
}
