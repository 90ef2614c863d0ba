/*
 * Drives registration from the phone field. Asking for an SMS code must put a code in the
 * backend's store and disable the code button. A wrong code must bring a toast and leave no user.
 * The stored code must then finish the screen with RESULT_OK and a logged-in session for the new
 * account.
 */
package com.dalbero.app.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.testing.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends AppTestBase {

	@Test
	public void registeringWithTheSmsCodeLogsTheNewUserIn() throws Exception {
		RegisterActivity register = launch(RegisterActivity.class, null);
		((EditText) register.findViewById(R.id.arg_et_phone)).setText("13800000009");
		register.findViewById(R.id.arg_tv_get_code).performClick();
		assertTrue(runUntil(() -> backend.store.codes.containsKey("13800000009")));
		assertTrue(runUntil(() -> !register.findViewById(R.id.arg_tv_get_code).isEnabled()));

		((EditText) register.findViewById(R.id.arg_et_password)).setText("secret1");
		((EditText) register.findViewById(R.id.arg_et_code)).setText("wrong");
		// Waits 600 ms before the click, as the tap helpers in MeTabTest and MeDetailActivityTest
		// do.
		Thread.sleep(600);
		register.findViewById(R.id.arg_tv_ok).performClick();
		assertTrue(runUntil(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(register.isFinishing());
		assertTrue(backend.store.users.isEmpty());

		((EditText) register.findViewById(R.id.arg_et_code)).setText(backend.store.codes.get("13800000009"));
		Thread.sleep(600);
		register.findViewById(R.id.arg_tv_ok).performClick();
		assertTrue(runUntil(register::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		// The sessions table maps the app's current token to a uid, which ties the logged-in admin
		// user to the account just created.
		String uid = backend.store.sessions.get(KLApplication.getAdminUser().token);
		assertEquals("13800000009", backend.store.users.get(uid).account);
		assertEquals("+86", backend.store.users.get(uid).countryCode);
		assertTrue(KLApplication.isLoggedIn());
	}
}
