/*
 * Drives the country code picker with raw touch events. touch sends each given MotionEvent action
 * at a view's horizontal middle and the given height, then runs the main looper for a second so
 * posted work completes. shownCountry reads the country name of a visible list row. One test jumps
 * by the letter index bar, and the other picks a row and reads the result intent.
 */
package com.dalbero.app.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbero.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** L3: the country calling code list with its letter index. */
@RunWith(RobolectricTestRunner.class)
public class CountryChooseActivityTest {

	private static void touch(View view, float y, int... actions) {
		long now = SystemClock.uptimeMillis();
		for (int action : actions) {
			// All events share one time stamp and position, so a DOWN followed by an UP reads as a
			// tap in place.
			view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, y, 0));
		}
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	private static String shownCountry(ListView list, int child) {
		return ((TextView) list.getChildAt(child).findViewById(R.id.textview_country)).getText().toString();
	}

	@Test
	public void touchingALetterJumpsToItsFirstCountry() {
		CountryChooseActivity activity = Robolectric.buildActivity(CountryChooseActivity.class).setup().get();
		View sideBar = activity.findViewById(R.id.sidrbar);
		ListView list = activity.findViewById(R.id.country_lvcountry);
		assertEquals("中国", shownCountry(list, 0));
		// "M" is the 14th of the 28 index entries (热门, A-Z, #); 美国 comes before 马来西亚 in the resource order.
		touch(sideBar, sideBar.getHeight() * 13.5f / 28, MotionEvent.ACTION_DOWN);
		assertEquals("美国", shownCountry(list, 0));
		// The first visible row opens the M group, so its letter header is shown.
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.catalog).getVisibility());
		assertEquals("M", ((TextView) list.getChildAt(0).findViewById(R.id.catalog)).getText().toString());
	}

	@Test
	public void tappingACountryReturnsItAndItsCode() {
		CountryChooseActivity activity = Robolectric.buildActivity(CountryChooseActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.country_lvcountry);
		View row = list.getChildAt(1);
		assertEquals("香港", shownCountry(list, 1));
		// The touch aims at the vertical middle of the second child, the row read as 香港 above.
		touch(list, row.getTop() + row.getHeight() / 2f, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
		assertTrue(activity.isFinishing());
		Intent result = shadowOf(activity).getResultIntent();
		// The result carries both the name with its code in brackets and the bare code.
		assertEquals("香港(+852)", result.getStringExtra("country"));
		assertEquals("+852", result.getStringExtra("numbers"));
	}
}
