/*
 * Checks GoodsDetailActivity against an in-memory Store: the detail fields, the spec sheet opened
 * from 选择规格, adding a chosen SKU to the cart, and claiming a product coupon through
 * ObtainCouponDialogActivity. The @Before method logs user 10001 in by putting token1 both in the
 * store's sessions and on the admin user. It then seeds a lipstick with red and pink SKUs and one
 * earlier order. Each test opens the screen by product id and waits until the name shows before
 * touching it. Prices are stored in cents and shown in yuan, so 9900 becomes "99".
 */
package com.dalbero.app.ui.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.app.widget.HorizontalListView;
import com.dalbero.backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class GoodsDetailTest extends AppTestBase {

	private static final String UID = "10001";
	private Store.Product lipstick;
	private Store.Sku red;
	private Store.Sku pink;

	@Before
	public void aProductWithTwoShades() {
		Store store = backend.store;
		store.sessions.put("token1", UID);
		KLApplication.getAdminUser().uid = UID;
		KLApplication.getAdminUser().token = "token1";
		// Amounts are cents: 12900 is the original price, shown as "129". Each SKU carries its own
		// price and stock: red 9900 with 5, pink 8900 with 2.
		lipstick = store.addProduct("口红", "香港仓", 12900, "http://img.example/1.jpg");
		red = store.addSku(lipstick.id, 9900, 5);
		red.attrs.put("色号", "红");
		pink = store.addSku(lipstick.id, 8900, 2);
		pink.attrs.put("色号", "粉");
		// The earlier order holds 3 red and 1 pink, which the detail screen shows as "月销4笔".
		Store.Order earlier = new Store.Order();
		earlier.goods.put(red.id, 3);
		earlier.goods.put(pink.id, 1);
		store.orders.add(earlier);
	}

	private GoodsDetailActivity open() throws Exception {
		return open(lipstick, "口红");
	}

	private GoodsDetailActivity open(Store.Product product, String productName) throws Exception {
		GoodsDetailActivity screen = launch(GoodsDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class)
						.putExtra(GoodsDetailActivity.EXTRA_PRODUCT_ID, "" + product.id));
		TextView name = screen.findViewById(R.id.goods_detail_name);
		// Polls until the loaded name appears, so checks on price and specs never run against the
		// unfilled layout.
		assertTrue(runUntil(() -> productName.equals(name.getText().toString())));
		return screen;
	}

	/** Taps 选择规格 and returns the spec sheet's view once it shows. */
	private static View openSpecSheet(GoodsDetailActivity screen) throws Exception {
		screen.findViewById(R.id.goods_detail_style_layout).performClick();
		// A one-slot array lets the polling lambda hand the found fragment back out, since a
		// lambda cannot assign a local variable.
		DialogFragment[] sheet = new DialogFragment[1];
		// Waits for three conditions together: the fragment tagged GoodsDetailActivity.TAG exists,
		// its view is built, and its goods_attr_dialog panel is visible.
		assertTrue(runUntil(() -> (sheet[0] = (DialogFragment) screen.getFragmentManager()
				.findFragmentByTag(GoodsDetailActivity.TAG)) != null && sheet[0].getView() != null
				&& sheet[0].getView().findViewById(R.id.goods_attr_dialog).getVisibility() == View.VISIBLE));
		return sheet[0].getView();
	}

	/**
	 * Reads the text of a TextView under root; a missing id or a view that is not a TextView fails
	 * the test with an exception.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void theDetailShowsTheProductAndItsSpecSheetAddsTheChosenShadeToTheCart() throws Exception {
		GoodsDetailActivity screen = open();
		assertEquals("99", text(screen.getWindow().getDecorView(), R.id.goods_detail_new_price));
		assertEquals("129", text(screen.getWindow().getDecorView(), R.id.goods_detail_old_price));
		assertEquals("月销4笔", text(screen.getWindow().getDecorView(), R.id.sale_count));

		View root = openSpecSheet(screen);
		assertEquals("色号", text(root, R.id.goods_attr_first_typename));
		// Before any pick the sheet shows "（还剩5件）", which is red's stock; red is the first SKU
		// added.
		assertEquals("（还剩5件）", text(root, R.id.last_tv));
		HorizontalListView shades = root.findViewById(R.id.attr_first_horlistview);
		assertEquals(2, shades.getAdapter().getCount());
		// Picking position 1 selects pink: its 8900 cents show as "89", and its stock of 2
		// replaces 5.
		shades.performItemClick(shades.getChildAt(1), 1, 1);
		assertEquals("89", text(root, R.id.new_price));
		assertEquals("（还剩2件）", text(root, R.id.last_tv));
		// One tap on pop_add brings the count to 2, the num the cart row must hold below.
		root.findViewById(R.id.pop_add).performClick();
		Thread.sleep(600);
		root.findViewById(R.id.add_to_bag).performClick();
		// The cart is polled rather than read once, and the single row must hold pink's id.
		assertTrue(runUntil(() -> !backend.store.carts.isEmpty()));
		Store.CartItem row = backend.store.carts.get(0);
		assertEquals(pink.id, row.skuId);
		assertEquals(2, row.num);
		assertTrue(runUntil(() -> "已成功加入购物车".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void theCouponRowClaimsAProductCouponOnce() throws Exception {
		// The promotion on lipstick.id + 100 belongs to another product, so the sheet for lipstick
		// must list only one coupon; its 1000 cents show as "10".
		Store.Promotion forLipstick = backend.store.addPromotion(lipstick.id, "口红券", 10000, 1000);
		backend.store.addPromotion(lipstick.id + 100, "别的券", 10000, 500);
		GoodsDetailActivity screen = open();
		screen.findViewById(R.id.goods_detail_coupon_layout).performClick();
		// The coupon row starts the sheet with the product id as an int extra "productId", not as
		// the string used under EXTRA_PRODUCT_ID.
		Intent sheetIntent = nextStarted(screen);
		assertEquals(lipstick.id, sheetIntent.getIntExtra("productId", 0));

		ObtainCouponDialogActivity sheet = launch(ObtainCouponDialogActivity.class, sheetIntent);
		ListView list = sheet.findViewById(R.id.coupon_listview);
		assertTrue(runUntil(() -> list.getAdapter() != null && list.getChildCount() == 1));
		assertEquals("10", text(list.getChildAt(0), R.id.item_coupon_money));
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(runUntil(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, backend.store.coupons.size());
		assertEquals(forLipstick.id, backend.store.coupons.get(0).promId);
		// Tapping the same coupon again gives "您已领取过该优惠券", and the store still holds a single
		// coupon.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(runUntil(() -> "您已领取过该优惠券".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, backend.store.coupons.size());
	}

	@Test
	public void aSecondSpecTapAddsThatSkuToTheCart() throws Exception {
		Store.Product cream = backend.store.addProduct("面霜", "香港仓", 30000, "http://img.example/2.jpg");
		Store.Sku rose = backend.store.addSku(cream.id, 19900, 3);
		// Both cream SKUs share 规格 50ml and differ only in 香型, which the sheet shows in its second
		// attribute row.
		rose.attrs.put("规格", "50ml");
		rose.attrs.put("香型", "玫瑰");
		Store.Sku jasmine = backend.store.addSku(cream.id, 18900, 6);
		jasmine.attrs.put("规格", "50ml");
		jasmine.attrs.put("香型", "茉莉");
		GoodsDetailActivity screen = open(cream, "面霜");

		View root = openSpecSheet(screen);
		assertEquals("香型", text(root, R.id.goods_attr_second_typename));
		HorizontalListView scents = root.findViewById(R.id.attr_second_horlistview);
		assertEquals(2, scents.getAdapter().getCount());
		// Position 1 in the second row is jasmine: 18900 cents show as "189" with 6 left, and the
		// cart row added must carry jasmine's id.
		scents.performItemClick(scents.getChildAt(1), 1, 1);
		assertEquals("189", text(root, R.id.new_price));
		assertEquals("（还剩6件）", text(root, R.id.last_tv));
		Thread.sleep(600);
		root.findViewById(R.id.add_to_bag).performClick();
		assertTrue(runUntil(() -> !backend.store.carts.isEmpty()));
		assertEquals(jasmine.id, backend.store.carts.get(0).skuId);
	}
}
