/*
 * Exercises the shop cart on the main screen and the order pages it leads to, against the
 * backend's in-memory store. The @Before step logs in user 10001 and fills the cart with three
 * SKUs from two warehouses: lipstick at 9900, quantity 2, and cream at 25000 from 香港仓, plus a mask
 * from 保税仓. openCart, settle and checkout chain together. openCart waits for all three rows,
 * settle checks the 香港仓 group and presses settle, and checkout asserts that this starts
 * OrderConfirmActivity and returns that intent. The tests cover quantity change, deletion, the
 * order total with a coupon, an unpaid order, a stock shortage, an empty cart, and the address
 * sheet's edit and add flows.
 */
package com.dalbero.app.ui.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.app.ui.main.MainActivity;
import com.dalbero.app.ui.shop.bean.ShopAddressBean;
import com.dalbero.app.widget.HorizontalListView;
import com.dalbero.app.widget.wheelviewlocation.widget.WheelView;
import com.dalbero.backend.BackendServer;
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

/**
 * The h2000dp qualifier makes the screen 2000 dp tall, so every list row is laid out and row()
 * finds children without scrolling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CartTest extends AppTestBase {

	private static final String UID = "10001";
	/**
	 * Kept so tests can check the store's cart rows directly after the UI changes them.
	 */
	private Store.CartItem lipstickRow;
	private Store.CartItem creamRow;

	@Before
	public void loggedInWithACart() {
		Store store = backend.store;
		store.sessions.put("token1", UID);
		KLApplication.getAdminUser().uid = UID;
		KLApplication.getAdminUser().token = "token1";
		// Amounts are in cents: the SKU price of 9900 is 99 yuan, and the SKU price, not the
		// product's 12900, is what the totals use.
		Store.Sku lipstick = store.addSku(store.addProduct("口红", "香港仓", 12900, "http://img.example/1.jpg").id, 9900, 5);
		lipstick.attrs.put("色号", "01");
		Store.Sku cream = store.addSku(store.addProduct("面霜", "香港仓", 30000, "http://img.example/2.jpg").id, 25000, 3);
		Store.Sku mask = store.addSku(store.addProduct("面膜", "保税仓", 9900, "http://img.example/3.jpg").id, 5900, 9);
		// The mask row is added between the two 香港仓 items, yet the list is expected to group them
		// by warehouse.
		lipstickRow = store.addCart(UID, lipstick.id, 2);
		store.addCart(UID, mask.id, 1);
		creamRow = store.addCart(UID, cream.id, 1);
	}

	private static View row(ListView list, int index) {
		// Maps a data index to a child view: header rows come first, and getChildAt counts from
		// the first visible position. The result is null for a row that is not laid out.
		return list.getChildAt(list.getHeaderViewsCount() + index - list.getFirstVisiblePosition());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int indexOf(ListView list, String name) {
		// Loops over data rows only, leaving out headers and footers; -1 means no laid-out row
		// shows that name.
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
		// Ready once the adapter holds exactly three data rows beyond headers and footers and the
		// third row is laid out.
		assertTrue(runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == list.getHeaderViewsCount()
				+ list.getFooterViewsCount() + 3 && row(list, 2) != null));
		return list;
	}

	/** Checks 香港仓 as a whole and settles. */
	private static MainActivity settle(ListView list) {
		MainActivity main = (MainActivity) list.getContext();
		// When 保税仓's single mask row comes first, the 香港仓 group starts at row 1; the group's first
		// row holds the warehouse-wide check box.
		int first = "香港仓".equals(text(row(list, 0), R.id.shopping_car_goods_view_werehouse)) ? 0 : 1;
		row(list, first).findViewById(R.id.shopping_car_goods_view_check_by_type).performClick();
		main.findViewById(R.id.shopcar_go_buy).performClick();
		return main;
	}

	/** Settles: the intent the cart starts. */
	private static Intent checkout(ListView list) throws Exception {
		MainActivity main = settle(list);
		Intent next = nextStarted(main);
		assertEquals(OrderConfirmActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void theCartListsBySupplierChangesDeletesAndSettlesOneSupplier() throws Exception {
		ListView list = openCart();
		int lipstickIndex = indexOf(list, "口红");
		int maskIndex = indexOf(list, "面膜");
		// Lipstick and cream are expected to sit next to each other because they share a
		// warehouse.
		assertEquals(1, Math.abs(lipstickIndex - indexOf(list, "面霜")));
		assertEquals("保税仓", text(row(list, maskIndex), R.id.shopping_car_goods_view_werehouse));
		assertEquals("2", text(row(list, lipstickIndex), R.id.shopping_car_goods_view_count_num));

		// Adding one should raise the count from 2 to 3, both on screen and in the stored cart
		// row.
		row(list, lipstickIndex).findViewById(R.id.shopping_car_goods_view_count_add).performClick();
		assertTrue(runUntil(() -> "3".equals(text(row(list, lipstickIndex), R.id.shopping_car_goods_view_count_num))));
		assertEquals(3, lipstickRow.num);

		int creamIndex = indexOf(list, "面霜");
		// Calls the long-click listener directly, with the header offset added to the position, to
		// open the delete dialog.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, creamIndex),
				list.getHeaderViewsCount() + creamIndex, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.wod_tv_right).performClick();
		assertTrue(runUntil(() -> indexOf(list, "面霜") < 0));
		assertFalse(backend.store.carts.contains(creamRow));

		// After the cream is deleted only the lipstick remains in 香港仓, so one item goes to
		// checkout at 3 × 99 = 297 yuan.
		Intent confirm = checkout(list);
		List<?> items = (List<?>) confirm.getSerializableExtra(OrderConfirmActivity.EXTRA_CAR_LIST);
		assertEquals(1, items.size());
		assertEquals("297", confirm.getStringExtra(OrderConfirmActivity.EXTRA_ALL_PRICE));
	}

	@Test
	public void anOrderIsStoredAndTheUnpaidAnswerLeavesItUnpaid() throws Exception {
		// The order page needs an address and a coupon to fill in its buyer and coupon fields; the
		// coupon's values are 30000 and 2000.
		backend.store.addAddress(UID, "张三", "13800000000", "广东省", "深圳市", "南山区", "科技园1号");
		backend.store.addCoupon(UID, "C100", "新人券", 30000, 2000);
		Intent confirm = checkout(openCart());
		OrderConfirmActivity screen = launch(OrderConfirmActivity.class, confirm);
		TextView pay = screen.findViewById(R.id.order_all_price);
		// 2 × 99 + 250 = 448 yuan, less the 20 yuan coupon for orders from 300 yuan.
		assertTrue(runUntil(() -> "支付428元".equals(pay.getText().toString())));
		assertEquals("张三", ((TextView) screen.findViewById(R.id.order_buyer_name)).getText().toString());
		assertEquals("满300元减20元", ((TextView) screen.findViewById(R.id.order_coupon_type)).getText().toString());

		// WeChat pay is picked, then pay is pressed. The test expects the order to be stored as
		// UNPAID with 42800 payable through wx, a failure toast, and the page opening the order's
		// detail and finishing.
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
		// The detail intent's extra ends with the new order number, which ties the started page to
		// the stored order.
		assertTrue(detail.getStringExtra("orderno_intent").endsWith("orderno=" + order.orderNo));
		assertEquals("支付失败，请在订单中心重试！", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		// Only one cart row remains, the 保税仓 mask, which was not part of this order.
		assertEquals(1, backend.store.carts.size());
	}

	@Test
	public void aStockShortageStopsCheckoutWithTheMessage() throws Exception {
		ListView list = openCart();
		// Stock is cut to 1 after the cart has loaded, below the 2 lipsticks in the cart, so
		// settling must fail with the shortage dialog.
		backend.store.skus.get(lipstickRow.skuId).stockNum = 1;
		MainActivity main = settle(list);
		assertTrue(runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		assertEquals("口红库存不足", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_tv_content)).getText().toString());
		// No next activity was started, so checkout did not proceed.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void checkoutOnAnEmptyCartAsksForOneSupplier() throws Exception {
		// The cart is cleared before launch so the standalone cart screen shows its no-data
		// message.
		backend.store.carts.clear();
		ShopCarActivity screen = launch(ShopCarActivity.class, null);
		// The message is the second child of the empty-state view.
		TextView message = (TextView) ((ViewGroup) screen.findViewById(R.id.shopcar_point_view)).getChildAt(1);
		assertTrue(runUntil(() -> "暂无数据".equals(message.getText().toString())));
		screen.findViewById(R.id.shopcar_go_buy).performClick();
		assertEquals("每次结算至少选一个仓哦！", ShadowToast.getTextOfLatestToast());
	}

	/** The order page's address sheet, opened from the cart's checkout with 张三's address shown. */
	private AddressDialogActivity openAddressSheet() throws Exception {
		// Area codes map to province, city and district. 440305 matches 张三's address, which the
		// edit test expects to keep.
		backend.store.areas.put("440305", new String[] {"广东省", "深圳市", "南山区"});
		backend.store.areas.put("110101", new String[] {"北京市", "北京市", "东城区"});
		backend.store.addAddress(UID, "张三", "13800000000", "广东省", "深圳市", "南山区", "科技园1号");
		OrderConfirmActivity screen = launch(OrderConfirmActivity.class, checkout(openCart()));
		assertTrue(runUntil(() -> ((TextView) screen.findViewById(R.id.order_buyer_name)).getText().length() > 0));
		// Waits past the repeat-tap window before tapping the address block.
		Thread.sleep(600);
		screen.findViewById(R.id.order_have_address_layout).performClick();
		AddressDialogActivity sheet = launch(AddressDialogActivity.class, nextStarted(screen));
		assertTrue(runUntil(() -> "张三".equals(((TextView) sheet.findViewById(R.id.buyer_name)).getText().toString())));
		return sheet;
	}

	@Test
	public void anEditedAddressIsStoredWithItsRegionKept() throws Exception {
		AddressDialogActivity sheet = openAddressSheet();
		backend.store.areas.put("310104", new String[] {"上海市", "上海市", "徐汇区"});
		// A region picked on the wheels and cancelled leaves the address's own.
		sheet.findViewById(R.id.buyer_address1).performClick();
		((WheelView) sheet.findViewById(R.id.id_province)).setCurrentItem(1);
		((WheelView) sheet.findViewById(R.id.id_district)).setCurrentItem(1);
		// Cancel is pressed after the wheels were moved, so the region shown must stay 广东省深圳市南山区.
		sheet.findViewById(R.id.choose_address_cancle).performClick();
		assertEquals("广东省深圳市南山区", ((TextView) sheet.findViewById(R.id.buyer_address1)).getText().toString());
		((EditText) sheet.findViewById(R.id.buyer_name)).setText("李四");
		sheet.findViewById(R.id.address_ok).performClick();
		assertTrue(runUntil(sheet::isFinishing));
		Store.Address address = backend.store.addresses.get(0);
		// The newest request is the save. Its path carries the address id, and its comAreaCode is
		// still 440305.
		BackendServer.Request put = backend.requests.get(backend.requests.size() - 1);
		assertEquals("/v1/member/addresses/" + address.id, put.path);
		assertEquals("440305", put.param("comAreaCode"));
		assertEquals("李四", address.name);
		assertEquals("南山区", address.zone);
		// The edited address is also handed back in the result intent for the order page.
		assertEquals("李四", ((ShopAddressBean) shadowOf(sheet).getResultIntent().getSerializableExtra("AddressBean")).name);
	}

	@Test
	public void aNewAddressTakesTheRegionOnThePickersWheels() throws Exception {
		AddressDialogActivity sheet = openAddressSheet();
		HorizontalListView tabs = sheet.findViewById(R.id.address_horlistview);
		// Tapping the first tab is expected to start a blank address, since the save below adds a
		// second stored address.
		tabs.performItemClick(tabs.getChildAt(0), 0, 0);
		((EditText) sheet.findViewById(R.id.buyer_name)).setText("王五");
		((EditText) sheet.findViewById(R.id.buyer_phone)).setText("13900000000");
		((EditText) sheet.findViewById(R.id.buyer_address2)).setText("王府井1号");
		sheet.findViewById(R.id.buyer_address1).performClick();
		// Confirming the wheels without moving them takes the region they show, which here is
		// 北京市北京市东城区.
		sheet.findViewById(R.id.choose_address_ok).performClick();
		assertEquals("北京市北京市东城区", ((TextView) sheet.findViewById(R.id.buyer_address1)).getText().toString());
		sheet.findViewById(R.id.address_ok).performClick();
		assertTrue(runUntil(sheet::isFinishing));
		// Index 1: 张三's address stays at index 0 and the new one is appended after it.
		Store.Address added = backend.store.addresses.get(1);
		assertEquals("王五", added.name);
		assertEquals("北京市", added.province);
		assertEquals("东城区", added.zone);
	}
}
