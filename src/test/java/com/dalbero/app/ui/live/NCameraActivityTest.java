/*
 * Runs the anchor's camera screen against the test backend. The set-up signs in one user, grants
 * the camera and microphone permissions and puts an on-air live in the store. broadcast opens the
 * screen the way the create page does and waits for the push-success and heartbeat requests. The
 * tests then send hearts, end the live and check its summary, or end it from the backend's side.
 */
package com.dalbero.app.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NCameraActivityTest extends AppTestBase {

	/**
	 * The on-air live made fresh for each test by onAir.
	 */
	private Store.Live live;

	@Before
	public void onAir() {
		backend.store.addUser("10001", "Mia", 1);
		// The store's session token and the client's uid and token are set to match each other.
		backend.store.sessions.put("token", "10001");
		KLApplication.getAdminUser().uid = "10001";
		KLApplication.getAdminUser().token = "token";
		// Both permissions are granted up front, so opening the camera is not held up by a
		// permission request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		live = backend.store.addLive("10001", "Mia", "Sunday baking", "2", Store.Live.ON_AIR);
		// The push URL and group id are derived from the live's own id, so each live gets its own.
		live.pushUrl = "rtmp://push.liveshop.example/live/" + live.id;
		live.groupId = "room-" + live.id;
	}

	/** Opens the anchor's page as the create page does, and waits until the stream is on and the heartbeat runs. */
	private NCameraActivity broadcast() throws InterruptedException {
		// These three extras are the ones the create page hands the camera page.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NCameraActivity.class)
				.putExtra(NCameraActivity.EXTRA_LIVE_URL, live.pushUrl)
				.putExtra(NCameraActivity.EXTRA_LIVE_VIDEOID, live.id)
				.putExtra(NCameraActivity.EXTRA_LIVE_GROUP_ID, live.groupId);
		NCameraActivity screen = launch(NCameraActivity.class, intent);
		// Both requests must have been seen before the screen is used.
		assertTrue(runUntil(() -> requested(r -> r.path.equals("/JSLive/pushSuccess.do"))
				&& requested(r -> r.path.equals("/JSLive/heart.do"))));
		return screen;
	}

	private static String text(NCameraActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void theAnchorBroadcastsCollectsHeartsAndEndsWithTheLivesCartAndOrderCounts() throws Exception {
		// Worked numbers for the summary. Only the apron is this live's good, so of the two carts
		// only the apron SKU's one counts and the cart count is "1". The single order holds two of
		// that SKU but counts as one order, so the order count is "1". Three heart clicks make
		// "3".
		Store.Product apron = backend.store.addProduct("Linen apron", "Shop A", 5900, "apron.jpg");
		Store.Sku sku = backend.store.addSku(apron.id, 4900, 3);
		Store.Product pan = backend.store.addProduct("Cast iron pan", "Shop B", 19900, "pan.jpg");
		backend.store.liveGoods.put(live.id, List.of(apron.id));
		backend.store.addCart("20001", sku.id, 1);
		backend.store.addCart("20002", backend.store.addSku(pan.id, 19900, 1).id, 1);
		Store.Order order = new Store.Order();
		order.goods.put(sku.id, 2);
		backend.store.orders.add(order);
		NCameraActivity screen = broadcast();

		for (int i = 0; i < 3; i++) {
			screen.findViewById(R.id.video_play_zambia_tv).performClick();
		}
		assertTrue(runUntil(() -> live.praise == 3)); // sent together after 3 s

		Thread.sleep(600);
		// Closing asks for confirmation; the dialog's over button ends the live.
		screen.findViewById(R.id.live_land_close_iv).performClick();
		Thread.sleep(600);
		ShadowDialog.getLatestDialog().findViewById(R.id.finsih_live_dialog_over_tv).performClick();
		assertTrue(runUntil(() -> "1".equals(text(screen, R.id.finish_live_addcar_tv))));
		// Ending the live also finishes it in the store.
		assertEquals(Store.Live.FINISHED, live.state);
		assertEquals("1", text(screen, R.id.finish_live_order_tv));
		assertEquals("3", text(screen, R.id.finish_live_zambias_tv));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.finish_live_ll).getVisibility());
		// Each of these views must be hidden once the summary shows.
		for (int id : new int[] {R.id.anchor_nick, R.id.user_view_num_tv, R.id.chronometer, R.id.play_video_listview, R.id.bottom_icons_layout}) {
			assertFalse(screen.findViewById(id).isShown()); // the summary stands alone
		}
		// The live's duration is filled in some time after it ends.
		assertTrue(runUntil(() -> !live.duration.isEmpty()));

		Thread.sleep(600);
		// The return button starts the replay screen for this same live.
		screen.findViewById(R.id.finsih_live_return_btn).performClick();
		Intent replay = nextStarted(screen);
		assertEquals(NVideoPlayerBackActivity.class.getName(), replay.getComponent().getClassName());
		assertEquals(live.id, replay.getStringExtra("videoId"));
	}

	@Test
	public void aLiveTheBackendNoLongerHasOnAirEndsAtTheNextHeartbeat() throws Exception {
		// Only the store's state changes here; nothing on the screen is touched.
		NCameraActivity screen = broadcast();
		live.state = Store.Live.FINISHED;
		assertTrue(runUntil(() -> screen.findViewById(R.id.finish_live_ll).getVisibility() == View.VISIBLE));
	}
}
