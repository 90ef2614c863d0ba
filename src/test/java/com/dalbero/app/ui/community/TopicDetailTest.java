/*
 * Tests the topic detail screen against the fake backend. seed builds a topic by 小林 tagged 穿搭, a
 * second topic with that tag, an untagged topic by 阿花, and one comment on the first topic. Each
 * test opens the detail on that first topic and signs in through logIn, which the other community
 * tests also call. The tests check what the screen shows, and that likes, a follow, and a collect
 * and uncollect from its more menu reach the store. They also check that comments sent from the
 * post screen raise the header count on the detail that stays open underneath.
 */
package com.dalbero.app.ui.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class TopicDetailTest extends AppTestBase {

	/**
	 * Makes uid a stored user, maps the token token-uid to it in the store's sessions, and gives
	 * the app's admin user the same uid and token, so the app's requests count as that user. Call
	 * it before launching a screen that needs someone signed in.
	 */
	static void logIn(Store store, String uid) {
		store.addUser(uid, "我", 0);
		store.sessions.put("token-" + uid, uid);
		KLApplication.getAdminUser().uid = uid;
		KLApplication.getAdminUser().token = "token-" + uid;
	}

	private Store.Topic seed() {
		backend.store.addUser("20001", "小林", 0);
		backend.store.addUser("20002", "阿花", 0);
		// The topic every test opens, posted at time 1000.
		Store.Topic topic = backend.store.addTopic("20001", "新买的外套", 1000, false);
		topic.tags.add("穿搭");
		// Shares the 穿搭 tag, so it is the only guess; the untagged lunch topic below is not one.
		backend.store.addTopic("20001", "另一件外套", 900, false).tags.add("穿搭");
		backend.store.addTopic("20002", "今天的午饭", 800, false);
		// The single comment, which gives the header its 全部1条评论.
		backend.store.addComment(topic.id, null, "20002", "好看", 1100);
		return topic;
	}

	private static DetailTopicActivity open(String topicId) {
		return launch(DetailTopicActivity.class, new Intent(RuntimeEnvironment.getApplication(), DetailTopicActivity.class)
				.putExtra(DetailTopicActivity.EXTRA_TOPIC_ID, topicId));
	}

	@Test
	public void theDetailShowsTopicCommentsAndGuessesAndLikesAndFollowsAreStored() throws Exception {
		logIn(backend.store, "10001");
		Store.Topic topic = seed();
		Activity detail = open(topic.id);
		View root = detail.getWindow().getDecorView();
		// Waits for the guess list before reading the other parts of the screen once.
		assertTrue(runUntil(() -> texts(root, R.id.guess_like_content).equals(Collections.singletonList("另一件外套"))));
		assertEquals(Collections.singletonList("小林"), texts(root, R.id.show_img_topic_detail_nick));
		assertEquals(Collections.singletonList("新买的外套"), texts(root, R.id.topic_detail_cmain));
		assertEquals(Collections.singletonList("好看"), texts(root, R.id.comment_content));
		assertEquals("全部1条评论", ((TextView) detail.findViewById(R.id.topic_detail_commentsum)).getText().toString());

		// Likes the topic itself; the count shown and the topic's praisedBy set both change.
		detail.findViewById(R.id.topic_detail_like).performClick();
		assertTrue(runUntil(() -> texts(root, R.id.topic_detail_likenum).equals(Collections.singletonList("1"))));
		assertEquals(Collections.singleton("10001"), topic.praisedBy);

		Thread.sleep(600);
		// The first comment row's like view, which also shows that comment's count.
		root.findViewById(R.id.comment_tv_zan).performClick();
		assertTrue(runUntil(() -> texts(root, R.id.comment_tv_zan).equals(Collections.singletonList("1"))));
		assertEquals(Collections.singleton("10001"), backend.store.comments.get(0).praisedBy);

		Thread.sleep(600);
		// Follows the topic's author, 20001, on behalf of 10001.
		detail.findViewById(R.id.topic_detail_att).performClick();
		assertTrue(runUntil(() -> backend.store.follows("10001", "20001")));
	}

	@Test
	public void collectingFromTheMoreMenuIsStoredAndTheMenuThenOffersToUncollect() throws Exception {
		logIn(backend.store, "10001");
		Store.Topic topic = seed();
		Activity detail = open(topic.id);
		assertTrue(runUntil(() -> texts(detail.getWindow().getDecorView(), R.id.topic_detail_cmain).size() == 1));
		detail.findViewById(R.id.topic_detail_more).performClick();
		// The more menu is a dialog, read back as the latest one shown.
		Dialog menu = ShadowDialog.getLatestDialog();
		Thread.sleep(600);
		menu.findViewById(R.id.wod_tv_collection).performClick();
		// The screen takes it as collected once it has the answer, told by its toast.
		assertTrue(runUntil(() -> detail.getString(R.string.content_tip_collection_success).equals(ShadowToast.getTextOfLatestToast())));
		// The collect is stored under 10001, keyed by this topic's id.
		assertEquals("1", backend.store.collections.get("10001").get(topic.id));

		Thread.sleep(600);
		detail.findViewById(R.id.topic_detail_more).performClick();
		// The menu is built again after the collect and now offers to uncollect.
		TextView item = ShadowDialog.getLatestDialog().findViewById(R.id.wod_tv_collection);
		assertEquals(detail.getString(R.string.layout_collection_cannel), item.getText().toString());
		Thread.sleep(600);
		item.performClick();
		// Uncollecting leaves 10001's collections empty.
		assertTrue(runUntil(() -> backend.store.collections.get("10001").isEmpty()));
	}

	@Test
	public void eachCommentSentFromTheDetailCountsInItsHeader() throws Exception {
		logIn(backend.store, "10001");
		Store.Topic topic = seed();
		Activity detail = open(topic.id);
		TextView count = detail.findViewById(R.id.topic_detail_commentsum);
		// Starts from the seeded comment's count.
		assertTrue(runUntil(() -> "全部1条评论".equals(count.getText().toString())));
		for (String text : new String[] {"真好看", "在哪买的？"}) {
			// Each comment goes through its own post screen, with type 2 and the topic id, and
			// that screen must finish before the next one opens.
			SendContentActivity send = launch(SendContentActivity.class, new Intent(RuntimeEnvironment.getApplication(),
					SendContentActivity.class).putExtra(SendContentActivity.EXTRA_TYPE, 2).putExtra(SendContentActivity.EXTRA_ID, topic.id));
			((EditText) send.findViewById(R.id.as_et_input)).setText(text);
			Thread.sleep(600);
			send.findViewById(R.id.pub_button_submit).performClick();
			assertTrue(runUntil(send::isFinishing));
		}
		// The detail, still open underneath, now shows 3: the 1 seeded comment plus the 2 sent.
		assertEquals("全部3条评论", count.getText().toString());
		// Newest comment first and the seeded one last.
		assertEquals(Arrays.asList("在哪买的？", "真好看", "好看"), texts(detail.getWindow().getDecorView(), R.id.comment_content));
	}
}
