/*
 * Checks both rankings of the leader board against the fake store. The default list counts only
 * likes on topics posted now, so 小林, with one like, ranks above 阿花, who has none. After the
 * all-time tab is tapped, 阿花's year-old topic with three likes gives her 3 against 小林's 1, and she
 * moves first.
 */
package com.dalbero.app.ui.community;

import static com.dalbero.app.ui.community.TopicDetailTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.dalbero.app.R;
import com.dalbero.app.testing.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class LeaderBoardTest extends AppTestBase {

	@Test
	public void todayRanksByTheLikesOfTodaysTopicsAndAllTimeByEveryTopic() throws Exception {
		// Store times are kept in seconds, so milliseconds are divided down here.
		long now = System.currentTimeMillis() / 1000;
		backend.store.addUser("20001", "小林", 0);
		backend.store.addUser("20002", "阿花", 0);
		// 阿花 also posts today, but with no likes, so she still appears in today's list with 0.
		backend.store.addTopic("20001", "今天的", now, false).praisedBy.add("10001");
		backend.store.addTopic("20002", "今天的", now, false);
		// 400 days back is outside today, so these 3 likes count only in the all-time ranking.
		backend.store.addTopic("20002", "去年的", now - 400 * 86400, false).praisedBy.addAll(Arrays.asList("1", "2", "3"));

		Activity board = launch(LeaderBoardActivity.class, null);
		View root = board.getWindow().getDecorView();
		assertTrue(runUntil(() -> texts(root, R.id.nickname).equals(Arrays.asList("小林", "阿花"))));
		assertEquals(Arrays.asList("1", "0"), texts(root, R.id.praise_sum));

		// Pauses so the tab tap is not refused as too fast after the screen's earlier input.
		Thread.sleep(600);
		board.findViewById(R.id.flm_all_rank).performClick();
		assertTrue(runUntil(() -> texts(root, R.id.nickname).equals(Arrays.asList("阿花", "小林"))));
		assertEquals(Arrays.asList("3", "1"), texts(root, R.id.praise_sum));
	}
}
