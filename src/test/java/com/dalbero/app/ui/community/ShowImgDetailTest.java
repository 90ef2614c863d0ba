/*
 * Opens the photo wall for a topic whose comments carry photos and checks its two orderings
 * against the fake store. By default the newest photo sits in the left column; after the hot tab,
 * the most-liked photo does. A comment without a photo is left off the wall. A like from the left
 * column raises the shown count and is stored on that comment.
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

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ShowImgDetailTest extends AppTestBase {

	@Test
	public void thePhotosShowNewestOrMostLikedFirstAndALikeIsStored() throws Exception {
		TopicDetailTest.logIn(backend.store, "10001");
		backend.store.addUser("20001", "官方", 0);
		backend.store.addUser("20002", "阿花", 0);
		backend.store.addUser("20003", "小美", 0);
		Store.Topic topic = backend.store.addTopic("20001", "晒出你的春装", 1000, false);
		topic.type = 3;
		Store.Comment liked = backend.store.addComment(topic.id, null, "20002", "我的", 1100);
		liked.pics.add("a.jpg");
		// Two likes before the test, so the count after 10001's like is 3.
		liked.praisedBy.addAll(Arrays.asList("1", "2"));
		// Newer than the liked photo, 1200 against 1100, so it leads the default order.
		backend.store.addComment(topic.id, null, "20003", "我的", 1200).pics.add("b.jpg");
		// This comment has no picture; it must take no place on the wall, so each column shows
		// just one nick.
		backend.store.addComment(topic.id, null, "20003", "没有图", 1300);

		Activity page = launch(ShowImgDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ShowImgDetailActivity.class).putExtra(DetailShowImageActivity.EXTRA_ID, topic.id));
		View root = page.getWindow().getDecorView();
		// Newest first: 小美's photo on the left and 阿花's on the right.
		assertTrue(runUntil(() -> texts(root, R.id.item_showimg_left_nickname).equals(Collections.singletonList("小美"))));
		assertEquals(Collections.singletonList("阿花"), texts(root, R.id.item_showimg_right_nickname));
		// The topic's own content heads the wall.
		assertEquals(Collections.singletonList("晒出你的春装"), texts(root, R.id.show_img_content));

		// Switches to most-liked order, which moves 阿花's photo, with two likes, to the left.
		root.findViewById(R.id.show_img_hotbest).performClick();
		assertTrue(runUntil(() -> texts(root, R.id.item_showimg_left_nickname).equals(Collections.singletonList("阿花"))));

		// Pauses so the like tap is not refused as too fast after the tab tap.
		Thread.sleep(600);
		root.findViewById(R.id.showimg_left_dianzan).performClick();
		// The 2 earlier likes plus this one.
		assertTrue(runUntil(() -> texts(root, R.id.item_showimg_left_dznum).equals(Collections.singletonList("3"))));
		assertTrue(liked.praisedBy.contains("10001"));
	}
}
