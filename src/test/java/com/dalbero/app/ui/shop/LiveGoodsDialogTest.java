/*
 * Shows LiveGoodsDialogFragment over a bare FragmentActivity for the goods of live "live7". It
 * checks the one listed row and the intent that tapping it hands to the callback given in setData.
 * Only cream is linked to live7, so mask must not be listed even though it is in the store.
 */
package com.dalbero.app.ui.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.app.ui.live.GoodsAttrDialogFragment;
import com.dalbero.app.ui.live.LiveGoodsDialogFragment;
import com.dalbero.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class LiveGoodsDialogTest extends AppTestBase {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void theAnchorsGoodsSheetListsTheLivesGoodsAndATapAsksForTheSpec() throws Exception {
		Store store = backend.store;
		Store.Product cream = store.addProduct("面霜", "香港仓", 30000, "http://img.example/2.jpg");
		store.addSku(cream.id, 25000, 3);
		store.addSku(cream.id, 19900, 4);
		Store.Product mask = store.addProduct("面膜", "保税仓", 9900, "http://img.example/3.jpg");
		store.addSku(mask.id, 5900, 9);
		store.liveGoods.put("live7", List.of(cream.id));

		// The host is a plain FragmentActivity with no content, and the sheet is shown through its
		// framework fragment manager.
		Activity anchor = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
		// The callback stores the intent it receives in a one-slot array for the later assertions.
		Intent[] asked = new Intent[1];
		LiveGoodsDialogFragment sheet = new LiveGoodsDialogFragment();
		sheet.setData(new Intent().putExtra(LiveGoodsDialogFragment.EXTRA_INTENT_VIDEO_ID, "live7"), intent -> asked[0] = intent);
		sheet.show(anchor.getFragmentManager(), "goods");
		ListView[] list = new ListView[1];
		// The adapter count includes headers and footers, so headers + footers + 1 means exactly
		// one goods row. Child 1 must also be drawn before it is read.
		assertTrue(runUntil(() -> sheet.getView() != null
				&& (list[0] = sheet.getView().findViewById(R.id.goodlist_carlistview)).getAdapter().getCount()
				== list[0].getHeaderViewsCount() + list[0].getFooterViewsCount() + 1 && list[0].getChildAt(1) != null));
		View row = list[0].getChildAt(1);
		assertEquals("面霜", text(row, R.id.goods_view_title));
		// Cream's two SKUs cost 25000 and 19900 cents, with 3 and 4 in stock. The row shows 199.0,
		// the 19900 price in yuan, and 剩余7件, the two stocks summed.
		assertEquals("199.0", text(row, R.id.goods_view_price));
		assertEquals("剩余7件", text(row, R.id.remain_good_num));

		list[0].performItemClick(row, 1, 0);
		// The tap hands over the product id as a string and the live id, both under
		// GoodsAttrDialogFragment's keys.
		assertEquals("" + cream.id, asked[0].getStringExtra(GoodsAttrDialogFragment.EXTRA_PRODUCT_ID));
		assertEquals("live7", asked[0].getStringExtra(GoodsAttrDialogFragment.EXTRA_VIDEO_ID));
	}
}
