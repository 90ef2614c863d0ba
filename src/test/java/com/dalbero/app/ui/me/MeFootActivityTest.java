/*
 * Tests the notices screen against notices kept in the backend store. Only notices addressed to
 * the signed-in user are listed, whether read or not. Opening one starts DetailTopicActivity with
 * its topic id and sets its read flag in the store. A second test pages through twelve notices,
 * ten at a time, by tapping the footer.
 */
package com.dalbero.app.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.dalbero.app.R;
import com.dalbero.app.net.entry.NetFoot;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.app.ui.community.DetailTopicActivity;
import com.dalbero.backend.Store;
import com.torsano.lib.ext.widget.xlistview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** M13: my notices, latest first; opening one shows its topic and marks it read. */
@RunWith(RobolectricTestRunner.class)
public class MeFootActivityTest extends AppTestBase {

	@Test
	public void openingANoticeShowsItsTopicAndMarksItRead() throws Exception {
		MeDetailActivityTest.logIn(backend.store, "10001");
		backend.store.addUser("20001", "小红", 0);
		// This notice is already read but must still be listed.
		backend.store.addNotice("10001", "20001", "小红赞了你的帖子", "t1", 1).isRead = 1;
		Store.Notice latest = backend.store.addNotice("10001", "20001", "小红评论了你的帖子", "t2", 1);
		// A notice for user 30001 must not show, which is why only two rows sit between the header
		// and the footer.
		backend.store.addNotice("30001", "20001", "别人的通知", "t3", 1);

		MeFootActivity screen = launch(MeFootActivity.class, null);
		ListView list = screen.findViewById(R.id.pub_xlv_content);
		assertTrue(runUntil(() -> list.getCount() == 4)); // header, two notices, footer
		// Position 1 is the first notice after the header; it is the one added last, although both
		// notices have time 1.
		assertEquals("小红评论了你的帖子", ((NetFoot) list.getItemAtPosition(1)).title);

		// Clicking position 1 opens that same notice.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent topic = nextStarted(screen);
		assertEquals(DetailTopicActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("t2", topic.getStringExtra("topicId"));
		// The read flag is set by a request sent when the notice opens, so the test polls the
		// store object until it flips.
		assertTrue(runUntil(() -> latest.isRead == 1));
	}

	@Test
	public void loadingMoreAfterTheFirstPageShowsTheNextNotices() throws Exception {
		MeDetailActivityTest.logIn(backend.store, "10001");
		backend.store.addUser("20001", "小红", 0);
		// Twelve notices, numbered 1 to 12 in the order added, all with time 1.
		for (int i = 1; i <= 12; i++) {
			backend.store.addNotice("10001", "20001", "小红赞了你的帖子" + i, "t" + i, 1);
		}

		MeFootActivity screen = launch(MeFootActivity.class, null);
		XListView list = screen.findViewById(R.id.pub_xlv_content);
		assertTrue(runUntil(() -> list.getCount() == 12)); // header, the first ten notices, footer
		// Tapping the footer's hint view asks for the next page.
		list.getFootView().mHintView.performClick();
		assertTrue(runUntil(() -> list.getCount() == 14));
		// Position 12 is the eleventh notice after the header; it is the first one added, "…1",
		// shown last.
		assertEquals("小红赞了你的帖子1", ((NetFoot) list.getItemAtPosition(12)).title);
	}
}
