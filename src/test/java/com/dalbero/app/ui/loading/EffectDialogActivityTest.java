/*
 * Opens EffectDialogActivity on its own, without the test backend, checks its fixed text and
 * button label, then checks that the button finishes the screen without starting any other.
 */
package com.dalbero.app.ui.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.dalbero.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** H4: the "log in again for private messages" notice only closes. */
@RunWith(RobolectricTestRunner.class)
public class EffectDialogActivityTest {

	@Test
	public void theNoticeClosesOnItsButton() {
		EffectDialogActivity notice = Robolectric.buildActivity(EffectDialogActivity.class).setup().get();
		assertEquals("我们新增了私信功能，需要重新登录才能体验到...",
				((TextView) notice.findViewById(R.id.wwd_tv_content)).getText().toString());
		TextView ok = notice.findViewById(R.id.wwd_tv_ok);
		assertEquals("知道了", ok.getText().toString());
		// A null next started activity after the tap shows that the button only finishes the
		// screen.
		ok.performClick();
		assertTrue(notice.isFinishing());
		assertNull(shadowOf(notice).getNextStartedActivity());
	}
}
