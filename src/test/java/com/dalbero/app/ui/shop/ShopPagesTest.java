/*
 * Covers two shop screens. OrderNoticeActivity lists the logged-in member's order notices and
 * opens an order's detail page, and ConsigneeAddressActivity is checked for its title bar.
 */
package com.dalbero.app.ui.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.app.widget.KLTittleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ShopPagesTest extends AppTestBase {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void orderNoticesListTheMembersOwnNewestFirstAndOpenTheOrder() throws Exception {
		// Of three notices, two belong to 10001. Their times, 1_700_000_000_000 and
		// 1_700_000_200_000, put 订单已发货 above 订单已提交, and 10002's notice must not appear.
		backend.store.addOrderNotice("10001", "20000001", "订单已提交", "请尽快付款", 1_700_000_000_000L);
		backend.store.addOrderNotice("10002", "20000002", "别人的订单", "", 1_700_000_100_000L);
		backend.store.addOrderNotice("10001", "20000003", "订单已发货", "顺丰 SF123", 1_700_000_200_000L);
		KLApplication.getAdminUser().uid = "10001";
		OrderNoticeActivity screen = launch(OrderNoticeActivity.class, null);
		ListView list = screen.findViewById(R.id.pub_xlv_content);
		// The two notices fill list children 1 and 2; the wait checks both the activity's notices
		// list and that child 2 is drawn.
		assertTrue(runUntil(() -> screen.notices.size() == 2 && list.getChildAt(2) != null));
		assertEquals("订单已发货", text(list.getChildAt(1), R.id.text_title));
		assertEquals("顺丰 SF123", text(list.getChildAt(1), R.id.text_comment));
		assertEquals("订单已提交", text(list.getChildAt(2), R.id.text_title));

		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent order = nextStarted(screen);
		assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
		// The tapped notice is order 20000003, passed on as a detail page URL under
		// "orderno_intent".
		assertTrue(order.getStringExtra("orderno_intent").endsWith("orderdetail.html?orderno=20000003"));
	}

	@Test
	public void theConsigneeAddressPageShowsItsTitle() {
		ConsigneeAddressActivity screen = launch(ConsigneeAddressActivity.class, null);
		KLTittleBar bar = screen.findViewById(R.id.pub_tb_for_consignee_title);
		// The title bar's extra view is hidden on this page, and the title text includes 收货地址.
		assertEquals(View.GONE, bar.getExt().getVisibility());
		assertTrue(text(bar, R.id.pub_tv_title).contains("收货地址"));
	}
}
