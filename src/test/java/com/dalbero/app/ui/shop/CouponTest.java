/*
 * Tests the coupon screens against the backend store, with user 10001 logged in by the @Before
 * step. The coupon centre lists promotions and claims one on a tap, and a pull-to-refresh that
 * finds none left empties the list. The order's coupon picker separates coupons by whether the
 * goods' total reaches each one's threshold. The user's own coupons are listed with unused ones
 * before used ones. Amounts in the store are in cents and shown in yuan, so a 30000 threshold with
 * 5000 off reads 满300元减50元. The h2000dp qualifier gives the lists room to lay out every row.
 */
package com.dalbero.app.ui.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.app.ui.shop.bean.FormPriceBean;
import com.dalbero.backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CouponTest extends AppTestBase {

	private static final String UID = "10001";

	@Before
	public void loggedIn() {
		backend.store.sessions.put("token1", UID);
		KLApplication.getAdminUser().uid = UID;
		KLApplication.getAdminUser().token = "token1";
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void theCouponCentreListsCouponsAndATapClaimsOne() throws Exception {
		// There are two promotions, but child 0 of the list is not a coupon row, so they appear as
		// children 1 and 2.
		backend.store.addPromotion(0, "新人券", 10000, 1000);
		Store.Promotion big = backend.store.addPromotion(0, "满减券", 30000, 5000);
		ObtainCouponActivity screen = launch(ObtainCouponActivity.class, null);
		ListView list = screen.findViewById(R.id.obtain_coupon_listview);
		assertTrue(runUntil(() -> screen.coupons.size() == 2 && list.getChildAt(2) != null));
		View second = list.getChildAt(2);
		assertEquals("满减券", text(second, R.id.item_coupon_title));
		assertEquals("满300元减50元", text(second, R.id.item_coupon_desc));
		assertEquals(View.GONE, screen.findViewById(R.id.coupon_empty).getVisibility());

		// Position 2 is the second promotion. Claiming it should store one coupon for this user,
		// tied to that promotion's id and carrying its 5000 amount.
		list.performItemClick(second, 2, 0);
		assertTrue(runUntil(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, backend.store.coupons.size());
		Store.Coupon claimed = backend.store.coupons.get(0);
		assertEquals(big.id, claimed.promId);
		assertEquals(UID, claimed.uid);
		assertEquals(5000, claimed.amount);
	}

	@Test
	public void aPullThatFindsNoCouponsLeftEmptiesTheList() throws Exception {
		backend.store.addPromotion(0, "新人券", 10000, 1000);
		ObtainCouponActivity screen = launch(ObtainCouponActivity.class, null);
		ListView list = screen.findViewById(R.id.obtain_coupon_listview);
		assertTrue(runUntil(() -> list.getChildAt(1) != null));
		// Emptying the promotions after the first load makes the refresh come back with nothing.
		backend.store.promotions.clear();
		long t = SystemClock.uptimeMillis();
		// A down at y 10, a move to y 400 and an up form a downward drag from the top of the list.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
		assertTrue(runUntil(() -> screen.findViewById(R.id.coupon_empty).getVisibility() == View.VISIBLE));
		// Once the old row is gone, only header and footer children remain.
		assertTrue(runUntil(() -> list.getChildCount() == list.getHeaderViewsCount() + list.getFooterViewsCount()));
	}

	@Test
	public void theOrderCouponPickerOffersOnlyCouponsTheGoodsReach() throws Exception {
		Store store = backend.store;
		Store.Sku cream = store.addSku(store.addProduct("面霜", "香港仓", 30000, "http://img.example/2.jpg").id, 25000, 3);
		Store.Address home = store.addAddress(UID, "张三", "13800000000", "广东省", "深圳市", "南山区", "科技园1号");
		// BIG needs 60000 and SMALL needs 20000. Two creams at 25000 make 50000, which reaches
		// only SMALL.
		store.addCoupon(UID, "BIG", "大额券", 60000, 8000);
		store.addCoupon(UID, "SMALL", "小额券", 20000, 1000);
		// The picker receives the goods as FormPriceBean entries, with the SKU id and quantity as
		// strings, plus the address id, in its intent.
		FormPriceBean goods = new FormPriceBean();
		goods.skuId = "" + cream.id;
		goods.num = "2";
		ArrayList<FormPriceBean> productList = new ArrayList<>();
		productList.add(goods);
		UseCouponActivity screen = launch(UseCouponActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UseCouponActivity.class)
						.putExtra("addressId", "" + home.id).putExtra("ProductList", productList));
		ListView list = screen.findViewById(R.id.use_coupon_listview);
		assertTrue(runUntil(() -> screen.coupons.size() == 2 && list.getChildAt(2) != null));
		// 2 × 250 = 500 yuan: the 600-yuan coupon is listed below, disabled.
		assertEquals("小额券", text(list.getChildAt(1), R.id.item_usecoupon_title));
		assertEquals("大额券", text(list.getChildAt(2), R.id.item_usecoupon_title_unuse));

		// A tap on the disabled coupon leaves the picker open. A tap on the usable one returns its
		// code and description with RESULT_OK and closes the picker.
		list.performItemClick(list.getChildAt(2), 2, 0);
		assertFalse(screen.isFinishing());
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertTrue(screen.isFinishing());
		Intent result = shadowOf(screen).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("SMALL", result.getStringExtra("couponsCode"));
		assertEquals("满200元减10元", result.getStringExtra("desc"));
	}

	@Test
	public void myCouponsListTheUsersOwnUnusedFirst() throws Exception {
		Store store = backend.store;
		// An order that refers to the OLD coupon's code is what makes that coupon count as used.
		Store.Order order = new Store.Order();
		order.couponCode = store.addCoupon(UID, "OLD", "旧券", 10000, 500).code;
		store.orders.add(order);
		// NEW is tied to a live promotion, and X belongs to user 10002 and must not appear, which
		// leaves two rows.
		store.addCoupon(UID, "NEW", "新人券", 10000, 1000).promId = store.addPromotion(0, "新人券", 10000, 1000).id;
		store.addCoupon("10002", "X", "别人的券", 10000, 1000);
		MyCouponActivity screen = launch(MyCouponActivity.class, null);
		ListView list = screen.findViewById(R.id.my_coupon_listview);
		assertTrue(runUntil(() -> list.getAdapter().getCount() == 2 && list.getChildAt(1) != null));
		assertEquals("新人券", text(list.getChildAt(0), R.id.item_mycoupon_title));
		assertEquals("满100元减10元", text(list.getChildAt(0), R.id.item_mycoupon_desc));
		// The used coupon's row shows its unused-style layout and title.
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.layout_unuse).getVisibility());
		assertEquals("旧券", text(list.getChildAt(1), R.id.item_mycoupon_title_unuse));
	}
}
