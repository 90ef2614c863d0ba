/*
 * Checks the feedback screen. Sending with empty text shows the not-empty tip and stores nothing.
 * Sending written text stores one opinion with the user's uid and the text, shows the success tip
 * and closes the screen.
 */
package com.dalbero.app.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.app.ui.main.setting.SettingSubmitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingSubmitTest extends AppTestBase {

	@Test
	public void feedbackIsSentAndTheScreenCloses() throws Exception {
		KLApplication.getAdminUser().uid = "10001";
		SettingSubmitActivity submit = launch(SettingSubmitActivity.class, null);
		View send = submit.findViewById(R.id.pub_tv_ext);
		// The first press needs no wait before it, and the empty-content tip is expected to show
		// at once.
		send.performClick();
		assertEquals(submit.getString(R.string.content_tip_setting_submit_not_empty), ShadowToast.getTextOfLatestToast());

		((EditText) submit.findViewById(R.id.asts_et_content)).setText("直播经常卡顿");
		// Waits past the repeat-tap window so the second press is not dropped.
		Thread.sleep(600);
		send.performClick();
		assertTrue(runUntil(submit::isFinishing));
		// Exactly one stored opinion also shows that the empty first press sent nothing.
		assertEquals(1, backend.store.opinions.size());
		assertEquals("10001", backend.store.opinions.get(0).get("uid"));
		assertEquals("直播经常卡顿", backend.store.opinions.get(0).get("description"));
		assertEquals(submit.getString(R.string.content_tip_setting_submit_success), ShadowToast.getTextOfLatestToast());
	}
}
