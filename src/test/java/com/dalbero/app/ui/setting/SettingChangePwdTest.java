/*
 * Drives the account-and-security screen and the password-change screen under Robolectric against
 * the backend's in-memory store. It checks three things: a user without a phone number is sent to
 * bind one, the SMS code issued by the backend gates the password change, and a too-short password
 * is refused before any request goes out. Each test first calls loggedIn, which writes the same
 * uid, token and phone number into both the store and the application's admin user, so the
 * screens' requests find a matching session. tap waits before every click so the screens do not
 * drop it as a repeat.
 */
package com.dalbero.app.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.app.ui.me.MeBindPhoneActivity;
import com.dalbero.app.ui.main.setting.SettingChangePwdActivity;
import com.dalbero.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingChangePwdTest extends AppTestBase {

	/** The screens drop taps that come within 500 ms of the last one. */
	private static void tap(View view) throws InterruptedException {
		// 600 ms is past the 500 ms window, so a tap right after launch or after an earlier tap is
		// not discarded.
		Thread.sleep(600);
		view.performClick();
	}

	/**
	 * Creates user 10001 with password oldpass, registers session t1 for it and mirrors uid, token
	 * and phone number into the admin user; an empty mobileNo gives an account with no bound
	 * phone.
	 */
	private Store.User loggedIn(String mobileNo) {
		Store.User user = backend.store.addUser("10001", "小明", 0);
		user.mobileNo = mobileNo;
		user.password = "oldpass";
		// The session key must match admin.token set below, so the token the app sends maps to uid
		// 10001 in the store.
		backend.store.sessions.put("t1", "10001");
		KLApplication.AdminUser admin = KLApplication.getAdminUser();
		admin.uid = "10001";
		admin.token = "t1";
		admin.mobileNo = mobileNo;
		return user;
	}

	@Test
	public void withoutAPhoneTheAccountScreenAsksToBindOne() throws Exception {
		// With an empty phone number the password row is expected to lead to binding rather than
		// to changing the password.
		loggedIn("");
		SettingAccountAndSecureActivity account = launch(SettingAccountAndSecureActivity.class, null);
		tap(account.findViewById(R.id.astaas_rl_password));
		assertEquals(MeBindPhoneActivity.class.getName(), nextStarted(account).getComponent().getClassName());
	}

	@Test
	public void theSmsCodeChangesThePassword() throws Exception {
		Store.User user = loggedIn("13800000001");
		SettingAccountAndSecureActivity account = launch(SettingAccountAndSecureActivity.class, null);
		tap(account.findViewById(R.id.astaas_rl_password));
		Intent next = nextStarted(account);
		assertEquals(SettingChangePwdActivity.class.getName(), next.getComponent().getClassName());
		// The intent the account screen started is passed on, so the change screen gets the same
		// extras.
		SettingChangePwdActivity change = launch(SettingChangePwdActivity.class, next);

		TextView getCode = change.findViewById(R.id.ascp_tv_get_code);
		tap(getCode);
		// Once the code request has gone out, the code button is expected to disable and then show
		// a countdown ending in S.
		assertTrue(runUntil(() -> !getCode.isEnabled()));
		assertTrue(runUntil(() -> getCode.getText().toString().endsWith("S")));
		// The code the backend issued for this phone is read straight from the store.
		String code = backend.store.codes.get("13800000001");
		assertNotNull(code);

		((EditText) change.findViewById(R.id.ascp_et_password)).setText("newpass1");
		((EditText) change.findViewById(R.id.ascp_et_code)).setText(code.equals("000000") ? "111111" : "000000");
		// The code set just above is deliberately wrong: it is 000000, or 111111 when the issued
		// code is itself 000000. This tap must therefore be refused with the wrong-code toast.
		tap(change.findViewById(R.id.ascp_tv_ok));
		assertTrue(runUntil(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast())));
		// A refused code leaves the screen open and the stored password at oldpass.
		assertFalse(change.isFinishing());
		assertEquals("oldpass", user.password);

		((EditText) change.findViewById(R.id.ascp_et_code)).setText(code);
		// With the issued code the change goes through: the screen finishes and the store holds
		// newpass1.
		tap(change.findViewById(R.id.ascp_tv_ok));
		assertTrue(runUntil(change::isFinishing));
		assertEquals("newpass1", user.password);
	}

	@Test
	public void aShortPasswordIsRefusedBeforeAnyRequest() throws Exception {
		loggedIn("13800000001");
		// Launched directly with no intent, since only the local check is under test.
		SettingChangePwdActivity change = launch(SettingChangePwdActivity.class, null);
		((EditText) change.findViewById(R.id.ascp_et_password)).setText("  12345  ");
		((EditText) change.findViewById(R.id.ascp_et_code)).setText("123456");
		// The password has only five characters between its spaces, and the test expects the
		// not-a-password tip at once.
		tap(change.findViewById(R.id.ascp_tv_ok));
		assertEquals(change.getString(R.string.content_tip_not_is_pwd), ShadowToast.getTextOfLatestToast());
		// The pause gives any request that was started time to reach the backend before the
		// request log is checked to be empty.
		Thread.sleep(300);
		assertTrue(backend.requests.isEmpty());
	}
}
