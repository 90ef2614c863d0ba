/*
 * Exercises ShopCarDialogActivity against an in-memory Store for user 10001: ticking a cart row,
 * changing its count, and checkout through the address form to the order form and payment. logIn
 * runs before launch so that both the store session and the admin user carry token1. The first
 * test taps plus with no pause after ticking; the others wait 600 ms between taps. Cart rows come
 * after the list's header views, so each test reads the child at getHeaderViewsCount().
 */
package com.dalbero.app.ui.shop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ShopCarDialogTest extends AppTestBase {

	private static final String UID = "10001";

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void logIn(Store store) {
		store.sessions.put("token1", UID);
		KLApplication.getAdminUser().uid = UID;
		KLApplication.getAdminUser().token = "token1";
	}

	@Test
	public void aPlusTapRightAfterCheckingTheRowStillChangesTheCount() throws Exception {
		Store store = backend.store;
		logIn(store);
		Store.Sku cream = store.addSku(store.addProduct("面霜", "香港仓", 30000, "http://img.example/2.jpg").id, 25000, 3);
		Store.CartItem row = store.addCart(UID, cream.id, 1);

		ShopCarDialogActivity sheet = launch(ShopCarDialogActivity.class, null);
		ListView list = sheet.findViewById(R.id.show_carlistview);
		// Waits until at least one child past the headers exists, that is, until the cart row is
		// drawn.
		assertTrue(runUntil(() -> list.getChildCount() > list.getHeaderViewsCount()));
		View item = list.getChildAt(list.getHeaderViewsCount());
		item.findViewById(R.id.shopping_car_goods_view_check_by_type).performClick();
		item.findViewById(R.id.shopping_car_goods_view_count_add).performClick();
		// The count moves from 1 to 2 on the store's own CartItem, so the plus tap reached the
		// backend.
		assertTrue(runUntil(() -> row.num == 2));
	}

	@Test
	public void aFirstOrderFromTheLiveCartAddsTheAddressTakesTheCouponAndStaysUnpaid() throws Exception {
		Store store = backend.store;
		logIn(store);
		// Area code 110101 maps to province, city and district; the picker confirmed below shows
		// them joined as "北京市北京市东城区".
		store.areas.put("110101", new String[] {"北京市", "北京市", "东城区"});
		Store.Sku cream = store.addSku(store.addProduct("面霜", "香港仓", 30000, "http://img.example/2.jpg").id, 25000, 3);
		store.addCart(UID, cream.id, 2);
		// The coupon needs 30000 cents spent and takes 2000 off, shown as "满300元减20元"; the cart's
		// 2 × 25000 = 50000 meets that.
		store.addCoupon(UID, "C100", "新人券", 30000, 2000);

		ShopCarDialogActivity sheet = launch(ShopCarDialogActivity.class, null);
		View root = sheet.getWindow().getDecorView();
		ListView list = sheet.findViewById(R.id.show_carlistview);
		assertTrue(runUntil(() -> list.getChildCount() > list.getHeaderViewsCount()
				&& "面霜".equals(text(list.getChildAt(list.getHeaderViewsCount()), R.id.shopping_car_goods_view_content))));
		list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.shopping_car_goods_view_check_by_type).performClick();
		Thread.sleep(600);
		sheet.findViewById(R.id.shopcar_go_buy).performClick();
		// With no saved address the form opens with address_ok disabled until the fields are
		// filled.
		assertTrue(runUntil(() -> sheet.findViewById(R.id.address_dialog_layout).getVisibility() == View.VISIBLE
				&& !sheet.findViewById(R.id.address_ok).isEnabled()));

		((EditText) sheet.findViewById(R.id.buyer_name)).setText("张三");
		((EditText) sheet.findViewById(R.id.buyer_phone)).setText("13800000000");
		Thread.sleep(600);
		sheet.findViewById(R.id.buyer_address1).performClick();
		Thread.sleep(600);
		sheet.findViewById(R.id.choose_address_ok).performClick();
		((EditText) sheet.findViewById(R.id.buyer_address2)).setText("王府井1号");
		assertEquals("北京市北京市东城区", text(root, R.id.buyer_address1));
		Thread.sleep(600);
		sheet.findViewById(R.id.address_ok).performClick();

		// 2 × 250 = 500 yuan, less the first usable coupon's 20.
		assertTrue(runUntil(() -> "支付480元".equals(text(root, R.id.form_price))));
		assertEquals(1, store.addresses.size());
		Store.Address added = store.addresses.get(0);
		// The stored address is compared on name, province, district and street; the city is not
		// checked.
		assertArrayEquals(new String[] {"张三", "北京市", "东城区", "王府井1号"},
				new String[] {added.name, added.province, added.zone, added.address});
		assertEquals("满300元减20元", text(root, R.id.coupon_type));
		assertEquals("北京市北京市东城区王府井1号", text(root, R.id.form_buyer_address));

		sheet.findViewById(R.id.form_weixin_pay).performClick();
		Thread.sleep(600);
		// form_weixin_pay is picked first, then form_pay_layout starts payment, which here ends
		// with the sheet finishing and the failure toast.
		sheet.findViewById(R.id.form_pay_layout).performClick();
		assertTrue(runUntil(sheet::isFinishing));
		assertEquals("支付失败，请在订单中心重试！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, store.orders.size());
		Store.Order order = store.orders.get(0);
		assertEquals("UNPAID", order.orderStatus);
		// 48000 cents is the 480 yuan shown. The order links to the new address and to coupon
		// C100, and stays UNPAID.
		assertEquals(48000, order.payableAmount);
		assertEquals("C100", order.couponCode);
		assertEquals(added.id, order.addressId);
	}
	@Test
	public void aSavedAddressWithOnlyItsNameEditedKeepsItsRegion() throws Exception {
		Store store = backend.store;
		logIn(store);
		store.areas.put("110101", new String[] {"北京市", "北京市", "东城区"});
		store.areas.put("440305", new String[] {"广东省", "深圳市", "南山区"});
		// The saved address lies in 440305's region while 110101 is also in areas. This lets the
		// test see whether the region survives an edit of the name alone.
		Store.Address saved = store.addAddress(UID, "张三", "13800000000", "广东省", "深圳市", "南山区", "科技园1号");
		store.addCart(UID, store.addSku(store.addProduct("面霜", "香港仓", 30000, "http://img.example/2.jpg").id, 25000, 3).id, 1);

		ShopCarDialogActivity sheet = launch(ShopCarDialogActivity.class, null);
		ListView list = sheet.findViewById(R.id.show_carlistview);
		assertTrue(runUntil(() -> list.getChildCount() > list.getHeaderViewsCount()));
		list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.shopping_car_goods_view_check_by_type).performClick();
		Thread.sleep(600);
		sheet.findViewById(R.id.shopcar_go_buy).performClick();
		// The form comes up filled from the saved address; waiting for 张三 makes sure the edit
		// below replaces loaded data.
		assertTrue(runUntil(() -> sheet.findViewById(R.id.address_dialog_layout).getVisibility() == View.VISIBLE
				&& "张三".equals(text(sheet.getWindow().getDecorView(), R.id.buyer_name))));

		((EditText) sheet.findViewById(R.id.buyer_name)).setText("李四");
		Thread.sleep(600);
		sheet.findViewById(R.id.address_ok).performClick();
		// The change lands on the store's own Address object: name becomes 李四 and zone stays 南山区.
		assertTrue(runUntil(() -> "李四".equals(saved.name)));
		assertEquals("南山区", saved.zone);
	}
}
