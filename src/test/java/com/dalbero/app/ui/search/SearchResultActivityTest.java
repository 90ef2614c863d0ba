/*
 * Tests tag search results. The first test sets up four topics with 口红 in the title and one
 * without, plus a finished live. It checks that results page three at a time, that a like reaches
 * the store, and that the video tab lists the live in place of topics. The second test checks that
 * the article tab matches stored logs whose title or content contains the keyword.
 */
package com.dalbero.app.ui.search;

import static com.dalbero.app.ui.search.SearchActivityTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SearchResultActivityTest extends AppTestBase {

	@Test
	public void topicResultsPageAndTakeALikeThenTheVideoTabFindsReplays() throws Exception {
		backend.store.addUser("10001", "我", 0);
		// Only the uid is set on the admin user, and no session is registered; the like is still
		// expected to be stored.
		KLApplication.getAdminUser().uid = "10001";
		backend.store.addUser("20001", "小林", 0);
		for (int i = 1; i <= 4; i++) {
			// Times 101 to 104; 口红推荐1 is the first topic added.
			backend.store.addTopic("20001", "口红推荐" + i, 100 + i, false);
		}
		// This title lacks 口红, so it must never appear.
		backend.store.addTopic("20001", "眼影推荐", 200, false);
		backend.store.addLive("20001", "小林", "口红试色", "2", Store.Live.FINISHED);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
				.putExtra(SearchResultActivity.EXTRA_TAG_NAME, "口红")
				.putExtra(SearchResultActivity.EXTRA_TAB_TYPE, SearchResultActivity.TAB_QUESTION);
		SearchResultActivity page = launch(SearchResultActivity.class, intent);
		View root = page.getWindow().getDecorView();
		// The first page holds three matches in the order 1, 2, 3.
		assertTrue(runUntil(() -> texts(root, R.id.iasrql_tv_title).equals(Arrays.asList("口红推荐1", "口红推荐2", "口红推荐3"))));
		// "查看更多" must load the remaining match, 口红推荐4.
		withText(root, "查看更多").performClick();
		assertTrue(runUntil(() -> texts(root, R.id.iasrql_tv_title).size() == 4));
		assertEquals("口红推荐4", texts(root, R.id.iasrql_tv_title).get(3));

		shown(root, R.id.iasrql_tv_zan_sum).get(0).performClick();
		assertTrue(runUntil(() -> texts(root, R.id.iasrql_tv_zan_sum).get(0).equals("1")));
		// The first row is 口红推荐1, which is also topics.get(0), the first topic added.
		assertTrue(backend.store.topics.get(0).praisedBy.contains("10001"));

		Thread.sleep(600);
		page.findViewById(R.id.iasr_tv_video).performClick();
		assertTrue(runUntil(() -> withText(root, "口红试色") != null));
		// On the video tab the live's title shows and no topic rows remain.
		assertTrue(texts(root, R.id.iasrql_tv_title).isEmpty());
	}

	@Test
	public void theArticleTabFindsTheStoredLogsWithTheKeyword() throws Exception {
		backend.store.addUser("20001", "小林", 0);
		backend.store.addLog("20001", "口红文章", "试色", 100);
		backend.store.addLog("20001", "眼影文章", "眼影", 200);
		// This matches through its content "配一支口红", not its title, while 眼影文章 matches in neither
		// field.
		backend.store.addLog("20001", "秋冬妆容", "配一支口红", 300);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
				.putExtra(SearchResultActivity.EXTRA_TAG_NAME, "口红")
				.putExtra(SearchResultActivity.EXTRA_TAB_TYPE, SearchResultActivity.TAB_LOG);
		View root = launch(SearchResultActivity.class, intent).getWindow().getDecorView();
		// The two matches are listed in time order (100, then 300), each with its author's
		// nickname.
		assertTrue(runUntil(() -> texts(root, R.id.ifll_tv_title).equals(Arrays.asList("口红文章", "秋冬妆容"))));
		assertEquals(Arrays.asList("小林", "小林"), texts(root, R.id.ifll_tv_user_name));
	}
}
