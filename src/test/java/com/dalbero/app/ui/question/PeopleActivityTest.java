/*
 * Checks that the people ranking orders users by how much they wrote. 阿明 wrote a question and an
 * answer, giving 2, and 小林 wrote one question, giving 1. So 阿明 is listed first and the counts
 * shown are "2" then "1".
 */
package com.dalbero.app.ui.question;

import static com.dalbero.app.ui.question.QuestionActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dalbero.app.R;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PeopleActivityTest extends AppTestBase {

	@Test
	public void theRankingOrdersPeopleByWhatTheyWrote() throws Exception {
		backend.store.addUser("20001", "小林", 0);
		backend.store.addUser("20002", "阿明", 0);
		backend.store.addTopic("20001", "问一个", 1000, false);
		Store.Topic topic = backend.store.addTopic("20002", "问两个", 1100, false);
		backend.store.addComment(topic.id, null, "20002", "自己答", 1200);
		View root = launch(PeopleActivity.class, null).getWindow().getDecorView();
		// No one signs in here; the ranking must load without a session.
		assertTrue(runUntil(() -> texts(root, R.id.iapl_tv_nick).equals(Arrays.asList("阿明", "小林"))));
		assertEquals(Arrays.asList("2", "1"), texts(root, R.id.iapl_tv_sum));
	}
}
