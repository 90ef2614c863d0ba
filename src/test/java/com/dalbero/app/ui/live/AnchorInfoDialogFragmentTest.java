/*
 * Tests the info card an anchor opens from her live screen. openMiasLive signs in as the anchor,
 * grants the camera and audio permissions, and launches the camera screen on a live stored as on
 * air. The first test reads her own card, edits her intro through the edit dialog, and then
 * follows a viewer from that viewer's card. The second checks that following from a card whose
 * profile the backend lacks still stores the follow, sends the follow broadcast, and leaves the
 * card open.
 */
package com.dalbero.app.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.app.util.AttentionBlackDao;
import com.dalbero.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AnchorInfoDialogFragmentTest extends AppTestBase {

	/**
	 * The shown text of one view on the card, as a string.
	 */
	private static String text(Dialog card, int id) {
		return ((TextView) card.findViewById(id)).getText().toString();
	}

	/** Signs in as the anchor Mia (10001) and opens her live on the anchor's screen. */
	private NCameraActivity openMiasLive() throws Exception {
		backend.store.addUser("10001", "Mia", 1);
		// The session token maps to 10001 in the store, and the app's user carries the same uid
		// and token.
		backend.store.sessions.put("token", "10001");
		KLApplication.getAdminUser().uid = "10001";
		KLApplication.getAdminUser().token = "token";
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		// The live belongs to 10001 and is on air; its id goes into both extras below.
		Store.Live live = backend.store.addLive("10001", "Mia", "Sunday baking", "2", Store.Live.ON_AIR);
		NCameraActivity screen = launch(NCameraActivity.class, new Intent()
				.putExtra(NCameraActivity.EXTRA_LIVE_URL, "rtmp://push.liveshop.example/live/" + live.id)
				.putExtra(NCameraActivity.EXTRA_LIVE_VIDEOID, live.id));
		return screen;
	}

	@Test
	public void theAnchorEditsHisIntroOnHisCardAndFollowsAViewerFromHers() throws Exception {
		// A viewer with a stored description, read back later on her card.
		backend.store.addUser("20001", "Anna", 0).userInfo.put("description", "I bake");
		NCameraActivity screen = openMiasLive();

		Thread.sleep(600);
		screen.findViewById(R.id.anchor_icon).performClick();
		// Runs the main looper's pending tasks, so the card dialog is shown before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog card = ShadowDialog.getLatestDialog();
		assertTrue(runUntil(() -> "Mia".equals(text(card, R.id.anthor_info_nick))));
		// Mia has no stored description, so her card shows this placeholder intro.
		assertEquals("向大家介绍下自己~", text(card, R.id.anthor_info_desc));
		// She has one stored live.
		assertEquals("1", text(card, R.id.anthor_info_livenum));
		assertEquals(View.GONE, card.findViewById(R.id.anchor_info_event_layout).getVisibility());

		Thread.sleep(600);
		// Tapping her own intro opens the edit dialog, which becomes the latest dialog.
		card.findViewById(R.id.anthor_info_desc).performClick();
		Dialog edit = ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.wwd_edit_desc)).setText("Baking every Sunday");
		Thread.sleep(600);
		edit.findViewById(R.id.wwd_tv_commit).performClick();
		// The edit is first stored in her userInfo, and then the open card shows it.
		assertTrue(runUntil(() -> "Baking every Sunday".equals(backend.store.users.get("10001").userInfo.get("description"))));
		assertTrue(runUntil(() -> "Baking every Sunday".equals(text(card, R.id.anthor_info_desc))));

		// A viewer's nick tapped in the chat opens her card, where the anchor follows her.
		screen.onNickSelected("20001");
		shadowOf(Looper.getMainLooper()).idle();
		Dialog hers = ShadowDialog.getLatestDialog();
		// The viewer's card loads her stored description.
		assertTrue(runUntil(() -> "I bake".equals(text(hers, R.id.anthor_info_desc))));
		Thread.sleep(600);
		hers.findViewById(R.id.anthor_info_attent).performClick();
		// Both the store and the local follow list must record the follow.
		assertTrue(runUntil(() -> backend.store.follows("10001", "20001")));
		assertTrue(runUntil(() -> AttentionBlackDao.isAttention("20001")));
	}

	@Test
	public void followingFromACardWhoseProfileDidNotLoadKeepsTheCardOpen() throws Exception {
		NCameraActivity screen = openMiasLive();

		// A viewer's nick tapped in the chat; the backend has no profile for that account.
		screen.onNickSelected("30001");
		shadowOf(Looper.getMainLooper()).idle();
		Dialog card = ShadowDialog.getLatestDialog();
		// Waits until the card has asked for the profile, so the follow tap comes after that
		// request.
		assertTrue(runUntil(() -> requested(r -> r.path.endsWith("/new/user/getUserInfoByUid.do"))));
		Thread.sleep(600);
		card.findViewById(R.id.anthor_info_attent).performClick();
		// The follow is announced by an intent_attention_extra broadcast, the same action the live
		// tab reloads on.
		assertTrue(runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(sent -> "intent_attention_extra".equals(sent.getAction()))));
		// The follow is stored even though the backend has no such user.
		assertTrue(backend.store.follows("10001", "30001"));
		// The card stays shown even though its profile never loaded.
		assertTrue(card.isShowing());
	}
}
