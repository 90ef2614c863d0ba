package com.dalbero.app.ui.shop;

import com.dalbero.app.ui.pub.WebActivity;

/**
 * 订单详情：the shop's H5 order page (/shop/html/order/orderdetail.html?orderno=...), whose address
 * callers (OrderConfirmActivity, OrderNoticeActivity) give under "orderno_intent".
 */
public class OrderDetailActivity extends WebActivity {

	@Override
	protected void initView() {
		getIntent().putExtra(URL_KEY, getIntent().getStringExtra("orderno_intent"));
		super.initView();
	}
}
