/*
 * Tests the answer detail screen. anAnswer seeds the signed-in user, a second user, a question and
 * one top-level answer, and openAnswer launches the screen with only that answer's id. The first
 * test checks that only replies to this answer are listed and that a like reaches the store. The
 * second checks that paging stays correct when a reply arrives between pages, and the third that
 * an upload which is not an image hides neither the answer nor its other pictures.
 */
package com.dalbero.app.ui.question;

import static com.dalbero.app.ui.question.QuestionActivityTest.logIn;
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
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DetailCommentActivityTest extends AppTestBase {

	/**
	 * Only the id is passed; everything shown must be fetched by the screen itself.
	 */
	private DetailCommentActivity openAnswer(Store.Comment answer) throws Exception {
		return launch(DetailCommentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DetailCommentActivity.class)
						.putExtra(DetailCommentActivity.EXTRA_ID, answer.id));
	}

	/** Signed in as 10001; 小林 asks a question and answers it. */
	private Store.Comment anAnswer() {
		logIn(backend.store, "10001");
		backend.store.addUser("20001", "小林", 0);
		Store.Topic question = backend.store.addTopic("20001", "油皮怎么选面霜？", 1000, false);
		// A null parent makes this a top-level answer to the question; the time 1100 places it
		// after the question at 1000.
		return backend.store.addComment(question.id, null, "20001", "选清爽的乳液", 1100);
	}

	@Test
	public void anAnswerShowsWithItsRepliesAndALikeIsStored() throws Exception {
		Store.Comment answer = anAnswer();
		// This reply names the answer as its parent and is by the signed-in user, so it shows as
		// "我: …" because logIn sets that nickname.
		backend.store.addComment(answer.topicId, answer.id, "10001", "哪一款？", 1200);
		// Its parent is a different comment id, so it must not appear; the expected list holds
		// only the first reply.
		backend.store.addComment(answer.topicId, "c9", "10001", "别处的回复", 1300);
		DetailCommentActivity activity = openAnswer(answer);
		View root = activity.getWindow().getDecorView();
		assertTrue(runUntil(() -> texts(root, R.id.ifcl_tv_content).equals(Collections.singletonList("我: 哪一款？"))));
		assertEquals(Collections.singletonList("选清爽的乳液"), texts(root, R.id.iaql_tv_cmain));

		// Tapping the like count must change it to "1" and put exactly the signed-in uid into the
		// answer's praisedBy set.
		activity.findViewById(R.id.iaql_tv_zan_sum).performClick();
		assertTrue(runUntil(() -> texts(root, R.id.iaql_tv_zan_sum).equals(Collections.singletonList("1"))));
		assertEquals(Collections.singleton("10001"), answer.praisedBy);
	}

	@Test
	public void moreRepliesLoadAfterSomeoneRepliesMeanwhile() throws Exception {
		Store.Comment answer = anAnswer();
		// Four replies at times 1101 to 1104.
		for (int i = 1; i <= 4; i++) {
			backend.store.addComment(answer.topicId, answer.id, "20001", "回复" + i, 1100 + i);
		}
		DetailCommentActivity activity = openAnswer(answer);
		View root = activity.getWindow().getDecorView();
		// The first load shows three of the four replies.
		assertTrue(runUntil(() -> texts(root, R.id.ifcl_tv_content).size() == 3));

		// A fifth reply arrives after the first page was loaded.
		backend.store.addComment(answer.topicId, answer.id, "20001", "回复5", 1200);
		activity.findViewById(R.id.iaql_tv_more_comment).performClick();
		// After "more", exactly one row is added and it is 回复1, the oldest; the new 回复5 must
		// neither shift the next page nor be appended to it.
		assertTrue(runUntil(() -> texts(root, R.id.ifcl_tv_content).size() == 4));
		assertEquals("小林: 回复1", texts(root, R.id.ifcl_tv_content).get(3));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // its decoder, like a phone's, gives no picture for bytes that are none
	public void aPictureThatIsNoImageLeavesTheAnswerAndItsOtherPicturesShown() throws Exception {
		Store.Comment answer = anAnswer();
		answer.pics.addAll(Arrays.asList("gone.png", "b.png"));
		// These bytes are HTML text, not an image, so this picture cannot be decoded.
		backend.store.uploads.put("gone.png", "<html>404</html>".getBytes(StandardCharsets.UTF_8));
		backend.store.uploads.put("b.png", DetailQuestionActivityTest.redPng());
		DetailCommentActivity activity = openAnswer(answer);
		View root = activity.getWindow().getDecorView();
		// Only b.png decodes, giving one red picture, and the answer text must still be there.
		assertTrue(runUntil(() -> DetailQuestionActivityTest.redPictures(root) == 1));
		assertEquals(Collections.singletonList("选清爽的乳液"), texts(root, R.id.iaql_tv_cmain));
	}
}
