/*
 * Exercises the replay player for finished lives: comment order, heart taps and follow; restarting
 * from the end of a replay; and the off-Wi-Fi question after the screen is recreated. Each test
 * seeds a finished live with a recordUrl and opens NVideoPlayerBackActivity by videoId. Where
 * playback must run, the test answers the shared KLDialog, read by reflection, with its right
 * button. comments turns the list's LiveCommentListBean items into "nickname: content" strings for
 * comparison.
 */
package com.dalbero.app.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.app.ui.live.bean.LiveCommentListBean;
import com.dalbero.app.widget.KLDialog;
import com.dalbero.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NVideoPlayerBackActivityTest extends AppTestBase {

	private static List<String> comments(ListView list) {
		// Adapter items of other classes are skipped.
		List<String> comments = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof LiveCommentListBean) {
				LiveCommentListBean bean = (LiveCommentListBean) list.getAdapter().getItem(i);
				comments.add(bean.nickname + ": " + bean.content);
			}
		}
		return comments;
	}

	@Test
	public void aReplayShowsTheLiveCommentsInOrderTakesHeartsAndFollows() throws Exception {
		NPCVideoPlayBackActivityTest.login(backend.store, "10001", "Me");
		backend.store.addUser("10002", "Bea", 0);
		backend.store.addUser("10003", "Cleo", 0);
		Store.Live live = backend.store.addLive("20001", "Anna", "Morning cooking", "2", Store.Live.FINISHED);
		live.recordUrl = "http://vod.example/anna.mp4";
		live.praise = 4;
		// createTime 100 and 200 fix the order, and the expected list puts Bea's Hello before
		// Cleo's Bye, oldest first, unlike the PC replay's comment tab.
		backend.store.addVideoComment(live.id, "10002", "Hello").createTime = 100;
		backend.store.addVideoComment(live.id, "10003", "Bye").createTime = 200;

		NVideoPlayerBackActivity player = launch(NVideoPlayerBackActivity.class, new Intent().putExtra("videoId", live.id));
		ListView list = player.findViewById(R.id.play_video_listview);
		assertTrue(runUntil(() -> comments(list).equals(List.of("Bea: Hello", "Cleo: Bye"))));
		TextView hearts = player.findViewById(R.id.video_play_zambia_tv);
		assertTrue(runUntil(() -> "4".contentEquals(hearts.getText())));
		assertEquals("Anna", ((TextView) player.findViewById(R.id.anchor_nick)).getText().toString());

		hearts.performClick();
		hearts.performClick();
		// After two taps on 4 the label reads 6 at once, before the store catches up to 6 below.
		assertEquals("6", hearts.getText().toString());
		assertTrue(runUntil(() -> live.praise == 6));

		Thread.sleep(600);
		player.findViewById(R.id.attent_anchor_button).performClick();
		assertTrue(runUntil(() -> backend.store.follows("10001", "20001")));
	}

	@Test
	public void replayingFromTheFinishOfAReplayOpenedFromTheHomeScreenShowsTheReplay() throws Exception {
		Store.Live live = backend.store.addLive("20001", "Anna", "Morning cooking", "2", Store.Live.FINISHED);
		live.recordUrl = "http://vod.example/anna.mp4";
		// EXTRA_FROM_TYPE 1 marks a start from the home screen, and the test checks that this
		// value is carried to the next replay.
		NVideoPlayerBackActivity player = launch(NVideoPlayerBackActivity.class, new Intent()
				.putExtra("videoId", live.id).putExtra(NVideoPlayerBackActivity.EXTRA_FROM_TYPE, 1));
		assertTrue(runUntil(() -> ReflectionHelpers.getStaticField(KLDialog.class, "sharedDialog") != null));
		Dialog offWifi = ReflectionHelpers.getStaticField(KLDialog.class, "sharedDialog");
		offWifi.findViewById(R.id.wod_tv_right).performClick(); // plays off Wi-Fi
		View replay = player.findViewById(R.id.finsih_live_return_btn);
		assertTrue(runUntil(replay::isShown)); // the replay played to its end

		Thread.sleep(600);
		replay.performClick();
		// Replaying starts a new NVideoPlayerBackActivity rather than rewinding this one, and this
		// one finishes.
		Intent started = nextStarted(player);
		assertEquals(NVideoPlayerBackActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(1, started.getIntExtra(NVideoPlayerBackActivity.EXTRA_FROM_TYPE, 0)); // back from it still goes home
		assertNull(shadowOf(player).getNextStartedActivity()); // nothing covers it
		assertTrue(player.isFinishing());
	}

	@Test
	public void turningThePhoneWhileTheOffWifiQuestionShowsAsksItOnTheTurnedScreen() throws Exception {
		Store.Live live = backend.store.addLive("20001", "Anna", "Morning cooking", "2", Store.Live.FINISHED);
		live.recordUrl = "http://vod.example/anna.mp4";
		ActivityController<NVideoPlayerBackActivity> player = Robolectric.buildActivity(NVideoPlayerBackActivity.class,
				new Intent().putExtra("videoId", live.id)).setup();
		// The question appears only after the screen has loaded, so the test waits for the static
		// field to be filled.
		assertTrue(runUntil(() -> ReflectionHelpers.getStaticField(KLDialog.class, "sharedDialog") != null));
		Dialog asked = ReflectionHelpers.getStaticField(KLDialog.class, "sharedDialog");

		player.recreate(); // the phone is turned
		assertTrue(runUntil(() -> {
			Dialog shared = ReflectionHelpers.getStaticField(KLDialog.class, "sharedDialog");
			// The check requires a different dialog object that is showing, so it proves that the
			// recreated activity asked again rather than keeping the old dialog.
			return shared != null && shared != asked && shared.isShowing();
		}));
		Dialog askedAgain = ReflectionHelpers.getStaticField(KLDialog.class, "sharedDialog");
		askedAgain.findViewById(R.id.wod_tv_right).performClick(); // plays off Wi-Fi
		// player.get() returns the recreated activity, so the end button is looked up on the new
		// screen.
		View replay = player.get().findViewById(R.id.finsih_live_return_btn);
		assertTrue(runUntil(replay::isShown));
	}
}
