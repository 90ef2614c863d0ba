/*
 * Checks MainActivity's tab switching: the type extra picks the starting tab, and onGoLive moves
 * from the car tab to the live tab. It also checks that the community tab shows its sub-tabs and
 * that a recreated activity shows exactly one fragment. The two helpers read visibility from the
 * support fragment manager, counting a fragment as shown when it is added and not hidden.
 */
package com.dalbero.app.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.dalbero.app.R;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.app.ui.community.FragmentCommunityNew;
import com.dalbero.app.ui.live.FragmentForLiveList;
import com.dalbero.app.ui.shop.FragmentCarMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

	/**
	 * Returns the first shown fragment in the manager's list order, or null; a null makes the
	 * instanceof checks below fail.
	 */
	private static Fragment shown(MainActivity main) {
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment.isAdded() && !fragment.isHidden()) {
				return fragment;
			}
		}
		return null;
	}

	/**
	 * Collects every shown fragment so a check can count them; two fragments stacked on one
	 * another would give a size above one.
	 */
	private static List<Fragment> allShown(MainActivity main) {
		List<Fragment> shown = new ArrayList<>();
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment.isAdded() && !fragment.isHidden()) {
				shown.add(fragment);
			}
		}
		return shown;
	}

	@Test
	public void theTypeExtraOpensItsTabAndTheEmptyCartGoesLive() {
		// Type 4 is expected to select the car tab and show FragmentCarMain.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", 4);
		MainActivity main = launch(MainActivity.class, intent);
		assertTrue(main.findViewById(R.id.am_tv_tab_car).isSelected());
		assertTrue(shown(main) instanceof FragmentCarMain);

		main.onGoLive();
		// Fragment commits run later, so pending transactions are flushed before the shown
		// fragment is read.
		main.getSupportFragmentManager().executePendingTransactions();
		assertTrue(main.findViewById(R.id.am_tv_tab_live).isSelected());
		assertFalse(main.findViewById(R.id.am_tv_tab_car).isSelected());
		assertTrue(shown(main) instanceof FragmentForLiveList);
	}

	@Test
	public void theCommunityTabSwitchesBetweenItsPages() {
		MainActivity main = launch(MainActivity.class, null);
		main.findViewById(R.id.am_tv_tab_community).performClick();
		main.findViewById(R.id.am_tv_community_new).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		assertTrue(main.findViewById(R.id.am_ll_community_tabs).isShown());
		assertTrue(shown(main) instanceof FragmentCommunityNew);
	}

	/** After a rotation the screen shows one tab, not a new one over the restored one. */
	@Test
	public void aRecreatedMainScreenShowsOneTab() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.get().findViewById(R.id.am_tv_tab_car).performClick();
		controller.get().getSupportFragmentManager().executePendingTransactions();
		// Idling the main looper runs work posted by the click, so the activity is settled before
		// it is recreated.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(controller.get()) instanceof FragmentCarMain);

		// recreate() destroys the activity and builds a new instance from its saved state, as a
		// configuration change does, and the restored manager already holds the fragments saved
		// before.
		MainActivity main = controller.recreate().get();
		main.getSupportFragmentManager().executePendingTransactions();
		assertEquals(1, allShown(main).size());
	}
}
