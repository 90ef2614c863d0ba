package com.dalbero.app.ui.me.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.app.ui.me.bean.PersonLivingBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Builds row 1 of a PersonLivingAdapter whose second entry is null and taps that row's share area;
 * the test passes if neither step throws. The admin uid is set first, and the adapter gets the
 * application context and an image base address.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonLivingAdapterTest extends AppTestBase {

	@Test
	public void aShareTapOnTheRowOfAnEmptyEntryDoesNotCrash() {
		KLApplication.getAdminUser().uid = "10001";
		Context context = RuntimeEnvironment.getApplication();
		// Entry 0 is an empty bean and entry 1 is null, so getView(1) builds a row for a missing
		// entry.
		PersonLivingAdapter adapter = new PersonLivingAdapter(context, Arrays.asList(new PersonLivingBean(), null), "http://pic.backend.example/");
		View row = adapter.getView(1, null, new FrameLayout(context));
		row.findViewById(R.id.live_list_item_share_rl).performClick();
	}
}
