/*
 * Seeds the fake backend's store with a photo topic, a photo comment with one reply, and a second
 * topic with the same tag. It then opens the photo wall, taps its only photo and launches the
 * screen that tap started. The test checks that the photo page shows the poster, the caption, the
 * reply prefixed with the replied-to nick, and the tag-mate as the one guess. It also checks that
 * a like from the page is stored in the photo comment's praisedBy set.
 */
package com.dalbero.app.ui.community;

import static com.dalbero.app.ui.community.TopicDetailTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalbero.app.R;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.app.ui.question.DetailShowImageActivity;
import com.dalbero.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DetailTopicShowImgTest extends AppTestBase {

	@Test
	public void aTappedPhotoShowsWithItsRepliesAndGuessesAndALikeIsStored() throws Exception {
		// Signs in as 10001, so the like at the end is stored under that uid.
		TopicDetailTest.logIn(backend.store, "10001");
		backend.store.addUser("20001", "官方", 0);
		backend.store.addUser("20002", "阿花", 0);
		backend.store.addUser("20003", "小美", 0);
		Store.Topic topic = backend.store.addTopic("20001", "晒出你的春装", 1000, false);
		topic.type = 3;
		topic.tags.add("春装");
		// Shares the 春装 tag but is a different topic, so it is the only entry expected in the
		// guess list; the opened topic does not guess itself.
		backend.store.addTopic("20001", "春装搭配", 900, false).tags.add("春装");
		Store.Comment photo = backend.store.addComment(topic.id, null, "20002", "我的春装", 1100);
		photo.pics.add("a.jpg");
		// A reply whose parent is the photo comment; the page renders it as 回复阿花：好看, with the
		// parent's nick in front.
		backend.store.addComment(topic.id, photo.id, "20003", "好看", 1200);

		Activity photos = launch(ShowImgDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ShowImgDetailActivity.class).putExtra(DetailShowImageActivity.EXTRA_ID, topic.id));
		// Waits for the wall's single left-column photo, so the tap below has something to hit.
		assertTrue(runUntil(() -> texts(photos.getWindow().getDecorView(), R.id.item_showimg_left_nickname).size() == 1));
		photos.findViewById(R.id.left_show_img).performClick();
		// Robolectric records a started activity instead of running it, so the page is launched by
		// hand from the intent the wall's tap produced.
		Activity page = launch(DetailTopicShowImgActivity.class, nextStarted(photos));
		View root = page.getWindow().getDecorView();
		// Waits on the guess list before reading the other parts of the page in one go.
		assertTrue(runUntil(() -> texts(root, R.id.guess_like_content).equals(Collections.singletonList("春装搭配"))));
		assertEquals(Collections.singletonList("阿花"), texts(root, R.id.show_img_topic_detail_nick));
		assertEquals(Collections.singletonList("我的春装"), texts(root, R.id.topic_detail_cmain));
		assertEquals(Collections.singletonList("回复阿花：好看"), texts(root, R.id.comment_content));

		// Keeps this tap more than 500 ms after the one before it, so the screen does not refuse
		// it as too fast.
		Thread.sleep(600);
		root.findViewById(R.id.topic_detail_like).performClick();
		assertTrue(runUntil(() -> texts(root, R.id.topic_detail_likenum).equals(Collections.singletonList("1"))));
		// The like is stored on the photo comment, not on the topic that holds it.
		assertEquals(Collections.singleton("10001"), photo.praisedBy);
	}
}
