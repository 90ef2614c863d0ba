/*
 * Checks where a tap on the splash advert leads, for three advert types stored in the backend.
 * advertShown marks the first-run guide as seen for this app version, seeds the advert, launches
 * LoadingActivity and waits for the skip button to appear. pastTheAdvertTime then lets the
 * advert's timed jump come due, and the tests assert that no further screen was started by it.
 */
package com.dalbero.app.ui.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dalbero.app.R;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.app.ui.community.ShowImgDetailActivity;
import com.dalbero.app.ui.login.LoginActivity;
import com.dalbero.app.ui.main.MainActivity;
import com.dalbero.app.ui.pub.WebActivity;
import com.dalbero.app.ui.question.DetailShowImageActivity;
import com.torsano.lib.core.utils.Ex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** H1: tapping the splash advert opens the screen its type names. */
@RunWith(RobolectricTestRunner.class)
public class AdvertTapTest extends AppTestBase {

	private LoadingActivity advertShown(int type, String url) throws Exception {
		// The flag is set together with the current version code; LoadingActivityTest's first-run
		// case shows the guide opening when these are not written.
		Ex.Perference(RuntimeEnvironment.getApplication()).putBoolean("config_pre_tag_app_is_once_start_flash", true);
		Ex.Perference(RuntimeEnvironment.getApplication()).putLong("config_pre_tag_app_version",
				Ex.Device(RuntimeEnvironment.getApplication()).getVersionCode());
		backend.store.putAdvert(type, url, "http://img.example/", "ad.png");
		LoadingActivity splash = launch(LoadingActivity.class, null);
		View skip = splash.findViewById(R.id.imageview_toTiao);
		assertTrue(runUntil(() -> skip.getVisibility() == View.VISIBLE));
		return splash;
	}

	/** The 2-s advert time runs out (its timer is posted from a worker thread). */
	private static void pastTheAdvertTime() throws InterruptedException {
		// The short real sleep gives the worker thread time to post the timer, and only then is
		// the main looper advanced 3 s, past the 2-s advert time.
		Thread.sleep(200);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
	}

	@Test
	public void aShowImageAdvertOpensItsPageOverTheMainScreen() throws Exception {
		// Type 21 carries the id t7, which arrives as the image page's EXTRA_ID.
		LoadingActivity splash = advertShown(21, "t7");
		splash.findViewById(R.id.al_iv_flash).performClick();
		// Robolectric hands the started screens back last first.
		Intent target = shadowOf(splash).getNextStartedActivity();
		assertEquals(ShowImgDetailActivity.class.getName(), target.getComponent().getClassName());
		assertEquals("t7", target.getStringExtra(DetailShowImageActivity.EXTRA_ID));
		Intent main = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The main screen gets type 1, as on the splash's plain path.
		assertEquals(1, main.getIntExtra("type", 0));
		assertTrue(splash.isFinishing());
		// The timed jump to the main screen is off once the advert was tapped.
		pastTheAdvertTime();
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void aWebAdvertAsksAGuestToLogInAndKeepsTheSplash() throws Exception {
		// Type 22 is a web page, and with nobody logged in the tap opens the login screen while
		// the splash stays open.
		LoadingActivity splash = advertShown(22, "https://h5.example/page");
		splash.findViewById(R.id.al_iv_flash).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertFalse(splash.isFinishing());
		pastTheAdvertTime();
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void theShopButtonOfASubjectAdvertOpensTheSubjectPage() throws Exception {
		// Type 17 takes a subject id, and its shop button places s9 as the subjectid parameter of
		// the subject page address.
		LoadingActivity splash = advertShown(17, "s9");
		splash.findViewById(R.id.imageview_toShop).performClick();
		Intent target = shadowOf(splash).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), target.getComponent().getClassName());
		assertEquals("https://h5.sample-beauty.example/shop/html/subject/index.html?subjectid=s9",
				target.getStringExtra(WebActivity.URL_KEY));
	}
}
