/*
 * Opens WebActivity with a URL, a title and the TO_YOUZAN_KEY extra, then checks three things: the
 * WebView loaded that URL, the title bar shows the title, and Back starts MainActivity and
 * finishes the page.
 */
package com.dalbero.app.ui.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.app.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** O1: a web page opened from the splash advert, Back leads to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest extends AppTestBase {

	@Test
	public void aPageFromTheSplashLoadsWithItsTitleAndBackGoesToTheMainScreen() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
				.putExtra(WebActivity.URL_KEY, "https://h5.example/subject?id=3")
				.putExtra(WebActivity.EXTRA_TITLE, "新品专题")
				.putExtra(WebYouZanActivity.TO_YOUZAN_KEY, "toyouzan");
		WebActivity web = launch(WebActivity.class, intent);
		WebView page = web.findViewById(R.id.aw_wv_content);
		// Robolectric's WebView renders nothing, but its shadow records the last URL passed to it.
		assertEquals("https://h5.example/subject?id=3", shadowOf(page).getLastLoadedUrl());
		assertEquals("新品专题", ((TextView) web.findViewById(R.id.pub_tv_title)).getText().toString());

		web.onBackPressed();
		// Back here must start MainActivity explicitly and finish this screen, not just close it.
		assertEquals(MainActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
		assertTrue(web.isFinishing());
	}
}
