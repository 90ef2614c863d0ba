/*
 * Tests the comment list screen for one topic against the local backend: paging newest first, ten
 * to a page, a like stored in the backend, and a comment sent from the send screen that appears in
 * an open, empty list. Both tests log in user 10001 through TopicDetailTest's helper and seed a
 * topic by another user. The tall screen qualifier keeps every row laid out, so the shown-view
 * helpers find them all.
 */
package com.dalbero.app.ui.community;

import static com.dalbero.app.ui.community.TopicDetailTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dalbero.app.R;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.backend.Store;
import com.torsano.lib.ext.widget.xlistview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp") // tall enough for every comment
public class ComCommentListTest extends AppTestBase {

	@Test
	public void theCommentsComeNewestFirstTenAPageAndALikeIsStored() throws Exception {
		TopicDetailTest.logIn(backend.store, "10001");
		backend.store.addUser("20001", "小林", 0);
		Store.Topic topic = backend.store.addTopic("20001", "新买的外套", 1000, false);
		// Twelve comments at times 1001 to 1012: newest first puts comment 12 on top, the first
		// page runs from 12 down to 3, and the second page adds 2 and 1.
		for (int i = 1; i <= 12; i++) {
			backend.store.addComment(topic.id, null, "20001", "评论" + i, 1000 + i);
		}
		Activity list = launch(ComCommentListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ComCommentListActivity.class).putExtra(ComCommentListActivity.TOPIC_ID_KEY, topic.id));
		View root = list.getWindow().getDecorView();
		assertTrue(runUntil(() -> texts(root, R.id.comment_content).size() == 10));
		assertEquals("评论12", texts(root, R.id.comment_content).get(0));

		((XListView) list.findViewById(R.id.com_comment_list)).getFootView().mHintView.performClick();
		assertTrue(runUntil(() -> texts(root, R.id.comment_content).size() == 12));
		assertEquals("评论1", texts(root, R.id.comment_content).get(11));

		// Waits before clicking, because the app's fast-click guard is shared by all clicks.
		Thread.sleep(600);
		// findViewById returns the first like button, the newest comment's, which is why the like
		// must land on the store's comment at index 11, the last one added.
		root.findViewById(R.id.comment_tv_zan).performClick();
		assertTrue(runUntil(() -> "1".equals(texts(root, R.id.comment_tv_zan).get(0))));
		assertEquals(Collections.singleton("10001"), backend.store.comments.get(11).praisedBy);
	}

	@Test
	public void aCommentOnATopicWithoutCommentsShowsInTheList() throws Exception {
		TopicDetailTest.logIn(backend.store, "10001");
		backend.store.addUser("20001", "小林", 0);
		Store.Topic topic = backend.store.addTopic("20001", "新买的外套", 1000, false);
		Activity list = launch(ComCommentListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ComCommentListActivity.class).putExtra(ComCommentListActivity.TOPIC_ID_KEY, topic.id));
		XListView comments = list.findViewById(R.id.com_comment_list);
		// The send screen is only opened once the footer reports state 3.
		assertTrue(runUntil(() -> comments.getFootView().getState() == 3));

		SendContentActivity send = launch(SendContentActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				SendContentActivity.class).putExtra(SendContentActivity.EXTRA_TYPE, 2).putExtra(SendContentActivity.EXTRA_ID, topic.id));
		((EditText) send.findViewById(R.id.as_et_input)).setText("沙发");
		Thread.sleep(600);
		send.findViewById(R.id.pub_button_submit).performClick();
		assertTrue(runUntil(send::isFinishing));
		// The list, still open and not relaunched, must show the new comment as its only row.
		assertTrue(runUntil(() -> texts(list.getWindow().getDecorView(), R.id.comment_content).equals(Collections.singletonList("沙发"))));
	}
}
