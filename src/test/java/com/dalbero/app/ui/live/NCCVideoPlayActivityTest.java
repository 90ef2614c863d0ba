/*
 * Opens the CC video player by id and checks two outcomes. A known video's title reaches the title
 * bar and its recorded address becomes the media player's data source; an unknown id ends in the
 * activity's not-found toast.
 */
package com.dalbero.app.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dalbero.app.R;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.app.widget.KLTittleBar;
import com.dalbero.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NCCVideoPlayActivityTest extends AppTestBase {

	@Test
	public void aCcVideoPlaysTheAddressOfItsDetailAndAnUnknownOneSaysSo() throws Exception {
		Store.Live video = backend.store.addLive("20001", "Anna", "Knife basics", "2", Store.Live.FINISHED);
		// The video is given type "3" before the player loads it.
		video.type = "3";
		video.recordUrl = "http://vod.example/cc.mp4";

		NCCVideoPlayActivity player = launch(NCCVideoPlayActivity.class,
				new Intent().putExtra(NCCVideoPlayActivity.EXTRA_ID, video.id));
		KLTittleBar title = player.findViewById(R.id.pub_tb_title);
		assertTrue(runUntil(() -> "Knife basics".contentEquals(title.getTitle().getText())));
		// The media player is read through reflection from the activity's field named player, and
		// its dataSource field from that object.
		Object media = ReflectionHelpers.getField(player, "player");
		assertEquals(video.recordUrl, ReflectionHelpers.getField(media, "dataSource"));

		// An id the store does not hold.
		launch(NCCVideoPlayActivity.class, new Intent().putExtra(NCCVideoPlayActivity.EXTRA_ID, "nope"));
		assertTrue(runUntil(() -> "视频不存在".equals(ShadowToast.getTextOfLatestToast())));
	}
}
