/*
 * Robolectric tests of one anchor's page, MasterVideoListActivity, launched with the anchor's uid,
 * name and an isConcerd extra of "0". The first test checks that only that anchor's on-air and
 * finished lives are listed. It also checks that tapping each opens the live player or the replay
 * player with the live's id, and that the follow button creates the follow in the test backend.
 * The second goes through the profile screen: a follow made there comes back as an activity
 * result, and the page's follow button must then undo it.
 */
package com.dalbero.app.ui.video;

import static com.dalbero.app.ui.video.LiveRecordActivityTest.tap;
import static com.dalbero.app.ui.video.LiveRecordActivityTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.app.ui.live.NPCVideoPlayBackActivity;
import com.dalbero.app.ui.live.NVideoPlayerActivity;
import com.dalbero.app.ui.me.MeDetailActivity;
import com.dalbero.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MasterVideoListActivityTest extends AppTestBase {

	@Test
	public void anAnchorsPageListsTheirLivesAndReplaysOpensThemAndFollows() throws Exception {
		KLApplication.getAdminUser().uid = "10001";
		KLApplication.getAdminUser().token = "token";
		backend.store.sessions.put("token", "10001");
		Store.Live onAir = backend.store.addLive("20001", "Anna", "Morning cooking", "2", Store.Live.ON_AIR);
		// Bert's live and Anna's booked live are there to be left out: the list must hold only
		// Anna's on-air and finished lives, in the order asserted below.
		backend.store.addLive("20002", "Bert", "Bread", "2", Store.Live.ON_AIR);
		backend.store.addLive("20001", "Anna", "Next week", "2", Store.Live.BOOKED);
		// pc is kept for its id, which the replay intent must carry.
		Store.Live pc = backend.store.addLive("20001", "Anna", "Knife skills", "1", Store.Live.FINISHED);

		MasterVideoListActivity activity = launch(MasterVideoListActivity.class, new Intent()
				.putExtra("uid", "20001").putExtra("name", "Anna").putExtra("isConcerd", "0"));
		ListView list = activity.findViewById(R.id.master_video_list_listview);
		// titles comes from LiveRecordActivityTest and reads the rows' titles from the list.
		assertTrue(runUntil(() -> titles(list).equals(List.of("Morning cooking", "Knife skills"))));

		Thread.sleep(600);
		// Row 0 is the on-air live, which must open NVideoPlayerActivity with its id under
		// "videoId".
		tap(list, 0);
		Intent intent = nextStarted(activity);
		assertEquals(NVideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(onAir.id, intent.getStringExtra("videoId"));
		Thread.sleep(600);
		// Row 1 is the finished live; it opens NPCVideoPlayBackActivity, and its id travels under
		// that activity's KEY_INTENT_ID key instead of "videoId".
		tap(list, 1);
		intent = nextStarted(activity);
		assertEquals(NPCVideoPlayBackActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(pc.id, intent.getStringExtra(NPCVideoPlayBackActivity.KEY_INTENT_ID));

		// With isConcerd "0" the button follows, so user 10001 must end up following 20001 in the
		// store.
		activity.findViewById(R.id.master_video_list_attention_tv).performClick();
		assertTrue(runUntil(() -> backend.store.follows("10001", "20001")));
	}

	@Test
	public void aFollowMadeOnTheProfileIsUndoneByTheFollowButton() throws Exception {
		KLApplication.getAdminUser().uid = "10001";
		KLApplication.getAdminUser().token = "token";
		backend.store.sessions.put("token", "10001");
		// Unlike the first test, both users are added to the store; the profile below is expected
		// to show Anna's nickname.
		backend.store.addUser("10001", "Me", 0);
		backend.store.addUser("20001", "Anna", 0);
		MasterVideoListActivity activity = launch(MasterVideoListActivity.class, new Intent()
				.putExtra("uid", "20001").putExtra("name", "Anna").putExtra("isConcerd", "0"));

		// Tapping the avatar starts the profile for a result, and Robolectric only records that
		// intent, so the test launches MeDetailActivity from it directly.
		activity.findViewById(R.id.master_video_list_head_iv).performClick();
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		MeDetailActivity profile = launch(MeDetailActivity.class, started);
		assertTrue(runUntil(() -> "Anna".contentEquals(((TextView) profile.findViewById(R.id.ame_tv_nick)).getText())));
		Thread.sleep(600);
		profile.findViewById(R.id.ame_tv_focus_status).performClick();
		// Following on the profile must end with RESULT_OK set on it.
		assertTrue(runUntil(() -> shadowOf(profile).getResultCode() == Activity.RESULT_OK));
		// The profile's result is handed back to the page by hand; this is the only way the page
		// hears of the follow, since its isConcerd extra still says "0".
		shadowOf(activity).receiveResult(started, shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());

		// After that result the same button must unfollow, so the follow has to be gone from the
		// store.
		activity.findViewById(R.id.master_video_list_attention_tv).performClick();
		assertTrue(runUntil(() -> !backend.store.follows("10001", "20001")));
	}
}
