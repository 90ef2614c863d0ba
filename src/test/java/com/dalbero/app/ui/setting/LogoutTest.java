package com.dalbero.app.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.app.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends AppTestBase {

	/** The screens drop taps that come within 500 ms of the last one. */
	private static void tap(View view) throws InterruptedException {
		Thread.sleep(600);
		view.performClick();
	}

	@Test
	public void aConfirmedLogoutEndsTheSessionAndTheMeTabOffersLogin() throws Exception {
		KLApplication.AdminUser user = KLApplication.getAdminUser();
		user.uid = "10001";
		user.token = "t1";
		KLApplication.saveUserInfo();
		backend.store.sessions.put("t1", "10001");
		MainActivity main = launch(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", 5));
		tap(main.findViewById(R.id.fml_tv_set));
		SettingActivity setting = launch(SettingActivity.class, nextStarted(main));
		TextView cacheSize = setting.findViewById(R.id.ast_tv_cache_size);
		assertTrue(runUntil(() -> !"计算中...".equals(cacheSize.getText().toString())));

		View logout = setting.findViewById(R.id.ast_rl_set_logout);
		tap(logout);
		ShadowDialog.getLatestDialog().findViewById(R.id.wod_tv_left).performClick();
		assertEquals("10001", backend.store.sessions.get("t1"));

		tap(logout);
		ShadowDialog.getLatestDialog().findViewById(R.id.wod_tv_right).performClick();
		assertTrue(runUntil(setting::isFinishing));
		assertTrue(backend.store.sessions.isEmpty());
		assertFalse(KLApplication.isLoggedIn());
		assertTrue(main.findViewById(R.id.aml_rl_no_login).isShown());
	}
}
