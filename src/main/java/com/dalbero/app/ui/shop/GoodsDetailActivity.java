/*
 * Loads one product by id and passes the parsed detail to an upper fragment for display. The id
 * comes from the intent. initData adds the fragment, initListeners sends the request, and
 * onSuccess fills the fragment with the detail, the first SKU's price and whether its button is
 * enabled. The fragment calls back through onStyleClick and onCouponClick to open a spec dialog
 * fragment or the coupon screen. Back closes the page, and first starts the main screen when the
 * launch type asks for it.
 */
package com.dalbero.app.ui.shop;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.dalbero.app.R;
import com.dalbero.app.base.KLSBaseActivity;
import com.dalbero.app.lib.cc.ParamsUtil;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.ResultShop;
import com.dalbero.app.ui.live.GoodsAttrDialogFragment;
import com.dalbero.app.ui.main.MainActivity;
import com.dalbero.app.ui.shop.bean.goodsdetail.GoodsDetailBean;
import com.dalbero.app.ui.shop.goodsdetail.FragmentGoodsDetailUp;
import com.dalbero.app.widget.KLTittleBar;
import com.google.gson.Gson;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.xutils.annotation.ViewInject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Goods detail: loads one product and shows it in the upper part (images, name, prices, sales);
 * its spec row opens the spec sheet, its coupon row the coupon sheet.
 */
public class GoodsDetailActivity extends KLSBaseActivity implements View.OnClickListener,
        FragmentGoodsDetailUp.GoodsDetailInterface, ExNetIble, ExReceiverIble {

    public static final String TAG = GoodsDetailActivity.class.getSimpleName();

    /**
     * Key values start with TAG, so they differ from other screens' keys with the same suffix.
     */
    public static final String EXTRA_PRODUCT_ID = TAG + "extra_intent_product_id";
    /** Where it was opened from; "5" is the splash's shop button, with no main screen under it. */
    public static final String EXTRA_GOODS_DETAIL_TYPE = TAG + "extra_intent_goods_detail_type";

    private static final int REQUEST_DETAIL = 1;

    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;
    @ViewInject(R.id.agd_fl_up)
    private FrameLayout upLayout;

    private FragmentGoodsDetailUp upFragment;
    /**
     * Stays empty when no id is given; the request path then ends right after "products/".
     */
    private String productId = "";
    /**
     * Null when the extra is absent; onBackPressed compares it from the constant side, so null
     * simply fails the test.
     */
    private String detailType;

    @Override
    protected String getPageName() {
        return "productDetail";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_detail;
    }

    @Override
    protected void initView() {
        setIbles(this, this);
        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_PRODUCT_ID)) {
            productId = intent.getStringExtra(EXTRA_PRODUCT_ID);
        }
        detailType = intent.getStringExtra(EXTRA_GOODS_DETAIL_TYPE);
        titleBar.setTitle("商品详情", true);
        titleBar.getBack().setOnClickListener(this);
    }

    @Override
    protected void initData() {
        upFragment = new FragmentGoodsDetailUp();
        // onSuccess calls upFragment directly, so the fragment must exist before the detail reply
        // arrives.
        getSupportFragmentManager().beginTransaction().add(upLayout.getId(), upFragment).commit();
    }

    @Override
    protected void initListeners() {
        // The product id goes in the path; onStart adds only the base shop parameters.
        requestWithOptions("https://api.store.example/v1/products/" + productId, REQUEST_DETAIL, true, CODE_102, false);
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back view is given this listener, so any click here means back.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if ("5".equals(detailType)) {
            Ex.Activity(this).startNew(MainActivity.class);
        }
        // Any other type, or a missing one, just closes the page.
        finish();
    }

    /** 选择规格 */
    @Override
    public void onStyleClick() {
        Intent intent = new Intent();
        // The product id is passed under the dialog's own key name.
        intent.putExtra(GoodsAttrDialogFragment.EXTRA_PRODUCT_ID, productId);
        GoodsAttrDialogFragment dialog = new GoodsAttrDialogFragment();
        dialog.setIntent(intent);
        // Shown with the platform fragment manager, while upFragment lives in the support manager.
        dialog.show(getFragmentManager(), TAG);
    }

    /** 领取优惠券 */
    @Override
    public void onCouponClick() {
        Intent intent = new Intent(this, ObtainCouponDialogActivity.class);
        // The coupon screen takes the id as a number under "productId", so the string id goes
        // through ParamsUtil.getInt.
        intent.putExtra("productId", ParamsUtil.getInt(productId));
        startActivity(intent);
    }

    @Override
    public Map<String, String> onStart(int what) {
        return MgrNet.getShopNet().buildBaseShopParams(mContext);
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean isCache) {
        LogUtils.debug(TAG, " ====> result:{" + result + "}/what:{" + what + "}");
        ResultShop net = Ex.T().getString2Cls(result, ResultShop.class);
        if (net == null || net.status != 0) {
            // On failure the fragment keeps whatever it showed, and the server message or a stock
            // text is shown.
            ToastUtils.show(this, net == null ? getString(R.string.content_tip_request_result_empty) : net.message);
            return;
        }
        // data is turned back into JSON so it can be parsed as GoodsDetailBean; a detail that
        // fails to parse is dropped without a message.
        GoodsDetailBean goodsDetail = Ex.T().getString2Cls(new Gson().toJson(net.data), GoodsDetailBean.class);
        if (goodsDetail == null) {
            return;
        }
        upFragment.showGoodsDetail(goodsDetail);
        if (goodsDetail.skuList != null && !goodsDetail.skuList.isEmpty()) {
            // Only the first SKU's price is shown; with no SKUs no price is passed to the
            // fragment.
            upFragment.showPrice(goodsDetail.skuList.get(0).priceYuan);
        }
        // Only goods on sale can have a spec chosen.
        upFragment.setButtonEnabled("SALE".equals(goodsDetail.saleStatus));
    }

    @Override
    public void onSuccess(int what, InputStream stream, HashMap<String, String> cookies, boolean isCache) {
    }

    @Override
    public void onError(int what, int code, String message) {
        LogUtils.debug(TAG, "Exception =e{" + code + "}/message{" + message + "}");
        // The code and message go only to the debug log; the user sees the stock network error.
        ToastUtils.show(this, R.string.content_tip_net_error);
    }

    @Override
    public void onReceiver(Intent intent) {
    }

    @Override
    protected void onCustomMessage(int what, Message msg) {
    }

    @Override
    protected String[] getReceiverActions() {
        return null;
    }
}
