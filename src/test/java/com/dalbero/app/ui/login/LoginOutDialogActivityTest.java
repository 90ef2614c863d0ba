/*
 * Checks that the notice for an account signed in on another phone shows that message, and that
 * its OK button opens MainActivity with type 1 and closes the notice.
 */
package com.dalbero.app.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** L5: the "signed in on another phone" notice leads back to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginOutDialogActivityTest {

	@Test
	public void okOnTheNoticeOpensTheMainScreen() {
		// setup() takes the activity through create, start and resume, so its views exist before
		// they are read.
		LoginOutDialogActivity notice = Robolectric.buildActivity(LoginOutDialogActivity.class).setup().get();
		assertTrue(((TextView) notice.findViewById(R.id.wwd_tv_content)).getText().toString().contains("已在其他手机登录"));
		notice.findViewById(R.id.wwd_tv_ok).performClick();
		Intent main = shadowOf(notice).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The default of 0 makes a missing extra fail this check instead of throwing.
		assertEquals(1, main.getIntExtra("type", 0));
		assertTrue(notice.isFinishing());
	}
}
