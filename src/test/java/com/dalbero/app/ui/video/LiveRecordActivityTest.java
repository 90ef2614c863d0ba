/*
 * Tests LiveRecordActivity's replay list against the backend's live store: paging, which player
 * each row opens, the empty state, and a retry after a failed load-more. titles reads only the
 * VideoLiveVideos items from the adapter. shownText searches the state view for visible text, and
 * tap turns a data index into a list position past the headers. In these tests a page holds 10
 * replays, and the on-air live is never listed.
 */
package com.dalbero.app.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.net.entry.VideoLiveVideos;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.app.ui.live.NPCVideoPlayBackActivity;
import com.dalbero.app.ui.live.NVideoPlayerBackActivity;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.dalbero.backend.BackendServer;
import com.dalbero.backend.LiveHandler;
import com.dalbero.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveRecordActivityTest extends AppTestBase {

	/** The titles of the videos a list holds. */
	static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Adapter items of other types are skipped, so the list counts videos only.
			if (list.getAdapter().getItem(i) instanceof VideoLiveVideos) {
				titles.add(((VideoLiveVideos) list.getAdapter().getItem(i)).getTitle());
			}
		}
		return titles;
	}

	/** The shown text view in the state view that reads text, or null. */
	static TextView shownText(View view, String text) {
		// Depth-first search: a view matches only if it is a shown TextView whose text equals text
		// exactly. Children are searched in order and the first match wins.
		if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
			return (TextView) view;
		}
		// The ViewGroup check sits in the loop condition, so a leaf that does not match ends its
		// branch with null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = shownText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static void tap(ListView list, int index) {
		int position = list.getHeaderViewsCount() + index;
		// No view is passed; the id comes from the adapter at that position.
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
	}

	@Test
	public void allReplaysArePagedAndEachOpensItsPlayer() throws Exception {
		for (int i = 1; i <= 11; i++) {
			// Eleven finished type "2" lives are added in order, Show 1 to Show 11, plus one
			// finished type "1" live (PC class) and one on air, so 12 replays are expected.
			backend.store.addLive("20001", "Anna", "Show " + i, "2", Store.Live.FINISHED);
		}
		Store.Live pc = backend.store.addLive("20002", "Bert", "PC class", "1", Store.Live.FINISHED);
		pc.recordUrl = "http://vod.example/pc.mp4";
		backend.store.addLive("20003", "Cleo", "On air", "2", Store.Live.ON_AIR);

		LiveRecordActivity activity = launch(LiveRecordActivity.class, null);
		ListView list = activity.findViewById(R.id.live_record_listview);
		// The first page holds 10 of the 12 replays, starting with Show 1.
		assertTrue(runUntil(() -> titles(list).size() == 10));
		assertEquals("Show 1", titles(list).get(0));

		activity.onLoadMore();
		assertTrue(runUntil(() -> titles(list).size() == 12));
		// Page two brings the remaining 2 replays; the on-air live is not among them.
		assertEquals(List.of("Show 11", "PC class"), titles(list).subList(10, 12));
		activity.onLoadMore();
		String noMore = activity.getString(R.string.xlistview_footer_hint_no_more);
		// A third load-more finds nothing: the footer shows the no-more hint and the count stays
		// at 12.
		assertTrue(runUntil(() -> noMore.contentEquals(((XListView) list).getFootView().mHintView.getText())));
		assertEquals(12, titles(list).size());

		// Index 11 is PC class, the only type "1" live, and it opens NPCVideoPlayBackActivity with
		// its id and record URL. Index 0 is Show 1, which opens NVideoPlayerBackActivity with
		// videoId "live1".
		tap(list, 11);
		Intent intent = nextStarted(activity);
		assertEquals(NPCVideoPlayBackActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(pc.id, intent.getStringExtra(NPCVideoPlayBackActivity.KEY_INTENT_ID));
		assertEquals(pc.recordUrl, intent.getStringExtra(NPCVideoPlayBackActivity.KEY_INTENT_PATH));
		tap(list, 0);
		intent = nextStarted(activity);
		assertEquals(NVideoPlayerBackActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("live1", intent.getStringExtra("videoId"));
	}

	@Test
	public void withoutReplaysTheEmptyViewShows() throws Exception {
		LiveRecordActivity activity = launch(LiveRecordActivity.class, null);
		View state = activity.findViewById(R.id.live_record_pointview);
		assertTrue(runUntil(() -> shownText(state, "暂无数据") != null));
	}

	@Test
	public void aRetryAfterAFailedLoadMoreShowsPageOneOnce() throws Exception {
		for (int i = 1; i <= 11; i++) {
			backend.store.addLive("20001", "Anna", "Show " + i, "2", Store.Live.FINISHED);
		}
		LiveRecordActivity activity = launch(LiveRecordActivity.class, null);
		ListView list = activity.findViewById(R.id.live_record_listview);
		assertTrue(runUntil(() -> titles(list).size() == 10));

		// From here the playback list route answers 500, so the next load-more fails and the state
		// view offers a retry.
		backend.route("/JSLive/playback/list.do", request -> new BackendServer.Answer(500, "down"));
		activity.onLoadMore();
		View state = activity.findViewById(R.id.live_record_pointview);
		assertTrue(runUntil(() -> shownText(state, "加载失败，点击重试") != null));
		// Registering LiveHandler again puts the normal list route back before the retry tap.
		new LiveHandler().register(backend);
		shownText(state, "加载失败，点击重试").performClick();
		assertTrue(runUntil(() -> !state.isShown()));
		// After the retry the list holds page one exactly once: 10 titles, starting with Show 1.
		assertEquals(10, titles(list).size());
		assertEquals("Show 1", titles(list).get(0));
	}
}
