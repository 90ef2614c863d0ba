/*
 * Tests the photo-topic detail screen. Two users each post one comment on a topic with two red
 * pictures, and one comment already has a like. The test checks that comments list newest first by
 * default and most-liked first on the hot tab, and that liking from that view reaches the store.
 */
package com.dalbero.app.ui.question;

import static com.dalbero.app.ui.question.QuestionActivityTest.logIn;
import static com.dalbero.app.ui.question.QuestionActivityTest.shown;
import static com.dalbero.app.ui.question.QuestionActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dalbero.app.R;
import com.dalbero.app.testing.AppTestBase;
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
public class DetailShowImageActivityTest extends AppTestBase {

	@Test
	public void thePhotosShowNewestFirstOrMostLikedFirstAndALikeIsStored() throws Exception {
		logIn(backend.store, "10001");
		backend.store.addUser("20001", "小林", 0);
		backend.store.addUser("20002", "阿明", 0);
		Store.Topic topic = backend.store.addTopic("20001", "晒晒你的梳妆台", 1000, false);
		topic.type = 3;
		topic.pics.addAll(Arrays.asList("a.png", "b.png"));
		backend.store.uploads.put("a.png", DetailQuestionActivityTest.redPng());
		backend.store.uploads.put("b.png", DetailQuestionActivityTest.redPng());
		Store.Comment liked = backend.store.addComment(topic.id, null, "20001", "我的", 1100);
		// One like from 20002 gives this older comment more likes, so the hot order puts it first.
		liked.praisedBy.add("20002");
		Store.Comment newest = backend.store.addComment(topic.id, null, "20002", "我的也来了", 1200);
		DetailShowImageActivity activity = launch(DetailShowImageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DetailShowImageActivity.class)
						.putExtra(DetailShowImageActivity.EXTRA_ID, topic.id));
		View root = activity.getWindow().getDecorView();
		// By default the newest comment (阿明, 1200) comes before 小林's (1100).
		assertTrue(runUntil(() -> texts(root, R.id.iasil_tv_nick).equals(Arrays.asList("阿明", "小林"))));
		assertTrue(runUntil(() -> DetailQuestionActivityTest.redPictures(root) == 2));

		activity.findViewById(R.id.asid_tv_hot).performClick();
		// On the hot tab, 小林's comment with one like moves ahead of 阿明's with none.
		assertTrue(runUntil(() -> texts(root, R.id.iasil_tv_nick).equals(Arrays.asList("小林", "阿明"))));

		Thread.sleep(600);
		// In hot order the second row is the newest comment, which has no like; after the tap both
		// rows show 1.
		shown(root, R.id.iasil_tv_zan).get(1).performClick();
		assertTrue(runUntil(() -> texts(root, R.id.iasil_tv_zan).equals(Arrays.asList("1", "1"))));
		assertEquals(Collections.singleton("10001"), newest.praisedBy);
	}
}
