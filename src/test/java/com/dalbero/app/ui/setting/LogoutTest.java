/*
 * Tests the settings screen as reached from the app's start. tap enforces the 500 ms gap between
 * taps, and meTabFrom walks from the splash through the guide to the main screen's me tab;
 * SettingAboutTest reuses it. The first test checks that the cache-cleared notice stays up for
 * four seconds, then disappears, and that 返回 closes settings. The second test checks two outcomes.
 * Cancelling the logout dialog keeps the session, while confirming it empties the sessions, signs
 * the app out and shows the no-login panel.
 */
package com.dalbero.app.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.app.ui.loading.LoadingActivity;
import com.dalbero.app.ui.loading.StartFlashActivity;
import com.dalbero.app.ui.main.MainActivity;
import com.dalbero.app.ui.main.MeTabTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends AppTestBase {

	/** The screens drop taps that come within 500 ms of the last one. */
	private static void tap(View view) throws InterruptedException {
		// Sleeping 600 ms puts the tap past the 500 ms window of the previous one.
		Thread.sleep(600);
		view.performClick();
	}

	/** Goes on from the splash as a new user would: the guide, the main screen, then its me tab. */
	static MainActivity meTabFrom(LoadingActivity splash) throws InterruptedException {
		StartFlashActivity guide = launch(StartFlashActivity.class, nextStarted(splash));
		((ViewPager) guide.findViewById(R.id.asf_vp_guide)).getChildAt(0).performClick();
		MainActivity main = launch(MainActivity.class, nextStarted(guide));
		tap(main.findViewById(R.id.am_tv_tab_me));
		// The me tab's views exist only once its fragment transaction has run, so it is flushed
		// before returning.
		main.getSupportFragmentManager().executePendingTransactions();
		return main;
	}

	@Test
	public void theCacheClearedNoticeStaysUpItsFourSecondsAndBackClosesSettings() throws Exception {
		MainActivity main = meTabFrom(launch(LoadingActivity.class, null));
		tap(main.findViewById(R.id.fml_tv_set));
		SettingActivity setting = launch(SettingActivity.class, nextStarted(main));
		tap(setting.findViewById(R.id.as_rl_set_cache));
		// The right button confirms clearing, and the notice that replaces the dialog becomes the
		// latest dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.wod_tv_right).performClick();
		Dialog cleared = ShadowDialog.getLatestDialog();
		assertEquals("缓存清除成功", ((TextView) cleared.findViewById(R.id.wod_tv_content)).getText().toString());
		// After 3.5 s the notice must still show, and after 4.5 s it must be gone, which brackets
		// its four seconds.
		ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
		assertTrue(cleared.isShowing());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse(cleared.isShowing());

		// The title bar shows no empty button, and a finger on its 返回 closes the screen.
		assertFalse(setting.findViewById(R.id.pub_button_submit).isShown());
		// A finger touch is sent through MeTabTest.touch rather than a programmatic click.
		MeTabTest.touch(setting, setting.findViewById(R.id.pub_tv_back));
		assertTrue(runUntil(setting::isFinishing));
	}

	@Test
	public void aConfirmedLogoutEndsTheSessionAndTheMeTabOffersLogin() throws Exception {
		KLApplication.AdminUser user = KLApplication.getAdminUser();
		user.uid = "10001";
		user.token = "t1";
		// The user is saved before MainActivity starts, so the app launches signed in with token
		// t1, which the store accepts.
		KLApplication.saveUserInfo();
		backend.store.sessions.put("t1", "10001");
		MainActivity main = launch(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", 5));
		tap(main.findViewById(R.id.fml_tv_set));
		SettingActivity setting = launch(SettingActivity.class, nextStarted(main));
		TextView cacheSize = setting.findViewById(R.id.ast_tv_cache_size);
		// The cache size starts as "计算中..."; the test waits for it to be replaced before going on.
		assertTrue(runUntil(() -> !"计算中...".equals(cacheSize.getText().toString())));

		View logout = setting.findViewById(R.id.ast_rl_set_logout);
		tap(logout);
		// The left button cancels, so the session must remain in the store.
		ShadowDialog.getLatestDialog().findViewById(R.id.wod_tv_left).performClick();
		assertEquals("10001", backend.store.sessions.get("t1"));

		tap(logout);
		// The right button confirms: the store's sessions end up empty, the app reports no login,
		// and the main screen shows its no-login panel.
		ShadowDialog.getLatestDialog().findViewById(R.id.wod_tv_right).performClick();
		assertTrue(runUntil(setting::isFinishing));
		assertTrue(backend.store.sessions.isEmpty());
		assertFalse(KLApplication.isLoggedIn());
		assertTrue(main.findViewById(R.id.aml_rl_no_login).isShown());
	}
}
