package com.dalbero.app.ui.pub;

import static com.dalbero.app.ui.question.QuestionActivityTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.dalbero.app.R;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SendActivityTest extends AppTestBase {

	private static SendActivity send(Intent intent, String text) {
		SendActivity activity = launch(SendActivity.class, intent);
		((EditText) activity.findViewById(R.id.as_et_input)).setText(text);
		activity.findViewById(R.id.pub_tv_ext).performClick();
		return activity;
	}

	@Test
	public void askingAQuestionAndReplyingToAnAnswerAreStored() throws Exception {
		logIn(backend.store, "10001");
		SendActivity ask = send(null, "油皮怎么选面霜？\n求推荐");
		assertTrue(runUntil(ask::isFinishing));
		Store.Topic question = backend.store.topics.get(0);
		assertEquals("油皮怎么选面霜？ 求推荐", question.content);
		assertEquals("10001", question.uid);

		Store.Comment answer = backend.store.addComment(question.id, null, "10001", "选清爽的乳液", 1100);
		Thread.sleep(600);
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
