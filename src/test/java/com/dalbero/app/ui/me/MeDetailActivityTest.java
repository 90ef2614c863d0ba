/*
 * Covers another user's profile in MeDetailActivity and the blacklist screen, with user 10001
 * viewing 20001 小红, who starts with one fan, 30001. The profile lists only 小红's own topics, lives
 * and replays. Its follow button changes the fan count and the store, its message button opens
 * ChatActivity, and its menu blacklists the user. MeBlackListActivity then releases entries,
 * including when a second row is tapped before a release is answered. logIn and tap are shared
 * with the other me-screen tests.
 */
package com.dalbero.app.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.net.entry.NetUserInfo;
import com.dalbero.app.net.entry.NetVideo;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.app.ui.community.bean.ChoiceData;
import com.dalbero.app.ui.ease.ui.ChatActivity;
import com.dalbero.app.util.AttentionBlackDao;
import com.dalbero.backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Set;

/** M2 (another user's profile: follow, private message → M19, blacklist, video tab → M5) and M12 (my blacklist). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MeDetailActivityTest extends AppTestBase {

	/**
	 * Adds the user to the store with imid and impwd, records a session under "token-" plus the
	 * uid, and copies uid, token, imid and impwd onto the app's admin user, so the app and the
	 * backend agree on who is logged in.
	 */
	static void logIn(Store store, String uid) {
		Store.User me = store.addUser(uid, "我", 0);
		me.imid = "im" + uid;
		me.impwd = "pw";
		store.sessions.put("token-" + uid, uid);
		KLApplication.getAdminUser().uid = uid;
		KLApplication.getAdminUser().token = "token-" + uid;
		KLApplication.getAdminUser().imid = me.imid;
		KLApplication.getAdminUser().impwd = me.impwd;
	}

	/**
	 * Waits 600 ms before each click, longer than the 500 ms in which the me tab drops repeated
	 * taps.
	 */
	static void tap(android.view.View view) throws InterruptedException {
		Thread.sleep(600);
		view.performClick();
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private MeDetailActivity profile;

	/**
	 * Runs before each test, so every test starts on 小红's profile with the fan count already
	 * loaded.
	 */
	@Before
	public void openRedsProfile() throws Exception {
		logIn(backend.store, "10001");
		backend.store.addUser("20001", "小红", 0).imid = "IMRed";
		backend.store.addUser("30001", "小蓝", 0);
		// 30001 following 20001 gives the profile a starting fan count of 1.
		backend.store.follow("30001", "20001", 1000L);
		profile = launch(MeDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), MeDetailActivity.class)
				.putExtra(MeDetailActivity.EXTRA_USER_ID, "20001"));

		assertTrue(runUntil(() -> text(profile, R.id.ame_tv_nick).equals("小红")));
		assertEquals("1", text(profile, R.id.ame_tv_fans_sum));
	}

	@Test
	public void theProfileListsTheUsersOwnTopicsNewestFirst() throws Exception {
		backend.store.addTopic("20001", "旧蛋糕", 1000, false);
		backend.store.addTopic("30001", "别人的", 1500, false);
		backend.store.addTopic("20001", "新蛋糕", 2000, false);
		// The topics are added after the profile loaded, so a second profile screen is opened with
		// the same intent to fetch them.
		MeDetailActivity again = launch(MeDetailActivity.class, profile.getIntent());
		ListView topics = again.findViewById(R.id.pub_xlv_content);
		// 30001's topic is left out, and 新蛋糕 at 2000 comes before 旧蛋糕 at 1000.
		assertTrue(runUntil(() -> topics.getCount() == 4)); // header, two topics, footer
		assertEquals("新蛋糕", ((ChoiceData) topics.getItemAtPosition(1)).content);
		assertEquals("旧蛋糕", ((ChoiceData) topics.getItemAtPosition(2)).content);
	}

	@Test
	public void theLivesTabListsTheUsersTrailersAndReplaysAndPlaysOne() throws Exception {
		backend.store.addLive("20001", "小红", "做蛋糕", "2", Store.Live.FINISHED);
		backend.store.addLive("20001", "小红", "明晚直播", "2", Store.Live.BOOKED).beginTime = "2026-12-16 20:00:00";
		backend.store.addLive("30001", "小蓝", "别人的", "2", Store.Live.FINISHED);
		// The lives tab's list appears only after this tap, so the test waits for its view before
		// looking it up.
		tap(profile.findViewById(R.id.ame_rl_log));
		assertTrue(runUntil(() -> profile.findViewById(R.id.live_record_listview) != null));
		ListView lives = profile.findViewById(R.id.live_record_listview);
		// 小红's booked trailer and finished replay count; 30001's live does not.
		assertTrue(runUntil(() -> lives.getAdapter() != null && lives.getAdapter().getCount() == 4)); // header, two lives, footer
		View trailer = lives.getChildAt(1);
		assertEquals("明晚直播", ((TextView) trailer.findViewById(R.id.live_list_item_title_tv)).getText().toString());
		assertTrue(((TextView) trailer.findViewById(R.id.live_list_item_type_tv)).getText().toString().startsWith("预告"));
		// Child 2 is 做蛋糕, the first live added, so playing it starts the player with videoId
		// live1.
		lives.getChildAt(2).findViewById(R.id.live_list_item_live_iv).performClick();
		assertEquals("live1", nextStarted(profile).getStringExtra("videoId"));
	}

	@Test
	public void theVideoTabListsTheUsersReplaysNewestFirst() throws Exception {
		// A duration of "125" is expected to read 02:05 on its row: 125 seconds is 2 minutes and 5
		// seconds.
		backend.store.addLive("20001", "小红", "做蛋糕", "2", Store.Live.FINISHED).duration = "125";
		backend.store.addLive("20001", "小红", "明晚直播", "2", Store.Live.BOOKED);
		backend.store.addLive("30001", "小蓝", "别人的", "2", Store.Live.FINISHED);
		backend.store.addLive("20001", "小红", "烤面包", "2", Store.Live.FINISHED);
		tap(profile.findViewById(R.id.ame_rl_question));
		// The video tab adds a second fragment, whose list holds only 小红's finished lives, with
		// 烤面包, the last added, shown first.
		assertTrue(runUntil(() -> profile.getSupportFragmentManager().getFragments().size() == 2));
		ListView videos = profile.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.pub_xlv_content);
		assertTrue(runUntil(() -> videos.getCount() == 4)); // header, two replays, footer
		assertEquals("烤面包", ((NetVideo) videos.getItemAtPosition(1)).title);
		assertEquals("做蛋糕", ((NetVideo) videos.getItemAtPosition(2)).title);
		assertEquals("02:05", ((TextView) videos.getChildAt(2).findViewById(R.id.ifll_tv_video_big_long)).getText().toString());
	}

	@Test
	public void followingAndMessagingAnotherUser() throws Exception {
		tap(profile.findViewById(R.id.ame_tv_focus_status));
		// Following raises the count from 1 to 2 and marks 20001 in AttentionBlackDao as well as
		// in the store.
		assertTrue(runUntil(() -> text(profile, R.id.ame_tv_fans_sum).equals("2")));
		assertTrue(backend.store.follows("10001", "20001"));
		assertTrue(AttentionBlackDao.isAttention("20001"));

		tap(profile.findViewById(R.id.ame_tv_to_message));
		Intent chatIntent = nextStarted(profile);
		assertEquals(ChatActivity.class.getName(), chatIntent.getComponent().getClassName());
		// The stored imid IMRed arrives in lower case, as imred, in the chat intent.
		assertEquals("imred", chatIntent.getStringExtra("imId"));
		ChatActivity chat = launch(ChatActivity.class, chatIntent);
		((EditText) chat.findViewById(R.id.chat_et_content)).setText("你好");
		// The sent text must end up as the last item of the message list.
		chat.findViewById(R.id.chat_tv_send).performClick();
		ListView messages = chat.findViewById(R.id.chat_lv_messages);
		assertEquals("你好", messages.getItemAtPosition(messages.getCount() - 1));

		// Unfollowing takes the fan back.
		tap(profile.findViewById(R.id.ame_tv_focus_status));
		assertTrue(runUntil(() -> text(profile, R.id.ame_tv_fans_sum).equals("1")));
		assertTrue(!backend.store.follows("10001", "20001"));
	}

	@Test
	public void blacklistingFromTheProfileAndReleasingFromTheBlacklist() throws Exception {
		// pub_tv_send opens a dialog; its wod_tv_join_list button confirms the blacklist and
		// closes the profile.
		tap(profile.findViewById(R.id.pub_tv_send));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.wod_tv_join_list));
		assertTrue(runUntil(profile::isFinishing));
		// The store keeps each user's blacklist as a set, which here holds only 20001.
		assertEquals(Set.of("20001"), backend.store.blacks.get("10001"));
		assertTrue(AttentionBlackDao.isBlack("20001"));

		MeBlackListActivity blackList = launch(MeBlackListActivity.class, null);
		ListView list = blackList.findViewById(R.id.pub_xlv_content);
		assertTrue(runUntil(() -> list.getCount() == 3)); // header, 小红, footer
		// A row click opens the same kind of dialog, and this time its wod_tv_join_list button
		// releases the entry.
		list.performItemClick(list.getChildAt(1), 1, 0);
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.wod_tv_join_list));
		assertTrue(runUntil(() -> backend.store.blacks.get("10001").isEmpty()));
		// The list drops to header and footer once the release is answered.
		assertTrue(runUntil(() -> list.getCount() == 2));
		assertTrue(!AttentionBlackDao.isBlack("20001"));
	}

	@Test
	public void releasingOneUserThenTappingAnotherBeforeTheAnswerTakesOutTheReleasedOne() throws Exception {
		// Both users are blacklisted in the store, 小红 at 1000 and 小蓝 at 2000, and saved locally,
		// and the list is expected to show 20001 first.
		backend.store.black("10001", "20001", 1000L);
		backend.store.black("10001", "30001", 2000L);
		AttentionBlackDao.saveBlack("20001", 1, "小红", "", 0);
		AttentionBlackDao.saveBlack("30001", 1, "小蓝", "", 0);

		MeBlackListActivity blackList = launch(MeBlackListActivity.class, null);
		ListView list = blackList.findViewById(R.id.pub_xlv_content);
		assertTrue(runUntil(() -> list.getCount() == 4)); // header, 小红, 小蓝, footer
		assertEquals("20001", ((NetUserInfo) list.getItemAtPosition(1)).uid);
		list.performItemClick(list.getChildAt(1), 1, 0);
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.wod_tv_join_list));
		// 小蓝's row is tapped before the release of 小红 is answered.
		list.performItemClick(list.getChildAt(2), 2, 0);
		// When the answer comes, the list must drop 小红, the released row, and not 小蓝, whose row
		// was clicked last.
		assertTrue(runUntil(() -> list.getCount() == 3));
		assertEquals("30001", ((NetUserInfo) list.getItemAtPosition(1)).uid);
		assertEquals(Set.of("30001"), backend.store.blacks.get("10001"));
		assertTrue(AttentionBlackDao.isBlack("30001"));
		assertFalse(AttentionBlackDao.isBlack("20001"));
	}

	@Test
	@Config(qualifiers = "h1100dp") // about one row of the lives tab shows at a time
	public void repliesScrolledIntoTheTrailersRowShowTheirOwnTagsAndLabel() throws Exception {
		// ListView reuses row views, so a replay may be bound into the view that showed the tagged
		// trailer as the short screen scrolls.
		for (String title : new String[] {"做蛋糕", "烤面包", "做饼干", "煮咖啡"}) {
			backend.store.addLive("20001", "小红", title, "2", Store.Live.FINISHED);
		}
		Store.Live trailer = backend.store.addLive("20001", "小红", "明晚直播", "2", Store.Live.BOOKED);
		trailer.beginTime = "2026-12-16 20:00:00";
		trailer.tags = "烘焙";
		tap(profile.findViewById(R.id.ame_rl_log));
		assertTrue(runUntil(() -> profile.findViewById(R.id.live_record_listview) != null));
		ListView lives = profile.findViewById(R.id.live_record_listview);
		assertTrue(runUntil(() -> lives.getAdapter() != null && lives.getAdapter().getCount() == 7)); // header, five lives, footer
		for (int drag = 0; drag < 5; drag++) {
			// A finger drags the list up by about one row.
			long t = SystemClock.uptimeMillis();
			// The down at y 300, the moves from 280 to 0 in 20-pixel steps and the up at 0 make a
			// 300-pixel drag, all with one timestamp.
			lives.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
			for (int y = 280; y >= 0; y -= 20) {
				lives.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
			}
			lives.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 0, 0));
			for (int i = 0; i < lives.getChildCount(); i++) {
				View row = lives.getChildAt(i);
				TextView title = row.findViewById(R.id.live_list_item_title_tv);
				// Every row but the trailer must have empty tag text and no ALIGN_PARENT_RIGHT
				// rule on its type label; getRule returns 0 when the rule is unset.
				if (title != null && !title.getText().toString().equals("明晚直播")) {
					assertEquals("", ((TextView) row.findViewById(R.id.live_list_item_tag_tv)).getText().toString());
					assertEquals(0, ((RelativeLayout.LayoutParams) row.findViewById(R.id.live_list_item_type_tv)
							.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
				}
			}
		}
		// Positions run header 0, lives 1 to 5, footer 6.
		assertEquals(6, lives.getLastVisiblePosition()); // scrolled to the footer
	}
}
