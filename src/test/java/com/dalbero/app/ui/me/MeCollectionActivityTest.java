/*
 * Checks MeCollectionActivity for user 10001. Collected lives are listed latest first, open their
 * replay and can be removed through the row's swipe menu. The video and question tabs list
 * collections of type 3 and type 1 as NetVideo and NetQuestion rows. collect writes straight to
 * the backend's store, so no screen is needed for setup.
 */
package com.dalbero.app.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.net.entry.NetQuestion;
import com.dalbero.app.net.entry.NetVideo;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.app.ui.live.NVideoPlayerBackActivity;
import com.dalbero.app.ui.me.bean.NewQuKVideoBean;
import com.dalbero.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;

/** M11: my collected lives, latest first; a row opens its replay, its swipe menu uncollects it; collected videos and topics. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MeCollectionActivityTest extends AppTestBase {

	private void collect(String id, String type, long time) {
		// Collections are kept per uid as id to type in insertion order, and each time sits under
		// "10001/" plus the id; a second put for the same id replaces its type and time.
		backend.store.collections.computeIfAbsent("10001", key -> new LinkedHashMap<>()).put(id, type);
		backend.store.collectedAt.put("10001/" + id, time);
	}

	@Test
	public void openingAndUncollectingMyCollectedLives() throws Exception {
		MeDetailActivityTest.logIn(backend.store, "10001");
		collect(backend.store.addLive("20001", "小红", "做蛋糕", "2", Store.Live.FINISHED).id, "5", 1000);
		collect(backend.store.addLive("20001", "小红", "烤面包", "2", Store.Live.FINISHED).id, "5", 2000);
		// A third live that is never collected must stay off the list.
		backend.store.addLive("20001", "小红", "没收藏", "2", Store.Live.FINISHED);

		MeCollectionActivity screen = launch(MeCollectionActivity.class, null);
		ListView list = screen.findViewById(R.id.pub_slv_content);
		assertTrue(runUntil(() -> list.getCount() == 4)); // header, two lives, footer
		// 烤面包 comes first because it was collected at 2000, after 做蛋糕 at 1000.
		assertEquals("烤面包", ((NewQuKVideoBean) list.getItemAtPosition(1)).title);
		assertEquals("做蛋糕", ((NewQuKVideoBean) list.getItemAtPosition(2)).title);

		list.performItemClick(list.getChildAt(1), 1, 0);
		// The row at position 1 is 烤面包, the second live added, and its replay opens with id live2
		// under videoId.
		assertEquals("live2", nextStarted(screen).getExtras().getString("videoId"));

		// The first row's swipe menu has one button, 删除.
		ViewGroup menu = (ViewGroup) ((ViewGroup) list.getChildAt(1)).getChildAt(1);
		MeDetailActivityTest.tap(menu.getChildAt(0));
		// Removing it leaves the header, 做蛋糕 and the footer.
		assertTrue(runUntil(() -> list.getCount() == 3));
		assertEquals("做蛋糕", ((NewQuKVideoBean) list.getItemAtPosition(1)).title);
		assertFalse(backend.store.collections.get("10001").containsKey("live2"));
	}

	@Test
	public void theVideoAndQuestionTabsListWhatICollectedAsVideosAndTopics() throws Exception {
		MeDetailActivityTest.logIn(backend.store, "10001");
		backend.store.addUser("20001", "小红", 0);
		// Lives collected as type 3 go to the video tab and topics collected as type 1 to the
		// question tab; within each, the later time comes first.
		collect(backend.store.addLive("20001", "小红", "PC课一", "1", Store.Live.FINISHED).id, "3", 1000);
		collect(backend.store.addLive("20001", "小红", "PC课二", "1", Store.Live.FINISHED).id, "3", 2000);
		collect(backend.store.addTopic("20001", "口红推荐", 100, false).id, "1", 3000);
		collect(backend.store.addTopic("20001", "眼影推荐", 200, false).id, "1", 4000);

		MeCollectionActivity screen = launch(MeCollectionActivity.class, null);
		MeDetailActivityTest.tap(screen.findViewById(R.id.amc_tv_video));
		MeDetailActivityTest.tap(screen.findViewById(R.id.amc_tv_question));
		// Tapping the two tabs adds their fragments after the first one, so the video list is
		// fragment 1 and the topic list fragment 2.
		assertTrue(runUntil(() -> screen.getSupportFragmentManager().getFragments().size() == 3)); // 文章, 视频, 问答
		ListView videos = screen.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.pub_slv_content);
		ListView topics = screen.getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.pub_slv_content);
		assertTrue(runUntil(() -> videos.getCount() == 4 && topics.getCount() == 4)); // header, two rows, footer
		assertEquals("PC课二", ((NetVideo) videos.getItemAtPosition(1)).title);
		assertEquals("PC课一", ((NetVideo) videos.getItemAtPosition(2)).title);
		assertEquals("眼影推荐", ((NetQuestion) topics.getItemAtPosition(1)).content);
		assertEquals("口红推荐", ((NetQuestion) topics.getItemAtPosition(2)).content);
	}
}
