/*
 * Tests the push list: pushes come newest first, opening one starts MeNoticeDetailActivity with
 * its contents and marks it read in the store, and the first item of a row's swipe menu deletes
 * that push. The h2000dp qualifier gives a tall screen, so every row is laid out and a list
 * position can be used directly as a child index.
 */
package com.dalbero.app.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalbero.app.R;
import com.dalbero.app.net.entry.NetNotice;
import com.dalbero.app.testing.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** M14: the pushes I got, newest first; opening one shows it and marks it read, its swipe menu deletes it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MeNoticeActivityTest extends AppTestBase {

	/** The row of the push with this title, counting the list's header. */
	private static int row(ListView list, String title) {
		// Every position is scanned, header included, and -1 comes back when no push has the
		// title, which lets a test check that a deleted push is gone.
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof NetNotice && title.equals(((NetNotice) item).title)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void openingAPushMarksItReadAndDeletingOneHidesIt() throws Exception {
		MeDetailActivityTest.logIn(backend.store, "10001");
		backend.store.addPush("周末活动", "周六下午三点开播", 1000);
		backend.store.addPush("新版本上线", "快去更新吧", 2000);

		MeNoticeActivity screen = launch(MeNoticeActivity.class, null);
		// The list is looked up only after it exists.
		assertTrue(runUntil(() -> screen.findViewById(R.id.pub_slv_content) != null));
		ListView list = screen.findViewById(R.id.pub_slv_content);
		// More than 0 because position 0 is the header.
		assertTrue(runUntil(() -> row(list, "周末活动") > 0));
		// The push with time 2000 is listed above the one with time 1000.
		assertTrue(row(list, "新版本上线") < row(list, "周末活动"));

		int opened = row(list, "新版本上线");
		// getChildAt(opened) is the right row only because the first visible position is 0 on this
		// tall screen.
		list.performItemClick(list.getChildAt(opened), opened, 0);
		Intent detail = nextStarted(screen);
		assertEquals(MeNoticeDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("快去更新吧", detail.getStringExtra(MeNoticeDetailActivity.EXTRA_CONTENTS));
		// Read marks are kept as "uid/pushN", and the second push added is push2.
		assertTrue(runUntil(() -> backend.store.pushesRead.contains("10001/push2")));

		// Child 1 of the row holds the swipe menu, and its first child is the delete item.
		ViewGroup menu = (ViewGroup) ((ViewGroup) list.getChildAt(row(list, "周末活动"))).getChildAt(1);
		MeDetailActivityTest.tap(menu.getChildAt(0));
		assertTrue(runUntil(() -> row(list, "周末活动") < 0));
		assertTrue(backend.store.pushesDeleted.contains("10001/push1"));
		// Only the push whose menu was tapped is deleted.
		assertFalse(backend.store.pushesDeleted.contains("10001/push2"));
	}
}
