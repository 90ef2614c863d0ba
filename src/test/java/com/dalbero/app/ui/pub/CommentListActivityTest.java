package com.dalbero.app.ui.pub;

import static com.dalbero.app.ui.question.QuestionActivityTest.logIn;
import static com.dalbero.app.ui.question.QuestionActivityTest.shown;
import static com.dalbero.app.ui.question.QuestionActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;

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

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/**
 * Tests the comment list of a log or a question against comments kept in the backend store:
 * top-level comments show newest first as "name: text", a like and a reply are stored, a reply
 * with no text is still listed, and an admin's long press only opens a dialog. It reuses logIn,
 * shown and texts from QuestionActivityTest to sign in and to read the views with a given id. Taps
 * on rows go to the ancestor with id content_view_comment_item_id, found by walking up from the
 * text view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CommentListActivityTest extends AppTestBase {

	/**
	 * The intent carries the topic id and whether it is a log or a question.
	 */
	private CommentListActivity openCommentsOf(Store.Topic topic, int type) throws Exception {
		return launch(CommentListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class)
						.putExtra(CommentListActivity.EXTRA_ID, topic.id)
						.putExtra(CommentListActivity.EXTRA_TYPE, type));
	}

	@Test
	public void theCommentsOfALogShowNewestFirstAndALikeAndAReplyAreStored() throws Exception {
		logIn(backend.store, "10001");
		backend.store.addUser("20001", "小林", 0);
		Store.Topic log = backend.store.addLog("20001", "秋冬护肤心得", "多补水", 1000);
		Store.Comment older = backend.store.addComment(log.id, null, "20001", "第一条", 1100);
		backend.store.addComment(log.id, null, "20001", "第二条", 1200);
		CommentListActivity activity = openCommentsOf(log, CommentListActivity.TYPE_LOG);
		View root = activity.getWindow().getDecorView();
		// The comment at 1200 is listed before the one at 1100.
		assertTrue(runUntil(() -> texts(root, R.id.ifcl_tv_content).equals(Arrays.asList("小林: 第二条", "小林: 第一条"))));

		// Like button 1 belongs to the older comment.
		shown(root, R.id.ifcl_tv_zan).get(1).performClick();
		assertTrue(runUntil(() -> texts(root, R.id.ifcl_tv_zan).get(1).equals("1")));
		// praisedBy records who liked it, here only the signed-in user.
		assertEquals(Collections.singleton("10001"), older.praisedBy);

		Thread.sleep(600);
		View row = shown(root, R.id.ifcl_tv_content).get(1);
		while (row.getId() != R.id.content_view_comment_item_id) {
			row = (View) row.getParent();
		}
		// Tapping the row makes that comment the reply target before the text is typed and sent.
		row.performClick();
		((EditText) activity.findViewById(R.id.acl_et_comment)).setText("同感");
		Thread.sleep(600);
		activity.findViewById(R.id.acl_tv_send_comment).performClick();
		// The reply is the third comment in the store, at index 2.
		assertTrue(runUntil(() -> backend.store.comments.size() == 3));
		Store.Comment reply = backend.store.comments.get(2);
		// The reply keeps the log as its topic and the tapped comment as its parent.
		assertEquals(Arrays.asList(log.id, older.id, "同感"), Arrays.asList(reply.topicId, reply.parentId, reply.content));
		// The reply shows in the reply rows, under the signed-in user's name "我".
		assertTrue(runUntil(() -> texts(root, R.id.iacl_tv_content).equals(Collections.singletonList("我: 同感"))));
	}

	@Test
	public void aReplyWithoutTextShowsUnderItsComment() throws Exception {
		logIn(backend.store, "10001");
		backend.store.addUser("20001", "小林", 0);
		Store.Topic log = backend.store.addLog("20001", "秋冬护肤心得", "多补水", 1000);
		Store.Comment comment = backend.store.addComment(log.id, null, "20001", "第一条", 1100);
		backend.store.addComment(log.id, comment.id, "20001", null, 1200); // a reply that has no text
		CommentListActivity activity = openCommentsOf(log, CommentListActivity.TYPE_LOG);
		View root = activity.getWindow().getDecorView();
		assertTrue(runUntil(() -> texts(root, R.id.ifcl_tv_content).equals(Collections.singletonList("小林: 第一条"))));
		// The reply with no text shows as the name followed by ": " and nothing after it.
		assertEquals(Collections.singletonList("小林: "), texts(root, R.id.iacl_tv_content));
	}

	@Test
	public void anAdminsLongPressOnACommentOnlyAsksToDeleteIt() throws Exception {
		logIn(backend.store, "10001");
		// The signed-in user is made an admin before the page opens.
		KLApplication.getAdminUser().mIsAdmin = 1;
		backend.store.addUser("20001", "小林", 0);
		Store.Topic question = backend.store.addTopic("20001", "油皮怎么选面霜？", 1000, false);
		backend.store.addComment(question.id, null, "20001", "选清爽的乳液", 1100);
		CommentListActivity activity = openCommentsOf(question, CommentListActivity.TYPE_QUESTION);
		View root = activity.getWindow().getDecorView();
		assertTrue(runUntil(() -> texts(root, R.id.ifcl_tv_content).equals(Collections.singletonList("小林: 选清爽的乳液"))));
		View row = shown(root, R.id.ifcl_tv_content).get(0);
		while (row.getId() != R.id.content_view_comment_item_id) {
			row = (View) row.getParent();
		}

		Thread.sleep(600);
		long down = SystemClock.uptimeMillis();
		// The touch goes down on the row; the looper is then idled for 200 ms past the long-press
		// timeout so the long press fires before the finger lifts.
		row.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
		row.onTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// The long press shows a dialog and starts no other screen.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
