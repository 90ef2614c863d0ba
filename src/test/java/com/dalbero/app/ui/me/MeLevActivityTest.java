/*
 * Tests the level page: tapping the log tab gives it the pink background and the video tab white,
 * and the add button starts SendLogActivity.
 */
package com.dalbero.app.ui.me;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;

import com.dalbero.app.R;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.app.ui.pub.SendLogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** M15: the level page's tabs, and its add button opening the log editor (P2). */
@RunWith(RobolectricTestRunner.class)
public class MeLevActivityTest extends AppTestBase {

	@Test
	public void choosingTheLogTabAndAddingALog() throws Exception {
		MeLevActivity screen = launch(MeLevActivity.class, null);
		// The tab backgrounds are plain ColorDrawables, so their colors are compared with the
		// resource colors as ints.
		int pink = screen.getResources().getColor(R.color.kl_ff759f);
		MeDetailActivityTest.tap(screen.findViewById(R.id.aml_tv_log));
		assertEquals(pink, ((ColorDrawable) screen.findViewById(R.id.aml_tv_log).getBackground()).getColor());
		assertEquals(screen.getResources().getColor(R.color.white),
				((ColorDrawable) screen.findViewById(R.id.aml_tv_video).getBackground()).getColor());
		MeDetailActivityTest.tap(screen.findViewById(R.id.pub_tv_add));
		assertEquals(SendLogActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
	}
}
