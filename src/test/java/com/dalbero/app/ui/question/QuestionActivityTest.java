package com.dalbero.app.ui.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class QuestionActivityTest extends AppTestBase {

	/**
	 * Signs a user in on both sides: the store gets a user named 我 and the session "token-" + uid,
	 * and the app's admin user gets the same uid, token and nickname. Other tests import this, and
	 * it must run before a screen is launched so that the screen's requests carry the token.
	 */
	public static void logIn(Store store, String uid) {
		store.addUser(uid, "我", 0);
		store.sessions.put("token-" + uid, uid);
		KLApplication.getAdminUser().uid = uid;
		KLApplication.getAdminUser().token = "token-" + uid;
		KLApplication.getAdminUser().userInfo.nickname = "我";
	}

	@Test
	public void theFeedShowsQuestionsNewestFirstFiltersByTagAndStoresALike() throws Exception {
		logIn(backend.store, "10001");
		backend.store.addUser("20001", "小林", 0);
		backend.store.addTag("护肤", "hufu", "hf");
		backend.store.addTag("彩妆", "caizhuang", "cz");
		// Time 1000 against 2000 for the next question makes this one the older of the two.
		backend.store.addTopic("20001", "油皮怎么选面霜？", 1000, false).tags.add("护肤");
		Store.Topic newest = backend.store.addTopic("20001", "哪支口红显白？", 2000, false);
		newest.tags.add("彩妆");
		View root = launch(QuestionActivity.class, null).getWindow().getDecorView();
		// Newest first: the question at 2000 is listed before the one at 1000.
		assertTrue(runUntil(() -> texts(root, R.id.iaql_tv_cmain).equals(Arrays.asList("哪支口红显白？", "油皮怎么选面霜？"))));
		// The tags come in their own request, which may answer after the feed.
		assertTrue(runUntil(() -> texts(root, R.id.pub_tv_item).equals(Arrays.asList("全部", "护肤", "彩妆"))));

		// The first row is the newest question, so its praisedBy must end up holding only 10001.
		shown(root, R.id.iaql_tv_zan_sum).get(0).performClick();
		assertTrue(runUntil(() -> texts(root, R.id.iaql_tv_zan_sum).get(0).equals("1")));
		assertEquals(Collections.singleton("10001"), newest.praisedBy);

		// This wait keeps the tag tap more than 500 ms after the like.
		Thread.sleep(600);
		((View) shown(root, R.id.pub_tv_item).get(1).getParent()).performClick();
		assertTrue(runUntil(() -> texts(root, R.id.iaql_tv_cmain).equals(Collections.singletonList("油皮怎么选面霜？"))));
	}
}
