/*
 * Exercises the me tab of MainActivity, opened with type 5. While logged out it shows a login
 * prompt and its rows start LoginActivity; after a login, or once a uid is set, the rows open
 * their own screens. tap and touch both wait 600 ms first so the tab's 500 ms window does not drop
 * them, and touch sends real down and up events through the window instead of calling
 * performClick. logInFromTheMeTab stores a user, follows the login prompt to LoginActivity and
 * submits its form, then returns the main screen for later checks.
 */
package com.dalbero.app.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.app.ui.login.LoginActivity;
import com.dalbero.app.ui.me.MeCollectionActivity;
import com.dalbero.app.ui.me.MeDetailActivity;
import com.dalbero.app.ui.me.MeFootActivity;
import com.dalbero.app.ui.me.MeNoticeActivity;
import com.dalbero.app.util.AttentionBlackDao;
import com.dalbero.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest extends AppTestBase {

	private static MainActivity meTab() {
		// Type 5 selects the me tab.
		return launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", 5));
	}

	/** The me tab drops taps that come within 500 ms of the last one. */
	static void tap(View view) throws InterruptedException {
		Thread.sleep(600);
		view.performClick();
	}

	/** A finger put down and lifted at the centre of the view, sent to the activity's window. */
	public static void touch(Activity activity, View view) throws InterruptedException {
		Thread.sleep(600);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The point is the view's centre in window coordinates: a 100 by 40 view at window
		// position (20, 300) gives x 70 and y 320.
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event is stamped 50 ms after the down on the same point, so the pair reads as a
		// short press there.
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Stores user 10001 (13800000001, secret) and logs it in from the me tab's login screen. */
	private MainActivity logInFromTheMeTab() throws Exception {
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
		// Robolectric only records the started intent, so the test builds LoginActivity from it
		// itself.
		Intent next = nextStarted(main);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		LoginActivity login = launch(LoginActivity.class, next);
		((EditText) login.findViewById(R.id.alg_et_account)).setText("13800000001");
		((EditText) login.findViewById(R.id.alg_et_password)).setText("secret");
		tap(login.findViewById(R.id.alg_tv_login));
		// The login must end with the login screen finishing; main is returned without being
		// reopened, so later checks see how it reacted.
		assertTrue(runUntil(login::isFinishing));
		return main;
	}

	@Test
	public void loggingInFromTheMeTabShowsTheUser() throws Exception {
		MainActivity main = logInFromTheMeTab();
		assertTrue(main.findViewById(R.id.aml_rl_user_info).isShown());
		assertTrue(main.findViewById(R.id.fml_tv_nick).isShown());
		assertFalse(main.findViewById(R.id.aml_tv_register).isShown());
		assertFalse(main.findViewById(R.id.aml_tv_login).isShown());
		assertEquals("小明", ((TextView) main.findViewById(R.id.fml_tv_nick)).getText().toString());
		// The app's token maps to uid 10001 in the backend's sessions, which shows the login went
		// through the backend.
		assertEquals("10001", backend.store.sessions.get(KLApplication.getAdminUser().token));
	}

	/** X7, M2: a login brings the follows made before, so a followed user's profile button unfollows. */
	@Test
	public void afterALoginTheProfileOfSomeoneIFollowUnfollows() throws Exception {
		backend.store.addUser("20001", "小红", 0);
		// The follow exists only in the store before the login, so isAttention turning true shows
		// the app fetched it after logging in.
		backend.store.follow("10001", "20001", 1000L);
		logInFromTheMeTab();
		assertTrue(runUntil(() -> AttentionBlackDao.isAttention("20001")));

		MeDetailActivity profile = launch(MeDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				MeDetailActivity.class).putExtra(MeDetailActivity.EXTRA_USER_ID, "20001"));
		View follow = profile.findViewById(R.id.ame_tv_focus_status);
		// A tag of "1" under content_user_attention_flag marks the button as showing a followed
		// user, so the tap below unfollows.
		assertTrue(runUntil(() -> "1".equals(follow.getTag(R.id.content_user_attention_flag))));
		tap(follow);
		assertTrue(runUntil(() -> !AttentionBlackDao.isAttention("20001")));
		assertFalse(backend.store.follows("10001", "20001"));
	}

	@Test
	public void aRowAsksForLoginUntilTheUserIsIn() throws Exception {
		MainActivity main = meTab();
		tap(main.findViewById(R.id.fml_rl_mystore));
		assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());

		// Only the admin user's uid is set, with no token, and that alone is expected to make the
		// row open MeCollectionActivity.
		KLApplication.getAdminUser().uid = "10001";
		tap(main.findViewById(R.id.fml_rl_mystore));
		assertEquals(MeCollectionActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	/** A touch on 我的足迹's label asks a logged-out user to log in, and opens my footprints once logged in. */
	@Test
	public void aTouchOnTheFootprintsLabelOpensItsScreen() throws Exception {
		MainActivity main = meTab();
		View label = main.findViewById(R.id.fml_tv_myfoot_tip);
		// touch rather than tap, so the label is reached through the window's event dispatch.
		touch(main, label);
		assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());

		KLApplication.getAdminUser().uid = "10001";
		touch(main, label);
		assertEquals(MeFootActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	/** A logged-in user's tap on 我的消息 opens the notices, not the footprints. */
	@Test
	public void theMessagesRowOpensMyNotices() throws Exception {
		KLApplication.getAdminUser().uid = "10001";
		MainActivity main = meTab();
		tap(main.findViewById(R.id.fml_rl_mynotice));
		assertEquals(MeNoticeActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}
}
