/*
 * Drives the two pickers of the new-post screen, the @ list and the tag list, through a shared
 * pick helper. The helper starts the picker by hand from the intent the post screen asked a result
 * for, waits for its rows, clicks one, and feeds the picker's result code and intent back. Each
 * test then submits through submit and checks what the fake store recorded for the first topic:
 * the mention text or the tag list.
 */
package com.dalbero.app.ui.community;

import static com.dalbero.app.ui.community.TopicDetailTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dalbero.app.R;
import com.dalbero.app.testing.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PostPickersTest extends AppTestBase {

	/** On a new post, opens the picker behind the button, waits for its rows (names in nameId), picks one and hands the result back. */
	@SuppressWarnings("unchecked")
	private static SendContentActivity pick(int button, int nameId, List<String> rows, int row) throws Exception {
		SendContentActivity send = launch(SendContentActivity.class, new Intent(RuntimeEnvironment.getApplication(), SendContentActivity.class));
		send.findViewById(button).performClick();
		// Robolectric records the start instead of running it, so the picker's class is read from
		// the recorded intent and launched with that same intent.
		Intent started = shadowOf(send).getNextStartedActivityForResult().intent;
		Activity picker = launch((Class<Activity>) Class.forName(started.getComponent().getClassName()), started);
		assertTrue(runUntil(() -> texts(picker.getWindow().getDecorView(), nameId).equals(rows)));
		// Both pickers share the to_friend_listview id, which lets one helper serve either.
		ListView list = picker.findViewById(R.id.to_friend_listview);
		// The row index serves as both the position and the id of the click.
		list.performItemClick(list.getChildAt(row), row, row);
		// Returns whatever result code and intent the picker set, as the system would once it
		// finishes.
		shadowOf(send).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		return send;
	}

	/**
	 * Pauses so the submit tap is not refused as too fast, then waits until the post screen
	 * finishes after sending.
	 */
	private static void submit(SendContentActivity send) throws InterruptedException {
		Thread.sleep(600);
		send.findViewById(R.id.pub_button_submit).performClick();
		assertTrue(runUntil(send::isFinishing));
	}

	@Test
	public void atPicksAnUnfollowedMasterIntoThePost() throws Exception {
		TopicDetailTest.logIn(backend.store, "10001");
		// Of the three users, only 达人阿明 is expected as a row: 达人小芳 is already followed by 10001,
		// and 小林 was added with 0 rather than 1.
		backend.store.addUser("30001", "达人阿明", 1);
		backend.store.addUser("30002", "达人小芳", 1);
		backend.store.addUser("20001", "小林", 0);
		backend.store.follows.put("10001", new HashSet<>(Collections.singleton("30002")));
		SendContentActivity send = pick(R.id.as_iv_at, R.id.nickname1, Collections.singletonList("达人阿明"), 0);
		// The picked nick is inserted wrapped in spaces; the stored content is compared trimmed,
		// as @达人阿明.
		assertEquals(" @达人阿明 ", ((EditText) send.findViewById(R.id.as_et_input)).getText().toString());
		submit(send);
		assertEquals("@达人阿明", backend.store.topics.get(0).content.trim());
	}

	@Test
	public void aPickedTagIsPostedWithTheTopic() throws Exception {
		TopicDetailTest.logIn(backend.store, "10001");
		backend.store.addUser("20001", "小林", 0);
		backend.store.addTag("旅行", "lvxing", "lx");
		// One stored tag and one hot tag; the list shows 春装 first, so row 1 picks 旅行.
		backend.store.hotTags.add("春装");
		SendContentActivity send = pick(R.id.as_iv_tag, R.id.nickname, Arrays.asList("春装", "旅行"), 1);
		((EditText) send.findViewById(R.id.as_et_input)).setText("带上相机");
		// Only the picked tag goes out with the topic; the hot tag that was not picked is absent.
		submit(send);
		assertEquals(Collections.singletonList("旅行"), backend.store.topics.get(0).tags);
	}
}
