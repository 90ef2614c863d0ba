/*
 * Runs phone binding from the me tab's row. A number already on another account must bring the
 * registered toast and no stored code. A free number gets a code and disables the button. Once
 * that code is entered, the screen finishes with the number saved both in the backend's store and
 * on the app's admin user.
 */
package com.dalbero.app.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.app.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** M10: binding a phone number (from the me tab) with an SMS code; a number that has an account gets no code. */
@RunWith(RobolectricTestRunner.class)
public class MeBindPhoneActivityTest extends AppTestBase {

	@Test
	public void bindingAPhoneWithTheCodeSentToIt() throws Exception {
		MeDetailActivityTest.logIn(backend.store, "10001");
		// 小红's account holds 13800000002, the number tried first.
		backend.store.addUser("20001", "小红", 0).mobileNo = "13800000002";
		// The me tab's bind-phone row opens the screen.
		MainActivity main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", 5));
		MeDetailActivityTest.tap(main.findViewById(R.id.fml_rl_bindphone));
		MeBindPhoneActivity screen = launch(MeBindPhoneActivity.class, nextStarted(main));
		EditText phone = screen.findViewById(R.id.ambp_et_phone);

		phone.setText("13800000002");
		MeDetailActivityTest.tap(screen.findViewById(R.id.ambp_tv_get_code));
		// The toast is compared with the app's own string resource, so the check follows any
		// change to that text.
		String registered = RuntimeEnvironment.getApplication().getString(R.string.content_tip_register_ed);
		assertTrue(runUntil(() -> registered.equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(backend.store.codes.containsKey("13800000002"));

		phone.setText("13800000001");
		MeDetailActivityTest.tap(screen.findViewById(R.id.ambp_tv_get_code));
		assertTrue(runUntil(() -> !screen.findViewById(R.id.ambp_tv_get_code).isEnabled()));
		((EditText) screen.findViewById(R.id.ambp_et_code)).setText(backend.store.codes.get("13800000001"));
		MeDetailActivityTest.tap(screen.findViewById(R.id.ambp_tv_ok));
		assertTrue(runUntil(screen::isFinishing));
		assertEquals("13800000001", backend.store.users.get("10001").mobileNo);
		assertEquals("13800000001", KLApplication.getAdminUser().mobileNo);
	}
}
