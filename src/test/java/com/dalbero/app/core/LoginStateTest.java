/*
 * Tests how the logged-in user is stored: a login through the login screen against the local
 * backend, a simulated restart that drops the static user so it is rebuilt, and the splash's
 * session check. Each test first registers one user in the backend store. The login helper types
 * the account and password, clicks, and waits until the screen finishes or a toast appears.
 */
package com.dalbero.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dalbero.app.R;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.app.ui.loading.LoadingActivity;
import com.dalbero.app.ui.login.LoginActivity;
import com.dalbero.app.ui.main.MainActivity;
import com.dalbero.backend.Store;
import com.torsano.lib.core.utils.Ex;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The logged-in user: kept by a login and across a restart, cleared when the splash finds the token dead. */
@RunWith(RobolectricTestRunner.class)
public class LoginStateTest extends AppTestBase {

	@Before
	public void registerUser() {
		// The uid, account and password must match what logIn types; userInfo supplies the
		// nickname later read back as userName.
		Store.User user = new Store.User();
		user.uid = "10001";
		user.account = "13800000001";
		user.password = "secret";
		user.imid = "im10001";
		user.impwd = "pw";
		user.userInfo.put("uid", user.uid);
		user.userInfo.put("nickname", "Ann");
		backend.store.users.put(user.uid, user);
	}

	private LoginActivity logIn(String password) throws Exception {
		LoginActivity login = launch(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.alg_et_account)).setText("13800000001");
		((EditText) login.findViewById(R.id.alg_et_password)).setText(password);
		login.findViewById(R.id.alg_tv_login).performClick();
		// Either outcome ends the wait: finishing for an accepted login, a toast for a refused
		// one.
		runUntil(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
		return login;
	}

	/** What a new process sees: the user read again from the preferences. */
	private static KLApplication.AdminUser afterRestart() {
		// Nulling the static field forces getAdminUser to build the user again instead of
		// returning the cached one.
		ReflectionHelpers.setStaticField(KLApplication.class, "adminUser", null);
		return KLApplication.getAdminUser();
	}

	private LoadingActivity splash() throws Exception {
		Ex.Perference(RuntimeEnvironment.getApplication()).putBoolean("config_pre_tag_app_is_once_start_flash", true);
		Ex.Perference(RuntimeEnvironment.getApplication()).putLong("config_pre_tag_app_version",
				Ex.Device(RuntimeEnvironment.getApplication()).getVersionCode());
		LoadingActivity splash = launch(LoadingActivity.class, null);
		// Waits until the splash has started the main screen before the caller reads the login
		// state.
		assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
		return splash;
	}

	@Test
	public void aLoginKeepsTheUserAcrossARestart() throws Exception {
		assertTrue(logIn("secret").isFinishing());
		assertTrue(KLApplication.isLoggedIn());
		KLApplication.AdminUser user = afterRestart();
		assertEquals("10001", user.uid);
		// The restored token must be one the backend issued for this uid.
		assertEquals("10001", backend.store.sessions.get(user.token));
		assertEquals("Ann", user.userName);
	}

	@Test
	public void theSplashKeepsALiveSessionAndClearsADeadOne() throws Exception {
		logIn("secret");
		splash();
		assertTrue(KLApplication.isLoggedIn());
		// Clearing the sessions makes the stored token unknown to the backend, so the second
		// splash must log the user out.
		backend.store.sessions.clear();
		splash();
		assertFalse(KLApplication.isLoggedIn());
		// An empty uid after the restart shows that the logout reached the stored copy, not only
		// the in-memory user.
		assertEquals("", afterRestart().uid);
	}

	@Test
	public void aWrongPasswordLeavesTheUserLoggedOut() throws Exception {
		LoginActivity login = logIn("wrong");
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertFalse(KLApplication.isLoggedIn());
		assertEquals("", afterRestart().uid);
	}
}
