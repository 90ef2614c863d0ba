/*
 * Tests the full-screen photo viewer. EXTRA_IMAGES is a comma-separated list of names, and the
 * title shows position/count. When the current photo has goods in EXTRA_PRODUCTS, the goods panel
 * is shown and its buy button opens WebYouZanActivity with the product address. lipstickOn builds
 * that goods map for one photo name.
 */
package com.dalbero.app.ui.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.app.ui.community.bean.ProductBean;
import com.dalbero.app.ui.community.bean.SerializableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** O2: a post's photos full screen; a photo with goods offers them to buy. */
@RunWith(RobolectricTestRunner.class)
public class DetailImageActivityTest extends AppTestBase {

	/** The post's goods: a lipstick shown on the given photo. */
	private static SerializableMap lipstickOn(String image) {
		// One product with an id, a name, a price and a shop address.
		ProductBean lipstick = new ProductBean();
		lipstick.setProductId("p1");
		lipstick.setProductName("丝绒口红");
		lipstick.setPrice(99.0);
		lipstick.setProductUrl("https://shop.example/goods/p1");
		SerializableMap products = new SerializableMap();
		// The map is keyed by photo name, which must match a name in EXTRA_IMAGES for the goods to
		// show on that photo.
		products.setValues(new HashMap<>(Map.of(image, lipstick)));
		return products;
	}

	@Test
	public void thePhotoWithGoodsOffersThemToBuy() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailImageActivity.class)
				.putExtra(DetailImageActivity.EXTRA_IMAGE_URL, "http://img.example/")
				.putExtra(DetailImageActivity.EXTRA_IMAGES, "a.jpg,b.jpg")
				.putExtra(DetailImageActivity.EXTRA_INDEX, 0)
				.putExtra(DetailImageActivity.EXTRA_PRODUCTS_STATUS, 3)
				.putExtra(DetailImageActivity.EXTRA_PRODUCTS, lipstickOn("b.jpg"));
		DetailImageActivity page = launch(DetailImageActivity.class, intent);
		// The page stays open after launch with these extras.
		assertFalse(page.isFinishing());
		TextView title = page.findViewById(R.id.pub_tv_title);
		// Index 0 of two photos shows as "1/2".
		assertEquals("1/2", title.getText().toString());

		((ViewPager) page.findViewById(R.id.aid_vp_content)).setCurrentItem(1);
		// Paging to index 1 updates the title to "2/2".
		assertEquals("2/2", title.getText().toString());
		// b.jpg has goods, so the panel becomes visible on that page.
		assertTrue(page.findViewById(R.id.show_googds_view).isShown());
		assertEquals("丝绒口红", ((TextView) page.findViewById(R.id.text_goods_title)).getText().toString());
		page.findViewById(R.id.view_goods_goBuy).performClick();
		Intent buy = shadowOf(page).getNextStartedActivity();
		assertEquals(WebYouZanActivity.class.getName(), buy.getComponent().getClassName());
		// The shop address is passed under "shop_youzan_url".
		assertEquals("https://shop.example/goods/p1", buy.getStringExtra("shop_youzan_url"));
	}

	@Test
	public void theFirstPhotoShowsItsGoodsAndAPhotoWithoutGoodsHidesThem() throws Exception {
		// No EXTRA_PRODUCTS_STATUS is given here, and the goods on a.jpg must still show on the
		// first page.
		DetailImageActivity page = launch(DetailImageActivity.class, new Intent(RuntimeEnvironment.getApplication(), DetailImageActivity.class)
				.putExtra(DetailImageActivity.EXTRA_IMAGE_URL, "http://img.example/")
				.putExtra(DetailImageActivity.EXTRA_IMAGES, "a.jpg,b.jpg")
				.putExtra(DetailImageActivity.EXTRA_INDEX, 0)
				.putExtra(DetailImageActivity.EXTRA_PRODUCTS, lipstickOn("a.jpg")));
		assertTrue(page.findViewById(R.id.show_googds_view).isShown());
		assertEquals("丝绒口红", ((TextView) page.findViewById(R.id.text_goods_title)).getText().toString());

		((ViewPager) page.findViewById(R.id.aid_vp_content)).setCurrentItem(1);
		// b.jpg has no goods, so the panel is hidden after paging.
		assertFalse(page.findViewById(R.id.show_googds_view).isShown());
	}
}
