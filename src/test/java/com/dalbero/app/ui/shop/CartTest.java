package com.dalbero.app.ui.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.app.ui.main.MainActivity;
import com.dalbero.backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CartTest extends AppTestBase {

	private static final String UID = "10001";
	private Store.CartItem lipstickRow;
	private Store.CartItem creamRow;

	@Before
	public void loggedInWithACart() {
		Store store = backend.store;
		store.sessions.put("token1", UID);
		KLApplication.getAdminUser().uid = UID;
		KLApplication.getAdminUser().token = "token1";
		Store.Sku lipstick = store.addSku(store.addProduct("口红", "香港仓", 12900, "http://img.example/1.jpg").id, 9900, 5);
		lipstick.attrs.put("色号", "01");
		Store.Sku cream = store.addSku(store.addProduct("面霜", "香港仓", 30000, "http://img.example/2.jpg").id, 25000, 3);
		Store.Sku mask = store.addSku(store.addProduct("面膜", "保税仓", 9900, "http://img.example/3.jpg").id, 5900, 9);
		lipstickRow = store.addCart(UID, lipstick.id, 2);
		store.addCart(UID, mask.id, 1);
		creamRow = store.addCart(UID, cream.id, 1);
	}

	private static View row(ListView list, int index) {
		return list.getChildAt(list.getHeaderViewsCount() + index - list.getFirstVisiblePosition());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int indexOf(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount(); i++) {
			if (row(list, i) != null && name.equals(text(row(list, i), R.id.shopping_car_goods_view_content))) {
				return i;
			}
		}
		return -1;
	}

	/** The main screen on the cart tab, once its three rows show. */
	private ListView openCart() throws Exception {
		MainActivity main = launch(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", 4));
		ListView list = main.findViewById(R.id.show_carlistview);
		assertTrue(runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == list.getHeaderViewsCount()
				+ list.getFooterViewsCount() + 3 && row(list, 2) != null));
		return list;
	}

	/** Checks 香港仓 as a whole and settles: the intent the cart starts. */
	private static Intent checkout(ListView list) throws Exception {
		MainActivity main = (MainActivity) list.getContext();
		int first = "香港仓".equals(text(row(list, 0), R.id.shopping_car_goods_view_werehouse)) ? 0 : 1;
		row(list, first).findViewById(R.id.shopping_car_goods_view_check_by_type).performClick();
		main.findViewById(R.id.shopcar_go_buy).performClick();
		Intent next = nextStarted(main);
		assertEquals(OrderConfirmActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void theCartListsBySupplierChangesDeletesAndSettlesOneSupplier() throws Exception {
		ListView list = openCart();
		int lipstickIndex = indexOf(list, "口红");
		int maskIndex = indexOf(list, "面膜");
		assertEquals(1, Math.abs(lipstickIndex - indexOf(list, "面霜")));
		assertEquals("保税仓", text(row(list, maskIndex), R.id.shopping_car_goods_view_werehouse));
		assertEquals("2", text(row(list, lipstickIndex), R.id.shopping_car_goods_view_count_num));

		row(list, lipstickIndex).findViewById(R.id.shopping_car_goods_view_count_add).performClick();
		assertTrue(runUntil(() -> "3".equals(text(row(list, lipstickIndex), R.id.shopping_car_goods_view_count_num))));
		assertEquals(3, lipstickRow.num);

		int creamIndex = indexOf(list, "面霜");
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, creamIndex),
				list.getHeaderViewsCount() + creamIndex, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.wod_tv_right).performClick();
		assertTrue(runUntil(() -> indexOf(list, "面霜") < 0));
		assertFalse(backend.store.carts.contains(creamRow));

		Intent confirm = checkout(list);
		List<?> items = (List<?>) confirm.getSerializableExtra(OrderConfirmActivity.EXTRA_CAR_LIST);
		assertEquals(1, items.size());
		assertEquals("297", confirm.getStringExtra(OrderConfirmActivity.EXTRA_ALL_PRICE));
	}

	@Test
	public void anOrderIsStoredAndTheUnpaidAnswerLeavesItUnpaid() throws Exception {
		backend.store.addAddress(UID, "张三", "13800000000", "广东省", "深圳市", "南山区", "科技园1号");
		backend.store.addCoupon(UID, "C100", "新人券", 30000, 2000);
		Intent confirm = checkout(openCart());
		OrderConfirmActivity screen = launch(OrderConfirmActivity.class, confirm);
		TextView pay = screen.findViewById(R.id.order_all_price);
		// 2 × 99 + 250 = 448 yuan, less the 20 yuan coupon for orders from 300 yuan.
		assertTrue(runUntil(() -> "支付428元".equals(pay.getText().toString())));
		assertEquals("张三", ((TextView) screen.findViewById(R.id.order_buyer_name)).getText().toString());
		assertEquals("满300元减20元", ((TextView) screen.findViewById(R.id.order_coupon_type)).getText().toString());

		screen.findViewById(R.id.order_weixin_pay).performClick();
		screen.findViewById(R.id.order_pay_layout).performClick();
		Intent detail = nextStarted(screen);
		assertNotNull(detail);
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, backend.store.orders.size());
		Store.Order order = backend.store.orders.get(0);
		assertEquals("UNPAID", order.orderStatus);
		assertEquals(42800, order.payableAmount);
		assertEquals("wx", order.payGateway);
		assertTrue(detail.getStringExtra("orderno_intent").endsWith("orderno=" + order.orderNo));
		assertEquals("支付失败，请在订单中心重试！", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		assertEquals(1, backend.store.carts.size());
	}
}
