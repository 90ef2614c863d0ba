/*
 * Covers where the splash screen goes: straight to the main screen with no advert, after an advert
 * with a skip button, with the backend unreachable, and on first run through the guide. flashSeen
 * writes the two preferences that mark the guide as seen for the current version code. The tests
 * that call it reach the main screen, while the one that does not is sent to StartFlashActivity.
 */
package com.dalbero.app.ui.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dalbero.app.R;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.app.ui.main.MainActivity;
import com.torsano.lib.core.utils.Ex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest extends AppTestBase {

	private void flashSeen() {
		Ex.Perference(RuntimeEnvironment.getApplication()).putBoolean("config_pre_tag_app_is_once_start_flash", true);
		Ex.Perference(RuntimeEnvironment.getApplication()).putLong("config_pre_tag_app_version",
				Ex.Device(RuntimeEnvironment.getApplication()).getVersionCode());
	}

	@Test
	public void withoutAdvertTheSplashOpensTheMainScreen() throws Exception {
		flashSeen();
		LoadingActivity splash = launch(LoadingActivity.class, null);
		Intent next = nextStarted(splash);
		assertNotNull(next);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The main screen gets type 1 here, the same value the advert-tap tests expect.
		assertEquals(1, next.getIntExtra("type", 0));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void anAdvertShowsWithSkipThenTheMainScreenFollows() throws Exception {
		flashSeen();
		// No tap happens in this test, so the main screen must follow from the splash's own timing
		// after the advert shows.
		backend.store.putAdvert(18, "tag", "http://img.example/", "ad.png");
		LoadingActivity splash = launch(LoadingActivity.class, null);
		View skip = splash.findViewById(R.id.imageview_toTiao);
		assertTrue(runUntil(() -> skip.getVisibility() == View.VISIBLE));
		Intent next = nextStarted(splash);
		assertNotNull(next);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void anUnreachableBackendStillOpensTheMainScreen() throws Exception {
		flashSeen();
		// Port 1 on the loopback address refuses connections, so the splash's requests fail and it
		// must still move on.
		System.setProperty("backend", "http://127.0.0.1:1");
		LoadingActivity splash = launch(LoadingActivity.class, null);
		Intent next = nextStarted(splash);
		assertNotNull(next);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void theFirstRunShowsTheGuideOnceThenTheMainScreen() throws Exception {
		LoadingActivity splash = launch(LoadingActivity.class, null);
		Intent next = nextStarted(splash);
		assertNotNull(next);
		assertEquals(StartFlashActivity.class.getName(), next.getComponent().getClassName());
		StartFlashActivity flash = launch(StartFlashActivity.class, next);
		ViewPager guide = flash.findViewById(R.id.asf_vp_guide);
		// Tapping the first guide page is enough both to leave the guide and to set the seen flag
		// checked below.
		guide.getChildAt(0).performClick();
		Intent main = shadowOf(flash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(Ex.Perference(flash).getBoolean("config_pre_tag_app_is_once_start_flash"));
	}
}
