package com.dalbero.app.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.app.ui.login.LoginActivity;
import com.dalbero.app.ui.me.MeCollectionActivity;
import com.dalbero.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest extends AppTestBase {

	private static MainActivity meTab() {
		return launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", 5));
	}

	/** The me tab drops taps that come within 500 ms of the last one. */
	static void tap(View view) throws InterruptedException {
		Thread.sleep(600);
		view.performClick();
	}

	@Test
	public void loggingInFromTheMeTabShowsTheUser() throws Exception {
		Store.User user = new Store.User();
		user.uid = "10001";
		user.account = "13800000001";
		user.password = "secret";
		user.userInfo.put("uid", user.uid);
		user.userInfo.put("nickname", "小明");
		backend.store.users.put(user.uid, user);

		MainActivity main = meTab();
		assertTrue(main.findViewById(R.id.aml_rl_no_login).isShown());
		tap(main.findViewById(R.id.aml_tv_login));
		Intent next = nextStarted(main);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		LoginActivity login = launch(LoginActivity.class, next);
		((EditText) login.findViewById(R.id.alg_et_account)).setText("13800000001");
		((EditText) login.findViewById(R.id.alg_et_password)).setText("secret");
		tap(login.findViewById(R.id.alg_tv_login));
		assertTrue(runUntil(login::isFinishing));

		assertTrue(main.findViewById(R.id.aml_rl_user_info).isShown());
		assertEquals("小明", ((TextView) main.findViewById(R.id.fml_tv_nick)).getText().toString());
		assertEquals("10001", backend.store.sessions.get(KLApplication.getAdminUser().token));
	}

	@Test
	public void aRowAsksForLoginUntilTheUserIsIn() throws Exception {
		MainActivity main = meTab();
		tap(main.findViewById(R.id.fml_rl_mystore));
		assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());

		KLApplication.getAdminUser().uid = "10001";
		tap(main.findViewById(R.id.fml_rl_mystore));
		assertEquals(MeCollectionActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}
}
