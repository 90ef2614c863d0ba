/*
 * Covers the live viewer screen against the test backend. One test seeds a live on air, checks the
 * anchor name, heart count and goods count, then sends a comment, taps hearts, follows the anchor
 * and closes the screen. The other opens a live with the intent the live tab builds, agrees to
 * play off Wi-Fi, and ends the live in the store so the summary comes up. Most checks poll with
 * runUntil on the screen or the store rather than asserting once.
 */
package com.dalbero.app.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.app.ui.live.bean.LiveCommentListBean;
import com.dalbero.app.widget.KLDialog;
import com.dalbero.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NVideoPlayerActivityTest extends AppTestBase {

	@Test
	public void aViewerSeesTheAnchorCommentsSendsHeartsAndFollows() throws Exception {
		// The same sign-in that NPCVideoPlayBackActivityTest.login performs, written out here.
		backend.store.addUser("10001", "Me", 0);
		backend.store.sessions.put("token", "10001");
		KLApplication.getAdminUser().uid = "10001";
		KLApplication.getAdminUser().token = "token";
		Store.Live live = backend.store.addLive("20001", "Anna", "Morning cooking", "2", Store.Live.ON_AIR);
		live.hlsUrl = "http://hls.example/anna.m3u8";
		// Seeds 7 hearts so the count shown, and the total after tapping, can be traced to the
		// store.
		live.praise = 7;
		backend.store.liveGoods.put(live.id, List.of(backend.store.addProduct("Pan", "Kitchen Co", 5000, "pan.jpg").id));

		NVideoPlayerActivity player = launch(NVideoPlayerActivity.class,
				new Intent().putExtra("videoId", live.id));
		TextView nick = player.findViewById(R.id.anchor_nick);
		assertTrue(runUntil(() -> "Anna".contentEquals(nick.getText())));
		assertEquals("7", ((TextView) player.findViewById(R.id.video_play_zambia_tv)).getText().toString());
		TextView goods = player.findViewById(R.id.video_play_goodslist_num);
		// One product was linked to the live, so the goods badge should read 1.
		assertTrue(runUntil(() -> "1".contentEquals(goods.getText())));

		((EditText) player.findViewById(R.id.public_live_comment_content_edit)).setText("Looks tasty");
		player.findViewById(R.id.public_send_live_comment_tv).performClick();
		// The comment is checked first in the store, then in the screen's list, where only
		// LiveCommentListBean items are matched by their content.
		assertTrue(runUntil(() -> backend.store.videoComments.size() == 1));
		assertEquals("Looks tasty", backend.store.videoComments.get(0).content);
		assertEquals("10001", backend.store.videoComments.get(0).uid);
		ListView comments = player.findViewById(R.id.play_video_listview);
		assertTrue(runUntil(() -> {
			for (int i = 0; i < comments.getAdapter().getCount(); i++) {
				Object item = comments.getAdapter().getItem(i);
				if (item instanceof LiveCommentListBean && "Looks tasty".equals(((LiveCommentListBean) item).content)) {
					return true;
				}
			}
			return false;
		}));

		// Hearts tapped within 3 s go out as one batch.
		for (int i = 0; i < 3; i++) {
			player.findViewById(R.id.video_play_zambia_tv).performClick();
		}
		// The seeded 7 plus three taps gives 10 in the store, showing that the taps reached the
		// backend.
		assertTrue(runUntil(() -> live.praise == 10));

		Thread.sleep(600);
		player.findViewById(R.id.attent_anchor_button).performClick();
		assertTrue(runUntil(() -> backend.store.follows("10001", "20001")));

		Thread.sleep(600);
		player.findViewById(R.id.play_video_close_iv).performClick();
		// isFinishing holds right after the tap, while the exit request, matched by path and by
		// the live's videoId parameter, is waited for afterwards.
		assertTrue(player.isFinishing());
		assertTrue(runUntil(() -> requested(r -> r.path.equals("/JSLive/exitLive.do")
				&& live.id.equals(r.param("videoId")))));
	}

	@Test
	public void aWatchedLiveThatEndsShowsItsSummary() throws Exception {
		NPCVideoPlayBackActivityTest.login(backend.store, "10001", "Me");
		Store.Live live = backend.store.addLive("20001", "Anna", "Morning cooking", "2", Store.Live.ON_AIR);
		live.hlsUrl = "http://hls.example/anna.m3u8";
		NVideoPlayerActivity player = Robolectric.buildActivity(NVideoPlayerActivity.class,
				FragmentForLiveListTest.startFromLiveTab("Morning cooking")).setup().get();
		TextView nick = player.findViewById(R.id.anchor_nick);
		assertTrue(runUntil(() -> "Anna".contentEquals(nick.getText())));
		View summary = player.findViewById(R.id.finish_live_ll);
		// While the live is still on air the summary panel is not shown.
		assertFalse(summary.isShown());
		// KLDialog keeps the open dialog in a private static field, read here by reflection.
		Dialog offWifi = ReflectionHelpers.getStaticField(KLDialog.class, "sharedDialog");
		offWifi.findViewById(R.id.wod_tv_right).performClick(); // plays off Wi-Fi

		// Praise is changed before the state flips so that the summary's heart count must read 9.
		live.praise = 9;
		live.state = Store.Live.FINISHED; // the anchor ends it; the next heartbeat tells
		assertTrue(runUntil(summary::isShown));
		assertEquals("9", ((TextView) player.findViewById(R.id.finish_live_zambias_tv)).getText().toString());
		// Ending the live also sends the exit request, matched here by its path only.
		assertTrue(runUntil(() -> requested(r -> r.path.equals("/JSLive/exitLive.do"))));
	}
}
