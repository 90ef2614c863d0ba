/*
 * Robolectric test of the tag page. It seeds eleven finished "baking" lives with rising
 * createTime, plus a finished live under another tag and an on-air baking live, neither of which
 * may be shown. It expects the newest ten first, the eleventh after onLoadMore, and a replay
 * player for a tapped row.
 */
package com.dalbero.app.ui.video;

import static com.dalbero.app.ui.video.LiveRecordActivityTest.tap;
import static com.dalbero.app.ui.video.LiveRecordActivityTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.dalbero.app.R;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.app.ui.live.NVideoPlayerBackActivity;
import com.dalbero.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TagVideoListActivityTest extends AppTestBase {

	@Test
	public void aTagShowsItsReplaysNewestFirstPageByPage() throws Exception {
		for (int i = 1; i <= 11; i++) {
			Store.Live live = backend.store.addLive("20001", "Anna", "Bake " + i, "2", Store.Live.FINISHED);
			live.tags = "baking";
			// createTime grows by 1,000,000 per index, so Bake 11 is newest and Bake 1 oldest;
			// newest first, the first page of ten runs from Bake 11 down to Bake 2.
			live.createTime = 1_000_000L * i;
		}
		backend.store.addLive("20002", "Bert", "Soup", "2", Store.Live.FINISHED).tags = "cooking";
		// Same tag but on air: it stays out, since the counts stop at 10 and then 11 with only the
		// Bake replays.
		backend.store.addLive("20001", "Anna", "Bake live", "2", Store.Live.ON_AIR).tags = "baking";

		TagVideoListActivity activity = launch(TagVideoListActivity.class,
				new Intent().putExtra(TagVideoListActivity.KEY_INTENT_TAG, "baking"));
		ListView list = activity.findViewById(R.id.tag_video_listview);
		assertTrue(runUntil(() -> titles(list).size() == 10));
		assertEquals(List.of("Bake 11", "Bake 10"), titles(list).subList(0, 2));
		assertEquals("Bake 2", titles(list).get(9));

		// onLoadMore is called directly to fetch the next page, which must append the one
		// remaining replay, Bake 1, at index 10.
		activity.onLoadMore();
		assertTrue(runUntil(() -> titles(list).size() == 11));
		assertEquals("Bake 1", titles(list).get(10));

		tap(list, 0);
		Intent intent = nextStarted(activity);
		assertEquals(NVideoPlayerBackActivity.class.getName(), intent.getComponent().getClassName());
		// The expected id "live11" ties the top row, Bake 11, to the eleventh live added to the
		// store.
		assertEquals("live11", intent.getStringExtra("videoId"));
	}
}
