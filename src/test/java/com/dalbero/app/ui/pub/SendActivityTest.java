/*
 * Tests the composer in SendActivity: asking a question with a chosen tag, then replying to an
 * answer as a child comment. Each send overload sets the input text and taps pub_tv_ext; one
 * launches the activity first, the other works on an activity that is already open. Stored
 * questions and comments are read back from the backend store by their index.
 */
package com.dalbero.app.ui.pub;

import static com.dalbero.app.ui.question.QuestionActivityTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SendActivityTest extends AppTestBase {

	/**
	 * Launches the composer with the intent, then types and sends.
	 */
	private static SendActivity send(Intent intent, String text) {
		return send(launch(SendActivity.class, intent), text);
	}

	/**
	 * Types into the input and taps the send action, without waiting for the result.
	 */
	private static SendActivity send(SendActivity activity, String text) {
		((EditText) activity.findViewById(R.id.as_et_input)).setText(text);
		activity.findViewById(R.id.pub_tv_ext).performClick();
		return activity;
	}

	@Test
	public void askingAQuestionAndReplyingToAnAnswerAreStored() throws Exception {
		logIn(backend.store, "10001");
		backend.store.addTag("油皮", "youpi", "yp");
		// A topic tagged 油皮 lets the tag panel list that tag; it is topic 0, so the new question
		// becomes topic 1.
		backend.store.addTopic("20001", "干皮用什么面霜？", 900, false).tags.add("油皮");
		SendActivity composer = launch(SendActivity.class, null);
		View root = composer.getWindow().getDecorView();
		assertTrue(runUntil(() -> texts(root, R.id.pub_tv_item).contains("油皮"))); // the tag panel's 全部 page
		// The chip's parent takes the click that selects the tag.
		for (View chip : shown(root, R.id.pub_tv_item)) {
			if ("油皮".equals(((TextView) chip).getText().toString())) {
				((View) chip.getParent()).performClick();
			}
		}
		// The text has a line break between the question and the request.
		SendActivity ask = send(composer, "油皮怎么选面霜？\n求推荐");
		assertTrue(runUntil(ask::isFinishing));
		Store.Topic question = backend.store.topics.get(1);
		// The stored content has the line break turned into a space.
		assertEquals("油皮怎么选面霜？ 求推荐", question.content);
		assertEquals("10001", question.uid);
		assertEquals(List.of("油皮"), question.tags);

		// The answer is put straight into the store as comment 0, so the reply becomes comment 1.
		Store.Comment answer = backend.store.addComment(question.id, null, "10001", "选清爽的乳液", 1100);
		Thread.sleep(600);
		// The child-comment intent carries the topic id, the parent comment's id and the uid of
		// the user who wrote it.
		SendActivity reply = send(new Intent(RuntimeEnvironment.getApplication(), SendActivity.class)
				.putExtra(SendActivity.BUNDLE_TYPE, SendActivity.TYPE_CHILD_COMMENT)
				.putExtra(SendActivity.BUNDLE_ID, question.id)
				.putExtra(SendActivity.BUNDLE_PARENT_ID, answer.id)
				.putExtra(SendActivity.BUNDLE_PARENT_UID, answer.uid), "谢谢");
		assertTrue(runUntil(reply::isFinishing));
		Store.Comment stored = backend.store.comments.get(1);
		assertEquals(answer.id, stored.parentId);
		assertEquals("谢谢", stored.content);
	}
}
