/*
 * Opens the trial page for one tag and checks it against the fake store. The page should list only
 * the topics carrying that tag, newest first, and show the single stored trial banner in its
 * pager. A like from the first row should raise that row's count and be stored on the newest
 * tagged topic.
 */
package com.dalbero.app.ui.community;

import static com.dalbero.app.ui.community.TopicDetailTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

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
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class OfficialAnnouncementTest extends AppTestBase {

	@Test
	public void aTrialPageShowsItsBannersAndTheTopicsWithItsTagAndLikesAreStored() throws Exception {
		TopicDetailTest.logIn(backend.store, "10001");
		backend.store.addUser("20001", "小林", 0);
		Map<String, Object> banner = new HashMap<>();
		banner.put("pic", "trial.jpg");
		banner.put("bannerTargetType", 5);
		banner.put("bannerTarget", "t1");
		// Exactly one banner is stored, so the pager adapter is expected to count 1.
		backend.store.trialBanners.add(banner);
		backend.store.addTopic("20001", "试穿报告一", 1000, false).tags.add("春季试穿");
		// Untagged and the newest of all, at time 3000; it must not appear on the tag's page.
		backend.store.addTopic("20001", "别的帖子", 3000, false);
		// Created after the first report but with time 2000 against 1000, so it heads the list
		// despite being added later.
		Store.Topic newest = backend.store.addTopic("20001", "试穿报告二", 2000, false);
		newest.tags.add("春季试穿");

		Activity page = launch(OfficialAnnouncementActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				OfficialAnnouncementActivity.class).putExtra(OfficialAnnouncementActivity.EXTRA_INTENT_TAGNAME, "春季试穿")
				.putExtra(OfficialAnnouncementActivity.EXTRA_INTENT_TAG, 1));
		View root = page.getWindow().getDecorView();
		// Rows sort by time, 2000 before 1000, and the untagged topic at 3000 is left out
		// entirely.
		assertTrue(runUntil(() -> texts(root, R.id.iaql_tv_cmain).equals(Arrays.asList("试穿报告二", "试穿报告一"))));
		assertEquals(1, ((ViewPager) root.findViewById(R.id.ibv_vp_pager)).getAdapter().getCount());

		// findViewById returns the first match in the tree, which is the like count of the first
		// row and so belongs to the newest topic.
		root.findViewById(R.id.iaql_tv_zan_sum).performClick();
		// Only the tapped row's count rises, to 1; the other row stays at 0.
		assertTrue(runUntil(() -> texts(root, R.id.iaql_tv_zan_sum).equals(Arrays.asList("1", "0"))));
		assertEquals(Collections.singleton("10001"), newest.praisedBy);
	}
}
