/*
 * Tests the log detail screen against the test backend, under a tall screen qualifier. The first
 * test seeds an author, two logs and a comment and reads the log, the other logs and the comments
 * back through QuestionActivityTest.texts. It then likes, collects and comments, and checks each
 * action in the store. The second test points the backend at an unreachable address, waits for
 * either failure panel, restores the address and taps that panel's retry.
 */
package com.dalbero.app.ui.log;

import static com.dalbero.app.ui.question.QuestionActivityTest.logIn;
import static com.dalbero.app.ui.question.QuestionActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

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
public class DetailLogActivityTest extends AppTestBase {

	@Test
	public void readingALogShowsItsCommentsAndOtherLogsAndStoresALikeACollectAndAComment() throws Exception {
		logIn(backend.store, "10001");
		backend.store.addUser("20001", "小林", 1);
		Store.Topic log = backend.store.addLog("20001", "秋冬护肤心得", "多补水", 1000);
		backend.store.addLog("20001", "春季防晒", "防晒要早", 900);
		backend.store.addComment(log.id, null, "20001", "欢迎交流", 1100);
		DetailLogActivity activity = launch(DetailLogActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DetailLogActivity.class)
						.putExtra(DetailLogActivity.INTENT_ID, log.id));
		View root = activity.getWindow().getDecorView();
		// The other-logs list holds only 春季防晒, the second log by the same author, and not the log
		// being read.
		assertTrue(runUntil(() -> texts(root, R.id.ifll_tv_title).equals(Collections.singletonList("春季防晒"))));
		assertEquals(Collections.singletonList("秋冬护肤心得"), texts(root, R.id.iac_tv_title));
		assertEquals(Collections.singletonList("小林: 欢迎交流"), texts(root, R.id.ifcl_tv_content));

		activity.findViewById(R.id.iac_tv_zan_sum).performClick();
		assertTrue(runUntil(() -> log.praisedBy.contains("10001")));
		Thread.sleep(600);
		activity.findViewById(R.id.pub_tv_collection).performClick();
		assertTrue(runUntil(() -> backend.store.collections.containsKey("10001")));
		// The store files the collection under the user, mapping the log id to "2".
		assertEquals(Collections.singletonMap(log.id, "2"), backend.store.collections.get("10001"));

		Thread.sleep(600);
		((EditText) activity.findViewById(R.id.ald_et_comment)).setText("学到了");
		activity.findViewById(R.id.ald_tv_send_comment).performClick();
		assertTrue(runUntil(() -> texts(root, R.id.ifcl_tv_content).size() == 2));
		// Index 1 is the new comment, after the seeded one at index 0.
		Store.Comment sent = backend.store.comments.get(1);
		assertEquals(Arrays.asList(log.id, "10001", "学到了"), Arrays.asList(sent.topicId, sent.uid, sent.content));
	}

	@Test
	public void aLogThatFailsToLoadOffersARetryThatLoadsIt() throws Exception {
		backend.store.addUser("20001", "小林", 1);
		Store.Topic log = backend.store.addLog("20001", "秋冬护肤心得", "多补水", 1000);
		// The real backend address is kept so it can be restored before the retry.
		String url = System.getProperty("backend");
		System.setProperty("backend", "http://127.0.0.1:1");
		DetailLogActivity activity = launch(DetailLogActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DetailLogActivity.class)
						.putExtra(DetailLogActivity.INTENT_ID, log.id));
		View root = activity.getWindow().getDecorView();
		// Either failure panel is accepted, and the retry button tapped below is the one on
		// whichever panel shows.
		assertTrue(runUntil(() -> activity.findViewById(R.id.pub_rl_load_not).isShown()
				|| activity.findViewById(R.id.pub_rl_wifi_not).isShown()));

		System.setProperty("backend", url);
		Thread.sleep(600);
		activity.findViewById(activity.findViewById(R.id.pub_rl_load_not).isShown()
				? R.id.pub_tv_load_not : R.id.pub_tv_wifi_not).performClick();
		assertTrue(runUntil(() -> texts(root, R.id.iac_tv_title).equals(Collections.singletonList("秋冬护肤心得"))));
	}
}
