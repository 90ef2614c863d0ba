/*
 * Tests the community tab's three feeds on the main screen (featured, latest and following)
 * against data seeded in the local backend store. A helper opens the main screen on the community
 * tab and clicks one page, and each test then waits until the shown row texts match the expected
 * order. The shared seed adds three topics by one user at times 1000, 3000 and 2000, two of them
 * featured, so newest-first order differs from insertion order. The logged-in tests register a
 * session token in the store and copy the same uid and token into the app's user.
 */
package com.dalbero.app.ui.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.app.ui.main.MainActivity;
import com.dalbero.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp") // tall enough for every row of a feed
public class CommunityFeedsTest extends AppTestBase {

	/** The main screen's community tab on one of its pages (am_tv_community_*). */
	private static MainActivity community(int page) {
		// The type extra 2 is given at launch, and the page id passed in is clicked afterwards.
		MainActivity main = launch(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", 2));
		main.findViewById(page).performClick();
		return main;
	}

	private void logIn(String uid) {
		backend.store.addUser(uid, "我", 0);
		// The token is registered in the store so the backend accepts requests that carry it.
		backend.store.sessions.put("token-" + uid, uid);
		KLApplication.getAdminUser().uid = uid;
		KLApplication.getAdminUser().token = "token-" + uid;
	}

	private void seedTopics() {
		backend.store.addUser("20001", "小林", 0);
		// Featured topics at 1000 and 2000 and a plain one at 3000: the featured feed shows 新的精选
		// then 旧的精选, while the latest feed puts the plain 3000 topic first.
		backend.store.addTopic("20001", "旧的精选", 1000, true);
		backend.store.addTopic("20001", "最新的普通帖", 3000, false);
		backend.store.addTopic("20001", "新的精选", 2000, true);
	}

	@Test
	public void theFeaturedFeedShowsTheHeaderAndTheStoredPicksNewestFirst() throws Exception {
		seedTopics();
		// The broadcast text set in the store must appear exactly once, in the featured feed's
		// header.
		backend.store.communityBroadcast = "本周试用名单已公布";
		View root = community(R.id.am_tv_community_careful).findViewById(R.id.am_fl_content);
		List<String> picks = Arrays.asList("新的精选", "旧的精选");
		assertTrue(runUntil(() -> texts(root, R.id.iaql_tv_cmain).equals(picks)));
		assertEquals(Collections.singletonList("本周试用名单已公布"), texts(root, R.id.text_broadcast));
	}

	@Test
	public void theLatestFeedShowsEveryStoredTopicNewestFirst() throws Exception {
		seedTopics();
		View root = community(R.id.am_tv_community_new).findViewById(R.id.am_fl_content);
		List<String> all = Arrays.asList("最新的普通帖", "新的精选", "旧的精选");
		assertTrue(runUntil(() -> texts(root, R.id.iaql_tv_cmain).equals(all)));
	}

	@Test
	public void likingATopicIsStoredAndShows() throws Exception {
		logIn("10001");
		backend.store.addUser("20001", "小林", 0);
		Store.Topic topic = backend.store.addTopic("20001", "今天的收获", 1000, false);
		View root = community(R.id.am_tv_community_new).findViewById(R.id.am_fl_content);
		// Waits for the single row to show 0 likes before clicking, so the click lands on a loaded
		// row.
		assertTrue(runUntil(() -> texts(root, R.id.iaql_tv_zan_sum).equals(Collections.singletonList("0"))));
		shown(root, R.id.iaql_tv_zan_sum).get(0).performClick();
		assertTrue(runUntil(() -> texts(root, R.id.iaql_tv_zan_sum).equals(Collections.singletonList("1"))));
		// The store must record the like under the logged-in uid.
		assertEquals(Collections.singleton("10001"), topic.praisedBy);
	}

	@Test
	public void followingNobodyShowsTheMastersAndFollowingOneIsStored() throws Exception {
		logIn("10001");
		// 30001 is added with 1 as the third argument and 20001 with 0; only 30001 may be listed
		// while the user follows nobody.
		backend.store.addUser("30001", "达人阿明", 1);
		backend.store.addUser("20001", "小林", 0);
		View root = community(R.id.am_tv_community_follow).findViewById(R.id.am_fl_content);
		assertTrue(runUntil(() -> texts(root, R.id.follow_master_list_item_name).equals(Collections.singletonList("达人阿明"))));
		// Clicking follow on the only listed user must store 30001 under 10001's follows.
		shown(root, R.id.follow_master_list_item_attention_tv).get(0).performClick();
		assertTrue(runUntil(() -> backend.store.follows.containsKey("10001")));
		assertEquals(Collections.singleton("30001"), backend.store.follows.get("10001"));
	}

	@Test
	public void followingSomeoneShowsTheirTopicsInTheFollowingFeedOnly() throws Exception {
		logIn("10001");
		seedTopics();
		backend.store.addUser("20002", "小王", 0);
		backend.store.addTopic("20002", "小王的帖", 2500, false);
		// 10001 follows only 20001, so 20002's topic at 2500 must not appear, even though its time
		// falls between the others.
		backend.store.follow("10001", "20001", 1000L);
		View root = community(R.id.am_tv_community_follow).findViewById(R.id.am_fl_content);
		List<String> followed = Arrays.asList("最新的普通帖", "新的精选", "旧的精选");
		assertTrue(runUntil(() -> texts(root, R.id.iaql_tv_cmain).equals(followed)));
		// Once someone is followed, the follow_people_listview must no longer be shown.
		assertTrue(shown(root, R.id.follow_people_listview).isEmpty());
	}
}
